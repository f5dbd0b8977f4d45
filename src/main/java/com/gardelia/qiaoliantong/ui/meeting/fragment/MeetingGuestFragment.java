/*
 * Shows the guests of one meeting in a three-column grid under a header line with a guest count,
 * and opens a guest's details on tap. The meeting id comes from argument "other". A MeetingAct
 * read from local storage is the refresh data, and loadMeetingAct fetches it remotely. Data given
 * to onDataLoaded goes to updateView, which hands it to the adapter, writes the count and picks
 * the content or empty layout. A CHANGE_USER_REFRESH broadcast triggers reload.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingGuest;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.fragment.LoadDataFragment;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantDetailsActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.MeetingGuestAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.HeaderFooterAdapter;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import rx.Observable;

public class MeetingGuestFragment extends LoadDataFragment<MeetingAct> {

    String meetingId;
    /**
     * Local copy read in initView and returned by createRefreshObservable; onDataLoaded's
     * parameter shadows this field, so remote data does not replace it.
     */
    MeetingAct meetingAct;

    MeetingGuestAdapter guestAdapter;
    GridLayoutManager layoutManager;

    TextView guestNumberTv;

    @BindView(R.id.rvView)
    RecyclerViewWithHeaderAndFooter mRvView;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.my_fragment_meeting_guest);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments meetingId stays null.
            meetingId = bundle.getString("other");
        }
        ButterKnife.bind(this, contentContainer);
        // meetingId must be set before this, because initView loads the local act by it.
        initView();
    }

    @Override
    public Observable<MeetingAct> createRefreshObservable() {
        return Observable.just(meetingAct);
    }

    @Override
    public Observable<MeetingAct> createLoadObservable() {
        return RemoteSyncApi.loadMeetingAct(meetingId);
    }

    @Override
    public void onDataLoaded(MeetingAct meetingAct) {
        updateView(meetingAct);
    }

    @Override
    public void onLoadFailed() {
        getLoadingLayout().showError();
    }

    private void initView() {
        // Subscribes to the action that onReceive answers with reload.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"});
        getLoadingLayout().setEmptyView(View.inflate(getContext(), R.layout.my_view_guest_empty, null));
        getLoadingLayout().showLoading();
        meetingAct = new MeetingActManager().loadFirst(meetingId);
        guestAdapter = new MeetingGuestAdapter(getContext());
        // Three spans per row; the span lookup in setListeners decides how many each position
        // takes.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvView.setLayoutManager(layoutManager);
        mRvView.setAdapter(guestAdapter);
        // This assigns guestNumberTv, so it must run before updateView writes the count.
        addHeaderView();
        setListeners();
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.my_include_meeting_guest, null);
        guestNumberTv = view.findViewById(R.id.meetingGuestNumberTv);
        mRvView.addHeaderView(view);
    }

    private void setListeners() {
        guestAdapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MeetingGuest meetingGuest = guestAdapter.getItem(position).getMeetingGuest();
                Intent intent = new Intent(MeetingGuestFragment.this.getContext(), ParticipantDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other", meetingId);
                // The details screen gets both the meeting id and the tapped guest's id.
                bundle.putString("id", meetingGuest.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Lookup positions are positions in this wrapping adapter, so the header counts as
        // position 0.
        final HeaderFooterAdapter headerFooterAdapter = mRvView.getWrapAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows take the full width of 3 spans. A content item of view
                // type 1 takes one span, so three of them share a row. Any other view type takes
                // the full width.
                boolean isContentItem = headerFooterAdapter.isContentItem(position);
                if (!isContentItem) {
                    return layoutManager.getSpanCount();
                }

                int viewType = headerFooterAdapter.getItemViewType(position);
                if (viewType == 1) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
    }

    private void updateView(MeetingAct meetingAct) {
        guestAdapter.setMeetingAct(meetingAct);
        // The count is the adapter's item count minus the number of guest areas; for example, 12
        // items and 3 areas show 9.
        guestNumberTv.setText(String.format(getString(R.string.total_count), guestAdapter.getItems().size() - meetingAct.getGuestAreas().length));
        if (guestAdapter.getItems().size() > 0) {
            getLoadingLayout().showContent();
        } else {
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A blank action is skipped before the equals check.
        if (!StringUtils.isBlank(intent.getAction())) {
            if (intent.getAction().equals("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH")) {
                reload();
            }
        }
    }
}
