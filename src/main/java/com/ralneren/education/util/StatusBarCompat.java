package com.ralneren.education.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int colorValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(colorValue);
        }
    }
}
