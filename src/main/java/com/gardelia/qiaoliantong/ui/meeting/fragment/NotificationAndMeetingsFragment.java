/*
 * Lists notices for one meeting as a paged timeline under a header that holds a contacts entry and
 * an empty-state block. The base timeline drives paging. loadCache reads the first page from the
 * local store, requestPage fetches a page between two cursors, and getOldestCursor supplies the ct
 * of the last item. loadData builds the adapter and header, then starts a separate
 * loadMeetingActEx request. The host must be an ActivitiesDetailsActivity, which is cast and given
 * this fragment as its callback, so a notice-tab request refreshes the list.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterTimelineFragment;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseTimelineFragment;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.MeetingActContactsActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.NotificationAndMeetingsAdapter;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会议日程和互动
 */

public class NotificationAndMeetingsFragment extends AdapterTimelineFragment<List<MeetingActNotice>, MeetingActNotice> implements ActivitiesDetailsActivity.DetailsFragmentCallback {

    private NotificationAndMeetingsAdapter adapter;

    private View headerView;

    @BindView(R.id.noticeEmptyLl)
    LinearLayout mNoticeEmptyLl;

    private String meetingId;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        // meetingId is set before super runs, so any overridden method the base calls during it
        // already sees the id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            meetingId = bundle.getString("other");
        }
        super.onFragmentCreateView(savedInstanceState);
    }

    @Override
    public void loadData() {
        // The layout manager and adapter must exist before setupViews adds the header and before
        // paging reads adapter.
        getRvView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NotificationAndMeetingsAdapter();
        getRvView().setAdapter(adapter);
        setupViews();
    }

    void setupViews() {
        addHeaderView();
        loadNotices();
    }

    private void addHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.qlt_header_notification_and_meetings, getRvView(), false);
        // Binds to the header view, so noticeEmptyLl and the contact row must be inside the header
        // layout.
        ButterKnife.bind(this, headerView);
        ((RecyclerViewWithHeaderAndFooter) getRvView()).addHeaderView(headerView);
        ((ActivitiesDetailsActivity) getActivity()).setDetailsFragmentCallback(this);//刷新列表
    }

    private void loadNotices() {
        // The emitted value is not read here; errors go to the shared error subscriber, and the
        // subscription ends at DETACH.
        RemoteSyncApi.loadMeetingActEx(meetingId).compose(NotificationAndMeetingsFragment.this.bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtils.createErrorSubscriber());
    }

    @Override
    public Observable<List<MeetingActNotice>> loadCache() {
        return Observable.create(new Observable.OnSubscribe<List<MeetingActNotice>>() {
            @Override
            public void call(Subscriber<? super List<MeetingActNotice>> subscriber) {
                // Reads up to getPageSize() stored notices from offset 0, i.e. 10.
                subscriber.onNext(Db4oManager.getSession().meetingActNoticeManager.findOldMeetingActNoticeList(meetingId, 0, getPageSize()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MeetingActNotice>> requestPage(long startCursor, long endCursor) {
        return RemoteSyncApi.loadMeetingActNotices(meetingId, startCursor, endCursor,
                getPageSize()).subscribeOn(Schedulers.io());
    }

    @Override
    public long getOldestCursor() {
        // Returns the last item's ct, or 0 when the adapter is empty.
        MeetingActNotice adapterData = adapter.getLastItem();
        long date = 0;
        if (!ValidationUtils.isEmptyObject(adapterData))
            date = adapterData.getCt();
        return date;
    }

    @Override
    public void onPageLoaded(BaseTimelineFragment.LoadType loadType, List<MeetingActNotice> data) {
        super.onPageLoaded(loadType, data);
        // loadLazily is the item count. At zero, the empty block shows, load-more is turned off
        // and the header fills the parent. Otherwise the header wraps its content.
        mNoticeEmptyLl.setVisibility(loadLazily() == 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        if (loadLazily() == 0) {
            getLoadMoreView().setCanLoadMoreNoScroll(false);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        headerView.setLayoutParams(layoutParams);
    }

    @Override
    public int loadLazily() {
        return adapter.getItemCount();
    }

    @Override
    public int getPageSize() {
        // Shared page size for loadCache and requestPage.
        return 10;
    }

    @OnClick(R.id.meeting_act_contact_ll)
    void onClick() {
        Intent intent = new Intent(getContext(), MeetingActContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other", meetingId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onNoticeTabRequested() {
        // Called by the host activity through the callback registered in addHeaderView.
        refresh(false);
    }

    @Override
    public void onDataLoaded() {

    }
}
