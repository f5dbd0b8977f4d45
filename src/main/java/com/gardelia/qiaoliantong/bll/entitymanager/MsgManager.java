/*
 * Builds, converts and stores chat messages on top of BaseManager<Msg>. Incoming protobuf messages
 * and outgoing content (text, images, voice, cards, files, news, call records, welcome notes)
 * become Msg objects. Most builders set chat, sender, times and status, call generateId, then pass
 * the raw payload bytes to processMsgByteData, which writes binary payloads to a file named after
 * the message id and stores a text or JSON form in serializeData. getMsgData rebuilds payload
 * bytes from that stored form, the parse methods decode the JSON by message type, and deletes go
 * through both the list cache and the stored records.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.chatui.model.MentionTarget;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.core.MsgDao;
import com.gardelia.qiaoliantong.entity.CardMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.MsgMetadata;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.VoiceMsgSerializeData;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.utils.AudioDurationUtils;
import com.gardelia.qiaoliantong.utils.BitmapUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.RandomNameUtils;
import com.gardelia.qiaoliantong.utils.StorageDirs;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消息管理类
 */
public class MsgManager extends BaseManager<Msg> {

    /**
     * Runs the message queries; every find and check method below only forwards its arguments to
     * it.
     */
    private MsgDao mMsgDao;
    /**
     * In-memory message lists per chat, kept in step with the store: both delete paths clear the
     * cached entries before removing the stored records.
     */
    private CacheMsgListManager mCacheMsgListManager;

    public MsgManager() {
        super(Msg.class);

        mCacheMsgListManager = new CacheMsgListManager();
        mMsgDao = new MsgDao();
    }

