package stubserver;

import static stubserver.Store.text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Mall check-out and after-sale: addresses and their area tree ("mallAreas"), orders made from
 * the cart (or one goods item), paying them by balance (the wallet's trade password and balance)
 * or by Alipay and WeChat Pay (which only answer what the payment app needs: no payment notice
 * reaches this server, so such orders stay unpaid), order list and detail, cancel, delete,
 * confirm receipt, evaluate, logistics, after-sale requests and invoices.
 * The user object keeps "balance" (money), "integral" (points, one point pays one yuan),
 * "tradePwd", and the lists "addresses", "orders", "afterSales" and "invoices". The cart is the
 * mall area's "cart" list ({id, goodsId, skuId, goodsNum}, the goods in its "mallGoods").
 * Order status: 0 unpaid, 10 paid (to ship), 20 shipped, 30 received, 40 cancelled.
 * After-sale status: 0 in review, 1 to refund, 2 refunded, 3 refused, 4 closed, 5 refunding.
 */
public class OrderArea implements Area {

    /** Minutes an unpaid order may wait for payment before it is closed. */
    static final int PAY_MINUTES = 30;
    /** tradeType of pay/v2/new for mall goods and for VIP goods (goodsType 6). */
    static final int TRADE_MALL = 3;
    static final int TRADE_VIP = 4;

    @Override
    public void register(StubServer server) {
        server.route("mall/public/h5/cart/area/list", call -> areas(call, call.param("pid")));
        server.route("mall/h5/cart/address/list", this::addressList);
        server.route("mall/h5/cart/address/edit", this::addressEdit);
        server.route("mall/h5/cart/address/delete", this::addressDelete);
        server.route("mall/h5/cart/order/create", this::createOrder);
        PayArea.payWith("3", OrderArea::pay);
        PayArea.payWith("4", OrderArea::pay);
        server.route("mall/h5/pay/resp/new", this::payResult);
        server.route("mall/order/list", this::orderList);
        server.route("mall/order/get", this::orderDetail);
        server.route("mall/order/cancel", this::cancel);
        server.route("mall/order/delete", this::delete);
        server.route("mall/order/confirmGotGoods", this::confirmReceipt);
        server.route("mall/order/evaluate", this::evaluate);
        server.route("mall/order/logistics", this::logistics);
        server.route("mall/aftersale/apply", this::afterSaleApply);
        server.route("mall/aftersale/list", call -> call.page(call.store.userList(call.user(), "afterSales"), 10));
        server.route("mall/aftersale/get", call -> afterSale(call, call.user()));
        server.route("mall/aftersale/cancel", this::afterSaleCancel);
        server.route("mall/order/invoice/create", this::invoiceCreate);
        server.route("mall/order/invoice/list", call -> call.page(call.store.userList(call.user(), "invoices"), 10));
        server.route("mall/order/invoice/get", this::invoiceDetail);
        server.route("merchant/app/integral/invoice/order/list", this::invoiceOrders);
    }

    // ---- areas and addresses

    /** The "mallAreas" under the parent id ("0" for provinces) as Addr JSON. */
    static Object areas(Call call, String pid) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("mallAreas")) {
            JsonObject area = element.getAsJsonObject();
            if (area.get("pid").getAsString().equals(pid.isEmpty() ? "0" : pid)) {
                list.add(area);
            }
        }
        return list;
    }

    private static JsonObject area(Call call, String id) throws ApiException {
        for (JsonElement element : call.store.list("mallAreas")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiException(1, "请选择所在地区");
    }

    /** MallAddress JSON, the default one first; isDefault=1 asks for the default only. */
    private Object addressList(Call call) throws ApiException {
        JsonArray list = new JsonArray();
        for (int isDefault = 1; isDefault >= ("1".equals(call.param("isDefault")) ? 1 : 0); isDefault--) {
            for (JsonElement element : call.store.userList(call.user(), "addresses")) {
                if (element.getAsJsonObject().get("isDefault").getAsInt() == isDefault) {
                    list.add(element);
                }
            }
        }
        return list;
    }

    /**
     * Adds (no id) or changes an address. Area names and the shipping fee come from the
     * "mallAreas" tree (the province's "fee"); the first address, or one sent with isDefault=1,
     * becomes the only default, and a default one stays so until another is made default.
     */
    private Object addressEdit(Call call) throws ApiException {
        JsonArray addresses = call.store.userList(call.user(), "addresses");
        JsonObject address = call.param("id").isEmpty() ? new JsonObject()
                : find(addresses, "id", call.param("id"), "地址不存在");
        String name = call.require("consigneeName", "请填写收货人姓名");
        String phone = call.require("consigneePhone", "请填写联系人电话");
        String detailed = call.require("detailedAddress", "请填写详细地址");
        JsonObject province = area(call, call.param("provinceId"));
        JsonObject city = area(call, call.param("cityId"));
        JsonObject county = call.param("areaId").isEmpty() ? null : area(call, call.param("areaId"));
        address.addProperty("consigneeName", name);
        address.addProperty("consigneePhone", phone);
        address.addProperty("detailedAddress", detailed);
        address.addProperty("provinceId", province.get("id").getAsString());
        address.addProperty("provinceName", province.get("name").getAsString());
        address.addProperty("cityId", city.get("id").getAsString());
        address.addProperty("cityName", city.get("name").getAsString());
        address.addProperty("areaId", county == null ? "" : county.get("id").getAsString());
        address.addProperty("areaName", county == null ? "" : county.get("name").getAsString());
        address.addProperty("fee", province.has("fee") ? province.get("fee").getAsDouble() : 0);
        boolean isDefault = "1".equals(call.param("isDefault")) || addresses.size() == 0
                || (address.has("isDefault") && address.get("isDefault").getAsInt() == 1);
        if (isDefault) {
            for (JsonElement other : addresses) {
                other.getAsJsonObject().addProperty("isDefault", 0);
            }
        }
        address.addProperty("isDefault", isDefault ? 1 : 0);
        if (!address.has("id")) {
            address.addProperty("id", String.valueOf(call.store.nextId()));
            addresses.add(address);
        }
        return null;
    }

    /** Removes an address; when it was the default, the first one left becomes the default. */
    private Object addressDelete(Call call) throws ApiException {
        JsonArray addresses = call.store.userList(call.user(), "addresses");
        JsonObject address = find(addresses, "id", call.require("id", "缺少地址"), "地址不存在");
        addresses.remove(address);
        if (address.get("isDefault").getAsInt() == 1 && addresses.size() > 0) {
            addresses.get(0).getAsJsonObject().addProperty("isDefault", 1);
        }
        return null;
    }

    // ---- orders

    /**
     * The goods of an order line: the mall's "mallGoods" entry with its spec ("sku" by skuId)
     * and its store ("mallStores" by storeId).
     */
    private static JsonObject goodsOf(Call call, JsonObject line) throws ApiException {
        JsonObject listed = find(call.store.list("mallGoods"), "id", text(line, "goodsId"), "商品不存在");
        if (listed.has("onSale") && !listed.get("onSale").getAsBoolean()) {
            throw new ApiException(1, text(listed, "goodsName") + "已下架");
        }
        JsonObject sku = find(listed.getAsJsonArray("sku"), "skuId", text(line, "skuId"), "商品规格已失效");
        JsonObject store = Store.find(call.store.list("mallStores"), "storeId", text(listed, "storeId"));
        JsonObject goods = merged(store == null ? new JsonObject() : store, merged(listed, sku));
        goods.add("goodsId", listed.get("id"));
        return goods;
    }

    /** A copy of the first object with the second's fields put over it. */
    private static JsonObject merged(JsonObject first, JsonObject second) {
        JsonObject all = first.deepCopy();
        for (Map.Entry<String, JsonElement> field : second.entrySet()) {
            all.add(field.getKey(), field.getValue());
        }
        return all;
    }

    /**
     * createData: MallSettle JSON {addressId, goodsList:[{cartId, goodsId, goodsNum, skuId}]}.
     * Lines with a cartId are taken (and removed) from the user's cart. Prices: activePrice for
     * goodsType 2, 3 and 4, else salePrice. Per store, the address's fee is added when the store
     * is not free-shipping (isBaoYou 1) and its goods total is below its baoYou. Answers
     * {orderAmount, refOrderNo, createTime}.
     */
    private Object createOrder(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject settle = JsonParser.parseString(call.require("createData", "缺少订单信息")).getAsJsonObject();
        JsonObject address = find(call.store.userList(user, "addresses"),
                "id", settle.has("addressId") ? settle.get("addressId").getAsString() : "", "请选择收货地址");
        JsonArray cart = call.store.userList(user, "cart");
        List<JsonObject> taken = new ArrayList<>();
        Map<String, BigDecimal> storeMoney = new LinkedHashMap<>();
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        JsonArray goodsList = new JsonArray();
        int goodsType = 1;
        for (JsonElement element : settle.getAsJsonArray("goodsList")) {
            JsonObject line = element.getAsJsonObject();
            String cartId = text(line, "cartId");
            if (!cartId.isEmpty()) {
                JsonObject cartLine = find(cart, "id", cartId, "购物车商品已失效");
                taken.add(cartLine);
                line = merged(cartLine, line);
            }
            JsonObject goods = goodsOf(call, line);
            int num = line.get("goodsNum").getAsInt();
            if (num <= 0) {
                throw new ApiException(1, "购买数量有误");
            }
            if (goods.has("stock") && num > goods.get("stock").getAsInt()) {
                throw new ApiException(1, text(goods, "goodsName") + "库存不足");
            }
            goodsType = (int) number(goods, "goodsType");
            BigDecimal price = BigDecimal.valueOf(number(goods, goodsType == 2 || goodsType == 3 || goodsType == 4
                    ? "activePrice" : "salePrice"));
            String storeId = text(goods, "storeId");
            storeMoney.merge(storeId, price.multiply(BigDecimal.valueOf(num)), BigDecimal::add);
            stores.put(storeId, goods);
            JsonObject orderGoods = new JsonObject();
            orderGoods.addProperty("orderGoodsId", String.valueOf(call.store.nextId()));
            orderGoods.addProperty("goodsId", text(goods, "goodsId"));
            orderGoods.addProperty("goodsName", text(goods, "goodsName"));
            orderGoods.addProperty("goodsPic", text(goods, "goodsPic"));
            orderGoods.addProperty("attrs", text(goods, "goodsAttrs"));
            orderGoods.addProperty("goodsPrice", price);
            orderGoods.addProperty("goodsNum", num);
            orderGoods.addProperty("canReturn", 0);
            goodsList.add(orderGoods);
        }
        if (goodsList.size() == 0) {
            throw new ApiException(1, "请选择商品");
        }
        BigDecimal goodsMoney = BigDecimal.ZERO;
        BigDecimal desCost = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> entry : storeMoney.entrySet()) {
            JsonObject store = stores.get(entry.getKey());
            goodsMoney = goodsMoney.add(entry.getValue());
            if (number(store, "isBaoYou") != 1
                    && entry.getValue().compareTo(BigDecimal.valueOf(number(store, "baoYou"))) < 0) {
                desCost = desCost.add(BigDecimal.valueOf(number(address, "fee")));
            }
        }
        String orderNo = "MO" + call.store.nextId();
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("refOrderNo", orderNo);
        order.addProperty("orderStatus", 0);
        order.addProperty("createTime", now);
        order.addProperty("tradeType", goodsType == 6 ? TRADE_VIP : TRADE_MALL);
        order.addProperty("goodsMoney", money(goodsMoney));
        order.addProperty("desCost", money(desCost));
        order.addProperty("offerMoney", 0);
        order.addProperty("orderMoney", money(goodsMoney.add(desCost)));
        order.addProperty("cash", 0);
        order.addProperty("integral", 0);
        order.addProperty("integralPayState", 0);
        order.addProperty("isEvaluate", 0);
        order.addProperty("aferSaleStatus", 0);
        order.addProperty("invoiceState", 0);
        order.addProperty("settlementStatus", 0);
        order.addProperty("storeName", text(stores.values().iterator().next(), "storeName"));
        JsonObject extra = new JsonObject();
        extra.addProperty("consigneeName", text(address, "consigneeName"));
        extra.addProperty("consigneePhone", text(address, "consigneePhone"));
        extra.addProperty("shippingAddress",
                text(address, "provinceName") + text(address, "cityName") + text(address, "areaName"));
        extra.addProperty("detailedAddress", text(address, "detailedAddress"));
        order.add("extra", extra);
        order.add("orderGoods", goodsList);
        call.store.userList(user, "orders").add(order);
        for (JsonObject line : taken) {
            cart.remove(line);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderAmount", money(goodsMoney.add(desCost)));
        answer.addProperty("refOrderNo", orderNo);
        answer.addProperty("createTime", now);
        return answer;
    }

    /**
     * Pays a mall order: orderNo, tradeType, paymentType (1 balance, 2 Alipay, 3 WeChat Pay, times
     * ten when points pay part; 0 points alone), amount (the order money less the points),
     * integral, signature = SignUtil.sign(orderNo|tradeType|paymentType|amount|secret) with the
     * config's sign secret, and tradePwd for balance and points. Balance (a movement of the
     * wallet's balance list, fromType 3 mall) and points are taken at once and the order moves to 10; Alipay answers the order string and WeChat Pay the
     * request's fields for the SDK, and the order stays unpaid.
     */
    static Object pay(Call call) throws ApiException {
        JsonObject user = call.user();
        String orderNo = call.require("orderNo", "缺少订单号");
        JsonObject order = order(call, user, orderNo);
        if (order.get("orderStatus").getAsInt() != 0) {
            throw new ApiException(1, "订单已支付或已关闭");
        }
        int paymentType = Integer.parseInt(call.require("paymentType", "请选择支付方式"));
        int integral = call.param("integral").isEmpty() ? 0 : Integer.parseInt(call.param("integral"));
        if (integral < 0 || integral > number(user, "integral")) {
            throw new ApiException(1, "积分不足");
        }
        BigDecimal amount = BigDecimal.valueOf(number(order, "orderMoney")).subtract(BigDecimal.valueOf(integral));
        String amountText = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        if (amount.signum() < 0 || !amountText.equals(call.param("amount"))) {
            throw new ApiException(1, "支付金额有误");
        }
        PayArea.checkSignature(call);
        int way = paymentType >= 10 ? paymentType / 10 : paymentType;
        Object provider = PayArea.providerOrder(call.store, String.valueOf(way), orderNo, amountText);
        if (provider != null) {
            return provider;
        } else if (way != 0 && way != 1 || way == 0 && amount.signum() > 0) {
            throw new ApiException(1, "不支持的支付方式");
        }
        WalletArea.spend(call.store, user, call.param("tradePwd"), money(amount), "商城消费", "余额支付", orderNo, "3");
        user.addProperty("integral", (int) number(user, "integral") - integral);
        order.addProperty("orderStatus", 10);
        order.addProperty("paymentType", paymentType);
        order.addProperty("cash", money(amount));
        order.addProperty("integral", integral);
        order.addProperty("integralPayState", integral > 0 ? 1 : 0);
        return null;
    }

    /** orderNo → {orderNo, orderStatus, integral} of the order as paid. */
    private Object payResult(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号"));
        JsonObject answer = new JsonObject();
        answer.addProperty("orderNo", text(order, "orderNo"));
        answer.addProperty("orderStatus", order.get("orderStatus").getAsInt());
        answer.addProperty("integral", order.get("integral").getAsInt());
        return answer;
    }

    /** The user's orders, newest first, of the orderStatus when sent; a page as {list, total}. */
    private Object orderList(Call call) throws ApiException {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : call.store.userList(call.user(), "orders")) {
            JsonObject order = closeIfLate(element.getAsJsonObject());
            String status = call.param("orderStatus");
            if (status.isEmpty() || status.equals(order.get("orderStatus").getAsString())) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray list = new JsonArray();
        orders.forEach(list::add);
        return call.page(list, 10);
    }

    /** MallOrderDetail JSON; remainingTime is the seconds left to pay an unpaid order. */
    private Object orderDetail(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号")).deepCopy();
        long left = order.get("createTime").getAsLong() + PAY_MINUTES * 60000L - System.currentTimeMillis();
        order.addProperty("remainingTime", order.get("orderStatus").getAsInt() == 0 ? Math.max(0, left / 1000) : 0);
        return order;
    }

    private Object cancel(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号"));
        if (order.get("orderStatus").getAsInt() != 0) {
            throw new ApiException(1, "只有待支付的订单可以取消");
        }
        order.addProperty("orderStatus", 40);
        return null;
    }

    private Object delete(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject order = order(call, user, call.require("orderNo", "缺少订单号"));
        int status = order.get("orderStatus").getAsInt();
        if (status != 30 && status != 40) {
            throw new ApiException(1, "只有已完成或已取消的订单可以删除");
        }
        call.store.userList(user, "orders").remove(order);
        return null;
    }

    private Object confirmReceipt(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号"));
        if (order.get("orderStatus").getAsInt() != 20) {
            throw new ApiException(1, "订单未发货");
        }
        order.addProperty("orderStatus", 30);
        return null;
    }

    /** jsonData: [{goodsId, score (1 good, 2 fair, 3 bad), content}] for a received order. */
    private Object evaluate(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号"));
        if (order.get("orderStatus").getAsInt() != 30 || order.get("isEvaluate").getAsInt() == 1) {
            throw new ApiException(1, "该订单不能评价");
        }
        JsonArray comments = JsonParser.parseString(call.require("jsonData", "请填写评价")).getAsJsonArray();
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            JsonObject goods = find(order.getAsJsonArray("orderGoods"), "goodsId", text(comment, "goodsId"),
                    "商品不在订单中");
            goods.addProperty("score", Integer.parseInt(text(comment, "score")));
            goods.addProperty("commentContent", text(comment, "content"));
        }
        order.addProperty("isEvaluate", 1);
        return null;
    }

    /** MallOrderTransport JSON: the order's "logistics" once shipped, else a message. */
    private Object logistics(Call call) throws ApiException {
        JsonObject order = order(call, call.user(), call.require("orderNo", "缺少订单号"));
        if (order.has("logistics")) {
            return order.get("logistics");
        }
        JsonObject none = new JsonObject();
        none.addProperty("message", "暂无物流信息");
        none.add("data", new JsonArray());
        return none;
    }

    // ---- after-sale

    /**
     * orderNo, reason, gids (orderGoodsIds joined by ","): for a paid, unsettled order with no
     * after-sale going; the refund is the chosen goods' price times number less the order's
     * offerMoney, paid back the way the order was paid.
     */
    private Object afterSaleApply(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject order = order(call, user, call.require("orderNo", "缺少订单号"));
        String reason = call.require("reason", "请输入退款说明");
        int status = order.get("orderStatus").getAsInt();
        if (status < 10 || status > 30 || order.get("aferSaleStatus").getAsInt() != 0
                || order.get("settlementStatus").getAsInt() == 1) {
            throw new ApiException(1, "该订单不能申请售后");
        }
        JsonArray goods = new JsonArray();
        BigDecimal back = BigDecimal.ZERO;
        for (String gid : Arrays.asList(call.require("gids", "请选择商品").split(","))) {
            JsonObject item = find(order.getAsJsonArray("orderGoods"), "orderGoodsId", gid, "商品不在订单中");
            if (item.get("canReturn").getAsInt() != 0) {
                throw new ApiException(1, "商品已申请售后");
            }
            goods.add(item);
            BigDecimal price = BigDecimal.valueOf(number(item, "goodsPrice"));
            back = back.add(price.multiply(BigDecimal.valueOf(number(item, "goodsNum"))));
        }
        for (JsonElement item : goods) {
            item.getAsJsonObject().addProperty("canReturn", 1);
        }
        order.addProperty("aferSaleStatus", 1);
        JsonObject afterSale = new JsonObject();
        afterSale.addProperty("afterSaleNo", "AS" + call.store.nextId());
        afterSale.addProperty("orderNo", text(order, "orderNo"));
        afterSale.addProperty("status", 0);
        afterSale.addProperty("reason", reason);
        afterSale.addProperty("applyTime", WalletArea.now());
        afterSale.addProperty("orderMoney", number(order, "orderMoney"));
        afterSale.addProperty("backMoney", money(back.subtract(BigDecimal.valueOf(number(order, "offerMoney")))));
        afterSale.addProperty("backWay", (int) number(order, "paymentType"));
        afterSale.add("goods", goods.deepCopy());
        JsonArray afterSales = call.store.userList(user, "afterSales");
        JsonArray newest = new JsonArray();
        newest.add(afterSale);
        newest.addAll(afterSales);
        user.add("afterSales", newest);
        return null;
    }

    private static JsonObject afterSale(Call call, JsonObject user) throws ApiException {
        String afterSaleNo = call.require("afterSaleNo", "缺少售后编号");
        return find(call.store.userList(user, "afterSales"), "afterSaleNo", afterSaleNo, "售后不存在");
    }

    /** A request still in review is closed (status 4); its goods may be asked for again. */
    private Object afterSaleCancel(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject afterSale = afterSale(call, user);
        if (afterSale.get("status").getAsInt() != 0) {
            throw new ApiException(1, "售后已处理，不能取消");
        }
        afterSale.addProperty("status", 4);
        afterSale.addProperty("remark", "用户取消申请");
        JsonObject order = order(call, user, text(afterSale, "orderNo"));
        order.addProperty("aferSaleStatus", 0);
        for (JsonElement item : afterSale.getAsJsonArray("goods")) {
            find(order.getAsJsonArray("orderGoods"), "orderGoodsId", text(item.getAsJsonObject(), "orderGoodsId"), "")
                    .addProperty("canReturn", 0);
        }
        return null;
    }

    // ---- invoices

    /**
     * nos (orderNos joined by ","): received orders with no after-sale and no invoice yet;
     * invoiceType 1 (special, with tallageNo) or 0, invoiceStyle 0 (electronic, to an email) or 1
     * (paper, to a name and address). The invoice is for the cash paid.
     */
    private Object invoiceCreate(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", String.valueOf(call.store.nextId()));
        invoice.addProperty("invoiceTitle", call.require("invoiceTitle", "请输入发票抬头"));
        invoice.addProperty("consigneePhone", call.require("consigneePhone", "请输入正确的手机号"));
        if ("1".equals(call.param("invoiceType"))) {
            invoice.addProperty("tallageNo", call.require("tallageNo", "请输入纳税人识别号"));
            for (String key : new String[] {"bankName", "bankNo", "companyAddress", "companyPhone"}) {
                invoice.addProperty(key, call.param(key));
            }
        }
        boolean electronic = !"1".equals(call.param("invoiceStyle"));
        invoice.addProperty("invoiceStyle", electronic ? 0 : 1);
        if (electronic) {
            invoice.addProperty("consigneeEmail", call.require("consigneeEmail", "请输入正确的邮箱"));
        } else {
            invoice.addProperty("consigneeName", call.require("consigneeName", "请输入收件人"));
            invoice.addProperty("consigneeAddress", call.require("consigneeAddress", "请输入详细地址"));
        }
        invoice.addProperty("createTime", WalletArea.now());
        List<JsonObject> orders = new ArrayList<>();
        JsonArray goods = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (String no : call.require("nos", "请选择订单").split(",")) {
            JsonObject order = order(call, user, no);
            if (order.get("orderStatus").getAsInt() != 30 || order.get("aferSaleStatus").getAsInt() != 0
                    || order.get("invoiceState").getAsInt() != 0) {
                throw new ApiException(1, "订单" + no + "不能开发票");
            }
            orders.add(order);
            total = total.add(BigDecimal.valueOf(number(order, "cash")));
            for (JsonElement element : order.getAsJsonArray("orderGoods")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject good = new JsonObject();
                good.addProperty("goodsName", text(item, "goodsName"));
                good.addProperty("goodsPic", text(item, "goodsPic"));
                good.addProperty("goodsPrice", number(item, "goodsPrice"));
                good.addProperty("createTime", WalletArea.format(new Date(order.get("createTime").getAsLong())));
                goods.add(good);
            }
        }
        for (JsonObject order : orders) {
            order.addProperty("invoiceState", 1);
            order.addProperty("invoiceId", text(invoice, "id"));
        }
        invoice.addProperty("invoiceMoney", money(total));
        invoice.addProperty("goodsNum", goods.size());
        invoice.add("goodsList", goods);
        JsonArray newest = new JsonArray();
        newest.add(invoice);
        newest.addAll(call.store.userList(user, "invoices"));
        user.add("invoices", newest);
        return null;
    }

    private Object invoiceDetail(Call call) throws ApiException {
        String id = call.require("id", "缺少发票");
        return find(call.store.userList(call.user(), "invoices"), "id", id, "发票不存在");
    }

    /** InvoiceOrder JSON of the orders an invoice may still be asked for, as {list, total}. */
    private Object invoiceOrders(Call call) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.userList(call.user(), "orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("orderStatus").getAsInt() == 30 && order.get("aferSaleStatus").getAsInt() == 0
                    && order.get("invoiceState").getAsInt() == 0) {
                JsonObject first = order.getAsJsonArray("orderGoods").get(0).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", text(order, "orderNo"));
                item.addProperty("orderMoney", number(order, "cash"));
                item.addProperty("goodsName", text(first, "goodsName"));
                item.addProperty("goodsImg", text(first, "goodsPic"));
                item.addProperty("createTime", WalletArea.format(new Date(order.get("createTime").getAsLong())));
                list.add(item);
            }
        }
        return call.page(list, 10);
    }

    // ---- helpers

    /** The user's order by orderNo (or refOrderNo), an unpaid one closed once its time is up. */
    static JsonObject order(Call call, JsonObject user, String orderNo) throws ApiException {
        for (JsonElement element : call.store.userList(user, "orders")) {
            JsonObject order = element.getAsJsonObject();
            if (orderNo.equals(text(order, "orderNo")) || orderNo.equals(text(order, "refOrderNo"))) {
                return closeIfLate(order);
            }
        }
        throw new ApiException(1, "订单不存在");
    }

    private static JsonObject closeIfLate(JsonObject order) {
        if (order.get("orderStatus").getAsInt() == 0
                && System.currentTimeMillis() - order.get("createTime").getAsLong() > PAY_MINUTES * 60000L) {
            order.addProperty("orderStatus", 40);
        }
        return order;
    }

    static JsonObject find(JsonArray list, String key, String value, String missing) throws ApiException {
        JsonObject found = Store.find(list, key, value);
        if (found == null) {
            throw new ApiException(1, missing);
        }
        return found;
    }

    static double number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static double money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
