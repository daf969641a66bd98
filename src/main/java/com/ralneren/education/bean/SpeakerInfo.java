/*
 * Data holder for one speaker check. It records checkTime and checkReason, two integer results
 * (userChoice and programCheck), the device in use and the list of devices found. It mirrors
 * CameraInfo and MicroPhoneInfo but has no recorded file or screenshot field.
 */
package com.ralneren.education.bean;

import java.util.List;

public class SpeakerInfo {

    private String checkTime;
    private String checkReason;
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int userChoice;
    private int programCheck;
    private String useSpeakerDevice;
    /**
     * Stays null when never set, and toString prints it as "null".
     */
    private List<String> speakerDeviceList;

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

    public String getUseSpeakerDevice() {
        return useSpeakerDevice;
    }

    public void setUseSpeakerDevice(String useSpeakerDevice) {
        this.useSpeakerDevice = useSpeakerDevice;
    }

    public List<String> getSpeakerDeviceList() {
        return speakerDeviceList;
    }

    public void setSpeakerDeviceList(List<String> speakerDeviceList) {
        this.speakerDeviceList = speakerDeviceList;
    }

    @Override
    public String toString() {
        return "SpeakerInfo{" +
                "checkTime='" + checkTime + '\'' +
                ", checkReason='" + checkReason + '\'' +
                ", userChoice=" + userChoice +
                ", programCheck=" + programCheck +
                ", useSpeakerDevice='" + useSpeakerDevice + '\'' +
                ", speakerDeviceList=" + speakerDeviceList +
                '}';
    }
}
