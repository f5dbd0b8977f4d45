/*
 * Thin static getters over android.os.Build fields: OS release, manufacturer, brand and serial,
 * with no caching or fallback.
 */
package com.gardelia.qiaoliantong.utils;

import android.os.Build;

public class BuildInfo {

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }
    public static String getBrand(){
        return  Build.BRAND;
    }
    public static String getSerial(){
        return Build.SERIAL;
    }
}
