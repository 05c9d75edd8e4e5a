package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Invite friends: the share classes (type 2 pictures, 3 videos), the pictures of a class with
 * where each poster takes the user's QR code (contentDesc: bgImg, QR left "width", top "height"
 * and side "size" in the picture's pixels), the videos, the share texts, and the count of saves
 * (type 1) and shares (type 2) of a picture, video or text. The data names pictures and videos
 * by their file in stubs/server/files; they are answered as urls of this server. The QR code
 * holds the config's polystone.share.url followed by the user's phone (AccountArea's
 * public/h5/config answers it); this area adds the config's invite strategy page and the
 * super-code merchant invite poster, urls of this server.
 */
public class InviteArea implements Area {

    private String filesUrl;

    @Override
    public void register(StubServer server) {
        filesUrl = server.baseUrl() + "/files/";
        JsonObject config = server.store().map("config");
        config.addProperty("com.polystone.strategy.url", filesUrl + "invite_strategy.html");
        // The super-code merchant invite poster, shared as it is.
        config.addProperty("scode.apply.bg", filesUrl + "scode_merchant_invite.png");
        server.route("public/h5/invite/share/classify", this::classifies);
        server.route("public/h5/invite/share/classify/picture", this::classifyPictures);
        server.route("public/h5/invite/share/picture/list", call -> call.page(ofClassify(call, "invitePictures"), 50));
        server.route("public/h5/invite/share/vedio/list", call -> call.page(ofClassify(call, "inviteVideos"), 50));
        server.route("public/h5/invite/share/text", call -> call.store.list("inviteTexts"));
        server.route("public/h5/invite/share/visit/count", this::visitCount);
    }

    /** The classes of the type (2 pictures, 3 videos), each with its cover url in content. */
    private Object classifies(Call call) throws ApiException {
        String type = call.require("type", "缺少分类类型");
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("inviteClassifies")) {
            JsonObject classify = element.getAsJsonObject();
            if (type.equals(classify.get("type").getAsString())) {
                JsonObject copy = withUrls(classify);
                copy.addProperty("choose", false);
                list.add(copy);
            }
        }
        return list;
    }

    /** Each picture class with its description (contentDesc) and its pictures. */
    private Object classifyPictures(Call call) {
        JsonArray details = new JsonArray();
        for (JsonElement element : call.store.list("inviteClassifies")) {
            JsonObject classify = element.getAsJsonObject();
            if (classify.get("type").getAsInt() != 2) {
                continue;
            }
            JsonObject detail = new JsonObject();
            detail.add("id", classify.get("id"));
            detail.add("name", classify.get("name"));
            detail.add("contentDesc", classify.get("desc"));
            detail.add("list", of(call, "invitePictures", classify.get("id").getAsString()));
            details.add(detail);
        }
        return details;
    }

    private JsonArray ofClassify(Call call, String list) throws ApiException {
        return of(call, list, call.require("classifyId", "缺少分类"));
    }

    private JsonArray of(Call call, String list, String classifyId) {
        JsonArray out = new JsonArray();
        for (JsonElement element : call.store.list(list)) {
            if (classifyId.equals(element.getAsJsonObject().get("classifyId").getAsString())) {
                out.add(withUrls(element.getAsJsonObject()));
            }
        }
        return out;
    }

    /** A copy with the file names of content, pictureUrl and contentDesc.bgImg made urls. */
    private JsonObject withUrls(JsonObject item) {
        JsonObject copy = item.deepCopy();
        url(copy, "content");
        url(copy, "pictureUrl");
        if (copy.has("contentDesc") && copy.get("contentDesc").isJsonObject()) {
            url(copy.getAsJsonObject("contentDesc"), "bgImg");
        }
        return copy;
    }

    private void url(JsonObject object, String key) {
        if (object.has(key) && !object.get(key).getAsString().isEmpty()) {
            object.addProperty(key, filesUrl + object.get(key).getAsString());
        }
    }

    /** id of a picture, video or text; type 1 counts a save (saveTimes), 2 a share (shareTimes). */
    private Object visitCount(Call call) throws ApiException {
        String id = call.require("id", "缺少素材id");
        String field = "2".equals(call.param("type")) ? "shareTimes" : "saveTimes";
        for (String list : new String[] {"invitePictures", "inviteVideos", "inviteTexts"}) {
            for (JsonElement element : call.store.list(list)) {
                JsonObject item = element.getAsJsonObject();
                if (id.equals(item.get("id").getAsString())) {
                    item.addProperty(field, item.has(field) ? item.get(field).getAsInt() + 1 : 1);
                    return null;
                }
            }
        }
        throw new ApiException(1, "素材不存在");
    }
}
