/*
 * Shows the news list of the organization user whose id arrives in the "user_id" intent extra,
 * inside the pull-to-refresh timeline that AdvancedSrlTimelineActivity drives. The base class is
 * fed by these overrides: getCacheObservable returns the cached list, fetchPage fetches a time
 * window from the server, and getOldestId/getNewestId supply the paging anchors. The
 * adapter built in initData is shared by the RecyclerView setup, the click handling and the anchor
 * lookup.
 */
package com.gardelia.qiaoliantong.ui.org.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.OaMoreNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.OaMoreNews;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.AdvancedSrlTimelineActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.org.adapter.OrgNewsAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MoreInformationActivity extends AdvancedSrlTimelineActivity<List<OaManageNews>, OaManageNews> {

    OrgNewsAdapter newsAdapter;

    int userId;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before super.onCreate, so userId, user and newsAdapter are already set when
        // the base class's creation runs its overrides, such as initAdapter.
        initData();
        super.onCreate(savedInstanceState);

        showUserTitle();
    }

    private void showUserTitle() {
        String userName = Db4oManager.getSession().userManager.getUserShowName(user);

        setCenterTitle(userName, true);
        setItemClickListener();

    }

    @Override
    public void initAdapter() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(newsAdapter);

        getRecyclerView().addItemDecoration(new ListDividerDecoration(this, R.drawable.common_divider_with_margin,
                1, false));

    }

    private void initData() {
        // A missing extra gives id 0, which is then used for the adapter, the user lookup and both
        // news loads.
        userId = getIntent().getIntExtra("user_id", 0);
        newsAdapter = new OrgNewsAdapter(userId);
        user = new UserManager().loadFirst(userId);
    }


    private void setItemClickListener() {

        // Normal news opens in GeneralWebActivity. Any other kind is sent to whatever handles the
        // custom VIEW_MEDIA_NEWS action. Both intents carry the news id as "id".
        newsAdapter.setOnItemClickListener((view, position) -> {
            OaManageNews news = newsAdapter.getItem(position);
            Intent intent = new Intent();
            if (newsAdapter.getItem(position).isNormalNews()) {
                intent.setClass(this, GeneralWebActivity.class);
            } else {
                intent.setAction("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS");
            }
            intent.putExtra("id", news.getId());
            startActivity(intent);


        });
    }

    @Override
    public Observable<List<OaManageNews>> getCacheObservable() {

        // The cached OaMoreNews is looked up per user. A missing record or a null list still emits
        // one empty list, so the timeline always receives a value.
        OaMoreNews oaMoreNews = new OaMoreNewsManager().loadFirst(userId);

        if (oaMoreNews != null && oaMoreNews.getList() != null) {
            return Observable.just(ListUtils.arrayToList(oaMoreNews.getList()));
        } else {
            return Observable.just((List<OaManageNews>) new ArrayList());
        }
    }

    @Override
    public Observable<List<OaManageNews>> fetchPage(long startTime, long endTime, int number) {
        // subscribeOn(io) keeps the network call off the main thread.
        return RemoteSyncApi.loadOaMoreNews(userId, startTime, endTime, number)
                .subscribeOn(Schedulers.io());
    }


    @Override
    public long getOldestId() {
        // The paging anchor is the last shown item's sortTime, or its publishedTime when sortTime
        // is 0 (sortTime 0 and publishedTime 1500 gives 1500). An empty list gives 0.
        OaManageNews item = newsAdapter.getLastItem();

        if (ValidationUtils.isEmptyObject(item)) {
            return 0;
        } else {
            return item.getSortTime() == 0 ? item.getPublishedTime() : item.getSortTime();
        }
    }

    @Override
    public long getNewestId() {
        // Always 0, so no first-item anchor is given for newer items.
        return 0;
    }

}
