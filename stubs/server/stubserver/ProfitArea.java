package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Profit statements computed from the items the store holds in "profitItems": each names its
 * user ("owner"), its "kind" (the statement it belongs to) and carries the fields of the list's
 * entity. A list answers the user's items of its kind, newest first, filtered by the time range
 * and by every other parameter that names a field of the items; totals are sums of the same
 * items' amounts. Bonuses ("bonus" items, activitiesPlat 1 terminal, 2 mall, 3 loan) are applied
 * for once each, which adds their money to the balance.
 */
public class ProfitArea implements Area {

    /** kind, list path, time field, amount field. */
    private static final String[][] KINDS = {
            {"mallTrade", "profit/trade/reward", "createTime", "inviterReward"},
            {"mallTrain", "profit/invite/reward", "createTime", "rewardMoney"},
            {"mallTeam", "profit/team/reward", "month", "commission"},
            {"mallAllowance", "mall/profit/manager/list", "createTime", "inviterReward"},
            {"terminalTrain", "profit/agent/train/detail/list", "updateTime", "rewardMoney"},
            {"terminalActivateLower", "profit/agent/sub/active/detail/list", "activationTime", "activationCommission"},
            {"terminalAllowance", "profit/agent/manager/detail/list", "settlementTime", "teamManageReward"},
            {"terminalTrade", "profit/agent/trade/detail/list", "dayTime", "totalCommission"},
            {"terminalTradeLower", "profit/agent/sub/trade/detail/list", "dayTime", "totalCommission"},
            {"loanTrain", "profit/loan/train/detail/list", "createTime", "rewardMoney"},
            {"loanAllowance", "profit/loan/manager/detail/list", "createTime", "subsidy"},
            {"fposActivateLower", "spos/sub/active/detail/list", "activationTime", "activationCommission"},
            {"fposAllowance", "spos/manager/detail/list", "settlementTime", "settlementMoney"},
            {"fposTrade", "spos/trade/detail/list", "settlementTime", "commissionMoney"},
            {"fposTradeLower", "spos/sub/trade/detail/list", "settlementTime", "commissionMoney"},
            {"nocardTrade", "profit/noncard/trade/detail/list", "transTime", "commissionMoney"},
            {"nocardTradeLower", "profit/noncard/sub/trade/detail/list", "settlementTime", "commissionMoney"},
            {"nocardUpgrade", "profit/noncard/up/lv/list", "orderTime", "rewardMoney"},
            {"nocardAllowance", "profit/noncard/manager/detail/list", "createTime", "settlementMoney"},
            {"scodeTrade", "scode/trade/detail/list", "settlementTime", "commissionMoney"},
            {"scodeTradeLower", "scode/sub/trade/detail/list", "settlementTime", "commissionMoney"},
            {"scodeAllowance", "scode/manager/detail/list", "settlementTime", "settlementMoney"},
            {"bonus", "profit/agent/shop/activities/detail/list", "createTime", "money"},
            {"bonus", "profit/loan/activities/detail/list", "createTime", "money"},
    };

    /** Parameters that are not item fields. */
    private static final List<String> NOT_FIELDS = Arrays.asList(
            "pageNum", "pageSize", "startTime", "beginTime", "endTime", "merchantName", "todayDetail");

    @Override
    public void register(StubServer server) {
        for (final String[] kind : KINDS) {
            server.route(kind[1], call -> WalletArea.page(call, items(call, kind[0])));
        }
        server.route("profit/all/reward", call -> all(call.store, call.user()));
        server.route("profit/trade/detail", call -> item(call, "mallTrade", "orderNo"));
        server.route("mall/profit/trade/buyer", call -> item(call, "mallTrade", "orderNo").get("buyer"));
        server.route("mall/profit/manager/list/detail", call -> item(call, "mallAllowance", "id"));
        server.route("profit/noncard/trade/detail/get", call -> item(call, "nocardTrade", "id"));
        server.route("profit/noncard/trade/detail/total", this::nocardTotal);
        server.route("profit/agent/activities/apply", call -> applyBonus(call, 1));
        server.route("mall/profit/activities/apply", call -> applyBonus(call, 2));
        server.route("profit/loan/activities/apply", call -> applyBonus(call, 3));
    }

