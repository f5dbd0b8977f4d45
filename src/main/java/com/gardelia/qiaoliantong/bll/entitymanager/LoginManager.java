/*
 * Switches the app between logged-in and logged-out states. login opens the Db4o database named by
 * the user id, records the login in ConfigManager, sets the feedback content, clears caches and
 * sets the JPush alias to the user id. logout shows a tip screen and then undoes this. It reopens
 * the database under INVALID_ID, drops the alias, notifications, caches, pending HTTP calls and
 * cookies. clearLoginData is a lighter teardown that keeps the database, caches and cookies.
 * Helpers also remember the last phone login in preferences and open the sign-in screen.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.gardelia.fb.FeedBack;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.receiver.PushReceiver;
import com.gardelia.qiaoliantong.ui.auth.activity.LogoutTipActivity;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ThreadUtils2;
import com.zhy.http.okhttp.OkHttpUtils;

public class LoginManager {
    public static void logout(final String tipInfo) {
        // The work is handed to ThreadUtils2.execute. The tip screen is started first, then the
        // teardown runs.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                startLogoutTipActivity(tipInfo);
                logout();
            }
        });
    }

    public static void startLogoutTipActivity(String tipInfo) {
        Intent i = new Intent(MyApp.instance, LogoutTipActivity.class);
        // NEW_TASK is needed to start an activity from the application context. Combined with
        // CLEAR_TASK, it clears the existing task, so the tip screen becomes its root.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A blank tip adds no info extra.
        if (!StringUtils.isBlank(tipInfo)) {
            i.putExtra("info", tipInfo);
        }
        MyApp.instance.startActivity(i);
    }

    private static void logout() {
        // A shutdown failure is logged and does not stop the rest of the teardown.
        try {
            AppInitializer.shutdown();
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
        }

        // Switches the open database away from the user's database to the one named by INVALID_ID.
        Db4oManager.openDb(String.valueOf(Db4oManager.INVALID_ID));
        ConfigManager.getInstance().logout();
        // 1001 is the same sequence number that login passes to setAlias.
        JPushInterface.deleteAlias(MyApp.instance, 1001);
        PushReceiver.cancelNotifications(MyApp.instance);
        CacheManager.clearCache();
        // Pending HTTP calls are cancelled and cookies removed. A failure here is only logged.
        try {
            OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
            OkHttpUtils.getInstance().getCookieStore().removeAll();
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
        }
    }

    /**
     * A subset of logout: no tip screen, no switch of database, no CacheManager.clearCache and no
     * cookie removal.
     */
    public static void clearLoginData() {
        try {
            AppInitializer.shutdown();
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
        }
        ConfigManager.getInstance().logout();
        JPushInterface.deleteAlias(MyApp.instance, 1001);
        PushReceiver.cancelNotifications(MyApp.instance);
        try {
            OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
        }
    }

    public static void login(int userId) {
        // Each user gets a database named by the decimal id, so user 42 passes the string "42".
        Db4oManager.openDb(String.valueOf(userId));
        ConfigManager.getInstance().login(userId);
        FeedBack.setContent(userId + "");
        CacheManager.clearCache();
        JPushInterface.setAlias(MyApp.instance, 1001, String.valueOf(userId));
    }

    public static void login(User me, String phoneNumber, String countryCode, String imgUrl) {
        // Phone and country code are saved only as a pair, when both are non-blank. The icon URL
        // is saved every time, replacing the previous one.
        if (!StringUtils.isBlank(phoneNumber) && !StringUtils.isBlank(countryCode)) {
            PreferenceUtils.putString(MyApp.instance,
                    PreferenceKeys.lastLoginCountryCode,
                    countryCode);

            PreferenceUtils.putString(MyApp.instance,
                    PreferenceKeys.lastLoginPhoneNumber,
                    phoneNumber);
        }

        PreferenceUtils.putString(MyApp.instance,
                PreferenceKeys.lastLoginUserIcon,
                imgUrl);

        login(me.getId());
    }

    public static void showLoginRequestUI(Activity activity, int loginTarget, int requestCode) {
        Intent intent = new Intent(activity, SignInActivity.class);
        // A loginTarget of 0 means no target, so the sign-in screen gets no login_target extra.
        if (loginTarget != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("login_target", loginTarget);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isMobileHasLogined(Context context) {
        String mobileNumber = PreferenceUtils.getString(context, PreferenceKeys.lastLoginPhoneNumber);
        // Checks only the saved last-login phone number; a blank value counts as no phone login.
        return !StringUtils.isBlank(mobileNumber);
    }
}
