/*
 * Reads the wall clock in milliseconds and formats such a time with a DateFormat the caller
 * supplies.
 */
package com.gardelia.qiaoliantong.utils;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
