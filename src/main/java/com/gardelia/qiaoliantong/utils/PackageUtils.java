/*
 * Static helpers over the application context for version info, the current process name and
 * runtime permission checks. The version getters share getPackageInfo and fall back to "0.0.0" and
 * 0 when it returns null.
 */
package com.gardelia.qiaoliantong.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.gardelia.qiaoliantong.MyApp;

/**
 * Tools for getting package information
 */
public class PackageUtils {

    public static PackageInfo getPackageInfo(String packageName) {
        PackageManager pm = MyApp.context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Looks up the context's own package with no extra flags; NameNotFoundException leaves
            // the result null.
            packageInfo = pm.getPackageInfo(MyApp.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return packageInfo;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(MyApp.context.getPackageName());
        if (info == null) {
            return "0.0.0";
        }
        return info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(MyApp.context.getPackageName());
        if (info == null) {
            return 0;
        }
        return info.versionCode;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid against the running process list; null is
        // returned if no entry matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 检测当前应用是否具备指定授权
     *
     * @param permission 需检测的授权
     * @return 是否具备指定授权
     */
    public static boolean hasPermission(String permission) {

        boolean hasPermission = true;
        // On 6.0+ with target 23+, the plain context check is used; on 6.0+ with an older target,
        // PermissionChecker, which also consults app-op state; below 6.0 the result stays true
        // because permissions are granted at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MyApp.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            hasPermission = (MyApp.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = (PermissionChecker.checkSelfPermission(MyApp.context, permission)
                    == PermissionChecker.PERMISSION_GRANTED);

        }

        return hasPermission;
    }
}
