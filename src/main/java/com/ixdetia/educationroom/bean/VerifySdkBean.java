/*
 * Pairs the SDK's report of a video with the socket's report of the same stream, keyed by user id
 * and media id.
 */
package com.ixdetia.educationroom.bean;

/**
 * 一路视频的配对：SDK 报来的视频（deviceId、devType）和 socket 报来的流（mediaId、type），
 * 两边都打开时才显示视频窗口
 */
public class VerifySdkBean {
    private String userId;
    private String mediaId;
    private int devType;
    private String type;
    /**
     * Both flags start false and are set separately by the two sides.
     */
    private boolean sdkOpen;
    private boolean sockOpen;

    /**
     * userId and mediaId are fixed here and have no setters, so they act as the match key; the
     * other fields are filled in later.
     */
    public VerifySdkBean(String userId, String mediaId) {
        this.userId = userId;
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSdkOpen() {
        return sdkOpen;
    }

    public void setSdkOpen(boolean sdkOpen) {
        this.sdkOpen = sdkOpen;
    }

    public boolean isSockOpen() {
        return sockOpen;
    }

    public void setSockOpen(boolean sockOpen) {
        this.sockOpen = sockOpen;
    }
}
