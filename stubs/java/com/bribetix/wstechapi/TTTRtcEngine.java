/*
 * Stand-in for the real-time audio and video SDK's engine (not served; a server-driven engine).
 * It keeps the settings it is given, and joins a channel on the media server that RoomJni names
 * (ws://host:port/sdk, the stand-in server's media channel) with a small JSON protocol:
 *   to the server   {"cmd":"join","channel","uid","role"}, {"cmd":"role","role"},
 *                   {"cmd":"video","deviceId","videoType","enabled"}, {"cmd":"kick","uid"}
 *   from the server {"event":"joined","users":[{"uid","role","videos":[{"deviceId","videoType"}]}]},
 *                   {"event":"userJoined","uid","role"}, {"event":"userOffline","uid"},
 *                   {"event":"userEnableVideo","uid","deviceId","videoType","enabled"},
 *                   {"event":"kicked"}
 * and reports these to the handler on the main thread. With no server address it joins a channel
 * of its own. There is no camera: a broadcaster with a local canvas publishes its video, gets
 * onFirstLocalVideoFrame, then a captured frame (a plain grey RGBA picture at the configured size)
 * at once and every CAPTURE_INTERVAL_MS.
 */
package com.bribetix.wstechapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.bean.VideoCompositingLayout;
import com.bribetix.jni.RoomJni;
import com.bribetix.videocore.BoxSurfaceView;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.IxdeTiaMixerCanvas;
import com.bribetix.wstechapi.model.VideoCanvas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ttt.ijk.media.exo.widget.media.IjkVideoView;

public class TTTRtcEngine {
    public static final int CLIENT_ROLE_ANCHOR = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 2;
    public static final int CLIENT_ROLE_AUDIENCE = 3;
    /** Errors: the channel could not be entered, the link dropped, the user was kicked. */
    public static final int ERROR_ENTER_ROOM_FAILED = 2;
    public static final int ERROR_LINK_CLOSED = 100;
    public static final int ERROR_KICKED = 101;
    public static final long CAPTURE_INTERVAL_MS = 30000;

    private static TTTRtcEngine sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    private Context mContext;
    private String mAppId;
    private TTTRtcEngineEventHandler mHandler;
    private String mLogFile;
    private int mChannelProfile;
    private boolean mVideoEnabled;
    private boolean mMixerEnabled;
    private int mVideoProfile;
    private int mRole = CLIENT_ROLE_AUDIENCE;

    private WebSocket mSocket;
    private String mChannel;
    private long mUid;
    private int mJoinRole;
    private boolean mJoined;

    private VideoCanvas mLocalCanvas;
    private boolean mPreview;
    private boolean mLocalVideoEnabled = true;
    private boolean mPublishing;
    private boolean mLocalAudioMuted;
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private final Map<String, VideoCanvas> mRemoteCanvases = new HashMap<>();
    private final Map<Long, Boolean> mRemoteAudioMuted = new HashMap<>();
    private final Map<String, Boolean> mRemoteVideoMuted = new HashMap<>();
    private IxdeTiaMixerCanvas mMixerCanvas;
    private VideoCompositingLayout mCompositingLayout;
    private IjkVideoView mIjkVideoView;
    private String mIjkSource;

    protected TTTRtcEngine() {
    }

    public static synchronized TTTRtcEngine getInstance() {
        if (sInstance == null) {
            sInstance = new TTTRtcEngineImpl();
        }
        return sInstance;
    }

    /**
     * Never null: a new engine (the one before leaves its channel), reporting to this handler.
     */
    public static synchronized TTTRtcEngine create(Context context, String appId, TTTRtcEngineEventHandler handler) {
        if (sInstance != null) {
            sInstance.leaveChannel();
        }
        TTTRtcEngine engine = sInstance = new TTTRtcEngineImpl();
        engine.mContext = context.getApplicationContext();
        engine.mAppId = appId;
        engine.mHandler = handler;
        return engine;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new BoxSurfaceView(context);
    }

    public IjkVideoView CreateIjkRendererView(Context context) {
        mIjkVideoView = new IjkVideoView(context);
        return mIjkVideoView;
    }

    /**
     * Only the source is kept: no player starts, and autoPlay is ignored.
     */
    public void startIjkPlayer(String source, boolean autoPlay) {
        mIjkSource = source;
    }

    public void stopIjkPlayer() {
        mIjkSource = null;
    }

    public void setLogFile(String path) {
        mLogFile = path;
    }

    public void setChannelProfile(int profile) {
        mChannelProfile = profile;
    }

    public void enableVideo() {
        mVideoEnabled = true;
    }

    public void enableVideoMixer(boolean enable) {
        mMixerEnabled = enable;
    }

