/*
 * Serves as a common base for screens: it installs an edge swipe-back gesture, tracks
 * soft-keyboard visibility, makes a toolbar found in the content layout the support action bar,
 * and offers title, subtitle, progress-dialog and transition helpers. The EventBus subscription
 * and analytics page tracking are active only between onResume and onPause, while the broadcast
 * receiver lives from onCreate to onDestroy. The title and subtitle helpers do nothing until a
 * setContentView overload has found a toolbar, because they return early while mToolbar is null.
 * Subclasses change behaviour by overriding hooks such as enableSwipeBack, abstractRegister,
 * handleReceiver, setNavigationOnClickListener and loginAfterOperation.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MessageAlertManager;
import com.gardelia.qiaoliantong.bll.share.IShareable;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.event.BaseMarker;
import com.gardelia.qiaoliantong.event.MessageRecord;
import com.gardelia.qiaoliantong.event.MsgHolder;
import com.gardelia.qiaoliantong.event.SignalMarker;
import com.gardelia.qiaoliantong.ui.base.activity.swipeback.SwipeBackGestureDetector;
import com.gardelia.qiaoliantong.ui.base.rx.Transformers;
import com.gardelia.qiaoliantong.ui.common.dialog.ShareDialogFragment;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.VibrationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import rx.Observable;
import rx.Scheduler;

public class BaseActivity extends RxAppCompatActivity {

    public static final int TITLE_POS_LEFT = 0;
    public static final int TITLE_POS_CENTER = 1;
    /**
     * Computed once when the class loads, from the application context, so every screen shares the
     * same edge width in pixels rather than recalculating it per activity.
     */
    private static final int SWIPE_BACK_EDGE_WIDTH = DensityUtils.dpToPx(MyApp.appContext, 24.0F);
    private boolean mIsShowLogoutDialog;
    protected View rootView;
    protected ProgressDialog progressDialog;
    /**
     * Written by the global-layout listener installed in registerKeyboardDetector; finishActivity
     * reads it to decide whether a back press only hides the keyboard.
     */
    public boolean isKeyboardVisible;
    private OnKeyboardVisibleChangedListener mOnKeyboardVisibleChangedListener;
    protected EventBus bus = EventBus.getDefault();
    protected Toolbar mToolbar;
    private View mActionBarView;
    private InternalReceiver mInternalReceiver;

    public interface OnKeyboardVisibleChangedListener {
        void onKeyboardVisibleChanged(boolean visible);
    }

    /**
     * Every touch passes through this detector first in dispatchTouchEvent, so it must be created
     * in onCreate before any touch can arrive.
     */
    public SwipeBackGestureDetector mSwipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back flag is read once here; overriding enableSwipeBack later in the lifecycle
        // has no effect on this screen.
        mSwipeBackHelper = new SwipeBackGestureDetector(this, enableSwipeBack());
        mSwipeBackHelper.setEdgeSize(SWIPE_BACK_EDGE_WIDTH);
        // Runs from inside super.onCreate of a subclass, so an overriding abstractRegister
        // executes before the rest of that subclass's onCreate body and cannot rely on fields it
        // sets there.
        abstractRegister();
    }

    protected boolean enableSwipeBack() {
        return true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // The root view has to be known before the keyboard detector is attached, because the
        // detector measures against it and is skipped while rootView is null.
        initRootViewVar();
        registerKeyboardDetector();

        // The toolbar is optional: layouts without R.id.toolbar leave mToolbar null and the title
        // helpers then return without doing anything.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            fixToolbarPos();
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initRootViewVar();
        registerKeyboardDetector();

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            fixToolbarPos();
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initRootViewVar();
        registerKeyboardDetector();

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            fixToolbarPos();
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // HomeActivity is left out of per-class page tracking here, while session tracking through
        // onResume still runs for every screen.
        if (!(this instanceof HomeActivity)) {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);

        // Guarded because onResume can run many times; registering an already registered
        // subscriber a second time would fail.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    protected void onPause() {
        // Dismissed before the screen loses focus so a dialog never stays attached to a window the
        // user has left.
        closeProgressBar();
        super.onPause();
        if (!(this instanceof HomeActivity)) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);
        // Unregistering here means the onEventMainThread handlers below only receive events while
        // this screen is in the foreground.
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }

        Db4oManager.commitAsync();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // unregisterReceiver throws if the receiver was never registered or was already removed;
        // that exception is swallowed so super.onDestroy always runs.
        try {
            if (mInternalReceiver != null) {
                unregisterReceiver(mInternalReceiver);
            }
        } catch (Exception e) {
            // skip
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishActivity(false);
    }

    /**
     * With forceExit false and the keyboard showing, the call only hides the keyboard and returns;
     * the user has to press back again to leave. With forceExit true it hides the keyboard and
     * finishes in the same call.
     */
    public void finishActivity(boolean forceExit) {
        if (isKeyboardVisible) {
            // 当前存在可见的软键盘，则尝试先隐藏软键盘
            KeyboardUtils.hideKeyboard(this);
            if (!forceExit) {
                /**
                 * 非强制退出,则需要再点击一次返回来实现退出当前Activity或Fragment
                 */
                return;
            }
        }

        finish();
    }

    public void setOnKeyboardVisibleChangedListener(OnKeyboardVisibleChangedListener onKeyboardVisibleChangedListener) {
        this.mOnKeyboardVisibleChangedListener = onKeyboardVisibleChangedListener;
    }

    private void initRootViewVar() {
        // The first child of the android.R.id.content frame is the root of the layout given to
        // setContentView; if the frame is empty, rootView keeps its earlier value.
        ViewGroup group = getWindow().getDecorView().findViewById(android.R.id.content);
        if (group != null && group.getChildCount() > 0) {
            rootView = group.getChildAt(0);
        }
    }

    private void registerKeyboardDetector() {
        if (rootView != null) {
            // A new listener is added on each setContentView call; each one recomputes
            // isKeyboardVisible after every layout pass.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);

                    int screenHeight = rootView.getRootView().getHeight();
                    // keyHeight is the part of the window height not covered by the visible frame.
                    // Example: a 1920 px tall root with a visible frame from 0 to 1000 gives 920,
                    // which is above 1920 / 5 = 384, so the keyboard counts as visible; a frame
                    // from 75 to 1920 gives 75 and counts as hidden.
                    int keyHeight = screenHeight - (r.bottom - r.top);

                    boolean isPrevVisible = isKeyboardVisible;
                    isKeyboardVisible = keyHeight > screenHeight / 5;
                    // The listener is called only on a transition, not on every layout pass, so
                    // repeated layouts with the keyboard open produce a single callback.
                    if (isPrevVisible != isKeyboardVisible) {
                        if (mOnKeyboardVisibleChangedListener != null) {
                            mOnKeyboardVisibleChangedListener.onKeyboardVisibleChanged(isKeyboardVisible);
                        }
                    }


                }
            });
        }
    }

    protected <T extends View> T findById(int id) {
        // Unchecked cast: asking for the wrong view type compiles but fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * 设置窗口背景色
     */
    protected void setRootBackgroundColor(int color) {
        ViewGroup group = getWindow().getDecorView().findViewById(android.R.id.content);
        if (group != null) {
            group.setBackgroundColor(color);
        }
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    protected void setSubTitle(String subTitle, int color) {
        if (mToolbar == null) {
            return;
        }

        // The custom title container is required in this path; a toolbar without it makes the
        // method throw instead of falling back to the native subtitle.
        View customRootLayout = mToolbar.findViewById(R.id.customRootContainer);
        if (customRootLayout == null) {
            throw new NullPointerException("can not find custom layout");
        }

        // When the custom centred title is visible, the subtitle goes to subtitleTv and the color
        // argument is ignored; otherwise the toolbar's own subtitle and color are used.
        if (customRootLayout.getVisibility() == View.VISIBLE) {
            TextView subtitleTv = mToolbar.findViewById(R.id.subtitleTv);
            if (subtitleTv == null) {
                throw new NullPointerException("can't find subtitleTv");
            }
            subtitleTv.setText(subTitle);
            if (StringUtils.isBlank(subTitle)) {
                subtitleTv.setVisibility(View.GONE);
            } else {
                TextView titleTv = mToolbar.findViewById(R.id.titleTv);
                // With a subtitle present the centred title is shrunk to 15 sp so both lines fit;
                // it is not enlarged again when the subtitle is later cleared.
                titleTv.setTextSize(15);
                subtitleTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Passing null for a blank string removes the native subtitle rather than leaving an
            // empty line.
            mToolbar.setSubtitle(StringUtils.isBlank(subTitle) ? null : subTitle);
            mToolbar.setSubtitleTextColor(color);
        }
    }

    /**
     * 设置子标题
     *
     * @param subTitle 子标题内容
     */
    protected void setSubTitle(String subTitle) {
        setSubTitle(subTitle, getResources().getColor(android.R.color.white));
    }

    protected void setSubTitle(int resId) {
        setSubTitle(getResources().getString(resId));
    }

    protected void setSubTtile(int subTitleId, int color) {
        setSubTitle(getString(subTitleId), color);
    }

    public void setTitle(String title, int color, int titleLayPos, boolean showLogo, boolean showBack) {
        setTitle(title, color, titleLayPos, showLogo, showBack, R.drawable.up_button_dra);
    }

    public void setTitle(String title, int color, int titleLayPos, boolean showLogo, boolean showBack, int navIconId) {
        if (mToolbar == null) {
            return;
        }

        if (showBack) {
            mToolbar.setNavigationIcon(navIconId);
        } else {
            mToolbar.setNavigationIcon(null);
        }

        if (showLogo) {
            mToolbar.setLogo(R.drawable.ic_launcher);
        } else {
            mToolbar.setLogo(null);
        }

        View customRootLayout = mToolbar.findViewById(R.id.customRootContainer);
        TextView titleTv = mToolbar.findViewById(R.id.titleTv);
        // Centring needs the custom container and titleTv both present; if either is missing, a
        // centre request falls back to the left-aligned native title below.
        if (titleLayPos == 1 && customRootLayout != null && titleTv != null) {
            // getSupportActionBar is non-null here because setContentView made mToolbar the
            // support action bar whenever it was found.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            titleTv.setText(title);
            titleTv.setTextColor(color);
        } else {
            if (customRootLayout != null) {
                // Hidden so the custom centred title does not show alongside the native left
                // title.
                customRootLayout.setVisibility(View.GONE);
            }

            if (StringUtils.isBlank(title)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);

                mToolbar.setTitle(title);
                mToolbar.setTitleTextColor(color);
            }
        }

        // Installed on every setTitle call and routed through an overridable method, so subclasses
        // change the up-button action by overriding setNavigationOnClickListener.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigationOnClickListener();
            }
        });
    }

    public void setNavigationOnClickListener() {
        // The up button always finishes, even when the keyboard is open, unlike the back key.
        finishActivity(true);
    }

    public void setTitle(int titleId, int color, int titleLayPos, boolean showLogo, boolean showBack) {
        String title = getString(titleId);
        setTitle(title, color, titleLayPos, showLogo, showBack);
    }

    public void setLeftTitle(String title, int color, boolean showBack) {
        setTitle(title, color, TITLE_POS_LEFT, false, showBack);
    }

    public void setLeftTitle(int titleId, int color, boolean showBack) {
        setLeftTitle(getString(titleId), color, showBack);
    }

    public void setLeftTitle(String title, boolean showBack) {
        setTitle(title, getResources().getColor(R.color.default_title_color), TITLE_POS_LEFT, false, showBack);
    }

    public void setLeftTitle(int titleId, boolean showBack) {
        setLeftTitle(getString(titleId), showBack);
    }

    public void setLeftTitleWithLogo(String title, int color) {
        setTitle(title, color, TITLE_POS_LEFT, true, false);
    }

    public void setLeftTitleWithLogo(int titleId, int color) {
        setLeftTitleWithLogo(getString(titleId), color);
    }

    public void setCenterTitle(int titleId, boolean showBack) {
        setCenterTitle(getString(titleId), showBack);
    }

    public void setCenterTitle(int titleId, int navigationId) {
        // -1 as an ARGB int is 0xFFFFFFFF, so this and the other centre-title overloads without a
        // color draw the title in opaque white.
        setCenterTitle(getString(titleId), -1, true, navigationId);
    }

    public void setCenterTitle(String title, boolean showBack) {
        setCenterTitle(title, -1, showBack);
    }

    public void setCenterTitle(String title, boolean showBack, int navIconId) {
        setCenterTitle(title, -1, showBack, navIconId);
    }

    public void setCenterTitle(String title, int color, boolean showBack) {
        setTitle(title, color, TITLE_POS_CENTER, false, showBack);
    }


    public void setCenterTitle(String title, int color, boolean showBack, int navIconId) {
        setTitle(title, color, TITLE_POS_CENTER, false, showBack, navIconId);
    }

    public void setCenterTitle(int titleId, int color, boolean showBack) {
        setCenterTitle(getString(titleId), color, showBack);
    }

    protected void updateTitleColor(int color) {
        if (mToolbar != null) {
            TextView titleTv = mToolbar.findViewById(R.id.titleTv);
            if (titleTv != null) {
                titleTv.setTextColor(color);
            }
        }
    }

    public void toggleActionBar() {
        // Requires a support action bar, which exists only after a toolbar was found or the theme
        // supplies one.
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * 修正Toolbar按钮位置
     */
    protected boolean fixToolbarPos() {
        if (mToolbar != null) {
            try {
                // 使用反射机制获取"mButtonGravity"属性修正Toolbar左右按钮垂直居中
                Field gravity = Toolbar.class.getDeclaredField("mButtonGravity");
                gravity.setAccessible(true);
                gravity.set(mToolbar, Gravity.CENTER_VERTICAL);
                return true;
            } catch (NoSuchFieldException e) {
                LogUtils.warn("can not find 'mButtonGravity'");
            } catch (IllegalAccessException e) {
                LogUtils.warn("set 'mButtonGravity' fail");
            }
        }

        return false;
    }

    public void startProgressBar(int resId) {
        // A dialog already on screen is kept, and its message is not replaced by the new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
        // Not cancelable, so the back key does not close it; only closeProgressBar, onPause or
        // onDestroy dismiss it.
        progressDialog.setCancelable(false);
    }

    public void startProgressBar(String text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(text);
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    public synchronized void closeProgressBar() {
        // Dismisses but keeps the reference, so a later startProgressBar sees isShowing false and
        // builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void startSlideAnimation() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void endSlideAnimation() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    public void startFadeAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void endFadeAnimation() {
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }

    public void startUpDownAnimation() {
        overridePendingTransition(R.anim.slide_in_from_bottom_with_accelerate, R.anim.fake_slide);
    }

    public void endUpDownAnimation() {
        overridePendingTransition(R.anim.fake_slide, R.anim.slide_out_to_bottom_with_accelerate);
    }

    public void abstractRegister() {
        // 子类需要订阅广播可以重写此方法, 以实现自己的注册
        registerReceiver(null);
    }

    /**
     * 注册通用广播
     */
    protected final void registerReceiver(String[] actions) {
        IntentFilter filter = new IntentFilter();
        // The restart action is always in the filter, so every screen recreates itself on that
        // broadcast, whatever extra actions a subclass passes.
        filter.addAction("com.gardelia.qiaoliantong.RESTART_ACTIVITY");
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        // The single receiver instance is reused across calls, and onDestroy unregisters exactly
        // this instance.
        if (mInternalReceiver == null) {
            mInternalReceiver = new InternalReceiver();
        }
        registerReceiver(mInternalReceiver, filter);
    }

    /**
     * 处理通用广播监听
     */
    protected void handleReceiver(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Subclasses that override handleReceiver for their own actions must call super to keep
        // the recreate behaviour for the restart broadcast.
        if ("com.gardelia.qiaoliantong.RESTART_ACTIVITY".equals(action)) {
            recreate();
        }
    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before handleReceiver sees them.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            handleReceiver(context, intent);
        }
    }

    public void clearHttpData() {
        // The steps run in order inside one try block: push alias removal, cancelling all
        // notifications, cancelling in-flight OkHttp calls and clearing cookies; an exception in
        // an earlier step skips the rest and is only logged.
        try {
            // 清除推送信息
            JPushInterface.deleteAlias(MyApp.appContext, 1001);
            NotificationManager _nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            _nm.cancelAll();

            // 清除网络请求
            com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
            com.zhy.http.okhttp.OkHttpUtils.getInstance().getCookieStore().removeAll();

            LogUtils.info("clear http data");
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    public ShareDialogFragment doShare(final int action, int type, Object data) {
        if (!(data instanceof IShareable)) {
            return null;
        }
        // Returns null without showing anything when data is not IShareable; otherwise the dialog
        // is shown under the fragment tag "share_dialog" and returned so callers can keep a handle
        // on it.
        final ShareDialogFragment shareDialogFragment = new ShareDialogFragment(this, action, type, (IShareable) data);
        shareDialogFragment.show(getSupportFragmentManager(), "share_dialog");
        return shareDialogFragment;
    }

    public void onEventMainThread(MessageRecord record) {
        switch (record.getType()) {
            case 1:
                break;
            case 2:
                LogUtils.debug("ping  " + record.getContent());
                LogUtils.debug("update last server time to " + record.getTimestamp());
                // The stored value only moves forward: with 1000 stored, a record at 900 leaves it
                // unchanged while one at 1200 replaces it.
                long lct = PreferenceUtils.getLong(this, PreferenceKeys.pingCt, 0);
                if (record.getTimestamp() > lct) {
                    PreferenceUtils.putLong(this, PreferenceKeys.pingCt, record.getTimestamp());
                }
                break;
            case 3:
                // Type 3 shows the record content as a toast; types 1 and 4 change nothing, and
                // other types are only logged.
                ToastUtils.showToast(this, record.getContent());
                break;
            case 4:
                LogUtils.debug("sync");
                break;
            default:
                LogUtils.warn("unknown cmd: " + record.getType());
                break;
        }
    }

    /**
     * Both fields are created per activity, so pending vibrations are tracked per screen and are
     * not cancelled when another screen receives a message.
     */
    private Handler mVibrateHandler = new Handler();
    private Runnable mVibrateRunnable = new Runnable() {

        @Override
        public void run() {
            // Vibration is on unless the preference is set to false. The ignore flag has three
            // states: null means unset, true skips the next vibration once and is then cleared to
            // false.
            if (PreferenceUtils.getPreferences().getBoolean("pref_vibrate", true)) {
                Boolean isIgnore = MessageAlertManager.isIgnoreFirstVibrate();
                if (isIgnore != null && isIgnore) {
                    MessageAlertManager.setIgnoreFirstVibrate(false);
                } else {
                    VibrationUtils.vibrate();
                }
            }
        }
    };

    public void onEventMainThread(MsgHolder event) {
        if (event.getMsg().getIsPrompt()) {
            // Cancelling the pending run before posting a new one means a burst of prompt messages
            // inside the delay window produces only one vibration, timed from the last message.
            mVibrateHandler.removeCallbacks(mVibrateRunnable);
            // The skip flag is armed only when it has never been set, so once it is consumed
            // (false) it is not re-armed here.
            if (MessageAlertManager.isNeedIgnoreFirstVibrate() && MessageAlertManager.isIgnoreFirstVibrate() == null) {
                MessageAlertManager.setIgnoreFirstVibrate(true);
            }
            mVibrateHandler.postDelayed(mVibrateRunnable, MessageAlertManager.getVibratePostDelay());
        }
    }

    public void onEventMainThread(BaseMarker marker) {
    }

    public void onEventMainThread(SignalMarker signalMarker) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the swipe detector consumes the event, normal dispatch to the window's views is
        // skipped.
        return mSwipeBackHelper.handleTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * 已登陆则直接执行后续操作, 否则显示登陆界面
     */
    protected void handlerLoginOperation(boolean showLoginUI, final int typeAction, int requestCode) {
        // showLoginUI is only passed on to loginAfterOperation; the login screen is shown whenever
        // checkIsAutoLogin is false.
        if (ConfigManager.getInstance().checkIsAutoLogin()) {
            //已经登陆
            loginAfterOperation(showLoginUI, requestCode);
        } else {
            //未登陆
            LoginManager.showLoginRequestUI(this, typeAction, requestCode);
        }
    }

    /**
     * Empty by default; subclasses put the action that needs a logged-in user here.
     */
    protected void loginAfterOperation(boolean showLoginUI, int requestCode) {
        //实现子类具体的业务跳转
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with these two request codes are forwarded to UMShareAPI; super runs for
        // every result, and subclasses must call this method because of @CallSuper.
        switch (requestCode) {
            case 10103:
            case 10104:
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定到指定生命周期事件, 并使用指定的调度器
     */
    protected <T> Observable.Transformer<T, T> applyCompose(final ActivityEvent until, final Scheduler transformer, final Scheduler scheduler) {
        // The returned transformer ends the stream at the given lifecycle event through
        // bindUntilEvent, then applies Transformers.transformer with the two schedulers, in that
        // order.
        return new Observable.Transformer() {
            @Override
            public Object call(Object source) {
                return composeUntilEvent((Observable<T>) source);
            }

            public Observable<T> composeUntilEvent(Observable<T> source) {
                return source.compose(bindUntilEvent(until))
                        .compose(Transformers.<T>transformer(transformer, scheduler));
            }
        };
    }

    protected <T> Observable.Transformer<T, T> applyCompose() {
        // Same chain as the three-argument version, but bound to DESTROY and using
        // Transformers.defaultTransformer for scheduling.
        return new Observable.Transformer() {
            @Override
            public Object call(Object source) {
                return composeUntilDestroy((Observable<T>) source);
            }

            public Observable<T> composeUntilDestroy(Observable<T> source) {
                return source.compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(Transformers.<T>defaultTransformer());
            }
        };
    }
}
