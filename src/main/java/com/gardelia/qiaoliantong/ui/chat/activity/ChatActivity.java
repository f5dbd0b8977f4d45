/*
 * Shows one conversation's messages in a RecyclerView and sends new ones: text, voice, album or
 * camera images, favorites, contact cards, forwarded messages and mentions. onCreate reads the
 * chat id from the "other" extra, then init builds the managers and Chat record, the list, the
 * input panel and the listeners in that order, because each later step reads chat, chatAdapter or
 * layoutManager. Results from other screens either send at once or are parked in fields that
 * onResume sends, since onActivityResult runs before onResume. Three counters (unreadCount,
 * unreadPosition, remainCount) are shared by updateUnreadBar, loadUnreadMsgs and the scroll
 * listener to drive the unread bar. Voice playback shares one MediaPlayer and the playingVoices
 * list, and event handlers refresh the list or header only for this chat's id.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CacheMsgListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UploadMsgFileManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.chatui.listener.OnKeyboardChangeListener;
import com.gardelia.qiaoliantong.chatui.model.ChatInfo;
import com.gardelia.qiaoliantong.chatui.model.MentionTarget;
import com.gardelia.qiaoliantong.chatui.widget.ChatInputPanel;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.CacheMsgList;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.ChatDraft;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.CloseMarker;
import com.gardelia.qiaoliantong.event.KeyValuePair;
import com.gardelia.qiaoliantong.event.LabelPair;
import com.gardelia.qiaoliantong.event.MsgHolder;
import com.gardelia.qiaoliantong.event.MsgWrapper;
import com.gardelia.qiaoliantong.event.TitleHolder;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.adapter.ChatMsgAdapter;
import com.gardelia.qiaoliantong.ui.chat.voice.VoiceRecordDialog;
import com.gardelia.qiaoliantong.ui.common.activity.ChoosePhotoFromAlbumActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyFavoriteActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.utils.AudioDurationUtils;
import com.gardelia.qiaoliantong.utils.AudioLevelMonitor;
import com.gardelia.qiaoliantong.utils.AudioRouteUtils;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;
import com.gardelia.qiaoliantong.utils.ImagePicker;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StorageDirs;
import com.gardelia.qiaoliantong.utils.StringHistory;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast handling goes through abstractRegister and handleReceiver, and message events through
 * the onEventMainThread overloads; every handler filters on chatTargetId before touching the list.
 */
public class ChatActivity extends BaseActivity {

    @BindView(R.id.inputPanel)
    ChatInputPanel mChatInputPanel;

