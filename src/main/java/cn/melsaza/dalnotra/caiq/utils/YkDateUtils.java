package cn.melsaza.dalnotra.caiq.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具; string handling is DateUtils'.
 */
public class YkDateUtils {

    /**
     * time2 minus time1 in milliseconds.
     */
    public static long calTimeDiffLong(String time1, String pattern1, String time2, String pattern2) {
        return DateUtils.timeStrToTimeLong(time2, pattern2) - DateUtils.timeStrToTimeLong(time1, pattern1);
    }

    public static String timeStrToTimeStr(String time, String fromPattern, String toPattern) {
        return DateUtils.timeStrToTimeStr(time, fromPattern, toPattern);
    }

    /**
     * Calendar on the given day, written "yyyy-M-d" or "yyyy-MM-dd" (e.g. "1990-3-7"); today when
     * it can't be read.
     */
    public static Calendar getCalendarHMD(String date) {
        Calendar calendar = Calendar.getInstance();
        Date day = DateUtils.parseDateString(date, "yyyy-MM-dd");
        if (day != null) {
            calendar.setTime(day);
        }
        return calendar;
    }

    public static Calendar todayTime() {
        return Calendar.getInstance();
    }
}
