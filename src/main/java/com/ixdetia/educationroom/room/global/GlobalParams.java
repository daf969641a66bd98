/*
 * Holds the settings of the current room session in one lazily created instance, filled through
 * setters and read across the room code. getGlobalParams packs the UID, safeKey and timeStamp into
 * a new map on each call, so each caller can add its own request fields without touching another
 * caller's map. Server time is kept as an offset from the local clock: setServerTime stores the
 * difference and getDifferenceTime adds it back to the current local time.
 */
package com.ixdetia.educationroom.room.global;

import java.util.HashMap;

/**
 * 房间的全局参数：进入房间时由 JoinEducationActivity 填写
 */
public class GlobalParams {

    private String appId;
    private String UID;
    private String roomId;
    private String assistantId;
    private String teacherId;
    private String safeKey;
    private String timeStamp;
    private long expires_in;
    private long timeOffset; //服务器时间与本地时间的差 ms
    /**
     * Stays 60 until setStartUploadLongTime is called.
     */
    private int startUploadLongTime = 60; //在线时长上报间隔 s
    private String sdkHost;
    private int sdkPort;
    private String videoProfile;
    private String signInId;
    private int sdkRole;

    private GlobalParams() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the
     * instance exactly once, on first use.
     */
    private static class SingletonHolder {
        private static final GlobalParams INSTANCE = new GlobalParams();
    }

    public static GlobalParams getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求都要带的 UID、safeKey、timeStamp，每次返回新的 Map
     */
    public HashMap<String, String> getGlobalParams() {
        // A field that was never set is stored as a null value, which HashMap accepts.
        HashMap<String, String> params = new HashMap<>();
        params.put("UID", UID);
        params.put("safeKey", safeKey);
        params.put("timeStamp", timeStamp);
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 消息序号的前缀
     */
    public String getsSeqID() {
        // Built from the current UID on every call, so it follows later setUID calls.
        return "Android_" + UID;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSafeKey() {
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    /**
     * 按服务器时间校正后的当前时间 ms
     */
    public long getDifferenceTime() {
        // Adds the stored offset to the local clock. For example, with an offset of 1500 it
        // returns the local time plus 1500 ms.
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * @param serverTime 服务器的当前时间 s
     */
    public void setServerTime(long serverTime) {
        // Server seconds times 1000, minus local milliseconds. For example, a server time of 1000
        // s with a local time of 999000 ms gives an offset of 1000. Zero or negative input resets
        // the offset to 0, so getDifferenceTime returns plain local time.
        timeOffset = serverTime > 0 ? serverTime * 1000 - System.currentTimeMillis() : 0;
    }

    public int getStartUploadLongTime() {
        return startUploadLongTime;
    }

    public void setStartUploadLongTime(int startUploadLongTime) {
        this.startUploadLongTime = startUploadLongTime;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public void setSdkHost(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    public int getSdkPort() {
        return sdkPort;
    }

    public void setSdkPort(int sdkPort) {
        this.sdkPort = sdkPort;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
    }

    public String getSignInId() {
        return signInId;
    }

    public void setSignInId(String signInId) {
        this.signInId = signInId;
    }

    public int getSdkRole() {
        return sdkRole;
    }

    public void setSdkRole(int sdkRole) {
        this.sdkRole = sdkRole;
    }
}
