/*
 * Shows one meeting guest's portrait, name, job and HTML description, with a toolbar whose
 * background fades in as the page scrolls. onCreate binds the views and adjusts the portrait's
 * spacing and size. It then reads the activity and guest ids from the intent and loads both
 * entities from their managers before filling the views and attaching listeners. The WebView
 * reports its description back through a listener, which decides whether the web content or the
 * empty view is shown. The scroll listener derives toolbar opacity from the static scrollRange,
 * which a one-shot layout listener replaces with the portrait's bottom edge.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingGuestManager;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.entity.MeetingGuest;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.utils.DeviceTypeUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.utils.ViewUtils;
import com.gardelia.qiaoliantong.widget.WebViewEx;

import java.util.List;

public class ParticipantDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    //region 变量定义

    @BindView(R.id.contentContainer)
    NestedScrollView mContentContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.portraitIv)
    ImageView mPortraitIv;
    @BindView(R.id.nameTv)
    TextView mNameTv;
    @BindView(R.id.web)
    WebViewEx mWeb;
    @BindView(R.id.jobTv)
    TextView mJobTv;
    @BindView(R.id.emptyViewLl)
    LinearLayout mEmptyViewLl;
    MeetingGuest guest;

    String actId;
    MeetingActInfo meetingActInfo;
    MeetingAct meetingAct;
    String guestId;
    MeetingGuestManager guestManager;
    MeetingActManager actManager;
    @BindView(R.id.toolbarContainer)
    View mToolBarContainer;
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque. It starts at 48dp
     * and is static, so the value set by onGlobalLayout is shared by every instance of this
     * screen.
     */
    private static int scrollRange = DensityUtils.dpToPx(MyApp.appContext, 48.0f);
    //endregion

    //region 系统方法重写
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qlt_activity_participant_details);
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind, since it needs the bound toolbar container and portrait
        // views.
        applyStatusBarPadding();

        setPortraitSize();

        //得到intent中的参数
        Bundle intentArgs = getIntent().getExtras();
        // Without extras both ids stay null and are passed to loadEntities as null.
        if (intentArgs != null) {
            actId = intentArgs.getString("other");//得到活动id
            guestId = intentArgs.getString("id");//嘉宾id
        }

        // Must follow reading the ids, because loadEntities looks up the guest and the activity by
        // them.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);

        if (menu != null) {
            MenuItem menuItem = menu.getItem(0);
            if (menuItem != null) {
                // onCreateOptionsMenu runs after onCreate, so meetingAct is already loaded here.
                // Status 1 keeps the share item usable; any other status leaves it in the bar but
                // disabled, with a different icon and no title.
                if (meetingAct.getStatus() == 1) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setEnabled(false);
                    menuItem.setIcon(R.drawable.white_translation_icon);
                    menuItem.setTitle(null);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.moreMenu) {
            // Shares the loaded activity; the return below reports every selected item as handled.
            doShare(894, 2, meetingAct);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        mWeb.destroy();
        super.onDestroy();
    }
    //endregion

    //region 方法定义

    /**
     * 初始化数据
     */
    void initData() {
        loadEntities();
        setupViews();
        setupListeners();
    }

    /**
     * 设置状态栏的数据
     */
    private void applyStatusBarPadding() {
        // On devices where the layout extends under the status bar, the status bar height is added
        // to the toolbar container's top padding and to the portrait's top margin so both sit
        // below it.
        if (DeviceTypeUtils.isImmersiveDevice(this) || DeviceTypeUtils.isTranslucentDevice(this) || DeviceTypeUtils.isTransparentDevice(this)) {
            mToolBarContainer.setPadding(0, ActivityUtils.getStatusBarHeight(this), 0, 0);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPortraitIv.getLayoutParams();
            marginLayoutParams.topMargin += ActivityUtils.getStatusBarHeight(this);
            mPortraitIv.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 设置头像显示区域size
     */
    void setPortraitSize() {
        ViewGroup.LayoutParams layoutParams = mPortraitIv.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(this);
        // The portrait gets 21% of screen height and 30% of width; on a 1080x1920 screen that is
        // 324 wide by 403 high. The top margin added by applyStatusBarPadding is kept, since only
        // width and height change here.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(this) * 0.21);
        layoutParams.width = (int) (screenWidth * 0.3);
        mPortraitIv.setLayoutParams(layoutParams);
    }

    /**
     * Loads entities related to this activity.
     */
    void loadEntities() {
        guestManager = new MeetingGuestManager();
        actManager = new MeetingActManager();
        // Both managers look entities up by the ids read in onCreate; guest is checked for null
        // before use in setupViews.
        guest = guestManager.loadFirst(guestId);
        meetingAct = actManager.loadFirst(actId);
        meetingActInfo = meetingAct.getInfo();
    }

    /**
     * 设置数据并显示页面
     */
    void setupViews() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.up_button_dra);
        fixToolbarPos();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setLogo(null);

        if (guest != null) {
            // Loads the avatar from the guest's icon URL, showing the default guest icon until it
            // arrives.
            AvatarImageLoader.avatarRequestForActivityDefault(this)
                    .load(new ImageUrlHelper(guest.getIconURL()))
                    .placeholder(R.drawable.guest_default_icon)
                    .into(mPortraitIv);
            mNameTv.setText(guest.getName());
            mJobTv.setText(guest.getJob());
        }
        mWeb.removeJavascriptInterface("adrimagelistener");
        // JavaScript is enabled before the description HTML is loaded, so scripts in it can run;
        // the HTML is loaded with no base URL as UTF-8 text.
        mWeb.getSettings().setJavaScriptEnabled(true);
        if (guest != null) {
            mWeb.loadDataWithBaseURL(null, guest.getDesc(), "text/html", "utf-8", null);
        }
    }

    /**
     * 为控件设置监听器
     */
    void setupListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(true);
            }
        });
        mWeb.setOnDivDescListener(new WebViewEx.DivDescListener() {
            @Override
            public void onDivDesc(final String desc) {
                // Visibility changes are posted to the main thread because the description
                // callback is not guaranteed to arrive on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The web view is shown only when the description is non-empty and
                        // hasValidImages accepts its image list; otherwise the empty view replaces
                        // it.
                        if (!ValidationUtils.isEmptyString(desc)) {
                            boolean valid = hasValidImages(mWeb.getImageUrlList());
                            if (valid) {
                                mEmptyViewLl.setVisibility(View.GONE);
                                mWeb.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyViewLl.setVisibility(View.VISIBLE);
                                mWeb.setVisibility(View.GONE);
                            }
                        } else {
                            mEmptyViewLl.setVisibility(View.VISIBLE);
                            mWeb.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        mContentContainer.setOnScrollChangeListener(this);
        // Registers the one-shot layout listener that sets scrollRange once the portrait has been
        // laid out.
        mPortraitIv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Returns false only when the list holds exactly one URL and that URL contains
     * AppConfig.apiBaseUrl; an empty list, or two or more URLs, always give true.
     */
    private boolean hasValidImages(List<String> imgUrls) {
        for (String imgUrl : imgUrls) {
            if (imgUrl.contains(AppConfig.apiBaseUrl) && imgUrls.size() == 1) {
                return false;
            }
        }
        return true;
    }
    //endregion

    //region 控件监听事件重写
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int alpha;
        // Alpha rises linearly with scrollY and is clamped to 0..255. With scrollRange 300 and
        // scrollY 150 the toolbar gets alpha 127 (150 * 255 / 300 = 127.5, truncated).
        if (scrollY <= 0) {
            alpha = 0;
        } else if (scrollY >= scrollRange) {
            alpha = 255;
        } else {
            alpha = (int) (scrollY * 255.0 / scrollRange);
        }
        int transparentColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.colorPrimary), alpha);
        mToolBarContainer.setBackgroundColor(transparentColor);
    }

    @Override
    public void onGlobalLayout() {
        // getBottom is valid here because layout has finished; the listener is removed at once, so
        // scrollRange comes from the first layout only.
        scrollRange = mPortraitIv.getBottom();
        ViewUtils.removeGlobalLayoutListener(mPortraitIv, this);
    }
    //endregion
}
