/*
 * Formats timestamps for display relative to the device clock and the default time zone. Both
 * formatters test the buckets in the same order (today, yesterday, this year, older), and the
 * first match decides the text. The yesterday label comes from a string resource through
 * NutsSdk.appContext, so these methods need the SDK initialised with a context.
 */
package com.gardelia.nuts.util;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import com.gardelia.nuts.AppResources;
import com.gardelia.nuts.NutsSdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    /**
     * Shared formatters built at class load, so they use the default locale and time zone in
     * effect at that moment.
     */
    public final static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public final static DateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public final static DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取UTC时间
     *
     * @return 返回当前的UTC时间
     */
    public static long getUtcMillis() {
        // 毫秒时间戳本身即为UTC时间，无需扣除时区偏移
        return System.currentTimeMillis();
    }

    /**
     * Gives the shortest label for each bucket: HH:mm for today, the localized word for yesterday,
     * MM-dd within this year and yyyy-MM-dd for anything older.
     */
    public static String formatRelativeTime(long timestamp) {
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();

        if (isToday(timestamp)) {
            return timeFormat.format(inputTime.getTime());
        } else if (isYesterday(now, inputTime)) {
            return NutsSdk.appContext.getString(AppResources.StringRes2.yesterday);
        } else if (isThisYear(timestamp)) {
            // DateFormat.format(Object) accepts the raw long as a Number and treats it as epoch
            // milliseconds.
            return monthDayFormat.format(timestamp);
        } else {
            return fullDateFormat.format(timestamp);
        }
    }

    public static String formatDetailedTime(long timestamp) {
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();

        // The time is formatted up front because the yesterday branch appends it after the label.
        String format = timeFormat.format(inputTime.getTime());

        if (isToday(timestamp)) {
            return format;
        } else if (isYesterday(now, inputTime)) {
            return NutsSdk.appContext.getString(AppResources.StringRes2.yesterday) + " " + format;
        } else if (isThisYear(timestamp)) {
            // A new formatter on each call; its pattern puts the month and day, with Chinese
            // markers, before the time.
            return new SimpleDateFormat("M月d日 HH:mm").format(timestamp);
        } else {
            return new SimpleDateFormat("yyyy年M月d日 HH:mm").format(timestamp);
        }
    }

    /**
     * Compares the year, month and day fields, so it follows calendar days in the default zone
     * rather than a 24-hour window.
     */
    public static boolean isToday(long timestamp) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar input = Calendar.getInstance();
        input.setTimeInMillis(timestamp);
        return now.get(YEAR) == input.get(YEAR)
                && now.get(MONTH) == input.get(MONTH)
                && now.get(DAY_OF_MONTH) == input.get(DAY_OF_MONTH);
    }

    /**
     * Takes the day of month of now minus exactly 24 hours, and requires the input to fall on that
     * day and less than 48 hours before now. Example: now at 01:00 on day 3 gives a reference on
     * day 2, and an input at 23:00 on day 2 is 2 hours back, so it matches. 172,800,000 ms still
     * fits in an int.
     */
    private static boolean isYesterday(Calendar calendar, Calendar input) {
        Calendar yesterday = Calendar.getInstance();
        long yesterdayTimestamp = calendar.getTimeInMillis() - 1000 * 60 * 60 * 24;
        yesterday.setTimeInMillis(yesterdayTimestamp);
        return input.get(DAY_OF_MONTH) == yesterday.get(DAY_OF_MONTH)
                && calendar.getTimeInMillis() - input.getTimeInMillis() < 1000 * 60 * 60 * 48;
    }

    public static boolean isThisYear(long timestamp) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar input = Calendar.getInstance();
        input.setTimeInMillis(timestamp);
        return now.get(YEAR) == input.get(YEAR);
    }
}
