/*
 * Reads build properties and queries the connectivity service and the activity window for the
 * current device state. Every method is static and keeps no state between calls.
 */
package com.gardelia.nuts.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * 获取手机操作系统版本
     * <p>4.1、4.2、4.3等
     */
    public static String getOsVersion() {
        // Read straight from android.os.Build, so the value is whatever string the system set.
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机制造厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机品牌
     * <p>HUAWEI、LG等
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备的网络类型
     * <p>
     * 调用该方法必须含有权限Manifest.permission.ACCESS_NETWORK_STATE
     * <p>
     * 返回值为：
     * <ul>
     * <li>ConnectivityManager.TYPE_BLUETOOTH
     * <li>ConnectivityManager.TYPE_DUMMY
     * <li>ConnectivityManager.TYPE_ETHERNET
     * <li>ConnectivityManager.TYPE_MOBILE
     * <li>ConnectivityManager.TYPE_MOBILE_DUN
     * <li>ConnectivityManager.TYPE_MOBILE_HIPRI
     * <li>ConnectivityManager.TYPE_MOBILE_MMS
     * <li>ConnectivityManager.TYPE_MOBILE_SUPL
     * <li>ConnectivityManager.TYPE_VPN
     * <li>ConnectivityManager.TYPE_WIFI
     * <li>ConnectivityManager.TYPE_WIMAX
     * </ul>
     */
    public static int getNetworkType(Context context) {
        // Only a null context is rejected here; -1 is the sentinel for no usable network.
        if (CheckUtils.isEmpty(context)) {
            return -1;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // An active network that reports itself unavailable is treated the same as having none.
        if (CheckUtils.isEmpty(activeNetInfo) || !activeNetInfo.isAvailable()) {
            return -1;
        }
        // One of the ConnectivityManager.TYPE_* constants, for example TYPE_WIFI on a Wi-Fi
        // connection.
        return activeNetInfo.getType();
    }

    /**
     * 检测当前系统声明状态栏为透明的Activity
     * <p>在4.4以上版本有效
     *
     * @param activity activity
     * @return true 透明状态栏 false 非透明状态栏
     */
    public static boolean isTranslucentStatusBar(Activity activity) {
        // 只有在API大于4.4时,才具备设置透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS first exists at API 19, so older versions return false
            // without reading any flags.
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // A bitwise test that is true whenever the translucent-status bit is set, whatever the
            // other flags hold.
            return (attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        return false;
    }

}
