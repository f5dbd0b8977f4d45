/*
 * Shows one incubator's details and offers several actions: sharing it, forwarding it into a chat,
 * contacting its owner, and opening its location on a map web page. The id comes from the
 * "incubator_id" extra. A locally stored copy fills the views first, then a remote copy replaces
 * it and refreshes the views and share menu. Contact and forward requests go through the base
 * handlerLoginOperation. The overridden loginAfterOperation then loads the owner's user info
 * before openChat runs. Forwarding picks a recipient via ChooseRecentChatActivity, and result 106
 * is sent by sendToFriend. Every action reads the shared incubator field, which stays null until a
 * load succeeds.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.entity.MeetingActMMap;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ConversationActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IncubatorDetailActivity extends BaseActivity implements IForward {

    String incubatorId;
    /**
     * Holds the local copy first, then the remote result. It is null until one of them exists.
     */
    Incubator incubator;
    @BindView(R.id.ivIncubator)
    RoundedCornersImageView mIvIncubator;
    @BindView(R.id.tvIncludeName)
    TextView mTvIncludeName;
    @BindView(R.id.tvIncubatorContact)
    TextView mTvIncubatorContact;
    @BindView(R.id.tvIncludeAddress)
    TextView mTvIncludeAddress;
    @BindView(R.id.tvIncubatorIntroduction)
    TextView mTvIncubatorIntroduction;

    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu has been created.
     */
    MenuItem shareMenuItem;

    /**
     * Built on the first share or send and reused afterwards, so it keeps the incubator values
     * from the moment it was built.
     */
    WebViewShareImpl shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_incubator_detail);
        ButterKnife.bind(this);
        loadIncubator();
    }

    private void loadIncubator() {
        incubatorId = getIntent().getStringExtra("incubator_id");
        setCenterTitle(R.string.incubator_detail_title, true);
        // fillViews runs only when a local copy exists. The remote load runs either way, so an
        // incubator with no local copy can still be shown.
        incubator = Db4oManager.getSession().incubatorManager.loadFirst(incubatorId);
        if (incubator != null) {
            fillViews();
        }
        loadIncubatorRemote();
    }

    private void fillViews() {
        // Blank values are shown as an empty string.
        mTvIncludeName.setText(StringUtils.isBlank(incubator.getName()) ? "" : incubator.getName());
        mTvIncludeAddress.setText(StringUtils.isBlank(incubator.getAddress()) ? "" : incubator.getAddress());
        // Both branches use the incubator_contect format, so the label appears even when the
        // contact is blank.
        mTvIncubatorContact.setText(StringUtils.isBlank(incubator.getContacts()) ? String.format(getResources().getString(R.string.incubator_contect), "") : String.format(getResources().getString(R.string.incubator_contect),incubator.getContacts()));
        mTvIncubatorIntroduction.setText(StringUtils.isBlank(incubator.getDesc()) ? "" : incubator.getDesc());
        AvatarImageLoader.loadImageWithSize(this, mIvIncubator, incubator.getCoverURL(), R.drawable.incubator_info_def, 1);
    }

    private void loadIncubatorRemote() {
        // bindUntilEvent(DESTROY) drops the callbacks once the activity is destroyed. The request
        // runs on the io scheduler, and results are delivered on the main thread, where the views
        // are updated.
        RemoteSyncApi.loadIncubator(incubatorId).compose(this.<Incubator>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Incubator>() {
                    @Override
                    public void call(Incubator incubator) {
                        onIncubatorLoaded(incubator);
                    }

                    public void onIncubatorLoaded(Incubator incubator) {
                        // Replaces the shared field with the remote copy. The share menu is
                        // refreshed too, because its enabled state depends on this object's share
                        // URL.
                        IncubatorDetailActivity.this.incubator = incubator;
                        fillViews();
                        updateShareMenu();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showLoadError(throwable);
                    }

                    public void showLoadError(Throwable throwable) {
                        // The toast is chosen only by current connectivity, not by the type of the
                        // throwable.
                        if (NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(IncubatorDetailActivity.this, R.string.common_fail);
                        } else {
                            ToastUtils.showToast(IncubatorDetailActivity.this, R.string.have_no_network);
                        }
                    }
                });
    }

    private void checkUserThenOpen(final boolean forward) {
        // The progress bar is closed either in openChat or in the error callback.
        startProgressBar(R.string.common_waiting);
        // With no incubator, user id 0 is requested. On success the loaded User is ignored;
        // success only gates openChat.
        RemoteSyncApi.loadUserInfo(incubator == null ? 0 : incubator.getUid()).compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        onUserLoaded(user);
                    }

                    public void onUserLoaded(User user) {
                        openChat(forward);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showNetworkError(throwable);
                    }

                    public void showNetworkError(Throwable throwable) {
                        ToastUtils.showToast(IncubatorDetailActivity.this, R.string.common_network_errors);
                        closeProgressBar();
                    }
                });
    }

    private void openChat(boolean forward) {
        Intent intent = new Intent();
        // Forwarding opens the recipient picker, whose result arrives in onActivityResult under
        // request code 106.
        if (forward) {
            intent.setClass(this, ChooseRecentChatActivity.class);
            startActivityForResult(intent, 106);
        } else if (incubator == null) {
            ToastUtils.showToast(this, R.string.common_fail);
        } else {
            Bundle args = new Bundle();
            // A friend gets a ChatActivity whose target_intent points to ConversationActivity.
            // Anyone else gets the owner's profile page.
            if (ChatManager.isFriend(String.valueOf(incubator.getUid()))) {
                //好友会话
                args.putString("other", String.valueOf(incubator.getUid()));
                args.putParcelable("target_intent", new Intent(this, ConversationActivity.class));
                intent.setClass(this, ChatActivity.class);
            } else {
                args.putInt("user_id", incubator.getUid());
                intent.setClass(this, UserProfileActivity.class);
            }
            intent.putExtras(args);
            startActivity(intent);
        }

        // Runs on every branch, including the forward and null-incubator cases, so the progress
        // bar from checkUserThenOpen always closes.
        closeProgressBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        // Assumes the share action is the first item in qlt_share_menu.
        shareMenuItem = menu.getItem(0);
        // Sets the initial state here, because the remote load may finish before the menu exists;
        // in that case its own updateShareMenu call returned early.
        updateShareMenu();
        return true;
    }

    private void updateShareMenu() {
        if (shareMenuItem == null) {
            return;
        }

        // Disabled when there is no incubator or its shareURL is blank, since shareIncubator
        // builds the link from that URL.
        if (incubator == null || StringUtils.isBlank(incubator.getShareURL())) {
            shareMenuItem.setEnabled(false);
        } else {
            shareMenuItem.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only moreMenu shares. Every other item is consumed without any action.
        if (id == R.id.moreMenu) {
            shareIncubator();
        }
        return true;
    }

    void shareIncubator() {
        if (shareHelper == null) {
            // Example: with shareURL "/inc/7", the link is apiBaseUrl + "/api/inc/7".
            shareHelper = new WebViewShareImpl(incubator.getName(), incubator.getDesc(), AppConfig.apiBaseUrl + "/api" + incubator.getShareURL(), incubator.getCoverURL());
        }
        doShare(127, 2, shareHelper);
    }


    @OnClick(R.id.btIncubator)
    public void onViewClicked() {
        // Uses the same arguments that onActivityResult repeats when request 156 returns.
        handlerLoginOperation(false, 9, 156);
    }

    @OnClick(R.id.tvIncludeAddress)
    public void onAddressViewClicked() {
        // Without an incubator or map data the tap does nothing.
        if (incubator == null) {
            return;
        }
        MeetingActMMap address = incubator.getAmap();
        if (address == null) {
            return;
        }
        String title, content;
        // Both values start empty, so any value the try block does not reach stays empty.
        title = content = "";
        try {
            // title first holds the encoded incubator address, just for the log line; content
            // holds the encoded map address.
            title = URLEncoder.encode(incubator.getAddress() == null ? "" : incubator.getAddress(), "utf-8");
            content = URLEncoder.encode(address.getAddress() == null ? "" : address.getAddress(), "utf-8");
            LogUtils.info("title:" + title + "content:" + content);
            // title is overwritten with the encoded app name, which becomes the src parameter. On
            // an encoding failure, title falls back to empty.
            title = URLEncoder.encode(getString(R.string.app_name), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            title = "";
        }
        // Example: latitude 31.2 and longitude 121.5 give location=31.2,121.5. The encoded map
        // address fills the title parameter and the app name fills src.
        String url = "http://api.map.baidu.com/marker?location=" + address.getLatitude() + "," + address.getLongitude() + "&title=" + content + "&content=%20&autoOpen=false&output=html&src=" + title;
        LogUtils.debug("url " + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ACTION_VIEW on an http URI lets the system choose the app that opens the map page.
        startActivity(intent);
    }

    @Override
    protected void loginAfterOperation(boolean forward, int operation) {
        super.loginAfterOperation(forward, operation);
        // After the base login handling, checks the owner's user record and then opens a chat or
        // forwards.
        checkUserThenOpen(forward);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and RESULT_FIRST_USER count as success here.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {

            // 148: 登录后转发, 106: 选择转发对象, 156: 登录后聊天
            if (requestCode == 148) {
                // Starts the same forward flow that doForward does.
                handlerLoginOperation(true, 15, 148);
            } else if (requestCode == 106) {
                //发送给好友、群
                sendToFriend(data);
            } else if (requestCode == 156) {
                handlerLoginOperation(false, 9, 156);
            }
        }
        // The base class still sees every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void sendToFriend(Intent data) {
        // The recipient id comes from the picker's "other" extra.
        String recipientId = data.getStringExtra("other");
        if (shareHelper == null) {
            shareHelper = new WebViewShareImpl(incubator.getName(), incubator.getDesc(), AppConfig.apiBaseUrl + "/api" + incubator.getShareURL(), incubator.getCoverURL());
        }
        NewsMsgSerializeData newsMsgSerializeData = shareHelper.getNewsMsgSerializeData(null);
        // The check trims the URL and ignores case. Example: base + "/api/x?code=abc&y=1" becomes
        // base + "/api/x". Everything from "?code=" onward is dropped, including any later
        // parameters.
        if (newsMsgSerializeData.getUrl().trim().toLowerCase().startsWith(AppConfig.apiBaseUrl.toLowerCase())
                && newsMsgSerializeData.getUrl().contains("?code=")) {
            //如果URL以API baseurl开头,则去掉code参数
            newsMsgSerializeData.setUrl(newsMsgSerializeData.getUrl().split("\\?code=")[0]);
        }
        // The message is built with the current user as sender, then sent, then added to the local
        // chat list. The success toast follows right after these calls return; nothing here checks
        // delivery.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(null, newsMsgSerializeData, Db4oManager.getSession().userManager.loadMe(), recipientId);
        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        Db4oManager.getSession().chatManager.addNewMsg(msg);
        ToastUtils.showToast(IncubatorDetailActivity.this, R.string.send_to_friend_success);
    }

    @Override
    public void doForward() {
        // Uses the same login call and arguments as request 148 in onActivityResult.
        handlerLoginOperation(true, 15, 148);
    }
}
