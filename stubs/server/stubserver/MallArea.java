package stubserver;

import static stubserver.Store.find;
import static stubserver.Store.phone;
import static stubserver.Store.text;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The mall: categories, goods and their detail, search, activity lists, VIP goods, comments,
 * bargains and each user's cart.
 *
 * Data (data-mall.json): "mallGoods" (each with its "sku" list, a category, a store, and
 * "onSale": false when taken off the shelf; "goodsPic" names its picture in stubs/server/files,
 * answered as a url of this server), "mallCategories", "mallStores", "mallBanners",
 * "mallComments" {goodsId, nickName, photo, content, createTime}, "mallBargains" {bargainId,
 * goodsId, phone, createTime, alreadyBargainMoney, helpers}. A user's cart is the user's "cart"
 * list of {id, goodsId, skuId, goodsNum}, the list AccountArea's mall/cart/number counts.
 */
public class MallArea implements Area {

    /** How long a bargain runs, in seconds. */
    static final long BARGAIN_SECONDS = 24 * 3600;
    /** Share of a goods' bargain money that the user's own first cut takes. */
    static final double SELF_CUT_SHARE = 0.3;

    @Override
    public void register(StubServer server) {
        for (JsonElement goods : server.store().list("mallGoods")) {
            JsonObject one = goods.getAsJsonObject();
            if (one.has("goodsPic")) {
                one.addProperty("goodsPic", server.baseUrl() + "/files/" + Store.text(one, "goodsPic"));
            }
        }
        server.route("mall/public/category/list", call -> call.store.list("mallCategories"));
        server.route("mall/public/category/goods/list", this::categoryGoods);
        server.route("mall/public/h5/home/search", this::search);
        server.route("mall/public/home", this::home);
        server.route("mall/public/home/active/goods/list", this::activeGoods);
        server.route("mall/vip/goods/list", this::vipGoods);
        server.route("h5/lvInfo", this::levelInfo);
        server.route("mall/home/user/novice", call -> isNovice(call.user()));
        server.route("mall/public/h5/home/good/detail", this::goodsDetail);
        server.route("mall/public/h5/home/good/detail/desc", this::goodsDesc);
        server.route("mall/public/h5/home/good/evaluation", this::comments);
        server.route("mall/public/h5/bargain/goods/list", this::bargainGoods);
        server.route("mall/bargain/cutting/list", this::myBargains);
        server.route("mall/h5/bargain/self/cut", this::selfCut);
        server.route("mall/h5/bargain/good/detail", this::bargainDetail);
        server.route("mall/h5/bargain/help/cut/list", this::bargainHelpers);
        server.route("mall/cart/add", this::cartAdd);
        server.route("mall/cart/list", this::cartList);
        server.route("mall/cart/edit", this::cartEdit);
        server.route("mall/cart/delete", this::cartDelete);
        server.route("mall/cart/invalid/list", this::invalidList);
        server.route("mall/cart/invalid/delete", this::invalidDelete);
    }

    // ---- goods lists ----

