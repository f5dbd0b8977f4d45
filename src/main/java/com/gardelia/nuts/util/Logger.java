/*
 * Wraps android.util.Log with a global switch and a default NUTS tag. Each short overload forwards
 * to the three-argument debug, warn or error method. That method does nothing unless enabled is
 * true, puts a placeholder in place of a null or empty message, and passes a throwable to Log only
 * when one is given.
 */
package com.gardelia.nuts.util;

import android.util.Log;

/**
 * 日志打印封装类
 */
public class Logger {

    /**
     * Switch used to enable logging.
     */
    public static boolean enabled = false;

    public static void debug(String message) {
        debug("NUTS", message);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String message, Throwable e) {
        debug("NUTS", message, e);
    }

    public static void debug(String tag, String message, Throwable e) {

        // Checked before anything else, and logging is off by default.
        if (!enabled) {
            return;
        }

        if (CheckUtils.isEmptyString(message)) {
            message = "msg is null";
        }
        // isEmpty only tests for null here, which picks the Log overload with or without a stack
        // trace.
        if (CheckUtils.isEmpty(e)) {
            Log.d(tag, message);
        } else {
            Log.d(tag, message, e);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable e) {

        if (!enabled) {
            return;
        }

        if (CheckUtils.isEmptyString(message)) {
            message = "msg is null";
        }
        if (CheckUtils.isEmpty(e)) {
            Log.w(tag, message);
        } else {
            Log.w(tag, message, e);
        }
    }

    public static void error(String message) {
        error("NUTS", message);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String message, Throwable e) {
        error("NUTS", message, e);
    }

    public static void error(String tag, String message, Throwable e) {

        if (!enabled) {
            return;
        }

        if (CheckUtils.isEmptyString(message)) {
            message = "msg is null";
        }
        if (CheckUtils.isEmpty(e)) {
            Log.e(tag, message);
        } else {
            Log.e(tag, message, e);
        }
    }

}
