/*
 * Receives binary frames posted on the default EventBus as ByteHolder events, reads the first byte
 * as a type tag and queues either a message task or a command task on one background
 * HandlerThread, so parsing, database writes and blocking network syncs run off the posting thread
 * and one at a time in arrival order. Each task decodes a protobuf from byte 1 onward, and
 * handleMetas then applies the attached metas: friend and group membership changes, landing phone
 * call records and meeting notices, with Db4o commits and result events. Messages must then pass
 * card, group chat and duplicate checks before they are saved and posted as MsgHolder. init must
 * run before frames arrive; it builds the dispatcher, which registers itself on the bus and starts
 * the worker thread.
 */
package com.gardelia.qiaoliantong.startup;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.protobuf.InvalidProtocolBufferException;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoverManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.LoadGroupChatCmd;
import com.gardelia.qiaoliantong.cmd.NewsStatCommand;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.ByteHolder;
import com.gardelia.qiaoliantong.event.KeyValuePair;
import com.gardelia.qiaoliantong.event.LabelPair;
import com.gardelia.qiaoliantong.event.MeetingNoticeHolder;
import com.gardelia.qiaoliantong.event.MessageRecord;
import com.gardelia.qiaoliantong.event.MsgHolder;
import com.gardelia.qiaoliantong.event.ResetMarker;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.event.TitleHolder;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PhoneUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 推送接收分发类
 */
public class PushDispatcher {
    /**
     * Set only by init; each call to init builds a new dispatcher that registers on the bus and
     * starts its own thread.
     */
    private static PushDispatcher instance;
    private String tag = PushDispatcher.class.getSimpleName();
    private ChatManager chatManager;
    private MsgManager msgManager;
    private DiscoverManager discoverManager;
    private SendMsgManager sendMsgManager;
    private UserManager userManager;
    private EventBus eventBus;
    /**
     * Single looper named "binary-deliver"; every task posted through deliverHandler runs on it
     * sequentially, so the currentChat field and the managers are only touched from this thread.
     */
    HandlerThread deliverThread;
    Handler deliverHandler;

    private PushDispatcher() {
        chatManager = new ChatManager();
        msgManager = new MsgManager();
        discoverManager = new DiscoverManager();
        sendMsgManager = new SendMsgManager();
        userManager = new UserManager();
        eventBus = EventBus.getDefault();

        // greenrobot EventBus finds subscriber methods by the onEvent name, so onEvent(ByteHolder)
        // starts receiving frames from here on.
        eventBus.register(this);

        deliverThread = new HandlerThread("binary-deliver");
        deliverThread.start();
        deliverHandler = new Handler(deliverThread.getLooper());
    }

    public static void init() {
        instance = new PushDispatcher();
    }


    /**
     * Runs on the posting thread and only chooses and queues a task. A frame needs at least two
     * bytes because byte 0 is the tag and the protobuf starts at byte 1. The task constructors
     * only store the array, so decoding errors surface later inside run.
     */
    public void onEvent(ByteHolder bh) {
        Log.d(tag, "binary event");
        if (bh.getData().length <= 1) {
            Log.e(tag, "bad binary frame");
            return;
        }
        Runnable task = null;
        final byte[] bagData = bh.getData();
        final byte bagType = bh.getData()[0];
        // Tag 0 selects MsgTask and tag 1 selects CmdTask. Example: a frame {1, ...} becomes a
        // CmdTask. Any other tag is logged, task stays null and the frame is dropped.
        switch (bagType) {
            case 0:
                try {
                    task = new MsgTask(bagData);
                } catch (Exception e) {
                    Log.e(tag, "parse msg error", e);
                }
                break;
            case 1:
                try {
                    task = new CmdTask(bagData);
                } catch (Exception e) {
                    Log.e(tag, "parse cmd error", e);
                }
                break;
            default:
                Log.e(tag, "unknown bag id: " + bagType);
        }
        if (task == null) {
            return;
        }
        // The whole frame, tag included, is handed over; both tasks skip byte 0 themselves.
        deliverHandler.post(task);
    }

