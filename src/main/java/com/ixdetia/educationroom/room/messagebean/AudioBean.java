/*
 * Microphone state of one user; both fields are set once in the constructor.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 麦克风状态 {"userId":…,"micClosed":…}
 */
public class AudioBean {
    private String userId;
    private boolean micClosed;

    public AudioBean(String userId, boolean micClosed) {
        this.userId = userId;
        this.micClosed = micClosed;
    }
}