    /** Goods of a child category (level 1) or of all children of a group (level 0). */
    private Object categoryGoods(Call call) throws ApiException {
        String categoryId = call.require("categoryId", "缺少分类");
        Set<String> ids = new HashSet<>();
        ids.add(categoryId);
        if ("0".equals(call.param("level"))) {
            for (JsonElement group : call.store.list("mallCategories")) {
                if (categoryId.equals(text(group.getAsJsonObject(), "id"))) {
                    for (JsonElement sub : group.getAsJsonObject().getAsJsonArray("childCategory")) {
                        ids.add(text(sub.getAsJsonObject(), "id"));
                    }
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : onSale(call.store)) {
            if (ids.contains(text(goods, "categoryId"))) {
                found.add(goods);
            }
        }
        return page(call, found, call.store.userByToken(call.token));
    }

    /**
     * Goods whose name or description holds the keyword; salesVolume=1 sorts by sales, price=1
     * by price upwards and price=2 downwards.
     */
    private Object search(Call call) {
        String keyword = call.param("keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : onSale(call.store)) {
            if (text(goods, "goodsName").contains(keyword) || text(goods, "goodsDesc").contains(keyword)) {
                found.add(goods);
            }
        }
        if ("1".equals(call.param("salesVolume"))) {
            found.sort(Comparator.comparingInt((JsonObject g) -> g.get("salesVolume").getAsInt()).reversed());
        } else if ("1".equals(call.param("price"))) {
            found.sort(Comparator.comparingDouble(MallArea::listPrice));
        } else if ("2".equals(call.param("price"))) {
            found.sort(Comparator.comparingDouble(MallArea::listPrice).reversed());
        }
        return page(call, found, call.store.userByToken(call.token));
    }

    /** Banners, the rush-buy goods (type 3) with the seconds left today, and the best sellers. */
    private Object home(Call call) {
        JsonObject user = call.store.userByToken(call.token);
        JsonObject home = new JsonObject();
        home.add("bannerList", call.store.list("mallBanners"));
        ZoneId zone = ZoneId.systemDefault();
        long endOfDay = LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toEpochSecond();
        home.addProperty("time", endOfDay - System.currentTimeMillis() / 1000);
        JsonArray rushBuy = new JsonArray();
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject goods : onSale(call.store)) {
            int type = goods.get("goodsType").getAsInt();
            if (type == 3) {
                rushBuy.add(listItem(call.store, goods, user));
            } else if (type == 1) {
                hot.add(goods);
            }
        }
        hot.sort(Comparator.comparingInt((JsonObject g) -> g.get("salesVolume").getAsInt()).reversed());
        JsonArray hotSells = new JsonArray();
        for (JsonObject goods : hot) {
            hotSells.add(listItem(call.store, goods, user));
        }
        home.add("rushBuyList", rushBuy);
        home.add("hotSells", hotSells);
        return home;
    }

    /** Activity goods of the asked type: 2 special price, 3 rush buy, 4 novice. */
    private Object activeGoods(Call call) {
        return page(call, ofType(call.store, call.param("type")), call.store.userByToken(call.token));
    }

    /** The member gift packs (type 6). */
    private Object vipGoods(Call call) throws ApiException {
        return page(call, ofType(call.store, "6"), call.user());
    }

    /** The user's levels: shop (mall), daikuan and zhongduan partner levels. */
    private Object levelInfo(Call call) throws ApiException {
        JsonObject agent = call.user().has("agent") ? call.user().getAsJsonObject("agent") : new JsonObject();
        JsonObject level = new JsonObject();
        level.addProperty("shop", intOf(agent, "shop", "lv"));
        level.addProperty("daikuan", intOf(agent, "daikuan", "proxyLevel"));
        level.addProperty("zhongduan", intOf(agent, "zhongduan", "proxyLevel"));
        return level;
    }

    /** A mall newbie has no mall order yet (the user's "orders" list, kept by the order area). */
    private static boolean isNovice(JsonObject user) {
        return !user.has("orders") || user.getAsJsonArray("orders").size() == 0;
    }

    // ---- goods detail and comments ----

    private Object goodsDetail(Call call) throws ApiException {
        JsonObject goods = goodsOnSale(call.store, call.require("id", "缺少商品"));
        JsonObject user = call.store.userByToken(call.token);
        JsonObject detail = listItem(call.store, goods, user);
        for (String key : new String[] {"address", "salesVolume", "minPurchased", "maxPurchased"}) {
            detail.add(key, goods.get(key));
        }
        JsonObject store = store(call.store, text(goods, "storeId"));
        detail.add("storeName", store.get("storeName"));
        detail.add("isBaoYou", store.get("isBaoYou"));
        detail.add("baoYou", store.get("baoYou"));
        detail.add("resource", goods.has("resource") ? goods.get("resource") : new JsonArray());
        detail.add("attribute", attributes(goods, null));
        List<JsonObject> comments = commentsOf(call.store, text(goods, "id"));
        if (!comments.isEmpty()) {
            JsonObject latest = comments.get(0).deepCopy();
            latest.addProperty("total", comments.size());
            detail.add("evaluation", latest);
        }
        return detail;
    }

    private Object goodsDesc(Call call) throws ApiException {
        JsonObject goods = goodsOnSale(call.store, call.require("id", "缺少商品"));
        JsonObject desc = new JsonObject();
        desc.add("detailDesc", goods.get("detailDesc"));
        return desc;
    }

    /** A goods' comments, newest first. */
    private Object comments(Call call) throws ApiException {
        List<JsonObject> comments = commentsOf(call.store, call.require("id", "缺少商品"));
        return call.page(comments, 10);
    }

    private static List<JsonObject> commentsOf(Store store, String goodsId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("mallComments")) {
            if (goodsId.equals(text(element.getAsJsonObject(), "goodsId"))) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        return found;
    }

    // ---- bargains ----

    /** Bargain goods (type 7), with the user's running bargain on each, if any. */
    private Object bargainGoods(Call call) {
        return page(call, ofType(call.store, "7"), call.store.userByToken(call.token));
    }

    /** The user's running bargains. */
    private Object myBargains(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("mallBargains")) {
            JsonObject bargain = element.getAsJsonObject();
            if (phone(user).equals(text(bargain, "phone")) && remaining(bargain) > 0) {
                JsonObject goods = goods(call.store, text(bargain, "goodsId"));
                JsonObject item = new JsonObject();
                item.add("bargainId", bargain.get("bargainId"));
                item.add("goodsId", goods.get("id"));
                item.add("goodsName", goods.get("goodsName"));
                item.add("goodsPic", goodsPic(goods));
                double already = bargain.get("alreadyBargainMoney").getAsDouble();
                item.addProperty("bargainMoney", goods.get("bargainMoney").getAsDouble());
                item.addProperty("alreadyBargainMoney", already);
                item.addProperty("buyPrice", WalletArea.round(sku(goods, null).get("salePrice").getAsDouble() - already));
                item.addProperty("remainingTime", remaining(bargain));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Starts the user's bargain on a goods with the user's own first cut; answers {bargainId,
     * bargainMoney (this cut)}. One running bargain per user and goods.
     */
    private Object selfCut(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject goods = goodsOnSale(call.store, call.require("goodsId", "缺少商品"));
        if (goods.get("goodsType").getAsInt() != 7) {
            throw new ApiException(1, "该商品不参与砍价");
        }
        if (runningBargain(call.store, user, text(goods, "id")) != null) {
            throw new ApiException(1, "您已发起该商品的砍价");
        }
        double cut = WalletArea.round(goods.get("bargainMoney").getAsDouble() * SELF_CUT_SHARE);
        JsonObject helper = new JsonObject();
        helper.addProperty("nickName", text(user, "nickName"));
        helper.addProperty("photo", "");
        helper.addProperty("bargainMoney", cut);
        helper.addProperty("bargainContent", "自己砍了一刀");
        JsonArray helpers = new JsonArray();
        helpers.add(helper);
        JsonObject bargain = new JsonObject();
        bargain.addProperty("bargainId", String.valueOf(call.store.nextId()));
        bargain.add("goodsId", goods.get("id"));
        bargain.addProperty("phone", phone(user));
        bargain.addProperty("createTime", System.currentTimeMillis());
        bargain.addProperty("alreadyBargainMoney", cut);
        bargain.add("helpers", helpers);
        call.store.list("mallBargains").add(bargain);
        JsonObject answer = new JsonObject();
        answer.add("bargainId", bargain.get("bargainId"));
        answer.addProperty("bargainMoney", cut);
        return answer;
    }

    private Object bargainDetail(Call call) throws ApiException {
        JsonObject bargain = bargain(call.store, call.require("bargainId", "缺少砍价"));
        JsonObject goods = goods(call.store, text(bargain, "goodsId"));
        double max = goods.get("bargainMoney").getAsDouble();
        double already = bargain.get("alreadyBargainMoney").getAsDouble();
        JsonObject detail = new JsonObject();
        detail.add("goodsId", goods.get("id"));
        detail.add("goodsName", goods.get("goodsName"));
        detail.add("goodsPic", goodsPic(goods));
        detail.add("salePrice", sku(goods, null).get("salePrice"));
        detail.addProperty("bargainMoney", max);
        detail.addProperty("alreadyBargainMoney", already);
        detail.addProperty("surplus", WalletArea.round(max - already));
        detail.addProperty("alreadyBargainNum", bargain.getAsJsonArray("helpers").size());
        detail.addProperty("remainingTime", remaining(bargain));
        return detail;
    }

    private Object bargainHelpers(Call call) throws ApiException {
        JsonObject bargain = bargain(call.store, call.require("bargainId", "缺少砍价"));
        List<JsonElement> helpers = new ArrayList<>();
        bargain.getAsJsonArray("helpers").forEach(helpers::add);
        return call.page(helpers, 10);
    }

    private static JsonObject bargain(Store store, String bargainId) throws ApiException {
        JsonObject bargain = find(store.list("mallBargains"), "bargainId", bargainId);
        if (bargain == null) {
            throw new ApiException(1, "砍价不存在");
        }
        return bargain;
    }

    private static JsonObject runningBargain(Store store, JsonObject user, String goodsId) {
        if (user == null) {
            return null;
        }
        for (JsonElement element : store.list("mallBargains")) {
            JsonObject bargain = element.getAsJsonObject();
            if (goodsId.equals(text(bargain, "goodsId")) && phone(user).equals(text(bargain, "phone"))
                    && remaining(bargain) > 0) {
                return bargain;
            }
        }
        return null;
    }

    private static long remaining(JsonObject bargain) {
        long end = bargain.get("createTime").getAsLong() / 1000 + BARGAIN_SECONDS;
        return Math.max(0, end - System.currentTimeMillis() / 1000);
    }

    // ---- cart ----

    /** goodId, skuId, num: adds to the same goods and spec when already in the cart. */
    private Object cartAdd(Call call) throws ApiException {
        JsonArray cart = cartOf(call);
        JsonObject goods = goodsOnSale(call.store, call.require("goodId", "缺少商品"));
        JsonObject sku = sku(goods, call.require("skuId", "请选择规格"));
        int num = number(call.param("num"));
        JsonObject item = null;
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            if (text(goods, "id").equals(text(line, "goodsId")) && text(sku, "skuId").equals(text(line, "skuId"))) {
                item = line;
            }
        }
        int total = num + (item == null ? 0 : item.get("goodsNum").getAsInt());
        checkStock(sku, total);
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", String.valueOf(call.store.nextId()));
            item.add("goodsId", goods.get("id"));
            item.add("skuId", sku.get("skuId"));
            cart.add(item);
        }
        item.addProperty("goodsNum", total);
        return null;
    }

    /** The cart's goods on sale, grouped by store as MallCart. */
    private Object cartList(Call call) throws ApiException {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonElement element : cartOf(call)) {
            JsonObject line = element.getAsJsonObject();
            JsonObject goods = goods(call.store, text(line, "goodsId"));
            if (!isValid(goods, line)) {
                continue;
            }
            String storeId = text(goods, "storeId");
            JsonObject group = stores.get(storeId);
            if (group == null) {
                group = store(call.store, storeId).deepCopy();
                group.add("goodsList", new JsonArray());
                stores.put(storeId, group);
            }
            group.getAsJsonArray("goodsList").add(cartGoods(goods, line));
        }
        JsonArray list = new JsonArray();
        stores.values().forEach(list::add);
        return list;
    }

