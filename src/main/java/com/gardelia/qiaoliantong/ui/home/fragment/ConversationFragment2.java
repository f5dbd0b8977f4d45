/*
 * Shows the first page of meeting activities as a list the user can pull to refresh, with no
 * paging. Cached data is read from the local Db4o session on an IO thread and network data comes
 * from RemoteSyncApi. Both arrive in onDataLoaded, which replaces the adapter's contents. A
 * refresh is forced when a user-change broadcast arrives, and when the fragment becomes visible
 * again after its last network load has gone stale.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.ui.base.fragment.RetryRefreshFragment;
import com.gardelia.qiaoliantong.ui.home.adapter.ActivitiesAdapter;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesFilterActivity;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ConversationFragment2 extends RetryRefreshFragment<List<MeetingAct>> {

    ActivitiesAdapter adapter;
    /**
     * Wall-clock time of the last network request, in milliseconds. It stays 0 until the first
     * request, so visibility changes never trigger a refresh before then.
     */
    long lastRefreshTime;

    @Override
    public void setupAdapter() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // onReceive below handles this action by refreshing the list.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"});
        adapter = new ActivitiesAdapter();
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.my_activity_item_divider, 6, false));
        getRecyclerView().setAdapter(adapter);
        View filterHeader = View.inflate(getContext(), R.layout.qlt_header_activities_filter, null);
        filterHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ActivitiesFilterActivity.class));
            }
        });
        ((RecyclerViewWithHeaderAndFooter) getRecyclerView()).addHeaderView(filterHeader);
    }

    @Override
    public void onFragmentResume(int type) {
        super.onFragmentResume(type);
        switch (type) {
            case 0:
            case 1:
                // refresh once the data is at least 30 minutes old
                if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime >= 1800000L) {
                    reload();
                }
                break;
        }
    }

    @Override
    public Observable<List<MeetingAct>> createRefreshObservable() {
        return Observable.create(new Observable.OnSubscribe<List<MeetingAct>>() {

            @Override
            public void call(Subscriber<? super List<MeetingAct>> subscriber) {
                final List<MeetingAct> list = Db4oManager.getSession().firstPageMeetingActsManager.loadIndexData();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MeetingAct>> createLoadObservable() {
        // The time is stamped when the request is built, not when it succeeds, so a failed load
        // still resets the staleness clock.
        lastRefreshTime = System.currentTimeMillis();
        return RemoteSyncApi.loadMeetingActs();
    }

    @Override
    public void onDataLoaded(List<MeetingAct> data) {
        // Stops the pull-to-refresh spinner before the new list is swapped in, for cached and
        // network results alike.
        getRefreshLayout().setRefreshing(false);
        adapter.setItems(data);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (StringUtils.isBlank(intent.getAction())) {
            return;
        } else if (intent.getAction().equals("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH")) {
            reload();
        }
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }
}
