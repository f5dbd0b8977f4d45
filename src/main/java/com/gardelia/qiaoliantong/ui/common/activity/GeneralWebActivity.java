/*
 * Shows a news or web page in an embedded web view and lets the user share it, favorite it or
 * forward it to a chat. onCreate reads the page id, URL and menu flag from the intent, and
 * loadNews settles the final URL from them and from any locally stored news record, then sets the
 * toolbar, image opening and font size. The fields newsUrl, news, author and shareHelper are
 * shared by these steps. Favorite and forward go through the base class login helper and come back
 * through onActivityResult and loginAfterOperation, and both read shareHelper, which is set by
 * shareNews or restored from saved state.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.favorite.IFavorite;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.common.dialog.FontSizeDialog;
import com.gardelia.qiaoliantong.ui.oa.activity.TopicNewsActivity;
import com.gardelia.qiaoliantong.ui.viewer.activity.ImageNewsViewerActivity;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewTbs;
import com.tencent.smtt.sdk.WebSettings;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GeneralWebActivity extends BaseActivity implements IFavorite, IForward, FontSizeDialog.OnFontSizeChangeListener {
    @BindView(R.id.web)
    WebViewTbs mWeb;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;

    /**
     * First item of the inflated menu; it stays null until onCreateOptionsMenu runs, which is why
     * setMenuEnabled checks for null.
     */
    MenuItem shareMenuItem;
    /**
     * 新闻ID
     */
    String newsId;
    /**
     * 新闻URL
     */
    String newsUrl;

    /**
     * 外部传入的新闻数据
     */
    NewsMsgSerializeData newsMsgData;

    /**
     * Locally stored record for newsId, or null when the local store has none.
     */
    OaManageNews news;
    /**
     * 新闻类型，0：普通 1：OA新闻或政策问答
     */
    int newsType;
    /**
     * Author of the local record; favoriteNews and sendNewsToFriend use it when present.
     */
    User author;

    /**
     * Built lazily by shareNews and then reused, or rebuilt in onCreate from saved instance state.
     */
    WebViewShareImpl shareHelper;

    private FavoriteManager favoriteManager = new FavoriteManager();
    /**
     * Defaults to true when the extra is missing, but stays false when the intent has no extras at
     * all, which hides the menu.
     */
    boolean showMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_news_details);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            newsId = extras.getString("id");
            newsUrl = extras.getString("url");
            newsMsgData = (NewsMsgSerializeData) extras.getSerializable("NewsMsgSerializeData");
            showMenu = extras.getBoolean("show_menu", true);
        }

        // Rebuilds the share helper from the saved text so that sharing after the activity is
        // recreated uses the same title, description, URL and cover.
        if (savedInstanceState != null && savedInstanceState.containsKey("title")) {
            shareHelper = new WebViewShareImpl(savedInstanceState.getString("title"),
                    savedInstanceState.getString("desc"), savedInstanceState.getString("url"),
                    savedInstanceState.getString("cover"));
        }
        initViews();
    }


    void initViews() {
        setCenterTitle("", true);
        // Listeners are set before loadNews starts loading so that its finish and fail callbacks
        // reach the loading layout and the menu.
        setupWebListeners();
        loadNews();
        setupToolbar();
    }

    /**
     * The URL is resolved in this order: record URL, host prefix, code parameter removal, load;
     * page type, image and toolbar flags and font size then follow from the resolved URL.
     */
    void loadNews() {
        mLoadingLayout.showContent();
        news = Db4oManager.getSession().oaManagerNewsManager.loadFirst(newsId);
        if (news != null) {
            author = news.getUser();
            //url为空或不是专栏列表页时，使用新闻自带的URL
            if (StringUtils.isEmpty(newsUrl) || !newsUrl.startsWith(AppConfig.HOST + "/mvoice_h5/newslist.html")) {
                newsUrl = news.getURL();
            }
        }

        // Relative paths fail isValidUrl and get the host prepended, e.g. "/pub/oa/news/5.html"
        // becomes AppConfig.HOST + "/pub/oa/news/5.html".
        if (!URLUtil.isValidUrl(newsUrl)) {
            newsUrl = AppConfig.HOST + newsUrl;
        }

        //去掉本站URL中的code参数
        if (!StringUtils.isBlank(newsUrl) && newsUrl.trim().toLowerCase().startsWith(AppConfig.HOST.toLowerCase())
                && newsUrl.contains("?code=")) {
            // Everything from "?code=" on is dropped, e.g. HOST + "/a?code=x&b=1" becomes HOST +
            // "/a", so the parameters after it are lost too.
            newsUrl = newsUrl.split("\\?code=")[0];
        }
        //加载URL
        if (NetworkUtils.isNetworkAvailable()) {
            mWeb.loadUrl(newsUrl);
        }else {
            // While offline the error view is shown; its retry listener reloads the same newsUrl.
            mLoadingLayout.showError();
        }
        // newsType is only ever raised to 1 here and otherwise keeps its default of 0.
        if (newsUrl.startsWith(AppConfig.HOST + "/pub/oa/news/") || newsUrl.startsWith(AppConfig.HOST + "/api/policyfaq")) {
            newsType = 1;
        }
        if (newsUrl.startsWith(AppConfig.HOST + "/api/policyfaq")) {
            mWeb.setImageOpenDisabled(true);
        }

        //特别处理 专栏列表页
        if (!StringUtils.isEmpty(newsUrl) && newsUrl.startsWith(AppConfig.HOST + "/mvoice_h5/newslist.html")) {
            mWeb.setImageOpenDisabled(true);
            getToolbar().setVisibility(View.GONE);
        }

        int fontSize;

        // Only type 1 pages use the stored font level under "progress_value"; every other page is
        // fixed at 62, which applyFontSize maps to NORMAL.
        if (newsType == 1) {
            fontSize = PreferenceUtils.getInt(this, "progress_value", 62);
        } else {
            fontSize = 62;
        }

        applyFontSize(fontSize);

    }


    void setupToolbar() {
        mWeb.setDrawingCacheEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes back through the page history first and closes the activity only
                // when there is none, matching onBackPressed.
                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * A non-empty url opens another instance of this activity; otherwise the id picks a topic page
     * when the news has a topic and the image news viewer when it does not.
     */
    private void openNewsDetail(final String url, final String id) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(url)) {
            intent.setClass(GeneralWebActivity.this, GeneralWebActivity.class);
            bundle.putString("url", url);
        } else {
            final OaManageNews oaNews = Db4oManager.getSession().oaManagerNewsManager.loadFirst(id);
            if (oaNews == null) {
                // On a local miss the record is fetched remotely and the same choice is made
                // inside the callback.
                RemoteSyncApi.loadOaManageNewsDetail(id).compose(applyCompose()).subscribe(new Action1<OaManageNews>() {
                    @Override
                    public void call(OaManageNews news) {
                        if (news.getTopic() != null) {
                            intent.setClass(GeneralWebActivity.this, TopicNewsActivity.class);
                            bundle.putString("id", news.getTopic().getId());
                            bundle.putString("channel_id", news.getChannel().getId());
                        } else {
                            intent.setClass(GeneralWebActivity.this, ImageNewsViewerActivity.class);
                            bundle.putString("id", id);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, RxUtils.ERROR_ACTION);
                // 加载完成后再跳转
                return;
            } else if (oaNews.getTopic() != null) {
                intent.setClass(GeneralWebActivity.this, TopicNewsActivity.class);
                bundle.putString("id", oaNews.getTopic().getId());
                bundle.putString("channel_id", oaNews.getChannel().getId());
            } else {
                intent.setClass(GeneralWebActivity.this, ImageNewsViewerActivity.class);
                bundle.putString("id", id);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setupWebListeners() {
        mWeb.setOnTopicDynamicListener(new WebViewTbs.TopicDynamicListener() {
            @Override
            public void onTopicBack() {
                finish();
            }

            @Override
            public void onTopicShare() {
                shareNews();
            }

            @Override
            public void onNewsOpen(String url, String newsId) {
                openNewsDetail(url, newsId);
            }
        });

        mWeb.setOnWebViewLoadUrlListener(new WebViewTbs.LoadUrlListener() {

            @Override
            public void onLoadFinished() {
                // The share item is enabled only after a page finishes loading, since
                // onCreateOptionsMenu disables it at first.
                setMenuEnabled(true);
                mLoadingLayout.showContent();
            }

            @Override
            public void onLoadFailed() {
                mLoadingLayout.showError();
            }
        });

        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable()) {
                    mWeb.loadUrl(newsUrl);
                }
            }
        });
    }


    private void setMenuEnabled(boolean isEnabled) {
        if (shareMenuItem == null) {
            return;
        }
        shareMenuItem.setEnabled(isEnabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        shareMenuItem = menu.getItem(0);
        setMenuEnabled(false);
        // Returning showMenu false keeps the menu hidden even though it was inflated.
        return showMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.moreMenu) {
            shareNews();
        }
        // Returns true for every item, so the base class never handles any menu item.
        return true;
    }

    void shareNews() {
        if (shareHelper == null) {
            // Column list pages get a share helper built with true; every other page uses false.
            if (!StringUtils.isEmpty(newsUrl) && newsUrl.startsWith(AppConfig.HOST + "/mvoice_h5/newslist.html")) {
                //专栏的
                shareHelper = new WebViewShareImpl(mWeb, true);
            } else {
                shareHelper = new WebViewShareImpl(mWeb, false);
            }

        }
        doShare(1023, newsType, shareHelper);
    }

    @Override
    public void doFavorite() {
        // The request code 147 is repeated in onActivityResult so that the same call is made again
        // once a result comes back.
        handlerLoginOperation(false, 14, 147);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and the value 1 count as success; any other result code is ignored.
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case 147:
                    handlerLoginOperation(false, 14, 147);
                    break;
                case 148:
                    handlerLoginOperation(true, 15, 148);
                    break;
                case 106:
                    sendNewsToFriend(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loginAfterOperation(boolean isForward, int action) {
        super.loginAfterOperation(isForward, action);
        if (isForward) {
            Intent intent = new Intent(this, ChooseRecentChatActivity.class);
            startActivityForResult(intent, 106);
        } else {
            favoriteNews();
        }
    }

    /**
     * Needs shareHelper to be set, since it builds the message data from it; the chosen chat id
     * comes from the "other" extra.
     */
    void sendNewsToFriend(Intent data) {
        String otherId = data.getStringExtra("other");

        NewsMsgSerializeData newsMsgData = shareHelper.getNewsMsgSerializeData(news);
        if (newsMsgData.getUrl().trim().toLowerCase().startsWith(AppConfig.HOST.toLowerCase())
                && newsMsgData.getUrl().contains("?code=")) {
            newsMsgData.setUrl(newsMsgData.getUrl().split("\\?code=")[0]);
        }

        // Local to this method, so the message carries an id only when a local record exists, not
        // the intent's newsId.
        String newsId = null;
        if (news != null) {
            newsId = news.getId();
        } else if (newsMsgData.getUrl().startsWith(AppConfig.HOST + "/m/user/")) {
            // Reads the six characters after the /m/user/ prefix as the oa number, e.g. HOST +
            // "/m/user/123456/x" gives 123456; the URL needs at least six digits there.
            newsMsgData.setOa(
                    Integer.valueOf(newsMsgData.getUrl().substring((AppConfig.HOST + "/m/user/").length(),
                            (AppConfig.HOST + "/m/user/").length() + 6)));
        }
        if (author != null) {
            newsMsgData.setWriter(author.getName());
        }
        // The message is built, sent and then added to the chat list so that it shows in the
        // conversation.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(newsId, newsMsgData,
                Db4oManager.getSession().userManager.loadMe(), otherId);
        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        Db4oManager.getSession().chatManager.addNewMsg(msg);

        ToastUtils.showToast(this, R.string.send_to_friend_success);
    }

    void favoriteNews() {
        final NewsMsgSerializeData newsMsgData = shareHelper.getNewsMsgSerializeData(news);
        // An oa of 0 means the current user; with a local record the record's author is used;
        // otherwise the account is looked up locally by oa.
        User author;
        if (newsMsgData.getOa() == 0) {
            // oa为0时作者为当前用户
            author = Db4oManager.getSession().userManager.loadMe();
        } else {
            if (news != null) {
                // 有本地新闻时使用新闻作者
                author = this.author;
            } else {
                // 否则按oa从本地获取账号
                author = Db4oManager.getSession().userManager.loadFirst(Integer.valueOf(newsMsgData.getOa()));
            }
        }
        if (author != null) {
            favoriteManager.favoriteNewsUrl(this, author, newsId, newsMsgData);
        } else {
            startProgressBar(R.string.wait_for_moment);
            // With no author found locally, the user is fetched by oa, bound to the activity until
            // DESTROY and handled on the main thread; the progress bar is closed on both success
            // and failure.
            RemoteSyncApi.loadUserInfo(newsMsgData.getOa()).compose(
                    this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            closeProgressBar();
                            favoriteManager.favoriteNewsUrl(GeneralWebActivity.this,
                                    user, newsId, newsMsgData);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            closeProgressBar();
                            ToastUtils.showToast(GeneralWebActivity.this, R.string.common_fail);
                        }
                    });

        }


    }

    @Override
    public void onBackPressed() {
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The JavaScript bridge is removed and history, form data and cache are cleared before the
        // view is destroyed.
        mWeb.removeJavascriptInterface("myAdrJs");
        mWeb.clearHistory();
        mWeb.clearFormData();
        mWeb.clearCache(true);
        mWeb.destroy();
    }

    @Override
    public void doForward() {
        // Uses request code 148, which onActivityResult matches to repeat this forward call.
        handlerLoginOperation(true, 15, 148);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Returning early skips the share fields, so only the base class state is saved in that
        // case.
        super.onSaveInstanceState(outState);
        // The share fields are saved only after a helper exists, and onCreate restores them only
        // when "title" is present.
        if (shareHelper == null) {
            return;
        }
        outState.putString("title", shareHelper.makeShareTitle());
        outState.putString("desc", shareHelper.makeShareDesc());
        outState.putString("url", shareHelper.makeShareUrl());
        outState.putString("cover", shareHelper.makeShareCover());
    }

    @Override
    public void onFontLevelSelected(int i) {
        applyFontSize(i);
    }

    /**
     * Only the levels 0, 32, 62 and 99 change the text size; any other value leaves the current
     * size in place.
     */
    private void applyFontSize(int i) {
        WebSettings settings = mWeb.getSettings();
        settings.setSupportZoom(true);

        if (i == 0) {
            settings.setTextSize(WebSettings.TextSize.SMALLEST);
        } else if (i == 32) {
            settings.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (i == 62) {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (i == 99) {
            settings.setTextSize(WebSettings.TextSize.LARGER);
        }
    }
}
