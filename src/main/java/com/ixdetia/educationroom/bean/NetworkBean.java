/*
 * Network and client environment part of the device check report, uploaded as JSON by the
 * devices-config request. It has setters only, so every field stays null, or 0 for screenPlugin,
 * until it is set.
 */
package com.ixdetia.educationroom.bean;

/**
 * 设备检测：网络
 */
public class NetworkBean {
    private String operatingSystem;
    private String server;
    private String browser;
    private String kernelVersion;
    /**
     * The only int field here; every other value, including networkDelay and packetLossRate, is
     * carried as text.
     */
    private int screenPlugin;
    private String clientIp;
    private String macAddress;
    private String networkDelay;
    private String packetLossRate;
    private String clientVersion;

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setScreenPlugin(int screenPlugin) {
        this.screenPlugin = screenPlugin;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetworkDelay(String networkDelay) {
        this.networkDelay = networkDelay;
    }

    public void setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