    private static String[] kind(String name) {
        for (String[] kind : KINDS) {
            if (kind[0].equals(name)) {
                return kind;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The user's items of a kind, newest first. */
    private static List<JsonObject> all(Store store, JsonObject user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        String time = kind(kind)[2];
        for (JsonObject item : store.owned("profitItems", Store.phone(user))) {
            if (!kind.equals(item.get("kind").getAsString())) {
                continue;
            }
            int at = 0;
            while (at < out.size() && timeOf(out.get(at), time).compareTo(timeOf(item, time)) >= 0) {
                at++;
            }
            out.add(at, item);
        }
        return out;
    }

    /** An item's time as "yyyy-MM-dd HH:mm:ss" (or the leading part it holds); epoch millis are formatted. */
    private static String timeOf(JsonObject item, String field) {
        JsonElement value = item.get(field);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.getAsJsonPrimitive().isNumber()) {
            return WalletArea.format(new Date(value.getAsLong()));
        }
        return value.getAsString();
    }

    /** The items a list shows: of the kind, in the time range, matching the field parameters. */
    private static List<JsonObject> items(Call call, String kind) throws ApiException {
        List<JsonObject> out = new ArrayList<>();
        String time = kind(kind)[2];
        String today = WalletArea.now().substring(0, 10);
        String merchant = call.param("merchantName");
        for (JsonObject item : all(call.store, call.user(), kind)) {
            String at = timeOf(item, time);
            boolean keep = WalletArea.within(at, call)
                    && (!"1".equals(call.param("todayDetail")) || at.startsWith(today))
                    && (merchant.isEmpty() || Store.text(item, "merName").contains(merchant)
                        || Store.text(item, "realName").contains(merchant));
            for (String name : call.params.keySet()) {
                if (!NOT_FIELDS.contains(name) && !call.param(name).equals(Store.text(item, name))) {
                    keep = false;
                }
            }
            if (keep) {
                out.add(item);
            }
        }
        return out;
    }

    /** The user's item of a kind whose key field is the key parameter. */
    private static JsonObject item(Call call, String kind, String key) throws ApiException {
        for (JsonObject item : all(call.store, call.user(), kind)) {
            if (Store.text(item, key).equals(call.param(key))) {
                JsonObject json = item.deepCopy();
                json.remove("owner");
                return json;
            }
        }
        throw new ApiException(1, "记录不存在");
    }

    /** An item's amount as its list shows it: a mall trade's reward counts once settled. */
    private static double amount(JsonObject item, String kind) {
        if (item.has("settlementStatus") && item.get("settlementStatus").getAsInt() != 1) {
            return 0;
        }
        JsonElement value = item.get(kind(kind)[3]);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** The sum of the amounts of the user's items of a kind, all or today's. */
    static double sum(Store store, JsonObject user, String kind, boolean today) {
        return sum(store, user, kind, today, null, null);
    }

    /** The same, of the items whose field has the value (any when field is null). */
    private static double sum(Store store, JsonObject user, String kind, boolean today, String field, String value) {
        String date = WalletArea.now().substring(0, 10);
        double total = 0;
        for (JsonObject item : all(store, user, kind)) {
            if ((!today || timeOf(item, kind(kind)[2]).startsWith(date))
                    && (field == null || value.equals(Store.text(item, field)))) {
                total += amount(item, kind);
            }
        }
        return WalletArea.round(total);
    }

    private static JsonObject todayAndTotal(Store store, JsonObject user, String kind) {
        JsonObject item = new JsonObject();
        item.addProperty("today", sum(store, user, kind, true));
        item.addProperty("total", sum(store, user, kind, false));
        return item;
    }

    /** Adds the amounts of a ProfitAll part and sets its total. */
    private static JsonObject part(Object... namesAndAmounts) {
        JsonObject part = new JsonObject();
        double total = 0;
        for (int i = 0; i < namesAndAmounts.length; i += 2) {
            double amount = (Double) namesAndAmounts[i + 1];
            part.addProperty((String) namesAndAmounts[i], amount);
            total += amount;
        }
        part.addProperty("total", WalletArea.round(total));
        return part;
    }

    /** Applied bonuses' money of a platform. */
    private static double bonuses(Store store, JsonObject user, int plat) {
        double total = 0;
        for (JsonObject item : all(store, user, "bonus")) {
            if (item.get("activitiesPlat").getAsInt() == plat && item.get("applyStatus").getAsInt() == 1) {
                total += item.get("money").getAsDouble();
            }
        }
        return WalletArea.round(total);
    }

    /** 1 when a bonus of the platform waits to be applied for. */
    private static int unApply(Store store, JsonObject user, int plat) {
        for (JsonObject item : all(store, user, "bonus")) {
            if (item.get("activitiesPlat").getAsInt() == plat && item.get("applyStatus").getAsInt() == 0) {
                return 1;
            }
        }
        return 0;
    }

    /** ProfitAll: per business line, the sums of its statements. */
    private static JsonObject all(Store store, JsonObject user) {
        JsonObject all = new JsonObject();
        all.add("invite", todayAndTotal(store, user, "mallTrain"));
        all.add("trade", todayAndTotal(store, user, "mallTrade"));
        all.add("team", todayAndTotal(store, user, "mallTeam"));
        JsonObject shop = part("tradeCommission", sum(store, user, "mallTrade", false),
                "trainingReward", sum(store, user, "mallTrain", false),
                "manageReward", sum(store, user, "mallAllowance", false),
                "activitiesReward", bonuses(store, user, 2));
        shop.addProperty("unApply", unApply(store, user, 2));
        all.add("shop", shop);
        JsonObject agent = part("tradeCommission", sum(store, user, "terminalTrade", false),
                "subTradeCommission", sum(store, user, "terminalTradeLower", false),
                "subActivationReward", sum(store, user, "terminalActivateLower", false),
                "trainingReward", sum(store, user, "terminalTrain", false),
                "manageReward", sum(store, user, "terminalAllowance", false),
                "activitiesReward", bonuses(store, user, 1));
        agent.addProperty("unApply", unApply(store, user, 1));
        all.add("agent", agent);
        JsonObject loan = part("trainingReward", sum(store, user, "loanTrain", false),
                "manageReward", sum(store, user, "loanAllowance", false),
                "activitiesReward", bonuses(store, user, 3));
        loan.addProperty("unApply", unApply(store, user, 3));
        all.add("loan", loan);
        all.add("spos", part("tradeCommission", sum(store, user, "fposTrade", false),
                "subTradeCommission", sum(store, user, "fposTradeLower", false),
                "subActivationReward", sum(store, user, "fposActivateLower", false),
                "manageReward", sum(store, user, "fposAllowance", false)));
        all.add("noncard", part("tradeCommission", sum(store, user, "nocardTrade", false),
                "subTradeCommission", sum(store, user, "nocardTradeLower", false),
                "upLvCommission", sum(store, user, "nocardUpgrade", false, "agentType", "1"),
                "subUpLvCommission", sum(store, user, "nocardUpgrade", false, "agentType", "2"),
                "manageReward", sum(store, user, "nocardAllowance", false, "from", "1"),
                "underLineManageReward", sum(store, user, "nocardAllowance", false, "from", "0")));
        all.add("scode", part("tradeCommission", sum(store, user, "scodeTrade", false),
                "subTradeCommission", sum(store, user, "scodeTradeLower", false),
                "manageReward", sum(store, user, "scodeAllowance", false)));
        return all;
    }

    /** tradeAmount, commissionMoney and count of the no-card trades the list shows. */
    private Object nocardTotal(Call call) throws ApiException {
        double amount = 0;
        double commission = 0;
        List<JsonObject> trades = items(call, "nocardTrade");
        for (JsonObject trade : trades) {
            amount += trade.get("tradeAmount").getAsDouble();
            commission += trade.get("commissionMoney").getAsDouble();
        }
        JsonObject total = new JsonObject();
        total.addProperty("tradeAmount", WalletArea.round(amount));
        total.addProperty("commissionMoney", WalletArea.round(commission));
        total.addProperty("count", trades.size());
        return total;
    }

    /** id: applies for a bonus of the platform that is not applied for yet; its money goes to the balance. */
    private Object applyBonus(Call call, int plat) throws ApiException {
        JsonObject user = call.user();
        for (JsonObject bonus : all(call.store, user, "bonus")) {
            if (Store.text(bonus, "id").equals(call.param("id")) && bonus.get("activitiesPlat").getAsInt() == plat) {
                if (bonus.get("applyStatus").getAsInt() != 0) {
                    throw new ApiException(1, "奖励金已领取");
                }
                bonus.addProperty("applyStatus", 1);
                WalletArea.move(call.store, user, bonus.get("money").getAsDouble(), "奖励金",
                        Store.text(bonus, "activitiesName"), "", null, "5");
                return null;
            }
        }
        throw new ApiException(1, "奖励金不存在");
    }
}