    /** id (cart line), skuId, goodsNum: the line's new spec and quantity. */
    private Object cartEdit(Call call) throws ApiException {
        JsonObject line = cartLine(cartOf(call), call.require("id", "缺少购物车商品"));
        JsonObject goods = goodsOnSale(call.store, text(line, "goodsId"));
        JsonObject sku = sku(goods, call.require("skuId", "请选择规格"));
        int num = number(call.param("goodsNum"));
        if (num < Math.max(1, goods.get("minPurchased").getAsInt())) {
            throw new ApiException(1, "最少购买" + Math.max(1, goods.get("minPurchased").getAsInt()) + "件");
        }
        checkStock(sku, num);
        line.add("skuId", sku.get("skuId"));
        line.addProperty("goodsNum", num);
        return null;
    }

    /** ids: comma-separated cart lines to remove. */
    private Object cartDelete(Call call) throws ApiException {
        removeLines(cartOf(call), call.require("ids", "请选择商品"));
        return null;
    }

    /** Cart lines whose goods left the shelf or whose spec is gone, as MallCartInvalidGoods. */
    private Object invalidList(Call call) throws ApiException {
        JsonArray list = new JsonArray();
        for (JsonElement element : cartOf(call)) {
            JsonObject line = element.getAsJsonObject();
            JsonObject goods = goods(call.store, text(line, "goodsId"));
            if (isValid(goods, line)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", line.get("id"));
            item.addProperty("goodsName", goods == null ? "" : text(goods, "goodsName"));
            item.add("goodsPic", goods == null ? null : goodsPic(goods));
            JsonObject sku = goods == null ? null : findSku(goods, text(line, "skuId"));
            item.addProperty("goodsAttr", sku == null ? "" : text(sku, "goodsAttrs"));
            if (sku != null) {
                item.add("salePrice", sku.get("salePrice"));
            }
            list.add(item);
        }
        return list;
    }

    private Object invalidDelete(Call call) throws ApiException {
        removeLines(cartOf(call), call.require("ids", "请选择商品"));
        return null;
    }

    /**
     * The user's cart; lines seeded without an id or spec get one (the goods' first spec), so
     * every line can be edited and deleted.
     */
    private static JsonArray cartOf(Call call) throws ApiException {
        JsonArray cart = call.store.userList(call.user(), "cart");
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            if (!line.has("id")) {
                line.addProperty("id", String.valueOf(call.store.nextId()));
            }
            JsonObject goods = goods(call.store, text(line, "goodsId"));
            if (!line.has("skuId") && goods != null) {
                line.add("skuId", sku(goods, null).get("skuId"));
            }
        }
        return cart;
    }