    @BindView(R.id.rvData)
    RecyclerView mRvData;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.unreadContainer)
    LinearLayout mUnreadContainer;

    @BindView(R.id.unreadCountTv)
    TextView mUnreadCountTv;

    @BindView(R.id.chatListMask)
    View mChatListMask;

    /**
     * Chat id taken from the "other" extra; it is compared with event and result chat ids, and
     * many methods call equals on it, so they rely on it having been set.
     */
    String chatTargetId;
    MsgManager msgManager;
    /**
     * Loaded in initManagers; when no record exists it is created only for a non-group id, and
     * almost every method reads it afterwards.
     */
    Chat chat;
    ChatMsgAdapter chatAdapter;
    UserManager userManager;
    ChatManager chatManager;
    SendMsgManager sendMsgManager;
    CacheMsgListManager cacheMsgListManager;

    VoiceRecordDialog voiceRecordDialog;

    /**
     * 录音机
     */
    MediaRecorder recorder;

    /**
     * 播放器
     */
    MediaPlayer mediaPlayer;

    /**
     * Icons whose play animation is running, kept so resetVoiceIcons can put back the idle
     * drawable for the correct side and then clear the list.
     */
    List<PlayingVoice> playingVoices = new ArrayList<>();

    /**
     * Message to forward, set through setPendingMsg before the chooser that returns with request
     * 106; pendingMsgSource of -1 means no source was given.
     */
    private Msg pendingMsg;
    private int pendingMsgSource = -1;

    /**
     * False until the first posted check in updateUnreadBar decides whether to show the bar; after
     * that the check can only hide it.
     */
    private boolean unreadBarInitialized;

    /**
     * Set while loadUnreadMsgs is fetching older messages; the pull-to-refresh listener and a
     * second bar tap both return early while it is true.
     */
    private boolean loadingOlder;

    LinearLayoutManager layoutManager;

    /**
     * False until the first onResume has flushed StringHistory; later resumes load newer messages
     * and send queued pictures instead.
     */
    boolean initialized;

    /**
     * Called from outside before launching the forward chooser; onActivityResult case 106 reads
     * both values.
     */
    public void setPendingMsg(Msg msg, int source) {
        this.pendingMsg = msg;
        this.pendingMsgSource = source;
    }

    MenuItem settingMenuItem;

    /**
     * Filled by request 128 and sent, then cleared, in the next onResume.
     */
    private List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Set by requests 129 and 9123 and sent, then cleared, in the next onResume.
     */
    Uri pendingImageUri = null;

    /**
     * Unread count copied from chat.getUnread() the first time updateUnreadBar runs.
     */
    int unreadCount = 0;
    /**
     * Adapter position of the first unread message, negative while it is not loaded yet. Example:
     * 20 unread and 15 loaded items give -20 + 15 = -5.
     */
    int unreadPosition = 0;
    /**
     * Unread messages not yet in the adapter; with 20 unread and 15 loaded it is 5, and a negative
     * value means all are loaded.
     */
    int remainCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_chat);
        // Binding has to happen before init, which uses the bound views right away.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras chatTargetId stays null.
            chatTargetId = bundle.getString("other");
        }

        init();
    }

    /**
     * Order matters: initChatList needs chat from initManagers, and initInputPanel sets a listener
     * on the chatAdapter built by initChatList. A group chat that is not stored closes the screen.
     */
    protected void init() {
        initManagers();
        if (chat == null) {
            finish();
            return;
        }
        initChatList();
        initInputPanel();
        initListeners();
    }

    /**
     * A voice message in the list: its position, voice file path and message.
     */
    public static class VoiceMsgRef {
        /**
         * Adapter position; playVoiceMsg passes it to findViewByPosition, which returns a view
         * only while the row is on screen.
         */
        int position;
        String voicePath;
        Msg msg;

        public VoiceMsgRef(int position, String voicePath, Msg msg) {
            this.position = position;
            this.voicePath = voicePath;
            this.msg = msg;
        }
    }

    /**
     * Pairs an animated icon with its side so resetVoiceIcons restores sound_right_normal or
     * sound_left_normal to match.
     */
    private class PlayingVoice {
        private ImageView voiceIcon;
        private boolean isRight;

        private PlayingVoice(ImageView voiceIcon, boolean isRight) {
            this.voiceIcon = voiceIcon;
            this.isRight = isRight;
        }
    }

    /**
     * Implemented in initChatList by forwarding to playVoice; the fourth argument arrives there as
     * isManual, and only when it is false does completion chain to the next unread voice.
     */
    public interface VoicePlayCallback {
        void onVoicePlay(String voicePath, ImageView voiceIcon, boolean isMe, boolean isAuto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_setting_opt_menu, menu);
        if (menu != null) {
            // The setting item is the first entry of the inflated menu; it is kept so
            // refreshChatHeader can enable it and swap its icon later.
            settingMenuItem = menu.getItem(0);
        }
        // For this id the setting item is hidden; refreshChatHeader hides the input panel for the
        // same id.
        if ("90000".equals(chatTargetId)) {
            if (menu != null) {
                settingMenuItem.setVisible(false);
            }
        }
        // Run again here because settingMenuItem did not exist when initChatList first called
        // refreshChatHeader.
        refreshChatHeader(chatTargetId);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppInitializer.init();

        // Restores the speakerphone off the main thread; any failure is only logged. onPause
        // switches to call audio mode the same way.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    AudioRouteUtils.restoreSpeakerphone(MyApp.appContext);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
                return null;
            }
        }.execute();

        // The chat is on screen, so its unread count, mark-unread flag and mention flag are
        // cleared and saved on every resume.
        chat.setUnread(0);
        chat.setIsMarkUnread(false);
        chat.setIsMention(false);
        chatManager.update(chat);

        // The first resume sends each file path and the current text held in StringHistory, then
        // clears them so a later resume cannot send them twice.
        if (!initialized) {
            List<String> fths = StringHistory.getInstance().getHistory();
            if (!fths.isEmpty()) {
                for (String file : fths) {
                    sendFileMsg(file);
                }
                StringHistory.getInstance().clearHistory();
            }

            if (StringHistory.getInstance().getCurrent() != null) {
                sendMsg(msgManager.buildMsgFromSendText(StringHistory.getInstance().getCurrent(), Db4oManager.getSession().userManager.loadMe(), chatTargetId));
                StringHistory.getInstance().setCurrent(null);
            }
            initialized = true;
        } else {
            // Later resumes fetch messages newer than the last loaded item, since messages may
            // have arrived while another screen was on top.
            loadNewerMessages();
            refreshChatHeader(chatTargetId);
            // Photos chosen in the album screen (request 128) are sent one file message each, then
            // cleared.
            if (!selectedPhotos.isEmpty()) {
                for (Photo photo : selectedPhotos) {
                    sendFileMsg(photo.getPath());
                }
                selectedPhotos.clear();
            }

            if (pendingImageUri != null) {
                sendFileFromUri(pendingImageUri);
                pendingImageUri = null;
            }

        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard and saves the draft before the input panel text can change.
        KeyboardUtils.hideKeyboard(this);
        saveDraft();
        // The player is released on the main thread, which also uses it. Switching the audio mode
        // and stopping the recorder run on a background thread; exceptions are logged and not
        // shown.
        releasePlayer();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    AudioRouteUtils.enterCallAudioMode(MyApp.appContext);
                    stopRecorder();
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
                return null;
            }
        }.execute();

        // An OA chat left with no messages is marked closed and saved.
        if (msgManager.checkMsgIsEmpty(chatTargetId) && ChatManager.isOaChat(chatTargetId)) {
            chat.setIsClosed(true);
            chatManager.createOrUpdate(chat);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created in initChatList, so it is null only if init did not get that far.
        if (voiceRecordDialog != null) {
            voiceRecordDialog.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.singleSettingMenu) {

            // For chat type 12 the id is parsed as an integer user id, and Integer.valueOf throws
            // NumberFormatException if it is not numeric.
            if (chat.getTp() == Chat.TP_OA_SINGLE_CHAT) {
                Intent intent = new Intent(this, OaUserProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", Integer.valueOf(chatTargetId));
                bundle.putInt("mode", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChatSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other", chatTargetId);

                // Passes target_intent on so the settings screen can carry it; finish starts the
                // same intent for this screen.
                Bundle oldBundle = getIntent().getExtras();
                if (oldBundle != null && oldBundle.containsKey("target_intent")) {
                    bundle.putParcelable("target_intent", oldBundle.getParcelable("target_intent"));
                }

                intent.putExtras(bundle);
                // The result comes back in onActivityResult as request 100.
                startActivityForResult(intent, 100);
            }
        }
        // Returns true for every item, so selections never fall through to the base class.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 settings, 128 album photos, 129 SendImageActivity, 106 forward, 123
        // favorites, 9123 and 7251 ImagePicker results, 130 contact card, 139 mention choice.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    int type = data.getIntExtra("chat_action_type", 0);
                    // Quitting the chat reports RESULT_OK to the screen that opened this one; a
                    // profile exit only closes.
                    if (type == ChatSettingActivity.ACTION_QUIT_CHAT) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (type == ChatSettingActivity.ACTION_PROFILE_EXIT) {
                        finish();
                    }
                }
                break;
            case 128: {
                if (resultCode == RESULT_OK) {
                    // Replaces any earlier selection; the unchecked cast relies on the album
                    // screen putting a list of Photo under "photo_list".
                    List<Photo> tempPhotos = (List) data.getSerializableExtra("photo_list");
                    selectedPhotos.clear();
                    selectedPhotos.addAll(tempPhotos);
                }
            }
            break;
            case 129: {
                if (resultCode == RESULT_OK) {
                    pendingImageUri = data.getData();
                }
            }
            break;
            case 106: {
                if (resultCode == RESULT_OK) {
                    // The forward target may be another chat; the message is added to this list
                    // only when the ids match, otherwise a toast confirms the send.
                    final String chatId = data.getStringExtra("other");
                    if (pendingMsg != null) {
                        // A message that parses as an image is re-sent by loading the picture
                        // again and building a new image message; any other kind is copied with
                        // buildMsgFromOldMsg using pendingMsgSource.
                        final ImageMsgSerializeData imageMsgSerializeData = msgManager.parseImageMsgSerializeData(pendingMsg);
                        if (imageMsgSerializeData != null) {
                            startProgressBar(R.string.forword);

                            // Glide loads the bitmap asynchronously; both callbacks close the
                            // progress bar, and a failure shows common_fail.
                            Glide.with(this)
                                    .load(imageMsgSerializeData.getPath())
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                            Msg msg = msgManager.buildMsgFromSendImage(resource, Db4oManager.getSession().userManager.loadMe(), chatId);
                                            sendMsgManager.sendCommonMsg(msg);
                                            chatManager.addNewMsg(msg);
                                            if (chatId.equals(chatTargetId)) {
                                                chatAdapter.addItem(msg);
                                                layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                                            } else {
                                                ToastUtils.showToast(MyApp.appContext, R.string.common_sent);
                                            }

                                            closeProgressBar();
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            closeProgressBar();
                                            ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
                                            super.onLoadFailed(e, errorDrawable);
                                        }
                                    });
                        } else {
                            Msg msg = msgManager.buildMsgFromOldMsg(pendingMsg, pendingMsgSource, Db4oManager.getSession().userManager.loadMe(), chatId);
                            sendMsgManager.sendMsg(msg);

                            if (chatId.equals(chatTargetId)) {
                                chatAdapter.addItem(msg);
                                layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                            } else {
                                ToastUtils.showToast(MyApp.appContext, R.string.common_sent);
                            }

                            chatManager.addNewMsg(msg);
                        }
                    }

                }
            }
            break;
            case 123: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The favorite is fetched by its internal db4o id and cast to Msg, then copied
                    // into this chat without a source value.
                    if (bundle.containsKey("id")) {
                        long id = bundle.getLong("id");
                        Msg from = (Msg) Db4oManager.getContainer().ext().getByID(id);

                        Msg msg = msgManager.buildMsgFromOldMsg(from, Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                        sendMsgManager.sendMsg(msg);
                        chatAdapter.addItem(msg);
                        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                        chatManager.addNewMsg(msg);
                    }
                }
            }
            break;
            case ImagePicker.REQUEST_CAMERA: {
                if (resultCode == RESULT_OK) {
                    // The camera result is parked and sent in onResume.
                    pendingImageUri = ImagePicker.getInstance().getResultUri(data);
                }
            }
            break;
            case ImagePicker.REQUEST_GALLERY: {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    // An image picked here goes first to SendImageActivity, whose result comes
                    // back as request 129.
                    intent.setData(ImagePicker.getInstance().getResultUri(data));
                    intent.setClass(this, SendImageActivity.class);
                    startActivityForResult(intent, 129);
                }
            }
            break;
            case 130: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle.containsKey("user_id")) {
                        int userId = bundle.getInt("user_id");

                        // Sending a contact card waits for the confirm dialog; the negative button
                        // only closes it.
                        final User targetUser = userManager.loadFirst(Integer.valueOf(userId));

                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.send_card_tip, Db4oManager.getSession().userManager.getUserShowName(targetUser)))
                                .setPositiveButton(R.string.common_send, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Msg msg = msgManager.buildMsgFromUserCard(targetUser.getId(), Db4oManager.getSession().userManager.getUserShowName(targetUser),
                                                targetUser.getIcon(), Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                                        sendMsgManager.sendCommonMsg(msg);
                                        chatAdapter.addItem(msg);
                                        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                                        chatManager.addNewMsg(msg);
                                    }
                                })
                                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                }
            }
            break;
            case 139: {
                if (resultCode == RESULT_OK) {
                    // A missing user_id defaults to 0; if no user loads, the early return also
                    // skips super.onActivityResult.
                    int userId = data.getIntExtra("user_id", 0);
                    User user = userManager.loadFirst(Integer.valueOf(userId));
                    if (user == null) {
                        return;
                    }

                    // Inserts a mention span with the display name that leaves out any memo, keyed
                    // by the user id as a string.
                    mChatInputPanel.insertMention(Db4oManager.getSession().userManager.getUserShowNameExcludeMemo(user), String.valueOf(user.getId()));
                }
            }
            break;

        }

        // Runs for every request code except the early return in case 139.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps ImagePicker state in the bundle so a result can still be resolved after the
        // activity is recreated.
        ImagePicker.getInstance().saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImagePicker.getInstance().restoreState(savedInstanceState);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // finish does not return here, so the MSG_REFRESH check below still runs for the same
        // intent.
        if ("com.gardelia.qiaoliantong.RESTART_ACTIVITY".equals(intent.getAction())) {
            finish();
        }

        String action = intent.getAction();

        if (action.equals("android.intent.action.MSG_REFRESH")) {
            if (chatAdapter != null) {
                // Empties the list, whose messages were cleared, and hides the unread bar, whose
                // counters no longer match it.
                chatAdapter.clearItems();
                mUnreadContainer.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void abstractRegister() {
        registerReceiver(new String[]{"android.intent.action.MSG_REFRESH"});
    }

    private void initManagers() {
        cacheMsgListManager = new CacheMsgListManager();
        userManager = new UserManager();
        chatManager = new ChatManager();
        msgManager = new MsgManager();
        sendMsgManager = new SendMsgManager();

        // A non-group chat missing from storage is built from the numeric id and saved, and the
        // object createOrUpdate returns replaces the local one.
        chat = chatManager.loadFirst(chatTargetId);
        if (chat == null) {
            if (!ChatManager.isGroupChat(chatTargetId)) {
                chat = chatManager.buildSingleChat(Integer.valueOf(chatTargetId));
                chat = chatManager.createOrUpdate(chat);
            }
        }

        // Resets the unread-bar and loading flags so each new screen starts from the stored unread
        // count.
        unreadBarInitialized = false;
        loadingOlder = false;
    }

    private void initChatList() {
        // A new empty draft lives only on this Chat object until saveDraft or another update saves
        // it; an existing draft restores its text and mention spans.
        if (chat.getDraft() == null) {
            chat.setDraft(new ChatDraft());
            LogUtils.info("save chat");
        } else {
            mChatInputPanel.setInputMessage(chat.getDraft().getText());
            mChatInputPanel.setMentionSpans(chat.getDraft().getMentionSpans());
        }
        refreshChatHeader(chatTargetId);

        voiceRecordDialog = new VoiceRecordDialog(this, R.style.voiceRecordDialogStyle);
        // When the dialog reports that recording timed out, stopRecord decides whether to send.
        voiceRecordDialog.setTimeoutListener(new VoiceRecordDialog.RecordTimeoutListener() {
            @Override
            public void onRecordTimeout() {
                stopRecord();
            }
        });

        chatAdapter = new ChatMsgAdapter(this, new VoicePlayCallback() {
            @Override
            public void onVoicePlay(String voicePath, ImageView voiceIcon, boolean isMe, boolean isAuto) {
                playVoice(voicePath, voiceIcon, isMe, isAuto);
            }
        });
        // The adapter is told whether this is an OA chat; initInputPanel and updateUnreadBar
        // branch on the same test.
        chatAdapter.setReadReceiptEnabled(ChatManager.isOaChat(chatTargetId));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvData.setLayoutManager(layoutManager);
        mRvData.setAdapter(chatAdapter);

        // use the cached list unless it holds fewer than 15 messages
        CacheMsgList cacheMsgList = cacheMsgListManager.load(chatTargetId);
        List<Msg> msgList = cacheMsgList.getMsgList();
        // Fewer than 15 cached messages triggers a fetch of the newest 15 from the store, which
        // also replaces the cached list; for example 8 cached give 15 fetched.
        if (msgList.size() == 0 || msgList.size() < 15) {
            msgList = msgManager.findOldMsgList(chatTargetId, Long.MAX_VALUE, Long.MAX_VALUE, 15);
            cacheMsgList.changeMsgList(msgList);
        }
        chatAdapter.setItems(msgList);
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        // The loaded count serves as the offset. With 3 unread and 15 items, remainCount becomes 3
        // - 15 = -12 and unreadPosition -3 + 15 = 12, the first of the last three rows.
        updateUnreadBar(chatAdapter.getItemCount());

        mRefreshLayout.setColorSchemeResources(R.color.refresh_progress);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadingOlder) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                long st;
                long ct;
                // The oldest loaded message's st and ct anchor the query for older messages; an
                // empty list uses 0 for both. Direction 1 asks for up to 30.
                if (chatAdapter.getItemCount() > 0) {
                    st = chatAdapter.getItem(0).getSt();
                    ct = chatAdapter.getItem(0).getCt();
                } else {
                    st = 0L;
                    ct = 0L;
                }
                loadMsgs(st, ct, 1);
            }
        });

        if (ChatManager.isOaChat(chatTargetId)) {
            // OA chats are read-only, so text input is turned off.
            mChatInputPanel.setInputEnabled(false);
        }
    }

    private void initInputPanel() {
        List<ChatInfo> items = new ArrayList<>();
        // setIconRes holds the drawable id, and handleFunctionItem dispatches on the label text, so
        // labels must match the string resources it compares.
        ChatInfo chatInfoPhoto = new ChatInfo();
        chatInfoPhoto.setIconRes(R.drawable.chat_input_picture2);
        chatInfoPhoto.setLabel(getString(R.string.chat_picture));
        items.add(chatInfoPhoto);

        ChatInfo chatInfoCamera = new ChatInfo();
        chatInfoCamera.setIconRes(R.drawable.chat_input_camera2);
        chatInfoCamera.setLabel(getString(R.string.chat_taking_pictures));
        items.add(chatInfoCamera);

        ChatInfo chatInfoFav = new ChatInfo();
        chatInfoFav.setIconRes(R.drawable.chat_input_favorite2);
        chatInfoFav.setLabel(getString(R.string.chat_collection));
        items.add(chatInfoFav);

        // Contact cards are not offered in OA chats.
        if (!ChatManager.isOaChat(chatTargetId)) {
            ChatInfo chatInfoCard = new ChatInfo();
            chatInfoCard.setIconRes(R.drawable.chat_input_vcard);
            chatInfoCard.setLabel(getString(R.string.chat_personal_card));
            items.add(chatInfoCard);
        }

        if (ChatManager.isGroupChat(chatTargetId)) {
            mChatInputPanel.setEnableEmotion(true);
            // In group chats a long press on a sender inserts a mention for that user; the extra
            // true flag is passed to insertMention here only.
            chatAdapter.setUserLongClickListener(new ChatMsgAdapter.UserLongClickListener() {
                @Override
                public void onUserLongClick(User user) {
                    mChatInputPanel.insertMention(Db4oManager.getSession().userManager.getUserShowNameExcludeMemo(user), String.valueOf(user.getId()), true);
                }
            });
        }

        mChatInputPanel.setFunctionItems(items);
        mChatInputPanel.setOnSendMessageListener(new ChatInputPanel.OnSendMessageListener() {
            @Override
            public void onSendMessage(String msgContent, List<MentionTarget> mentionList) {
                // The input is cleared before the message is built; mentions go into the message
                // only for group chats, and empty text sends nothing.
                mChatInputPanel.setInputMessage("");

                for (MentionTarget mentionTarget : mentionList) {
                    LogUtils.debug("mentionInfo " + mentionTarget.getKey() + "   " + mentionTarget.getName());
                }
                if (!StringUtils.isEmpty(msgContent)) {
                    Msg msg = null;
                    if (!ChatManager.isGroupChat(chatTargetId)) {
                        msg = msgManager.buildMsgFromSendText(msgContent, Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                    } else {
                        msg = msgManager.buildMsgFromSendText(msgContent, mentionList, Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                    }

                    sendMsg(msg);
                }
            }
        });

        mChatInputPanel.setOnRecordVoiceListener(new ChatInputPanel.OnRecordVoiceListener() {
            @Override
            public void onRecordStart() {
                startRecord();
            }

            @Override
            public void onRecordEnd() {
                stopRecord();
            }

            @Override
            public void onRecordMove() {
                // Cancel state 0 means the message will be sent on release, 1 means it will be
                // dropped; stopRecord checks for 0.
                voiceRecordDialog.setCancelState(0);
            }

            @Override
            public void onRecordCancel() {
                voiceRecordDialog.setCancelState(1);
            }
        });

        mChatInputPanel.setOnFunctionInfoItemClickListener(new ChatInputPanel.OnFunctionItemClickListener() {
            @Override
            public void onFunctionItemClick(ChatInfo chatInfo) {
                handleFunctionItem(chatInfo);
            }
        });

        mChatInputPanel.setOnSoftKeyboardStatusChangedListener(new OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isVisible, int keyboardHeight) {
                if (isVisible) {
                    // Posted so the scroll runs after the list has been resized for the keyboard,
                    // keeping the last message visible.
                    mChatInputPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
                                layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                            }

                        }
                    });
                }
            }
        });

        mChatInputPanel.setOnMotionListener(new ChatInputPanel.OnMotionListener() {
            @Override
            public void onMentionTriggered() {
                // Typing the mention trigger opens the member chooser for this chat; the choice
                // comes back as request 139.
                Intent intent = new Intent(ChatActivity.this, ChooseGroupChatMemberActivity.class);
                intent.putExtra("id", chatTargetId);
                startActivityForResult(intent, 139);
            }
        });
    }

    /**
     * Labels are compared with the localized strings from initInputPanel; an unmatched label does
     * nothing.
     */
    private void handleFunctionItem(ChatInfo chatInfo) {
        String action = chatInfo.getLabel();
        if (action.equals(getString(R.string.chat_taking_pictures))) {
            ImagePicker.getInstance().takePhotoWithPermission(this);
        } else if (action.equals(getString(R.string.chat_picture))) {
            Intent intent = new Intent(ChatActivity.this, ChoosePhotoFromAlbumActivity.class);
            Bundle bundle = new Bundle();
            // The album screen is limited to 9 photos.
            bundle.putInt("limitPhtoCount", 9);
            intent.putExtras(bundle);
            startActivityForResult(intent, 128);
        } else if (action.equals(getString(R.string.chat_collection))) {
            Intent intent = new Intent(this, MyFavoriteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 123);
        } else if (action.equals(getString(R.string.chat_personal_card))) {
            Intent intent = new Intent(this, ChooseContactsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 130);
        }
    }

    private void initListeners() {
        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, updateUnreadBar(0) re-checks visibility without moving the
                // counters, so the bar hides once the first unread row is in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateUnreadBar(0);
                }
            }
        });

        mUnreadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bar loads the remaining unread messages or scrolls to the first one.
                loadUnreadMsgs();
            }
        });

    }

    @OnTouch(R.id.chatListMask)
    protected boolean chatListMaskTouch() {
        // Touching the mask over the list closes the panel's open state; returning false lets the
        // touch continue to the list.
        mChatInputPanel.handleBackPress();
        return false;
    }

    public void refreshChatHeader(String other) {
        // Events for other chats are ignored, so only this chat's header is refreshed.
        if (!chatTargetId.equals(other)) {
            return;
        }

        boolean notMember = isNotMember();


        if ("90000".equals(chatTargetId)) {
            mChatInputPanel.hideInputPanel();
        }

        String title = buildTitle();
        setCenterTitle(title, true);
        if (settingMenuItem != null) {
            // A group member who has left loses the setting action, and icon 0 clears the icon.
            settingMenuItem.setEnabled(!notMember);

            int iconRes = 0;
            if (!notMember) {
                iconRes = ChatManager.isGroupChat(chatTargetId) ? R.drawable.group_user : R.drawable.user_setting_icon;
            }
            settingMenuItem.setIcon(iconRes);
        }
    }

    private boolean isNotMember() {
        // Only group chats can report non-membership; single chats always count as members.
        if (ChatManager.isGroupChat(chatTargetId)) {
            int meUid = Db4oManager.getSession().userManager.getMeUid();
            boolean hasMember = ChatManager.hasMember(chat, meUid);
            return !hasMember;
        }
        return false;
    }

    private String buildTitle() {
        String title = null;
        if (ChatManager.isGroupChat(chatTargetId)) {
            title = chat.getName();
            if (StringUtils.isEmpty(title)) {
                title = getString(R.string.common_group_chat);
            }
            int count = 0;
            if (chat.getMember() != null) {
                count = chat.getMember().length;
            }
            // Group titles show the name, or the default group label, with the member count, such
            // as "Team(5)".
            title = String.format("%s(%d)", title, count);
        } else {
            // A single chat's title is the display name of the last entry in the member array, so
            // the array must not be empty.
            title = Db4oManager.getSession().userManager.getUserShowName(chat.getMember()[chat.getMember().length - 1]);
        }

        return title;
    }

    private void updateRecordDialog(int state) {
        // Only state 0 does anything; startRecord passes 1, and beginRecording shows the dialog
        // itself.
        if (state == 0) {//dismiss
            voiceRecordDialog.dismiss();
        }
    }

    private void startRecord() {
        updateRecordDialog(1);
        beginRecording();
    }



    private void beginRecording() {
        // The voice file goes in the temp dir, named by the current time in milliseconds.
        String voicePath = new File(StorageDirs.getTempDir(), String
                .valueOf(System.currentTimeMillis())).getAbsolutePath();
        try {
            // If startRecord returns false or throws, the toast appears and the dialog is never
            // shown.
            if (!AudioLevelMonitor.getInstance().startRecord(voicePath)) {
                ToastUtils.showToast(MyApp.appContext, R.string.record_fail);
                return;
            }
        } catch (Exception e) {
            ToastUtils.showToast(MyApp.appContext, R.string.record_fail);
            return;
        }
        voiceRecordDialog.show();
    }

    private void stopRecord() {
        updateRecordDialog(0);

        try {
            // Recordings of 1000 ms or less only show the hold-to-record hint; longer ones are
            // sent only if the gesture ended in cancel state 0 and stopping succeeded.
            if (AudioLevelMonitor.getInstance().isRecording()) {
                boolean stopped = AudioLevelMonitor.getInstance().stopRecord();
                if (AudioDurationUtils.getAudioDuration(AudioLevelMonitor.getInstance().getFilePath()) <= 1000) {
                    ToastUtils.showToast(MyApp.appContext, R.string.hold_to_record);
                } else if (voiceRecordDialog.getCancelState() == 0 && stopped) {
                    voiceRecordDialog.dismiss();

                    // The voice message is built on a background thread from the monitor's file
                    // path, then sent on the main thread in onPostExecute.
                    new AsyncTask<Void, Void, Msg>() {

                        @Override
                        protected Msg doInBackground(Void... params) {
                            return buildVoiceMsg(params);
                        }

                        @Override
                        protected void onPostExecute(Msg result) {
                            sendMsg(result);
                        }

                        protected Msg buildVoiceMsg(Void... params) {
                            return msgManager.buildMsgFromVoiceFile(AudioLevelMonitor.getInstance().getFilePath(), Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                        }

                        protected void sendMsg(Msg msg) {
                            ChatActivity.this.sendMsg(msg);
                        }
                    }.execute();
                }
            }

        } catch (Exception e) {
            ToastUtils.showToast(MyApp.appContext, R.string.record_fail);
        }
    }

    private void playVoice(final String voicePath, final ImageView voiceIcon, final boolean isRight, final boolean isManual) {
        // The player is created lazily here and set to null by releasePlayer in onPause, so the
        // next tap makes a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        MediaPlayer mediaPlayer = this.mediaPlayer;

        // Listeners are set again on every call so the completion handler captures this clip's
        // path and flags. Finishing an incoming clip that did not come from a manual tap chains to
        // the next unread voice.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                resetVoiceIcons();
                if (!isManual) {
                    if (!isRight) {
                        playVoiceMsg(voicePath);
                    }
                }
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {

            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {


            }
        });

        // A tap while anything is playing only stops it and resets the icons; the requested clip
        // is not started, so a second tap is needed.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            resetVoiceIcons();
            return;
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voicePath);
            // prepare is synchronous; on failure a toast is shown and nothing is added to
            // playingVoices.
            mediaPlayer.prepare(); // 准备
        } catch (Exception e) {
            ToastUtils.showToast(this, "Player prepare failed");
            return;
        }

        // The icon is recorded before playback so the completion handler or a stop can restore it.
        playingVoices.add(new PlayingVoice(voiceIcon, isRight));

        mediaPlayer.start();
        voiceIcon.setImageResource(isRight ?
                R.drawable.chatto_voice_play_anim :
                R.drawable.chatfrom_voice_play_anim);
        // Assumes both play drawables are frame animations; the cast would fail otherwise.
        AnimationDrawable anim = (AnimationDrawable) voiceIcon
                .getDrawable();
        anim.start();
    }

    private void resetVoiceIcons() {
        // Every recorded icon gets its side's idle drawable, then the list is emptied so the next
        // play starts fresh.
        for (PlayingVoice playingVoice : playingVoices) {
            playingVoice.voiceIcon.setImageResource(playingVoice.isRight ?
                    R.drawable.sound_right_normal
                    : R.drawable.sound_left_normal);
        }
        playingVoices.clear();
    }

    private void playVoiceMsg(String voicePath) {
        synchronized (chatAdapter) {
            // Asks the adapter for the next unread voice after the clip that just ended; the chain
            // stops when there is none or its row is off screen.
            VoiceMsgRef nextVoiceMsg = chatAdapter.findUnreadVoiceMsg(voicePath);
            if (nextVoiceMsg == null) {
                return;
            }

            View itemView = layoutManager.findViewByPosition(nextVoiceMsg.position);
            if (itemView == null) {
                return;
            }

            ImageView unreadDot = itemView.findViewById(R.id.voiceUnreadIv);
            unreadDot.setVisibility(View.GONE);

            // The unread dot is hidden and the message marked read and saved before playing, so
            // the same clip is not picked again.
            nextVoiceMsg.msg.setIsRead(true);
            msgManager.update(nextVoiceMsg.msg);

            ImageView voiceIcon = itemView.findViewById(R.id.chatFromVoicePlayTip);
            // Played as an incoming, non-manual clip so its own completion keeps the chain going.
            playVoice(nextVoiceMsg.voicePath, voiceIcon, false, false);
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                // stop throws IllegalStateException if recording never started; it is logged and
                // the recorder is still reset and released.
                recorder.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(e.getMessage(), e);
            }

            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // Stops only a playing player, since stop is not valid in every state, then resets and
            // releases it and clears the field.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private void loadNewerMessages() {
        // The newest loaded message anchors the query, or 0 when the list is empty; direction 0
        // sets no limit.
        long st = chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getItem(chatAdapter.getItemCount() - 1).getSt();
        long ct = chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getItem(chatAdapter.getItemCount() - 1).getCt();
        loadMsgs(st, ct, 0);

    }

    private void loadMsgs(final long st, final long ct, final int direction) {
        new AsyncTask<Void, Void, List<Msg>>() {

            @Override
            protected List<Msg> doInBackground(Void... params) {
                return queryMsgs(params);
            }

            @Override
            protected void onPostExecute(List<Msg> result) {
                showMsgs(result);
            }

            protected List<Msg> queryMsgs(Void... params) {
                // Direction 0 fetches everything newer than the anchor; direction 1 fetches up to
                // 30 older ones.
                List<Msg> msgList = direction == 0 ? msgManager.findNewMsgList(chatTargetId, st, ct, null) :
                        msgManager.findOldMsgList(chatTargetId, st, ct, 30);
                return msgList;
            }

            protected void showMsgs(List<Msg> msgList) {
                if (msgList.size() > 0) {
                    // An empty adapter just takes the list and scrolls to the bottom, whichever
                    // direction was asked for.
                    if (chatAdapter.getItemCount() == 0) {
                        chatAdapter.setItems(msgList);
                        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                    } else {
                        if (direction == 0) {//new
                            chatAdapter.addItems(msgList);
                            mRefreshLayout.setRefreshing(false);
                            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                        } else {//old
                            // Older messages go on top, and the view is pinned to the last
                            // inserted row so it stays put. With 30 inserted it scrolls to index
                            // 29.
                            chatAdapter.insertItems(0, msgList);
                            if (msgList.size() > 0) {
                                int index = Math.min(msgList.size() - 1, chatAdapter.getItemCount() - 1);
                                layoutManager.scrollToPositionWithOffset(index, 0);
                            }

                            // Shifts the unread counters by the inserted count; with
                            // unreadPosition -5 and 30 loaded it becomes 25, and remainCount 5
                            // becomes -25.
                            updateUnreadBar(msgList.size());
                        }
                    }

                } else {
                    // Nothing came back, so the current rows are only redrawn.
                    chatAdapter.notifyDataSetChanged();
                }
                // An older-message load always stops the refresh spinner and shows a toast when
                // history is exhausted.
                if (direction == 1) {
                    mRefreshLayout.setRefreshing(false);
                    if (msgList.size() == 0) {
                        ToastUtils.showToast(MyApp.appContext, getString(R.string.chat_no_news_history));
                    }
                }
            }
        }.execute();
    }

    private void saveDraft() {
        if (chat == null) {
            LogUtils.info("error , chat is null");
            return;
        }

        String text = mChatInputPanel.getInputMessage().toString();

        // Blank text counts as no draft and is stored as null, which also clears the saved mention
        // spans.
        if (StringUtils.isBlank(text)) {
            text = null;
        }

        // The chat is saved only when the draft text changed, so leaving without editing writes
        // nothing.
        if (!StringUtils.isEqual(text, chat.getDraft().getText())) {
            ChatDraft draft = chat.getDraft();

            draft.setText(text);
            if (text == null) {
                draft.setMentionSpans(null);
            } else {
                draft.setMentionSpans(mChatInputPanel.getMentionSpanInfoListAsJson());
            }
            draft.setCt(System.currentTimeMillis());

            // A draft moves the chat's lastReceiveTime to the draft time; clearing it returns the
            // time to the last message's ct, or the draft time when there is no message.
            if (text == null) {
                if (chat.getLastMsg() != null) {
                    chat.setLastReceiveTime(chat.getLastMsg().getCt());
                } else {
                    chat.setLastReceiveTime(draft.getCt());
                }
            } else {
                chat.setLastReceiveTime(draft.getCt());
            }

            if (!ChatManager.isGroupChat(chatTargetId)) {
                // Saving a draft reopens a closed single chat; group chats keep their closed flag.
                chat.setIsClosed(false);
            }

            chatManager.update(chat);   // 保存draft
        }
    }

    private void addAndSendMsg(Msg msg, boolean isPlay) {
        // The message is recorded in the chat first, shown, then handed to sendCommonMsg, and the
        // list scrolls to it only when isPlay is true.
        chatManager.addNewMsg(msg);
        if (isPlay) {
            chatAdapter.addItem(msg);
        }

        sendMsgManager.sendCommonMsg(msg);

        if (isPlay) {
            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private void sendMsg(Msg msg) {
        addAndSendMsg(msg, true);
    }

    private void sendFileMsg(final String path) {
        new AsyncTask<String, Void, Msg>() {

            @Override
            protected Msg doInBackground(String... params) {
                return buildFileMsg(params);
            }

            @Override
            protected void onPostExecute(Msg result) {
                showFileMsg(result);
            }

            // The file message is built off the main thread; any exception is logged and gives
            // null, which shows send_fail.
            protected Msg buildFileMsg(final String... params) {
                File file = new File(params[0]);
                try {
                    Msg msg = msgManager.buildMsgFromFile(file, 5, false, Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                    return msg;
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                    return null;
                }
            }

            protected void showFileMsg(Msg msg) {
                if (msg != null) {
                    chatManager.addNewMsg(msg);
                    // File messages are handed to UploadMsgFileManager rather than sendCommonMsg,
                    // after being added to the chat and list.
                    UploadMsgFileManager.getInstance().addUploadMsg(msg);
                    chatAdapter.addItem(msg);
                    layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                } else {
                    ToastUtils.showToast(MyApp.appContext, R.string.send_fail);
                }
            }
        }.execute(path);
    }

    private void sendFileFromUri(final Uri uri) {
        new AsyncTask<Uri, Void, Msg>() {

            @Override
            protected Msg doInBackground(Uri... params) {
                return buildUriMsg(params);
            }

            @Override
            protected void onPostExecute(Msg result) {
                showUriMsg(result);
            }

            protected Msg buildUriMsg(final Uri... params) {
                // The content URI is resolved to a file on the background thread, then built
                // exactly like sendFileMsg.
                File file = ImageFileUtils.getFileFromUri(getContentResolver(), params[0]);
                try {
                    Msg msg = msgManager.buildMsgFromFile(file, 5, false, Db4oManager.getSession().userManager.loadMe(), chatTargetId);
                    return msg;
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                    return null;
                }
            }

            protected void showUriMsg(Msg msg) {
                if (msg != null) {
                    chatManager.addNewMsg(msg);
                    UploadMsgFileManager.getInstance().addUploadMsg(msg);
                    chatAdapter.addItem(msg);
                    layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                } else {
                    ToastUtils.showToast(MyApp.appContext, R.string.send_fail);
                }
            }
        }.execute(uri);
    }

    @Override
    public void onEventMainThread(MsgHolder msgHolder) {
        super.onEventMainThread(msgHolder);

        Msg msg = msgHolder.getMsg();
        // Messages for other chats are ignored; one for this chat is being read now, so the unread
        // flags are cleared and saved before it is shown.
        if (!msg.getChatId().equals(chatTargetId)) {
            return;
        }

        chat.setUnread(0);
        chat.setIsMarkUnread(false);
        chat.setIsMention(false);
        chatManager.update(chat);

        chatAdapter.addItem(msg);
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    public void onEventMainThread(LabelPair labelPair) {
        // The event's name is used as the chat id, so only a matching chat refreshes its header.
        refreshChatHeader(labelPair.name);
    }

    public void onEventMainThread(KeyValuePair keyValuePair) {
        refreshChatHeader(keyValuePair.key);
    }

    public void onEventMainThread(TitleHolder titleHolder) {
        // A renamed group: the event's title is the chat id.
        refreshChatHeader(titleHolder.title);
    }

    public void onEventMainThread(MsgWrapper msgWrapper) {
        // Redraws all rows when a message of this chat changes.
        if (!msgWrapper.getMsg().getChatId().equals(chatTargetId)) {
            return;
        }

        chatAdapter.notifyDataSetChanged();
    }

    private void updateUnreadBar(int heightOffset) {
        // After the first run, calls do nothing once the bar is hidden; otherwise both counters
        // move by the offset.
        if (unreadBarInitialized) {
            if (mUnreadContainer.getVisibility() == View.GONE) {
                return;
            }

            remainCount -= heightOffset;
            unreadPosition += heightOffset;
        } else {
            // The first run reads the stored unread count, sets the bar text and starts the
            // counters. With 20 unread and 15 loaded, remainCount is 5 and unreadPosition -5.
            unreadCount = chat.getUnread();
            mUnreadCountTv.setText(unreadCount + getString(R.string.chat_new_message));
            remainCount = unreadCount;
            unreadPosition = unreadCount * -1;

            remainCount -= heightOffset;
            unreadPosition += heightOffset;
        }

        // The visibility check is posted so it runs after layout; OA chats and chats without
        // unread messages keep the bar hidden.
        if (unreadCount > 0 && !ChatManager.isOaChat(chatTargetId)) {
            mRvData.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(String.format("unread info>> layoutFirstPos:%d  adapterCount:%d  unreadPos:%d  remainCount:%d",
                            layoutManager.findFirstVisibleItemPosition(),
                            chatAdapter.getItemCount(),
                            unreadPosition,
                            remainCount));
                    if (!unreadBarInitialized) {
                        // First check: the bar shows when the first unread row sits above the
                        // first visible row or is not loaded yet, because fewer items than unread
                        // are loaded.
                        if (layoutManager.findFirstVisibleItemPosition() > unreadPosition || chatAdapter.getItemCount() < unreadCount) {
                            mUnreadContainer.setVisibility(View.VISIBLE);
                        }
                        unreadBarInitialized = true;
                    } else {
                        // Later checks hide the bar once the first unread position is at or below
                        // the first visible row, which means it has come into view.
                        if (unreadPosition >= layoutManager.findFirstVisibleItemPosition()) {
                            mUnreadContainer.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            mUnreadContainer.setVisibility(View.GONE);
        }
    }

    private void loadUnreadMsgs() {
        // Ignored while a fetch or pull-to-refresh is running, so older messages are never
        // inserted twice.
        if (loadingOlder || mRefreshLayout.isRefreshing()) {
            return;
        }

        loadingOlder = true;
        if (remainCount > 0) {
            // Fetches exactly remainCount messages older than the oldest loaded one; after they
            // are inserted at the top, the first unread message is row 0.
            final long st = chatAdapter.getItemCount() > 0 ? chatAdapter.getItem(0).getSt() : 0;
            final long ct = chatAdapter.getItemCount() > 0 ? chatAdapter.getItem(0).getCt() : 0;
            new AsyncTask<Void, Void, List<Msg>>() {

                @Override
                protected List<Msg> doInBackground(Void... params) {
                    return queryOldMsgs(params);
                }

                @Override
                protected void onPostExecute(List<Msg> result) {
                    showOldMsgs(result);
                }

                protected List<Msg> queryOldMsgs(Void... params) {
                    return msgManager.findOldMsgList(chatTargetId, st, ct, remainCount);
                }

                protected void showOldMsgs(List<Msg> msgList) {
                    chatAdapter.insertItems(0, msgList);

                    scrollToPos(0);

                    // Counters are reset for the new top; the posted check hides the bar only if
                    // row 0 is already visible, otherwise the idle-scroll check hides it later.
                    unreadPosition = 0;
                    remainCount = 0;
                    updateUnreadBar(0);

                    loadingOlder = false;
                }
            }.execute();
        } else {
            // Every unread message is already loaded, so the list scrolls to the first one; a
            // negative position means nothing to scroll to.
            if (unreadPosition >= 0) {
                scrollToPos(unreadPosition);
            }

            loadingOlder = false;
        }
    }

    private void scrollToPos(int pos) {
        int countAfter = 40;
        // Targets more than 40 rows away are first jumped to 40 rows below, so the smooth scroll
        // covers at most 40 rows. From first visible 100 to 0 it jumps to 40, then glides.
        if (layoutManager.findFirstVisibleItemPosition() - pos > countAfter) {
            layoutManager.scrollToPositionWithOffset(pos + countAfter, 0);
        }
        layoutManager.smoothScrollToPosition(mRvData, null, pos);
    }

    public void onEventMainThread(CloseMarker closeMarker) {
        // Any CloseMarker event redraws every row, whichever chat it concerns.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        Bundle bundle = getIntent().getExtras();
        // When the launcher supplied target_intent, that screen is started before this one
        // finishes, on every path that calls finish.
        if (bundle != null && bundle.containsKey("target_intent")) {
            startActivity((Intent) bundle.getParcelable("target_intent"));
        }

        super.finish();
    }
}
