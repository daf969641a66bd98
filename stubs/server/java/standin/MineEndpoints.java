/*
 * Stand-in backend: the account tab (profile, nickname, password, session refresh), picture
 * uploads kept in memory and served at /uploads/<name>, and the home page at "/".
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class MineEndpoints {

    static void register(StandInServer server) {
        Map<String, byte[]> uploads = new HashMap<>();
        server.on("/account/get-user-info", request ->
                AccountEndpoints.loginData(request.server, request.session()).get("userInfo"));
        server.on("/account/update-user-info", request -> {
            JsonObject account = request.session();
            String nickName = request.param("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                throw new StandInServer.Failure(StandInServer.FAILED, "昵称不能为空");
            }
            account.addProperty("nickName", nickName);
            return null;
        });
        server.on("/account/modify-password", request -> {
            JsonObject account = request.session();
            if (!account.get("password").getAsString().equals(request.param("oldPass"))) {
                throw new StandInServer.Failure(StandInServer.FAILED, "原密码错误");
            }
            account.addProperty("password", request.required("password"));
            return null;
        });
        server.on("/account/update-safe-key", request -> {
            JsonObject account = request.session();
            account.add("previousSafeKey", account.get("safeKey"));
            account.addProperty("previousExpiresAt",
                    account.get("timeStamp").getAsLong() + account.get("expiresIn").getAsLong());
            request.server.newSession(account);
            JsonObject data = new JsonObject();
            data.add("safeKey", account.get("safeKey"));
            data.add("timeStamp", account.get("timeStamp"));
            data.add("expires_in", account.get("expiresIn"));
            return data;
        });
        server.on("/upload/upload-image", request -> {
            JsonObject account = request.session();
            String type = request.required("type");
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(request.required("imgBase64"));
            } catch (IllegalArgumentException e) {
                throw new StandInServer.Failure(StandInServer.FAILED, "图片数据有误");
            }
            String name = type + "-" + account.get("uid").getAsString() + "-" + (uploads.size() + 1);
            uploads.put(name, picture);
            String url = request.server.url() + "/uploads/" + name;
            if (type.equals("avatar")) {
                account.addProperty("avatar", url);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return data;
        });
        server.on("/uploads/", request -> {
            byte[] picture = uploads.get(request.recorded.getRequestUrl().pathSegments().get(1));
            return picture == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(picture));
        });
        server.on("/", request -> {
            // "/?appId=…" is the room's server lookup, not the home page
            if (request.param("appId") != null) {
                return new MockResponse().setResponseCode(404);
            }
            JsonObject home = request.server.state.getAsJsonObject("home");
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + home.get("title").getAsString()
                    + "</title></head><body><h1>" + home.get("title").getAsString() + "</h1><p>"
                    + home.get("intro").getAsString() + "</p></body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
        });
    }
}
