/*
 * Wraps the shared real-time video engine for one classroom room. enterRoom sets the server
 * address, channel profile, video, role, mixer and resolution, then joins; the open and setup
 * methods create SurfaceViews, bind them to the local, a remote or the mixed stream, and insert
 * them into a given container. Engine events arrive as broadcasts, and an inner receiver
 * registered in the constructor unpacks each one and forwards it by type code to the
 * SdkEventInterface callback. The engine field is filled lazily, and the remote-control methods
 * and resetRemoteLayout use it without fetching it, so a method that calls getTTTRtcEngine must
 * run before them. The receiver stays registered until exitReceiver, which is separate from
 * leaving the channel in exitHelp.
 */
package com.ixdetia.educationroom.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.ProfileTransform;
import com.ralneren.education.util.LogUtil;
import com.bribetix.expansion.bean.VideoCompositingLayout;
import com.bribetix.jni.RoomJni;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.IxdeTiaMixerCanvas;
import com.bribetix.wstechapi.model.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

public class RoomLiveHelp {

    private static final String TAG_CLASS = "RoomLiveHelp";
    /**
     * Error code that the receiver's error switch handles as a disconnect.
     */
    private static final int DISCONNECT = 100;
    /**
     * Null until getTTTRtcEngine caches the engine singleton; once set, it is never replaced.
     */
    private TTTRtcEngine mTTTEngine;
    private Activity mContext;
    /**
     * Receives every forwarded event: error events are posted with runOnUiThread, and all other
     * types are called directly from onReceive.
     */
    private SdkEventInterface mLiveInstance;
    private MyLocalBroadcastReceiver mLocalBroadcast;

    /**
     * Registration happens here, so each instance must be paired with one exitReceiver call on the
     * same Activity.
     */
    public RoomLiveHelp(SdkEventInterface instance, Activity activity) {
        mLiveInstance = instance;
        mContext = activity;
        initBroadcast();
        messageData = new HashMap<>();
    }

