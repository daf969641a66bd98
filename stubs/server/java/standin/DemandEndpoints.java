/*
 * Stand-in backend: recorded lessons (点播). The lessons live under "demands" in data.json
 * (class id, type, name, created and start time in seconds, video files under files/); it answers
 * the list of one type (search key, day, page) and a lesson's playlist from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DemandEndpoints {

    static void register(StandInServer server) {
        server.on("/demand/get-demand-list", DemandEndpoints::list);
        server.on("/demand/get-demand-play-list", DemandEndpoints::playList);
    }

    /**
     * The lessons of one type, newest first, that hold the search key in their name and start on
     * searchDate (yyyyMMdd, the server's day); one page of them when page and pageSize are given.
     */
    private static Object list(StandInServer.Request request) throws StandInServer.Failure {
        request.session();
        String type = request.required("type");
        String key = request.param("searchKey");
        String date = request.param("searchDate");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : request.server.state.getAsJsonArray("demands")) {
            JsonObject lesson = element.getAsJsonObject();
            long start = lesson.get("start_time").getAsLong();
            if (lesson.get("type").getAsString().equals(type)
                    && (key == null || lesson.get("course_name").getAsString().contains(key))
                    && (date == null || date.isEmpty() || day.format(new Date(start * 1000)).equals(date))) {
                found.add(lesson);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("start_time").getAsLong(), a.get("start_time").getAsLong()));
        int from = 0;
        int to = found.size();
        String page = request.param("page");
        String pageSize = request.param("pageSize");
        if (page != null && !page.isEmpty() && pageSize != null && !pageSize.isEmpty()) {
            int size = Integer.parseInt(pageSize);
            from = Math.min((Integer.parseInt(page) - 1) * size, found.size());
            to = Math.min(from + size, found.size());
        }
        JsonArray list = new JsonArray();
        for (JsonObject lesson : found.subList(from, to)) {
            JsonObject item = new JsonObject();
            for (String name : new String[]{"class_id", "type", "course_name", "created", "start_time"}) {
                item.add(name, lesson.get(name));
            }
            JsonArray videos = lesson.getAsJsonArray("videos");
            if (videos.size() > 0) {
                item.addProperty("video_src", fileUrl(request, videos.get(0).getAsString()));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(found.size()));
        data.add("list", list);
        return data;
    }

    /**
     * The videos of one lesson, in order.
     */
    private static Object playList(StandInServer.Request request) throws StandInServer.Failure {
        request.session();
        String classId = request.required("classId");
        for (JsonElement element : request.server.state.getAsJsonArray("demands")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("class_id").getAsString().equals(classId)) {
                JsonArray list = new JsonArray();
                JsonArray videos = lesson.getAsJsonArray("videos");
                for (int i = 0; i < videos.size(); i++) {
                    JsonObject video = new JsonObject();
                    video.addProperty("title", lesson.get("course_name").getAsString() + " 第" + (i + 1) + "段");
                    video.addProperty("video_src", fileUrl(request, videos.get(i).getAsString()));
                    list.add(video);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        }
        throw new StandInServer.Failure(StandInServer.FAILED, "没有这节点播课");
    }

    private static String fileUrl(StandInServer.Request request, String file) {
        return request.server.url() + "/files/" + file;
    }
}
