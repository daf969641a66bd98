/*
 * Stand-in for the video SDK's canvas (not served): which user's stream a view shows, and how.
 */
package com.bribetix.wstechapi.model;

import android.view.SurfaceView;

public class VideoCanvas {
    // 160101 按比例显示，160102 裁剪铺满
    public static final int RENDER_MODE_FIT = 160101;
    public static final int RENDER_MODE_HIDDEN = 160102;

    public long uid;
    public String deviceId;
    public int renderMode;
    public SurfaceView view;

    public VideoCanvas(long uid, int renderMode, SurfaceView view) {
        this(uid, String.valueOf(uid), renderMode, view);
    }

    public VideoCanvas(long uid, String deviceId, int renderMode, SurfaceView view) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.renderMode = renderMode;
        this.view = view;
    }
}