    /**
     * Keeps an id that is already set, such as one copied from a received protobuf message, so
     * calling this again never changes it. Otherwise the id is built from the sender id, chat id,
     * ct and the current local time. Calendar.MONTH counts from 0 and Calendar.HOUR is the 12-hour
     * field.
     */
    public static void generateId(Msg msg) {
        if (!StringUtils.isBlank(msg.getId())) {
            LogUtils.info("find msg have id : " + msg.getId());
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // For sender 42, chat "7" and ct 1000, the result starts with "42_7_1000_", followed by
        // year, month, day, hour, minute, second and millisecond digits joined with no separator
        // or padding.
        msg.setId(String.format("%d_%s_%d_%d%d%d%d%d%d%d", msg.getFromUser().getId(), msg.getChatId(), msg.getCt(), year, month, day, hour, minute, second, millisecond));
    }

    /**
     * Passes a null id and 0 as the last argument, where the findNew variants pass 1; the count
     * limit is num.
     */
    public List<Msg> findOldMsgList(String chatId, long ctBegin, long ctEnd, int num) {
        return mMsgDao.findMessages(chatId, ctBegin, ctEnd, null, num, 0);
    }

    public List<Msg> findNewMsgList(String chatId, String idBegin, int num) {
        return mMsgDao.findMessages(chatId, 0, 0, idBegin, num, 1);
    }

    /**
     * Passes 0 as the count and bounds the result by the ct range plus fromMsgId instead.
     */
    public List<Msg> findNewMsgList(String chatId, long ctFrom, long ctTo, String fromMsgId) {
        return mMsgDao.findMessages(chatId, ctFrom, ctTo, fromMsgId, 0, 1);
    }

    public List<Msg> findOldImageMsgList(String chatId, long ctBegin, long ctEnd, int num) {
        return mMsgDao.findImageMessages(chatId, ctBegin, ctEnd, num, 0);
    }

    public List<Msg> findNewImageMsgList(String chatId, long ctBegin, long ctEnd, int num) {
        return mMsgDao.findImageMessages(chatId, ctBegin, ctEnd, num, 1);
    }

    public boolean checkMsgIsEmpty(String chatId) {
        return mMsgDao.hasNoMessages(chatId);
    }

    /**
     * The cache is cleared first, then every stored record whose "chatId" field matches is
     * removed; that field name string must match the Msg field.
     */
    public void deleteMsgByChatId(String chatId) {
        mCacheMsgListManager.clearMsg(chatId);
        findDelete("chatId", chatId);
    }

    /**
     * Removes the message from the cached list of its chat before the stored record is deleted, so
     * the cache never keeps a deleted entry.
     */
    @Override
    public void delete(Msg msg) {
        mCacheMsgListManager.deleteMsg(msg.getChatId(), msg);
        super.delete(msg);
    }

    //*************************************收发消息转换方法*****************************************//

    /**
     * 把收到的pb消息构造成本地消息对象
     */
    public Msg buildMsgFromReceivePbMsg(Pb.Msg pbMsg, User fromUser) {
        Msg msg = new Msg();

        String toString = pbMsg.getTo();

        if (ChatManager.isGroupChat(toString)) {
            msg.setChatId(toString);
        } else if (Integer.valueOf(toString) == Db4oManager.getSession().userManager.getMeUid()) {
            msg.setChatId(String.valueOf((int) pbMsg.getFrom()));
        } else if ((int) pbMsg.getFrom() == Db4oManager.getSession().userManager.getMeUid()) {
            msg.setChatId(toString);
        } else {
            LogUtils.warn("build msg fail, not find me id in pbMsg");
            return null;
        }

        msg.setId(pbMsg.getId());
        msg.setFromUser(fromUser);
        msg.setDesc(pbMsg.getDesc());
        msg.setType(pbMsg.getTp().getNumber());
        msg.setCt(pbMsg.getCt());
        msg.setSt(pbMsg.getCt());
        // The latest server ct received is saved under pingCt; outgoing builders read it back as
        // their st, falling back to the local clock when none has been saved yet.
        PreferenceUtils.putLong(MyApp.instance, PreferenceKeys.pingCt, msg.getCt());
        msg.setIsRead(false);
        msg.setStatus(Msg.STATUS_RECEIVE_DONE);

        // Mention uids arrive as longs and are narrowed to int; an empty list leaves at unset
        // rather than setting an empty array.
        List<Long> atList = pbMsg.getAtList();
        if (atList != null && !atList.isEmpty()) {
            int[] at = new int[atList.size()];
            for (int i = 0; i < atList.size(); i++) {
                at[i] = (int) (long) atList.get(i);
            }

            msg.setAt(at);
        }

        List<Pb.Meta> metaList = pbMsg.getMetaList();
        if (metaList != null && !metaList.isEmpty()) {
            MsgMetadata[] metadatas = new MsgMetadata[metaList.size()];
            for (int i = 0; i < metaList.size(); i++) {
                MsgMetadata metadata = new MsgMetadata();
                metadata.setType(metaList.get(i).getTp().getNumber());
                metadata.setTxt(metaList.get(i).getTxt());

                metadatas[i] = metadata;
            }

            msg.setMetadata(metadatas);
        }

        // Only fills in an id when the protobuf id was blank. It must run before
        // processMsgByteData, because image, voice and file payloads are saved under the message
        // id.
        generateId(msg);

        try {
            // A payload that fails to decode is logged and the message is still returned, with
            // serializeData left unset for that type.
            processMsgByteData(msg, pbMsg.getD().toByteArray());
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }


        return msg;
    }

    /**
     * Index -1 makes the full builder copy every metadata entry; both short overloads treat chatId
     * as possibly a group or a peer id.
     */
    public Msg buildMsgFromOldMsg(Msg msg, User fromUser, String chatId) {
        return buildMsgFromOldMsg(msg, -1, fromUser, chatId, true);
    }

    public Msg buildMsgFromOldMsg(Msg msg, int index, User fromUser, String chatId) {
        return buildMsgFromOldMsg(msg, index, fromUser, chatId, true);
    }

    /**
     * Builds a fresh outgoing copy of an existing message (new id, new ct, sending status). With
     * isGroupId false, chatId is used as given; otherwise it is resolved the same way as for
     * received messages.
     */
    public Msg buildMsgFromOldMsg(Msg msg, int index, User fromUser, String chatId, boolean isGroupId) {
        Msg result = new Msg();

        if (!isGroupId) {
            result.setChatId(chatId);
        } else if (ChatManager.isGroupChat(chatId)) {
            result.setChatId(chatId);
        } else if (Integer.valueOf(chatId) == Db4oManager.getSession().userManager.getMeUid()) {
            result.setChatId(String.valueOf(fromUser.getId()));
        } else if (fromUser.getId() == Db4oManager.getSession().userManager.getMeUid()) {
            result.setChatId(chatId);
        } else {
            LogUtils.warn("build msg fail, not find me id in pbMsg");
            return null;
        }

        result.setFromUser(fromUser);
        result.setDesc(msg.getDesc());
        result.setType(msg.getType());
        // Metadata is copied entry by entry into new objects. Index -1 copies all of them; a valid
        // index copies that single entry; any other index leaves the copy with no metadata.
        if (msg.getMetadata() != null && msg.getMetadata().length > 0) {
            MsgMetadata[] metadatas = msg.getMetadata();
            if (index == -1) {
                MsgMetadata[] copies = new MsgMetadata[metadatas.length];
                for (int i = 0; i < metadatas.length; i++) {
                    MsgMetadata metadata = metadatas[i];
                    MsgMetadata copy = new MsgMetadata();
                    copy.setType(metadata.getType());
                    copy.setTxt(metadata.getTxt());

                    copies[i] = copy;
                }

                result.setMetadata(copies);
            } else {
                if (index >= 0 && index < metadatas.length) {
                    MsgMetadata metadata = metadatas[index];
                    MsgMetadata copy = new MsgMetadata();
                    copy.setType(metadata.getType());
                    copy.setTxt(metadata.getTxt());

                    result.setMetadata(new MsgMetadata[]{copy});
                }
            }
        }

        // ct is the local send time and st the last known server time, so both differ from the
        // source message.
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setIsImageFile(msg.getIsImageFile());

        generateId(result);

        // File messages reuse the source JSON as is, so the copy points at the same local paths.
        // Other types round-trip through getMsgData and processMsgByteData, which writes a new
        // payload file under the new id.
        if (msg.getType() == 8) {
            result.setSerializeData(msg.getSerializeData());
        } else {
            try {
                processMsgByteData(result, getMsgData(msg));
            } catch (Exception e) {
                LogUtils.error(e.getMessage(), e);
            }
        }

        return result;
    }

    public Msg buildMsgFromSendText(String text, int[] atArray, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(1);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setSerializeData(text);
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        result.setAt(atArray);

        byte[] by = null;
        try {
            by = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encode text fail");
        }

        generateId(result);

        try {
            processMsgByteData(result, by);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Mention keys are parsed as uids. The first non-numeric key stops the loop and is reported,
     * but uids parsed before it are kept: keys "5","x","7" give [5].
     */
    public Msg buildMsgFromSendText(String text, List<MentionTarget> mentionList, User fromUser, String chatId) {
        List<Integer> atList = new ArrayList<Integer>();
        if (mentionList != null && !mentionList.isEmpty()) {
            try {
                for (MentionTarget target : mentionList) {
                    atList.add(Integer.valueOf(target.getKey()));
                }
            } catch (Throwable throwable) {
                MobclickAgent.reportError(MyApp.instance, throwable);
                LogUtils.error(throwable.getMessage(), throwable);
            }
        }

        int[] atArray = new int[atList.size()];
        for (int i = 0; i < atList.size(); i++) {
            atArray[i] = atList.get(i);
        }

        return buildMsgFromSendText(text, atArray, fromUser, chatId);
    }

    public Msg buildMsgFromSendText(String text, User fromUser, String chatId) {
        // The cast selects the int[] overload, so the message is sent with no mentions.
        return buildMsgFromSendText(text, (int[]) null, fromUser, chatId);
    }

    public Msg buildMsgFromSendImage(Bitmap bitmap, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(2);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        // The bitmap is sent as PNG bytes, which processMsgByteData saves to a file named after
        // the id and then reads for width and height.
        byte[] bArr = ImageFileUtils.bitmapToPngBytes(bitmap);

        generateId(result);

        try {
            processMsgByteData(result, bArr);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Only file messages are checked; a file message needs both a name and a download URL, and
     * every other type passes.
     */
    public boolean validateMsg(Msg msg) {
        if (msg.getType() == 8) {
            FileMsgSerializeData data = this.parseFileMsgSerializeData(msg);

            if (data.getFileName() == null || data.getFiledownload() == null) {
                LogUtils.warn("bad file msg");
                return false;
            }
        }

        return true;
    }

    public void processPendingImageMsg(Msg pendingMsg) {
        if (pendingMsg == null) {
            return;
        }

        // Only image messages still flagged pending are processed; anything else is left
        // untouched.
        if (pendingMsg.getType() != 2 || !pendingMsg.getPending()) {
            return;
        }

        ImageMsgSerializeData data = parseImageMsgSerializeData(pendingMsg);
        try {
            String originPath = data.getPath();
            if (originPath.startsWith("file://")) {
                originPath = originPath.substring("file://".length());
            }

            // The compressed bytes are written to a file named after the message id, and the
            // stored path then points at that copy. If any step throws, or the save returns null,
            // the original path is kept.
            byte[] imageBytes = BitmapUtils.loadCompressedBytes(originPath, 2097152, 15 * 1024 * 1024);
            String localPath = saveMsgBinaryDataToLocal(pendingMsg, imageBytes);

            LogUtils.info("send image data length " + imageBytes.length);

            if (localPath != null) {
                data.setPath(localPath);
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
        // Runs whether or not compression succeeded, so the message always leaves the pending
        // state and is saved once.
        pendingMsg.setSerializeData(new Gson().toJson(data));

        pendingMsg.setPending(false);
        createOrUpdate(pendingMsg);
    }

    /**
     * Reads the whole recording into memory; processMsgByteData then copies it to a file under the
     * message id and stores its duration.
     */
    public Msg buildMsgFromVoiceFile(String filePath, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(3);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        byte[] byArr = FileUtils.readFileBytes(filePath);

        generateId(result);

        try {
            processMsgByteData(result, byArr);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    public Msg buildMsgFromUserCard(int uid, String name, String icon, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(5);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        // The card is encoded as a protobuf Card, so it is stored through the same path as a
        // received card.
        byte[] bArr = Pb.Card.newBuilder().setIcon(icon).setUid(uid).setName(name).build().toByteArray();

        generateId(result);

        try {
            processMsgByteData(result, bArr);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * This and the call builders below build records only: the status is already done, there is no
     * payload, and serializeData stays unset. The "to" variants put the given user in the sender
     * field.
     */
    public Msg buildMsgFromVideo(User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(Msg.TP_VIDEO);
        result.setStatus(Msg.STATUS_SEND_DONE);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        generateId(result);

        return result;
    }

    public Msg buildMsgToVideo(User toUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(Msg.TP_VIDEO);
        result.setFromUser(toUser);
        result.setStatus(Msg.STATUS_SEND_DONE);
        result.setDesc("");
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        generateId(result);

        return result;
    }

    public Msg buildMsgFromVoip(User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(Msg.TP_VOIP);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_DONE);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        generateId(result);

        return result;
    }

    public Msg buildMsgFromLandingMobile(User toUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(Msg.TP_LANDING_PHONE);
        result.setFromUser(toUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_DONE);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        generateId(result);

        return result;
    }

    public Msg buildMsgToLandingMobile(User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(Msg.TP_LANDING_PHONE);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_DONE);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        generateId(result);

        return result;
    }

    /**
     * Builds an image file message whose image is already uploaded at downloadUrl; only a
     * compressed preview is saved locally.
     */
    public Msg buildImageFileMsgFromBitmap(String downloadUrl, Bitmap bmp, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(8);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);
        result.setIsImageFile(true);

        generateId(result);

        // The id must exist before this call, because the preview file is named after it.
        byte[] data = BitmapUtils.compressToLimit(bmp, 524288);
        String dPath = saveMsgBinaryDataToLocal(result, data);

        FileMsgSerializeData serializeData = new FileMsgSerializeData();
        serializeData.setFileType(5);
        serializeData.setFileName(RandomNameUtils.randomName().toLowerCase() + ".jpg");
        serializeData.setFiledownload(downloadUrl);
        // Records the in-memory bitmap size from getByteCount, not the length of any encoded file.
        serializeData.setFileSize(bmp.getByteCount());
        serializeData.setOriginal(false);
        serializeData.setDPath(dPath);
        serializeData.setWidth(bmp.getWidth());
        serializeData.setHeight(bmp.getHeight());

        result.setSerializeData(new Gson().toJson(serializeData));

        return result;
    }

    /**
     * Only describes the chosen file; no bytes are read here. For images,
     * updateImageFileMsgSerializeData later makes the upload copy and the preview.
     */
    public Msg buildMsgFromFile(File file, int fileType, boolean original, User fromUser, String chatId) {
        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(8);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        generateId(result);

        FileMsgSerializeData serializeData = new FileMsgSerializeData();
        serializeData.setFileType(fileType);
        serializeData.setChooseFile(file.getAbsolutePath());
        serializeData.setLocalPath(file.getAbsolutePath());
        serializeData.setFileName(file.getName());

        // A missing file is recorded with size 0 instead of failing.
        if (file.exists()) {
            serializeData.setFileSize(file.length());
        } else {
            serializeData.setFileSize(0l);
        }

        serializeData.setOriginal(original);

        // File type 5 is treated as an image: the message is flagged as an image file and its
        // pixel size is read from disk.
        if (fileType == 5) {
            result.setIsImageFile(true);
            int[] size = ImageFileUtils.readImageDimensions(file.getAbsolutePath());
            serializeData.setWidth(size[0]);
            serializeData.setHeight(size[1]);
        }

        result.setSerializeData(new Gson().toJson(serializeData));

        return result;
    }

    /**
     * Prepares an image file message built by buildMsgFromFile for sending, then persists it with
     * update. A message not flagged as an image file is rejected with IllegalArgumentException.
     */
    public void updateImageFileMsgSerializeData(Msg msg) {
        if (!msg.getIsImageFile()) {
            throw new IllegalArgumentException("not image file");
        }

        FileMsgSerializeData serializeData = parseFileMsgSerializeData(msg);
        String filePath = serializeData.getChooseFile();
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }

        // When the original is not requested, a compressed copy is saved as "<id>_send_image", and
        // localPath and fileSize then describe that copy instead of the chosen file.
        if (!serializeData.getIsOriginal()) {
            byte[] data = BitmapUtils.loadCompressedBytes(filePath, 2097152, 15 * 1024 * 1024);
            String localFile = saveImageFileMsgSendDataToLocal(msg, data);
            filePath = localFile;
            serializeData.setLocalPath(filePath);
            serializeData.setFileSize(new File(filePath).length());
        }

        // The preview is built from whichever file is now current and saved under the plain
        // message id, so it does not overwrite the "_send_image" copy.
        byte[] data = BitmapUtils.loadCompressedBytes(filePath, 524288, 8 * 1024 * 1024);
        String dPath = saveMsgBinaryDataToLocal(msg, data);
        serializeData.setDPath(dPath);
        msg.setSerializeData(new Gson().toJson(serializeData));

        this.update(msg);
    }

    /**
     * The news id is sent as the UTF-8 text payload, and the article itself travels as a single
     * type 10 metadata entry holding its JSON. A null id is sent as an empty payload.
     */
    public Msg buildMsgFromNews(String newsId, NewsMsgSerializeData newsSerializeData, User fromUser, String chatId) {
        if(newsId == null){
            newsId = "";
        }

        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(7);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        byte[] by = null;
        try {
            by = newsId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encode newsId fail");
        }

        // The JSON here is what parseNewsMsgSerializeData reads back from the metadata.
        String json = new Gson().toJson(newsSerializeData, NewsMsgSerializeData.class);
        MsgMetadata metadata = new MsgMetadata();
        metadata.setType(10);
        metadata.setTxt(json);
        result.setMetadata(new MsgMetadata[]{metadata});

        generateId(result);

        try {
            processMsgByteData(result, by);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Same layout as buildMsgFromNews, but the caller picks the message type and the id is derived
     * from the article URL instead of generateId.
     */
    public Msg buildFavoriteMsgFromNews(String newsId,int msgType,NewsMsgSerializeData newsSerializeData, User fromUser, String chatId) {
        if(newsId == null){
            newsId = "";
        }

        Msg result = new Msg();

        result.setChatId(chatId);
        result.setType(msgType);
        result.setFromUser(fromUser);
        result.setDesc("");
        result.setStatus(Msg.STATUS_SEND_SENDING);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        byte[] by = null;
        try {
            by = newsId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encode newsId fail");
        }

        String json = new Gson().toJson(newsSerializeData, NewsMsgSerializeData.class);
        MsgMetadata metadata = new MsgMetadata();
        metadata.setType(10);
        metadata.setTxt(json);
        result.setMetadata(new MsgMetadata[]{metadata});

        // Everything from "?code=" onward is dropped before hashing, so links that differ only in
        // that part give the same id: "article?code=5" and "article?code=9" both hash "article".
        String newsLink = newsSerializeData.getUrl();
        if (!StringUtils.isEmpty(newsLink)) {
            if (newsLink.contains("?code=")) {
                newsLink = newsLink.split("\\?code=")[0];
            }
        }

        result.setId("" + newsLink.hashCode());

        try {
            processMsgByteData(result, by);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * The welcome text names every member except the chat's own user, joined with "、". Members A,
     * B and that user give "A、B".
     */
    public Msg buildChatWelcomeMsg(Chat chat) {
        StringBuilder nameJoin = new StringBuilder();
        boolean isFirst = true;
        for (User u : chat.getMember()) {
            if (chat.getUser() != null && u.getId() == chat.getUser().getId()) {
                continue;
            }

            if (!isFirst) {
                nameJoin.append("、");
            } else {
                isFirst = false;
            }
            nameJoin.append(Db4oManager.getSession().userManager.getUserShowName(u));
        }

        // The joined names fill the placeholder of the localized welcome template.
        String text = String.format(MyApp.instance.getString(R.string.create_chat_welcome_msg), nameJoin.toString());

        Msg result = new Msg();
        result.setChatId(chat.getId());
        result.setType(4);
        result.setFromUser(Db4oManager.getSession().userManager.loadMe());
        result.setDesc("");
        result.setStatus(Msg.STATUS_RECEIVE_DONE);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        byte[] by = null;
        try {
            by = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encode text fail");
        }

        generateId(result);

        try {
            processMsgByteData(result, by);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Same local notice as buildChatWelcomeMsg, but with a fixed localized text and no member
     * names.
     */
    public Msg buildGroupChatWelcomeMsg(Chat chat) {
        String text = MyApp.instance.getString(R.string.welcome_back_to_group_chat);

        Msg result = new Msg();
        result.setChatId(chat.getId());
        result.setType(4);
        result.setFromUser(Db4oManager.getSession().userManager.loadMe());
        result.setDesc("");
        result.setStatus(Msg.STATUS_RECEIVE_DONE);
        result.setCt(System.currentTimeMillis());
        result.setSt(PreferenceUtils.getLong(MyApp.instance, PreferenceKeys.pingCt, System.currentTimeMillis()));
        result.setIsRead(true);

        byte[] by = null;
        try {
            by = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encode text fail");
        }

        generateId(result);

        try {
            processMsgByteData(result, by);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return result;
    }

    //**********************************序列化信息处理方法****************************************//

    public ImageMsgSerializeData parseImageMsgSerializeData(Msg msg) {
        // Each parse method returns null for a message of another type, so callers must check the
        // type or the result before using it.
        if (msg.getType() != 2) return null;
        String serializeData = msg.getSerializeData();
        return new Gson().fromJson(serializeData, ImageMsgSerializeData.class);
    }

    public VoiceMsgSerializeData parseVoiceMsgSerializeData(Msg msg) {
        if (msg.getType() != 3) return null;
        String serializeData = msg.getSerializeData();
        return new Gson().fromJson(serializeData, VoiceMsgSerializeData.class);
    }

    public CardMsgSerializeData parseCardMsgSerializeData(Msg msg) {
        if (msg.getType() != 5) return null;
        String serializeData = msg.getSerializeData();
        return new Gson().fromJson(serializeData, CardMsgSerializeData.class);
    }

    public FileMsgSerializeData parseFileMsgSerializeData(Msg msg) {
        if (msg.getType() != 8) return null;
        String serializeData = msg.getSerializeData();
        return new Gson().fromJson(serializeData, FileMsgSerializeData.class);
    }

    public void setFileMsgSerializeData(Msg msg, FileMsgSerializeData fileMsgSerializeData) {
        if (msg.getType() != 8) return;
        msg.setSerializeData(new Gson().toJson(fileMsgSerializeData, FileMsgSerializeData.class));
    }

    /**
     * Types 7 and 9 both keep their articles as one JSON entry per metadata item.
     */
    public List<NewsMsgSerializeData> parseNewsMsgSerializeData(Msg msg) {
        if (msg.getType() != 7 && msg.getType() != 9) {
            return null;
        }

        // Parsed articles are cached on the message itself; later calls return the cached array,
        // even if the metadata changed after the first parse.
        if (msg.getCacheAllNews() != null) {
            return ListUtils.arrayToList(msg.getCacheAllNews());
        }

        List<NewsMsgSerializeData> result = new ArrayList<NewsMsgSerializeData>();
        MsgMetadata[] metadatas = msg.getMetadata();
        Gson gson = new Gson();

        if (metadatas != null) {
            for (int i = 0; i < metadatas.length; i++) {
                result.add(gson.fromJson(metadatas[i].getTxt(), NewsMsgSerializeData.class));
            }

        }

        // A message with no metadata caches an empty array, so the next call still returns an
        // empty list instead of parsing again.
        msg.setCacheAllNews(result.toArray(new NewsMsgSerializeData[0]));

        return result;
    }

    /**
     * The first article of a type 7 or 9 message, or null when it has none or it did not parse.
     */
    public NewsMsgSerializeData parseFirstNews(Msg msg) {
        List<NewsMsgSerializeData> list = parseNewsMsgSerializeData(msg);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Turns raw payload bytes into the stored form for the message's type. It needs type and id
     * set first, because binary payloads are saved in a file named after the id.
     */
    private void processMsgByteData(Msg msg, byte[] byteData) {
        String txt = null;
        switch (msg.getType()) {
            case 1:
            case 4:
                try {
                    txt = new String(byteData, "UTF-8");
                    msg.setSerializeData(txt);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.error("encode txt fail :" + e.getMessage(), e);
                }
                break;
            case 2:
                String dataPath = saveMsgBinaryDataToLocal(msg, byteData);
                this.setImageMsgSerializeData(msg, dataPath);
                break;
            case 3:
                String voicePath = saveMsgBinaryDataToLocal(msg, byteData);
                this.setVoiceMsgSerializeData(msg, voicePath);
                break;
            case 5:
                try {
                    // A malformed card leaves serializeData unset; the error is only printed.
                    Pb.Card card = Pb.Card.newBuilder().mergeFrom(byteData).build();
                    this.setCardMsgSerializeData(msg, (int) card.getUid(), card.getName(), card.getIcon());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    txt = new String(byteData, "UTF-8");
                    msg.setSerializeData(txt);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.error("encode txt fail :" + e.getMessage(), e);
                }
                break;
            case 9:
                try {
                    txt = new String(byteData, "UTF-8");
                    msg.setSerializeData(txt);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.error("encode txt fail :" + e.getMessage(), e);
                }
                break;
            case 8:
                try {
                    Pb.File file = Pb.File.newBuilder().mergeFrom(byteData).build();
                    this.setFileMsgSerializeData(msg, file);
                } catch (InvalidProtocolBufferException e) {
                    LogUtils.error(e.getMessage(), e);
                }
                break;
            // Any other type is rewritten as a plain text message. It shows its desc, or the
            // localized update prompt with a fixed suffix when desc is empty.
            default:
                // Unknown type: show as text asking the user to update
                msg.setType(Pb.Msg.Type.TXT.getNumber());
                String desc = msg.getDesc();
                txt = (desc == null || desc.isEmpty()) ? MyApp.instance.getString(R.string.please_update_to_the_latest_version) + "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardelia.qiaoliantong" : desc;
                msg.setSerializeData(txt);
                break;
        }
    }

    /**
     * Replaces any existing file at the target. Returns the absolute path on success and null on
     * IOException; the stream is closed in every case.
     */
    private String saveMsgBinaryDataToLocal(Msg msg, byte[] data, File file) {
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Files are named by message id inside the current user's files folder, so generateId must
     * have run before this is called. Returns null when the id would escape that folder or when
     * the write fails; processPendingImageMsg then keeps the old path, other callers store the null.
     */
    private String saveMsgBinaryDataToLocal(Msg msg, byte[] data) {
        // The folder is the files subfolder for the current user's uid, so messages are kept apart
        // per account.
        File dir = new File(StorageDirs.getFilesSubDir(String.valueOf(Db4oManager.getSession().userManager.getMeUid())), "");
        File file = new File(dir, msg.getId());
        if (!isInsideDir(dir, file)) {
            LogUtils.warn("bad msg id for local file : " + msg.getId());
            return null;
        }
        return saveMsgBinaryDataToLocal(msg, data, file);
    }

    private String saveImageFileMsgSendDataToLocal(Msg msg, byte[] data) {
        File dir = new File(StorageDirs.getFilesSubDir(String.valueOf(Db4oManager.getSession().userManager.getMeUid())), "");
        // The "_send_image" suffix keeps the compressed upload copy apart from the preview saved
        // under the bare id.
        File file = new File(dir, msg.getId() + "_send_image");
        if (!isInsideDir(dir, file)) {
            LogUtils.warn("bad msg id for local file : " + msg.getId());
            return null;
        }
        return saveMsgBinaryDataToLocal(msg, data, file);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A separator is appended before the prefix test. With a folder of /files/12, the file
            // /files/123/x does not pass, while /files/12/x does.
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Width and height are read back from the saved file, so they match what is stored on disk.
     */
    private void setImageMsgSerializeData(Msg msg, String dataPath) {
        ImageMsgSerializeData serializeData = new ImageMsgSerializeData();
        serializeData.setPath(dataPath);

        int[] size = ImageFileUtils.readImageDimensions(dataPath);
        serializeData.setWidth(size[0]);
        serializeData.setHeight(size[1]);

        msg.setSerializeData(new Gson().toJson(serializeData));
    }

    private void setVoiceMsgSerializeData(Msg msg, String dataPath) {
        VoiceMsgSerializeData serializeData = new VoiceMsgSerializeData();
        serializeData.setPath(dataPath);
        // The duration is measured on the saved file, not taken from the sender.
        serializeData.setDuration(AudioDurationUtils.getAudioDurationSeconds(dataPath));
        msg.setSerializeData(new Gson().toJson(serializeData));
    }

    private void setCardMsgSerializeData(Msg msg, int uid, String name, String icon) {
        CardMsgSerializeData serializeData = new CardMsgSerializeData();
        serializeData.setUid(uid);
        serializeData.setName(name);
        serializeData.setIcon(icon);

        msg.setSerializeData(new Gson().toJson(serializeData));
    }

    /**
     * Builds the local description of a received file. The download URL is kept for fetching the
     * full file later.
     */
    private void setFileMsgSerializeData(Msg msg, Pb.File file) {
        FileMsgSerializeData serializeData = new FileMsgSerializeData();
        serializeData.setFileType(file.getTp().getNumber());
        serializeData.setFileName(file.getName());
        serializeData.setFileSize(file.getSize());
        serializeData.setFiledownload(file.getDl());

        String dPath = null;

        boolean isFileImage = false;
        // Only embedded bytes are saved, under the message id. Without them dPath stays null and
        // the message is not marked as an image file.
        if (file.getD() != null && file.getD().size() != 0) {
            byte[] data = file.getD().toByteArray();
            dPath = this.saveMsgBinaryDataToLocal(msg, data);

            // Dimensions are read only for files of protobuf type IMG that carry embedded bytes.
            if (file.getTp() == Pb.File.Type.IMG) {
                int[] size = ImageFileUtils.readImageDimensions(dPath);
                serializeData.setWidth(size[0]);
                serializeData.setHeight(size[1]);
                isFileImage = true;
            }
        }

        serializeData.setDPath(dPath);
        serializeData.setOriginal(file.getOriginal());

        msg.setSerializeData(new Gson().toJson(serializeData));
        // Set last, so the flag reflects whether image bytes were actually saved and measured.
        msg.setIsImageFile(isFileImage);
    }

    /**
     * Reverses processMsgByteData to give the bytes to send or forward. Image and voice payloads
     * are read back from their saved files, a card is re-encoded as protobuf, and a file becomes a
     * protobuf File.
     */
    public byte[] getMsgData(Msg msg) {
        byte[] infoBytes = null;
        switch (msg.getType()) {
            case 1:
            case 4:
                try {
                    infoBytes = msg.getSerializeData().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.warn(e.toString());
                    throw new RuntimeException(e);
                }
                break;
            case 2:
                ImageMsgSerializeData imageMsgSerializeData = parseImageMsgSerializeData(msg);
                infoBytes = FileUtils.readFileBytes(imageMsgSerializeData.getPath());
                break;
            case 3:
                VoiceMsgSerializeData voiceMsgSerializeData = parseVoiceMsgSerializeData(msg);
                infoBytes = FileUtils.readFileBytes(voiceMsgSerializeData.getPath());
                break;
            case 5:
                CardMsgSerializeData cardMsgSerializeData = parseCardMsgSerializeData(msg);
                infoBytes = Pb.Card.newBuilder().setIcon(cardMsgSerializeData.getIcon()).setUid(cardMsgSerializeData.getUid()).setName(cardMsgSerializeData.getName()).build().toByteArray();
                break;
            case 7:
                try {
                    // News messages may have no text payload; an empty payload is sent then.
                    infoBytes = msg.getSerializeData() != null ? msg.getSerializeData().getBytes("UTF-8") : "".getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.warn(e.toString());
                    throw new RuntimeException(e);
                }
                break;
            case 8:
                FileMsgSerializeData fileMsgSerializeData = parseFileMsgSerializeData(msg);
                // Name, size, URL and type come from the stored JSON; the type number must be a
                // value known to Pb.File.Type.
                Pb.File.Builder builder = Pb.File.newBuilder().setName(fileMsgSerializeData.getFileName()).setSize(fileMsgSerializeData.getFileSize()).setDl(fileMsgSerializeData.getFiledownload()).setTp(Pb.File.Type.valueOf(fileMsgSerializeData.getFileType()));
                // The preview bytes are attached only when a preview path exists and the file
                // could be read.
                if (fileMsgSerializeData.getDPath() != null) {
                    byte[] d = FileUtils.readFileBytes(fileMsgSerializeData.getDPath());
                    if (d != null) {
                        builder.setD(ByteString.copyFrom(d));
                        LogUtils.warn("set d " + d.length);
                    }
                }
                builder.setOriginal(fileMsgSerializeData.getIsOriginal());
                infoBytes = builder.build().toByteArray();
                break;
            // Types with no case of their own, type 9 included, send their stored text as UTF-8.
            default:
                try {
                    infoBytes = msg.getSerializeData().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.warn(e.toString());
                    throw new RuntimeException(e);
                }
                break;
        }

        return infoBytes;
    }
}
