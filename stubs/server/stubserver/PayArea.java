package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import crypto.SignUtil;

/**
 * The cashier: the pay methods and the balance it offers, and public/h5/order/pay/v2/new, which
 * checks the order, amount and signature and answers what the payment app needs. Nothing is paid
 * here: the payment provider tells the server afterwards (paid(), which a test calls where a real
 * provider would call back), and only then does the area that made the order fulfil it (onPaid).
 * Areas that pay their own trade types (payWith) check the signature and answer the payment app
 * with the helpers here.
 */
public class PayArea implements Area {

    /** tradeType → what paying an order of that type does. */
    private static final Map<String, BiConsumer<Store, JsonObject>> FULFIL = new HashMap<>();
    /** tradeType → the area that pays its own orders (the cashier path is one for all). */
    private static final Map<String, Endpoint> PAYERS = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("public/pay/method", call -> call.store.list("payMethods"));
        server.route("public/h5/order/pay/v2/new", this::pay);
        // the cashier of the mall (tradeType 3, 4) and of the terminal orders (5, 6)
        server.route("mall/h5/cart/pay/balance", call -> WalletArea.balance(call.user()));
        server.route("mall/h5/cart/pay/method", call -> payModes());
    }

    /** MallPayMode: balance (1), Alipay (2), WeChat (3). */
    private static JsonArray payModes() {
        JsonArray modes = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            JsonObject mode = new JsonObject();
            mode.addProperty("payType", type);
            modes.add(mode);
        }
        return modes;
    }

    /** Hands the cashier's payments of the trade type to another area (called from register). */
    static void payWith(String tradeType, Endpoint payer) {
        PAYERS.put(tradeType, payer);
    }

    /** Sets what a paid order of the trade type does (areas call this from register). */
    static void onPaid(String tradeType, BiConsumer<Store, JsonObject> fulfil) {
        FULFIL.put(tradeType, fulfil);
    }

    /** A new unpaid order of the user in the store's "payOrders". */
    static JsonObject newOrder(Store store, JsonObject user, String tradeType, double amount) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "PO" + store.nextId());
        order.add("phone", user.get("phone"));
        order.addProperty("tradeType", tradeType);
        order.addProperty("amount", amount);
        order.addProperty("paid", false);
        store.list("payOrders").add(order);
        return order;
    }

    /** The order of that number, or null. */
    public static JsonObject order(Store store, String orderNo) {
        for (JsonElement element : store.list("payOrders")) {
            if (element.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The provider's word that the order was paid: marks it paid and fulfils it, once. */
    public static void paid(Store store, String orderNo) {
        synchronized (store) {
            JsonObject order = order(store, orderNo);
            if (order == null || order.get("paid").getAsBoolean()) {
                return;
            }
            order.addProperty("paid", true);
            FULFIL.get(order.get("tradeType").getAsString()).accept(store, order);
        }
    }

    /**
     * orderNo, tradeType, paymentType (2 Alipay, 3 WeChat Pay), amount and signature, the lowercase
     * MD5 of orderNo|tradeType|paymentType|amount|secret. Answers Alipay's order string or WeChat
     * Pay's request fields.
     */
    private Object pay(Call call) throws ApiException {
        Endpoint payer = PAYERS.get(call.param("tradeType"));
        if (payer != null) {
            return payer.handle(call);
        }
        JsonObject user = call.user();
        JsonObject order = order(call.store, call.require("orderNo", "订单不存在"));
        if (order == null || !order.get("phone").equals(user.get("phone"))) {
            throw new ApiException(1, "订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            throw new ApiException(1, "订单已支付");
        }
        checkSignature(call);
        double amount = amount(call);
        if (!call.param("tradeType").equals(order.get("tradeType").getAsString())
                || amount != order.get("amount").getAsDouble()) {
            throw new ApiException(1, "订单信息不符");
        }
        order.addProperty("paymentType", call.param("paymentType"));
        Object answer = providerOrder(call.store, call.param("paymentType"), order.get("orderNo").getAsString(), call.param("amount"));
        if (answer == null) {
            throw new ApiException(1, "不支持的支付方式");
        }
        return answer;
    }

    private static String secret(Store store) {
        return store.map("config").get("com.polystone.validate.sign.secret").getAsString();
    }

    /**
     * Refuses a request whose signature is not the lowercase MD5 of
     * orderNo|tradeType|paymentType|amount|secret (its own parameters and the config's secret).
     */
    /** The amount the payment request sends; -1 when it is no number. */
    static double amount(Call call) {
        try {
            return Double.parseDouble(call.param("amount"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static void checkSignature(Call call) throws ApiException {
        String signed = call.param("orderNo") + "|" + call.param("tradeType") + "|" + call.param("paymentType")
                + "|" + call.param("amount") + "|" + secret(call.store);
        if (!SignUtil.sign(signed, "utf-8").equals(call.param("signature"))) {
            throw new ApiException(1, "签名错误");
        }
    }

    /**
     * What the payment app needs to pay the order: Alipay's order string (way 2) or WeChat Pay's
     * request fields (way 3); null for any other way.
     */
    static Object providerOrder(Store store, String way, String orderNo, String amount) {
        if ("2".equals(way)) {
            return "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + orderNo;
        }
        if (!"3".equals(way)) {
            return null;
        }
        JsonObject request = new JsonObject();
        request.addProperty("appid", "YOUR_WECHAT_APP_ID");
        request.addProperty("partnerid", "stub");
        request.addProperty("prepayid", "wx" + orderNo);
        request.addProperty("package", "Sign=WXPay");
        request.addProperty("noncestr", orderNo);
        request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.addProperty("sign", SignUtil.sign(orderNo + "|" + secret(store), "utf-8"));
        return request;
    }
}
