/*
 * Shows one investor's profile and lets the user share it, forward it to a chat, or contact the
 * investor. initData reads the "investor_id" extra, fills the views from the local copy that
 * Db4oManager returns, and then always asks the server for a fresh record. The server result
 * replaces the shared investor field and turns the share menu on or off. The contact button and
 * doForward both pass through handlerLoginOperation, and loginAfterOperation then runs
 * prepareChat, which fetches the user record before openChatOrProfile chooses the next screen.
 * Forward picks come back to onActivityResult with request code 106 and are sent by sendToFriend.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ConversationActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements IForward so that doForward starts the same login-gated flow as request code 148.
 */
public class InvestorDetailActivity extends BaseActivity implements IForward {


    /**
     * Null until the local store or the server supplies a record; updateShareMenu, prepareChat and
     * openChatOrProfile check it before use.
     */
    Investor investor;
    String investorId;
    @BindView(R.id.ivInvestor)
    RoundedCornersImageView mIvInvestor;
    @BindView(R.id.tvInvestor)
    TextView mTvInvestor;
    @BindView(R.id.tvInvestorDetail)
    TextView mTvInvestorDetail;
    @BindView(R.id.tvInvestorDirection)
    TextView mTvInvestorDirection;
    @BindView(R.id.tvInvestorProfile)
    TextView mTvInvestorProfile;
    /**
     * Null until onCreateOptionsMenu runs, so a server result that arrives earlier only updates
     * investor, and the menu build applies the share state afterwards.
     */
    MenuItem shareMenuItem;
    /**
     * Built on the first share or forward and then reused, so it keeps the name, text and URLs the
     * investor had at that moment.
     */
    WebViewShareImpl shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_investor_detail);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        investorId = getIntent().getStringExtra("investor_id");
        setCenterTitle(R.string.investor_detail_title, true);
        // Returns null when nothing is stored for this id; the screen then stays empty until the
        // network request succeeds.
        investor = Db4oManager.getSession().investorManager.loadFirst(investorId);
        if (investor != null) {
            showInvestor();
        }
        // Runs even when a stored copy was found, so the stored data is always refreshed from the
        // server.
        requestInvestorDetail();
    }

    private void showInvestor() {
        // Each text field falls back to "" when StringUtils.isBlank reports the value blank.
        mTvInvestor.setText(StringUtils.isBlank(investor.getName()) ? "" : investor.getName());
        mTvInvestorDetail.setText(StringUtils.isBlank(investor.getCompany()) ? "" : investor.getCompany());
        mTvInvestorDirection.setText(StringUtils.isBlank(investor.getTrend()) ? "" : investor.getTrend());
        mTvInvestorProfile.setText(StringUtils.isBlank(investor.getIntroduction()) ? "" : investor.getIntroduction());
        AvatarImageLoader.loadImageWithSize(this, mIvInvestor, investor.getCoverURL(), R.drawable.investor_def_icon, 1);
    }

    private void requestInvestorDetail() {
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so
        // callbacks never touch released views. The request runs on the io scheduler and the
        // result is delivered on the main thread.
        RemoteSyncApi.loadInvestor(investorId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Investor>() {
                    @Override
                    public void call(Investor result) {
                        InvestorDetailActivity.this.investor = result;
                        InvestorDetailActivity.this.showInvestor();
                        // Called after the investor is replaced, so sharing is enabled as soon as
                        // the server supplies a non-blank share URL.
                        InvestorDetailActivity.this.updateShareMenu();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, any stored copy already on screen stays. The toast only
                        // chooses between a generic failure and no network, based on connectivity
                        // at that moment.
                        if (NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(InvestorDetailActivity.this, R.string.common_fail);
                        } else {
                            ToastUtils.showToast(InvestorDetailActivity.this, R.string.have_no_network);
                        }
                    }
                });
    }


    /**
     * 获取指定用户信息，然后打开聊天或者转发
     */
    private void prepareChat(final boolean forward) {
        // The progress bar is closed either by the error handler below or at the end of
        // openChatOrProfile, which covers every branch.
        startProgressBar(R.string.common_waiting);
        // When no investor is loaded, uid 0 is requested; openChatOrProfile then shows a failure
        // unless the user is forwarding.
        RemoteSyncApi.loadUserInfo(investor == null ? 0 : investor.getUid())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {

                        openChatOrProfile(forward);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(InvestorDetailActivity.this, R.string.common_network_errors);
                        closeProgressBar();
                    }
                });
    }

    private void openChatOrProfile(boolean forward) {
        Intent intent = new Intent();
        // Forwarding does not need the investor here; it opens the recent-chat picker with code
        // 106, and that result is routed to sendToFriend.
        if (forward) {
            intent.setClass(this, ChooseRecentChatActivity.class);
            startActivityForResult(intent, 106);
        } else if (investor == null) {
            ToastUtils.showToast(this, R.string.common_fail);
        } else {

            Bundle bundle = new Bundle();
            //是否已经加过好友关系
            if (ChatManager.isFriend(String.valueOf(investor.getUid()))) {
                bundle.putString("other", String.valueOf(investor.getUid()));
                bundle.putParcelable("target_intent", new Intent(this, ConversationActivity.class));
                intent.setClass(this, ChatActivity.class);
            } else {
                bundle.putInt("user_id", investor.getUid());
                intent.setClass(this, UserProfileActivity.class);
            }
            intent.putExtras(bundle);

            startActivity(intent);
        }
        // Reached on all three branches, so the progress bar started in prepareChat is always
        // closed.
        closeProgressBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        // Takes the first item of qlt_share_menu to be the share entry.
        shareMenuItem = menu.getItem(0);
        updateShareMenu();
        return true;
    }

    private void updateShareMenu() {
        if (shareMenuItem == null) {
            return;
        }
        if (investor == null || StringUtils.isBlank(investor.getShareURL())) {
            shareMenuItem.setEnabled(false);
        } else {
            shareMenuItem.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only moreMenu starts a share, but the method returns true for every item.
        if (id == R.id.moreMenu) {
            shareInvestor();
        }
        return true;
    }


    /**
     * 分享
     */
    void shareInvestor() {
        if (shareHelper == null) {
            // The share link is apiBaseUrl + "/api" + shareURL; for example, shareURL "/inv/5"
            // becomes apiBaseUrl + "/api/inv/5".
            shareHelper = new WebViewShareImpl(investor.getName(), investor.getIntroduction(), AppConfig.apiBaseUrl + "/api" + investor.getShareURL(), investor.getCoverURL());
        }
        doShare(127, 2, shareHelper);
    }

    @OnClick(R.id.btInvestor)
    public void onViewClicked() {
        // Request code 156 is the one onActivityResult matches to repeat this same call when that
        // screen returns OK or FIRST_USER.
        handlerLoginOperation(false, 9, 156);
    }

    @Override
    protected void loginAfterOperation(boolean isForward, int action) {
        // isForward is false when the contact button starts the flow and true when it comes from
        // doForward or code 148.
        super.loginAfterOperation(isForward, action);
        prepareChat(isForward);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and RESULT_FIRST_USER count as success; any other result skips the
        // routing, while super is still called in every case.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
            if (requestCode == 148) {
                handlerLoginOperation(true, 15, 148);
            } else if (requestCode == 106) { // 发送到朋友
                sendToFriend(data);
            } else if (requestCode == 156) {
                handlerLoginOperation(false, 9, 156);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void sendToFriend(Intent data) {
        // The picker returns the chosen chat's id in "other", and the message is addressed to that
        // id.
        String other = data.getStringExtra("other");
        if (shareHelper == null) {
            shareHelper = new WebViewShareImpl(investor.getName(), investor.getIntroduction(), AppConfig.apiBaseUrl + "/api" + investor.getShareURL(), investor.getCoverURL());
        }
        NewsMsgSerializeData newsMsgSerializeData = shareHelper.getNewsMsgSerializeData(null);
        // Compares the URL case-insensitively, so base + "/api/x?code=ab" becomes base + "/api/x",
        // while an outside URL keeps its query.
        if (newsMsgSerializeData.getUrl().trim().toLowerCase().startsWith(AppConfig.apiBaseUrl.toLowerCase()) && newsMsgSerializeData.getUrl().contains("?code=")) {
            newsMsgSerializeData.setUrl(newsMsgSerializeData.getUrl().split("\\?code=")[0]);  //站内链接不带分享码
        }
        // The message is built with the current user as sender and is also added to the local chat
        // list, so it shows at once. The success toast does not wait for the send result.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(null, newsMsgSerializeData, Db4oManager.getSession().userManager.loadMe(), other);
        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        Db4oManager.getSession().chatManager.addNewMsg(msg);
        ToastUtils.showToast(this, R.string.send_to_friend_success);
    }

    @Override
    public void doForward() {
        handlerLoginOperation(true, 15, 148);
    }
}
