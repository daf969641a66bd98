/*
 * Subclass of the SDK's event handler that turns selected callbacks into JniObjs broadcasts, each
 * tagged with a numeric type. Captured local video frames skip the broadcast and go straight to
 * the SdkEventInterface callback. A role change also updates LocalConfig.mRole.
 */
package com.ixdetia.educationroom.sdk;

import android.content.Context;
import android.content.Intent;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.wstechapi.TTTRtcEngineEventHandler;

/**
 * 把SDK的事件转成 "MyTTTRtcEngineEventHandler" 广播（RoomLiveHelp 接收），
 * 采集到的画面直接交给房间
 */
public class MyTTTRtcEngineEventHandler extends TTTRtcEngineEventHandler {
    /**
     * Used as the broadcast action; receivers must filter on this string.
     */
    public static final String TAG = "MyTTTRtcEngineEventHandler";
    /**
     * Extra key under which the JniObjs is stored.
     */
    public static final String MSG_TAG = "MyTTTRtcEngineEventHandlerMSG";

    private Context mContext;
    private SdkEventInterface mCallback;

    /**
     * callback must not be null, because onLocalVideoFrameCaptured calls it without a check.
     */
    public MyTTTRtcEngineEventHandler(Context context, SdkEventInterface callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onError(int err) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 0;
        obj.mErrorType = err;
        send(obj);
    }

    @Override
    public void onUserJoined(long uid, int identity) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 1;
        obj.mUid = uid;
        obj.mIdentity = identity;
        send(obj);
    }

    @Override
    public void onUserOffline(long uid, int reason) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 2;
        obj.mUid = uid;
        send(obj);
    }

    @Override
    public void onJoinChannelSuccess(String channel, long uid) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 6;
        obj.mUid = uid;
        send(obj);
    }

    @Override
    public void onUserEnableVideo(long uid, String deviceId, int videoType, boolean enabled) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 30;
        obj.mUid = uid;
        obj.mDeviceID = deviceId;
        obj.mVideoType = videoType;
        obj.mIsEnableVideo = enabled;
        send(obj);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        JniObjs obj = new JniObjs();
        obj.mJniType = 31;
        obj.mWidth = width;
        obj.mHeight = height;
        send(obj);
    }

    @Override
    public void onClientRoleChanged(long uid, int role) {
        // Updated before the broadcast, so a receiver that reads LocalConfig.mRole already sees
        // the new role.
        LocalConfig.mRole = role;
        JniObjs obj = new JniObjs();
        obj.mJniType = 32;
        obj.mUid = uid;
        obj.mRole = role;
        send(obj);
    }

    @Override
    public void onLocalVideoFrameCaptured(IxdeTiaFrame frame, int width, int height) {
        // Called directly rather than broadcast, so frames are not parceled. It runs on whatever
        // thread the SDK calls from.
        mCallback.onLocalVideoFrameCaptured(frame, width, height);
    }

    /**
     * Sends a new intent for each event. setPackage limits delivery to receivers inside this app.
     */
    private void send(JniObjs obj) {
        Intent intent = new Intent(TAG);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(MSG_TAG, obj);
        mContext.sendBroadcast(intent);
    }
}
