/*
 * Asks the remote API for the latest APK version, records it in preferences and, unless silent,
 * launches ApkVersionUpdateActivity with the result. Both public entry points call requestVersion
 * with silent false and no callback. They differ only in whether they skip the ten-minute
 * throttle, which is kept in the static lastCheckTime shared by every caller. The request runs on
 * an IO thread, delivers on the main thread, and is dropped when the calling activity is
 * destroyed.
 */
package com.gardelia.qiaoliantong.ui.version.checker;

import android.content.Intent;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.version.activity.ApkVersionUpdateActivity;
import com.gardelia.qiaoliantong.ui.version.entity.ApkVersionInfo;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 版本检查器
 */
public class ApkVersionChecker {

    /**
     * Holds the wall-clock millis of the last request started; 0 means none yet in this process,
     * so the first unforced check goes through.
     */
    private static long lastCheckTime = 0;

    private interface CheckCallback {
        void onResult(ApkVersionInfo versionInfo);
    }

    /**
     * 版本检查方法，该方法会显示更新提示dialog
     */
    public static void checkVersion(BaseActivity activity) {
        // 非强制，仅每间隔10分钟检查一次
        requestVersion(activity, false, false, null);
    }

    /**
     * 版本检查方法，该方法会显示更新提示dialog
     * 强制检查
     */
    public static void checkVersionForced(BaseActivity activity) {
        requestVersion(activity, false, true, null);
    }

    private static void requestVersion(final BaseActivity activity, final boolean silent, boolean force, final CheckCallback callback) {
        // With a check at time t, an unforced call at t plus five minutes returns here, and one at
        // t plus eleven minutes proceeds. The timestamp is set before the request, so a failed
        // request still starts a new window.
        if (!force && System.currentTimeMillis() - lastCheckTime < 10 * 60 * 1000) return;

        lastCheckTime = System.currentTimeMillis();
        RemoteSyncApi.checkApkVersion()
                .compose(activity.<ApkVersionInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApkVersionInfo>() {
                               @Override
                               public void call(ApkVersionInfo data) {
                                   if (null != data) {
                                       saveVersionPrefs(data);
                                       if (!silent) startUpdateActivity(data);
                                   }
                                   if (null != callback)
                                       callback.onResult(data);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (null != callback)
                                    callback.onResult(null);
                            }
                        }
                );
    }


    private static void startUpdateActivity(final ApkVersionInfo versionInfo) {
        Intent intent = new Intent(MyApp.instance, ApkVersionUpdateActivity.class);
        // The application context is not an activity, so NEW_TASK is required to start an activity
        // from it. "info" is the key ApkVersionUpdateActivity reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("info", versionInfo);
        MyApp.instance.startActivity(intent);
    }

    /**
     * 保存最新版本信息
     */
    private static void saveVersionPrefs(ApkVersionInfo versionInfo) {
        int versionCode = PreferenceUtils.getPreferences().getInt("pref_version_code", 0);
        // A stored code of 0 means nothing has been saved yet, so any reply is written; otherwise
        // only a nonzero code that differs is written. Example: with 12 stored, a server code of
        // 13 sets the flag and stores 13, while a server code of 12 or 0 leaves both untouched.
        if (versionCode == 0 || (versionInfo.getVersioncode() != 0 && versionInfo.getVersioncode() != versionCode))
            PreferenceUtils.getPreferences().edit().putBoolean("pref_show_new_version", true).putInt("pref_version_code", versionInfo.getVersioncode()).apply();
    }

}
