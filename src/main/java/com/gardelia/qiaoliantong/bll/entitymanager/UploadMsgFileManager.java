/*
 * Uploads the files attached to file messages, then hands each message to SendMsgManager for
 * sending. addUploadMsg marks a message as waiting, saves it on a background pool and offers it to
 * a queue of at most 100. FileShareConsumer tasks each take one message, hash its file, fetch an
 * upload token, then either send directly, upload through the Qiniu UploadManager, or mark the
 * message failed. Each consumer handles one message and then submits a replacement rather than
 * looping, so about MAX_CONSUMER_COUNT messages are in progress at once. Per-message Status lives
 * in mMapMsgStatus for getMsgStatus, and init() must run before any message finishes, because
 * notifyFileMsgStatusChanged uses the handler only init sets.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.cmd.FetchQiniuUpTokenCmd;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.QiNiuUpToken;
import com.gardelia.qiaoliantong.event.CloseMarker;
import com.gardelia.qiaoliantong.event.MsgWrapper;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.Md5Utils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class UploadMsgFileManager {


    private static final int WHAT_REFRESH_PROGRESS = 1;
    private static final int WHAT_REFRESH_STATUS = 2;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UploadMsgFileManager instance;
    private RefreshHandler mHandlerRefresh;
    /**
     * Upload state by message id, read through getMsgStatus. Entries are removed on token or
     * upload failure, on a missing file, and by SendMsgManager.sendComplete for type 8 messages.
     */
    private Map<String, Status> mMapMsgStatus = new ConcurrentHashMap<>();
    private static final int MAX_CONSUMER_COUNT = 3;
    /**
     * Upload key to message id; the upload callbacks receive only the key and resolve their
     * message through this map.
     */
    private Map<String, String> mMapToken = new ConcurrentHashMap<>();

    /**
     * Bounded at 100; offer on a full queue returns false instead of blocking.
     */
    private LinkedBlockingQueue<Msg> mQueueUpdate = new LinkedBlockingQueue<>(100);

    /**
     * Each consumer blocks in take() on its own pooled thread; replacement consumers reuse idle
     * threads.
     */
    private ExecutorService mExecutorUpdate = Executors.newCachedThreadPool();
    private UploadManager mQiNiuUploadManager = new UploadManager(AppConfig.qiniuConfiguration());
    private MsgManager mMsgManager = new MsgManager();
    private SendMsgManager mSendMsgManager = new SendMsgManager();

    /**
     * Starts MAX_CONSUMER_COUNT consumers, each waiting on the queue for one message.
     */
    private UploadMsgFileManager() {
        for (int i = 0; i < MAX_CONSUMER_COUNT; i++) {
            initNewFileShareConsumer();
        }
    }

    /**
     * The first call creates the instance, which also starts the consumers.
     */
    public static UploadMsgFileManager getInstance() {
        if (instance == null) {
            synchronized (UploadMsgFileManager.class) {
                if (instance == null) {
                    instance = new UploadMsgFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one.
     */
    public static void init() {
        UploadMsgFileManager.getInstance().mHandlerRefresh = new RefreshHandler();
        UploadMsgFileManager.getInstance();
    }


    @SuppressLint("StaticFieldLeak")
    public void addUploadMsg(final Msg msg) {
        mMapMsgStatus.put(msg.getId(), new Status(Status.STATUS_WAIT));
        new AsyncTask<Msg, Void, Msg>(){
            @Override
            protected Msg doInBackground(final Msg... params) {
                final Msg msgIn = params[0];
                mMsgManager.update(msgIn);
                try {
                    // Image files also get their serialized data refreshed. Any exception marks
                    // the message failed, saves it, posts a MsgWrapper and returns null so it is
                    // never queued.
                    if(msg.getIsImageFile()){
                        mMsgManager.updateImageFileMsgSerializeData(msgIn);
                    }
                    return msg;
                }catch (Exception e){
                    msgIn.setStatus(Msg.STATUS_SEND_ERROR);
                    mMsgManager.update(msgIn);
                    MsgWrapper msgWrapper = new MsgWrapper(msgIn);
                    EventBus.getDefault().post(msgWrapper);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Msg resultMsg) {
                super.onPostExecute(resultMsg);
                if(resultMsg == null){
                    return;
                }
                // Runs on the main thread. If the queue is full the message gets
                // STATUS_ADD_QUEUE_FAIL and is not uploaded.
                if(!mQueueUpdate.offer(resultMsg)){
                    mMapMsgStatus.put(resultMsg.getId(), new UploadMsgFileManager.Status(UploadMsgFileManager.Status.STATUS_ADD_QUEUE_FAIL));
                }
            }
        }.executeOnExecutor(ThreadPools.getSyncPool(),msg);
    }


    public Status getMsgStatus(String msgId) {
        return mMapMsgStatus.get(msgId);
    }

    public void removeMsgStatus(String msgId) {
        mMapMsgStatus.remove(msgId);
    }

    private void initNewFileShareConsumer() {
        LogUtils.info("initNewFileShareConsumer ");
        mExecutorUpdate.submit(new FileShareConsumer());
    }

    private void sendMsg(Msg msg) {
        mSendMsgManager.sendCommonMsg(msg);
    }

    /**
     * true posts WHAT_REFRESH_STATUS now. false schedules WHAT_REFRESH_PROGRESS 1000 ms ahead
     * unless one is already pending, so ten calls within a second give one refresh. The handler
     * treats both the same.
     */
    public void notifyFileMsgStatusChanged(boolean immediately) {
        if (immediately) {
            mHandlerRefresh.sendEmptyMessage(WHAT_REFRESH_STATUS);
        } else {
            if (!mHandlerRefresh.hasMessages(WHAT_REFRESH_PROGRESS)) {
                mHandlerRefresh.sendEmptyMessageDelayed(WHAT_REFRESH_PROGRESS, 1000);
            }
        }
    }


    /**
     * One run handles one queued message and ends; the paths that finish a message submit the next
     * consumer.
     */
    public class FileShareConsumer implements Runnable {

        @Override
        public void run() {
            try {
                // Blocks until a message is queued.
                Msg msg = mQueueUpdate.take();
                FileMsgSerializeData data = mMsgManager.parseFileMsgSerializeData(msg);
                LogUtils.info("choose file : " + data.getChooseFile());
                final File file = new File(data.getLocalPath());
                // A missing local file is not an error here: size 0 and an empty download value
                // are saved, the message is still sent, and its status entry is cleared.
                if (!file.exists()) {
                    data.setFileSize(0L);
                    data.setFiledownload("");//set download as empty init status
                    msg.setSerializeData(new Gson().toJson(data));
                    mMsgManager.update(msg);
                    sendMsg(msg);
                    mMapMsgStatus.remove(msg.getId());
                    initNewFileShareConsumer();
                    LogUtils.info("send file fail : file not exist ,name : " + data.getFileName() + " : path :" + data.getLocalPath());
                    notifyFileMsgStatusChanged(true);
                    return;
                }
                // The file's MD5 goes into the token request together with name, type and size.
                String md5 = Md5Utils.fileMd5(file.getAbsolutePath());
                FetchQiniuUpTokenCmd cmd = new FetchQiniuUpTokenCmd(MyApp.context, null, null, md5, data.getFileName(), data.getFileType(), data.getFileSize());
                QiNiuUpToken upToken = null;
                try {
                    upToken = cmd.execute();
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
                // An exception or null token marks the message failed with createOrUpdate. Only a
                // refresh is signalled, no MsgWrapper.
                if (upToken == null) {
                    msg.setStatus(Msg.STATUS_SEND_ERROR);
                    mMsgManager.createOrUpdate(msg);
                    mMapMsgStatus.remove(msg.getId());
                    initNewFileShareConsumer();
                    LogUtils.info("send file fail : get up token fail , name : " + data.getFileName());
                    notifyFileMsgStatusChanged(true);
                    return;
                }
                // A blank upToken means no upload is done: the returned dl value becomes the
                // download field and the message is sent right away. The status entry stays until
                // sendComplete removes it.
                if (StringUtils.isBlank(upToken.getUpToken())) {
                    data.setFiledownload(upToken.getDl());
                    msg.setSerializeData(new Gson().toJson(data, FileMsgSerializeData.class));
                    mMsgManager.update(msg);
                    sendMsg(msg);
                    initNewFileShareConsumer();
                    LogUtils.info("send file success : no need up file, name : " + data.getFileName());
                    notifyFileMsgStatusChanged(true);
                } else {
                    LogUtils.info("get token success: file:  " + data.getFileName() + " key: " + upToken.getKey());
                    // The key is registered before put so both callbacks can resolve the message;
                    // progress starts at 0.
                    mMapToken.put(upToken.getKey(), msg.getId());
                    mMapMsgStatus.put(msg.getId(), new Status(Status.STATUS_PROGRESS, 0));
                    mQiNiuUploadManager.put(file, upToken.getKey(), upToken.getUpToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Keys missing from mMapToken are logged and ignored.
                            String msgIdFromKey = mMapToken.get(key);
                            if (msgIdFromKey == null) {
                                LogUtils.info("can't not find msg id int complete, token key: " + key);
                                return;
                            }
                            // Reloaded from storage by id rather than using the captured msg, so
                            // it reflects any saves made during the upload.
                            Msg currentMsg = mMsgManager.loadFirst(msgIdFromKey);
                            FileMsgSerializeData currentData = mMsgManager.parseFileMsgSerializeData(currentMsg);
                            // On success the response's "dl" field, or "" if absent, becomes the
                            // download value, then the message is sent and marked
                            // STATUS_UPLOAD_COMPLETE.
                            if (info.isOK()) {
                                currentData.setFiledownload(response.optString("dl", ""));
                                currentMsg.setSerializeData(new Gson().toJson(currentData));
                                mMsgManager.update(currentMsg);
                                sendMsg(currentMsg);
                                LogUtils.info("send file success :upload file success, name: " + currentData.getFileName());
                                notifyFileMsgStatusChanged(true);
                                mMapToken.remove(key);
                                mMapMsgStatus.put(currentMsg.getId(), new Status(Status.STATUS_UPLOAD_COMPLETE));
                            } else {
                                // A failed upload saves STATUS_SEND_ERROR and clears the key and
                                // status entries; no MsgWrapper is posted here.
                                currentMsg.setStatus(Msg.STATUS_SEND_ERROR);
                                mMsgManager.update(currentMsg);
                                notifyFileMsgStatusChanged(true);
                                LogUtils.info("send file success :upload file fail, name: " + currentData.getFileName());
                                mMapToken.remove(key);
                                mMapMsgStatus.remove(msgIdFromKey);
                            }
                            // Submitted after success or failure, taking this consumer's place.
                            initNewFileShareConsumer();
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            String msgIdFromKey = mMapToken.get(key);
                            if (msgIdFromKey == null) {
                                LogUtils.info("can't not find msg id int progress, token key: " + key);
                                return;
                            }
                            LogUtils.debug("progress changed " + percent);
                            notifyFileMsgStatusChanged(true);
                            // The library's percent value is stored as the Status progress.
                            mMapMsgStatus.put(msgIdFromKey, new Status(Status.STATUS_PROGRESS, percent));
                        }
                    },null));
                }
            } catch (InterruptedException e) {
                // When interrupted while waiting, the consumer logs and ends without submitting a
                // replacement.
                LogUtils.info("get file from queue error");
            }
        }
    }

    /**
     * Upload state for one message: value is one of the STATUS_ constants, and progress is set
     * only through the two-argument constructor or setProgress.
     */
    public static class Status {
        public static final int STATUS_ADD_QUEUE_FAIL = -1;
        public static final int STATUS_PROGRESS = 1;
        public static final int STATUS_WAIT = 0;
        public static final int STATUS_UPLOAD_COMPLETE = 2;
        private double progress;
        private int value;

        public Status(int value) {
            this.value = value;
        }

        public Status(int value, double progress) {
            this.value = value;
            this.progress = progress;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public double getProgress() {
            return progress;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }
    }

    /**
     * Every message, whatever its what value, posts a CloseMarker on the default EventBus from the
     * handler's Looper thread.
     */
    public static class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new CloseMarker());
        }
    }

}
