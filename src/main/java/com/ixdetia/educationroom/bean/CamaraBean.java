/*
 * Camera part of the device check report, uploaded as JSON by the devices-config request.
 */
package com.ixdetia.educationroom.bean;

import java.util.List;

/**
 * 设备检测：摄像头
 */
public class CamaraBean {
    /**
     * It has setters but no getters; the shown code fills it and never reads it back.
     */
    private int checkResult;
    private String checkTime;
    private String screenshot;
    private String useCameraDevice;
    private List<String> cameraDeviceList;

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public void setUseCameraDevice(String useCameraDevice) {
        this.useCameraDevice = useCameraDevice;
    }

    public void setCameraDeviceList(List<String> cameraDeviceList) {
        this.cameraDeviceList = cameraDeviceList;
    }
}
