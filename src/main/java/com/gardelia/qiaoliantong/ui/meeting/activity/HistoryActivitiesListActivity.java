/*
 * Shows the history list of meeting activities in a vertical RecyclerView, with pull-to-refresh
 * turned off. The paging base class gets a cached first page from the local
 * historyFirstPageManager store and further pages from RemoteSyncApi.loadMeetingActPage, both on
 * the IO scheduler.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.ui.base.activity.AdvancedSrlIndexPageActivity;
import com.gardelia.qiaoliantong.ui.home.adapter.ActivitiesAdapter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HistoryActivitiesListActivity extends AdvancedSrlIndexPageActivity<List<MeetingAct>, MeetingAct> {

    ActivitiesAdapter activitiesAdapter = new ActivitiesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle(R.string.history, true);
        // Disables swipe-to-refresh, so content comes only from the cached data and paging.
        getRefreshLayout().setEnabled(false);
    }

    @Override
    public void initAdapter() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(activitiesAdapter);
    }


    @Override
    public Observable<List<MeetingAct>> loadCachedData() {
        return Observable.create(new Observable.OnSubscribe<List<MeetingAct>>() {
            @Override
            public void call(Subscriber<? super List<MeetingAct>> subscriber) {
                // Emits the stored first page once and completes, so each subscriber gets exactly
                // one list.
                subscriber.onNext(Db4oManager.getSession().historyFirstPageManager.loadIndexData());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MeetingAct>> loadPage(int pageIndex, int pageSize) {
        // The server page number is pageIndex + 1: index 0 requests page 1 and index 2 requests
        // page 3. pageSize is passed on unchanged.
        return RemoteSyncApi.loadMeetingActPage(0, pageIndex + 1, pageSize).subscribeOn(Schedulers.io());
    }
}
