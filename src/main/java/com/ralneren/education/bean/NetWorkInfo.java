/*
 * Data holder describing a client's environment and connection. It records operating system,
 * server, browser, kernel version, a screenPlugin flag, client IP and MAC address, network delay
 * and client version. Every field except screenPlugin is a String, so no value is parsed or
 * checked here, and callers must convert networkDelay themselves if they need a number.
 */
package com.ralneren.education.bean;

public class NetWorkInfo {

    private String operatingSystem;
    private String server;
    private String browser;
    private String kernelVersion;
    /**
     * The only numeric field, a primitive int that reads 0 until it is set.
     */
    private int screenPlugin;
    private String clientIp;
    private String macAddress;
    /**
     * Kept as text, so no unit or number format is enforced by this class.
     */
    private String networkDelay;
    private String clientVersion;

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public int getScreenPlugin() {
        return screenPlugin;
    }

    public void setScreenPlugin(int screenPlugin) {
        this.screenPlugin = screenPlugin;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkDelay() {
        return networkDelay;
    }

    public void setNetworkDelay(String networkDelay) {
        this.networkDelay = networkDelay;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String toString() {
        // Prints every field. String fields that were never set appear as 'null' inside quotes.
        return "NetWorkInfo{" +
                "operatingSystem='" + operatingSystem + '\'' +
                ", server='" + server + '\'' +
                ", browser='" + browser + '\'' +
                ", kernelVersion='" + kernelVersion + '\'' +
                ", screenPlugin=" + screenPlugin +
                ", clientIp='" + clientIp + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", networkDelay='" + networkDelay + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                '}';
    }
}
