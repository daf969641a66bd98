/*
 * Builds a toast centred on the screen; the caller must still call show().
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.view.Gravity;

/**
 * 屏幕中间显示的提示
 */
public class CustomToast {

    public static android.widget.Toast makeCustomText(Context context, String text, int duration) {
        // Uses the application context so the toast does not hold on to the caller's context.
        android.widget.Toast toast = android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
