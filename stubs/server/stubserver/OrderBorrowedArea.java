package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Endpoints that the order screens call on their way but that other areas own (the account and
 * trade password of the wallet, the pay methods of the cashier, the area pickers' lists), kept
 * here while those areas are not in this tree. Each one stays with an area that registered it
 * before this one (areas register in name order); drop a route here once its own area is in the
 * tree.
 */
public class OrderBorrowedArea implements Area {

    @Override
    public void register(StubServer server) {
        borrow(server, "mall/h5/cart/pay/method", call -> {
            call.user();
            JsonArray modes = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                JsonObject mode = new JsonObject();
                mode.addProperty("payType", type);
                modes.add(mode);
            }
            return modes;
        });
        borrow(server, "public/area/hf/list", call -> OrderArea.areas(call, call.param("id")));
    }

    private static void borrow(StubServer server, String path, Endpoint endpoint) {
        try {
            server.route(path, endpoint);
        } catch (IllegalStateException e) {
            // Its own area answers it already.
        }
    }
}
