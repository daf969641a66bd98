/*
 * Callbacks for audio/video SDK events. They cover room entry and exit, members, first frames,
 * video enable changes, role changes, message results, captured frames, and local and remote
 * audio/video statistics. MyTTTRtcEngineEventHandler calls onLocalVideoFrameCaptured here
 * directly, not by broadcast.
 */
package com.ixdetia.educationroom.sdk;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;

/**
 * 音视频SDK的事件回调
 */
public interface SdkEventInterface {
    void enterRoomSuccess();

    void enterRoomFail(int errorCallBack);

    void onDisconnected(int errorCallBack);

    void onMemberEnter(long userId, int identity);

    void onMemberExit(long userId);

    void onFirstLocalVideoFrame();

    void onFirstRemoteVideoFrame(long userId, String deviceId, int width, int height);

    void onFirstRemoteVideoDecoded(long userId, String deviceId);

    void onUserEnableVideo(long userId, String deviceId, int devType, boolean enableVideo);

    void sendMessageResult(int resultCallBack, String errorMsg);

    void onVideoMixerCreated();

    void onClientRoleChanged(long userId, int userRole);

    /**
     * Receives every captured local frame with its pixel size, so a slow implementation delays the
     * SDK's callback thread.
     */
    void onLocalVideoFrameCaptured(IxdeTiaFrame ixdeTiaFrame, int width, int height);

    void onUpdateLiveView(EnterUserInfo enterUserInfo);

    void localVideoStatus(LocalVideoStats localVideoStats);

    void remoteVideoStatus(RemoteVideoStats remoteVideoStats);

    void localAudioStatus(LocalAudioStats localAudioStats);

    void remoteAudioStatus(RemoteAudioStats remoteAudioStats);
}
