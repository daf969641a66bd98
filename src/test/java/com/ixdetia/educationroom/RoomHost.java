package com.ixdetia.educationroom;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.socket.WebSocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.StandInRule;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the room: the device's part (binding the app's socket service) and a second
 * room client (the teacher, or another student) on the stand-in's room socket.
 */
public class RoomHost {
    public static final String STUDENT = "10001";
    public static final String TEACHER = "10002";

    /**
     * Starts the entry for the user and class as a lesson does, and follows it to the screen it
     * opens; the socket service is bound as the device would.
     */
    public static <T extends Activity> ActivityController<T> enter(StandInServer server, String uid, String classId) {
        // Unlike a bare lesson entry, this passes the account's own timeStamp with a fresh session
        // key and an expiry of 7200.
        Intent next = next(JoinEducationActivity.createIntent(RuntimeEnvironment.getApplication(), uid,
                session(server, uid), server.accountByUid(uid).get("timeStamp").getAsString(), 7200, classId));
        ActivityController<T> room = open(next);
        // Entering counts as done only once the server lists the uid in the class's live users,
        // not merely when the activity is set up.
        StandInRule.waitUntil(() -> online(server, classId).has(uid));
        return room;
    }

    /**
     * Who the stand-in has in the class now.
     */
    public static JsonObject online(StandInServer server, String classId) {
        // Walks the classes array in server state and returns the users of the first class whose
        // classId matches and that has a "live" object.
        for (com.google.gson.JsonElement klass : server.state.getAsJsonObject("rooms").getAsJsonArray("classes")) {
            JsonObject live = klass.getAsJsonObject().getAsJsonObject("live");
            if (klass.getAsJsonObject().get("classId").getAsString().equals(classId) && live != null) {
                return live.getAsJsonObject("users");
            }
        }
        // If no class matches, or the class is not live, an empty object is returned, so has(uid)
        // is false rather than failing while a test polls.
        return new JsonObject();
    }

    public static String session(StandInServer server, String uid) {
        JsonObject account = server.accountByUid(uid);
        server.newSession(account);
        Constant.iPLocationUrl = server.url();
        return account.get("safeKey").getAsString();
    }

    /**
     * Runs the entry and returns the intent of the screen it starts.
     */
    public static Intent next(Intent entry) {
        Activity join = Robolectric.buildActivity(JoinEducationActivity.class, entry).setup().get();
        // The screen is started only after the server answers, so this polls until the shadow has
        // a queued start.
        StandInRule.waitUntil(() -> shadowOf(join).peekNextStartedActivity() != null);
        return shadowOf(join).getNextStartedActivity();
    }

    /**
     * The cast is unchecked: the caller's T must match the class named in the intent's component,
     * or use of the result fails later.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Only one service instance is created per call, and it is not started through the app, so
        // its binder is registered below by hand.
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        // Robolectric hands this binder to any bindService for the WebSocketService component, so
        // the room activity binds to the service built here. The binder comes from onBind called
        // with the room intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(intent));
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // The component name comes from the app's own intent, so a missing class is a broken
            // setup and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Another user's SDK on the stand-in's media channel: joins the class's channel and opens or
     * closes a video.
     */
    public static class Media extends WebSocketListener {
        private final WebSocket socket;
        /**
         * OkHttp delivers onMessage on its own thread while the test reads, so the list is a
         * copy-on-write list.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public Media(StandInServer server, String uid, String classId, int role) {
            String url = server.url().replace("http://", "ws://") + "/sdk";
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
            // uid is written unquoted, so it must be numeric text. role is an int, and the tests
            // use 1 for the teacher.
            socket.send(String.format("{\"cmd\":\"join\",\"channel\":\"%s\",\"uid\":%s,\"role\":%d}", classId, uid, role));
            // The constructor returns only after the server sends a "joined" event.
            StandInRule.waitUntil(() -> events.contains("joined"));
        }

        public void video(String deviceId, boolean enabled) {
            // %b writes true or false as a bare JSON boolean. videoType is always 0 here.
            socket.send(String.format("{\"cmd\":\"video\",\"deviceId\":\"%s\",\"videoType\":0,\"enabled\":%b}", deviceId, enabled));
        }

        public void kick(String uid) {
            socket.send(String.format("{\"cmd\":\"kick\",\"uid\":%s}", uid));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject event = new JsonParser().parse(text).getAsJsonObject();
            // Keeps the event name, plus ":" and the enabled value when one is present. For
            // example, {"event":"video","enabled":true} is stored as "video:true", and
            // {"event":"joined"} as "joined".
            events.add(event.get("event").getAsString() + (event.has("enabled") ? ":" + event.get("enabled") : ""));
        }
    }

    /**
     * Another client in the class, on the stand-in's room socket: it joins, sends what the room's
     * people send and keeps what it receives ({"messageType","data"} objects).
     */
    public static class Client extends WebSocketListener {
        public final String uid;
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();
        private final String classId;
        private final WebSocket socket;

