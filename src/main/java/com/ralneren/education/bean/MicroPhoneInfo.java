/*
 * Data holder for one microphone check. It records checkTime and checkReason, two integer results
 * (userChoice and programCheck), an audioFileUrl, the device in use and the list of devices found.
 * Like CameraInfo it has only getters, setters and toString, with no checks or conversion.
 */
package com.ralneren.education.bean;

import java.util.List;

public class MicroPhoneInfo {

    private String checkTime;
    private String checkReason;
    /**
     * Primitive int, so it reads 0 until it is set, and an unset value looks the same as an
     * explicit 0.
     */
    private int userChoice;
    private int programCheck;
    private String audioFileUrl;
    private String useMicDevice;
    /**
     * Stays null when never set. toString then prints "null", not an empty list.
     */
    private List<String> micDeviceList;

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

    public String getAudioFileUrl() {
        return audioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public String getUseMicDevice() {
        return useMicDevice;
    }

    public void setUseMicDevice(String useMicDevice) {
        this.useMicDevice = useMicDevice;
    }

    public List<String> getMicDeviceList() {
        return micDeviceList;
    }

    public void setMicDeviceList(List<String> micDeviceList) {
        this.micDeviceList = micDeviceList;
    }

    @Override
    public String toString() {
        return "MicroPhoneInfo{" +
                "checkTime='" + checkTime + '\'' +
                ", checkReason='" + checkReason + '\'' +
                ", userChoice=" + userChoice +
                ", programCheck=" + programCheck +
                ", audioFileUrl='" + audioFileUrl + '\'' +
                ", useMicDevice='" + useMicDevice + '\'' +
                ", micDeviceList=" + micDeviceList +
                '}';
    }
}
