/*
 * Shows the detail screen for one meeting activity, picked by actId: cover, name, time, address,
 * an action button and a tabbed pager. It first renders from the local Db4o cache, which holds the
 * MeetingAct and a per-activity MeetingActEx with read flags and a notice count. On each resume it
 * reloads both from RemoteSyncApi and binds them again. The button's text, enabled state and
 * pendingAction come from the enrollment and receipt settings compared with the current time. A
 * tap goes through a login step, then opens enrollment or the receipt screen for a result.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db4o.foundation.Pair;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.favorite.IFavorite;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.Enter;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActEx;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.entity.MeetingActMMap;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.entity.MeetingActReceiptSetting;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Receipt;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.MeetingNoticeHolder;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.MeetingPagerAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.ConstraintRatioRelativeLayout;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public class ActivitiesDetailsActivity extends BaseActivity implements IFavorite {

    @BindView(R.id.activitiesIconIv)
    RoundedCornersImageView mActivitiesIconIv; //活动图标
    @BindView(R.id.nameTv)
    TextView mNameTv; //活动标题
    @BindView(R.id.dateTv)
    TextView mDateTv; //活动日期时间
    @BindView(R.id.tvActAddress)
    TextView mTvActAddress;  //活动地址
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit; // 报名，已报名，已签到等状态
    @BindView(R.id.tvIntroduction)
    TextView mTvIntroduction; // 会议简介
    @BindView(R.id.activitiesIconContainer)
    ConstraintRatioRelativeLayout mActivitiesIconContainer;
    @BindView(R.id.tlTab)
    TabLayout mTlTab;
    @BindView(R.id.vpView)
    ViewPager mVpView;
    @BindView(R.id.notificationContainer)
    LinearLayout mNotificationContainer; // 通知条
    @BindView(R.id.noticeContentTv)
    TextView mNoticeContentTv; //通知内容
    /**
     * Passed to ParticipantsConfirmActivity. updateSubmitState sets it true when the attendee has
     * no receipt yet and false when one exists.
     */
    private boolean firstReceipt = true;
    /**
     * Action that a login callback not coded 157 should run: 0 opens enrollment, 1 or 2 opens the
     * receipt screen. It stays -1, and nothing runs, until updateSubmitState enables the button.
     */
    private int pendingAction = -1;
    /**
     * Copied from the existing receipt only in the modify-receipt case, then handed to the receipt
     * screen as IsAttend.
     */
    private boolean attend;

    /**
     * Bundle key that carries actId across recreation. onCreate reads it after the intent extra,
     * so a saved value wins.
     */
    private final String recreateKey = "meeting_act_recreate";

    String actId;
    MeetingAct meetingAct;
    /**
     * Never null once loadActData has run, because a default is created there. setupPager and the
     * tab listeners dereference it without a check.
     */
    MeetingActEx meetingActEx;
    /**
     * Filled only by onViewClicked; bindActInfo uses a local variable of the same name instead.
     */
    MeetingActInfo info;
    MeetingPagerAdapter pagerAdapter;
    /**
     * Set from outside through setDetailsFragmentCallback. Null until then, so every use is
     * guarded.
     */
    DetailsFragmentCallback callback;
    /**
     * Kept so that a new refresh first cancels the one still running, and so onDestroy can release
     * it.
     */
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_activities_details);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actId = bundle.getString("actId");
        }
        // On recreation the saved id replaces the one from the launching intent.
        if (savedInstanceState != null) {
            actId = savedInstanceState.getString(recreateKey);
        }

        // Renders cached data at once; the network refresh follows in onResume.
        setupViews();
    }

    /**
     * Order matters. loadActData must come first so meetingActEx exists for setupPager. setupPager
     * attaches the tabs that setupTabLabels styles.
     */
    void setupViews() {
        loadActData();
        bindActInfo();
        setupPager();
        setupTabListeners();
        updateTitle();
    }

    /**
     * A null activity or status 1 gets the normal title; any other status gets the preview title.
     */
    private void updateTitle() {
        if (meetingAct == null) {
            setCenterTitle(R.string.acitivities_details_title, true);
            return;
        }
        if (meetingAct.getStatus() == 1) {
            setCenterTitle(R.string.acitivities_details_title, true);
        } else {
            setCenterTitle(R.string.acitivities_details_preview_title, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the screen always asks
        // the server for fresh data.
        refreshActData();
    }

    private void loadActData() {
        // The notice banner starts hidden and appears only when onEventMainThread gets a notice
        // for this activity.
        mNotificationContainer.setVisibility(View.GONE);

        meetingActEx = Db4oManager.getSession().meetingActExManager.loadFirst(actId);
        // First visit to this activity: a record with every read flag false is stored, so both tab
        // badges show until the tabs are opened.
        if (meetingActEx == null) {
            meetingActEx = new MeetingActEx();
            meetingActEx.setActId(actId);
            meetingActEx.setIsShowAttendees(false);
            meetingActEx.setIsReadDynamics(false);
            meetingActEx.setIsReadNotice(false);
            Db4oManager.getSession().meetingActExManager.createOrUpdate(meetingActEx);
        }
        // May be null if the activity was never cached. updateSubmitState and the bind methods
        // then do nothing.
        meetingAct = Db4oManager.getSession().meetingActManager.loadFirst(actId);
        updateSubmitState(meetingAct);
    }

    public void bindActInfo() {
        if (meetingAct == null) return;
        // Shadows the info field, which stays untouched here.
        MeetingActInfo info = meetingAct.getInfo();

        if (!StringUtils.isEmpty(info.getCoverURL())) {
            mActivitiesIconContainer.setVisibility(View.VISIBLE);
            AvatarImageLoader.avatarRequestWithSize(this, 0)
                    .load(new ImageUrlHelper(info.getCoverURL()))
                    .into(mActivitiesIconIv);
        } else {
            mActivitiesIconContainer.setVisibility(View.GONE);
        }
        mNameTv.setText(info.getName());
        mTvIntroduction.setText(StringUtils.toDisplayText(info.getDesc()));
        // Same-day times show the end as hour and minute only, for example start dot-date-time, a
        // dash, then 18:30. On different days, an end time of 0 means no end and only the start is
        // shown. Otherwise both sides use the full dotted date-time.
        if (DateUtils.isSameDay(info.getStartTime(), info.getEndTime())) {
            mDateTv.setText(String.format("%s-%s", DateUtils.formatDotDateTime(info.getStartTime())
                    , DateUtils.formatHourMinute(info.getEndTime())));
        } else {

            if(info.getEndTime() == 0) {
                mDateTv.setText(String.format("%s", DateUtils.formatDotDateTime(info.getStartTime())));
            } else {
                mDateTv.setText(String.format("%s-%s", DateUtils.formatDotDateTime(info.getStartTime())
                        , DateUtils.formatDotDateTime(info.getEndTime())));
            }
        }

        mTvActAddress.setText(info.getAddress());
        // The address is tinted with tab_bar_gray when map data exists, the same case in which
        // onViewClicked opens a map.
        mTvActAddress.setTextColor(ContextCompat.getColor(this, info.getMmap() != null ?
                R.color.tab_bar_gray : R.color.light_4c_gray_color));
        // This start is paired with closeProgressBar in setupTabLabels. refreshActData calls that
        // after bindActInfo on success.
        startProgressBar(R.string.common_waiting);
    }

    private void setupPager() {
        // The attendee count from the cached extension is passed to the adapter once. A later
        // refresh does not rebuild the adapter.
        pagerAdapter = new MeetingPagerAdapter(
                getSupportFragmentManager(), actId, meetingActEx.getAttendeesUserCount());
        mVpView.setAdapter(pagerAdapter);
        mTlTab.setupWithViewPager(mVpView);
        setupTabLabels();
    }

    private void setupTabLabels() {
        if(meetingAct == null) {
            return;
        }
        // The order must match the adapter's pages. mNoticeContentTvClick selects index 3 as the
        // notices tab, and onPageSelected treats index 0 as dynamics. At least five tabs must
        // exist, or getTabAt returns null.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.dynamics));
        titles.add(getString(R.string.participant));
        titles.add(getString(R.string.official_group));
        titles.add(getString(R.string.notification_and_msg));
        titles.add(getString(R.string.honored_guest));
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tabAt = mTlTab.getTabAt(i);
            // The custom view is inflated only once per tab. Refreshes reuse it and only reset the
            // text and the badge.
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.my_view_meeting_tab);
            }
            View customView = tabAt.getCustomView();
            TextView tvMeetingTab = customView.findViewById(R.id.tvMeetingTab);
            ImageView ivTabPoint = customView.findViewById(R.id.ivMeetingTabPoint);
            tvMeetingTab.setText(titles.get(i));
            // 是否显示角标
            if (titles.get(i).equals(getString(R.string.dynamics))) {
                if (!meetingActEx.getIsReadDynamics())
                    ivTabPoint.setVisibility(View.VISIBLE);
                else ivTabPoint.setVisibility(View.GONE);
            }
            if (titles.get(i).equals(getString(R.string.notification_and_msg))) {
                if (!meetingActEx.getIsReadNotice())
                    ivTabPoint.setVisibility(View.VISIBLE);
                else ivTabPoint.setVisibility(View.GONE);
            }
        }
        // Closes the indicator started by bindActInfo and updateSubmitState. It is skipped when
        // meetingAct is null.
        closeProgressBar();
    }

    void setupTabListeners() {
        // These two listeners keep the tab strip and the pager in step in both directions, next to
        // the sync that setupWithViewPager already set up.
        mVpView.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTlTab));
        mTlTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mVpView));
        mTlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Assumes the custom tab layout has the title TextView at child 0 and the badge at
                // child 1.
                LinearLayout customView = (LinearLayout) tab.getCustomView();
                if (customView == null)
                    return;
                TextView childAt = (TextView) customView.getChildAt(0);
                if (childAt.getText().equals(getString(R.string.dynamics))) {
                    meetingActEx.setIsReadDynamics(true);
                } else if (childAt.getText().equals(getString(R.string.notification_and_msg))) {
                    meetingActEx.setIsReadNotice(true);
                } else return;
                customView.getChildAt(1).setVisibility(View.GONE);
                // The read flag is stored at once, so the badge stays hidden after the screen is
                // reopened.
                Db4oManager.getSession().meetingActExManager.createOrUpdate(meetingActEx);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to any page other than 0 while dynamics is still unread also clears that
                // badge, so leaving the dynamics page counts as having read it.
                if (position == 0 || meetingActEx.getIsReadDynamics()) return;
                LinearLayout customView = (LinearLayout) mTlTab.getTabAt(0).getCustomView();
                if (customView == null)
                    return;
                TextView childAt = (TextView) customView.getChildAt(0);
                ImageView imageView = (ImageView) customView.getChildAt(1);
                if (childAt.getText().equals(getString(R.string.dynamics))
                        && imageView.getVisibility() == View.VISIBLE) {
                    meetingActEx.setIsReadDynamics(true);
                    imageView.setVisibility(View.GONE);
                    Db4oManager.getSession().meetingActExManager.createOrUpdate(meetingActEx);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Starts the progress indicator and cancels any earlier request, so only the newest result
     * updates the screen.
     */
    void refreshActData() {
        startProgressBar(R.string.common_waiting);
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // Results are handled on the main thread because the handlers touch views.
        refreshSubscription = RemoteSyncApi.loadMeetingActWithEx(actId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<MeetingAct, MeetingActEx>>() {
                    @Override
                    public void call(Pair<MeetingAct, MeetingActEx> p) {
                        // Both cached objects are replaced by the server copies, so the badge
                        // flags now come from the returned MeetingActEx.
                        meetingAct = p.first;
                        meetingActEx = p.second;
                        updateTitle();
                        bindActInfo();
                        updateSubmitState(p.first);
                        setupTabLabels();
                        // Lets an attached listener reload after each successful refresh.
                        if (callback != null) {
                            callback.onDataLoaded();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the indicator is closed and the cached view stays as it was.
                        closeProgressBar();
                        ToastUtils.showToast(MyApp.context, R.string.common_fail);
                    }
                });
    }

    /**
     * Returns null unless 0 <= start < end < text.length(). The end must be strictly below the
     * length, so the span can never include the last character. With start 3 and end 8, characters
     * 3 to 7 are scaled by relativeSize and coloured.
     */
    private SpannableString buildHighlightSpan(String text, int start, int end,
                                               int color, float relativeSize) {
        if (TextUtils.isEmpty(text) || start < 0 || end >= text.length() || start >= end) {
            return null;
        }

        SpannableString spannableString = new SpannableString(text);
        // The size span grows with text inserted at its start. The colour span grows with text
        // inserted at its end.
        spannableString.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Enabled means white text on the sign-up background. Disabled means grey text on the plain
     * rounded background.
     */
    private void setSubmitEnabled(boolean enabled) {
        mTvSubmit.setEnabled(enabled);
        mTvSubmit.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#AFAFAF"));
        mTvSubmit.setBackgroundResource(enabled ? R.drawable.activities_sign_up_btn_bg : R.drawable.rounded_corners_bg);
    }

    @OnClick(R.id.tvIntroduction)
    public void onIntroductionClicked() {
        Intent intent = new Intent(this, ActivitiesIntroductionActivity.class);
        Bundle bundle = new Bundle();
        // The introduction screen gets the id under the key "other", not "actId".
        bundle.putString("other", actId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.noticeContentTv)
    public void mNoticeContentTvClick() {
        // Tab 3 is the notices tab. Selecting it triggers onTabSelected, which sets the notice
        // read flag, hides its badge and saves meetingActEx again.
        Db4oManager.getSession().meetingActExManager.createOrUpdate(meetingActEx);
        mTlTab.getTabAt(3).select();
        if (callback != null) {
            callback.onNoticeTabRequested();
        }
        mNotificationContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.notificationContainer)
    public void mNotificationContainerClick() {
        mNotificationContainer.setVisibility(View.GONE);
    }

    /**
     * The banner is shown and the notice count is raised only for a notice of this act.
     */
    public void onEventMainThread(MeetingNoticeHolder holder) {
        MeetingActNotice notice = holder.getNotice();
        // Notices for other activities are ignored. The count is persisted at once so it outlives
        // this screen.
        if (notice.getActId().equals(actId)) {
            mNotificationContainer.setVisibility(View.VISIBLE);
            mNoticeContentTv.setText(notice.getContent());
            if (meetingActEx != null) {
                meetingActEx.setNoticeCount(meetingActEx.getNoticeCount() + 1);
                Db4oManager.getSession().meetingActExManager.createOrUpdate(meetingActEx);
            }
        }
    }

    @OnClick(R.id.tvActAddress)
    public void onViewClicked() {
        if (meetingAct == null) {
            return;
        }
        // Only activities with map data react. The map is opened through the Baidu Maps marker
        // URL.
        info = meetingAct.getInfo();
        MeetingActMMap mmap = info.getMmap();
        if (mmap != null) {
            String content = "";
            String referer;
            try {
                // The encoded name is only logged. The encoded address is what fills the URL's
                // title parameter.
                String title = URLEncoder.encode(meetingAct.getInfo().getName(), "utf-8");
                content = URLEncoder.encode(mmap.getAddress(), "utf-8");
                LogUtils.debug("title:" + title + "content:" + content);
                referer = URLEncoder.encode("侨联通", "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                referer = "";
            }

            // The latitude and longitude go in unencoded. content is a fixed %20 and autoOpen is
            // false. The URL is opened with ACTION_VIEW, so any app that handles it, usually a
            // browser, shows it.
            String url = "http://api.map.baidu.com/marker?location="
                    + mmap.getLatitude() + "," + mmap.getLongitude()
                    + "&title="
                    + content +
                    "&content=%20&autoOpen=false&output=html&src=" + referer;
            LogUtils.info("url " + url);
            // 用百度地图标注活动地点
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        // The first menu item, the share action, is visible only for status 1. While meetingAct is
        // null it keeps its inflated visibility.
        if (menu != null) {
            MenuItem item = menu.getItem(0);
            if (item != null && meetingAct != null) {
                if (meetingAct.getStatus() == 1) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate, so a recreated screen reloads the same activity.
        outState.putString(recreateKey, actId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending refresh, so its callbacks do not touch views after destruction.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.moreMenu) {
            // Shares the currently loaded activity. Every item is reported as handled because the
            // method returns true.
            doShare(1022, 2, meetingAct);
        }
        return true;
    }

    @OnClick(R.id.tvSubmit)
    public void onClick() {
        // The button's meaning is not decided here. loginAfterOperation runs whatever
        // pendingAction updateSubmitState last set.
        handlerLoginOperation(true, 16, 149);
    }

    @Override
    public void doFavorite() {
        // Uses the same 157 value that loginAfterOperation maps to favoriteAct and
        // onActivityResult retries.
        handlerLoginOperation(false, 16, 157);
    }

    private void openEnrollment() {
        Intent intent = new Intent(this, EnrollmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other", actId);
        intent.putExtras(bundle);
        // Request 140; onActivityResult reloads the cached activity only when the result carries
        // actSignUp == 1.
        startActivityForResult(intent, 140);
    }

    private void openParticipantsConfirm() {
        Intent intent = new Intent(this, ParticipantsConfirmActivity.class);
        intent.putExtra("actId", actId);
        intent.putExtra("IsFirstReceipt", firstReceipt);
        intent.putExtra("IsAttend", attend);
        // Request 141; onActivityResult reloads the cached activity after any accepted result.
        startActivityForResult(intent, 141);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK (-1) and the custom code 1 are accepted. Any other result code is ignored
        // for every request.
        if (resultCode == RESULT_OK || resultCode == 1) {
            if (requestCode == 140) {
                int actSignUp = data.getIntExtra("actSignUp", -1);
                if (actSignUp == 1) {
                    meetingAct = Db4oManager.getSession().meetingActManager.loadFirst(actId);
                    updateSubmitState(meetingAct);
                }
            } else if (requestCode == 141) {
                meetingAct = Db4oManager.getSession().meetingActManager.loadFirst(actId);
                updateSubmitState(meetingAct);
            } else if (requestCode == 157) {
                handlerLoginOperation(false, 16, 157);
            } else if (requestCode == 150 || requestCode == 158) {
                pagerAdapter.getItem(
                        mVpView.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    protected void loginAfterOperation(boolean success, int requestCode) {
        super.loginAfterOperation(success, requestCode);
        // Code 157 always favorites. Any other code runs the action held in pendingAction, and -1
        // matches no case.
        if (requestCode == 157) {
            favoriteAct();
        } else switch (pendingAction) {
            case 0:
                openEnrollment();
                break;
            case 1:
            case 2: //填写/修改回执
                openParticipantsConfirm();
                break;
        }
    }

    /**
     * Decides the button from the enrollment switch, the attendee record and the current time.
     * Times are compared with System.currentTimeMillis, so they are treated as epoch milliseconds.
     */
    private void updateSubmitState(MeetingAct at) {
        if (at == null) {
            return;
        }
        MeetingActReceiptSetting receiptSetting = at.getReceiptSetting();
        // No receipt settings means the activity offers neither enrollment nor receipts, so the
        // button is hidden.
        if (receiptSetting == null) {
            mTvSubmit.setVisibility(View.GONE);
        } else {
            Enter enter = receiptSetting.getEnter();
            AttendeeDetail attendeeDetail = at.getAttendeeDetail();
            long now = System.currentTimeMillis();
            long endSubscribeTime = receiptSetting.getReceiptEndTime();
            long startTime = at.getInfo().getStartTime();
            long endTime = at.getInfo().getEndTime();
            long endRegisterTime = enter.getEndTime();

            // With enrollment off, the button can only concern the receipt of someone who is
            // already an attendee.
            if (!enter.getEnabled()) {
                if (attendeeDetail == null) { //没有报名
                    mTvSubmit.setVisibility(View.GONE);
                } else {
                    mTvSubmit.setVisibility(View.VISIBLE);
                    Receipt receipt = attendeeDetail.getReceipt();
                    if (receipt == null) { //没有回执
                        firstReceipt = true;
                        // Before the receipt deadline the user may fill in a receipt; after it the
                        // button is hidden.
                        if (now < endSubscribeTime) { //填写回执
                            mTvSubmit.setText(R.string.act_detail_fill_receipt);
                            pendingAction = 1;
                            setSubmitEnabled(true);
                        } else { // 回执结束
                            mTvSubmit.setVisibility(View.GONE);
                        }
                    } else { //有回执
                        firstReceipt = false;
                        if (now < endSubscribeTime) { //有回执，未结束
                            // Characters 3 to 7 of the modify label are shrunk to 0.75 and tinted
                            // light blue.
                            SpannableString ss = buildHighlightSpan(getResources().getString(R.string.act_have_receip_modified), 3, 8, Color.parseColor("#C3D6F0"), 0.75f);
                            mTvSubmit.setText(ss);
                            pendingAction = 2;
                            attend = receipt.getAttend();
                            setSubmitEnabled(true);
                        } else { //回执结束
                            mTvSubmit.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                mTvSubmit.setVisibility(View.VISIBLE);
                if (attendeeDetail == null) { //没有报名
                    // Example: enrollment on, no attendee record, and the registration end still
                    // ahead. The button shows the sign-up text and action 0.
                    if (now < endRegisterTime) {
                        mTvSubmit.setText(R.string.receipt_sign_in);
                        pendingAction = 0;
                        setSubmitEnabled(true);
                    } else { //结束
                        mTvSubmit.setVisibility(View.GONE);
                    }
                } else { //报名了
                    int status = attendeeDetail.getStatus();
                    Receipt receipt = attendeeDetail.getReceipt();
                    // Status 0 follows the same receipt rules as the enrollment-off branch.
                    // Statuses 1 and 2 show a disabled label until the activity's end time. Any
                    // other status leaves the button visible with its earlier text and state.
                    switch (status) {
                        case 0:
                            if (receipt == null) { //没有回执
                                firstReceipt = true;
                                if (now < endSubscribeTime) { //填写回执
                                    mTvSubmit.setText(R.string.act_detail_fill_receipt);
                                    pendingAction = 1;
                                    setSubmitEnabled(true);
                                } else { // 回执结束
                                    mTvSubmit.setVisibility(View.GONE);
                                }
                            } else { //有回执
                                firstReceipt = false;
                                if (now < endSubscribeTime) { //有回执，未结束
                                    SpannableString ss = buildHighlightSpan(getResources().getString(R.string.act_have_receip_modified), 3, 8, Color.parseColor("#C3D6F0"), 0.75f);
                                    mTvSubmit.setText(ss);
                                    pendingAction = 2;
                                    attend = receipt.getAttend();
                                    setSubmitEnabled(true);
                                } else { //回执结束
                                    mTvSubmit.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case 1:
                            // Status 1 shows a disabled waiting-for-approval label, hidden once
                            // the activity has ended.
                            if (now < endTime) {
                                mTvSubmit.setText(R.string.act_waiting_approval);
                                setSubmitEnabled(false);
                            } else {
                                mTvSubmit.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            // Status 2 shows a disabled quota-full label, hidden once the activity
                            // has ended.
                            if (now < endTime) {
                                mTvSubmit.setText(R.string.act_quota_full);
                                setSubmitEnabled(false);
                            } else {
                                mTvSubmit.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        }
        // Called in every case that gets past the null check, including hidden-button cases.
        startProgressBar(R.string.common_waiting);
    }

    private void favoriteAct() {
        User loginUser = Db4oManager.getSession().userManager.loadMe();
        // favoriteAct is only reached from the login callback for request 157; nothing is done
        // while meetingAct is not loaded yet.
        if (meetingAct == null) {
            return;
        }
        // The favorite is built from the activity's serialized news data for the current user and
        // handed to FavoriteManager.
        NewsMsgSerializeData model = meetingAct.getNewsMsgSerializeData(loginUser);
        new FavoriteManager().favoriteNewsUrl(this, loginUser, null, model);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setDetailsFragmentCallback(DetailsFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * The two events this screen reports: a tap on the notice banner, and the end of each
     * successful refresh.
     */
    public interface DetailsFragmentCallback {
        void onNoticeTabRequested();

        void onDataLoaded();
    }
}
