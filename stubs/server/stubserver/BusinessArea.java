package stubserver;

import static stubserver.Store.find;
import static stubserver.Store.phone;
import static stubserver.Store.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The agent's business: terminals (sdbTerminals, sposTerminals, scodeTerminals), terminal
 * orders (sdbOrders, sposOrders), the agent tree (sdbAgents: parent = inviter's phone),
 * no-card merchants and their trades. Records carry "owner" = the agent's phone; counts and
 * team figures are computed from them. Paying an order by balance takes it from the wallet's
 * balance (WalletArea.spend, which checks the trade password), accepts the order and hands out
 * its terminals.
 */
public class BusinessArea implements Area {

    /** Order number prefix per pay tradeType: 5 terminal (sdb), 6 Flash-POS (spos). */
    static final int TRADE_SDB = 5;
    static final int TRADE_SPOS = 6;

    @Override
    public void register(StubServer server) {
        // counts of the business home
        server.route("business/agent/sdb/terminal/total", call -> mine(call, "sdbTerminals", t -> true).size());
        server.route("business/agent/spos/terminal/total", this::sposTotal);
        server.route("business/agent/noncard/merchant/total", call -> mine(call, "noncardMerchants", m -> true).size());
        server.route("business/agent/scode/merchant/total", call -> mine(call, "scodeTerminals", m -> true).size());
        // terminals: list, claim counts, buy, transfer
        server.route("profit/agent/active/detail/list", this::terminalList);
        server.route("business/promote/activite/num", this::activateNum);
        server.route("business/agent/create/order", call -> createOrder(call, "sdbOrders", "sdb.apply.detail", TRADE_SDB));
        server.route("business/agent/order/list", call -> orderList(call, "sdbOrders"));
        server.route("business/agent/terminal/give/member", this::giveMembers);
        server.route("business/agent/terminal/give/list", this::giveList);
        server.route("business/agent/terminal/transfer", this::transfer);
        // team and invites
        server.route("business/agent/invite/list", this::inviteList);
        server.route("business/v2/agent/team", this::team);
        server.route("business/agent/v2/team/member/trade", call -> teamMembers(call, a -> true));
        server.route("business/agent/invite/lv2/list", call -> teamMembers(call, a -> a.get("proxyLevel").getAsInt() == 2));
        server.route("business/agent/upgrade/desc", call -> call.store.map("config").get("sdb.upgrade.desc"));
        // Flash-POS
        server.route("spos/create/order", call -> createOrder(call, "sposOrders", "spos.detail.config", TRADE_SPOS));
        server.route("spos/order/list", call -> orderList(call, "sposOrders"));
        server.route("spos/terminal/list", this::sposList);
        // no-card merchants
        server.route("noncard/merchant/list", this::merchantList);
        server.route("noncard/merchant/get", this::merchantGet);
        server.route("profit/noncard/merchant/trade/list", call -> call.page(merchantTrades(call), 20));
        server.route("profit/noncard/merchant/trade/total", this::merchantTradeTotal);
        server.route("noncard/email/use", this::emailUse);
        server.route("noncard/add/user", this::addNoncardUser);
        // super code
        server.route("scode/code", this::scodeCreate);
        server.route("scode/code/get", this::scodeGet);
        server.route("scode/terminal/list", this::scodeList);
        // paying the orders: PayArea's pay/v2/new hands this area its own trade types
        PayArea.payWith(String.valueOf(TRADE_SDB), BusinessArea::pay);
        PayArea.payWith(String.valueOf(TRADE_SPOS), BusinessArea::pay);
    }

    /** The user's records of a top-level list that pass the test. */
    private static List<JsonObject> mine(Call call, String list, Predicate<JsonObject> test) throws ApiException {
        return owned(call.store, phone(call.user()), list, test);
    }

    private static List<JsonObject> owned(Store store, String phone, String list, Predicate<JsonObject> test) {
        List<JsonObject> out = store.owned(list, phone);
        out.removeIf(test.negate());
        return out;
    }

    private static int intParam(Call call, String name, int absent) {
        try {
            return call.param(name).isEmpty() ? absent : Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    /** A param filter: true when the param is not sent or equals the item's field. */
    private static boolean matches(Call call, String param, JsonObject item, String key) {
        return call.param(param).isEmpty() || call.param(param).equals(text(item, key));
    }

    private static boolean active(JsonObject terminal) {
        return terminal.get("activationState").getAsInt() == 1;
    }

    private Object sposTotal(Call call) throws ApiException {
        List<JsonObject> terminals = mine(call, "sposTerminals", t -> true);
        JsonObject total = new JsonObject();
        total.addProperty("total", terminals.size());
        total.addProperty("activate", terminals.stream().filter(BusinessArea::active).count());
        return total;
    }

    /** TerminalInfo pages; activationState and terminalNo (part of the number) filter. */
    private Object terminalList(Call call) throws ApiException {
        return call.page(mine(call, "sdbTerminals", t -> matches(call, "activationState", t, "activationState")
                && text(t, "terminalNo").contains(call.param("terminalNo"))), 20);
    }

    private Object activateNum(Call call) throws ApiException {
        List<JsonObject> terminals = mine(call, "sdbTerminals", t -> true);
        long activated = terminals.stream().filter(BusinessArea::active).count();
        JsonObject num = new JsonObject();
        num.addProperty("activiteCount", activated);
        num.addProperty("unActiviteCount", terminals.size() - activated);
        num.addProperty("hasApply", mine(call, "sdbOrders", o -> o.get("state").getAsInt() == 1).isEmpty() ? 0 : 1);
        return num;
    }

    /**
     * num (1 to the config's applyLimitNum) terminals to the address at the config's price; the
     * order waits for payment: {orderNo, orderAmount, createTime}.
     */
    private Object createOrder(Call call, String list, String configKey, int tradeType) throws ApiException {
        JsonObject user = call.user();
        JsonObject product = call.store.map("config").getAsJsonObject(configKey);
        int num = intParam(call, "num", 0);
        if (num < 1 || num > product.get("applyLimitNum").getAsInt()) {
            throw new ApiException(1, "限购" + product.get("applyLimitNum").getAsInt() + "台");
        }
        String address = call.require("address", "请完善收货地址");
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", (tradeType == TRADE_SDB ? "SDB" : "SPOS") + call.store.nextId());
        order.addProperty("owner", phone(user));
        order.addProperty("applyNum", num);
        order.addProperty("applyAmount", product.get("price").getAsDouble() * num);
        order.addProperty("orderAmount", product.get("price").getAsDouble() * num);
        order.addProperty("address", address);
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("payType", 0);
        order.addProperty("state", 0);
        order.addProperty("paid", false);
        call.store.list(list).add(order);
        return order;
    }

    /** The user's paid orders, newest first (the home screen reads the first as the latest). */
    private Object orderList(Call call, String list) throws ApiException {
        List<JsonObject> orders = mine(call, list, o -> o.get("paid").getAsBoolean());
        orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return call.page(orders, 20);
    }

    // ---- the agent tree ----

    private static JsonObject agentOf(Store store, String phone) {
        return find(store.list("sdbAgents"), "phone", phone);
    }

    /** Agents below the phone, depth first; direct ones when all is false. */
    private static List<JsonObject> below(Store store, String phone, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : store.list("sdbAgents")) {
            JsonObject agent = element.getAsJsonObject();
            if (phone.equals(text(agent, "parent"))) {
                out.add(agent);
                if (all) {
                    out.addAll(below(store, text(agent, "phone"), true));
                }
            }
        }
        return out;
    }

    /** Agents of the team (all levels) who really applied. */
    private static List<JsonObject> team(Call call, boolean all) throws ApiException {
        List<JsonObject> team = below(call.store, phone(call.user()), all);
        team.removeIf(a -> a.get("fictitious").getAsInt() == 1);
        return team;
    }

    /** TransferTerminalAgent: the team, name filtering by nick name, terminal counts computed. */
    private Object giveMembers(Call call) throws ApiException {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject agent : team(call, true)) {
            if (!text(agent, "nickName").contains(call.param("name"))) {
                continue;
            }
            List<JsonObject> terminals = owned(call.store, text(agent, "phone"), "sdbTerminals", t -> true);
            JsonObject member = new JsonObject();
            for (String key : Arrays.asList("agentNo", "enterpriseId", "nickName", "phone", "canGiveTerminal")) {
                member.add(key, agent.get(key));
            }
            member.addProperty("teminalNum", terminals.size());
            member.addProperty("activationNum", terminals.stream().filter(t -> !active(t)).count());
            members.add(member);
        }
        return call.page(members, 20);
    }

    /** The user's terminals that can be given away: not active; terminalNo filters. */
    private Object giveList(Call call) throws ApiException {
        return call.page(mine(call, "sdbTerminals", t -> !active(t)
                && text(t, "terminalNo").contains(call.param("terminalNo"))), 20);
    }

    /**
     * Gives terminalNos (comma-separated) to the team member agentNo: the member must accept
     * terminals, their number stays within the member's "com.agent.distribute.<enterpriseId>"
     * maxCount, and each must be the user's and not active. All or nothing.
     */
    private Object transfer(Call call) throws ApiException {
        String agentNo = call.require("agentNo", "请选择划拨对象");
        JsonObject target = null;
        for (JsonObject agent : team(call, true)) {
            if (agentNo.equals(text(agent, "agentNo"))) {
                target = agent;
            }
        }
        if (target == null || target.get("canGiveTerminal").getAsInt() != 1) {
            throw new ApiException(1, "该代理商不可划拨");
        }
        Set<String> numbers = new HashSet<>(Arrays.asList(call.require("terminalNos", "请选择终端").split(",")));
        JsonObject limit = call.store.map("config").getAsJsonObject("com.agent.distribute." + text(target, "enterpriseId"));
        int maxCount = limit == null ? 0 : limit.get("maxCount").getAsInt();
        if (numbers.size() > maxCount) {
            throw new ApiException(1, "最多划拨" + maxCount + "台");
        }
        List<JsonObject> terminals = mine(call, "sdbTerminals", t -> numbers.contains(text(t, "terminalNo")));
        for (JsonObject terminal : terminals) {
            if (active(terminal)) {
                throw new ApiException(1, "终端" + text(terminal, "terminalNo") + "已激活，不可划拨");
            }
        }
        if (terminals.size() != numbers.size()) {
            throw new ApiException(1, "终端不属于您，不可划拨");
        }
        for (JsonObject terminal : terminals) {
            terminal.addProperty("owner", text(target, "phone"));
        }
        return null;
    }

    /** TerminalInvite: the direct invitees (also those who did not apply); type filters. */
    private Object inviteList(Call call) throws ApiException {
        List<JsonObject> invites = new ArrayList<>();
        for (JsonObject agent : below(call.store, phone(call.user()), false)) {
            if (!matches(call, "type", agent, "inviteType")) {
                continue;
            }
            JsonObject invite = new JsonObject();
            for (String key : Arrays.asList("nickName", "phone", "inviteType", "fictitious", "createTime")) {
                invite.add(key, agent.get(key));
            }
            invite.addProperty("agentLv", text(agent, "proxyLevel"));
            invite.addProperty("activeNum", owned(call.store, text(agent, "phone"), "sdbTerminals", BusinessArea::active).size());
            invites.add(invite);
        }
        return call.page(invites, 20);
    }

    /** Activations in [startDate, endDate] ("yyyy-MM-dd HH:mm:ss"; open ends when not sent). */
    private static Predicate<JsonObject> activatedIn(Call call) throws ApiException {
        long start = time(call, "startDate", Long.MIN_VALUE);
        long end = time(call, "endDate", Long.MAX_VALUE);
        return t -> active(t) && t.get("activationTime").getAsLong() >= start && t.get("activationTime").getAsLong() <= end;
    }

    private static long time(Call call, String name, long absent) throws ApiException {
        if (call.param(name).isEmpty()) {
            return absent;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(call.param(name)).getTime();
        } catch (ParseException e) {
            throw new ApiException(1, "日期格式错误");
        }
    }

    private static double trade(Store store, String phone) {
        double sum = 0;
        for (JsonObject terminal : owned(store, phone, "sdbTerminals", t -> true)) {
            sum += terminal.get("tradeAmount").getAsDouble();
        }
        return sum;
    }

    /** TerminalTeamInfo of the user's team. */
    private Object team(Call call) throws ApiException {
        List<JsonObject> team = team(call, true);
        int direct = team(call, false).size();
        double total = 0;
        int terminals = 0;
        for (JsonObject agent : team) {
            total += trade(call.store, text(agent, "phone"));
            terminals += owned(call.store, text(agent, "phone"), "sdbTerminals", t -> true).size();
        }
        JsonObject info = new JsonObject();
        info.addProperty("teamNum", team.size());
        info.addProperty("directInviteNum", direct);
        info.addProperty("unDirectInviteNum", team.size() - direct);
        info.addProperty("inviteLv2Num", team.stream().filter(a -> a.get("proxyLevel").getAsInt() == 2).count());
        info.addProperty("totalTransaction", total);
        info.addProperty("avgTerminalNum", team.isEmpty() ? 0 : (double) terminals / team.size());
        return info;
    }

    /** TerminalTeamMember of the team members passing the test; inviteType 2 below the first level. */
    private Object teamMembers(Call call, Predicate<JsonObject> test) throws ApiException {
        Predicate<JsonObject> inRange = activatedIn(call);
        String me = phone(call.user());
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject agent : team(call, true)) {
            if (!test.test(agent)) {
                continue;
            }
            JsonObject member = new JsonObject();
            member.add("nickName", agent.get("nickName"));
            member.addProperty("inviteType", me.equals(text(agent, "parent")) ? agent.get("inviteType").getAsInt() : 2);
            member.addProperty("activiteCount", owned(call.store, text(agent, "phone"), "sdbTerminals", inRange).size());
            member.addProperty("totalTransaction", trade(call.store, text(agent, "phone")));
            members.add(member);
        }
        return call.page(members, 20);
    }

    /** FposTerInfo pages; state (activation) and terminalNo filter. */
    private Object sposList(Call call) throws ApiException {
        return call.page(mine(call, "sposTerminals", t -> matches(call, "state", t, "activationState")
                && text(t, "terminalNo").contains(call.param("terminalNo"))), 20);
    }

    // ---- no-card merchants ----

    private Object merchantList(Call call) throws ApiException {
        return call.page(mine(call, "noncardMerchants", m -> text(m, "realName").contains(call.param("merchantName"))
                && matches(call, "auditStatus", m, "auditStatus") && matches(call, "merchantLv", m, "merchantLv")
                && matches(call, "inviteType", m, "inviteType")), 20);
    }

    private JsonObject merchant(Call call, String key, String value) throws ApiException {
        for (JsonObject merchant : mine(call, "noncardMerchants", m -> value.equals(text(m, key)))) {
            return merchant;
        }
        throw new ApiException(1, "商户不存在");
    }

    /** NocardMerchantDetail: the merchant with its trade amount summed. */
    private Object merchantGet(Call call) throws ApiException {
        JsonObject detail = merchant(call, "code", call.require("code", "缺少商户编号")).deepCopy();
        double amount = 0;
        for (JsonElement trade : call.store.list("noncardTrades")) {
            if (text(detail, "hpMerCode").equals(text(trade.getAsJsonObject(), "hpMerCode"))) {
                amount += trade.getAsJsonObject().get("tradeAmount").getAsDouble();
            }
        }
        detail.addProperty("tradeAmount", amount);
        return detail;
    }

    /** The trades of the user's merchant merchantCode (its hpMerCode) in [startTime, endTime]. */
    private List<JsonObject> merchantTrades(Call call) throws ApiException {
        String code = merchant(call, "hpMerCode", call.require("merchantCode", "缺少商户编号")).get("hpMerCode").getAsString();
        long start = time(call, "startTime", Long.MIN_VALUE);
        long end = time(call, "endTime", Long.MAX_VALUE);
        List<JsonObject> trades = new ArrayList<>();
        for (JsonElement element : call.store.list("noncardTrades")) {
            JsonObject trade = element.getAsJsonObject();
            long at = trade.get("transTime").getAsLong();
            if (code.equals(text(trade, "hpMerCode")) && at >= start && at <= end) {
                trades.add(trade);
            }
        }
        return trades;
    }

    private Object merchantTradeTotal(Call call) throws ApiException {
        double amount = 0;
        double commission = 0;
        List<JsonObject> trades = merchantTrades(call);
        for (JsonObject trade : trades) {
            amount += trade.get("tradeAmount").getAsDouble();
            commission += trade.get("commissionMoney").getAsDouble();
        }
        JsonObject total = new JsonObject();
        total.addProperty("tradeAmount", amount);
        total.addProperty("commissionMoney", commission);
        total.addProperty("count", trades.size());
        return total;
    }

    /** "0" when no no-card user has the email, "1" when one has. */
    private Object emailUse(Call call) throws ApiException {
        String email = call.require("email", "请输入邮箱");
        for (JsonElement element : call.store.list("noncardUsers")) {
            if (email.equalsIgnoreCase(text(element.getAsJsonObject(), "email"))) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * Opens the no-card business for a terminal partner: with an email the user is registered
     * (status 0 and the promotion link in content); without one (asking again from the audit
     * screen) the registration is looked up; status 1 with msg when there is none.
     */
    private Object addNoncardUser(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject agent = agentOf(call.store, phone(user));
        JsonObject answer = new JsonObject();
        if (agent == null || agent.get("fictitious").getAsInt() == 1) {
            answer.addProperty("status", 1);
            answer.addProperty("msg", "请先成为支付业务合伙人");
            return answer;
        }
        JsonObject registered = find(call.store.list("noncardUsers"), "owner", phone(user));
        if (registered == null && !call.param("email").isEmpty()) {
            if ("1".equals(emailUse(call))) {
                throw new ApiException(1, "该邮箱账号已是小微通用户");
            }
            registered = new JsonObject();
            registered.addProperty("owner", phone(user));
            registered.addProperty("email", call.param("email"));
            registered.addProperty("content", "nocard://invite/" + text(agent, "agentNo"));
            call.store.list("noncardUsers").add(registered);
        }
        if (registered == null) {
            answer.addProperty("status", 1);
            answer.addProperty("msg", "尚未申请小微通");
        } else {
            answer.addProperty("status", 0);
            answer.add("content", registered.get("content"));
        }
        return answer;
    }

    // ---- super code ----

    /** The user's super code: {content, status (1 bound to a terminal), terminalNo, terminalSn}. */
    private static JsonObject scode(Call call) throws ApiException {
        return find(call.store.list("scodes"), "owner", phone(call.user()));
    }

    /** Makes the user's super code (once; later calls give the same code). */
    private Object scodeCreate(Call call) throws ApiException {
        JsonObject code = scode(call);
        if (code == null) {
            JsonObject agent = agentOf(call.store, phone(call.user()));
            if (agent == null || agent.get("fictitious").getAsInt() == 1) {
                throw new ApiException(1, "请先成为支付业务合伙人");
            }
            code = new JsonObject();
            code.addProperty("owner", phone(call.user()));
            code.addProperty("content", "scode://" + text(agent, "agentNo") + "/" + call.store.nextId());
            code.addProperty("status", 0);
            code.addProperty("terminalNo", "");
            code.addProperty("terminalSn", "");
            call.store.list("scodes").add(code);
        }
        return code;
    }

    private Object scodeGet(Call call) throws ApiException {
        return scode(call);
    }

    /** ScodeTerInfo pages; name filters by the merchant's name. */
    private Object scodeList(Call call) throws ApiException {
        return call.page(mine(call, "scodeTerminals", t -> text(t, "name").contains(call.param("name"))), 20);
    }

    // ---- paying an order ----

    /**
     * Pays orderNo of tradeType 5 or 6 by paymentType: the signature (orderNo|tradeType|
     * paymentType|amount|secret, MD5) and the amount must match the order. Balance (1) needs the
     * trade password and enough balance (a movement of the wallet's list, fromType 1 payment
     * business), then the order is accepted (state 1, payType 3) and its
     * terminals go to the buyer; Alipay (2) and WeChat (3) answer their order info and leave the
     * order unpaid until their callbacks come, which the stand-ins never send.
     */
    static Object pay(Call call) throws ApiException {
        JsonObject user = call.user();
        String orderNo = call.require("orderNo", "缺少订单号");
        int tradeType = intParam(call, "tradeType", -1);
        int paymentType = intParam(call, "paymentType", -1);
        String list = tradeType == TRADE_SDB ? "sdbOrders" : tradeType == TRADE_SPOS ? "sposOrders" : null;
        JsonObject order = null;
        if (list != null) {
            for (JsonObject item : owned(call.store, phone(user), list, o -> orderNo.equals(text(o, "orderNo")))) {
                order = item;
            }
        }
        if (order == null) {
            throw new ApiException(1, "订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            throw new ApiException(1, "订单已支付");
        }
        PayArea.checkSignature(call);
        double amount = PayArea.amount(call);
        if (Math.abs(amount - order.get("orderAmount").getAsDouble()) > 0.001) {
            throw new ApiException(1, "支付金额与订单不符");
        }
        Object provider = PayArea.providerOrder(call.store, String.valueOf(paymentType), orderNo, call.param("amount"));
        if (provider != null) {
            return provider;
        }
        if (paymentType != 1) {
            throw new ApiException(1, "不支持的支付方式");
        }
        WalletArea.spend(call.store, user, call.param("tradePwd"), amount, "支付业务消费", "终端采购", orderNo, "1");
        order.addProperty("paid", true);
        order.addProperty("payType", 3);
        order.addProperty("state", 1);
        String terminals = tradeType == TRADE_SDB ? "sdbTerminals" : "sposTerminals";
        for (int i = 0; i < order.get("applyNum").getAsInt(); i++) {
            JsonObject terminal = new JsonObject();
            terminal.addProperty("owner", phone(user));
            terminal.addProperty("terminalNo", (tradeType == TRADE_SDB ? "SDB" : "SPOS") + "2025" + String.format("%06d", call.store.nextId()));
            terminal.addProperty("activationState", 0);
            terminal.addProperty("activationTime", 0);
            terminal.addProperty("activationCommission", 100);
            terminal.addProperty("refundMoney", 0);
            terminal.addProperty("employeeName", "");
            terminal.addProperty("tradeAmount", 0);
            call.store.list(terminals).add(terminal);
        }
        return null;
    }
}
