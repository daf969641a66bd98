/*
 * Camera state of one user; both fields are set once in the constructor.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 摄像头状态 {"userId":…,"camClosed":…}
 */
public class VideoBean {
    private String userId;
    private boolean camClosed;

    public VideoBean(String userId, boolean camClosed) {
        this.userId = userId;
        this.camClosed = camClosed;
    }
}
