package stubserver;

import static stubserver.Store.phone;
import static stubserver.Store.text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The user's money: the balance (the user object's "balance"), its movements ("balanceLog",
 * newest last), the trade password (the user object's "tradePwd"), bound bank cards
 * ("bankCards") and withdrawals ("withdrawals"). Records of the top-level lists name their user
 * in "owner" (the phone). Supported banks ("banks") match a card number by its first digits.
 */
public class WalletArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("acct/money/get", this::account);
        // WithdrawActivity parses this into WithdrawInfo and shows none of it
        server.route("personal/account/amount", call -> {
            JsonObject amount = new JsonObject();
            amount.addProperty("balance", balance(call.user()));
            return amount;
        });
        server.route("personal/trade/pwd/check", call -> new JsonPrimitive(hasTradePwd(call.user())));
        server.route("personal/trade/pwd/reset", this::resetTradePwd);
        server.route("personal/balance/list/new", call -> page(call, balanceLog(call)));
        server.route("personal/balance/total/new", this::balanceTotal);
        server.route("personal/bank/card/list", call -> page(call, cards(call.store, call.user())));
        server.route("personal/bank/support/list", this::supportedBanks);
        server.route("personal/bank/check", call -> bankOf(call.store, call.param("cardNo")));
        server.route("personal/bank/bind", this::bindCard);
        server.route("personal/bank/bind/ret", this::bindResult);
        server.route("personal/bank/unbind", this::unbindCard);
        server.route("personal/agent/withdraw/cash/apply", this::withdraw);
        server.route("personal/agent/withdraw/cash/list", call -> page(call, withdrawals(call)));
        server.route("personal/agent/withdraw/cash", this::withdrawal);
        server.route("personal/withdraw/retry", this::retryWithdrawal);
    }

    // ---- balance ----

    static double balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsDouble() : 0;
    }

    /**
     * Adds money (negative to take it) to the balance and writes the movement: name and
     * tradeName as BalanceDetail shows them, fromType 1 payment business, 2 loan, 3 mall, or
     * tradeType 4 withdrawal, 5 bonus, 8 activity reward.
     */
    static void move(Store store, JsonObject user, double money, String name, String tradeName,
                     String orderNo, String fromType, String tradeType) {
        user.addProperty("balance", round(balance(user) + money));
        JsonObject entry = new JsonObject();
        entry.addProperty("owner", phone(user));
        entry.addProperty("createTime", now());
        entry.addProperty("money", round(money));
        entry.addProperty("name", name);
        entry.addProperty("tradeName", tradeName);
        entry.addProperty("orderNo", orderNo);
        if (fromType != null) {
            entry.addProperty("fromType", fromType);
        }
        if (tradeType != null) {
            entry.addProperty("tradeType", tradeType);
        }
        store.list("balanceLog").add(entry);
    }

    /**
     * Pays money from the balance for an order: checks the trade password and the balance, then
     * writes the movement with move() (none for nothing to pay).
     */
    static void spend(Store store, JsonObject user, String tradePwd, double money, String name, String tradeName,
                      String orderNo, String fromType) throws ApiException {
        checkTradePwd(user, tradePwd);
        if (balance(user) < money) {
            throw new ApiException(1, "余额不足");
        }
        if (money > 0) {
            move(store, user, -money, name, tradeName, orderNo, fromType, null);
        }
    }

    /** AccountInfo: balance, withdrawn and pending withdrawals, and the mall profit totals. */
    private Object account(Call call) throws ApiException {
        JsonObject user = call.user();
        double withdrawn = 0;
        double pending = 0;
        for (JsonObject record : call.store.owned("withdrawals", phone(user))) {
            double money = record.get("presentMoney").getAsDouble();
            if (arrived(record)) {
                withdrawn += money;
            } else if (record.get("state").getAsInt() != 3) {
                pending += money;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("balance", balance(user));
        info.addProperty("withdrawMoney", round(withdrawn));
        info.addProperty("toWithdraw", round(pending));
        info.addProperty("orderCommission", ProfitArea.sum(call.store, user, "mallTrade", false));
        info.addProperty("inviteReward", ProfitArea.sum(call.store, user, "mallTrain", false));
        info.addProperty("teamCommission", ProfitArea.sum(call.store, user, "mallTeam", false));
        for (String key : new String[]{"integral", "totalIntegral", "spendIntegral"}) {
            if (user.has(key)) {
                info.add(key, user.get(key));
            }
        }
        return info;
    }

    /**
     * The user's movements, newest first, filtered as BalanceInfoListActivity sends: fromType or
     * tradeType, billType (1 income, 2 expense) and startTime..endTime.
     */
    private List<JsonObject> balanceLog(Call call) throws ApiException {
        List<JsonObject> out = new ArrayList<>();
        String fromType = call.param("fromType");
        String tradeType = call.param("tradeType");
        String billType = call.param("billType");
        for (JsonObject entry : call.store.owned("balanceLog", phone(call.user()))) {
            double money = entry.get("money").getAsDouble();
            if ((!fromType.isEmpty() && !fromType.equals(text(entry, "fromType")))
                    || (!tradeType.isEmpty() && !tradeType.equals(text(entry, "tradeType")))
                    || ("1".equals(billType) && money < 0) || ("2".equals(billType) && money >= 0)
                    || !within(entry.get("createTime").getAsString(), call)) {
                continue;
            }
            out.add(0, entry);
        }
        return out;
    }

    /** Income and pay (negative) of the movements the list shows under the same filters. */
    private Object balanceTotal(Call call) throws ApiException {
        double income = 0;
        double pay = 0;
        for (JsonObject entry : balanceLog(call)) {
            double money = entry.get("money").getAsDouble();
            if (money >= 0) {
                income += money;
            } else {
                pay += money;
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("income", round(income));
        total.addProperty("pay", round(pay));
        return total;
    }

    // ---- trade password ----

    static boolean hasTradePwd(JsonObject user) {
        return user.has("tradePwd") && !user.get("tradePwd").getAsString().isEmpty();
    }

    /** Refuses a trade password that is not set or does not match. */
    static void checkTradePwd(JsonObject user, String pwd) throws ApiException {
        if (!hasTradePwd(user)) {
            throw new ApiException(1, "请先设置交易密码");
        }
        if (!user.get("tradePwd").getAsString().equals(pwd)) {
            throw new ApiException(1, "交易密码错误");
        }
    }

    /** phone + code (the SMS of type 3) + pwd: sets the trade password, six digits as it is typed. */
    private Object resetTradePwd(Call call) throws ApiException {
        JsonObject user = call.user();
        if (!phone(user).equals(call.param("phone"))) {
            throw new ApiException(1, "手机号与当前账号不符");
        }
        RegisterArea.useCode(call.store, phone(user), "3", call.param("code"));
        String pwd = call.param("pwd");
        if (!pwd.matches("\\d{6}")) {
            throw new ApiException(1, "交易密码为6位数字");
        }
        user.addProperty("tradePwd", pwd);
        return null;
    }

    // ---- bank cards ----

    /** BankCard JSON of the user's bound cards, in binding order. */
    private static List<JsonObject> cards(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject card : store.owned("bankCards", phone(user))) {
            out.add(cardJson(card));
        }
        return out;
    }

    private static JsonObject cardJson(JsonObject card) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"cardId", "cardNo", "bankName", "url"}) {
            json.add(key, card.get(key));
        }
        json.addProperty("canChoose", true);
        return json;
    }

    private static JsonObject boundCard(Store store, JsonObject user, String cardId) {
        for (JsonObject card : store.owned("bankCards", phone(user))) {
            if (card.get("cardId").getAsString().equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    private Object supportedBanks(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("banks")) {
            JsonObject bank = new JsonObject();
            bank.add("bankName", element.getAsJsonObject().get("bankName"));
            bank.add("url", element.getAsJsonObject().get("url"));
            list.add(bank);
        }
        return list;
    }

    /**
     * BankCardMatch {bank_name, url} of a card number: 16 to 19 digits passing the Luhn check,
     * whose first digits are those of a supported bank.
     */
    static JsonObject bankOf(Store store, String cardNo) throws ApiException {
        if (!cardNo.matches("\\d{16,19}") || !luhn(cardNo)) {
            throw new ApiException(1, "银行卡号有误");
        }
        for (JsonElement element : store.list("banks")) {
            JsonObject bank = element.getAsJsonObject();
            for (JsonElement bin : bank.getAsJsonArray("bins")) {
                if (cardNo.startsWith(bin.getAsString())) {
                    JsonObject match = new JsonObject();
                    match.add("bank_name", bank.get("bankName"));
                    match.add("url", bank.get("url"));
                    return match;
                }
            }
        }
        throw new ApiException(1, "暂不支持该银行卡");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * realName, idcard, phone, provinceId, cityId, cardNo and the SMS code (type 2) sent to the
     * card's phone: binds a checked card that the user has not bound yet.
     */
    private Object bindCard(Call call) throws ApiException {
        JsonObject user = call.user();
        String cardNo = call.param("cardNo");
        JsonObject bank = bankOf(call.store, cardNo);
        for (JsonObject card : call.store.owned("bankCards", phone(user))) {
            if (card.get("cardNo").getAsString().equals(cardNo)) {
                throw new ApiException(1, "该银行卡已绑定");
            }
        }
        String realName = call.require("realName", "请输入姓名");
        String idcard = call.require("idcard", "请输入身份证号");
        call.require("cityId", "请选择开户省市");
        String phone = call.require("phone", "请输入银行预留手机号码");
        RegisterArea.useCode(call.store, phone, "2", call.param("code"));
        JsonObject card = new JsonObject();
        card.addProperty("owner", phone(user));
        card.addProperty("cardId", String.valueOf(call.store.nextId()));
        card.addProperty("cardNo", cardNo);
        card.add("bankName", bank.get("bank_name"));
        card.add("url", bank.get("url"));
        card.addProperty("realName", realName);
        card.addProperty("idcard", idcard);
        card.addProperty("phone", phone);
        card.addProperty("provinceId", call.param("provinceId"));
        card.addProperty("cityId", call.param("cityId"));
        call.store.list("bankCards").add(card);
        // The card holder's ID and name become the user's, filled in when a further card is bound.
        JsonObject profile = ProfileArea.profileOf(user);
        profile.addProperty("idcardNo", idcard);
        profile.addProperty("realName", realName);
        return null;
    }

    /** state 1 when the card is bound to the user, else 2 (the binding failed). */
    private Object bindResult(Call call) throws ApiException {
        JsonObject user = call.user();
        int state = 2;
        for (JsonObject card : call.store.owned("bankCards", phone(user))) {
            if (card.get("cardNo").getAsString().equals(call.param("cardNo"))) {
                state = 1;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("state", state);
        return result;
    }

    /** bindId: removes the user's card of that id. */
    private Object unbindCard(Call call) throws ApiException {
        JsonObject card = boundCard(call.store, call.user(), call.param("bindId"));
        if (card == null) {
            throw new ApiException(1, "银行卡不存在");
        }
        call.store.list("bankCards").remove(card);
        return null;
    }

    // ---- withdrawals ----

    /**
     * money, tradePwd, cardId, cashType (0 normal, 1 instant): checks the trade password, the
     * limits of the withdraw.setting config and the balance, takes the money from the balance
     * and records the withdrawal as in progress (state 1).
     */
    private Object withdraw(Call call) throws ApiException {
        JsonObject user = call.user();
        checkTradePwd(user, call.param("tradePwd"));
        double money;
        try {
            money = round(Double.parseDouble(call.param("money")));
        } catch (NumberFormatException e) {
            throw new ApiException(1, "请输入提现金额");
        }
        JsonObject setting = call.store.map("config").getAsJsonObject("withdraw.setting");
        double min = setting.get("min").getAsDouble();
        double max = setting.get("onceLimit").getAsDouble();
        if (money <= 0 || money < min || money > max) {
            throw new ApiException(1, "提现金额" + min + "元 - " + max + "元");
        }
        if (money > balance(user)) {
            throw new ApiException(1, "余额不足");
        }
        JsonObject card = boundCard(call.store, user, call.param("cardId"));
        if (card == null) {
            throw new ApiException(1, "请选择银行卡");
        }
        double fee = round(money * setting.get("feeRate").getAsDouble() + setting.get("feeAmt").getAsDouble());
        if (fee >= money) {
            throw new ApiException(1, "提现金额太少");
        }
        JsonObject record = new JsonObject();
        long id = call.store.nextId();
        record.addProperty("owner", phone(user));
        record.addProperty("id", String.valueOf(id));
        record.addProperty("orderNo", "TX" + id);
        record.addProperty("presentMoney", money);
        record.addProperty("fee", fee);
        record.addProperty("cashType", "1".equals(call.param("cashType")) ? 1 : 0);
        record.addProperty("state", 1);
        record.addProperty("hfState", 0);
        record.addProperty("createTime", now());
        record.addProperty("updateTime", "");
        record.addProperty("remark", "");
        setCard(record, card);
        call.store.list("withdrawals").add(record);
        move(call.store, user, -money, "提现", tail(card), record.get("orderNo").getAsString(), null, "4");
        return null;
    }

    private static void setCard(JsonObject record, JsonObject card) {
        for (String key : new String[]{"cardId", "cardNo", "bankName", "url"}) {
            record.add(key, card.get(key));
        }
    }

    private static String tail(JsonObject card) {
        String cardNo = card.get("cardNo").getAsString();
        return card.get("bankName").getAsString() + "(" + cardNo.substring(cardNo.length() - 4) + ")";
    }

    private static boolean arrived(JsonObject record) {
        return record.get("state").getAsInt() == 2 && record.get("hfState").getAsInt() == 2;
    }

    /** The user's withdrawals as WithdrawRecord, newest first. */
    private List<JsonObject> withdrawals(Call call) throws ApiException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : call.store.owned("withdrawals", phone(call.user()))) {
            JsonObject json = record.deepCopy();
            json.remove("owner");
            out.add(0, json);
        }
        return out;
    }

    private JsonObject ownWithdrawal(Call call) throws ApiException {
        for (JsonObject record : call.store.owned("withdrawals", phone(call.user()))) {
            if (record.get("id").getAsString().equals(call.param("id"))) {
                return record;
            }
        }
        throw new ApiException(1, "提现记录不存在");
    }

    /** id: WithdrawRecordDetail, amounts as text. */
    private Object withdrawal(Call call) throws ApiException {
        JsonObject record = ownWithdrawal(call).deepCopy();
        record.remove("owner");
        record.addProperty("presentMoney", String.valueOf(record.get("presentMoney").getAsDouble()));
        record.addProperty("fee", String.valueOf(record.get("fee").getAsDouble()));
        return record;
    }

    /**
     * id, cardId, cashType: sends a withdrawal that the bank refused (state 2, hfState 4) again,
     * to another bound card.
     */
    private Object retryWithdrawal(Call call) throws ApiException {
        JsonObject record = ownWithdrawal(call);
        if (record.get("state").getAsInt() != 2 || record.get("hfState").getAsInt() != 4) {
            throw new ApiException(1, "该提现不能重新提交");
        }
        JsonObject card = boundCard(call.store, call.user(), call.param("cardId"));
        if (card == null || card.get("cardId").equals(record.get("cardId"))) {
            throw new ApiException(1, "请选择其他银行卡");
        }
        setCard(record, card);
        record.addProperty("cashType", "1".equals(call.param("cashType")) ? 1 : 0);
        record.addProperty("state", 1);
        record.addProperty("hfState", 0);
        record.addProperty("remark", "");
        return null;
    }

    // ---- shared helpers ----

    /** The page the request asks for (pageSize 10 unless sent), without the records' owner. */
    static JsonObject page(Call call, List<JsonObject> items) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.remove("owner");
            copies.add(copy);
        }
        return call.page(copies, 10);
    }

    /**
     * Whether a "yyyy-MM-dd HH:mm:ss" time (or a leading part of it) lies in the asked range:
     * startTime or beginTime .. endTime, both optional.
     */
    static boolean within(String time, Call call) {
        String start = call.param("startTime").isEmpty() ? call.param("beginTime") : call.param("startTime");
        String end = call.param("endTime");
        return (start.isEmpty() || time.compareTo(start.substring(0, Math.min(time.length(), start.length()))) >= 0)
                && (end.isEmpty() || time.substring(0, Math.min(time.length(), end.length())).compareTo(end) <= 0);
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
