/*
 * Shows the attendee groups of one meeting activity as a list and opens a member screen for the
 * group that is tapped. onCreate inflates and binds the layout, then initData reads the activity
 * id, builds the adapter and attaches the click handler. The two observable overrides give the
 * base class one source that reads the locally stored groups and one that loads them remotely,
 * keyed by the same actId. The base class hands their results to onDataLoaded, which replaces the
 * adapter's items with the received list.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroupOfAct;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ParticipantsAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.ListDividerDecoration;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AttendeesGroupActivity extends BaseRetryLoadNetDataActivity {

    @BindView(R.id.meetingActAttendeeGroupRv)
    RecyclerView mMeetingActAttendeeGroupRv;

    /**
     * Taken from the "actId" intent extra and null when the extra is absent. It is passed
     * unchanged to the local lookup, the remote call and the next screen.
     */
    private String actId;

    ParticipantsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees_group);
        // Binding must follow setContentView so the RecyclerView can be found in the inflated
        // layout. initData uses that field right after.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        actId = getIntent().getStringExtra("actId");
        setCenterTitle(R.string.attendees_group_title, true);
        setupRecyclerView();
        // Must run after setupRecyclerView, because the listener is set on the adapter created
        // there.
        setupItemClick();
    }

    private void setupRecyclerView() {
        adapter = new ParticipantsAdapter();
        mMeetingActAttendeeGroupRv.setAdapter(adapter);
        mMeetingActAttendeeGroupRv.setLayoutManager(new LinearLayoutManager(this));
        mMeetingActAttendeeGroupRv.addItemDecoration(new ListDividerDecoration(this, R.drawable.content_divider_with_margin, 1, true));

    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped position indexes the adapter's current items. Both the group id and
                // the activity id go to the next screen as string extras.
                MeetingActAttendeesGroup attendeesGroup = adapter.getItem(position);
                Intent intent = new Intent(AttendeesGroupActivity.this, ParticipantsUserWithGroupActivity.class);
                Bundle extras = new Bundle();
                extras.putString("groupId", attendeesGroup.getId());
                extras.putString("actId", actId);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    @Override
    public Observable getRefreshObservable() {
        return Observable.create(new Observable.OnSubscribe<MeetingActAttendeesGroup[]>() {
            @Override
            public void call(Subscriber<? super MeetingActAttendeesGroup[]> subscriber) {
                // Looks up the stored group record for this activity. The lookup runs when the
                // observable is subscribed, so it reads actId at that moment.
                MeetingActAttendeesGroupOfAct meetingActAttendeesGroupOfAct = Db4oManager.getSession().mMeetingActAttendeesGroupOfActManager.loadFirst(actId);
                if (meetingActAttendeesGroupOfAct != null)

                {
                    subscriber.onNext(meetingActAttendeesGroupOfAct.getData());
                } else

                {
                    // With nothing stored, null is emitted and passed on to the map step below.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<MeetingActAttendeesGroup[], List<MeetingActAttendeesGroup>>() {
            @Override
            public List<MeetingActAttendeesGroup> call(MeetingActAttendeesGroup[] meetingActAttendeesGroups) {
                // Turns the array into the List type that onDataLoaded casts to.
                return ListUtils.arrayToList(meetingActAttendeesGroups);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable getLoadObservable() {
        return RemoteSyncApi.loadMeetingActAttendeeGroups(actId);
    }

    @Override
    public void onDataLoaded(Object data) {
        // Unchecked cast, so both sources must deliver a List of groups; any value that is not a
        // List fails here with ClassCastException.
        adapter.setItems((List<MeetingActAttendeesGroup>) data);
    }
}
