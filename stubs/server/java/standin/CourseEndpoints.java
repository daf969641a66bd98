/*
 * Stand-in backend: live courses. The classes live under "courses" in data.json (class id, list
 * type "0" public / "1" standard, name, day from today and time, status, replay flag, teacher,
 * assistant, students); day and time become a start time in seconds when the server starts. It
 * answers the account's lists (type, status, time range, pages), its completed classes, the days
 * that have classes, one class's info for entering the room, and creates and deletes classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import okhttp3.HttpUrl;

class CourseEndpoints {
    private final StandInServer server;
    private final JsonObject courses;

    private CourseEndpoints(StandInServer server) {
        this.server = server;
        this.courses = server.state.getAsJsonObject("courses");
        for (JsonElement element : classes()) {
            JsonObject klass = element.getAsJsonObject();
            if (klass.has("day")) {
                String[] time = klass.remove("time").getAsString().split(":");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(server.now() * 1000);
                calendar.add(Calendar.DAY_OF_MONTH, klass.remove("day").getAsInt());
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                calendar.set(Calendar.SECOND, 0);
                klass.addProperty("class_btime", calendar.getTimeInMillis() / 1000);
            }
        }
    }

    static void register(StandInServer server) {
        CourseEndpoints course = new CourseEndpoints(server);
        server.on("/course/get-account-course-class", course::list);
        server.on("/course/get-account-completed-class", course::completed);
        server.on("/course/get-course-date", course::dates);
        server.on("/course/get-account-class-info", course::info);
        server.on("/course/create-course", course::create);
        server.on("/course/delete-course", course::delete);
        server.on("/course/live-list", course::liveList);
    }

    private JsonArray classes() {
        return courses.getAsJsonArray("classes");
    }

    /**
     * "1" teacher, "2" assistant, "3" student, or null when the account is not in the class.
     */
    private static String role(JsonObject klass, String uid) {
        if (klass.get("teacherId").getAsString().equals(uid)) {
            return "1";
        }
        if (klass.get("assistantId").getAsString().equals(uid)) {
            return "2";
        }
        for (JsonElement student : klass.getAsJsonArray("students")) {
            if (student.getAsString().equals(uid)) {
                return "3";
            }
        }
        return null;
    }

    private static long start(JsonObject klass) {
        return klass.get("class_btime").getAsLong();
    }

    private static long seconds(StandInServer.Request request, String name) throws StandInServer.Failure {
        try {
            return Long.parseLong(request.required(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(StandInServer.FAILED, "参数有误 " + name);
        }
    }

    /**
     * The account's classes, earliest first, that start between beginTime and endTime.
     */
    private List<JsonObject> mine(StandInServer.Request request) throws StandInServer.Failure {
        String uid = request.session().get("uid").getAsString();
        long begin = seconds(request, "beginTime");
        long end = seconds(request, "endTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : classes()) {
            JsonObject klass = element.getAsJsonObject();
            if (role(klass, uid) != null && start(klass) >= begin && start(klass) <= end) {
                found.add(klass);
            }
        }
        found.sort((a, b) -> Long.compare(start(a), start(b)));
        return found;
    }

    /**
     * One page (1-based) of the list; sizeName names the page size parameter.
     */
    private static <T> List<T> page(StandInServer.Request request, String sizeName, List<T> all)
            throws StandInServer.Failure {
        int page;
        int size;
        try {
            page = Integer.parseInt(request.required("page"));
            size = Integer.parseInt(request.required(sizeName));
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(StandInServer.FAILED, "参数有误 page");
        }
        int from = Math.min(Math.max(page - 1, 0) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    /**
     * The account's classes of one type and status; status "1" (in class) also takes "3" and
     * "4", the other in-class states. Finished classes come newest first.
     */
    private Object list(StandInServer.Request request) throws StandInServer.Failure {
        String uid = request.session().get("uid").getAsString();
        String type = request.required("type");
        String status = request.required("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject klass : mine(request)) {
            String state = klass.get("status").getAsString();
            if (klass.get("type").getAsString().equals(type) && (state.equals(status)
                    || status.equals("1") && (state.equals("3") || state.equals("4")))) {
                found.add(klass);
            }
        }
        if (status.equals("2")) {
            found.sort((a, b) -> Long.compare(start(b), start(a)));
        }
        return listData(found.size(), page(request, "pageSize", found), uid);
    }

    private static JsonObject listData(int total, List<JsonObject> classes, String uid) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (JsonObject klass : classes) {
            JsonObject item = new JsonObject();
            item.add("class_id", klass.get("class_id"));
            item.add("course_name", klass.get("course_name"));
            item.addProperty("class_btime", format.format(new Date(start(klass) * 1000)));
            item.add("status", klass.get("status"));
            item.addProperty("role", role(klass, uid));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", total);
        data.add("list", list);
        return data;
    }

    private JsonObject teacher(JsonObject klass) {
        return server.accountByUid(klass.get("teacherId").getAsString());
    }

    /**
     * The account's finished classes, newest first, with their teacher and replay flag.
     */
    private Object completed(StandInServer.Request request) throws StandInServer.Failure {
        String uid = request.session().get("uid").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : classes()) {
            JsonObject klass = element.getAsJsonObject();
            if (klass.get("status").getAsString().equals("2") && role(klass, uid) != null) {
                found.add(klass);
            }
        }
        found.sort((a, b) -> Long.compare(start(b), start(a)));
        JsonArray list = new JsonArray();
        for (JsonObject klass : page(request, "pageSize", found)) {
            JsonObject teacher = teacher(klass);
            String avatar = teacher.get("avatar").getAsString();
            JsonObject item = new JsonObject();
            item.add("class_id", klass.get("class_id"));
            item.add("course_name", klass.get("course_name"));
            item.addProperty("class_btime", String.valueOf(start(klass)));
            item.add("record", klass.get("record"));
            item.add("teacher_id", teacher.get("uid"));
            item.add("teacher_name", teacher.get("nickName"));
            item.addProperty("teacher_avatar", avatar.isEmpty() ? server.url() + "/files/avatar.png" : avatar);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", String.valueOf(found.size()));
        data.add("list", list);
        return data;
    }

    /**
     * The days (yyyy-MM-dd) between beginTime and endTime on which the account has a class.
     */
    private Object dates(StandInServer.Request request) throws StandInServer.Failure {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject klass : mine(request)) {
            days.add(format.format(new Date(start(klass) * 1000)));
        }
        return new ArrayList<>(days);
    }

    private JsonObject classById(String classId) throws StandInServer.Failure {
        for (JsonElement element : classes()) {
            if (element.getAsJsonObject().get("class_id").getAsString().equals(classId)) {
                return element.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(StandInServer.FAILED, "课程不存在");
    }

    /**
     * One class as CourseInfo for the account entering it. CourseInfo's type counts the other way
     * from the lists: "1" open (the public list's "0"), "0" standard. room_url carries the
     * session (i, k, t) and the room (r).
     */
    private Object info(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject account = request.session();
        String uid = account.get("uid").getAsString();
        JsonObject klass = classById(request.required("classId"));
        String role = role(klass, uid);
        if (role == null) {
            throw new StandInServer.Failure(StandInServer.FAILED, "你不在这节课中");
        }
        if (klass.get("status").getAsString().equals("2")) {
            throw new StandInServer.Failure(StandInServer.FAILED, "课程已结束");
        }
        String classId = klass.get("class_id").getAsString();
        HttpUrl url = HttpUrl.get(server.url());
        String stream = "rtmp://" + url.host() + ":" + url.port() + "/live/" + classId;
        JsonObject info = new JsonObject();
        info.addProperty("appId", klass.has("appId") ? klass.get("appId").getAsString() : "edu-room");
        info.addProperty("class_id", classId);
        info.add("course_name", klass.get("course_name"));
        info.addProperty("class_btime", String.valueOf(start(klass)));
        info.addProperty("type", klass.get("type").getAsString().equals("0") ? "1" : "0");
        info.add("status", klass.get("status"));
        info.add("teacherId", klass.get("teacherId"));
        info.add("teacher_name", teacher(klass).get("nickName"));
        info.addProperty("role", role);
        info.addProperty("push_rtmp", stream);
        info.addProperty("pull_rtmp", stream);
        info.addProperty("room_url", url.newBuilder("/room").addQueryParameter("i", uid)
                .addQueryParameter("k", account.get("safeKey").getAsString())
                .addQueryParameter("t", account.get("timeStamp").getAsString())
                .addQueryParameter("r", classId).build().toString());
        return info;
    }

    /**
     * A new class, not started, taught by userId.
     */
    private Object create(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject teacher = server.accountByUid(request.required("userId"));
        if (teacher == null) {
            throw new StandInServer.Failure(StandInServer.FAILED, "用户不存在");
        }
        String type = request.required("type");
        if (!type.equals("0") && !type.equals("1")) {
            throw new StandInServer.Failure(StandInServer.FAILED, "参数有误 type");
        }
        JsonObject klass = new JsonObject();
        int id = courses.get("nextClassId").getAsInt();
        courses.addProperty("nextClassId", id + 1);
        klass.addProperty("class_id", String.valueOf(id));
        klass.addProperty("type", type);
        klass.addProperty("course_name", request.required("title"));
        klass.addProperty("class_btime", seconds(request, "startTime"));
        klass.addProperty("status", "0");
        klass.addProperty("record", "0");
        klass.add("teacherId", teacher.get("uid"));
        klass.addProperty("assistantId", "");
        klass.add("students", new JsonArray());
        klass.addProperty("appId", request.param("applicationId"));
        classes().add(klass);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        return data;
    }

    /**
     * Deletes a class; only its teacher may.
     */
    private Object delete(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject klass = classById(request.required("id"));
        if (!klass.get("teacherId").getAsString().equals(request.required("userId"))) {
            throw new StandInServer.Failure(StandInServer.FAILED, "只有老师能删除课程");
        }
        classes().remove(klass);
        return null;
    }

    /**
     * The classes userId teaches that have not finished, earliest first; size per page.
     */
    private Object liveList(StandInServer.Request request) throws StandInServer.Failure {
        String uid = request.required("userId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : classes()) {
            JsonObject klass = element.getAsJsonObject();
            if ("1".equals(role(klass, uid)) && !klass.get("status").getAsString().equals("2")) {
                found.add(klass);
            }
        }
        found.sort((a, b) -> Long.compare(start(a), start(b)));
        return listData(found.size(), page(request, "size", found), uid);
    }
}
