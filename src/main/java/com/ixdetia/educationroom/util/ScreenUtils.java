/*
 * Derives room layout sizes from the display metrics: the bottom tool bar height, the whiteboard
 * height, the video column width and the right panel widths. It also has helpers that write these
 * sizes into a view's existing layout params.
 */
package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ScreenUtils {

    /**
     * 刘海屏的高度（状态栏高度），没有时为 0
     */
    public static int getNotchHeight(Context context) {
        // Looks up the platform's status bar dimension by name; a resourceId of 0 means the
        // dimension was not found, so the result is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this height can be larger than the resource
        // metrics used by the other methods.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 底部工具栏的高度：屏幕高度的 1/10
     */
    private static int getButtonToolHeight(Context context) {
        return metrics(context).heightPixels / 10;
    }

    /**
     * 课件白板的高度：去掉顶部状态栏和底部工具栏
     */
    public static int getWhiteWebHeight(Context context) {
        // The tool bar height is subtracted twice; for example, a metrics height of 1080 px and a
        // 63 px status bar give 1080 - 108*2 - 63 = 801.
        return metrics(context).heightPixels - getButtonToolHeight(context) * 2 - getNotchHeight(context);
    }

    /**
     * 左侧视频列表的宽度：屏幕宽度的 1/6，在 240 到 360 之间
     */
    public static int getVideoWidth(Context context) {
        // Clamps width/6 to the range 240..360 px: 1920 wide gives 320, 1280 gives 213 raised to
        // 240, and 2560 gives 426 cut to 360.
        return Math.max(240, Math.min(360, metrics(context).widthPixels / 6));
    }

    public static void setButtonToolHeight(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params; otherwise getLayoutParams returns null here.
        params.height = getButtonToolHeight(activity);
        view.setLayoutParams(params);
    }

    public static void setVideoWidth(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getVideoWidth(activity);
        view.setLayoutParams(params);
    }

    /**
     * 右侧面板：人员列表和聊天占屏幕宽度的 1/3，白板工具 1/8
     */
    public static ViewGroup.LayoutParams getPersonnelView(Context context) {
        // Each call builds new FrameLayout params that fill the parent's height; the personnel and
        // chat panels both use width/3.
        return new FrameLayout.LayoutParams(metrics(context).widthPixels / 3, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static ViewGroup.LayoutParams getChatView(Context context) {
        return new FrameLayout.LayoutParams(metrics(context).widthPixels / 3, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static ViewGroup.LayoutParams getWhiteToolView(Context context) {
        return new FrameLayout.LayoutParams(metrics(context).widthPixels / 8, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
