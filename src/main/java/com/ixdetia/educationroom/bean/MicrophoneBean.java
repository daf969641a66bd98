/*
 * Microphone part of the device check report, uploaded as JSON by the devices-config request.
 */
package com.ixdetia.educationroom.bean;

import java.util.List;

/**
 * 设备检测：麦克风
 */
public class MicrophoneBean {
    /**
     * The class has setters only; nothing in the shown code reads these fields back.
     */
    private int checkResult;
    private String checkTime;
    private String useMicDevice;
    private List<String> micDeviceList;
    private String audioFileUrl;

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setUseMicDevice(String useMicDevice) {
        this.useMicDevice = useMicDevice;
    }

    public void setMicDeviceList(List<String> micDeviceList) {
        this.micDeviceList = micDeviceList;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }
}
