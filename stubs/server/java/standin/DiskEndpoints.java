/*
 * Stand-in backend: the cloud disk. Each account's disk lives in data.json under "disk" by uid:
 * "3Tclass" and "user" are folder trees (a folder has "children", a file has "file_name", "type",
 * "file_size", its page pictures "pages" and, for a PPT, its web page "html", all under files/),
 * "agency" is a list of folders with their files. Answers are built from that tree.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DiskEndpoints {

    static void register(StandInServer server) {
        server.on("/disk/get-cloud-disk", DiskEndpoints::getCloudDisk);
        server.on("/disk/get-file-in-folder", DiskEndpoints::getFileInFolder);
    }

    private static JsonObject disk(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject account = request.session();
        JsonObject disk = request.server.state.getAsJsonObject("disk").getAsJsonObject(account.get("uid").getAsString());
        if (disk == null) {
            throw new StandInServer.Failure(StandInServer.FAILED, "云盘不存在");
        }
        return disk;
    }

    private static Object getCloudDisk(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject disk = disk(request);
        JsonObject data = new JsonObject();
        if (disk.has("3Tclass")) {
            JsonObject tttClass = new JsonObject();
            tttClass.add("file_list", entries(request.server, disk.getAsJsonObject("3Tclass"), null));
            data.add("3Tclass", tttClass);
        }
        JsonArray agency = new JsonArray();
        for (JsonElement element : disk.getAsJsonArray("agency")) {
            JsonObject folder = element.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.add("folderName", folder.get("folderName"));
            bean.add("times", folder.get("times"));
            bean.add("file_list", entries(request.server, folder, false));
            agency.add(bean);
        }
        data.add("agency", agency);
        data.add("user", level(request.server, disk.getAsJsonObject("user")));
        return data;
    }

    private static Object getFileInFolder(StandInServer.Request request) throws StandInServer.Failure {
        JsonObject disk = disk(request);
        String folderId = request.required("folderId");
        JsonObject folder = null;
        for (String tree : new String[]{"3Tclass", "user"}) {
            if (folder == null && disk.has(tree)) {
                folder = find(disk.getAsJsonObject(tree), folderId);
            }
        }
        if (folder == null) {
            throw new StandInServer.Failure(StandInServer.FAILED, "文件夹不存在");
        }
        return level(request.server, folder);
    }

    private static JsonObject find(JsonObject folder, String id) {
        if (folder.get("id").getAsString().equals(id)) {
            return folder;
        }
        for (JsonElement child : folder.getAsJsonArray("children")) {
            if (child.getAsJsonObject().has("children")) {
                JsonObject found = find(child.getAsJsonObject(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One folder level as UserFileBean reads it: its id, subfolders and files.
     */
    private static JsonObject level(StandInServer server, JsonObject folder) {
        JsonObject level = new JsonObject();
        level.addProperty("topFolderId", folder.get("id").getAsInt());
        level.add("folder", entries(server, folder, true));
        level.add("file", entries(server, folder, false));
        return level;
    }

    /**
     * The folder's children as FileBeans in their order: only folders, only files, or (null) all.
     */
    private static JsonArray entries(StandInServer server, JsonObject folder, Boolean folders) {
        JsonArray beans = new JsonArray();
        String files = server.url() + "/files/";
        for (JsonElement element : folder.getAsJsonArray(folder.has("children") ? "children" : "file_list")) {
            JsonObject entry = element.getAsJsonObject();
            boolean isFolder = entry.has("children");
            if (folders != null && folders != isFolder) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.add("id", entry.get("id"));
            bean.add("times", entry.get("times"));
            if (isFolder) {
                bean.add("folderName", entry.get("folderName"));
            } else {
                for (String key : new String[]{"file_name", "file_size", "type"}) {
                    bean.add(key, entry.get(key));
                }
                JsonArray pages = new JsonArray();
                for (JsonElement page : entry.getAsJsonArray("pages")) {
                    pages.add(files + page.getAsString());
                }
                bean.addProperty("imgSrcData", pages.toString());
                if (entry.has("html")) {
                    bean.addProperty("htmlUrl", files + entry.get("html").getAsString());
                }
            }
            beans.add(bean);
        }
        return beans;
    }
}
