/*
 * Date and time string helpers. They use Locale.US so digits stay ASCII, and the default time zone
 * for calendar dates.
 */
package com.ixdetia.educationroom.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 剩余播放时间 mm:ss（超过一小时为 HH:mm:ss）
     *
     * @param ms 毫秒
     */
    public static String getTimeString(int ms) {
        // Negative input is treated as 0. Example: 3725000 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s, shown as "01:02:05".
        int totalSeconds = Math.max(ms, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        // The hours field appears only when hours > 0; 65000 ms gives "01:05".
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 今天，查询用的日期 yyyyMMdd
     */
    public static String getCalendarCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * 毫秒时间所在的月份 1-12
     */
    public static int getDateMonth(String millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(millis));
        // Calendar.MONTH is zero-based, so one is added; January gives 1. Non-numeric input makes
        // parseLong throw.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 计时 mm:ss
     *
     * @param ticks 秒数
     */
    public static String getTimerString(long ticks) {
        // Example: 125 gives "02:05". Minutes are not wrapped, so 6000 or more seconds gives three
        // or more minute digits.
        return String.format(Locale.US, "%02d:%02d", ticks / 60, ticks % 60);
    }

    /**
     * 毫秒时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateToStringLong(String millis) {
        // Formatted in the device's default time zone; a non-numeric string makes parseLong throw.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(millis)));
    }
}
