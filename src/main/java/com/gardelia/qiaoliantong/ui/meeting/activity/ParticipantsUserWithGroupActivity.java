/*
 * Lists the attendees of one group within a meeting activity, chosen by the actId and groupId
 * extras. The base timeline activity drives loading: getCacheObservable supplies the stored first
 * page and fetchPage fetches further pages. onLoadCompleted then adjusts the search bar and adds
 * a total-count footer once a short page shows the list is complete. Submitting the search box
 * opens ParticipantSearchResultActivity, while tapping an attendee opens that user's profile,
 * going through login first when needed.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.AdvancedSrlTimelineActivity;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.activity.BaseTimelineActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ParticipantsAdapter2;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Shows the attendees of one group of a meeting activity, with a search box for large groups.
 */
public class ParticipantsUserWithGroupActivity extends AdvancedSrlTimelineActivity<List<MeetingActAttendeesUser>, MeetingActAttendeesUser> {

    @BindView(R.id.filterEt)
    EditText mFilterEt;
    @BindView(R.id.cancelTv)
    TextView mCancelTv;
    @BindView(R.id.searchContainer)
    RelativeLayout mSearchContainer;

    String actId;
    String groupId;
    String searchWords;

    /**
     * Adapter position of the last tapped attendee, kept in a field so the profile can still be
     * opened after a login round trip returns through onActivityResult.
     */
    int selectedPosition;
    private ParticipantsAdapter2 attendeesAdapter;
    private RecyclerViewWithHeaderAndFooter recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_participants;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras with actId and groupId; both feed the local and
        // remote loads and the search hand-off.
        Bundle args = getIntent().getExtras();
        actId = args.getString("actId");
        groupId = args.getString("groupId");
        // Created before super.onCreate so initAdapter and initListeners find a non-null
        // adapter.
        attendeesAdapter = new ParticipantsAdapter2();
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        initContentViews();
    }

    @Override
    public void initAdapter() {
        getRefreshLayout().setEnabled(false);
        recyclerView = (RecyclerViewWithHeaderAndFooter) getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, R.drawable.common_divider_with_margin, 1, false));
        recyclerView.setAdapter(attendeesAdapter);
    }

    void initContentViews() {
        initTitle();
        initListeners();
    }

    private void initTitle() {
        // If the group is not stored locally, the title is blank and the search bar hidden.
        // Otherwise the bar shows only when the count exceeds 20, so a 21-member group gets it and
        // a 20-member group does not.
        MeetingActAttendeesGroup group = Db4oManager.getSession().meetingActAttendeesGroupManager.loadFirst(groupId);
        setCenterTitle(ValidationUtils.isEmptyObject(group) ? "" : group.getName(), true);
        mSearchContainer.setVisibility(!ValidationUtils.isEmptyObject(group) && group.getCount() > 20 ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        mFilterEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only action id 3 is handled. Empty text still hides the keyboard but returns
                // false, so the event is not consumed and no search opens.
                if (actionId == 3) {
                    searchWords = mFilterEt.getText().toString();
                    KeyboardUtils.hideKeyboard(ParticipantsUserWithGroupActivity.this);
                    if (StringUtils.isEmpty(searchWords)) {
                        return false;
                    }
                    openSearchResult();
                    return true;
                }
                return false;
            }
        });

        setOnKeyboardVisibleChangedListener(new BaseActivity.OnKeyboardVisibleChangedListener() {
            @Override
            public void onKeyboardVisibleChanged(boolean isKeyboardVisible) {
                mCancelTv.setVisibility(isKeyboardVisible ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(isKeyboardVisible ? View.GONE : View.VISIBLE);
            }
        });

        attendeesAdapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedPosition = position;
                // 9 is passed as the jump tag and 160 as the request code, which onActivityResult
                // matches to retry.
                handlerLoginOperation(true, 9, 160);
            }
        });
    }

    @OnClick(R.id.cancelTv)
    void cancelTvClick() {
        // Resets the search box; the keyboard listener restores the list once the keyboard closes.
        mFilterEt.clearFocus();
        mFilterEt.setText("");
        searchWords = "";//清空过滤相关的queryString
        KeyboardUtils.hideKeyboard(this);
    }

    void openSearchResult() {
        mFilterEt.clearFocus();
        Intent searchIntent = new Intent(this, ParticipantSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_words", searchWords);
        bundle.putString("actId", actId);
        bundle.putString("groupId", groupId);
        bundle.putInt("type", 2);
        searchIntent.putExtras(bundle);
        startActivity(searchIntent);
    }

    @Override
    protected void handlerLoginOperation(boolean requiredLogin, int jumpTag, int requestCode) {
        // requiredLogin is not read. With auto-login on, the profile of the user at
        // selectedPosition opens; otherwise the login screen is shown and its result returns
        // through onActivityResult.
        if(ConfigManager.getInstance().checkIsAutoLogin()){
            Intent intent = new Intent(this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", attendeesAdapter.getItem(selectedPosition).getUser().getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            LoginManager.showLoginRequestUI(this, jumpTag, requestCode);
        }
    }

    @Override
    public long getNewestId() {
        return 0;
    }

    @Override
    public Observable<List<MeetingActAttendeesUser>> getCacheObservable() {
        // Emits the locally stored first page for groupId once and then completes; subscribeOn
        // moves the read onto the io scheduler.
        return Observable.create(new Observable.OnSubscribe<List<MeetingActAttendeesUser>>() {
            @Override
            public void call(Subscriber<? super List<MeetingActAttendeesUser>> subscriber) {
                emitFirstPage(subscriber);
            }

            public void emitFirstPage(Subscriber<? super List<MeetingActAttendeesUser>> subscriber) {
                subscriber.onNext(Db4oManager.getSession().meetingActAttendeesUserOfFirstPageManager.loadIndexData(groupId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MeetingActAttendeesUser>> fetchPage(long start, long end, int count) {
        // The API takes count before start and end, unlike the parameter order of this method.
        return RemoteSyncApi.loadMeetingActAttendeeUserList(actId, groupId, count, start, end).subscribeOn(Schedulers.io());
    }

    @Override
    public void onLoadCompleted(BaseTimelineActivity.LoadType type, List<MeetingActAttendeesUser> data) {
        // Runs the base handling first; an empty or null page after loaded items only adds the footer.
        super.onLoadCompleted(type, data);
        if (ValidationUtils.isEmptyList(data)) {
            if (getItemCount() > 0) {
                addFooterView(data);
            }
            return;
        }
        // The bar is hidden below 20 loaded items and shown from 20 on, so 19 items hide it and 20
        // show it. This can override the choice made in initTitle.
        mSearchContainer.setVisibility(getItemCount() < 20 ? View.GONE : View.VISIBLE);
        addFooterView(data);
    }

    @Override
    public long getOldestId() {
        MeetingActAttendeesUser attendeesUser = attendeesAdapter.getLastItem();
        return attendeesUser == null ? 0 : attendeesUser.getCt();
    }

    private void addFooterView(List<MeetingActAttendeesUser> data) {
        // A page shorter than getPageSize means nothing is left to load. For example, with a page
        // size of 20, a page of 7 adds a footer showing the total item count.
        if (ValidationUtils.isEmptyList(data) || data.size() < getPageSize()) {
            View footerView = LayoutInflater.from(this).inflate(R.layout.qlt_activity_participants_footer_view, null);
            TextView tvFooter = footerView.findViewById(R.id.tvFooter);
            tvFooter.setText(String.format(getString(R.string.total_count), getItemCount()));
            getLoadMoreContainer().addFooterView(footerView);
            // Removing the scroll listeners stops any scroll-driven loading attached to the list
            // after the last page.
            getLoadMoreContainer().getRecyclerView().clearOnScrollListeners();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 160, RESULT_OK or result code 1 repeats the profile hand-off for the stored
        // selectedPosition; any other code is ignored.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case 160:
                    handlerLoginOperation(true, 9, 160);
                    break;
            }
        }
    }
}
