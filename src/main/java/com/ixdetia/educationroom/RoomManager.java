/*
 * Process-wide singleton through which the host sets the API base URL, and which records the user
 * currently in a room and the last error code. setBaseUrl writes straight to the static
 * Constant.BaseUrl. Entering clears the error, while exiting clears only the uid, so an error set
 * after exit stays readable.
 */
package com.ixdetia.educationroom;

import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.util.LogUtil;

/**
 * 房间模块对外的入口：宿主设置服务器地址，并取得房间的状态
 */
public class RoomManager {
    private static final String TAG_CLASS = RoomManager.class.getSimpleName();

    private String mEnterUid;
    private int mError;

    private RoomManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialisation creates
     * exactly one instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    public static RoomManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setBaseUrl(String baseUrl) {
        Constant.BaseUrl = baseUrl;
    }

    public void setRoomEnterSuccess(String uid) {
        mEnterUid = uid;
        // A successful entry resets any earlier error, such as one set by JoinEducationActivity,
        // to 0.
        mError = 0;
        LogUtil.i(TAG_CLASS, "setRoomEnterSuccess " + uid);
    }

    public void setRoomExit(String uid) {
        // The error code is left untouched here, so getError still reports the last failure after
        // exit.
        mEnterUid = null;
        LogUtil.i(TAG_CLASS, "setRoomExit " + uid);
    }

    public void setError(int error) {
        mError = error;
        LogUtil.e(TAG_CLASS, "setError " + error);
    }

    public String getEnterUid() {
        return mEnterUid;
    }

    public int getError() {
        return mError;
    }
}
