/*
 * Holds a refreshed safeKey, its timeStamp and its expires_in value. Only accessors and toString
 * are defined.
 */
package com.ralneren.education.bean;

public class UpdateInfo {

    private String safeKey;
    private String timeStamp;
    /**
     * A long here, while AccountLoginBean stores expires_in as an int. toString prints it inside
     * quotes even though it is numeric.
     */
    private long expires_in;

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

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "safeKey='" + safeKey + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", expires_in='" + expires_in + '\'' +
                '}';
    }
}
