/*
 * Lists the attendees of one meeting activity in pages of 20, from a cached record and remote
 * pages, through ParticipantsAdapter2. onFragmentCreateView reads the activity id and attendee
 * count, registers itself with the hosting ActivitiesDetailsActivity, binds views and sets up the
 * empty view, search box and listeners. loadData then attaches the adapter with pull-to-refresh
 * disabled. onFirstData adds a group header when the data has groups, and onPageLoaded toggles the
 * search box and adds a total-count footer once a short page arrives. Item taps and empty-view
 * retries go through checkLoginAndRun, and a login result with request code 150 resumes opening
 * the profile.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUsers;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.fragment.BaseTimelineFragment;
import com.gardelia.qiaoliantong.ui.base.fragment.AdapterTimelineFragment;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.AttendeesGroupActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.EnrollmentActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantSearchResultActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ParticipantsAdapter2;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ParticipantsFragment extends AdapterTimelineFragment<MeetingActAttendeesUsers, MeetingActAttendeesUser>
        implements ActivitiesDetailsActivity.DetailsFragmentCallback {

    @BindView(R.id.filterEt)
    EditText mFilterEt;
    @BindView(R.id.searchContainer)
    RelativeLayout mSearchContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Adapter position of the last tapped item, read by checkLoginAndRun, including when it
     * resumes after login under request code 150.
     */
    int selectedPosition;
    ParticipantsAdapter2 attendeesAdapter;
    String actId;
    /**
     * Holds the last submitted search text; cancelTvClick resets it to "".
     */
    String filterWords;
    /**
     * Cast from getRvView in loadData; onFirstData adds the header through it, so it relies on
     * loadData having run.
     */
    private RecyclerViewWithHeaderAndFooter recyclerView;
    /**
     * Comes from the "attendees_count" argument, or 0 when that is absent, and only sets the
     * search box's initial visibility.
     */
    private int attendeesCount;
    /**
     * Inflated in initLayout, opened to AttendeesGroupActivity on click, and added as a header
     * only when the data reports groups.
     */
    private View groupHeaderView;

    @Override
    protected List getItems(MeetingActAttendeesUsers data) {
        // Maps the page object to its users list, or null for empty data.
        return extractUserList(data);
    }

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.actId = bundle.getString("other");
            // Bundle.getInt returns 0 when the key is missing, so the search box then starts
            // hidden.
            this.attendeesCount = bundle.getInt("attendees_count");
        }

        attendeesAdapter = new ParticipantsAdapter2();

        ((ActivitiesDetailsActivity) getActivity()).setDetailsFragmentCallback(this);
        super.onFragmentCreateView(savedInstanceState);

        // Binding follows the super call and precedes initViews2, which uses the bound toolbar,
        // search container and filter field.
        ButterKnife.bind(this, rootView);
        initViews2();
    }

    @Override
    public void loadData() {

        // With pull-to-refresh off, reloads come only from the refresh calls in the error retry
        // and onDataLoaded.
        getPullRefreshView().setEnabled(false);

        recyclerView = (RecyclerViewWithHeaderAndFooter) getRvView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.common_divider_with_margin, 1, false));
        recyclerView.setAdapter(attendeesAdapter);
    }

    void initViews2() {
        // initLayout must run first, because it inflates groupHeaderView and bindListeners then
        // sets that view's click listener.
        initLayout();
        bindListeners();
    }

    /**
     * Sets the empty view, hides the toolbar, shows loading and inflates the group header. The
     * search box is shown only when the argument count exceeds 20: 25 shows it, 20 hides it.
     */
    private void initLayout() {
        refreshEmptyView();

        mToolbar.setVisibility(View.GONE);
        getLoadingLayout().showLoading();

        groupHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.qlt_layout_participantslist_have_group, null);

        //显示搜索框
        mSearchContainer.setVisibility(attendeesCount > 20 ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the empty view from the cached MeetingAct. The can-sign-up layout is used only when a
     * receipt setting exists, its enter option is enabled, the current time is before its end
     * time, and there is no attendee detail; otherwise the cannot-sign-up layout is used. With no
     * cached record, the current empty view is left unchanged.
     */
    public void refreshEmptyView() {
        MeetingAct meetingActDb = Db4oManager.getSession().meetingActManager.loadFirst(actId);

        if (null == meetingActDb) {
            LogUtils.debug("meetingActDb is null");

            return;
        }
        if (null != meetingActDb.getReceiptSetting() && meetingActDb.getReceiptSetting().getEnter().getEnabled()
                && System.currentTimeMillis() < meetingActDb.getReceiptSetting().getEnter().getEndTime()) {
            if (meetingActDb.getAttendeeDetail() != null) {
                getLoadingLayout().setEmptyView(View.inflate(getContext(), R.layout.qlt_view_attender_empty_cannot_sign_up, null));
            } else {
                //可以签到
                getLoadingLayout().setEmptyView(View.inflate(getContext(), R.layout.qlt_view_attender_empty_can_sign_up, null));

            }
        } else {
            getLoadingLayout().setEmptyView(View.inflate(getContext(), R.layout.qlt_view_attender_empty_cannot_sign_up, null));

        }
    }

    void bindListeners() {

        attendeesAdapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                // Profile path with login target 9 and request code 150; onActivityResult uses 150
                // to reopen the profile after login.
                checkLoginAndRun(true, 9, 150);
            }
        });


        //监听搜索
        mFilterEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. The keyboard is hidden before the blank
                // check, and blank text after trimming returns false without navigating. The
                // untrimmed text is what gets passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterWords = mFilterEt.getText().toString();
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (ValidationUtils.isEmptyString(filterWords.trim())) {
                        return false;
                    }

                    mFilterEt.clearFocus();
                    Intent intent = new Intent(getContext(), ParticipantSearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_words", filterWords);
                    bundle.putString("actId", actId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        getLoadingLayout().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-view retry leads to enrollment, or to login with request code 0, while
                // the error retry shows loading and reloads.
                switch (v.getId()) {
                    case R.id.viewEmptyRetry:
                        checkLoginAndRun(false, 9, 0);
                        break;
                    case R.id.viewErrorRetry:
                        getLoadingLayout().showLoading();
                        refresh(false);
                        break;
                }
            }
        });

        groupHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AttendeesGroupActivity.class);
                intent.putExtra("actId", actId);
                startActivity(intent);
            }
        });
    }

    /**
     * When auto-login is set, opens the profile of the user at selectedPosition or, otherwise,
     * enrollment with result code 140; if not, it shows the login screen with loginTarget and
     * requestCode so the action can resume.
     */
    @Override
    protected void checkLoginAndRun(boolean isProfile, int loginTarget, int requestCode) {
        if (ConfigManager.getInstance().checkIsAutoLogin()) {
            Bundle bundle = new Bundle();
            if (isProfile) {
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                bundle.putInt("user_id", attendeesAdapter.getItem(selectedPosition).getUser().getId());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), EnrollmentActivity.class);
                bundle.putString("other", actId);
                intent.putExtras(bundle);
                // Started through the activity, so the 140 result goes to the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 140);
            }
        } else {
            LoginManager.showLoginRequestUI(getActivity(), loginTarget, requestCode);
        }
    }


    @OnClick(R.id.cancelTv)
    void cancelTvClick() {
        mFilterEt.clearFocus();
        mFilterEt.setText("");
        filterWords = "";
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public Observable<MeetingActAttendeesUsers> loadCache() {
        // Emits the stored record for actId, whatever loadFirst returns, then completes, on the io
        // scheduler.
        return Observable.create(new Observable.OnSubscribe<MeetingActAttendeesUsers>() {
            @Override
            public void call(Subscriber<? super MeetingActAttendeesUsers> subscriber) {
                subscriber.onNext(Db4oManager.getSession().meetingActAttendeesUsersManager.loadFirst(actId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MeetingActAttendeesUsers> requestPage(long min, long max) {
        // This API takes the page size before the min and max cursors.
        return RemoteSyncApi.loadMeetingActAttendeesUsers(actId, getPageSize(), min, max).subscribeOn(Schedulers.io());
    }

    @Override
    public long getOldestCursor() {
        MeetingActAttendeesUser item = attendeesAdapter.getLastItem();
        // 0 stands for an empty adapter.
        return item == null ? 0 : item.getCt();
    }

    protected List<MeetingActAttendeesUser> extractUserList(MeetingActAttendeesUsers data) {
        // Empty data yields null rather than an empty list.
        if (ValidationUtils.isEmptyObject(data)) {
            return null;
        }

        return ListUtils.arrayToList(data.getUsers());
    }

    @Override
    public void onFirstData(MeetingActAttendeesUsers data) {
        // Empty data is replaced by a fresh object so getHasGroup can be called and super gets a
        // non-null value.
        if (ValidationUtils.isEmptyObject(data)) {
            data = new MeetingActAttendeesUsers();
        }

        //加载参加组件
        if (data.getHasGroup()) {
            // Existing headers are removed first, so repeated first loads do not stack the group
            // header.
            recyclerView.removeHeaderViews();
            recyclerView.addHeaderView(groupHeaderView);
        }

        super.onFirstData(data);
    }

    /**
     * Empty data skips the search box and footer updates. Otherwise the box shows from 20 loaded
     * items upward: 19 hides it and 20 shows it, unlike the initial check in initLayout, which
     * hides it at exactly 20.
     */
    @Override
    public void onPageLoaded(BaseTimelineFragment.LoadType loadType, MeetingActAttendeesUsers data) {
        super.onPageLoaded(loadType, data);

        if (ValidationUtils.isEmptyObject(data)) {
            return;
        }

        //显示搜索框
        mSearchContainer.setVisibility(loadLazily() < 20 ? View.GONE : View.VISIBLE);

        this.updateFooter(ListUtils.arrayToList(data.getUsers()));
    }

    @Override
    public int loadLazily() {
        return attendeesAdapter.getItemCount();
    }

    private void updateFooter(List<MeetingActAttendeesUser> list) {
        // A footer appears only for a short or empty page. A page of 20 adds none; a page of 7
        // adds a footer with the adapter's total and clears the recycler's scroll listeners.
        if (ValidationUtils.isEmptyList(list) || list.size() < getPageSize()) {
            // Falls back to the application context when the fragment is detached and getContext
            // returns null.
            Context context = getContext() == null ? MyApp.appContext : getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.qlt_activity_participants_footer_view, null);
            TextView tvFooter = view.findViewById(R.id.tvFooter);
            tvFooter.setText(String.format(context.getString(R.string.total_count), loadLazily()));

            getLoadMoreView().addFooterView(view);
            getLoadMoreView().getRecyclerView().clearOnScrollListeners();
        }
        // Empty versus content is decided by the adapter's total count, not by this page.
        if (loadLazily() <= 0) {
            getLoadingLayout().showEmpty();
        } else {
            getLoadingLayout().showContent();
        }
    }

    @Override
    public void onDataLoaded() {
        // With items, content is shown. With none, the empty view is re-picked, loading is shown
        // and a network reload starts.
        if (attendeesAdapter.getItemCount() > 0) {
            getLoadingLayout().showContent();
        } else {
            refreshEmptyView();
            getLoadingLayout().showLoading();
            refresh(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_FIRST_USER go on; any other result is ignored.
        if (getActivity().RESULT_OK != resultCode && getActivity().RESULT_FIRST_USER != resultCode) {
            return;
        }

        // Request code 150 comes from an item tap that needed login; the profile for the same
        // selectedPosition is opened again.
        if (requestCode == 150) {
            // 上一步是登录
            checkLoginAndRun(true, 9, 150);
        }
    }

    @Override
    public int getPageSize() {
        // Twenty per page, which also sets the short-page threshold for the footer.
        return 20;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_fragment_participants;
    }

    /**
     * Left empty: this fragment does nothing when the notice tab is requested.
     */
    @Override
    public void onNoticeTabRequested() {

    }
}
