/*
 * Shows an organization account's home page. Cached user info and news from the Db4o session are
 * rendered at once, then replaced by server results. From the page the viewer can open the
 * website, copy the address or email, open more news or the introduction, and share, favorite or
 * forward the page. Favorite and forward go through handlerLoginOperation with request codes 147
 * and 148. onActivityResult and loginAfterOperation route them back, and forwarding continues
 * through the chat chooser (code 106) into sendToFriend. The share helper and the introduction
 * text survive activity recreation through onSaveInstanceState and onCreate.
 */
package com.gardelia.qiaoliantong.ui.org.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.favorite.IFavorite;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.OaUserInfo;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.OrgHomeNewsList;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.org.view.OrgNewsView;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 组织首页Activity
 */
public class OrganizationHomeActivity extends BaseActivity implements IFavorite, IForward {

    @BindView(R.id.introduceIV)
    ImageView mIntroduceIV;
    @BindView(R.id.organizationHeadPortraitIV)
    CircularImageView mOrganizationHeadPortraitIV;
    @BindView(R.id.organizationNameTV)
    TextView mOrganizationNameTV;
    @BindView(R.id.organizationTitleTV)
    TextView mOrganizationTitleTV;
    @BindView(R.id.organizationYearTV)
    TextView mOrganizationYearTV;
    @BindView(R.id.organizationLinkLL)
    LinearLayout mOrganizationLinkLL;
    @BindView(R.id.organizationAddressLL)
    LinearLayout mOrganizationAddressLL;
    @BindView(R.id.organizationIntroduceL)
    LinearLayout mOrganizationIntroduceL;
    @BindView(R.id.organizationInfoItemL)
    LinearLayout mOrganizationInfoItemL;
    @BindView(R.id.organizationEmailLL)
    LinearLayout mOrganizationEmailLL;
    @BindView(R.id.organizationEmailTV)
    TextView mOrganizationEmailTV;
    @BindView(R.id.organizationAddressTV)
    TextView mOrganizationAddressTV;
    @BindView(R.id.organizationLinkTV)
    TextView mOrganizationLinkTV;
    @BindView(R.id.organizationInfoL)
    LinearLayout mOrganizationInfoL;
    @BindView(R.id.organizationIntroduceTV)
    TextView mOrganizationIntroduceTV;
    @BindView(R.id.infoMoreIv)
    ImageView mInfoMoreIv;
    @BindView(R.id.organizationDataLL)
    LinearLayout mOrganizationDataLL;

    private int userId;
    private String userUrl;
    private User user;
    private String introduce;    //从保存的状态恢复的introduce值
    FavoriteManager favoriteManager = new FavoriteManager();
    /**
     * Set either from saved state in onCreate or the first time share() runs. favorite() and
     * onSaveInstanceState both read it.
     */
    WebViewShareImpl shareHelper;
    OrgHomeNewsList orgNews;

