/*
 * Holds the live room data in one shared instance: all users, users on the mic, one pairing record
 * per user and stream id, the open video tiles, and the latest network figures. The lists are
 * returned directly, so callers such as StandardRemoteManager change them in place. A pairing
 * record joins the media SDK report and the socket report of one stream, and StandardRemoteManager
 * keeps a tile only while both are open. Every lookup is a linear scan by id strings.
 */
package com.ixdetia.educationroom.room.global;

import android.text.TextUtils;

import com.ixdetia.educationroom.bean.VerifySdkBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间的数据：用户、连麦用户、视频流的配对和视频窗口、网络状况
 */
public class RoomStore {
    /**
     * The getters below hand out these live lists, not copies, so callers that remove items while
     * looping must iterate a copy.
     */
    private final List<UserInfo> roomUserList = new ArrayList<>();
    private final List<UserInfo> connectedUserList = new ArrayList<>();
    private final List<VerifySdkBean> verifyList = new ArrayList<>();
    private final List<RemoteVideoViewLayout> videoLayoutList = new ArrayList<>();
    private String networkDelay = "0";
    private String packetLossRate = "0";
    private String screenshotUrl;

    private RoomStore() {
    }

    private static class SingletonHolder {
        private static final RoomStore INSTANCE = new RoomStore();
    }

    public static RoomStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<UserInfo> getRoomUserList() {
        return roomUserList;
    }

    public List<UserInfo> getConnectedUserList() {
        return connectedUserList;
    }

    public UserInfo findUser(String userId) {
        for (UserInfo userInfo : roomUserList) {
            // The first user with an equal id wins.
            if (userInfo.getId().equals(userId)) {
                return userInfo;
            }
        }
        return null;
    }

    public boolean findTeacherById(String teacherId) {
        // A null or empty id returns false without scanning.
        return !TextUtils.isEmpty(teacherId) && findUser(teacherId) != null;
    }

    public void setCupNumUserId(String userId, int cupNum) {
        UserInfo userInfo = findUser(userId);
        if (userInfo != null) {
            // An unknown user id is ignored.
            userInfo.setTrophyCount(cupNum);
        }
    }

    public String getNetworkDelay() {
        return networkDelay;
    }

    public void setNetworkDelay(String networkDelay) {
        this.networkDelay = networkDelay;
    }

    public String getPacketLossRate() {
        return packetLossRate;
    }

    public void setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public List<RemoteVideoViewLayout> getVideoLayoutMapList() {
        return videoLayoutList;
    }

    public RemoteVideoViewLayout findVideoLayout(String userId, String mediaId) {
        for (RemoteVideoViewLayout layout : videoLayoutList) {
            // A tile is matched on both ids, because one user can have several tiles.
            if (layout.getUserId().equals(userId) && layout.getDeviceId().equals(mediaId)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * 一路视频的配对，没有时新建
     */
    public VerifySdkBean getVerify(String userId, String mediaId) {
        // Never returns null: a missing pair is created and stored, so the SDK and socket reports
        // for the same ids meet in one record. For example, an SDK report for ("12","12") creates
        // it, and a later socket report for ("12","12") reuses it. The list only shrinks through
        // clearVerifyMap.
        for (VerifySdkBean bean : verifyList) {
            if (bean.getUserId().equals(userId) && bean.getMediaId().equals(mediaId)) {
                return bean;
            }
        }
        VerifySdkBean bean = new VerifySdkBean(userId, mediaId);
        verifyList.add(bean);
        return bean;
    }

    public List<VerifySdkBean> getVerifyList() {
        return verifyList;
    }

    /**
     * 用户两边都打开的、设备类型为 devType 的视频
     */
    public VerifySdkBean getVideoVerifyMapView(String userId, int devType) {
        // Returns the first record of the user with that device type whose two sides are both
        // open, or null.
        for (VerifySdkBean bean : verifyList) {
            if (bean.getUserId().equals(userId) && bean.getDevType() == devType
                    && bean.isSdkOpen() && bean.isSockOpen()) {
                return bean;
            }
        }
        return null;
    }

    public void clearVerifyMap() {
        verifyList.clear();
    }

    /**
     * 用户离开了音视频频道，他的视频都已关闭
     */
    public void setUserExitSDKType(String userId) {
        for (VerifySdkBean bean : verifyList) {
            if (bean.getUserId().equals(userId)) {
                // Only the SDK side is cleared; the socket flags and any tiles stay as they are.
                bean.setSdkOpen(false);
            }
        }
    }

    /**
     * 用户离开房间或下麦，他的流都已关闭
     */
    public void setUserExitSocketType(String userId) {
        for (VerifySdkBean bean : verifyList) {
            if (bean.getUserId().equals(userId)) {
                // Only the socket side is cleared; callers remove the tiles themselves.
                bean.setSockOpen(false);
            }
        }
    }
}
