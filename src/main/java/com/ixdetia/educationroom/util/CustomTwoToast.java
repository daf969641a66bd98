/*
 * Builds a toast placed at the top centre of the screen; the caller still calls show().
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.view.Gravity;

/**
 * 屏幕上方显示的提示（签到成功等）
 */
public class CustomTwoToast {

    public static android.widget.Toast makeCustomText(Context context, String text, int duration) {
        // Only a duration of exactly 1 gives LENGTH_LONG; 0, 2 or any other value gives
        // LENGTH_SHORT.
        android.widget.Toast toast = android.widget.Toast.makeText(context.getApplicationContext(), text,
                duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        return toast;
    }
}