    private static JsonObject cartLine(JsonArray cart, String id) throws ApiException {
        JsonObject line = find(cart, "id", id);
        if (line == null) {
            throw new ApiException(1, "购物车中没有该商品");
        }
        return line;
    }

    private static void removeLines(JsonArray cart, String ids) throws ApiException {
        for (String id : ids.split(",")) {
            cart.remove(cartLine(cart, id.trim()));
        }
    }

    private static boolean isValid(JsonObject goods, JsonObject line) {
        return goods != null && !offShelf(goods) && findSku(goods, text(line, "skuId")) != null;
    }

    private static JsonObject cartGoods(JsonObject goods, JsonObject line) {
        JsonObject sku = findSku(goods, text(line, "skuId"));
        JsonObject item = new JsonObject();
        item.add("id", line.get("id"));
        item.add("goodsId", goods.get("id"));
        item.add("skuId", sku.get("skuId"));
        item.add("goodsNum", line.get("goodsNum"));
        for (String key : new String[] {"goodsName", "goodsDesc", "goodsType", "minPurchased", "maxPurchased"}) {
            item.add(key, goods.get(key));
        }
        item.add("goodsPic", goodsPic(goods));
        for (String key : new String[] {"goodsAttrs", "salePrice", "memberPrice", "activePrice", "stock"}) {
            item.add(key, sku.get(key));
        }
        item.add("attribute", attributes(goods, text(sku, "skuId")));
        return item;
    }

