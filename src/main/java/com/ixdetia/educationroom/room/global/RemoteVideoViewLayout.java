/*
 * One video tile: a black full-size background that holds a full-size frame for the video surface,
 * with the user's name as white centred text pinned to the bottom. The user and device ids given
 * to the constructor identify the stream when tiles are looked up. Camera on or off is kept only
 * as the frame's visibility, so the name stays shown while the video is hidden.
 */
package com.ixdetia.educationroom.room.global;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 一个视频窗口：视频画面和用户名，摄像头关闭时只显示名字
 */
public class RemoteVideoViewLayout extends RelativeLayout {
    private String userId;
    private String deviceId;
    private RelativeLayout rlVideoViewBackground;
    private FrameLayout videoViewRoomMin;
    private TextView tvName;

    public RemoteVideoViewLayout(Context context, String userId, String deviceId, String name) {
        super(context);
        this.userId = userId;
        this.deviceId = deviceId;
        rlVideoViewBackground = new RelativeLayout(context);
        rlVideoViewBackground.setBackgroundColor(Color.BLACK);
        addView(rlVideoViewBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoViewRoomMin = new FrameLayout(context);
        // The frame is added before the name, so the name is drawn above the video.
        rlVideoViewBackground.addView(videoViewRoomMin, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvName = new TextView(context);
        tvName.setTextColor(Color.WHITE);
        tvName.setText(name);
        tvName.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(ALIGN_PARENT_BOTTOM);
        // The name is a child of the background, not of the frame, so setCamClosed never hides it.
        rlVideoViewBackground.addView(tvName, nameParams);
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public RelativeLayout getRlVideoViewBackground() {
        return rlVideoViewBackground;
    }

    /**
     * Callers render video into this frame and empty it with removeAllViews when the stream ends.
     */
    public ViewGroup getVideoViewRoomMin() {
        return videoViewRoomMin;
    }

    /**
     * 摄像头关闭时隐藏画面
     */
    public void setCamClosed(boolean closed) {
        // INVISIBLE keeps the frame's layout space, so the name does not move.
        videoViewRoomMin.setVisibility(closed ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isCamClosed() {
        // Any state other than VISIBLE, GONE included, counts as closed.
        return videoViewRoomMin.getVisibility() != View.VISIBLE;
    }
}
