/*
 * Shows the news list for one topic, picked by the "id" extra, with a header of category tabs that
 * filter which news the server returns. The topic's own news item is looked up locally through
 * findNews, and it supplies the title, cover, category list and share data. The base timeline
 * class calls getCacheObservable, fetchPage and getOldestId to fill newsAdapter. Clicking a tab
 * stores its index in selectedCateIndex, which buildCateJson turns into the request body on the
 * next refresh. Forward and favorite go through the base login flow, whose callbacks come back
 * through loginAfterOperation and onActivityResult.
 */
package com.gardelia.qiaoliantong.ui.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.gardelia.nuts.util.DensityUtil;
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
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.OaTopicCate;
import com.gardelia.qiaoliantong.entity.OaTopicNews;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.AdvancedSrlTimelineActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.home.adapter.OaManageNewsListAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicNewsActivity extends AdvancedSrlTimelineActivity<List<OaManageNews>, OaManageNews> implements IFavorite, IForward {
    /**
     * Holds the shown news; its top item gives the newest published time used for paging.
     */
    OaManageNewsListAdapter newsAdapter;

    @BindView(R.id.flTopic)
    FlexboxLayout mFlTopic;

    @BindView(R.id.ivTopicPicture)
    ImageView mIvTopicPicture;

    @BindView(R.id.tvTopic)
    TextView mTvTopic;

    String topicId;

    WebViewShareImpl shareData;

    /**
     * Index into the topic's category array chosen by a tab click; -1 means no tab is chosen, so
     * requests cover every category and the label shows the first one.
     */
    volatile int selectedCateIndex = -1;

    /**
     * Request body built at creation or restored from saved state; buildRequestBody falls back to
     * it when a fresh body can't be built because the topic news is not found.
     */
    String cateJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate, so topicId and cateJson are already set when the
        // base class's creation runs.
        readIntentArgs();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAdapter() {
        newsAdapter = new OaManageNewsListAdapter();
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(newsAdapter);
        getRecyclerView().addItemDecoration(new ListDividerDecoration(this, R.drawable.common_divider_with_margin, 1, false));
        // The header and title need the topic news; if it is not found locally, the list shows
        // with neither.
        showTopic();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only moreMenu does anything.
        if (item.getItemId() == R.id.moreMenu) {
            share();
        }
        return true;
    }

    void share() {
        OaManageNews topicNews = findNews();
        if (topicNews == null) {
            return;
        }
        // Built once from the first lookup and then reused by later shares, favorite, sendToFriend
        // and onSaveInstanceState; the description is a single space.
        if (shareData == null) {
            shareData = new WebViewShareImpl(topicNews.getTopic().getTitle()
                    , " "
                    , AppConfig.apiBaseUrl + topicNews.getTopic().getShareURL()
                    , topicNews.getCoverURL());
        }
        doShare(1023, 2, shareData);
    }

    private void readIntentArgs() {
        topicId = getIntent().getStringExtra("id");
        cateJson = buildCateJson();
    }

    @Override
    public Observable<List<OaManageNews>> getCacheObservable() {
        return Observable.create(new Observable.OnSubscribe<List<OaManageNews>>() {
            @Override
            public void call(Subscriber<? super List<OaManageNews>> subscriber) {
                OaTopicNews bean;
                // Only the first cached entry for this topic is used. With no entry nothing is
                // emitted before completion; an entry with an empty list emits an empty list.
                bean = Db4oManager.getSession().topicNewsManager.loadFirst(topicId);
                if (bean != null) {
                    List<OaManageNews> dataList = ListUtils.arrayToList(bean.getList());
                    subscriber.onNext(ValidationUtils.isEmptyList(dataList) ? new ArrayList<OaManageNews>() : dataList);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<OaManageNews>> fetchPage(long publishedTime, long from, int takeCount) {
        // The body is rebuilt for every page, so it always reflects the category selected at that
        // moment.
        return RemoteSyncApi.loadTopicNews(topicId, buildRequestBody(), publishedTime, from, takeCount);
    }

    @Override
    public long getOldestId() {
        OaManageNews oaNews = newsAdapter.getLastItem();
        // 0 when the adapter has no top item, otherwise that item's published time.
        return ValidationUtils.isEmptyObject(oaNews) ? 0 : oaNews.getPublishedTime();
    }

    @Override
    protected boolean isEmptyStateEnabled() {
        return false;
    }

    private void showTopic() {
        OaManageNews news = findNews();
        if (news == null || news.getTopic() == null || news.getTopic().getCates() == null) {
            return;
        }
        setCenterTitle(news.getTopic().getTitle(), true);
        bindHeader(news);
    }

    private void bindHeader(OaManageNews news) {
        // The recycler view must be a RecyclerViewWithHeaderAndFooter; old headers are cleared so
        // the header is never added twice.
        RecyclerViewWithHeaderAndFooter adapterWithHeaderAndFooter = (RecyclerViewWithHeaderAndFooter) getRecyclerView();
        adapterWithHeaderAndFooter.removeHeaderViews();
        View headerView = LayoutInflater.from(this).inflate(R.layout.my_activity_topic_news_header, getRecyclerView(), false);
        // Binding to the freshly inflated header fills mFlTopic, mIvTopicPicture and mTvTopic,
        // which the steps below and updateTabLabel rely on.
        ButterKnife.bind(this, headerView);
        AvatarImageLoader.loadImageWithSize(MyApp.appContext, mIvTopicPicture, news.getCoverURL(), R.drawable.info_heard_default, 1);
        // One tab per category, each carrying its index as the tag that TabClickListener reads.
        for (int i = 0; i < news.getTopic().getCates().length; i++) {
            mFlTopic.addView(createTabView(i, news));
        }
        updateTabLabel(news);
        adapterWithHeaderAndFooter.addHeaderView(headerView);
    }

    private OaManageNews findNews() {
        // Search order: the channel's first page (from the "channel_id" extra), then the more-news
        // list of the "user_id" account when that extra is present, then every stored news item;
        // the first match wins.
        String channelId = getIntent().getStringExtra("channel_id");
        List<OaManageNews> list = Db4oManager.getSession().channelFirstPageManager.loadIndexData(channelId);
        if (this.findTopicNews(list) != null) {
            return findTopicNews(list);
        }

        //try to find topic within more news
        int oa = getIntent().getIntExtra("user_id", -1);
        if (oa != -1) {
            List<OaManageNews> moreList = ListUtils.arrayToList(Db4oManager.getSession().oaMoreNewsManager.loadFirst(oa).getList());
            if (findTopicNews(moreList) != null) {
                return findTopicNews(moreList);
            }
        }

        //last try to find topic within all news
        list = Db4oManager.getSession().oaManagerNewsManager.loadAll();
        return findTopicNews(list);
    }

    private OaManageNews findTopicNews(List<OaManageNews> list) {
        if (!ValidationUtils.isEmptyList(list)) {
            for (OaManageNews news : list) {
                if (news.getTopic() == null) {
                    continue;
                }
                // Items without a topic are skipped; the first whose topic id equals topicId is
                // returned, otherwise null.
                if (news.getTopic().getId().equals(topicId)) {
                    return news;
                }
            }
        }
        return null;
    }

    private void updateTabLabel(OaManageNews news) {
        if (news.getTopic().getCates().length <= 0) {
            return;
        }
        // With 5 categories and no selection this builds "1/5  " plus the first category's name;
        // after a click on the third tab (index 2) it builds "3/5  " plus that tab's name.
        StringBuffer str = new StringBuffer().append(selectedCateIndex == -1 ? 1 : selectedCateIndex + 1)
                .append("/")
                .append(news.getTopic().getCates().length)
                .append("  ")
                .append(news.getTopic().getCates()[selectedCateIndex == -1 ? 0 : selectedCateIndex].getName());

        SpannableString spannableString = new SpannableString(str.toString());
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(MyApp.appContext, R.color.oa_topic_txt_color));
        // Only the first character, the leading digit of the position, takes the highlight color.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopic.setText(spannableString);
    }

    private View createTabView(int i, OaManageNews news) {
        LayoutInflater inflate = LayoutInflater.from(this);
        TextView tabView = (TextView) inflate.inflate(R.layout.my_view_topic_news_tab, null);
        // Each tab is 80dp by 29dp, with a right margin of 10 and a 12dp bottom margin.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(DensityUtil.dp2px(this, 80), DensityUtil.dp2px(this, 29));
        lp.setMargins(0, 0, 10, DensityUtil.dp2px(this, 12));
        tabView.setText(news.getTopic().getCates()[i].getName());
        tabView.setTag(i);
        tabView.setOnClickListener(new TabClickListener(news));
        tabView.setLayoutParams(lp);
        return tabView;
    }


    private String buildCateJson() {
        OaManageNews news = findNews();
        if (news == null || news.getTopic() == null || news.getTopic().getCates() == null) {
            return null;
        }
        List list = new ArrayList();
        // With no tab chosen, every category id goes into the array, otherwise only the chosen
        // one; the array text is then placed into the oa_topic_body format string.
        if (selectedCateIndex == -1) {
            for (OaTopicCate cate : news.getTopic().getCates()) {
                list.add(cate.getId());
            }
        } else {
            list.add(news.getTopic().getCates()[selectedCateIndex].getId());
        }
        JSONArray jsonArray = new JSONArray(list);
        String body = getString(R.string.oa_topic_body);

        return String.format(body, jsonArray.toString());
    }

    private RequestBody buildRequestBody() {
        String json = buildCateJson();
        // Falls back to the body kept in cateJson, and to an object with an empty ids array if
        // that is empty too.
        if (StringUtils.isEmpty(json)) {
            if (StringUtils.isEmpty(cateJson)) {
                json = "{\"ids\":[]}";
            } else {
                json = cateJson;
            }
        }

        LogUtils.debug("json---->>>    " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return body;
    }

    class TabClickListener implements View.OnClickListener {
        private OaManageNews news;

        public TabClickListener(OaManageNews news) {
            this.news = news;
        }

        @Override
        public void onClick(View view) {
            // The tag set in createTabView is the category index. All tabs are recolored so only
            // the clicked one shows the selected color, then the label updates and the list
            // reloads for the new category.
            selectedCateIndex = (int) view.getTag();
            for (int i = 0; i < mFlTopic.getChildCount(); i++) {
                TextView tv = (TextView) mFlTopic.getChildAt(i);
                if (selectedCateIndex == i) {
                    tv.setTextColor(getResources().getColor(R.color.oa_topic_tab_tv_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.oa_topic_class_tv_color));
                }
            }
            updateTabLabel(this.news);
            loadFirstPage(false);
        }
    }

    @Override
    public void doForward() {
        // The third argument is the request code that onActivityResult answers by repeating this
        // same call.
        handlerLoginOperation(true, 15, 148);
    }

    @Override
    public void doFavorite() {
        handlerLoginOperation(false, 14, 147);
    }

    @Override
    protected void loginAfterOperation(boolean forward, int loginReason) {
        super.loginAfterOperation(forward, loginReason);
        // Forwarding opens the chat picker with request 106, whose result reaches sendToFriend;
        // otherwise the news is favorited.
        if (forward) {
            startActivityForResult(new Intent(this, ChooseRecentChatActivity.class), 106);
        } else {
            favorite();
        }
    }

    void favorite() {
        final FavoriteManager favoriteManager = new FavoriteManager();
        final NewsMsgSerializeData newsData = shareData.getNewsMsgSerializeData(null);
        User owner = null;
        // An oa of 0 means the current user is the owner; any other value, or no stored current
        // user, fetches user info for that oa value from the server.
        if (newsData.getOa() == 0) {
            owner = Db4oManager.getSession().userManager.loadMe();
        }
        if (owner != null) {
            favoriteManager.favoriteNewsUrl(this, owner, topicId, newsData);
        } else {
            startProgressBar(R.string.wait_for_moment);
            // The fetch is dropped on destroy, delivers on the main thread, and closes the
            // progress bar on both success and failure.
            RemoteSyncApi.loadUserInfo(newsData.getOa())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            closeProgressBar();
                            favoriteManager.favoriteNewsUrl(TopicNewsActivity.this, user, topicId, newsData);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            closeProgressBar();
                            ToastUtils.showToast(TopicNewsActivity.this, R.string.common_fail);

                        }
                    });
        }
    }

    void sendToFriend(Intent data) {
        String otherSessionId = data.getStringExtra("other");
        NewsMsgSerializeData newsData = shareData.getNewsMsgSerializeData(null);
        // Links on the API host lose everything from "?code=" onward, so base + "/t/1?code=x"
        // becomes base + "/t/1"; the host check ignores case.
        if (newsData.getUrl().trim().toLowerCase().startsWith(AppConfig.apiBaseUrl.toLowerCase()) && newsData.getUrl().contains("?code=")) {
            String newUrl = newsData.getUrl().split("\\?code=")[0];
            newsData.setUrl(newUrl);
        }
        // The message is built, sent and added to the chat list in that order, then a success
        // toast is shown.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(topicId, newsData, Db4oManager.getSession().userManager.loadMe(), otherSessionId);
        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        Db4oManager.getSession().chatManager.addNewMsg(msg);
        ToastUtils.showToast(this, R.string.send_to_friend_success);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER counts as success too. Requests 147 and 148 repeat the favorite or
        // forward login step once the called screen returns.
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
            switch (requestCode) {
                case 106:
                    sendToFriend(data);
                    break;
                case 147:
                    handlerLoginOperation(false, 14, 147);
                    break;
                case 148:
                    handlerLoginOperation(true, 15, 148);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Without shareData no share keys are written, so onRestoreInstanceState finds no "title"
        // key and skips its rebuild.
        if (shareData == null) {
            super.onSaveInstanceState(outState);
            return;
        }
        outState.putString("json", cateJson);
        outState.putString("title", shareData.makeShareTitle());
        outState.putString("desc", shareData.makeShareDesc());
        outState.putString("url", shareData.makeShareUrl());
        outState.putString("cover", shareData.makeShareCover());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The "title" key marks saved share state; share data, request body and title are
        // restored, then the list is refreshed.
        if (savedInstanceState != null && savedInstanceState.containsKey("title")) {
            shareData = new WebViewShareImpl(savedInstanceState.getString("title")
                    , savedInstanceState.getString("desc")
                    , savedInstanceState.getString("url")
                    , savedInstanceState.getString("cover"));
            cateJson = savedInstanceState.getString("json");
            setCenterTitle(savedInstanceState.getString("title"), true);
            loadFirstPage(true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public long getNewestId() {
        // Timeline loading starts from time 0.
        return 0;
    }
}