    private static void checkStock(JsonObject sku, int num) throws ApiException {
        if (num > sku.get("stock").getAsInt()) {
            throw new ApiException(1, "库存不足");
        }
    }

    private static int number(String value) throws ApiException {
        try {
            int num = Integer.parseInt(value.trim());
            if (num >= 1) {
                return num;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiException(1, "数量不正确");
    }

    // ---- goods data ----

    private static List<JsonObject> onSale(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.list("mallGoods")) {
            if (!offShelf(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** Taken off the shelf ("onSale": false). */
    private static boolean offShelf(JsonObject goods) {
        return goods.has("onSale") && !goods.get("onSale").getAsBoolean();
    }

    private static List<JsonObject> ofType(Store store, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject goods : onSale(store)) {
            if (type.equals(goods.get("goodsType").getAsString())) {
                list.add(goods);
            }
        }
        return list;
    }

    private static JsonObject goods(Store store, String id) {
        return find(store.list("mallGoods"), "id", id);
    }

    private static JsonObject goodsOnSale(Store store, String id) throws ApiException {
        JsonObject goods = goods(store, id);
        if (goods == null) {
            throw new ApiException(1, "商品不存在");
        }
        if (offShelf(goods)) {
            throw new ApiException(1, "商品已下架");
        }
        return goods;
    }

    private static JsonObject store(Store store, String storeId) {
        JsonObject found = find(store.list("mallStores"), "storeId", storeId);
        if (found != null) {
            return found;
        }
        JsonObject none = new JsonObject();
        none.addProperty("storeId", storeId);
        none.addProperty("storeName", "");
        none.addProperty("isBaoYou", 0);
        none.addProperty("baoYou", 0);
        return none;
    }

    private static JsonObject findSku(JsonObject goods, String skuId) {
        return find(goods.getAsJsonArray("sku"), "skuId", skuId);
    }

    /** The goods' spec of that id (its first spec for null); code 1 when it has none such. */
    private static JsonObject sku(JsonObject goods, String skuId) throws ApiException {
        JsonObject sku = skuId == null ? goods.getAsJsonArray("sku").get(0).getAsJsonObject() : findSku(goods, skuId);
        if (sku == null) {
            throw new ApiException(1, "规格不存在");
        }
        return sku;
    }

    /**
     * The goods' specs as MallGoodsAttr, the given one (or the first) marked default; "attr" is
     * the spec names as Base64 JSON [{"name":..}], as the spec screen reads it.
     */
    private static JsonArray attributes(JsonObject goods, String defaultSkuId) {
        JsonArray names = new JsonArray();
        for (JsonElement name : goods.getAsJsonArray("attrNames")) {
            JsonObject entry = new JsonObject();
            entry.add("name", name);
            names.add(entry);
        }
        String attr = Base64.getEncoder().encodeToString(names.toString().getBytes(StandardCharsets.UTF_8));
        JsonArray list = new JsonArray();
        JsonArray skus = goods.getAsJsonArray("sku");
        for (int i = 0; i < skus.size(); i++) {
            JsonObject item = skus.get(i).getAsJsonObject().deepCopy();
            boolean isDefault = defaultSkuId == null ? i == 0 : defaultSkuId.equals(text(item, "skuId"));
            item.addProperty("isDefault", isDefault ? 1 : 0);
            item.addProperty("attr", attr);
            list.add(item);
        }
        return list;
    }

    /** A goods as MallGoods: the prices of its first spec, and the user's running bargain. */
    private static JsonObject listItem(Store store, JsonObject goods, JsonObject user) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "goodsName", "goodsDesc", "goodsType", "partnerCommission",
                "internCommission", "intergalBackRate"}) {
            item.add(key, goods.get(key));
        }
        item.add("goodsPic", goodsPic(goods));
        item.add("pic", goodsPic(goods));
        JsonObject sku = goods.getAsJsonArray("sku").get(0).getAsJsonObject();
        for (String key : new String[] {"salePrice", "memberPrice", "originalPrice", "activePrice"}) {
            item.add(key, sku.get(key));
        }
        if (goods.has("bargainMoney")) {
            item.add("bargainMoney", goods.get("bargainMoney"));
            JsonObject bargain = runningBargain(store, user, text(goods, "id"));
            if (bargain != null) {
                item.add("bargainId", bargain.get("bargainId"));
                item.add("alreadyBargainMoney", bargain.get("alreadyBargainMoney"));
            }
        }
        return item;
    }

    private static JsonElement goodsPic(JsonObject goods) {
        return goods.has("goodsPic") ? goods.get("goodsPic") : new JsonPrimitive("");
    }

    private static double listPrice(JsonObject goods) {
        JsonObject sku = goods.getAsJsonArray("sku").get(0).getAsJsonObject();
        int type = goods.get("goodsType").getAsInt();
        return (type == 2 || type == 3 || type == 4 ? sku.get("activePrice") : sku.get("salePrice")).getAsDouble();
    }

    // ---- paging and small helpers ----

    private static Object page(Call call, List<JsonObject> goods, JsonObject user) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject one : goods) {
            items.add(listItem(call.store, one, user));
        }
        return call.page(items, 10);
    }

    private static int intOf(JsonObject agent, String part, String key) {
        if (!agent.has(part) || !agent.getAsJsonObject(part).has(key)) {
            return 0;
        }
        return agent.getAsJsonObject(part).get(key).getAsInt();
    }
}
