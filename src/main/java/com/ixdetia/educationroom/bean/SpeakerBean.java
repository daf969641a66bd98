package com.ixdetia.educationroom.bean;

import java.util.List;

/**
 * 设备检测：扬声器
 */
public class SpeakerBean {
    /**
     * Setters only. checkResult stays 0 and the other fields stay null if never set.
     */
    private int checkResult;
    private String checkTime;
    private String useSpeakerDevice;
    private List<String> speakerDeviceList;

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setUseSpeakerDevice(String useSpeakerDevice) {
        this.useSpeakerDevice = useSpeakerDevice;
    }

    public void setSpeakerDeviceList(List<String> speakerDeviceList) {
        this.speakerDeviceList = speakerDeviceList;
    }
}
