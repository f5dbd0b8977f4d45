/*
 * Shows the splash layout for at least one second, then routes to the next screen. A background
 * fetch stores an advertise string while a worker thread checks the login cache, sleeps out the
 * rest of the second and posts message 1 to the main-thread handler, which calls
 * routeToNextScreen. When the launch intent carries a data URI naming a user, that user's profile
 * opens, with sign-in first if auto-login is off. Otherwise the intro opens when the version code
 * rose, the advertise screen when a string arrived in time, and home when none did.
 */
package com.gardelia.qiaoliantong.ui.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CacheManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.nuts.util.NumberUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Stays null until the fetch callback succeeds; a fetch that has not finished by routing time
     * sends the user home instead of to the advertise screen.
     */
    private String advertise;
    private UserManager userManager = new UserManager();
    /**
     * Set just before the timer thread starts, so the one-second minimum counts from here.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_splash);
        initSplash();
    }

    void initSplash() {
        // Started before the timer so the network fetch has the whole splash delay to complete.
        loadAdvertise();
        ActivityUtils.initWindow(this);
        startTime = System.currentTimeMillis();
        startSplashTimer();
    }

    void startSplashTimer() {
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread: with auto-login on and a real login id (not -1), a
                // false result from CacheManager.doCache() logs the user out before routing.
                if (ConfigManager.getInstance().checkIsAutoLogin() && ConfigManager.getInstance().getCurrentLoginId() != -1 && !CacheManager.doCache()) {
                    ConfigManager.getInstance().logout();
                }
                // Pads the elapsed time up to one second, e.g. 300 ms elapsed gives a 700 ms
                // sleep, while 1000 ms or more gives none.
                long time = System.currentTimeMillis() - startTime;
                if (time < 1000) {
                    time = 1000 - time;
                    LogUtils.debug("sleep " + time);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        // An interrupted sleep only prints the trace; the routing message is still
                        // sent.
                        e.printStackTrace();
                    }
                }

                // The message hands control back to the handler's thread, since routing starts
                // activities.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created with the no-arg constructor during activity construction, so it uses that thread's
     * looper; only what == 1 triggers routing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                routeToNextScreen();
            }
        }
    };

    void routeToNextScreen() {
        Uri uri = getIntent().getData();
        // A data URI means the app was opened from a link, which may name a user.
        boolean isOpenApi = uri != null;
        if (isOpenApi) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String uidString = uri.getQueryParameter("uid");
            int userId = 0;
            boolean valid = false;
            // Two link forms are accepted: scheme mqltopensdkapi with host user and the id as the
            // path, e.g. path "/123" minus its slash gives 123, or any other scheme with a uid
            // query parameter, e.g. uid=45 gives 45.
            if ("mqltopensdkapi".equalsIgnoreCase(scheme)) {
                if ("user".equalsIgnoreCase(host)) {
                    String path = uri.getPath();
                    if (!StringUtils.isEmpty(path)) {
                        userId = NumberUtils.parseIntOrDefault(path.substring(1), 0);
                    }
                    valid = true;
                }
            } else if (!StringUtils.isEmpty(uidString)) {
                userId = NumberUtils.parseIntOrDefault(uidString, 0);
                valid = true;
            }

            // A missing or unparsed id leaves 0, and an unmatched host leaves valid false; both
            // fall through to normal routing.
            if (valid && userId != 0) {
                loginWithUserId(userId);
                return;
            }
        }

        Intent intent = new Intent();
        //根据版本号判断是否开启引导页
        if (ConfigManager.getInstance().getPrevVersionCode() < PackageUtils.getVersionCode()) {
            intent.setClass(SplashActivity.this, IntroActivity.class);
        } else {
            // An empty or not-yet-fetched advertise string goes straight to home.
            if (StringUtils.isEmpty(advertise)) {
                Class target = HomeActivity.class;
                intent.setClass(this, target);
            } else {
                intent.putExtra("advertise", advertise);
                intent.setClass(this, AdvertiseActivity.class);
            }
        }
        startActivity(intent);
        finish();
        startFadeAnimation();
    }

    private void loadAdvertise() {
        // Fetched on the io scheduler and delivered on the main thread, bound to the activity's
        // DESTROY event; failures go to RxUtils.ERROR_ACTION.
        RemoteSyncApi.fetchPlainText()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!StringUtils.isEmpty(s)) {
                    // Takes piece 3 of a split on double quotes, the second quoted value: text
                    // {"a":"b"} splits into {, a, :, b, } and yields b.
                    advertise = s.split("\"")[3];
                }
            }
        }, RxUtils.ERROR_ACTION);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * The login_target value tells the sign-in screen where to go afterwards; only target 2 adds
     * the user id and clears the task so sign-in starts a fresh one.
     */
    private void openSignIn(int target, int userId) {
        clearHttpData();
        Intent intent = new Intent(this, SignInActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("login_target", target);
        if (target == 2) {
            bundle.putInt("user_id", userId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loginWithUserId(final int userId) {
        if (!ConfigManager.getInstance().checkIsAutoLogin()) {//未登录的打开登录页面
            clearHttpData();
            openSignIn(2, userId);
            finish();
            return;
        }
        // The local user store is checked first; the remote fetch runs only on a miss.
        final User user = userManager.loadFirst(userId);
        if (user != null) {
            openUserProfile(user);
        } else {
            // The result is observed on the main thread because it starts an activity; a failure
            // toasts a generic error and closes the splash.
            RemoteSyncApi.loadUserInfo(userId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(final User result) {
                            openUser(result);
                        }

                        private void openUser(User result) {
                            openUserProfile(result);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onLoadError(throwable);
                        }

                        private void onLoadError(Throwable throwable) {
                            ToastUtils.showToast(MyApp.instance, R.string.common_fail);
                            finish();
                            endFadeAnimation();
                        }
                    });
        }
    }

    private void openUserProfile(User user) {
        // Category 0 opens the ordinary profile and any other value the OA profile; both get mode
        // 2 and the user id.
        if (user.getCat() == 0) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 2);
            bundle.putInt("user_id", user.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OaUserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.getId());
            bundle.putInt("mode", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // The splash finishes so Back does not return to it.
        finish();
    }
}
