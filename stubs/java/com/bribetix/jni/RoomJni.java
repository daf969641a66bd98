/*
 * Stand-in for the video SDK's native bridge (not served): keeps the media server address that
 * TTTRtcEngine's stand-in connects to when joining a channel.
 */
package com.bribetix.jni;

public class RoomJni {
    private static final RoomJni INSTANCE = new RoomJni();
    private String mHost;
    private int mPort;

    public static RoomJni getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerAddress(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public synchronized String getServerHost() {
        return mHost;
    }

    public synchronized int getServerPort() {
        return mPort;
    }
}
