/*
 * Mutable record of one online-time report, with fields matching the uploadUserLongTime parameters
 * one to one. linkNum and enter have getters but no setters, so the shown code leaves them null.
 * toString prints only uid, classId, onlineTime, remark, connected, networkDelay, packetLossRate
 * and operatingSystem; safeKey, timeStamp, linkNum and enter are left out.
 */
package com.ixdetia.educationroom.bean;

/**
 * 在线时长上报
 */
public class UserLongTimeBean {
    private String uid;
    private String safeKey;
    /**
     * A long here, matching the long timeStamp parameter of uploadUserLongTime.
     */
    private long timeStamp;
    private String classId;
    /**
     * An int, sent as the onlineTime form field.
     */
    private int onlineTime;
    private String linkNum;
    private String remark;
    private String enter;
    private String connected;
    private String networkDelay;
    private String packetLossRate;
    private String operatingSystem;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSafeKey() {
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getLinkNum() {
        return linkNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEnter() {
        return enter;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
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

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * Fields absent from this string must be inspected directly when debugging.
     */
    @Override
    public String toString() {
        return "UserLongTimeBean{uid=" + uid + ", classId=" + classId + ", onlineTime=" + onlineTime
                + ", remark=" + remark + ", connected=" + connected + ", networkDelay=" + networkDelay
                + ", packetLossRate=" + packetLossRate + ", operatingSystem=" + operatingSystem + '}';
    }
}
