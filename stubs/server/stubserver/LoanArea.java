package stubserver;

import static stubserver.Store.find;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The card-loan supermarket: products by class, applications that become orders of the loan
 * partner whose agentNo they carry (state 1, 待批核), the partner's orders by state (-1 失效,
 * 0 已结算, 1 待批核, 2 未通过, 3 待首刷, 4 已批核待结算) and their totals, the partners the user
 * invited (users whose loanInviter is the user's phone) and the team's order counts. Lists page
 * with pageNum and pageSize and answer {list,total}; times are "yyyy-MM-dd HH:mm:ss" except an
 * invite's createTime (milliseconds).
 */
public class LoanArea implements Area {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");

    @Override
    public void register(StubServer server) {
        server.route("business/loan/product/classify", this::classify);
        server.route("public/h5/business/loan/product/list", this::products);
        server.route("public/h5/business/loan/product", this::product);
        server.route("public/h5/business/loan/product/apply", this::apply);
        server.route("business/loan/order/total", this::total);
        server.route("business/loan/order/list", this::orders);
        server.route("business/loan/order", this::order);
        server.route("business/loan/invite/list", this::invites);
        server.route("business/loan/team", this::team);
        server.route("business/loan/team/member/trade", this::members);
    }

    /** The classes that have products (0 credit cards, 1 small loans, 2 large loans), as numbers. */
    private Object classify(Call call) {
        TreeSet<Integer> classes = new TreeSet<>();
        for (JsonElement element : call.store.list("loanProducts")) {
            classes.add(element.getAsJsonObject().get("classifyId").getAsInt());
        }
        JsonArray list = new JsonArray();
        for (Integer id : classes) {
            list.add(id);
        }
        return list;
    }

    private Object products(Call call) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : call.store.list("loanProducts")) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("classifyId").getAsString().equals(call.param("classifyId"))) {
                items.add(product);
            }
        }
        return call.page(items, 10);
    }

    private Object product(Call call) throws ApiException {
        JsonObject product = find(call.store.list("loanProducts"), "productId", call.require("id", "缺少产品"));
        if (product == null) {
            throw new ApiException(1, "产品不存在");
        }
        return product;
    }

    /** The loan partner with the agentNo, or null. */
    private static JsonObject partner(Store store, String agentNo) {
        for (JsonElement element : store.list("users")) {
            JsonObject agent = element.getAsJsonObject().getAsJsonObject("agent");
            if (agent != null && agent.has("daikuan") && agent.get("daikuanState").getAsInt() == 0
                    && agentNo.equals(agent.getAsJsonObject("daikuan").get("agentNo").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An applicant's application for a product: realName, userPhone, userCard, productId and
     * productCode; agentNo and phone name the partner who shared it, whose order it becomes.
     */
    private Object apply(Call call) throws ApiException {
        JsonObject product = find(call.store.list("loanProducts"), "productId", call.require("productId", "缺少产品"));
        if (product == null || !product.get("productCode").getAsString().equals(call.param("productCode"))) {
            throw new ApiException(1, "产品不存在");
        }
        String realName = call.require("realName", "请输入姓名");
        if (!PHONE.matcher(call.param("userPhone")).matches()) {
            throw new ApiException(1, "手机号错误");
        }
        if (!ID_CARD.matcher(call.param("userCard")).matches()) {
            throw new ApiException(1, "请输入正确格式身份证");
        }
        String agentPhone = "";
        // The partner's commission: level 3 (合伙人) earns lv2Proportions, level 4 (实习生) proportions.
        JsonElement proportions = product.get("proportions");
        if (!call.param("agentNo").isEmpty()) {
            JsonObject partner = partner(call.store, call.param("agentNo"));
            if (partner == null || !partner.get("phone").getAsString().equals(call.param("phone"))) {
                throw new ApiException(1, "推广人不存在");
            }
            agentPhone = partner.get("phone").getAsString();
            if (partner.getAsJsonObject("agent").getAsJsonObject("daikuan").get("proxyLevel").getAsInt() == 3) {
                proportions = product.get("lv2Proportions");
            }
        }
        long id = call.store.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(id));
        order.addProperty("orderNo", "DK" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id);
        order.addProperty("agentPhone", agentPhone);
        for (String key : new String[]{"productId", "productName", "productCode", "proportionsType"}) {
            order.add(key, product.get(key));
        }
        order.add("proportions", proportions);
        order.addProperty("realName", realName);
        order.addProperty("userPhone", call.param("userPhone"));
        order.addProperty("userCard", call.param("userCard"));
        order.addProperty("state", 1);
        order.addProperty("createTime", WalletArea.now());
        order.addProperty("updateTime", WalletArea.now());
        call.store.list("loanOrders").add(order);
        product.addProperty("applyCount", product.get("applyCount").getAsInt() + 1);
        return null;
    }

    /** The user's orders, newest first. */
    private static List<JsonObject> ordersOf(Store store, String phone) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : store.list("loanOrders")) {
            if (phone.equals(element.getAsJsonObject().get("agentPhone").getAsString())) {
                items.add(0, element.getAsJsonObject());
            }
        }
        items.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return items;
    }

    /** Counts of the user's orders: uncheck (1 and 3), checked (4), settle (0), checkFail (2). */
    private Object total(Call call) throws ApiException {
        int[] counts = new int[4];
        for (JsonObject order : ordersOf(call.store, call.user().get("phone").getAsString())) {
            int state = order.get("state").getAsInt();
            int at = state == 1 || state == 3 ? 0 : state == 4 ? 1 : state == 0 ? 2 : state == 2 ? 3 : -1;
            if (at >= 0) {
                counts[at]++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uncheck", counts[0]);
        answer.addProperty("checked", counts[1]);
        answer.addProperty("settle", counts[2]);
        answer.addProperty("checkFail", counts[3]);
        return answer;
    }

    /** "state" a comma list of states; without it every order but the invalid (-1) ones. */
    private Object orders(Call call) throws ApiException {
        List<String> states = Arrays.asList(call.param("state").split(","));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : ordersOf(call.store, call.user().get("phone").getAsString())) {
            String state = order.get("state").getAsString();
            if (call.param("state").isEmpty() ? !"-1".equals(state) : states.contains(state)) {
                items.add(order);
            }
        }
        return call.page(items, 10);
    }

    private Object order(Call call) throws ApiException {
        String phone = Store.phone(call.user());
        JsonObject order = find(call.store.list("loanOrders"), "orderId", call.require("id", "缺少订单"));
        JsonObject agent = order == null ? null : find(call.store.list("users"), "phone", order.get("agentPhone").getAsString());
        // The partner's own order, or that of a partner they invited (their management allowance).
        if (agent == null || !(phone.equals(Store.phone(agent)) || phone.equals(Store.text(agent, "loanInviter")))) {
            throw new ApiException(1, "订单不存在");
        }
        JsonObject detail = order.deepCopy();
        JsonObject daikuan = agent.getAsJsonObject("agent").getAsJsonObject("daikuan");
        detail.add("nickName", daikuan.get("nickName"));
        detail.add("proxyLevel", daikuan.get("proxyLevel"));
        return detail;
    }

    /** The users the user invited as loan partners, newest first. */
    private static List<JsonObject> team(Store store, String phone) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("loanInviter") && phone.equals(user.get("loanInviter").getAsString())) {
                members.add(user);
            }
        }
        members.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return members;
    }

    /** {nickName, proxyLevel} of the user as a loan agent. */
    private static JsonObject nameAndLevel(JsonObject user) {
        JsonObject daikuan = user.getAsJsonObject("agent").getAsJsonObject("daikuan");
        JsonObject item = new JsonObject();
        item.add("nickName", daikuan.get("nickName"));
        item.add("proxyLevel", daikuan.get("proxyLevel"));
        return item;
    }

    private Object invites(Call call) throws ApiException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject member : team(call.store, call.user().get("phone").getAsString())) {
            JsonObject item = nameAndLevel(member);
            item.add("createTime", member.get("createTime"));
            items.add(item);
        }
        return call.page(items, 10);
    }

    /** The valid orders of the phone made within startDate..endDate (when given). */
    private static int orderCount(Call call, String phone) {
        int count = 0;
        for (JsonObject order : ordersOf(call.store, phone)) {
            String time = order.get("createTime").getAsString();
            if (order.get("state").getAsInt() != -1
                    && (call.param("startDate").isEmpty() || time.compareTo(call.param("startDate")) >= 0)
                    && (call.param("endDate").isEmpty() || time.compareTo(call.param("endDate")) <= 0)) {
                count++;
            }
        }
        return count;
    }

    /** The user's team: its members by level (3 partner, 4 probation) and the orders of all. */
    private Object team(Call call) throws ApiException {
        JsonObject user = call.user();
        String phone = user.get("phone").getAsString();
        List<JsonObject> members = team(call.store, phone);
        int orders = orderCount(call, phone);
        int partners = 0;
        for (JsonObject member : members) {
            orders += orderCount(call, member.get("phone").getAsString());
            partners += member.getAsJsonObject("agent").getAsJsonObject("daikuan").get("proxyLevel").getAsInt() == 3 ? 1 : 0;
        }
        JsonObject answer = nameAndLevel(user);
        answer.addProperty("orderCount", orders);
        answer.addProperty("teamCount", members.size());
        answer.addProperty("partnerCount", partners);
        answer.addProperty("probationCount", members.size() - partners);
        return answer;
    }

    private Object members(Call call) throws ApiException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject member : team(call.store, call.user().get("phone").getAsString())) {
            JsonObject item = nameAndLevel(member);
            item.addProperty("orderCount", String.valueOf(orderCount(call, member.get("phone").getAsString())));
            items.add(item);
        }
        return call.page(items, 10);
    }
}
