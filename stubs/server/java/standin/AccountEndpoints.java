/*
 * Stand-in backend: the version check, the server location and the account login.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.File;

class AccountEndpoints {

    static void register(StandInServer server) {
        server.on("/server/get-version", AccountEndpoints::getVersion);
        server.on("/server/location", request -> {
            JsonObject ipLocation = new JsonObject();
            ipLocation.addProperty("hostHttp", request.server.url());
            JsonObject data = new JsonObject();
            data.add("ipLocation", ipLocation);
            data.addProperty("serverClause", request.server.url() + "/files/clause.html");
            return data;
        });
        server.on("/account/login", AccountEndpoints::login);
    }

    /**
     * code 101 when the app is the newest version, else 0 with the update to download.
     */
    private static Object getVersion(StandInServer.Request request) {
        JsonObject version = request.server.state.getAsJsonObject("version");
        JsonObject answer = new JsonObject();
        if (version.get("versionNo").getAsString().equals(request.param("versionNo"))) {
            answer.addProperty("code", 101);
            return new StandInServer.Raw(answer);
        }
        String file = version.get("file").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("mustLevelUp", version.get("mustLevelUp").getAsString());
        data.addProperty("fileSize", String.valueOf(new File(new File(StandInServer.HOME, "files"), file).length()));
        data.addProperty("url", request.server.url() + "/files/" + file);
        answer.addProperty("code", 0);
        answer.add("data", data);
        return new StandInServer.Raw(answer);
    }

    static JsonObject loginData(StandInServer server, JsonObject account) {
        JsonObject userInfo = new JsonObject();
        for (String key : new String[]{"userName", "nickName", "avatar", "mobile", "email"}) {
            userInfo.add(key, account.get(key));
        }
        userInfo.add("userId", account.get("uid"));
        JsonObject data = new JsonObject();
        data.add("UID", account.get("uid"));
        data.add("safeKey", account.get("safeKey"));
        data.add("timeStamp", account.get("timeStamp"));
        data.add("expires_in", account.get("expiresIn"));
        data.addProperty("nCurrentTime", server.now());
        data.add("userInfo", userInfo);
        return data;
    }

    private static Object login(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject account = request.server.accountByName(request.required("account"));
        if (account == null || !account.get("password").getAsString().equals(request.param("password"))) {
            throw new StandInServer.Failure(StandInServer.FAILED, "账号或密码错误");
        }
        request.server.newSession(account);
        return loginData(request.server, account);
    }
}
