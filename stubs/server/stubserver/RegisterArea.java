package stubserver;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registration and partner sign-up: SMS codes, registering a WeChat user's phone, binding WeChat
 * to an account, applying to be a terminal (zd=1) or loan (dk=2) partner or a loan trainee (dk=1),
 * and the campaign rewards. A partner fee is an order of PayArea (tradeType 1 terminal, 2 loan);
 * the user becomes a partner when that order is paid.
 */
public class RegisterArea implements Area {

    /** daikuan.proxyLevel of a loan trainee; partners have 1 to 3. */
    static final int TRAINEE_LEVEL = 4;
    static final int PARTNER_LEVEL = 3;

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        server.route("public/h5/send/code", this::sendCode);
        server.route("public/check/code", call -> {
            checkCode(call.store, call.require("phone", "请输入手机号"), codeType(call), call.param("code"));
            return null;
        });
        server.route("public/h5/check/account", call -> call.store.user(call.require("phone", "请输入手机号")) != null);
        server.route("public/h5/check/agent/type", RegisterArea::agentType);
        server.route("public/h5/register", this::registerUser);
        server.route("public/weixin/bind", this::bindPhone);
        server.route("weixin/bind/wechat", call -> {
            bindWeixin(call.store, call.user(), call.require("unionId", "微信授权失败"));
            return null;
        });
        server.route("h5/apply", this::apply);
        server.route("activity/cash/reward/list", this::rewards);
        server.route("activity/cash/reward/apply", this::applyReward);
        PayArea.onPaid("1", (store, order) -> {
            JsonObject agent = owner(store, order).getAsJsonObject("agent");
            JsonObject shop = agent.getAsJsonObject("shop");
            JsonObject zhongduan = new JsonObject();
            zhongduan.addProperty("canGiiveTerminal", 1);
            zhongduan.add("nickName", shop.get("nickName"));
            zhongduan.addProperty("proxyLevel", PARTNER_LEVEL);
            agent.add("zhongduan", zhongduan);
            agent.addProperty("zhongduanState", 0);
        });
        PayArea.onPaid("2", (store, order) -> setLoanLevel(owner(store, order), PARTNER_LEVEL));
    }

    /** A new 6-digit code for phone and type, kept in the store's "smsCodes" as the SMS sent. */
    private Object sendCode(Call call) throws ApiException {
        String phone = call.require("phone", "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        call.store.map("smsCodes").addProperty(phone + ":" + codeType(call), code);
        return null;
    }

    /** The code must be the one last sent to the phone for the type ("phone:type" of "smsCodes"). */
    static void checkCode(Store store, String phone, String type, String code) throws ApiException {
        JsonElement sent = store.map("smsCodes").get(phone + ":" + type);
        if (sent == null || !sent.getAsString().equals(code.trim())) {
            throw new ApiException(1, "验证码错误");
        }
    }

    /** The same, and the code is used up by the request it allows. */
    static void useCode(Store store, String phone, String type, String code) throws ApiException {
        checkCode(store, phone, type, code);
        store.map("smsCodes").remove(phone + ":" + type);
    }

    /** Codes are kept per phone and type; register and bind send no type and use type 0's. */
    private static String codeType(Call call) {
        return call.param("type").isEmpty() ? "0" : call.param("type");
    }

    private static Object agentType(Call call) throws ApiException {
        JsonObject user = call.store.user(call.require("phone", "请输入手机号"));
        JsonObject agent = user == null ? new JsonObject() : user.getAsJsonObject("agent");
        JsonObject type = new JsonObject();
        type.addProperty("terminal", state(agent, "zhongduanState") == 0 ? 1 : 0);
        type.addProperty("loan", state(agent, "daikuanState") == 0 ? 1 : 0);
        return type;
    }

    /** phone, code, password, nickName, unionId, zd, dk, inviter: a new mall member. */
    private Object registerUser(Call call) throws ApiException {
        String phone = call.require("phone", "请输入手机号");
        if (call.store.user(phone) != null) {
            throw new ApiException(1, "该手机号已注册");
        }
        useCode(call.store, phone, codeType(call), call.param("code"));
        String nickName = call.require("nickName", "请输入昵称");
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", call.require("password", "请设置密码"));
        user.addProperty("nickName", nickName);
        if (!call.param("inviter").isEmpty()) {
            user.addProperty("inviter", call.param("inviter"));
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("id", String.valueOf(call.store.nextId()));
        shop.addProperty("lv", 0);
        shop.addProperty("nickName", nickName);
        shop.addProperty("phone", phone);
        JsonObject agent = new JsonObject();
        agent.add("shop", shop);
        agent.addProperty("shopState", 0);
        agent.addProperty("daikuanState", -1);
        agent.addProperty("zhongduanState", -1);
        user.add("agent", agent);
        if ("1".equals(call.param("dk"))) {
            setLoanLevel(user, TRAINEE_LEVEL);
        }
        call.store.list("users").add(user);
        if (!call.param("unionId").isEmpty()) {
            bindWeixin(call.store, user, call.param("unionId"));
        }
        return null;
    }

    /** A WeChat user binds the registered phone with its SMS code. */
    private Object bindPhone(Call call) throws ApiException {
        JsonObject user = call.store.user(call.require("phone", "请输入手机号"));
        if (user == null) {
            throw new ApiException(1, "该手机号未注册");
        }
        useCode(call.store, Store.phone(user), codeType(call), call.param("code"));
        bindWeixin(call.store, user, call.require("unionId", "微信授权失败"));
        return null;
    }

    /**
     * Gives the user the WeChat identity of unionId: the one in the data's "weixinUsers" when
     * there, else a bare one. A WeChat identity belongs to one account, an account has one.
     */
    static void bindWeixin(Store store, JsonObject user, String unionId) throws ApiException {
        JsonObject other = store.userOfWeixin(unionId);
        if (other != null && other != user) {
            throw new ApiException(1, "该微信已绑定其他账号");
        }
        if (user.has("weixin") && !unionId.equals(user.getAsJsonObject("weixin").get("unionId").getAsString())) {
            throw new ApiException(1, "该账号已绑定其他微信");
        }
        JsonObject weixin = Store.find(store.list("weixinUsers"), "unionId", unionId);
        if (weixin != null) {
            weixin = weixin.deepCopy();
        } else {
            weixin = new JsonObject();
            weixin.addProperty("unionId", unionId);
            weixin.add("nickName", user.get("nickName"));
            weixin.addProperty("photo", "");
            weixin.addProperty("recommendPhone", "");
        }
        user.add("weixin", weixin);
    }

    /**
     * zd=1: an order for the terminal partner fee; dk=2: for the loan partner fee; dk=1: a loan
     * trainee at once, free. Answers {orderNo} for an order.
     */
    private Object apply(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject agent = user.getAsJsonObject("agent");
        String tradeType;
        String feeKey;
        if ("1".equals(call.param("zd"))) {
            if (state(agent, "zhongduanState") == 0) {
                throw new ApiException(1, "您已是支付业务合伙人");
            }
            tradeType = "1";
            feeKey = "zhongduan_applyMoney";
        } else if ("2".equals(call.param("dk"))) {
            if (loanLevel(agent) <= PARTNER_LEVEL) {
                throw new ApiException(1, "您已是卡贷超市合伙人");
            }
            tradeType = "2";
            feeKey = "daikuan_applyMoney";
        } else if ("1".equals(call.param("dk"))) {
            if (state(agent, "daikuanState") == 0) {
                throw new ApiException(1, "您已申请卡贷超市");
            }
            setLoanLevel(user, TRAINEE_LEVEL);
            return null;
        } else {
            throw new ApiException(1, "请选择申请类型");
        }
        double amount = call.store.map("config").get(feeKey).getAsDouble();
        JsonObject order = PayArea.newOrder(call.store, user, tradeType, amount);
        JsonObject obj = new JsonObject();
        obj.add("orderNo", order.get("orderNo"));
        return obj;
    }

    /**
     * The campaign's rewards for the user: userStatus 2 until the user is a terminal partner
     * (only partners may claim), else 1; applyStatus 1 once claimed. {list: [...]}, one page.
     */
    private Object rewards(Call call) throws ApiException {
        JsonObject user = call.user();
        boolean partner = state(user.getAsJsonObject("agent"), "zhongduanState") == 0;
        JsonArray claimed = call.store.userList(user, "claimedRewards");
        JsonArray list = new JsonArray();
        if ("1".equals(call.param("pageNum")) || call.param("pageNum").isEmpty()) {
            for (JsonElement element : call.store.list("actiRewards")) {
                JsonObject reward = element.getAsJsonObject().deepCopy();
                reward.addProperty("userStatus", partner ? 1 : 2);
                reward.addProperty("applyStatus", claimed.contains(reward.get("id")) ? 1 : 0);
                list.add(reward);
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }

    private Object applyReward(Call call) throws ApiException {
        JsonObject user = call.user();
        String id = call.require("id", "请选择奖励");
        if (state(user.getAsJsonObject("agent"), "zhongduanState") != 0) {
            throw new ApiException(1, "成为合伙人后可领取");
        }
        JsonArray claimed = call.store.userList(user, "claimedRewards");
        for (JsonElement element : call.store.list("actiRewards")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                if (claimed.contains(element.getAsJsonObject().get("id"))) {
                    throw new ApiException(1, "奖励已领取");
                }
                claimed.add(id);
                return null;
            }
        }
        throw new ApiException(1, "奖励不存在");
    }

    private static JsonObject owner(Store store, JsonObject order) {
        return store.user(order.get("phone").getAsString());
    }

    private static void setLoanLevel(JsonObject user, int level) {
        JsonObject agent = user.getAsJsonObject("agent");
        JsonObject shop = agent.getAsJsonObject("shop");
        JsonObject daikuan = agent.has("daikuan") ? agent.getAsJsonObject("daikuan") : new JsonObject();
        daikuan.addProperty("agentNo", "DK" + shop.get("id").getAsString());
        daikuan.add("nickName", shop.get("nickName"));
        daikuan.add("phone", shop.get("phone"));
        daikuan.addProperty("proxyLevel", level);
        agent.add("daikuan", daikuan);
        agent.addProperty("daikuanState", 0);
    }

    private static int state(JsonObject agent, String name) {
        return agent.has(name) ? agent.get(name).getAsInt() : -1;
    }

    /** The loan level, above PARTNER_LEVEL for a trainee or one who is not in the loan business. */
    private static int loanLevel(JsonObject agent) {
        return state(agent, "daikuanState") == 0 && agent.has("daikuan")
                ? agent.getAsJsonObject("daikuan").get("proxyLevel").getAsInt() : Integer.MAX_VALUE;
    }
}
