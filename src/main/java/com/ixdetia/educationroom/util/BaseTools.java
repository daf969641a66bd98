/*
 * Screen size helpers that read the activity's default display metrics each time they are called.
 */
package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 窗口的宽高
 */
public class BaseTools {

    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fresh metrics on each call, so a rotation between calls shows up as swapped values.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
