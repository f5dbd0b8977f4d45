/*
 * Shows a paged news timeline for one meeting activity, whose id comes from the "other" argument.
 * Its overrides feed the timeline base class. loadCache reads the stored first page from Db4o, and
 * requestPage fetches a remote page between two cursors. getOldestCursor supplies the ct of the
 * adapter's last item as the paging cursor, and onPageLoaded switches the loading layout between
 * empty and content. Each page request also starts a separate sync of the activity's extra data. A
 * user-change broadcast reloads the list.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActExManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingActEx;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseTimelineFragment;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterTimelineFragment;
import com.gardelia.qiaoliantong.ui.meeting.adapter.DynamicsAdapter;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 动态
 */
public class DynamicsFragment extends AdapterTimelineFragment<List<MeetingActNews>, MeetingActNews> {


    /**
     * Created before the super call in onFragmentCreateView; loadData, getOldestCursor, loadLazily
     * and onPageLoaded all read it.
     */
    DynamicsAdapter dynamicsAdapter;
    /**
     * Stays null when the fragment has no arguments, and is passed as-is to the cache, remote and
     * sync calls.
     */
    String actId;


    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            actId = bundle.getString("other");
        }

        // Built before super.onFragmentCreateView so the adapter is not null if the base setup
        // reaches loadData or loadLazily.
        dynamicsAdapter = new DynamicsAdapter();

        super.onFragmentCreateView(savedInstanceState);

    }

    @Override
    public int loadLazily() {
        // Returns the adapter's current item count, which is 0 before the first page arrives.
        return dynamicsAdapter.getItemCount();
    }

    void initEmptyView() {
        // Inflated without a parent because the loading layout takes ownership of it as its empty
        // view.
        View emptyView = View.inflate(getContext(), R.layout.qlt_view_dynamic_empty, null);
        getLoadingLayout().setEmptyView(emptyView);
        getLoadingLayout().showLoading();
    }

    @Override
    public void loadData() {

        // A user change broadcast triggers a full refresh in onReceive.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"});
        getRvView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRvView().setAdapter(dynamicsAdapter);
        getRvView().addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.common_divider_with_margin, 1, false));

        // Starts in the loading state; onPageLoaded later switches to empty or content.
        initEmptyView();
    }

    @Override
    public long getOldestCursor() {
        // The last adapter item gives the cursor; an empty adapter yields 0.
        MeetingActNews news = dynamicsAdapter.getLastItem();
        if (news == null) {
            return 0;
        }
        return news.getCt();
    }

    @Override
    public Observable<List<MeetingActNews>> loadCache() {
        // Emits exactly one value, whatever loadIndexData returns for actId, then completes, with
        // the read running on the io scheduler.
        return Observable.<List<MeetingActNews>>create(subscriber -> {
            subscriber.onNext(Db4oManager.getSession().meetingActNewsOfFirstPageManager.loadIndexData(actId));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MeetingActNews>> requestPage(long min, long max) {
        // Runs as a side effect of every page request, independently of the returned Observable,
        // so a failed sync does not fail the page.
        syncNewsStatus();
        // Passes the min and max cursors and the page size of 10.
        return RemoteSyncApi.loadMeetingActNews(actId, min, max, getPageSize()).subscribeOn(Schedulers.io());
    }

    @Override
    public void onPageLoaded(BaseTimelineFragment.LoadType loadType, List<MeetingActNews> data) {
        super.onPageLoaded(loadType, data);

        // When data is null, the layout keeps whatever state the super call left.
        if (data == null) {
            return;
        }

        // An empty page shows the empty view only when the adapter holds no earlier items.
        if (data.size() == 0 && dynamicsAdapter.getItemCount() == 0) {
            getLoadingLayout().showEmpty();
        } else {
            getLoadingLayout().showContent();
        }


    }

    /**
     * Fetches MeetingActEx for actId, bound until DETACH so no callback runs after detaching.
     * stopProgress runs on the main thread after success or error, and errors go to
     * RxUtils.ERROR_ACTION. On each emission, the first stored record for actId is reloaded and
     * written back through a new MeetingActExManager.
     */
    private void syncNewsStatus() {
        //sync
        RemoteSyncApi.loadMeetingActEx(actId)
                .compose(this.bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopProgress();
                    }
                }).subscribe(new Action1<MeetingActEx>() {
            @Override
            public void call(MeetingActEx meetingActEx) {
                MeetingActExManager manager = new MeetingActExManager();
                manager.update(manager.loadFirst(actId));
            }
        }, RxUtils.ERROR_ACTION);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The blank check comes before equals, so a null action never reaches
        // intent.getAction().equals.
        if (!StringUtils.isBlank(intent.getAction())) {
            if (intent.getAction().equals("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH")) {
                refresh(false);
            }
        }
    }

    @Override
    public int getPageSize() {
        // Ten items per remote page; requestPage sends this value as the page size.
        return 10;
    }
}