    /**
     * Listens for the "MyTTTRtcEngineEventHandler" action that the engine event handler
     * broadcasts; from Android 13 the receiver is registered as not exported, and before that it
     * asks for a signature permission that only this app holds, so only this app can reach it.
     */
    private void initBroadcast() {
        mLocalBroadcast = new MyLocalBroadcastReceiver();
        IntentFilter logicFilter = new IntentFilter();
        logicFilter.addAction(MyTTTRtcEngineEventHandler.TAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mLocalBroadcast, logicFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mLocalBroadcast, logicFilter,
                    mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Read only by the message-result branch of the receiver, which takes the value of whichever
     * entry the HashMap iteration visits last.
     */
    private Map<String, String> messageData;
    /**
     * Kept between broadcasts, so an empty map leaves the value from an earlier message in place.
     */
    private String mapValue;
    /**
     * The order matters: the server address is set before anything else, and the resolution is
     * applied after video is enabled and the role is set, all before joinChannel. Profile, role,
     * name and uid go to the engine unchanged, and the first join argument is an empty string.
     */
    public void enterRoom(int channelProfile, int role, String channelName, long uid, boolean enableMixer) {
        LogUtil.i(TAG_CLASS, " host : " + GlobalParams.getInstance().getSdkHost()
                + " port : " + GlobalParams.getInstance().getSdkPort() + "   roomId   " + channelName);
        getTTTRtcEngine();
        setSdkAddress();
        mTTTEngine.setChannelProfile(channelProfile);
        mTTTEngine.enableVideo();
        setClientRole(role);
        mTTTEngine.enableVideoMixer(enableMixer);
        setVideoProfile();
        mTTTEngine.joinChannel("", channelName, uid);
    }

    /**
     * A codec index of 1 overrides dimenIndex. Otherwise, dimenIndex in steps of 10 from 0 to 60
     * picks one of seven preset codes, and any other value gets the same code as 30. For example,
     * the fallback call videoProfile(3, 20) skips the codec branch and lands on case 20, which
     * gives 160222. The preset is set on TTTRtcEngineImpl's singleton, not through mTTTEngine.
     */
    private void videoProfile(int videoCodecIndex, int dimenIndex) {
        if (videoCodecIndex == 1) {
            TTTRtcEngineImpl.getInstance().setVideoProfile(160225, true);
        } else {
            switch (dimenIndex) {
                case 0:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160220, true);
                    break;
                case 10:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160221, true);
                    break;
                case 20:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160222, true);
                    break;
                case 30:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160223, true);
                    break;
                case 40:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160224, true);
                    break;
                case 50:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160225, true);
                    break;
                case 60:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160226, true);
                    break;
                default:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160223, true);
                    break;
            }
        }
    }

    /**
     * Writes a 360x640 size into the shared MyVideoApi config before the local surface is bound,
     * so the change also affects later users of that config. Index 0 puts the surface beneath the
     * container's existing children.
     */
    public void startPreview(ViewGroup parent) {
        getTTTRtcEngine();
        SurfaceView localSurface = TTTRtcEngine.CreateRendererView(mContext);
        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
        videoConfig.videoWidth = 360;
        videoConfig.videoHeight =  640;
        MyVideoApi.getInstance().setVideoConfig(videoConfig);
        // The Activity's requested orientation is passed so the engine can orient the local
        // capture.
        mTTTEngine.setupLocalVideo(new VideoCanvas(0L, VideoCanvas.RENDER_MODE_HIDDEN, localSurface), mContext.getRequestedOrientation());
        parent.addView(localSurface, 0);
        mTTTEngine.startPreview();
    }

    /** 打开本地视频并设置视频窗口置顶或非置顶
     * @param parent 显示容器，为空时不添加视图
     * @param remoteSurfaceTop 视频的显示位置是否在最项层。如果你想设置直播间流派窗口显示在上方设置为true
     *                  这样的话需要手动把远端视频调整到最低下,调用remoteSur.setZOrderMediaOverlay(false)接口即可。
     * @param flag 选择视频流类型
     * */
    public void openLocalVideo(ViewGroup parent, boolean remoteSurfaceTop, boolean flag) {
        getTTTRtcEngine();
        SurfaceView localSurface = TTTRtcEngine.CreateRendererView(mContext);
        localSurface.setZOrderMediaOverlay(remoteSurfaceTop);// mAboveMediaOverlay : true 上, false : 下
        // Opening local video always unmutes the local audio stream as a side effect.
        controlLocalAudio(false);
        // flag picks cropping to fill (HIDDEN) when true, or letterboxing (FIT) when false.
        if (flag) {
            mTTTEngine.setupLocalVideo(new VideoCanvas(0L, VideoCanvas.RENDER_MODE_HIDDEN, localSurface), mContext.getRequestedOrientation());
        } else {
            mTTTEngine.setupLocalVideo(new VideoCanvas(0L, VideoCanvas.RENDER_MODE_FIT, localSurface), mContext.getRequestedOrientation());
        }
        // With a null parent, the engine is still bound to the surface, but the surface is never
        // attached to a window.
        if (parent != null) {
            parent.addView(localSurface, 0);
        }
    }

    /** 打开远端流并设置视频窗口置顶或非置顶
     * @param parent 显示容器
     * @param uid 远端用户的Uid
     * @param remoteSurfaceTop 视频的显示位置是否在最项层。如果你想设置直播间流派窗口显示在上方设置为true
     * */
    public void openIdRemoteVideo(final ViewGroup parent, final Long uid, final String deviceId, boolean remoteSurfaceTop, boolean flag) {
        // The remote stream is selected by both uid and deviceId. Unlike openLocalVideo, parent
        // must not be null, because it is made visible and receives the view.
        getTTTRtcEngine();
        SurfaceView remoteSur = TTTRtcEngine.CreateRendererView(mContext);
        if (flag) {
            mTTTEngine.setupRemoteVideo(new VideoCanvas(uid, deviceId, VideoCanvas.RENDER_MODE_HIDDEN, remoteSur));
        } else {
            mTTTEngine.setupRemoteVideo(new VideoCanvas(uid, deviceId, VideoCanvas.RENDER_MODE_FIT, remoteSur));
        }
        parent.setVisibility(View.VISIBLE);
        if (remoteSurfaceTop) {
            remoteSur.bringToFront();
        }
        remoteSur.setZOrderMediaOverlay(remoteSurfaceTop);// mAboveMediaOverlay : true 上, false : 下
        parent.addView(remoteSur, 0);
    }

    /**
     * Binds a surface to the engine's mixed stream, which carries no uid. The render mode follows
     * flag, as in the other open methods, and the surface goes to index 0 of parent.
     */
    public void setupRemoteVideoMixer(ViewGroup parent, boolean remoteSurfaceTop, boolean flag){
        getTTTRtcEngine();
        SurfaceView remoteSur = TTTRtcEngine.CreateRendererView(mContext);
        remoteSur.setZOrderMediaOverlay(remoteSurfaceTop);// mAboveMediaOverlay : true 上, false : 下
        remoteSur.bringToFront();
        mTTTEngine.setupRemoteVideoMixer(new IxdeTiaMixerCanvas((flag ? VideoCanvas.RENDER_MODE_HIDDEN : VideoCanvas.RENDER_MODE_FIT), remoteSur));
            parent.addView(remoteSur, 0);
    }

    /**
     * The three player helpers call the engine singleton directly, so they work before mTTTEngine
     * is set.
     */
    public IjkVideoView getIjkVideoView(Context context){
        return TTTRtcEngine.getInstance().CreateIjkRendererView(context);
    }

    public void startIjkPlayer(String dataSource){
        TTTRtcEngine.getInstance().startIjkPlayer(dataSource, true);
    }

    public void stopIjkPlayer(){
        TTTRtcEngine.getInstance().stopIjkPlayer();
    }

    /**
     * Only for role 1 are the compositing layouts pushed.
     */
    public class RemoteSurfaceViewCb implements SurfaceHolder.Callback {

        /**
         * Only for the anchor role, this pushes a layout whose regions array is sized from a
         * freshly created list, so the array has zero regions.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (LocalConfig.mRole == TTTRtcEngine.CLIENT_ROLE_ANCHOR) {
                List<VideoCompositingLayout.Region> videoRegions = new ArrayList<>();
                VideoCompositingLayout videoCompositingLayout = new VideoCompositingLayout();
                videoCompositingLayout.regions = new VideoCompositingLayout.Region[videoRegions.size()];
                mTTTEngine.setVideoCompositingLayout(videoCompositingLayout);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        }

        /**
         * Pushes a single region 0.2 wide and 0.2 high at x 0.4, y 0.8, so x plus width reaches
         * 0.6 and y plus height reaches 1.0. The role is read from the static LocalConfig.mRole at
         * callback time, not stored per instance.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            if (LocalConfig.mRole == TTTRtcEngine.CLIENT_ROLE_ANCHOR) {
                VideoCompositingLayout videoCompositingLayout = new VideoCompositingLayout();
                List<VideoCompositingLayout.Region> videoRegions = new ArrayList<>();
                VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
                region.zOrder = 1;
                region.width = 0.2;
                region.height = 0.2;
                region.x = 0.4;
                region.y = 0.8;
                videoRegions.add(region);
                videoCompositingLayout.regions = videoRegions.toArray(new VideoCompositingLayout.Region[0]);
                mTTTEngine.setVideoCompositingLayout(videoCompositingLayout);
            }
        }

    }

    /**
     * A configured resolution string is mapped through ProfileTransform and applied with adaptive
     * sizing on. A null or empty string falls back to videoProfile(3, 20), which resolves to code
     * 160222.
     */
    private void setVideoProfile() {
        String sdkResolution = GlobalParams.getInstance().getVideoProfile();
        if (!TextUtils.isEmpty(sdkResolution)) {
            int transform = ProfileTransform.transform(sdkResolution);
            mTTTEngine.setVideoProfile(transform, true);// 设置分辨率并开启宽高自适应
        } else {// 未配置分辨率时使用默认档位
            videoProfile(3, 20);
        }
    }

    /**
     * Can also be called after joining; the engine reports the change as event type 32, which
     * reaches onClientRoleChanged.
     */
    public void setClientRole(int role) {
        getTTTRtcEngine();
        mTTTEngine.setClientRole(role);
    }

    /** 重设远端视频合成布局
     * */
    public void resetRemoteLayout(VideoCompositingLayout.Region[] regions) {
        // The caller's array is handed over as is. mTTTEngine must already have been fetched by
        // another method.
        VideoCompositingLayout videoCompositingLayout = new VideoCompositingLayout();
        videoCompositingLayout.regions = regions;
        mTTTEngine.setVideoCompositingLayout(videoCompositingLayout);
    }

    /**
     * The null check after fetching covers the case where the engine singleton has not been
     * created.
     */
    public boolean kickRoomMember(long uid) {
        getTTTRtcEngine();
        if (mTTTEngine != null) {
            return mTTTEngine.kickChannelUser(uid);
        }
        return false;
    }

    private void getTTTRtcEngine() {
        if (mTTTEngine == null) {
            mTTTEngine = TTTRtcEngine.getInstance();
        }
    }

    /** 切换前置摄像头和后置摄像头
     * */
    public boolean switchCamera() {
        // Returns true only when the engine reports 0, and false if no method has fetched the
        // engine yet.
        if (mTTTEngine != null) {
            return mTTTEngine.switchCamera() == 0;
        }
        return false;
    }

    private void setSdkAddress() {
        /**
         * 配置IP地址
         */
        String sdkHost = GlobalParams.getInstance().getSdkHost();
        int sdkPort = GlobalParams.getInstance().getSdkPort();
        // With an empty or null host, setServerAddress is not called at all, and the port is
        // ignored as well.
        if (!TextUtils.isEmpty(sdkHost)) {
            RoomJni.getInstance().setServerAddress(sdkHost, sdkPort);
        }
    }

    /**
     * Uses the singleton directly, so it works even before mTTTEngine has been set.
     */
    public void controlLocalAudio(boolean mute) {
        TTTRtcEngine.getInstance().muteLocalAudioStream(mute);
    }

    public void controlLocalVideo(boolean enable) {
        TTTRtcEngine.getInstance().enableLocalVideo(enable);
    }

    /**
     * The remote audio and video controls below dereference mTTTEngine without fetching it first.
     */
    public void controlRemoteVideo(long uid, String deviceId, boolean mute) {
        mTTTEngine.muteRemoteVideoStream(uid, deviceId, mute);
    }

    public void controlRemoteAudio(long uid, boolean mute) {
        mTTTEngine.muteRemoteAudioStream(uid, mute);
    }

    public void controlAllRemoteAudioStreams(boolean mute) {
        mTTTEngine.muteAllRemoteAudioStreams(mute);
    }

    public void controlAllRemoteVideoStreams(boolean mute) {
        mTTTEngine.muteAllRemoteVideoStreams(mute);
    }

    /** 混流视频流返回调控
     * */
    public void muteRemoteMixVideoStream(boolean mute) {
        // Muting the mixed stream turns the mixer off.
        getTTTRtcEngine();
        mTTTEngine.enableVideoMixer(!mute);
    }

    /**
     * Returns -1 when no engine has been fetched. Otherwise, it stops audio mixing before leaving
     * and returns leaveChannel's result. The broadcast receiver stays registered.
     */
    public int exitHelp() {
        if (mContext != null && mTTTEngine != null) {
            mTTTEngine.stopAudioMixing();
            return mTTTEngine.leaveChannel();
        }
        return -1;
    }

    /**
     * Undoes the registration made in the constructor. mLocalBroadcast is not cleared afterwards.
     */
    public void exitReceiver() {
        if (mContext != null && mLocalBroadcast != null) {
            mContext.unregisterReceiver(mLocalBroadcast);
        }
    }

    private class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            // Broadcasts without an action are ignored.
            if (act == null) {
                return;
            }
            if (act.equals(MyTTTRtcEngineEventHandler.TAG)) {
                // The event payload is a parcelable JniObjs stored under MSG_TAG.
                final JniObjs jniObjs = intent.getParcelableExtra(MyTTTRtcEngineEventHandler.MSG_TAG);
                // mJniType selects which callback runs, and unlisted types are dropped silently.
                switch (jniObjs.mJniType) {
                    case 0:
                        // Copied into a final local so that the posted lambda can read it.
                        final int errorType = jniObjs.mErrorType;
                        Log.e(TAG_CLASS, String.format("errorType: %d", errorType));
                        mContext.runOnUiThread(() -> {
                            // Codes 2, 3, 4 and 8 count as a failed join. Every other code,
                            // including 101 to 108 and DISCONNECT, goes to onDisconnected with
                            // that code.
                            switch (errorType) {
                                case 2:
                                case 3:
                                case 4:
                                case 8:
                                    mLiveInstance.enterRoomFail(errorType);
                                    break;
                                case 101:
                                case 102:
                                case 103:
                                case 104:
                                case 105:
                                case 106:
                                case 107:
                                case 108:
                                    mLiveInstance.onDisconnected(errorType);
                                    break;
                                case DISCONNECT:
                                    mLiveInstance.onDisconnected(errorType);
                                    break;
                                default:
                                    mLiveInstance.onDisconnected(errorType);
                                    break;
                            }
                        });
                        break;
                    case 1:
                        mLiveInstance.onMemberEnter(jniObjs.mUid, jniObjs.mIdentity);
                        break;
                    case 2:
                        mLiveInstance.onMemberExit(jniObjs.mUid);
                        break;
                    case 6:
                        mLiveInstance.enterRoomSuccess();
                        break;
                    case 31:
                        mLiveInstance.onFirstLocalVideoFrame();
                        break;
                    case 8:
                        mLiveInstance.onFirstRemoteVideoFrame(jniObjs.mUid, jniObjs.mDeviceID, jniObjs.mWidth, jniObjs.mHeight);
                        break;
                    case 16:
                        mLiveInstance.onFirstRemoteVideoDecoded(jniObjs.mUid, jniObjs.mDeviceID);
                        break;
                    case 30:
                        mLiveInstance.onUserEnableVideo(jniObjs.mUid, jniObjs.mDeviceID, jniObjs.mVideoType, jniObjs.mIsEnableVideo);
                        break;
                    case 25:

                        // A result is reported only when the message carries a non-empty sequence
                        // id. Error 0 passes mapValue along, and any other error passes an empty
                        // string.
                        if (!TextUtils.isEmpty(jniObjs.msSeqID)) {
                            for (Map.Entry<String, String> entry : messageData.entrySet()) {
                                mapValue = entry.getValue();
                            }
                            if (jniObjs.error == 0) {// 发送成功
                                mLiveInstance.sendMessageResult(jniObjs.error, mapValue);
                            } else {
                                mLiveInstance.sendMessageResult(jniObjs.error, "");
                            }
                        }
                        break;
                    case 28:
                        mLiveInstance.onVideoMixerCreated();
                        break;
                    case 32:
                        mLiveInstance.onClientRoleChanged(jniObjs.mUid,jniObjs.mRole);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
