package stubserver;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Endpoints of other areas that the wallet screens call on their way (the profile read before
 * binding a card, SMS codes, the bank card's province and city), kept here while those areas are
 * not in this tree. Each one stays with an area that registered it before this one (areas
 * register in name order); drop a route here once its own area is in the tree. They keep their
 * data as those areas do: the profile in the user's "profile" object, codes in "smsCodes" under
 * "phone:type".
 */
public class WalletBorrowedArea implements Area {

    private static final String[][] REGIONS = {
            {"440000", "广东省", "0"}, {"440300", "深圳市", "440000"}, {"440100", "广州市", "440000"}};

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        borrow(server, "personal/profile", call -> {
            JsonObject user = call.user();
            JsonObject profile = user.has("profile") ? user.getAsJsonObject("profile").deepCopy() : new JsonObject();
            profile.add("nickName", user.get("nickName"));
            return profile;
        });
        borrow(server, "public/h5/send/code", call -> {
            String phone = call.require("phone", "请输入手机号");
            String type = call.param("type").isEmpty() ? "0" : call.param("type");
            call.store.map("smsCodes").addProperty(phone + ":" + type, String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        borrow(server, "public/area/hf/list", call -> {
            JsonArray list = new JsonArray();
            for (String[] region : REGIONS) {
                if (region[2].equals(call.param("id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", region[0]);
                    item.addProperty("name", region[1]);
                    list.add(item);
                }
            }
            return list;
        });
    }

    private static void borrow(StubServer server, String path, Endpoint endpoint) {
        try {
            server.route(path, endpoint);
        } catch (IllegalStateException e) {
            // Its own area answers it already.
        }
    }
}
