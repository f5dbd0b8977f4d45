/*
 * Lists the user's saved favorite messages from `FavoriteManager` and reacts to taps by message
 * type. The screen works in one of two modes. In mode 1 it is a picker: type-9 messages are
 * hidden, a tap asks for confirmation and finishes with the message's database ID as result, and
 * long presses are ignored. Otherwise a tap opens a viewer, player or profile chosen by type, and
 * a long press offers forward or delete. Forwarding stores the message in `pendingForwardMsg`,
 * opens `ChooseRecentChatActivity` with request code 106, and sends a copy when that screen
 * returns OK. A local "REFRESH" broadcast deletes or inserts single items while the screen is
 * open.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.entity.CardMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.VoiceMsgSerializeData;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.activity.BaseSrlRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ImageFileViewerActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.me.adapter.MyFavoriteAdapter;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.ui.org.activity.OrganizationHomeActivity;
import com.gardelia.qiaoliantong.utils.AudioPlayer;
import com.gardelia.nuts.util.NumberUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyFavoriteActivity extends BaseSrlRetryLoadNetDataActivity<List<Msg>> implements FilterableRecyclerAdapter.OnItemClickListener,
        FilterableRecyclerAdapter.OnItemLongClickListener<Msg> {

    /**
     * Created in `initContent`; every list change goes through it.
     */
    private MyFavoriteAdapter adapter;
    private MsgManager msgManager = new MsgManager();
    private UserManager userManager = new UserManager();
    private SendMsgManager sendMsgManager = new SendMsgManager();
    private ChatManager chatManager = new ChatManager();

    /**
     * Set when the user picks forward in the long-press menu and read in `onForwardResult` once
     * the chat chooser returns.
     */
    private Msg pendingForwardMsg;

    private RefreshBroadCast refreshReceiver;

    /**
     * Stays 0 when the intent has no extras; 1 turns on picker behaviour in loading, tap and
     * long-press handling.
     */
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode");
        }

        initView();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean enableSwipeBack() {
        return true;
    }

    @Override
    public void initContent() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyFavoriteAdapter();
        getRecyclerView().setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

    }

    void initView() {
        setCenterTitle(R.string.my_favorite, true);
        // Empty layout shown by `onDataLoaded` and `removeItem` when no favorites remain.
        getLoadingLayout().setEmptyView(R.layout.qlt_view_empty_favorite);

        //注册广播: only this app's own broadcasts reach it
        refreshReceiver = new RefreshBroadCast();
        IntentFilter filter = new IntentFilter("android.intent.action.REFRESH");
        // Registered only with the local broadcast manager, so only broadcasts sent through it
        // within this app reach the receiver; it is unregistered in `onDestroy`.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any favorite voice clip when the screen loses focus so playback doesn't continue
        // in the background.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 106 is the request code used when launching the chat chooser in `onItemLongClick`; other
        // results go straight to the superclass.
        if (requestCode == 106) { //forward
            onForwardResult(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void onForwardResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // The chooser returns the chosen chat's id in the "other" extra; it becomes the
            // recipient of the rebuilt message.
            String id = data.getStringExtra("other");

            // A cancelled chooser, or one with no pending message, sends nothing and shows no
            // toast.
            if (pendingForwardMsg != null) {
                //新的msg
                Msg msg = msgManager.buildMsgFromOldMsg(pendingForwardMsg, Db4oManager.getSession().userManager.loadMe(), id);
                //向服务器发送消息
                sendMsgManager.sendMsg(msg);
                //更新当前消息列表
                chatManager.addNewMsg(msg);

                // Shown once the send is handed to `sendMsgManager`, without waiting for a server
                // reply.
                ToastUtils.showToast(this, R.string.common_sent);
            }
        }
    }

    @Override
    public Observable<List<Msg>> getLoadObservable() {
        // The list is read from storage immediately when this method is called, and the observable
        // only re-emits it.
        List<Msg> msgList = new FavoriteManager().loadAllMsg();

        // Picker mode drops type-9 messages, e.g. stored types [1, 9, 3] load as [1, 3]; the same
        // type gets the delete-only menu in `onItemLongClick`.
        if (mode == 1) {
            List<Msg> newMsgList = new ArrayList<>();
            for (Msg msg : msgList) {
                if (msg.getType() != 9) {
                    newMsgList.add(msg);
                }
            }
            return Observable.just(newMsgList);
        } else {
            return Observable.just(msgList);
        }
    }

    @Override
    public Observable<List<Msg>> getRefreshObservable() {
        // Refresh is disabled by `isRefreshEnabled`, so this single null emission is a placeholder
        // value.
        return Observable.just(null);
    }

    @Override
    public void onDataLoaded(List<Msg> data) {
        adapter.setItems(data);

        // The adapter gets the list even when it is empty, and the empty layout is shown on top.
        if (ValidationUtils.isEmptyList(data)) {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        Msg msg = adapter.getItem(position);

        if (mode == 1) {
            // The object store's internal ID of the stored message is what the caller receives
            // under "id", as a long, once the user confirms.
            final long id = Db4oManager.getContainer().ext().getID(msg);
            new AlertDialog.Builder(this).setTitle(R.string.send_favorite_tip_title).setPositiveButton(R.string.common_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            setResult(RESULT_OK, intent);
                            MyFavoriteActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();

        } else {
            openFavoriteItem(view, msg);
        }
    }

    /**
     * 打开收藏项
     */
    private void openFavoriteItem(View view, Msg msg) {
        // Type codes pick the action; any code not listed falls to the default and the tap does
        // nothing.
        switch (msg.getType()) {

            case 5:
                CardMsgSerializeData cardMsgSerializeData = msgManager.parseCardMsgSerializeData(msg);

                // A card message opens the profile of the user it names; an unknown user, or a
                // category other than 0 or 1, opens nothing.
                User user = userManager.loadFirst(cardMsgSerializeData.getUid());
                if (user == null) {
                    break;
                }
                if (user.getCat() == 0) {

                    startActivityWithIntExtra("user_id", user.getId(),
                            new UserProfileActivity());
                } else if (user.getCat() == 1) {
                    startActivityWithIntExtra("user_id", user.getId(),
                            new OaUserProfileActivity());
                }
                break;

            case 8:

                // File messages whose file type is 5 open in the image viewer; every other file
                // type opens the file preview.
                if (msgManager.parseFileMsgSerializeData(msg).getFileType() != 5) {
                    startActivityWithStringExtra("msgID", msg.getId(),
                            new FavoriteFilePreviewActivity());
                } else {
                    startActivityWithStringExtra("msgID", msg.getId(),
                            new ImageFileViewerActivity());
                }

                break;

            case 3:
                AudioPlayer audioPlayer = AudioPlayer.getInstance();
                ImageView voiceIv = view.findViewById(R.id.voiceIv);
                VoiceMsgSerializeData voiceMsgSerializeData = msgManager.parseVoiceMsgSerializeData(msg);

                // Tapping works as a toggle: if a clip is playing it stops and its icon resets,
                // and if that clip is this item's, the method stops there. Otherwise this item's
                // clip starts.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    voiceIv.setImageResource(R.drawable.my_fav_voice3);
                    String path = audioPlayer.getCurrentPath();
                    if (path.equals(voiceMsgSerializeData.getPath())) {
                        break;
                    }
                }

                audioPlayer.play(voiceMsgSerializeData.getPath(), false, voiceIv);
                voiceIv.setImageResource(R.drawable.my_favorite_voice_play_anim);
                // The cast holds only while `my_favorite_voice_play_anim` is an animation
                // drawable; the animation must be started by hand after it is set.
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceIv.getDrawable();
                animationDrawable.start();

                break;

            case 7:

                NewsMsgSerializeData newsMsgSer = msgManager.parseFirstNews(msg);
                if (newsMsgSer == null) {
                    break;
                }

                //当为新版首页时
                if (newsMsgSer.isNewHome()) {
                    // New-home news opens an organization home; its user id comes from the `oa`
                    // field, or from the URL when `oa` is 0 (see `parseUserId`).
                    startActivityWithIntExtra("user_id", parseUserId(newsMsgSer.getOa(), newsMsgSer.getUrl()),
                            new OrganizationHomeActivity());
                } else if (newsMsgSer.isNormalNews()) {
                    Intent intent = new Intent(MyFavoriteActivity.this, GeneralWebActivity.class);
                    intent.putExtra("id", newsMsgSer.getNid());
                    intent.putExtra("url", newsMsgSer.getUrl());
                    startActivity(intent);
                } else if (newsMsgSer.isAtlas()) {
                    // Atlas news is opened through an implicit intent with this action string, so
                    // any matching activity can handle it.
                    Intent intent = new Intent("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS");
                    intent.putExtra("id", newsMsgSer.getNid());
                    startActivity(intent);
                }

                break;

            case 9:
                NewsMsgSerializeData news = msgManager.parseFirstNews(msg);
                if (news == null) {
                    break;
                }
                Intent intent = new Intent(MyFavoriteActivity.this, ActivitiesDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The activity details screen reads its id under "actId", not "id".
                bundle.putString("actId", news.getNid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 1:
                // For text messages the serialized data is passed on as the text to display.
                startActivityWithStringExtra("text", msg.getSerializeData(),
                        new ViewTextFavoriteActivity());
                break;

            case 2:
                startActivityWithStringExtra("msgID", msg.getId(),
                        new ImageFileViewerActivity());
                break;

            default:
                break;
        }
    }

    /**
     * 解析urlId
     */
    private int parseUserId(int oaUserId, String url) {
        // A nonzero `oaUserId`, or a null URL, returns `oaUserId` as given. Otherwise the id is
        // the text after "/m/user/", cut before any "?code=". For example, ".../m/user/42?code=x"
        // gives "42", so the result is 42. A URL without "/m/user/" leaves the id text empty, and
        // `parseIntOrDefault` then falls back to `oaUserId`, which is 0.
        if ((oaUserId == 0) && (url != null)) {
            String idString = "";
            if (url.contains("/m/user/")) {
                if (url.contains("?code=")) {
                    String[] strs1 = url.split("\\?code=");
                    String[] strs2 = strs1[0].split("/m/user/");
                    idString = strs2[1];
                } else {
                    String[] strs = url.split("/m/user/");
                    idString = strs[1];
                }
            }

            return NumberUtils.parseIntOrDefault(idString, oaUserId);
        }

        return oaUserId;
    }

    private void startActivityWithStringExtra(String key, String value, BaseActivity baseActivity) {
        // The activity instance passed in serves only to name the class of the explicit intent.
        Intent intent = new Intent(this, baseActivity.getClass());
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startActivityWithIntExtra(String key, int value, BaseActivity baseActivity) {
        Intent intent = new Intent(this, baseActivity.getClass());
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, final Msg msg) {
        //choose mode
        if (mode == 1) {
            // In picker mode the long press is left unconsumed and no menu opens.
            return false;
        }

        final String[] items;

        // Type-9 messages cannot be forwarded, so their menu holds only delete.
        if (msg.getType() == 9) {
            items = new String[]{getString(R.string.common_delete)};
        } else {
            items = new String[]{getString(R.string.retweet), getString(R.string.common_delete)};
        }

        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index maps to an action: with one item, index 0 is delete;
                        // with two, index 0 forwards and index 1 deletes.
                        if (items.length == 1 || which == 1) {
                            confirmDelete(msg);
                        } else {
                            pendingForwardMsg = msg;

                            startActivityForResult(new Intent(MyFavoriteActivity.this,
                                    ChooseRecentChatActivity.class), 106);
                        }
                    }
                }).create().show();

        return true;
    }

    /**
     * Asks for confirmation first; cancelling leaves both storage and list unchanged.
     */
    private void confirmDelete(final Msg msg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_favorite_tip)
                .setMessage(R.string.delete_favorite_message)
                .setPositiveButton(R.string.common_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The message is deleted from storage before it is removed from
                                // the adapter, so a reload will not bring it back.
                                msgManager.delete(msg);
                                removeItem(msg);
                            }
                        })
                .setNegativeButton(R.string.common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create()
                .show();
    }

    /**
     * Removes the item from the adapter only; after the last removal the count is 0 and the empty
     * layout is shown.
     */
    private void removeItem(Msg msg) {
        adapter.removeItem(msg);
        int count = adapter.getItemCount();
        if (count == 0) {
            getLoadingLayout().showEmpty();
        }
    }

    /**
     * 接收广播，更新收藏列表
     */
    public class RefreshBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.REFRESH".equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                // A missing "action_type" reads as 0, which means delete; only 0 and 1 are
                // handled.
                int actionType = intent.getIntExtra("action_type", 0);
                // The message is looked up by the broadcast's "id" string and cast to `Msg`.
                Msg msg = (Msg) msgManager.loadFirst(id);
                if (actionType == 0) {
                    msgManager.delete(msg);
                    removeItem(msg);

                } else if (actionType == 1) {
                    // New favorites go to the top of the list.
                    adapter.insertItem(0, msg);
                }
            }
        }
    }
}
