/*
 * Thin wrappers over PreferenceManager's default SharedPreferences; each getter passes its default
 * through, and each setter writes one key with apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gardelia.qiaoliantong.MyApp;

/**
 * The app's default shared preferences, which the settings screens also write.
 */
public class PreferenceUtils {

    public static SharedPreferences getPreferences() {
        // Uses the application context from MyApp, so callers need no context of their own.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.context);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns nothing, so a failed disk write is not reported here.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