        /**
         * Joins with an eType 17 envelope. The router table carries the user and the class as
         * group, and sData holds the join_req body as JSON text with role "3" and an empty
         * nickname.
         */
        public Client(StandInServer server, String uid, String classId) {
            this.uid = uid;
            this.classId = classId;
            String url = server.url().replace("http://", "ws://") + "/room/socket";
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
            JsonObject router = new JsonObject();
            router.addProperty("nUserID", uid);
            router.addProperty("nGroupID", classId);
            JsonObject user = new JsonObject();
            user.addProperty("id", uid);
            user.addProperty("nickName", "");
            user.addProperty("role", "3");
            JsonObject data = new JsonObject();
            data.add("userInfo", user);
            JsonObject trans = new JsonObject();
            trans.add("mRouterTableMsg", router);
            trans.addProperty("sSeqID", uid + "-join");
            trans.addProperty("sData", body("join_req", data).toString());
            JsonObject envelope = new JsonObject();
            envelope.addProperty("eType", 17);
            envelope.add("mChatTransMsg", trans);
            socket.send(envelope.toString());
            // The constructor blocks until the server's join_res reaches received, so a test never
            // sends before it has joined.
            StandInRule.waitUntil(() -> find("join_res") != null);
        }

        /**
         * data may be a JsonObject or JSON text. Anything else is turned into a string and parsed,
         * and it fails if that is not valid JSON.
         */
        private static JsonObject body(String messageType, Object data) {
            JsonObject body = new JsonObject();
            body.addProperty("messageType", messageType);
            body.add("data", data instanceof JsonObject ? (JsonObject) data
                    : new JsonParser().parse(String.valueOf(data)));
            return body;
        }

        /**
         * Sends a message as the room's clients do; data is a JSON object as text.
         */
        public void send(String messageType, String data) {
            JsonObject trans = new JsonObject();
            trans.addProperty("nSrcUserID", uid);
            trans.addProperty("nDstUserID", "");
            trans.addProperty("nGroupID", classId);
            trans.addProperty("sSeqID", uid + "-" + messageType + "-" + System.nanoTime());
            trans.addProperty("sData", body(messageType, data).toString());
            JsonObject envelope = new JsonObject();
            envelope.addProperty("eType", 18);
            envelope.add("mChatTransMsg", trans);
            socket.send(envelope.toString());
        }

        /**
         * Returns the earliest matching message in arrival order, or null. Tests poll it until a
         * reply arrives.
         */
        public JsonObject find(String messageType) {
            for (JsonObject message : received) {
                if (messageType.equals(message.get("messageType").getAsString())) {
                    return message;
                }
            }
            return null;
        }

        public void leave() {
            // 1000 is the WebSocket code for a normal close.
            socket.close(1000, "leave");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject envelope = new JsonParser().parse(text).getAsJsonObject();
            // Heartbeats are dropped, and every other frame's sData is parsed into a
            // {"messageType","data"} object.
            if (!"service_heartbeat".equals(envelope.get("sSeqID").getAsString())) {
                received.add(new JsonParser().parse(envelope.get("sData").getAsString()).getAsJsonObject());
            }
        }
    }
}
