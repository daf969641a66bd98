package com.ixdetia.educationroom.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * 刘海屏的高度（状态栏高度），没有时为 0
     */
    public static int getNotchHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
