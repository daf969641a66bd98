/*
 * Data holder for one camera check. It records checkTime and checkReason, two integer results
 * (userChoice and programCheck), a screenshot string, the device in use and the list of devices
 * found. It has only getters, setters and toString, so the meaning of the integer values lies with
 * the code that fills and reads it.
 */
package com.ralneren.education.bean;

import java.util.List;

public class CameraInfo {

    private String checkTime;
    private String checkReason;
    /**
     * Primitive int, so it reads 0 until it is set, and an unset value looks the same as an
     * explicit 0.
     */
    private int userChoice;
    private int programCheck;
    private String screenshot;
    private String useCameraDevice;
    /**
     * Stays null when never set. toString then prints "null", not an empty list.
     */
    private List<String> cameraDeviceList;

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckReason() {
        return checkReason;
    }

    public void setCheckReason(String checkReason) {
        this.checkReason = checkReason;
    }

    public int getUserChoice() {
        return userChoice;
    }

    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }

    public int getProgramCheck() {
        return programCheck;
    }

    public void setProgramCheck(int programCheck) {
        this.programCheck = programCheck;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getUseCameraDevice() {
        return useCameraDevice;
    }

    public void setUseCameraDevice(String useCameraDevice) {
        this.useCameraDevice = useCameraDevice;
    }

    public List<String> getCameraDeviceList() {
        return cameraDeviceList;
    }

    public void setCameraDeviceList(List<String> cameraDeviceList) {
        this.cameraDeviceList = cameraDeviceList;
    }

    @Override
    public String toString() {
        return "CameraInfo{" +
                "checkTime='" + checkTime + '\'' +
                ", checkReason='" + checkReason + '\'' +
                ", userChoice=" + userChoice +
                ", programCheck=" + programCheck +
                ", screenshot='" + screenshot + '\'' +
                ", useCameraDevice='" + useCameraDevice + '\'' +
                ", cameraDeviceList=" + cameraDeviceList +
                '}';
    }
}
