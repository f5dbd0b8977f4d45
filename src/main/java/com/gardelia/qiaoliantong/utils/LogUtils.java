/*
 * Sends every message to Android's log under the single tag "qlt", at debug, info, warn or error
 * level.
 */
package com.gardelia.qiaoliantong.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "qlt";

    public static void debug(String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