    /**
     * Bundle keys for saved state. The title key's presence tells onCreate that all five values
     * were saved.
     */
    private final String titleKey = "title";
    private final String descKey = "desc";
    private final String urlKey = "url";
    private final String coverKey = "cover";
    private final String introduceKey = "introduce";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_home);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getInt("user_id");
        // onSaveInstanceState writes these keys only when shareHelper existed, so a recreation
        // without them leaves shareHelper null until the next share.
        if (savedInstanceState != null && savedInstanceState.containsKey(titleKey)) {
            shareHelper = new WebViewShareImpl(savedInstanceState.getString(titleKey), savedInstanceState.getString(descKey),
                    savedInstanceState.getString(urlKey), savedInstanceState.getString(coverKey));
            introduce = savedInstanceState.getString(introduceKey);
        }
        loadData();
    }

    private void loadData() {
        // Builds the page link used for sharing and forwarding, for example id 42 gives apiBaseUrl
        // + "/m/user/42".
        userUrl = String.format("%s%s%s", AppConfig.apiBaseUrl, "/m/user/", userId);
        user = Db4oManager.getSession().userManager.loadFirst(userId);
        orgNews = Db4oManager.getSession().orgHomeNewsManager.loadFirst(userId);

        // The cached data is shown first so the page is filled before the two remote loads replace
        // it.
        showUser(user);
        showOrgNews(orgNews);
        loadUserRemote();
        loadNewsRemote();
    }

    private void loadUserRemote() {
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed. The
        // isFinishing check also ignores results that arrive while it is closing.
        RemoteSyncApi.loadUserInfo(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedUser -> {
                    if (isFinishing()) return;
                    user = loadedUser;
                    showUser(loadedUser);
                }, RxUtils.ERROR_ACTION);
    }

    private void loadNewsRemote() {
        RemoteSyncApi.loadOrgHomeNews(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orgNewsList -> {
                    // showOrgNews only appends views, so the cached entries must be cleared first
                    // or they would appear twice.
                    mOrganizationInfoItemL.removeAllViews();
                    showOrgNews(orgNewsList);
                }, e -> {
                    // The failure toast depends on connectivity: a generic failure when a network
                    // is available, a no-network message otherwise.
                    if (NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(this, R.string.common_fail);
                    } else {
                        ToastUtils.showToast(this, R.string.have_no_network);
                    }
                });
    }

    //初始化界面信息
    private void showUser(User user) {
        // Without OaUserInfo only the title is blanked, and the detail views keep their current
        // state.
        if (user == null || user.getOaUserInfo() == null) {
            this.setCenterTitle("", true);
            return;
        }

        setCenterTitle(user.getOaUserInfo().getName(), true);

        setVisibleIfNotEmpty(user.getOaUserInfo().getDesc(), mIntroduceIV);

        setVisibleIfNotEmpty(user.getOaUserInfo().getEmail(), mOrganizationEmailLL);

        setVisibleIfNotEmpty(user.getOaUserInfo().getEnName(), mOrganizationTitleTV);

        setVisibleIfNotEmpty(user.getOaUserInfo().getWebsite(), mOrganizationLinkLL);

        setVisibleIfNotEmpty(user.getOaUserInfo().getGeoAddr(), mOrganizationAddressLL);

        setVisibleIfNotEmpty(user.getOaUserInfo().getIntroduce(), mOrganizationIntroduceL);

        // The year is turned into text, so a year of 0 becomes "0" and setVisibleIfNotEmpty hides
        // the year row.
        setVisibleIfNotEmpty("" + user.getOaUserInfo().getCreateYear(), mOrganizationYearTV);

        mOrganizationNameTV.setText(user.getOaUserInfo().getName());
        mOrganizationEmailTV.setText(user.getOaUserInfo().getEmail());
        mOrganizationTitleTV.setText(user.getOaUserInfo().getEnName());
        mOrganizationLinkTV.setText(user.getOaUserInfo().getWebsite());
        mOrganizationAddressTV.setText(user.getOaUserInfo().getGeoAddr());
        mOrganizationIntroduceTV.setText(user.getOaUserInfo().getIntroduce());

        String beganIn = getResources().getString(R.string.org_began_in);

        mOrganizationYearTV.setText(beganIn + user.getOaUserInfo().getCreateYear());

        AvatarImageLoader.loadOaIcon(MyApp.appContext, mOrganizationHeadPortraitIV, user.getIcon());

        // The whole contact block is hidden only when the address, email and link rows are all
        // gone.
        if (mOrganizationAddressLL.getVisibility() == View.GONE &&
                mOrganizationEmailLL.getVisibility() == View.GONE &&
                mOrganizationLinkLL.getVisibility() == View.GONE) {
            mOrganizationDataLL.setVisibility(View.GONE);
        } else {
            mOrganizationDataLL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Blank text or exactly "0" hides the view, and anything else shows it, so "2005" is visible
     * while "0" and "  " are not.
     */
    private void setVisibleIfNotEmpty(String data, View view) {
        if (!StringUtils.isBlank(data)) {
            if (data.equals("0")) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    //初始化最新动态
    private void showOrgNews(OrgHomeNewsList orgNewsList) {
        // A null result leaves whatever is already shown. An empty array hides the news section
        // entirely.
        if (orgNewsList == null || orgNewsList.getList() == null) {
            return;
        }
        OaManageNews[] oaManageNewsesList = orgNewsList.getList();
        if (oaManageNewsesList.length == 0) {
            mOrganizationInfoL.setVisibility(View.GONE);
            return;
        }
        mOrganizationInfoL.setVisibility(View.VISIBLE);


        // The "more" arrow appears only when the server total exceeds 2. onViewClicked checks this
        // visibility before opening MoreInformationActivity.
        mInfoMoreIv.setVisibility(orgNewsList.getTotal() > 2 ? View.VISIBLE : View.GONE);

        OrgNewsView view;
        ViewGroup.LayoutParams params;
        // One full-width OrgNewsView is added per news item, in array order.
        for (OaManageNews orgNews : oaManageNewsesList) {
            view = new OrgNewsView(this);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setNews(orgNews, userId);
            mOrganizationInfoItemL.addView(view, params);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item leads to share, since the menu inflated here is only the share menu.
        share();
        return true;
    }

    void share() {
        // The helper is built once from the user at that moment and then reused, so later user
        // refreshes do not change what is shared.
        if (shareHelper == null) {
            if (user == null) {
                return;
            }
            OaUserInfo info = user.getOaUserInfo();
            shareHelper = new WebViewShareImpl(getShareTitle(), info != null ? info.getIntroduce() : null,
                    userUrl, info != null ? info.getLogoURL() : null);
        }

        doShare(1023, 2, shareHelper);
    }

    @Override
    public void doFavorite() {
        // 147 is also the request code that onActivityResult maps back to doFavorite.
        handlerLoginOperation(false, 14, 147);
    }

    void favorite() {
        // Expects shareHelper to be set, either by an earlier share or by restored state.
        NewsMsgSerializeData newsMsgSerializeData = shareHelper.getNewsMsgSerializeData(null, user);
        newsMsgSerializeData.setOa(user.getId());
        String title;
        // The title is the current introduce text when OaUserInfo exists. Otherwise it is the
        // restored introduce value, or "" when that is blank.
        if (user.getOaUserInfo() == null) {
            if (StringUtils.isBlank(introduce)) {
                title = "";
            } else
                title = introduce;
        } else {
            title = user.getOaUserInfo().getIntroduce();
        }

        newsMsgSerializeData.setTitle(title);
        User realUser;
        // An oa of 0 means the current user. A user not found locally is fetched remotely behind a
        // progress bar, and the favorite is made from the fetched user.
        if (newsMsgSerializeData.getOa() == 0) {
            realUser = Db4oManager.getSession().userManager.loadMe();
        } else {
            realUser = Db4oManager.getSession().userManager.loadFirst(newsMsgSerializeData.getOa());
        }
        if (realUser != null) {
            favoriteManager.favoriteNewsUrl(this, realUser, null, newsMsgSerializeData);
        } else {
            startProgressBar(R.string.wait_for_moment);
            RemoteSyncApi.loadUserInfo(newsMsgSerializeData.getOa())
                    .compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(newsUser -> {
                        closeProgressBar();
                        favoriteManager.favoriteNewsUrl(this, newsUser, null, newsMsgSerializeData);
                    }, (error) -> {
                        closeProgressBar();
                        ToastUtils.showToast(this, R.string.common_fail);
                    });
        }
    }

    private String getShareTitle() {
        // Uses the organization name, or the fixed no-title string when the info or the name is
        // missing or blank.
        String title = user.getOaUserInfo()!=null ? user.getOaUserInfo().getName() : null;

        if (StringUtils.isBlank(title)) {
            title = getString(R.string.have_no_title);
        }

        return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and RESULT_FIRST_USER continue, and every other result is ignored.
        if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_FIRST_USER)
            return;

        // 106 carries the chat chosen for forwarding. 147 and 148 retry favorite and forward after
        // the login step.
        switch (requestCode) {
            case 106:
                sendToFriend(data);
                break;
            case 147:
                doFavorite();
                break;
            case 148:
                handlerLoginOperation(true, 15, 148);
                break;
        }
    }

    @Override
    protected void loginAfterOperation(boolean isForward, int operation) {
        super.loginAfterOperation(isForward, operation);

        // Forwarding opens the chat chooser with request code 106, whose result comes back into
        // sendToFriend.
        if (isForward) {
            Intent intent = new Intent(this, ChooseRecentChatActivity.class);
            startActivityForResult(intent, 106);
        } else {
            favorite();
        }
    }

    void sendToFriend(Intent data) {
        // "other" holds the id of the chat picked in ChooseRecentChatActivity.
        String otherId = data.getStringExtra("other");
        NewsMsgSerializeData newsMsg = new NewsMsgSerializeData();
        newsMsg.setTitle(getShareTitle());
        newsMsg.setUrl(userUrl);
        // Title, URL and oa id are always set. Cover and text are added only when the organization
        // info is present.
        if (user != null && user.getOaUserInfo() != null) {

            newsMsg.setCoverUrl(user.getOaUserInfo().getLogoURL());

            newsMsg.setTxt(user.getOaUserInfo().getIntroduce());
        }
        newsMsg.setOa(userId);
        // The message is built from the current user, sent, confirmed with a toast, and then added
        // to the chat list.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(null, newsMsg, Db4oManager.getSession().userManager.loadMe(), otherId);
        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        ToastUtils.showToast(this, R.string.send_to_friend_success);
        Db4oManager.getSession().chatManager.addNewMsg(msg);
    }

    @Override
    public void doForward() {
        handlerLoginOperation(true, 15, 148);
    }

    @OnClick({R.id.organizationLinkLL, R.id.organizationAddressLL, R.id.organizationInfoR, R.id.organizationIntroduceL, R.id.organizationEmailLL})
    public void onViewClicked(View view) {

        Intent intent = null;

        switch (view.getId()) {
            case R.id.organizationLinkLL:   //主页链接
                intent = new Intent(this, GeneralWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", user.getOaUserInfo().getWebsite());
                intent.putExtras(bundle);
                break;
            case R.id.organizationAddressLL: // 地址复制

                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", user.getOaUserInfo().getGeoAddr()));
                ToastUtils.showToast(this, R.string.copy_to_clipboard);

                break;

            case R.id.organizationEmailLL:    //邮箱复制
                ClipboardManager cpEmail = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cpEmail.setPrimaryClip(ClipData.newPlainText("", user.getOaUserInfo().getEmail()));
                ToastUtils.showToast(this, R.string.copy_to_clipboard);

                break;

            case R.id.organizationInfoR:    //信息动态更多
                // The "more" row opens nothing unless the arrow is shown, meaning there are more
                // than 2 news items.
                if (mInfoMoreIv.getVisibility() == View.GONE) {
                    break;
                }
                intent = new Intent(this, MoreInformationActivity.class);
                intent.putExtra("user_id", userId);
                break;
            case R.id.organizationIntroduceL:   //推广介绍
                // The introduction opens only when its arrow is visible, which showUser ties to a
                // non-blank description.
                if (mIntroduceIV.getVisibility() == View.GONE) {
                    break;
                }
                intent = new Intent(this, OrganizationIntroductedActivity.class);
                intent.putExtra("desc", user.getOaUserInfo().getDesc());
                intent.putExtra("userName", user.getName());
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Nothing is saved before a share helper exists, and onCreate then skips restoring.
        if (shareHelper == null) {
            super.onSaveInstanceState(outState);
            return;
        }

        outState.putString(titleKey, shareHelper.makeShareTitle());
        outState.putString(descKey, shareHelper.makeShareDesc());
        outState.putString(urlKey, shareHelper.makeShareUrl());
        outState.putString(coverKey, shareHelper.makeShareCover());

        String introduce;

        // Saved so that favorite() can fall back to it when the recreated user has no OaUserInfo.
        introduce = (user != null && user.getOaUserInfo() != null)
                ? user.getOaUserInfo().getIntroduce() : this.introduce;

        outState.putString(introduceKey, introduce);

        super.onSaveInstanceState(outState);
    }
}
