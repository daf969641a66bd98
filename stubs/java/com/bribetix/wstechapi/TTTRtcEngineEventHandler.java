/*
 * Stand-in for the video SDK's event handler base (not served): TTTRtcEngine calls these on the
 * main thread; the app's handler overrides the ones it needs.
 */
package com.bribetix.wstechapi;

import com.bribetix.bean.IxdeTiaFrame;

public abstract class TTTRtcEngineEventHandler {

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, long uid) {
    }

    public void onUserJoined(long uid, int identity) {
    }

    public void onUserOffline(long uid, int reason) {
    }

    public void onClientRoleChanged(long uid, int role) {
    }

    public void onUserEnableVideo(long uid, String deviceId, int videoType, boolean enabled) {
    }

    public void onFirstLocalVideoFrame(int width, int height) {
    }

    public void onLocalVideoFrameCaptured(IxdeTiaFrame frame, int width, int height) {
    }
}
