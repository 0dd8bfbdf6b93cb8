package cn.melsaza.dalnotra.caiq.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 * <p>
 * Patterns are SimpleDateFormat patterns such as "yyyy-MM-dd HH:mm:ss"; times are in the
 * device's time zone.
 */
public class DateUtils {

    /**
     * Reformats a time string, e.g. "2024-05-01 10:00:00" from "yyyy-MM-dd HH:mm:ss" to
     * "yyyy-MM-dd" gives "2024-05-01". A null time gives ""; one that can't be parsed is returned
     * unchanged.
     */
    public static String timeStrToTimeStr(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return "";
        }
        Date date = parseDateString(time, fromPattern);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds since the epoch, 0 when the time can't be parsed.
     */
    public static long timeStrToTimeLong(String time, String pattern) {
        Date date = parseDateString(time, pattern);
        return date == null ? 0L : date.getTime();
    }

    /**
     * Formats milliseconds since the epoch.
     */
    public static String timeLongToTimeStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Null when the time is null or can't be parsed.
     */
    public static Date parseDateString(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when time2 is later than time1 (e.g. a coupon end time after the server time); false
     * when either can't be parsed.
     */
    public static boolean compareTwoTimeStr(String time1, String pattern1, String time2, String pattern2) {
        Date date1 = parseDateString(time1, pattern1);
        Date date2 = parseDateString(time2, pattern2);
        if (date1 == null || date2 == null) {
            return false;
        }
        return date2.getTime() > date1.getTime();
    }

    /**
     * Remaining time for display, e.g. 905000 ms gives "15分05秒" and 3725000 ms "1小时02分05秒".
     */
    public static String formatDuring(long mss) {
        long totalSeconds = mss / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时%02d分%02d秒", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d分%02d秒", minutes, seconds);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String secsToString(long secs) {
        long hours = secs / 3600;
        long minutes = secs % 3600 / 60;
        long seconds = secs % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Seconds since the epoch (MessageInfo timestamps are in seconds).
     */
    public static long dateToTimeLong(Date date) {
        return date.getTime() / 1000;
    }
}
