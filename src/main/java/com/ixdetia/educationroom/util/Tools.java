/*
 * Static helpers for the room and the course list: query time bounds as epoch seconds, full-screen
 * windows, a no-space input filter and the right panel slide animation.
 */
package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

public class Tools {

    /**
     * 课程列表默认的查询开始时间（秒）：一年前的今天 0 点
     */
    public static String CalendarBeginTime() {
        // Starts from local midnight today and moves one year back, then divides milliseconds down
        // to whole seconds.
        java.util.Calendar calendar = today();
        calendar.add(java.util.Calendar.YEAR, -1);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    /**
     * 课程列表默认的查询结束时间（秒）：一年后的今天 0 点
     */
    public static String CalendarEndTime() {
        java.util.Calendar calendar = today();
        calendar.add(java.util.Calendar.YEAR, 1);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    private static java.util.Calendar today() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Zeroes the time of day in the default time zone, so both bounds fall on midnight.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 全屏显示
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning null accepts the input unchanged; otherwise spaces are stripped, so pasting "a
        // b" inserts "ab". Only the plain space character is removed.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        // Replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 右侧面板滑入或滑出，滑出后面板移出右侧区域
     */
    public static void rightTranslateAnimation(View view, boolean show) {
        // Cancels a running slide so that the new one starts from the current position.
        view.animate().cancel();
        if (show) {
            setChildrenVisibility(view, View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // Starts offset by its own width and slides to 0 in 200 ms; a view not yet laid out
            // has width 0 and simply appears.
            view.setTranslationX(view.getWidth());
            view.animate().translationX(0).setDuration(200).start();
        } else {
            // Slides out by its width, then removes all children; the cast requires a ViewGroup,
            // and the view itself stays visible but empty.
            view.animate().translationX(view.getWidth()).setDuration(200)
                    .withEndAction(() -> ((ViewGroup) view).removeAllViews()).start();
        }
    }

    private static void setChildrenVisibility(View view, int visibility) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
