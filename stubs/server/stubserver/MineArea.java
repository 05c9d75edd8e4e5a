package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The mine tab's account data: the points statement (the user's "integralTerms", newest first,
 * each {content, createTime, goodsPic, integral}, a negative integral being spent) and the VIP
 * level (the agent's shop lv, 0 once the user's "vipEndTime" has passed; the store's "vipUpDesc"
 * holds each level's upgrade condition). The update's APK is a file of stubs/server/files/,
 * served by files/NAME; the VIP gift list (mall/vip/goods/list) is the mall's.
 */
public class MineArea implements Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(StubServer server) {
        server.route("acct/integral/list", MineArea::points);
        server.route("acct/vip/info", MineArea::vip);
    }

    /** billType 1 the income (integral ≥ 0), 2 the spending, blank all; paged as {list, total}. */
    private static Object points(Call call) throws ApiException {
        String type = call.param("billType");
        JsonArray all = new JsonArray();
        for (JsonElement element : call.store.userList(call.user(), "integralTerms")) {
            boolean income = element.getAsJsonObject().get("integral").getAsInt() >= 0;
            if (type.isEmpty() || type.equals(income ? "1" : "2")) {
                all.add(element);
            }
        }
        return call.page(all, 10);
    }

    /** {lv, upDesc, vipEndTime} as VipInfo reads them. */
    private static Object vip(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject agent = user.has("agent") ? user.getAsJsonObject("agent") : new JsonObject();
        int lv = agent.has("shop") ? agent.getAsJsonObject("shop").get("lv").getAsInt() : 0;
        String end = user.has("vipEndTime") ? user.get("vipEndTime").getAsString() : "";
        if (!end.isEmpty() && LocalDateTime.parse(end, TIME).isBefore(LocalDateTime.now())) {
            lv = 0;
        }
        JsonObject vip = new JsonObject();
        vip.addProperty("lv", lv);
        JsonElement upDesc = call.store.map("vipUpDesc").get(String.valueOf(lv));
        vip.addProperty("upDesc", upDesc == null ? "" : upDesc.getAsString());
        vip.addProperty("vipEndTime", end);
        return vip;
    }
}
