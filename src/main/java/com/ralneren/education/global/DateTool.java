/*
 * Two static time helpers: one formats a seconds timestamp string, the other returns the current
 * time in milliseconds as a string.
 */
package com.ralneren.education.global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTool {

    /**
     * 秒时间戳转为 yyyy-MM-dd HH:mm
     */
    public static String stampToDate(String stamp) {
        // Seconds times 1000 gives milliseconds, formatted in the default time zone. A non-numeric
        // stamp throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(stamp) * 1000));
    }

    /**
     * 当前时间的毫秒数
     */
    public static String getTodayTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }
}
