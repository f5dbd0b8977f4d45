/*
 * Sends chat messages and delivery acks through AppInitializer.send, each framed as a one-byte
 * type marker followed by a protobuf body. sendMsg routes type 8 messages through sendFileMsg.
 * sendFileMsg either sends at once when the message validates or hands it to UploadMsgFileManager,
 * whose consumers call sendCommonMsg after the upload step. Every other type goes straight to
 * sendCommonMsg. Checks, persistence and encoding run on AsyncTask threads, and each outcome that
 * reaches sendComplete stores the final status and posts a MsgWrapper on the default EventBus.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.event.MsgWrapper;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class SendMsgManager {

    /**
     * Converts Msg entities to protobuf messages for both the ack and the message path.
     */
    PbMsgManager mPbMsgManager = new PbMsgManager();
    MsgManager mMsgManager = new MsgManager();

    @SuppressLint("StaticFieldLeak")
    public void sendAck(String msgId) {
        // The ack is built and written off the calling thread; execute passes msgId in as
        // params[0].
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                String msgId = params[0];
                byte[] body = mPbMsgManager.buildAckFromMsgId(msgId).toByteArray();

                // first byte marks the packet as an ack
                byte[] result = new byte[1 + body.length];
                result[0] = 2;
                System.arraycopy(body, 0, result, 1, body.length);

                // No callback is given, so nothing here reports whether the ack write succeeded.
                AppInitializer.send(result, null);
                LogUtils.debug("send ack");
                return null;
            }
        }.execute(msgId);
    }

    /**
     * Accepts only type 8 messages; any other type throws IllegalArgumentException before anything
     * is saved or sent.
     */
    public void sendFileMsg(Msg msg) {
        if(msg.getType() != 8){
            throw new IllegalArgumentException("need use file msg");
        }
        // A sender who is not a member of a group chat fails immediately; a chat that is missing
        // or not a group skips this check here.
        Chat chat = new ChatManager().loadFirst(msg.getChatId());
        if(chat != null  && ChatManager.isGroupChat(chat)){
            boolean isGroupMember = ChatManager.hasMember(chat,msg.getFromUser().getId());
            if(!isGroupMember){
                sendComplete(msg, false);
                return;
            }
        }
        // When validateMsg accepts the message it is sent as is; otherwise it joins the upload
        // queue, which calls sendCommonMsg itself once the file step is done.
        if(mMsgManager.validateMsg(msg)){
            sendCommonMsg(msg);
        } else {
            UploadMsgFileManager.getInstance().addUploadMsg(msg);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void sendCommonMsg(Msg msg) {
        new AsyncTask<Msg, Void, Msg>() {
            @Override
            protected Msg doInBackground(Msg... params) {
                final Msg msg = params[0];
                // Persisted before any check; every failure branch below then overwrites the
                // stored status through sendComplete.
                mMsgManager.update(msg);
                Chat chat = new ChatManager().loadFirst(msg.getChatId());
                // Group chats require the sender to be a member; any other chat, including one not
                // found locally, requires the chat id to be a friend.
                if(chat != null  && ChatManager.isGroupChat(chat)){
                    boolean isGroupMember = ChatManager.hasMember(chat,msg.getFromUser().getId());
                    if(!isGroupMember){
                        sendComplete(msg, false);
                        return msg;
                    }
                } else if (!ChatManager.isFriend(msg.getChatId())) {
                    sendComplete(msg, false);
                    return msg;
                }
                if(!mMsgManager.validateMsg(msg)){
                    sendComplete(msg, false);
                    return msg;
                }
                try {
                    // Image preparation can exhaust memory; catching the OutOfMemoryError marks
                    // the message failed instead of ending the task with the error.
                    mMsgManager.processPendingImageMsg(msg);
                } catch (OutOfMemoryError e) {
                    LogUtils.info("OutOfMemoryError");
                    sendComplete(msg, false);
                    return msg;
                }
                Pb.Msg msgPb = mPbMsgManager.buildPbMsgFromMsg(msg);
                // isInitialized is false when required protobuf fields are unset; that case throws
                // from the background thread instead of sending.
                if (msgPb.isInitialized()) {
                    byte[] body = msgPb.toByteArray();
                    // first byte marks the packet as a message
                    byte[] result = new byte[1 + body.length];
                    result[0] = 0;
                    System.arraycopy(body, 0, result, 1, body.length);
                    // The final status comes from the send callback, not from this task: onSent
                    // marks success, onError marks failure.
                    AppInitializer.send(result, new AppInitializer.SendCallback() {
                        @Override
                        public void onSent() {
                            sendComplete(msg, true);
                        }

                        @Override
                        public void onError(Exception e) {
                            sendComplete(msg, false);
                        }
                    });
                } else {
                    throw new RuntimeException("pb is not initialized");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Msg msg) {
                super.onPostExecute(msg);
            }
        }.execute(msg);
    }

    public void sendMsg(Msg msg) {
        if (msg.getType() == 8) {
            sendFileMsg(msg);
        } else {
            sendCommonMsg(msg);
        }
    }

    /**
     * Saves STATUS_SEND_DONE or STATUS_SEND_ERROR, drops the upload status entry for type 8
     * messages, then posts the wrapper. It can run on the AsyncTask thread or inside the send
     * callback, and EventBus delivers on the posting thread unless a subscriber asks otherwise.
     */
    private void sendComplete(Msg msg, boolean isSuccess) {
        if (isSuccess) {
            msg.setStatus(Msg.STATUS_SEND_DONE);
        } else {
            msg.setStatus(Msg.STATUS_SEND_ERROR);
        }
        mMsgManager.update(msg);
        if (msg.getType() == 8) {
            UploadMsgFileManager.getInstance().removeMsgStatus(msg.getId());
        }
        MsgWrapper msgWrapper = new MsgWrapper(msg);
        EventBus.getDefault().post(msgWrapper);
    }

}
