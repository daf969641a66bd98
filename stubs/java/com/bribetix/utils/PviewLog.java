/*
 * Stand-in for the video SDK's logger (not served): each level hands on to android.util.Log.
 */
package com.bribetix.utils;

import android.util.Log;

public class PviewLog {
    private static final String TAG = "PviewLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void wf(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void fd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void lp(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void lpe(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void amd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void gldw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