    /**
     * The swapWidthAndHeight argument is ignored.
     */
    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
        mVideoProfile = profile;
    }

    public int getClientRole() {
        return mRole;
    }

    public void setClientRole(int role) {
        boolean changed = mRole != role;
        mRole = role;
        if (role == CLIENT_ROLE_AUDIENCE) {
            // 下麦：本地画面不再采集
            releaseLocal();
        }
        if (mJoined && changed) {
            send(command("role").put("role", role));
            long uid = mUid;
            post(() -> mHandler.onClientRoleChanged(uid, role));
            updatePublishing();
        }
    }

    /**
     * The token is never sent or checked here.
     */
    public void joinChannel(String token, String channel, long uid) {
        leaveChannel();
        mChannel = channel;
        mUid = uid;
        mJoinRole = mRole;
        String host = RoomJni.getInstance().getServerHost();
        if (TextUtils.isEmpty(host)) {
            onJoined(new JSONArray());
            return;
        }
        String url = "ws://" + host + ":" + RoomJni.getInstance().getServerPort() + "/sdk";
        mSocket = mClient.newWebSocket(new Request.Builder().url(url).build(), new Link());
        send(command("join").put("channel", channel).put("uid", uid).put("role", mRole)
                .put("appId", mAppId));
    }

    public int leaveChannel() {
        setPublishing(false);
        releaseLocal();
        mJoined = false;
        mRemoteCanvases.clear();
        if (mSocket != null) {
            WebSocket socket = mSocket;
            mSocket = null;
            socket.close(1000, "leave");
        }
        return 0;
    }

    public void setupLocalVideo(VideoCanvas canvas, int requestedOrientation) {
        if (mLocalCanvas != null && mLocalCanvas.view != canvas.view) release(mLocalCanvas.view);
        mLocalCanvas = canvas;
        if (mPublishing) encode(true);
        updatePublishing();
    }

    public void startPreview() {
        mPreview = true;
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
        release(canvas.view);
        mRemoteCanvases.put(canvas.uid + "/" + canvas.deviceId, canvas);
    }

    public void setupRemoteVideoMixer(IxdeTiaMixerCanvas canvas) {
        release(canvas.view);
        mMixerCanvas = canvas;
    }

    public void setVideoCompositingLayout(VideoCompositingLayout layout) {
        mCompositingLayout = layout;
    }

    public boolean kickChannelUser(long uid) {
        if (mSocket == null || !mJoined) {
            return false;
        }
        send(command("kick").put("uid", uid));
        return true;
    }

    /**
     * The camera is the one in the local view's VideoConfig, front "1" and back "0": the other one
     * is set there and the local view reopens its camera.
     */
    public int switchCamera() {
        boolean front = !isFrontCamera();
        MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
        config.setmCameraID(front ? 1 : 0);
        config.setmCamera2ID(front ? "1" : "0");
        if (mLocalCanvas != null && mLocalCanvas.view instanceof BoxSurfaceView) {
            ((BoxSurfaceView) mLocalCanvas.view).resetCamera();
        }
        return 0;
    }

    public boolean isFrontCamera() {
        return "1".equals(MyVideoApi.getInstance().getVideoConfig().getmCamera2ID());
    }

    /**
     * The mute flags are only recorded; no audio is sent or played.
     */
    public void muteLocalAudioStream(boolean mute) {
        mLocalAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public void enableLocalVideo(boolean enable) {
        mLocalVideoEnabled = enable;
        updatePublishing();
    }

    public void muteRemoteVideoStream(long uid, String deviceId, boolean mute) {
        mRemoteVideoMuted.put(uid + "/" + deviceId, mute);
    }

    public void muteRemoteAudioStream(long uid, boolean mute) {
        mRemoteAudioMuted.put(uid, mute);
    }

    public void muteAllRemoteAudioStreams(boolean mute) {
        mAllRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        mAllRemoteVideoMuted = mute;
    }

    public void stopAudioMixing() {
    }

    /**
     * The local video goes out while joined as anchor or broadcaster with a canvas and the camera on.
     */
    private void updatePublishing() {
        setPublishing(mJoined && mVideoEnabled && mRole != CLIENT_ROLE_AUDIENCE
                && mLocalCanvas != null && mLocalVideoEnabled);
    }

    private void setPublishing(boolean publishing) {
        if (mPublishing == publishing) {
            return;
        }
        mPublishing = publishing;
        String deviceId = String.valueOf(mUid);
        send(command("video").put("deviceId", deviceId).put("videoType", 0).put("enabled", publishing));
        mMain.removeCallbacks(mCapture);
        encode(publishing);
        if (publishing) {
            MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
            post(() -> mHandler.onFirstLocalVideoFrame(config.videoWidth, config.videoHeight));
            mMain.post(mCapture);
        }
    }

    /** The local view's main stream is encoded while the video goes out. */
    private void encode(boolean start) {
        if (mLocalCanvas != null && mLocalCanvas.view instanceof BoxSurfaceView) {
            ((BoxSurfaceView) mLocalCanvas.view).controlVideoEncode(start, false);
        }
    }

    /** Remote views and a replaced local view capture nothing: their camera and encoder thread stop. */
    private static void release(SurfaceView view) {
        if (view instanceof BoxSurfaceView) {
            ((BoxSurfaceView) view).clearResource();
        }
    }

    /** Off the mic or out of the channel the local view is released; a new one is set up to go on again. */
    private void releaseLocal() {
        if (mLocalCanvas != null) {
            release(mLocalCanvas.view);
            mLocalCanvas = null;
        }
    }

    private final Runnable mCapture = new Runnable() {
        @Override
        public void run() {
            if (!mPublishing) {
                return;
            }
            MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
            IxdeTiaFrame frame = new IxdeTiaFrame();
            frame.width = config.videoWidth;
            frame.height = config.videoHeight;
            frame.buf = new byte[frame.width * frame.height * 4];
            // RGBA，不透明的灰色
            Arrays.fill(frame.buf, (byte) 0xff);
            for (int i = 0; i < frame.buf.length; i += 4) {
                frame.buf[i] = frame.buf[i + 1] = frame.buf[i + 2] = (byte) 0x80;
            }
            frame.timeStamp = System.currentTimeMillis();
            if (mHandler != null) {
                mHandler.onLocalVideoFrameCaptured(frame, frame.width, frame.height);
            }
            mMain.postDelayed(this, CAPTURE_INTERVAL_MS);
        }
    };

    private void onJoined(JSONArray users) {
        mJoined = true;
        String channel = mChannel;
        long uid = mUid;
        post(() -> mHandler.onJoinChannelSuccess(channel, uid));
        if (mRole != mJoinRole) {
            // 加入过程中改了角色
            int role = mRole;
            send(command("role").put("role", role));
            post(() -> mHandler.onClientRoleChanged(uid, role));
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            long other = user.optLong("uid");
            int role = user.optInt("role");
            post(() -> mHandler.onUserJoined(other, role));
            JSONArray videos = user.optJSONArray("videos");
            for (int j = 0; videos != null && j < videos.length(); j++) {
                JSONObject video = videos.optJSONObject(j);
                String deviceId = video.optString("deviceId");
                int type = video.optInt("videoType");
                post(() -> mHandler.onUserEnableVideo(other, deviceId, type, true));
            }
        }
        updatePublishing();
    }

    private void onEvent(WebSocket socket, JSONObject event) {
        if (socket != mSocket) {
            return;
        }
        long uid = event.optLong("uid");
        switch (event.optString("event")) {
            case "joined":
                onJoined(event.optJSONArray("users"));
                break;
            case "userJoined":
                int role = event.optInt("role");
                post(() -> mHandler.onUserJoined(uid, role));
                break;
            case "userOffline":
                post(() -> mHandler.onUserOffline(uid, 0));
                break;
            case "userEnableVideo":
                String deviceId = event.optString("deviceId");
                int type = event.optInt("videoType");
                boolean enabled = event.optBoolean("enabled");
                post(() -> mHandler.onUserEnableVideo(uid, deviceId, type, enabled));
                break;
            case "kicked":
                lost(ERROR_KICKED);
                break;
            default:
                break;
        }
    }

    /**
     * The link is gone without a leave: before the join it failed to enter, after it dropped.
     */
    private void lost(int error) {
        boolean joined = mJoined;
        leaveChannel();
        post(() -> mHandler.onError(joined ? error : ERROR_ENTER_ROOM_FAILED));
    }

    private class Link extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            mMain.post(() -> {
                try {
                    onEvent(webSocket, new JSONObject(text));
                } catch (JSONException ignored) {
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            mMain.post(() -> {
                if (webSocket == mSocket) {
                    lost(ERROR_LINK_CLOSED);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            mMain.post(() -> {
                if (webSocket == mSocket) {
                    lost(ERROR_LINK_CLOSED);
                }
            });
        }
    }

    private static Command command(String name) {
        return new Command(name);
    }

    private void send(Command command) {
        if (mSocket != null) {
            mSocket.send(command.json.toString());
        }
    }

    private void post(Runnable event) {
        mMain.post(() -> {
            if (mHandler != null) {
                event.run();
            }
        });
    }

    /** One command to the media server. */
    private static class Command {
        final JSONObject json = new JSONObject();

        Command(String name) {
            put("cmd", name);
        }

        Command put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