    /**
     * 添加好友操作
     */
    private boolean addFriendById(int uid) {
        // Local store is tried first and a synchronous remote fetch only on a miss; false is
        // returned only when both give null, and then ContactsManager is not called.
        User user = userManager.loadFirst(uid);
        if (user == null) {
            user = RemoteSyncApi.loadUserInfoSync(uid);
            if (user == null) {
                return false;
            }
        }
        ContactsManager.addFriend(user);

        return true;
    }
    /**
     * Only type 5 messages are checked: msgManager parses the payload to get a uid, and that user
     * must be fetchable remotely; every other type passes. The fetched user is not kept here.
     */
    private boolean checkCardMsg(Msg msg) {
        if (msg.getType() == 5) {
            User user = RemoteSyncApi.loadUserInfoSync(msgManager.parseCardMsgSerializeData(msg).getUid());
            if (user == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理META
     *
     * @param metas 元数据
     */
    private boolean handleMetas(List<Pb.Meta> metas, Object ref, Pb.Cmd c) {
        // An empty list counts as success. The result decides what the caller does next: MsgTask
        // stops before saving on false, and CmdTask skips its login check. ADD_FRIEND and the
        // SETUP/JOIN/UPDATE token branches return at once, so metas after them in the same list
        // are not processed.
        if (metas.isEmpty()) {
            return true;
        }

        for (Pb.Meta meta : metas) {
            Pb.Meta.Type metaType = meta.getTp();
            Log.i(tag, "META TYPE " + meta.getTp());
            switch (metaType) {
                case EVENT_CHANGE:
                    // Only a ResetMarker is posted for this type; no state changes here.
                    eventBus.post(new ResetMarker());
                    break;
                case ADD_FRIEND://添加好友
                    Log.i(tag,"add friend");
                    boolean isSuccess = true;
                    // The text is a comma-separated uid list such as "12,34". A non-numeric entry
                    // or a failed add returns false right away, skipping the commit and the
                    // TextHolder post below.
                    String[] uids = meta.getTxt().split(",");
                    for (String uidTxt : uids) {
                        int uid;
                        try {
                            uid = Integer.valueOf(uidTxt);
                        } catch (NumberFormatException e) {
                            Log.e(tag, "bad friend uid: " + uidTxt);
                            return false;
                        }
                        // Once any add fails the loop exits, so reaching the commit means every
                        // uid in the list was added.
                        isSuccess = (addFriendById(uid) && isSuccess);
                        if (!isSuccess) {
                            return false;
                        }
                        // The user is read back from the local store; only users whose cat is 0
                        // are also put in the discover list with friend status.
                        User user = userManager.loadFirst(uid);
                        if (user.getCat() == 0) {
                            discoverManager.addDiscoverUser(user, Discover.STATUS_IS_FRIEND);
                        }
                    }
                    Db4oManager.commit();
                    eventBus.post(new TextHolder(meta.getTxt()));
                    return isSuccess;
                case DEL_FRIEND://删除好友
                    // Unlike ADD_FRIEND, a bad entry is skipped and the loop goes on; each valid
                    // uid leaves both the contacts and the discover list, followed by one commit
                    // and a TextHolder with the raw text.
                    uids = meta.getTxt().split(",");
                    for (String uidTxt : uids) {
                        int delUid;
                        try {
                            delUid = Integer.valueOf(uidTxt);
                        } catch (NumberFormatException e) {
                            Log.e(tag, "bad friend uid: " + uidTxt);
                            continue;
                        }
                        ContactsManager.removeFriend(delUid);
                        discoverManager.removeUser(delUid);
                    }
                    Db4oManager.commit();
                    eventBus.post(new TextHolder(meta.getTxt()));
                    break;
                case USER_UPDATE://用户资料更新,同步服务器获取用户的信息
                    try {
                        // The returned user is not used; a non-numeric text is only logged.
                        RemoteSyncApi.loadUserInfoSync(Integer.parseInt(meta.getTxt()));
                    } catch (NumberFormatException e) {
                        Log.e(tag, "bad user uid: " + meta.getTxt());
                    }
                    break;

                case SETUP_TOK:
                case JOIN_TOK://加入聊天室
                case UPDATE_TOK:
                    // The chat id comes from ref cast to Msg, so these three types rely on being
                    // called from MsgTask. The group chat is loaded remotely each time and a null
                    // result returns false. JOIN_TOK clears the deleted flag and posts
                    // KeyValuePair(cid, tip), UPDATE_TOK posts TitleHolder, SETUP_TOK posts
                    // nothing.
                    Chat chat = null;
                    String cid = ((Msg) ref).getChatId();
                    String tip = meta.getTxt().trim();

                    try {
                        chat = new LoadGroupChatCmd(MyApp.instance, null, null, cid).execute();
                    } catch (Exception e) {
                        LogUtils.error(e.getMessage(), e);
                    }
                    if (chat == null) {
                        return false;
                    }
                    if (metaType == Pb.Meta.Type.JOIN_TOK) {

                        chat.setIsDeleted(false);
                        chatManager.update(chat);

                        eventBus.post(new KeyValuePair(cid, tip));
                    } else if (metaType == Pb.Meta.Type.UPDATE_TOK) {
                        eventBus.post(new TitleHolder(cid));
                    }

                    return true;

                case LEAVE_TOK://删除聊天室中的某人
                    // With a message ref the chat id comes from the message and the text is the
                    // uid; from a command the text is "chat-uid", e.g. "g100-42" gives cid "g100"
                    // and uid 42. Text without a second part leaves the defaults set here.
                    cid = "";
                    int uid = 0;
                    try {
                        if (ref != null) {
                            cid = ((Msg) ref).getChatId();
                            uid = Integer.valueOf(meta.getTxt().trim());
                        } else {
                            String[] sub = meta.getTxt().trim().split("-");
                            if (sub != null && sub.length > 1) {
                                cid = sub[0];
                                uid = Integer.valueOf(sub[1]);
                            }
                        }
                    } catch (NumberFormatException e) {
                        Log.e(tag, "bad leave meta: " + meta.getTxt());
                        break;
                    }
                    // The local chat is preferred and a remote load happens only when it is
                    // missing; with no chat at all this meta is skipped.
                    chat=chatManager.loadFirst(cid);
                    if(chat==null){
                        try {
                            chat = new LoadGroupChatCmd(MyApp.instance, null, null, cid).execute();
                        } catch (Exception e) {
                            LogUtils.error(e.getMessage(), e);
                        }
                    }
                    if (chat == null) {
                        break;
                    }
                    // When the removed member is the logged-in user the chat is also marked
                    // deleted; the member is removed and LabelPair(cid, uid) posted either way.
                    if (uid == Db4oManager.getSession().userManager.getMeUid()) {
                        chat.setIsDeleted(true);
                        chatManager.update(chat);
                    }
                    ChatManager.removeMember(chat, uid);

                    eventBus.post(new LabelPair(cid, String.valueOf(uid)));


                    break;
                case NEWS:
                    Log.v(tag, "get news " + meta.getTxt());
                    break;

                case CONSULAR_PHONE:
                    //收到领事电话
                    PhoneUtils.saveConsularPhone(meta.getTxt());
                    // continues into the landing phone handling below

                case LANDING_PHONE:
                    // Needs the command, so from MsgTask (c is null) nothing happens. The command
                    // text is the peer uid used as chat id and the first meta of the command holds
                    // the call duration; "0" gives the already_cancle text, any other value is
                    // formatted into call_time. Any exception, such as a missing meta or a
                    // non-numeric text, is printed and nothing is committed.
                    if (c != null) {
                        String toChatId = c.getTxt();
                        LogUtils.info("landing_phone meta :" + toChatId);
                        try {
                            int landingUid = Integer.parseInt(toChatId);
                            User user = userManager.loadFirst(landingUid);
                            if (user != null) {
                                // A single chat is built and stored only when none exists and the
                                // id is not a group id; otherwise currentChat may stay null.
                                currentChat = chatManager.loadFirst(toChatId);
                                if (currentChat == null && !ChatManager.isGroupChat(toChatId)) {
                                    currentChat = chatManager.buildSingleChat(landingUid);
                                    currentChat = chatManager.createOrUpdate(currentChat);
                                }
                                Msg msg = msgManager.buildMsgFromLandingMobile(user, c.getTxt());
                                long duration = Long.parseLong(c.getMeta(0).getTxt());
                                if (duration==0) {
                                    msg.setSerializeData(MyApp.instance.getResources().getString(R.string.already_cancle));
                                }else{
                                    String time = DateUtils.formatDuration(duration);
                                    msg.setSerializeData(String.format(MyApp.instance.getResources().getString(R.string.call_time), time));
                                }
                                msg = msgManager.createOrUpdate(msg);
                                // Same tail as MsgTask: the addNewMsg result is stored inverted as
                                // isPrompt, then commit, then MsgHolder.
                                boolean isprompt = chatManager.addNewMsg(msg);
                                msg.setIsPrompt(!isprompt);
                                Db4oManager.commit();
                                eventBus.post(new MsgHolder(msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case NOTICE://会议通知
                    // The command text must be "meetingId-noticeId", e.g. "m7-n3" gives meeting
                    // "m7" and notice "n3"; the meta text is the content. The notice is only
                    // posted, not stored or committed, and text without '-' posts nothing.
                    String noticeRef = c != null ? c.getTxt() : null;
                    String[] split = noticeRef != null && noticeRef.indexOf('-') != -1 ? noticeRef.split("-") : null;
                    if (split != null && split.length > 1) {
                        String meetingId = split[0];
                        String noticeId = split[1];
                        String content = meta.getTxt().trim();
                        MeetingActNotice notice = new MeetingActNotice();
                        notice.setId(noticeId);
                        notice.setActId(meetingId);
                        notice.setContent(content);
                        EventBus.getDefault().post(new MeetingNoticeHolder(notice));

                    }

                    break;
                default:
                    Log.w(tag, "unknown meta type" + meta.getTp());
            }
        }

        return true;
    }

    /**
     * Written only by the landing phone branch of handleMetas, on the deliver thread.
     */
    private Chat currentChat;

    /**
     * Processing order: decode, resolve the sender locally or remotely, build the Msg,
     * acknowledge, run news stats for type 7, apply metas, then card, group and duplicate checks,
     * and finally save and post.
     */
    private class MsgTask implements Runnable {
        byte[] bytes;

        public MsgTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            Pb.Msg pbMsg = null;
            try {
                // Offset 1 and length minus one skip the tag byte; a decode failure leaves pbMsg
                // null and ends the task.
                pbMsg = Pb.Msg.newBuilder().mergeFrom(bytes, 1, bytes.length - 1).build();
                LogUtils.debug("receive pbMsg from " + pbMsg.getFrom() + " to " + pbMsg.getTo());
            } catch (InvalidProtocolBufferException e) {
                LogUtils.error("parse msg error", e);
            }
            if (pbMsg == null) {
                return;
            }
            LogUtils.debug("message");
            // The protobuf sender id is narrowed to int for the user lookup; with no local or
            // remote user the message is dropped without an ack.
            User user = userManager.loadFirst((int) pbMsg.getFrom());
            if (user == null) {
                user = RemoteSyncApi.loadUserInfoSync((int) pbMsg.getFrom());
                if (user == null) {
                    return;
                }
            }
            Msg msg = msgManager.buildMsgFromReceivePbMsg(pbMsg, user);

            if (msg == null) {
                return;
            }
            // The ack goes out before any check, so messages later dropped by metas, card, group
            // or duplicate checks are still acknowledged.
            sendMsgManager.sendAck(msg.getId());

            // The type 7 payload is decoded as UTF-8 and passed to NewsStatCommand; an
            // IllegalArgumentException ends the task, while an IOException is only logged and
            // processing continues.
            if (msg.getType() == 7) {
                try {
                    String news_jsContnt = new String(pbMsg.getD().toByteArray(), "UTF-8");
                    new NewsStatCommand(MyApp.instance, null, null, news_jsContnt).execute();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    LogUtils.info("bad news");
                    return;
                } catch (IOException e) {
                    LogUtils.info("bad news");

                }
            }
            if (!handleMetas(pbMsg.getMetaList(),msg,null)){

                return;
            }
            if (!checkCardMsg(msg)) {
                return;
            }
            if (!checkGroupChat(msg)) {
                return;
            }
            // For an id already stored the commit still runs, so changes made while handling metas
            // are committed, but the message is neither saved again nor posted.
            if (msgManager.loadFirst(msg.getId()) != null) {
                LogUtils.warn("have duplicate msg : " + msg.getId());

                Db4oManager.commit();
                return;
            }
            msg = msgManager.createOrUpdate(msg);
            // Commit happens before the post, so subscribers that read the store on MsgHolder find
            // the new message.
            boolean isprompt = chatManager.addNewMsg(msg);
            msg.setIsPrompt(!isprompt);
            Db4oManager.commit();
            eventBus.post(new MsgHolder(msg));
        }
    }

    /**
     * Metas are handled with no message ref and the command itself. When they succeed and the
     * command type number is 1, the command text is compared with this device's JPush id: a match
     * is only logged, any difference logs the user out with tip_logout.
     */
    private class CmdTask implements Runnable {
        byte[] bytes;

        public CmdTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            Pb.Cmd pbCmd = null;
            try {
                pbCmd = Pb.Cmd.newBuilder().mergeFrom(bytes, 1, bytes.length - 1).build();
            } catch (InvalidProtocolBufferException e) {
                Log.e(tag, "command parse err");
            }
            if (pbCmd == null) {
                return;
            }
            Log.v(tag, "command");
            if (handleMetas(pbCmd.getMetaList(), null, pbCmd)) {
                if (pbCmd.getTp().getNumber() == 1) {

                    String pushid = JPushInterface.getUdid(MyApp.instance);
                    LogUtils.info("socket 401 cmd "+pbCmd.getTxt()+"  push " +pushid);
                    // Null on either side becomes an empty string so equals cannot throw; two
                    // nulls therefore count as a match and do not log out.
                    if (pushid==null){
                        pushid="";
                    }
                    String receiveId= pbCmd.getTxt();
                    if (receiveId==null){
                        receiveId="";
                    }
                    if( pushid.equals(receiveId)) {
                        LogUtils.info("me kick me");
                    }else {
                        LoginManager.logout(MyApp.instance.getString(R.string.tip_logout));
                    }
                }
            }
            // Posted for every decoded command, even when handleMetas returned false.
            eventBus.post(new MessageRecord(pbCmd.getTp().getNumber(), pbCmd.getTxt(), pbCmd.getCt()));
        }
    }

    /**
     * Non-group chats pass at once. A group chat must exist locally or load remotely; a null
     * result or an IOException returns false, and MsgTask drops the message.
     */
    private boolean checkGroupChat(Msg msg) {
        if (!ChatManager.isGroupChat(msg.getChatId())) {
            return true;
        }
        Chat chat = chatManager.loadFirst(msg.getChatId());
        if (chat == null) {
            try {
                chat = new LoadGroupChatCmd(MyApp.instance, null, null, msg.getChatId()).execute();
                if(chat==null){
                    LogUtils.info("get group chat error");
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
