/*
 * Collects device identifiers and the app version from Android services. getDeviceId tries the
 * telephony device id, then the Wi-Fi MAC through getMacAddress2, then Settings.Secure.ANDROID_ID.
 * It moves to the next source whenever the previous one yields null or an empty string.
 * hasPermission guards the reads that need permissions, and failures are logged through Logger and
 * swallowed rather than thrown.
 */
package com.gardelia.nuts.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 获取设备详细信息
 */
public class DeviceInfo {

    /**
     * 获取设备ID
     * <p>获取设备的IMEI标识,需要权限<strong>android.permission.READ_PHONE_STATE</strong>
     * <br/>
     * <p>如果没有IMEI,则使用mac地址作为设备标识
     * <p>如果拿不到mac地址,则获取{@link Settings.Secure#ANDROID_ID}作为设备标识
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Starts empty so that a skipped or failed telephony read falls through to the MAC
        // fallback.
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE the telephony call is not attempted at all.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                //check if has android.permission.READ_PHONE_STATE ,avoid SecurityExcetion
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // 该设备无IMEI
            Logger.error("fb", "No IMEI.", e);
        }

        // 解决模拟器时没有IMEI时使用mac地址作设备ID
        if (CheckUtils.isEmptyString(deviceId)) {
            // isEmptyString covers both the empty default and a null returned by getDeviceId.
            deviceId = getMacAddress2(context);
            if (CheckUtils.isEmptyString(deviceId)) {
                Logger.error("fb", "Failed to take mac as IMEI. Try to use "
                        + "Secure.ANDROID_ID instead.");
                // 拿不到mac地址,就取ANDROID_ID来代替
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Logger.debug("fb", "getDeviceId: Secure.ANDROID_ID: " + deviceId);
            }
        }
        // Can be null when every source fails, because the ANDROID_ID value is returned unchecked.
        return deviceId;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress2(Context context) {
        // Stays empty when the permission is missing or any exception is thrown below.
        String macAddress = "";
        try {
            WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                //check if has android.permission.ACCESS_WIFI_STATE ,avoid SecurityExcetion
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } else {
                Logger.error("fb", "Could not get mac address."
                        + "[no permission android.permission.ACCESS_WIFI_STATE");
            }
        } catch (Exception e) {
            Logger.error("fb", "Could not get mac address." + e.toString());
        }
        return macAddress;
    }

    /**
     * 获取应用版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays null when the package lookup fails, so callers must handle a null version.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 fetch only the basic package info, which already includes versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 检查是否含有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when the current IPC caller holds the
        // permission, not only this app.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

}
