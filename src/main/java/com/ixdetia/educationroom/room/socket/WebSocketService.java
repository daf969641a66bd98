/*
 * Bound Android service that holds a single WebSocket client to the room server. Socket callbacks
 * come in on the client's thread and are posted to the main looper, so listener callbacks and the
 * connection flags are handled on the main thread. Each close schedules a new client after a
 * delay, and listeners hear "reconnecting" and later "reconnected". prepareShutdown sets a flag
 * that stops the loop and clears any pending posts.
 */
package com.ixdetia.educationroom.room.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.util.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 房间的 WebSocket 连接：连接 Constant.SOCKET_URL，断线后自动重连，
 * 服务器的每条消息 {"sSeqID":…,"sData":"<json>"} 拆开后交给监听者
 */
public class WebSocketService extends Service {
    private static final String TAG_CLASS = WebSocketService.class.getSimpleName();
    private static final long RECONNECT_DELAY = 3000;

    /**
     * Replaced by a new client on each connect attempt, so callers should not keep a reference to
     * it.
     */
    public WebSocketClient webSocket;
    /**
     * Copy-on-write: a dispatch loop walks a snapshot, so a register or clear during a callback
     * does not disturb it.
     */
    private final List<WsListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ServiceBinder mBinder = new ServiceBinder();
    /**
     * Tells the first successful open from later ones. It is only read and written inside
     * main-thread posts.
     */
    private boolean mConnectedOnce = false;
    /**
     * Once true, connect and any scheduled reconnect return at once; nothing sets it back.
     */
    private boolean mShutdown = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, WebSocketService.class);
    }

    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        prepareShutdown();
        super.onDestroy();
    }

    /**
     * Builds a fresh client for each attempt, because a java-websocket client cannot be connected
     * again after it closes. connect() starts the handshake in the background and returns
     * immediately.
     */
    private void connect() {
        if (mShutdown) {
            return;
        }
        LogUtil.i(TAG_CLASS, "connect " + Constant.SOCKET_URL);
        webSocket = new WebSocketClient(URI.create(Constant.SOCKET_URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Reads and sets mConnectedOnce on the main thread. The first open calls
                // onSocketConnected; every later open calls webSocketDiSuccessful.
                mHandler.post(() -> {
                    boolean reconnect = mConnectedOnce;
                    mConnectedOnce = true;
                    for (WsListener listener : mListeners) {
                        if (reconnect) {
                            listener.webSocketDiSuccessful();
                        } else {
                            listener.onSocketConnected();
                        }
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                try {
                    // Parsing happens on the socket thread; only the dispatch is posted.
                    JSONObject envelope = new JSONObject(message);
                    // optString gives an empty string for a missing key, so listeners receive a
                    // String, not null.
                    String data = envelope.optString("sData");
                    String seqId = envelope.optString("sSeqID");
                    mHandler.post(() -> {
                        for (WsListener listener : mListeners) {
                            listener.handleData(data, seqId);
                        }
                    });
                } catch (JSONException e) {
                    // Unparseable frames are logged and dropped, and no listener is told.
                    LogUtil.e(TAG_CLASS, "bad message " + message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogUtil.i(TAG_CLASS, "onClose " + code + " " + reason);
                // Reconnection is driven only from here. onError just logs it.
                scheduleReconnect();
            }

            @Override
            public void onError(Exception ex) {
                LogUtil.e(TAG_CLASS, "onError " + ex);
            }
        };
        webSocket.connect();
    }

    /**
     * When prepareShutdown closes the socket, onClose still lands here. The mShutdown check inside
     * the post then stops both the notification and the retry.
     */
    private void scheduleReconnect() {
        mHandler.post(() -> {
            if (mShutdown) {
                return;
            }
            for (WsListener listener : mListeners) {
                listener.webSocketDisIng();
            }
            // Example: a close at t ms gives webSocketDisIng right away, then a new connect at
            // about t+3000 ms.
            mHandler.postDelayed(this::connect, RECONNECT_DELAY);
        });
    }

    public void sendRequest(String json) {
        // Messages sent while the socket is closed or reconnecting are dropped and logged, not
        // queued.
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.send(json);
        } else {
            LogUtil.w(TAG_CLASS, "socket not open, dropped " + json);
        }
    }

    public void registerListener(WsListener listener) {
        // Uses equals on the listener, so registering the same listener twice adds it once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAllListeners() {
        // Listeners can only be removed all at once.
        mListeners.clear();
    }

    /**
     * 主动关闭，不再重连
     */
    public void prepareShutdown() {
        // Set before close() so the onClose that close() triggers does not schedule a retry.
        mShutdown = true;
        // A null token removes every pending post, including a delayed connect and any queued
        // listener dispatch.
        mHandler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close();
        }
    }
}
