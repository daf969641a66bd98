/*
 * Stand-in backend for the live room: the class info and server lookup that the room's entry
 * makes, the consultation-code login, the room's uploads and reports, and two WebSockets:
 *  - /room/socket, the room server. Client envelopes carry mChatTransMsg.sData (a JSON string of
 *    {"messageType","data"}); the server sends {"sSeqID","sData":"<json string>"}. It answers
 *    join_req with join_res from its state (users, connected users, class on, mode), tells the
 *    others of joins and leaves, relays chat and the teacher's controls (applying them to its
 *    state), sends a heartbeat ("service_heartbeat", {"userNum"}) every HEARTBEAT_MS and counts
 *    the acks.
 *  - /sdk, the media channel that the SDK stand-in joins (see TTTRtcEngine's stand-in).
 * All state lives under "rooms" in data.json; what runs (who is online, on the mic, banned…) is
 * kept there too, per class.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class RoomEndpoints {
    static final int NOT_FOUND = 107;
    static final int CLASS_END = 108;
    static final int ROOM_FULL = 104;
    static final int ALREADY_IN = 105;
    static final long HEARTBEAT_MS = 3000;
    /** Teacher's controls: applied to the class and sent to everyone else. */
    private static final String[] TEACHER_CONTROLS = {"control_class_req", "connect_req", "refuse_connect_req",
            "disconnect_req", "control_chat_req", "control_chat_all_req", "award_trophy_req", "update_selector_req",
            "control_whiteboard_req", "switch_mode_req", "signIn_start_req", "signIn_end_req"};
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in room heartbeat");
        thread.setDaemon(true);
        return thread;
    });

    private final StandInServer server;
    private final JsonObject rooms;
    private final Map<WebSocket, RoomLink> links = new HashMap<>();
    private final Map<WebSocket, MediaLink> media = new HashMap<>();
    private int seq;

    private RoomEndpoints(StandInServer server) {
        this.server = server;
        this.rooms = server.state.getAsJsonObject("rooms");
    }

    static void register(StandInServer server) {
        RoomEndpoints room = new RoomEndpoints(server);
        server.on("/room/get-class-info", room::classInfo);
        // "/?appId=…" is the server lookup; other calls of "/" go to the endpoint there before
        StandInServer.Endpoint[] before = new StandInServer.Endpoint[1];
        before[0] = server.on("/", request -> request.param("appId") != null ? room.serverLocation(request)
                : before[0] != null ? before[0].answer(request) : new MockResponse().setResponseCode(404));
        server.on("/room/advisory-login", room::advisoryLogin);
        server.on("/upload/get-signed-url", room::signedUrl);
        server.on("/room/upload-user-long-time", request -> room.report(request, "onlineTimes"));
        server.on("/room/upload-devices-config", request -> room.report(request, "devices"));
        server.on("/room/upload-screenshot", request -> room.report(request, "screenshots"));
        server.on("/room/sign-in", room::signIn);
        server.on("/room/socket", request -> new MockResponse().withWebSocketUpgrade(room.new RoomLink()));
        server.on("/sdk", request -> new MockResponse().withWebSocketUpgrade(room.new MediaLink()));
    }

    /*------------------------------- HTTP -------------------------------*/

    JsonObject classById(String classId) {
        for (JsonElement element : rooms.getAsJsonArray("classes")) {
            if (element.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject openClass(String classId) throws StandInServer.Failure {
        JsonObject klass = classById(classId);
        if (klass == null) {
            throw new StandInServer.Failure(NOT_FOUND, "教室不存在");
        }
        if ("2".equals(klass.get("status").getAsString())) {
            throw new StandInServer.Failure(CLASS_END, "课程已结束");
        }
        return klass;
    }

    /**
     * The class as CourseInfo, for the user asking.
     */
    private Object classInfo(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject account = request.session();
        JsonObject klass = openClass(request.required("classId"));
        String uid = account.get("uid").getAsString();
        if (!live(klass).getAsJsonObject("users").has(uid)
                && live(klass).getAsJsonObject("users").size() >= klass.get("capacity").getAsInt()) {
            throw new StandInServer.Failure(ROOM_FULL, "教室人数已满");
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"appId", "course_name", "class_name", "type", "capacity", "teacherId",
                "teacher_name", "assistantId", "status", "duration", "class_etime"}) {
            if (klass.has(key)) {
                info.addProperty(key, klass.get(key).getAsString());
            }
        }
        info.addProperty("class_id", klass.get("classId").getAsString());
        info.addProperty("role", uid.equals(klass.get("teacherId").getAsString()) ? "1" : "3");
        info.add("avatar", account.get("avatar"));
        info.addProperty("nCurrentTime", server.now());
        info.addProperty("room_url", server.url() + "/room?r=" + klass.get("classId").getAsString());
        JsonObject config = new JsonObject();
        config.addProperty("heartbeatInterval", rooms.get("onlineTimeInterval").getAsInt());
        info.add("config", config);
        return info;
    }

    /**
     * Where the room's servers are: this server's socket, media channel and files.
     */
    private Object serverLocation(StandInServer.Request request) throws StandInServer.Failure {
        openClass(request.required("roomId"));
        HttpUrl url = HttpUrl.get(server.url());
        JsonObject data = new JsonObject();
        data.addProperty("socketUrl", "ws://" + url.host() + ":" + url.port() + "/room/socket");
        data.addProperty("sdkHost", url.host());
        data.addProperty("sdkPort", url.port());
        data.addProperty("docUrl", server.url() + "/files");
        data.add("ossSupported", rooms.get("ossSupported"));
        return data;
    }

    /**
     * A consultation code opens a guest session with the nickname typed, for the code's class.
     */
    private Object advisoryLogin(StandInServer.Request request) throws StandInServer.Failure {
        String code = request.required("code");
        String nickName = request.required("nickName");
        JsonObject advisory = null;
        for (JsonElement element : rooms.getAsJsonArray("advisory")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                advisory = element.getAsJsonObject();
            }
        }
        if (advisory == null) {
            throw new StandInServer.Failure(StandInServer.FAILED, "咨询码不存在");
        }
        int uid = rooms.get("nextGuestUid").getAsInt();
        rooms.addProperty("nextGuestUid", uid + 1);
        JsonObject guest = new JsonObject();
        guest.addProperty("account", "guest" + uid);
        guest.addProperty("password", UUID.randomUUID().toString());
        guest.addProperty("uid", String.valueOf(uid));
        guest.addProperty("nickName", nickName);
        guest.addProperty("userName", "guest" + uid);
        guest.addProperty("avatar", "");
        guest.addProperty("mobile", "");
        guest.addProperty("email", "");
        guest.addProperty("expiresIn", 7200);
        server.newSession(guest);
        server.state.getAsJsonArray("accounts").add(guest);
        JsonObject data = AccountEndpoints.loginData(server, guest);
        data.addProperty("classRoomUrl", server.url() + "/room?r=" + advisory.get("classId").getAsString()
                + "&k=" + guest.get("safeKey").getAsString());
        return data;
    }

    /**
     * OSS upload: a one-time PUT address; what it receives is kept under reports.uploads and its
     * bytes are served at the upload's address.
     */
    private Object signedUrl(StandInServer.Request request) throws StandInServer.Failure {
        request.session();
        String name = request.required("type") + "/" + UUID.randomUUID() + "-" + request.required("fileName");
        String putPath = "/upload/put/" + name;
        server.on(putPath, put -> {
            String contentType = put.recorded.getHeader("Content-Type");
            byte[] bytes = put.recorded.getBody().readByteArray();
            JsonObject upload = new JsonObject();
            upload.addProperty("contentType", contentType);
            upload.addProperty("size", put.recorded.getBodySize());
            reports().getAsJsonObject("uploads").add(name, upload);
            server.on("/uploads/" + name, get -> new MockResponse().setHeader("Content-Type", contentType)
                    .setBody(new Buffer().write(bytes)));
            server.on(putPath, null);
            return null;
        });
        JsonObject data = new JsonObject();
        data.addProperty("url", server.url() + "/uploads/" + name);
        data.addProperty("signedUrl", server.url() + putPath);
        data.addProperty("contentType", "image/jpeg");
        return data;
    }

    private JsonObject reports() {
        return rooms.getAsJsonObject("reports");
    }

    /**
     * Keeps a report's parameters (without the session) under reports.<kind>.
     */
    private Object report(StandInServer.Request request, String kind) throws StandInServer.Failure {
        request.session();
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("safeKey")) {
                entry.addProperty(param.getKey(), param.getValue());
            }
        }
        reports().getAsJsonArray(kind).add(entry);
        return null;
    }

    private Object signIn(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject account = request.session();
        String signInId = request.required("signInId");
        for (JsonElement element : rooms.getAsJsonArray("classes")) {
            JsonObject live = live(element.getAsJsonObject());
            if (live.has("signIn") && live.get("signIn").getAsString().equals(signInId)) {
                live.getAsJsonArray("signedIn").add(account.get("uid"));
                return null;
            }
        }
        throw new StandInServer.Failure(StandInServer.FAILED, "签到已结束");
    }

    /*------------------------------- room state -------------------------------*/

    /**
     * What runs in a class: online users (UserInfo by id), the mic, bans, whiteboard, trophies.
     */
    static JsonObject live(JsonObject klass) {
        if (!klass.has("live")) {
            JsonObject live = new JsonObject();
            live.add("users", new JsonObject());
            live.add("connected", new JsonArray());
            live.add("banned", new JsonArray());
            live.add("whiteboard", new JsonArray());
            live.add("trophies", new JsonObject());
            live.add("signedIn", new JsonArray());
            live.add("replies", new JsonObject());
            live.addProperty("acks", 0);
            klass.add("live", live);
        }
        return klass.getAsJsonObject("live");
    }

    private static boolean has(JsonArray array, String value) {
        return array.contains(new JsonPrimitive(value));
    }

    private static void set(JsonArray array, String value, boolean in) {
        array.remove(new JsonPrimitive(value));
        if (in) {
            array.add(value);
        }
    }

    private void send(WebSocket socket, String seqId, String messageType, JsonElement data, int errno) {
        JsonObject body = new JsonObject();
        body.addProperty("messageType", messageType);
        body.add("data", data);
        if (errno != 0) {
            JsonObject errorInfo = new JsonObject();
            errorInfo.addProperty("errno", errno);
            body.add("error_info", errorInfo);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("sSeqID", seqId != null ? seqId : "server-" + (++seq));
        envelope.addProperty("sData", body.toString());
        socket.send(envelope.toString());
    }

    /**
     * To everyone in the class but the one left out (null for all).
     */
    private void broadcast(String classId, WebSocket except, String messageType, JsonElement data) {
        for (Map.Entry<WebSocket, RoomLink> entry : new ArrayList<>(links.entrySet())) {
            if (entry.getKey() != except && classId.equals(entry.getValue().classId)) {
                send(entry.getKey(), null, messageType, data, 0);
            }
        }
    }

    private WebSocket linkOf(String classId, String uid) {
        for (Map.Entry<WebSocket, RoomLink> entry : links.entrySet()) {
            if (classId.equals(entry.getValue().classId) && uid.equals(entry.getValue().uid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static JsonObject userId(String uid) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", uid);
        return data;
    }

    /** One room connection. */
    class RoomLink extends WebSocketListener {
        String uid;
        String classId;
        ScheduledFuture<?> heartbeat;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (server) {
                links.put(webSocket, this);
            }
            heartbeat = TIMER.scheduleAtFixedRate(() -> {
                synchronized (server) {
                    if (classId != null) {
                        JsonObject body = new JsonObject();
                        body.addProperty("userNum", String.valueOf(live(classById(classId)).getAsJsonObject("users").size()));
                        JsonObject envelope = new JsonObject();
                        envelope.addProperty("sSeqID", "service_heartbeat");
                        envelope.addProperty("sData", body.toString());
                        webSocket.send(envelope.toString());
                    }
                }
            }, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (server) {
                JsonObject message = new JsonParser().parse(text).getAsJsonObject();
                if (!message.has("mChatTransMsg")) {
                    // app_2_server ack
                    if (classId != null && message.has("sSeqID")) {
                        JsonObject live = live(classById(classId));
                        live.addProperty("acks", live.get("acks").getAsInt() + 1);
                    }
                    return;
                }
                JsonObject trans = message.getAsJsonObject("mChatTransMsg");
                JsonObject body = new JsonParser().parse(trans.get("sData").getAsString()).getAsJsonObject();
                String type = body.get("messageType").getAsString();
                if ("join_req".equals(type)) {
                    join(webSocket, trans, body.getAsJsonObject("data"));
                } else if (classId != null) {
                    handle(webSocket, trans, type, body.get("data"));
                }
            }
        }

        private void join(WebSocket webSocket, JsonObject trans, JsonObject data) {
            JsonObject router = trans.getAsJsonObject("mRouterTableMsg");
            String joinUid = router.get("nUserID").getAsString();
            JsonObject klass = classById(router.get("nGroupID").getAsString());
            String seqId = trans.get("sSeqID").getAsString();
            if (klass == null) {
                send(webSocket, seqId, "join_res", userId(joinUid), NOT_FOUND);
                return;
            }
            JsonObject live = live(klass);
            WebSocket other = linkOf(klass.get("classId").getAsString(), joinUid);
            if (other != null && other != webSocket) {
                send(webSocket, seqId, "join_res", userId(joinUid), ALREADY_IN);
                return;
            }
            if (!live.getAsJsonObject("users").has(joinUid)
                    && live.getAsJsonObject("users").size() >= klass.get("capacity").getAsInt()) {
                send(webSocket, seqId, "join_res", userId(joinUid), ROOM_FULL);
                return;
            }
            uid = joinUid;
            classId = klass.get("classId").getAsString();
            JsonObject user = data.getAsJsonObject("userInfo").deepCopy();
            JsonObject account = server.accountByUid(uid);
            if (user.get("nickName").getAsString().isEmpty()) {
                user.addProperty("nickName", account != null ? account.get("nickName").getAsString() : "用户" + uid);
            }
            user.addProperty("role", uid.equals(klass.get("teacherId").getAsString()) ? "1" : user.get("role").getAsString());
            user.addProperty("state", has(live.getAsJsonArray("connected"), uid) ? "connected" : "normal");
            user.addProperty("chatBanned", has(live.getAsJsonArray("banned"), uid));
            user.addProperty("whiteBoardAccess", has(live.getAsJsonArray("whiteboard"), uid));
            JsonElement trophies = live.getAsJsonObject("trophies").get(uid);
            user.addProperty("trophyCount", trophies == null ? 0 : trophies.getAsInt());
            boolean rejoin = live.getAsJsonObject("users").has(uid);
            live.getAsJsonObject("users").add(uid, user);

            JsonArray users = new JsonArray();
            JsonArray connected = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : live.getAsJsonObject("users").entrySet()) {
                users.add(entry.getValue());
                if (has(live.getAsJsonArray("connected"), entry.getKey())) {
                    connected.add(entry.getValue());
                }
            }
            JsonObject res = new JsonObject();
            res.add("users", users);
            res.add("connectedUsers", connected);
            res.add("screenRatio", klass.get("screenRatio"));
            res.add("classOn", klass.get("classOn"));
            res.add("chatAllBanned", klass.get("chatAllBanned"));
            res.addProperty("userNum", String.valueOf(users.size()));
            res.add("mode", klass.get("mode"));
            res.addProperty("streamMedia", klass.has("streamMedia") ? klass.get("streamMedia").toString() : "");
            send(webSocket, seqId, "join_res", res, StandInServer.SUCCESS);
            if (!rejoin) {
                broadcast(classId, webSocket, "join_req", user);
            }
        }

        private void handle(WebSocket webSocket, JsonObject trans, String type, JsonElement data) {
            JsonObject klass = classById(classId);
            JsonObject live = live(klass);
            boolean teacher = uid.equals(klass.get("teacherId").getAsString());
            switch (type) {
                case "leave_req":
                    String leaving = data.getAsJsonObject().get("userId").getAsString();
                    if (leaving.equals(uid)) {
                        leave(webSocket);
                    } else if (teacher) {
                        // 踢人
                        broadcast(classId, webSocket, "leave_req", userId(leaving));
                        WebSocket kicked = linkOf(classId, leaving);
                        live.getAsJsonObject("users").remove(leaving);
                        if (kicked != null) {
                            links.get(kicked).classId = null;
                        }
                    }
                    return;
                case "chat_req":
                    if (!has(live.getAsJsonArray("banned"), uid) && !klass.get("chatAllBanned").getAsBoolean()) {
                        broadcast(classId, webSocket, type, data);
                    }
                    return;
                case "apply_connect_req":
                case "reply_selector_req":
                    if ("reply_selector_req".equals(type)) {
                        live.getAsJsonObject("replies").add(uid, data.getAsJsonObject().get("reply"));
                    }
                    for (String dst : trans.get("nDstUserID").getAsString().split(",")) {
                        WebSocket target = linkOf(classId, dst);
                        if (target != null) {
                            send(target, null, type, data, 0);
                        }
                    }
                    return;
                case "control_mic_req":
                case "control_cam_req":
                    String target = data.getAsJsonObject().get("userId").getAsString();
                    String key = "control_mic_req".equals(type) ? "micClosed" : "camClosed";
                    JsonObject targetUser = live.getAsJsonObject("users").getAsJsonObject(target);
                    if ((teacher || target.equals(uid)) && targetUser != null) {
                        targetUser.add(key, data.getAsJsonObject().get(key));
                        broadcast(classId, null, type, data);
                    }
                    return;
                case "stream_open_req":
                case "stream_close_req":
                    String mediaType = data.getAsJsonObject().get("type").getAsString();
                    if (teacher && mediaType.startsWith("media")) {
                        if ("stream_open_req".equals(type)) {
                            klass.add("streamMedia", data);
                        } else {
                            klass.remove("streamMedia");
                        }
                    }
                    broadcast(classId, webSocket, type, data);
                    return;
                case "user_info_req":
                    String asked = data.getAsJsonObject().get("userId").getAsString();
                    JsonObject info = live.getAsJsonObject("users").getAsJsonObject(asked);
                    send(webSocket, null, "user_info_res", info != null ? info : userId(asked), info != null ? StandInServer.SUCCESS : 101);
                    return;
                default:
                    break;
            }
            for (String control : TEACHER_CONTROLS) {
                if (control.equals(type) && teacher) {
                    apply(klass, live, type, data);
                    broadcast(classId, webSocket, type, data);
                }
            }
        }

        private void leave(WebSocket webSocket) {
            if (classId == null) {
                return;
            }
            JsonObject live = live(classById(classId));
            live.getAsJsonObject("users").remove(uid);
            broadcast(classId, webSocket, "leave_req", userId(uid));
            classId = null;
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            synchronized (server) {
                heartbeat.cancel(false);
                leave(webSocket);
                links.remove(webSocket);
            }
        }
    }

    /**
     * The teacher's control applied to the class; award_trophy_req gets the new count.
     */
    private void apply(JsonObject klass, JsonObject live, String type, JsonElement data) {
        JsonObject body = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        String target = body.has("userId") ? body.get("userId").getAsString() : "";
        JsonObject user = live.getAsJsonObject("users").getAsJsonObject(target);
        switch (type) {
            case "control_class_req":
                klass.add("classOn", body.get("classOn"));
                if (!body.get("classOn").getAsBoolean()) {
                    live.add("connected", new JsonArray());
                    klass.addProperty("mode", "normal");
                }
                break;
            case "connect_req":
            case "disconnect_req":
                set(live.getAsJsonArray("connected"), target, "connect_req".equals(type));
                if (user != null) {
                    user.addProperty("state", "connect_req".equals(type) ? "connected" : "normal");
                }
                break;
            case "control_chat_req":
                set(live.getAsJsonArray("banned"), target, body.get("chatBanned").getAsBoolean());
                break;
            case "control_chat_all_req":
                klass.add("chatAllBanned", body.get("chatAllBanned"));
                break;
            case "control_whiteboard_req":
                set(live.getAsJsonArray("whiteboard"), target, body.get("whiteBoardAccess").getAsBoolean());
                break;
            case "award_trophy_req":
                JsonObject trophies = live.getAsJsonObject("trophies");
                int count = (trophies.has(target) ? trophies.get(target).getAsInt() : 0) + 1;
                trophies.addProperty(target, count);
                body.addProperty("trophyCount", count);
                break;
            case "switch_mode_req":
                klass.add("mode", body.get("mode"));
                break;
            case "signIn_start_req":
                live.add("signIn", body.get("id"));
                break;
            case "signIn_end_req":
                live.remove("signIn");
                break;
            default:
                break;
        }
    }

    /*------------------------------- media channel -------------------------------*/

    /** One SDK connection: its channel, user, role and open videos (deviceId → videoType). */
    class MediaLink extends WebSocketListener {
        String channel;
        long uid;
        int role;
        final Map<String, Integer> videos = new HashMap<>();

        private List<WebSocket> others(WebSocket self) {
            List<WebSocket> others = new ArrayList<>();
            for (Map.Entry<WebSocket, MediaLink> entry : media.entrySet()) {
                if (entry.getKey() != self && channel != null && channel.equals(entry.getValue().channel)) {
                    others.add(entry.getKey());
                }
            }
            return others;
        }

        private void event(WebSocket socket, JsonObject event) {
            socket.send(event.toString());
        }

        private JsonObject event(String name) {
            JsonObject event = new JsonObject();
            event.addProperty("event", name);
            event.addProperty("uid", uid);
            return event;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (server) {
                JsonObject command = new JsonParser().parse(text).getAsJsonObject();
                switch (command.get("cmd").getAsString()) {
                    case "join":
                        channel = command.get("channel").getAsString();
                        uid = command.get("uid").getAsLong();
                        role = command.get("role").getAsInt();
                        JsonArray users = new JsonArray();
                        for (WebSocket other : others(webSocket)) {
                            MediaLink link = media.get(other);
                            JsonObject user = new JsonObject();
                            user.addProperty("uid", link.uid);
                            user.addProperty("role", link.role);
                            JsonArray videos = new JsonArray();
                            for (Map.Entry<String, Integer> video : link.videos.entrySet()) {
                                JsonObject item = new JsonObject();
                                item.addProperty("deviceId", video.getKey());
                                item.addProperty("videoType", video.getValue());
                                videos.add(item);
                            }
                            user.add("videos", videos);
                            users.add(user);
                            JsonObject joined = event("userJoined");
                            joined.addProperty("role", role);
                            event(other, joined);
                        }
                        media.put(webSocket, this);
                        JsonObject joined = event("joined");
                        joined.add("users", users);
                        event(webSocket, joined);
                        break;
                    case "role":
                        role = command.get("role").getAsInt();
                        break;
                    case "video":
                        String deviceId = command.get("deviceId").getAsString();
                        boolean enabled = command.get("enabled").getAsBoolean();
                        if (enabled) {
                            videos.put(deviceId, command.get("videoType").getAsInt());
                        } else {
                            videos.remove(deviceId);
                        }
                        JsonObject video = event("userEnableVideo");
                        video.addProperty("deviceId", deviceId);
                        video.add("videoType", command.get("videoType"));
                        video.addProperty("enabled", enabled);
                        for (WebSocket other : others(webSocket)) {
                            event(other, video);
                        }
                        break;
                    case "kick":
                        long kicked = command.get("uid").getAsLong();
                        for (WebSocket other : others(webSocket)) {
                            if (media.get(other).uid == kicked) {
                                event(other, event("kicked"));
                                other.close(1000, "kicked");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            synchronized (server) {
                if (media.remove(webSocket) != null) {
                    for (WebSocket other : others(webSocket)) {
                        event(other, event("userOffline"));
                    }
                }
            }
        }
    }
}
