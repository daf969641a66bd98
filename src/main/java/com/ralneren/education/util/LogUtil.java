/*
 * Wrappers over android.util.Log, one for each of five levels, that forward the tag and message
 * only while isOpen is true.
 */
package com.ralneren.education.util;

import android.util.Log;

public class LogUtil {
    /**
     * A single switch for all five levels; because it is true, every call reaches Log.
     */
    private static final boolean isOpen = true;

    public static void v(String tag, String msg) {
        if (isOpen)
            Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isOpen) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, msg);
        }
    }

}
