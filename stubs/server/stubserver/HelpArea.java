package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The help centre: the common questions ("helpQuestions": questionId, questionName,
 * questionDesc, questionType, isHot) and the questions users ask ("helpAnswers": answerId, phone
 * of the asker, answerTitle, answerDesc, createTime in ms, isAnswer, answerContent, answerTime,
 * answerPhone, resources [{resourceType 0 picture / 1 video, resourceUrl}]). A seeded resource
 * url without a scheme names a file of files/ on this server. Staff answer outside the app, so
 * only the seed holds answered questions.
 */
public class HelpArea implements Area {

    /** At most 4 pictures or a single video, as the app's picker allows. */
    private static final int MAX_PICTURES = 4;

    private String filesUrl;

    @Override
    public void register(StubServer server) {
        filesUrl = server.baseUrl() + "/files/";
        // The ask screen builds the uploaded files' urls from this host and the upload's key.
        server.store().map("config").addProperty("com.hmt.agent.qiniu.host", filesUrl);
        server.route("public/fqa/question/list", this::questions);
        server.route("public/fqa/question", this::question);
        server.route("fqa/answer/create", this::create);
        server.route("fqa/answer/list", this::answers);
        server.route("fqa/answer", this::answer);
        server.route("fqa/answer/update", this::update);
    }

    /**
     * isHot 1: only the hot ones; questionType (absent or -1: all types); pageNum, pageSize.
     * Answers {list:[{questionId, questionName}]}.
     */
    private Object questions(Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement element : call.store.list("helpQuestions")) {
            JsonObject q = element.getAsJsonObject();
            boolean hot = "1".equals(call.param("isHot"));
            String type = call.param("questionType");
            if ((hot && q.get("isHot").getAsInt() != 1)
                    || (!type.isEmpty() && !type.equals("-1") && !type.equals(q.get("questionType").getAsString()))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("questionId", q.get("questionId"));
            item.add("questionName", q.get("questionName"));
            found.add(item);
        }
        return call.page(found, Integer.MAX_VALUE);
    }

    private Object question(Call call) throws ApiException {
        String id = call.require("questionId", "缺少问题");
        for (JsonElement element : call.store.list("helpQuestions")) {
            JsonObject q = element.getAsJsonObject();
            if (q.get("questionId").getAsString().equals(id)) {
                JsonObject detail = new JsonObject();
                detail.add("questionDesc", q.get("questionDesc"));
                return detail;
            }
        }
        throw new ApiException(1, "问题不存在");
    }

    /** answerTitle, answerDesc and resources (a JSON array of the uploaded files). */
    private Object create(Call call) throws ApiException {
        JsonObject user = call.user();
        String title = call.require("answerTitle", "请填写标题");
        String desc = call.require("answerDesc", "请填写详情描述");
        JsonArray resources;
        try {
            resources = JsonParser.parseString(call.param("resources")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(1, "请上传相关的图片或视频");
        }
        int videos = 0;
        for (JsonElement element : resources) {
            JsonObject resource = element.getAsJsonObject();
            if (!resource.has("resourceUrl") || resource.get("resourceUrl").getAsString().isEmpty()) {
                throw new ApiException(1, "请上传相关的图片或视频");
            }
            videos += resource.get("resourceType").getAsInt() == 1 ? 1 : 0;
        }
        if (resources.size() == 0) {
            throw new ApiException(1, "请上传相关的图片或视频");
        }
        if (resources.size() > MAX_PICTURES || (videos > 0 && resources.size() > 1)) {
            throw new ApiException(1, "最多上传4张图片或1个视频");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("answerId", String.valueOf(call.store.nextId()));
        answer.addProperty("phone", user.get("phone").getAsString());
        answer.addProperty("answerTitle", title);
        answer.addProperty("answerDesc", desc);
        answer.addProperty("createTime", System.currentTimeMillis());
        answer.addProperty("isAnswer", 0);
        answer.add("resources", resources);
        call.store.list("helpAnswers").add(answer);
        return null;
    }

    /** The user's questions, newest first: {list:[{answerId, answerTitle, answerDesc, createTime, isAnswer}]}. */
    private Object answers(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        JsonArray mine = new JsonArray();
        JsonArray all = call.store.list("helpAnswers");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject a = all.get(i).getAsJsonObject();
            if (!a.get("phone").getAsString().equals(phone)) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"answerId", "answerTitle", "answerDesc", "createTime", "isAnswer"}) {
                item.add(key, a.get(key));
            }
            mine.add(item);
        }
        return call.page(mine, Integer.MAX_VALUE);
    }

    /** One of the user's questions by answerId, with its answer and media. */
    private Object answer(Call call) throws ApiException {
        JsonObject detail = own(call).deepCopy();
        detail.remove("phone");
        for (JsonElement element : detail.getAsJsonArray("resources")) {
            JsonObject resource = element.getAsJsonObject();
            String url = resource.get("resourceUrl").getAsString();
            if (!url.contains("://")) {
                resource.addProperty("resourceUrl", filesUrl + url);
            }
        }
        return detail;
    }

    /** answerId, answerPhone: the phone the user may be called back on about an answer. */
    private Object update(Call call) throws ApiException {
        JsonObject answer = own(call);
        String phone = call.require("answerPhone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(1, "请输入正确的手机号");
        }
        answer.addProperty("answerPhone", phone);
        return null;
    }

    private static JsonObject own(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        String id = call.require("answerId", "缺少提问");
        for (JsonElement element : call.store.list("helpAnswers")) {
            JsonObject a = element.getAsJsonObject();
            if (a.get("answerId").getAsString().equals(id) && a.get("phone").getAsString().equals(phone)) {
                return a;
            }
        }
        throw new ApiException(1, "提问不存在");
    }
}
