/*
 * Keeps one shared record of whether class is on and which video mode the room shows, starting
 * with class off and the normal mode. The static getters expose the exact strings that other code
 * compares with equals, so callers must pass these values and not their own literals.
 */
package com.ixdetia.educationroom.room.global;

/**
 * 房间共享的状态：是否上课、当前的视频模式
 */
public class RoomSharedStatus {
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_SCREEN = "screen";
    private static final String MODE_VIDEO = "video";
    private static final String STATE_CONNECTED = "connected";

    private boolean mClassOn;
    /**
     * Written by StandardRemoteManager.onModeChange and read by RoomAuxiliary to decide whether
     * the page counter is shown.
     */
    private String roomVideoMode = MODE_NORMAL;

    private RoomSharedStatus() {
    }

    private static class SingletonHolder {
        private static final RoomSharedStatus INSTANCE = new RoomSharedStatus();
    }

    public static RoomSharedStatus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 普通模式，也是用户不在麦上的状态
     */
    public static String getModeNormal() {
        return MODE_NORMAL;
    }

    public static String getModeScreen() {
        return MODE_SCREEN;
    }

    public static String getModeVideo() {
        return MODE_VIDEO;
    }

    /**
     * 用户在麦上的状态
     */
    public static String getStateConnected() {
        // StandardRemoteManager passes the normal-mode string as the state that takes a user off
        // the mic.
        return STATE_CONNECTED;
    }

    public boolean ismClassOn() {
        return mClassOn;
    }

    public void setmClassOn(boolean mClassOn) {
        this.mClassOn = mClassOn;
    }

    public String getRoomVideoMode() {
        return roomVideoMode;
    }

    public void setRoomVideoMode(String roomVideoMode) {
        this.roomVideoMode = roomVideoMode;
    }
}
