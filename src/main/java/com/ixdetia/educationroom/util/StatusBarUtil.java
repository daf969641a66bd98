/*
 * Pushes a title view's content down by the status bar height from ScreenUtils, keeping its other
 * paddings.
 */
package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.view.View;

/**
 * 顶部栏让出刘海（状态栏）的高度
 */
public class StatusBarUtil {

    public static void setTitleRelativeLayoutBar(Activity activity, View view) {
        // Replaces the existing top padding rather than adding to it.
        view.setPadding(view.getPaddingLeft(), ScreenUtils.getNotchHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
