package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home tab and what it opens: notice bars, the message centre (unread counts, lists, marking
 * read), news with visit and share counts, would-be partners, the shop team and unclaimed profit.
 */
public class HomeArea implements Area {

    /** The message types of the message centre; 4 is the system notice, sent to everyone. */
    private static final int[] MESSAGE_TYPES = {1, 2, 3, 4};

    @Override
    public void register(StubServer server) {
        server.route("public/home/notice/list", call -> call.store.list("homeNotices"));
        server.route("public/personal/message/not/read/list", this::unread);
        server.route("public/personal/message/list", this::messages);
        server.route("public/personal/message/read", this::read);
        server.route("public/h5/advert/list", this::informations);
        server.route("public/h5/advert/share/visit/count", this::visitCount);
        server.route("business/intention/partner/list", this::partners);
        server.route("business/shop/invite/list", this::team);
        server.route("profit/waitReceive/list", this::waitReceive);
    }

    /** The user's messages of the type, system notices (no phone) included, newest first. */
    private static JsonArray messagesOf(Call call, JsonObject user, int type) {
        String phone = user.get("phone").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement element : call.store.list("messages")) {
            JsonObject message = element.getAsJsonObject();
            boolean mine = !message.has("phone") || phone.equals(message.get("phone").getAsString());
            if (mine && message.get("messageType").getAsInt() == type) {
                out.add(message);
            }
        }
        JsonArray sorted = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            sorted.add(out.get(i));
        }
        return sorted;
    }

    /**
     * Per type: the unread count and the newest message. MessageActivity reads that message's
     * createTime as milliseconds, so it is sent so here.
     */
    private Object unread(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonArray out = new JsonArray();
        for (int type : MESSAGE_TYPES) {
            JsonArray list = messagesOf(call, user, type);
            int num = 0;
            for (JsonElement element : list) {
                JsonObject message = element.getAsJsonObject();
                if (message.has("read") && !message.get("read").getAsBoolean()) {
                    num++;
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("messageType", type);
            entry.addProperty("num", num);
            if (list.size() > 0) {
                JsonObject last = list.get(0).getAsJsonObject().deepCopy();
                last.addProperty("createTime", String.valueOf(millis(last.get("createTime").getAsString())));
                entry.add("lastData", last);
            }
            out.add(entry);
        }
        return out;
    }

    private Object messages(Call call) throws ApiException {
        JsonObject user = call.user();
        int type = Integer.parseInt(call.require("messageType", "缺少消息类型"));
        return call.page(messagesOf(call, user, type), 50);
    }

    /**
     * Marks the user's messages of messageType read, or all of them when it is not sent. System
     * notices have no read state.
     */
    private Object read(Call call) throws ApiException {
        JsonObject user = call.user();
        for (int type : MESSAGE_TYPES) {
            if (call.param("messageType").isEmpty() || call.param("messageType").equals(String.valueOf(type))) {
                for (JsonElement element : messagesOf(call, user, type)) {
                    if (element.getAsJsonObject().has("phone")) {
                        element.getAsJsonObject().addProperty("read", true);
                    }
                }
            }
        }
        return null;
    }

    /** The news of one tab ("type" = the tab's key), each with the server's current time. */
    private Object informations(Call call) throws ApiException {
        String type = call.require("type", "缺少资讯类型");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("informations")) {
            JsonObject information = element.getAsJsonObject();
            if (type.equals(information.get("type").getAsString())) {
                JsonObject copy = information.deepCopy();
                copy.addProperty("currentTime", now);
                list.add(copy);
            }
        }
        return call.page(list, 50);
    }

    /** type 1 counts a visit, 2 a share. */
    private Object visitCount(Call call) throws ApiException {
        String id = call.require("id", "缺少资讯id");
        String field = "2".equals(call.param("type")) ? "shareTimes" : "browseTimes";
        for (JsonElement element : call.store.list("informations")) {
            JsonObject information = element.getAsJsonObject();
            if (id.equals(information.get("id").getAsString())) {
                information.addProperty(field, information.get(field).getAsInt() + 1);
                return null;
            }
        }
        throw new ApiException(1, "资讯不存在");
    }

    private Object partners(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("intentionPartners")) {
            JsonObject partner = element.getAsJsonObject();
            if (phone.equals(partner.get("phone").getAsString())
                    && call.param("type").equals(partner.get("type").getAsString())) {
                list.add(partner);
            }
        }
        return call.page(list, 50);
    }

    /**
     * The members the user invited, of level "lv" when sent. TeamListActivity shows createTime as
     * it comes and reads proxy_level; MallInviteListActivity reads this path too (with "type"),
     * as MallInvite: createTime in milliseconds, proxyLevel.
     */
    private Object team(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        boolean asMallInvite = !call.param("type").isEmpty();
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("shopTeam")) {
            JsonObject member = element.getAsJsonObject();
            String level = member.get("proxy_level").getAsString();
            if (phone.equals(member.get("inviter").getAsString())
                    && (call.param("lv").isEmpty() || call.param("lv").equals(level))) {
                JsonObject copy = member.deepCopy();
                copy.addProperty("proxyLevel", member.get("proxy_level").getAsInt());
                if (asMallInvite) {
                    copy.addProperty("createTime", millis(member.get("createTime").getAsString()));
                }
                list.add(copy);
            }
        }
        return call.page(list, 50);
    }

    /**
     * Rewards waiting for the user: createTime in milliseconds, lastTime the seconds left of
     * validHours; state 0 while time is left, 1 once expired.
     */
    private Object waitReceive(Call call) throws ApiException {
        String phone = call.user().get("phone").getAsString();
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("waitReceiveProfits")) {
            JsonObject seed = element.getAsJsonObject();
            if (!phone.equals(seed.get("phone").getAsString())) {
                continue;
            }
            long age = seed.get("hoursAgo").getAsLong() * 3600;
            long left = Math.max(0, seed.get("validHours").getAsLong() * 3600 - age);
            JsonObject profit = new JsonObject();
            profit.addProperty("nickName", seed.get("nickName").getAsString());
            profit.addProperty("rewardMoney", seed.get("rewardMoney").getAsDouble());
            profit.addProperty("createTime", now - age * 1000);
            profit.addProperty("lastTime", left);
            profit.addProperty("state", left > 0 ? 0 : 1);
            list.add(profit);
        }
        return call.page(list, 50);
    }

    private static long millis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("not a date-time: " + dateTime, e);
        }
    }
}
