/*
 * Wraps android.widget.Toast so that every toast is created with the application context instead
 * of the caller's.
 */
package com.ixdetia.educationroom.util;

import android.content.Context;

/**
 * 统一的 Toast 入口，使用应用的 Context，页面关闭后仍可显示
 */
public class Toast {

    public static android.widget.Toast makeText(Context context, int resId, int duration) {
        // The returned toast is not shown yet; callers still call show().
        return android.widget.Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static android.widget.Toast makeText(Context context, String text, int duration) {
        return android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
