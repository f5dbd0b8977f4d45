/*
 * Turns millisecond timestamps and Calendar values into display strings for lists, chat-style
 * times, weekdays and durations, and parses strings back to milliseconds. describeTime,
 * formatShortTime and formatListDate run the same cascade: today, then yesterday through
 * isYesterday, then same year, then a full date, with a less precise format the older the time is.
 * Words such as "yesterday" and the minute and hour suffixes come from string resources on
 * MyApp.instance, so those methods need the application instance to be set. The static DateFormat
 * fields are single shared objects, while the format* helpers build a new SimpleDateFormat on
 * every call and hand it to TimeUtils.format.
 */
package com.gardelia.qiaoliantong.utils;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Formatters without an explicit locale use the device's default locale, so month and weekday
     * names follow the system language.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Pinned to Locale.US so English day and month abbreviations are parsed and printed whatever
     * the device language is.
     */
    public static final DateFormat ctimeFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);
    public static final DateFormat twelveHourFormat = new SimpleDateFormat("h:mm");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final DateFormat monthDayFormat = new SimpleDateFormat("M-d");
    public static final DateFormat monthDayPaddedFormat = new SimpleDateFormat("MM-dd");

    /**
     * For a time earlier today this gives whole minutes up to one hour and whole hours past that.
     * For example, 90 minutes ago gives 5,400,000 / 3,600,000 = 1 followed by the hours suffix.
     * Yesterday gives the localized word, and older dates give MM-dd, or yyyy-MM-dd when the year
     * differs.
     */
    public static String describeTime(Calendar date) {
        String result = "";
        Calendar now = Calendar.getInstance();
        long duration = now.getTime().getTime() - date.getTime().getTime();
        if (isToday(date.getTime().getTime())) {
            // A time later today (negative duration) or one less than 60,000 ms ago fails this
            // test and is shown as "now".
            if (duration > -1000 * 60 * 5 && duration >= 60000) {
                if (duration <= 3600000L) {
                    // Integer division truncates, so 119 seconds ago shows as 1 minute.
                    result = (duration / 60000) + MyApp.instance.getText(R.string.datetime_less_than_one_hour_mins).toString();
                } else if (duration <= 86400000L) {
                    result = (duration / 3600000) + MyApp.instance.getText(R.string.datetime_less_than_one_day_hours).toString();
                }
            } else {
                result = MyApp.instance.getText(R.string.datetime_now).toString();
            }
        } else if (isYesterday(now, date)) {
            result = MyApp.instance.getText(R.string.yesterday).toString();
        } else {
            if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
                result = dateFormat.format(date.getTime());
            } else {
                result = monthDayPaddedFormat.format(date.getTime());
            }
        }

        return result;
    }

    /**
     * Compares year, month and day in the default time zone, so two instants one millisecond apart
     * on either side of local midnight count as different days.
     */
    public static boolean isSameDay(long dateInMillis1, long dateInMillis2) {
        // compare year, month and day of month
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(dateInMillis1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(dateInMillis2);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return (sameYear && sameMonth && sameDay);
    }

    public static boolean isToday(long millis) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(millis);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return (sameYear && sameMonth && sameDay);
    }

    /**
     * Steps back exactly 24 hours from now and compares only the day of month. The 48-hour bound
     * stops a date with the same day number in an earlier month from matching. For example, with
     * now at 10:00 on the 15th and date at 23:00 on the 14th, both days are 14 and the gap is 11
     * h, so the result is true.
     */
    private static boolean isYesterday(Calendar now, Calendar date) {
        long millis = now.getTimeInMillis() - 86400000;
        Calendar copy = Calendar.getInstance();
        copy.setTimeInMillis(millis);
        boolean result = date.get(Calendar.DAY_OF_MONTH) == copy.get(Calendar.DAY_OF_MONTH) &&
                (now.getTimeInMillis() - date.getTimeInMillis()) < 1000 * 60 * 60 * 24 * 2;

        return result;
    }

    /**
     * Compares the four-digit year strings of the given time and of TimeUtils.now().
     */
    public static boolean isSameYear(long millis) {
        return formatYear(millis).equals(formatYear(TimeUtils.now()));
    }

    /**
     * In the current year this gives the unpadded month-day, as in "4-22". Otherwise it gives
     * yyyy-MM-dd. Either way it is followed by a space and the full weekday name.
     */
    public static String formatDateWithWeekday(long millis) {
        String date = (DateUtils.isSameYear(millis)
                ? DateUtils.monthDayFormat.format(new Date(millis))
                : DateUtils.dateFormat.format(new Date(millis)));
        return date + " " + formatWeekday(millis);
    }

    /**
     * Today gives the HH:mm time alone, yesterday gives the localized word plus HH:mm, the current
     * year gives "M月d日 HH:mm", and any earlier year adds the year in front.
     */
    public static String formatShortTime(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        String result = timeFormat.format(calendar.getTime());
        if (isToday(calendar.getTime().getTime())) {
            // today: the time alone
        } else if (isYesterday(now, calendar)) {
            result = MyApp.instance.getString(R.string.yesterday) + " " + result;
        } else if (isSameYear(calendar.getTime().getTime())) {
            result = formatMonthDayTime(calendar.getTime().getTime());
        } else {
            result = formatYearMonthDayTime(calendar.getTime().getTime());
        }
        return result;
    }

    /**
     * Same cascade as formatShortTime, but yesterday shows the word without a time and the current
     * year shows only MM-dd. The copy in date exists because isYesterday takes Calendar arguments.
     */
    public static String formatListDate(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        if (isToday(millis)) {
            return formatHourMinute(millis);
        } else if (isYesterday(now, date)) {
            return MyApp.instance.getString(R.string.yesterday);
        } else if (isSameYear(millis)) {
            return monthDayPaddedFormat.format(millis);
        } else {
            return formatDate(millis);
        }
    }

    public static String formatYear(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy"));
    }

    public static String formatDate(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public static String formatChineseDate(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy年MM月dd日"));
    }

    public static String formatDotDate(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy.MM.dd"));
    }

    public static String formatHourMinute(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("HH:mm"));
    }

    public static String formatDotDateTime(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy.MM.dd HH:mm"));
    }

    public static String formatMonthDayChinese(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("MM月dd日"));
    }

    public static String formatMonthDayTime(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("M月d日 HH:mm"));
    }

    /**
     * Returns 0 when the string does not match the pattern, so a failed parse gives the same
     * result as the epoch.
     */
    public static long parseTime(String timeStr, SimpleDateFormat simpleDateFormat) {
        long timeTemp = 0;
        try {
            timeTemp = simpleDateFormat.parse(timeStr).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeTemp;
    }

    public static String formatYearMonthDayTime(long millis) {
        return TimeUtils.format(millis, new SimpleDateFormat("yyyy年M月d日 HH:mm"));
    }

    // "- Sep・27・2014 -"
    public static String formatEnglishDate(long millis) {
        // Locale.US keeps the month abbreviation in English.
        return TimeUtils.format(millis, new SimpleDateFormat("- MMM・dd・yyyy -", Locale.US));
    }

    /**
     * Hours appear only from 3600 seconds up and do not wrap at a day. For example, 125 gives
     * "02:05", 3725 gives "01:02:05" and 100000 gives "27:46:40".
     */
    public static String formatDuration(long seconds) {
        if (seconds / 3600 > 0) {
            return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
        } else {
            return String.format("%02d:%02d", (seconds % 3600) / 60, (seconds % 60));
        }
    }

    public static String describeTimeOf(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return describeTime(calendar);
    }

    // "星期五"
    public static String formatWeekday(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        return format.format(date);
    }

    // "04月22日 13:50"
    public static String formatDateAndTime(long millis) {
        // Uses MM月dd日 in the current year and yyyy年MM月dd日 otherwise, then appends the 24-hour
        // time.
        return (isSameYear(millis) ? formatMonthDayChinese(millis) : formatChineseDate(millis))
                + " " + timeFormat.format(new Date(millis));
    }
}
