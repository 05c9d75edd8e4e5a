package stubserver;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Start-up and login paths: launch adverts, password and WeChat login, password reset, logout,
 * token check, cart count and the public config values.
 */
public class AccountArea implements Area {

    /** Wrong passwords allowed per phone and day; the next one locks the account. */
    static final int TRIES_PER_DAY = 5;

    private final Map<String, Integer> failures = new HashMap<>();
    private LocalDate failureDay = LocalDate.now();

    @Override
    public void register(StubServer server) {
        server.route("public/home/advert/fetch", this::adverts);
        server.route("h5/login", this::login);
        server.route("public/weixin/login", AccountArea::weixinLogin);
        server.route("public/resetpwd", this::resetPassword);
        server.route("logout", call -> {
            call.store.logout(call.token);
            return null;
        });
        server.route("common/check/token", call -> {
            call.user();
            return null;
        });
        server.route("mall/cart/number", this::cartNumber);
        server.route("public/h5/config", this::config);
    }

    /** Adverts of the asked type ("type" param), as Advert JSON. */
    private Object adverts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("adverts")) {
            JsonObject advert = element.getAsJsonObject();
            if (!advert.has("type") || advert.get("type").getAsString().equals(call.param("type"))) {
                list.add(advert);
            }
        }
        return list;
    }

    /**
     * userName + pwd. Success gives {agent (with a new token), weixin}; a wrong password gives
     * code 1 with the tries left today in obj, 0 meaning locked.
     */
    private Object login(Call call) throws ApiException {
        String phone = call.require("userName", "请输入手机号");
        JsonObject user = call.store.user(phone);
        if (user == null) {
            throw new ApiException(1, "该手机号未注册");
        }
        if (!LocalDate.now().equals(failureDay)) {
            failures.clear();
            failureDay = LocalDate.now();
        }
        int failed = failures.getOrDefault(phone, 0);
        if (failed >= TRIES_PER_DAY) {
            throw new ApiException(1, "账号已锁定", 0);
        }
        if (!call.param("pwd").equals(user.get("password").getAsString())) {
            failures.put(phone, ++failed);
            throw new ApiException(1, "密码错误", TRIES_PER_DAY - failed);
        }
        failures.remove(phone);
        return signIn(call.store, user);
    }

    /** A new session for the user: {agent (with its token), weixin}, each when the user has it. */
    private static JsonObject signIn(Store store, JsonObject user) {
        String token = store.login(user);
        JsonObject all = new JsonObject();
        if (user.has("agent")) {
            JsonObject agent = user.getAsJsonObject("agent").deepCopy();
            agent.addProperty("token", token);
            all.add("agent", agent);
        }
        if (user.has("weixin")) {
            all.add("weixin", user.get("weixin"));
        }
        return all;
    }

    /**
     * code: the WeChat auth code, which the data's "weixinCodes" turns into a unionId as WeChat
     * would. The account bound to that WeChat signs in as with h5/login; a WeChat user of
     * "weixinUsers" with no account gets {weixin} alone, and no token.
     */
    private static Object weixinLogin(Call call) throws ApiException {
        JsonElement unionId = call.store.map("weixinCodes").get(call.require("code", "微信授权失败"));
        if (unionId == null) {
            throw new ApiException(1, "微信授权失败");
        }
        JsonObject user = call.store.userOfWeixin(unionId.getAsString());
        if (user != null) {
            return signIn(call.store, user);
        }
        JsonObject weixin = Store.find(call.store.list("weixinUsers"), "unionId", unionId.getAsString());
        if (weixin != null) {
            JsonObject all = new JsonObject();
            all.add("weixin", weixin);
            return all;
        }
        throw new ApiException(1, "微信授权失败");
    }

    /**
     * phone, code, pwd: a new password with the SMS code sent for it (public/h5/send/code type 1,
     * kept in the store's "smsCodes" as "phone:1"); the code is used up and the day's wrong
     * tries are forgiven.
     */
    private Object resetPassword(Call call) throws ApiException {
        String phone = call.require("phone", "请输入手机号");
        JsonObject user = call.store.user(phone);
        if (user == null) {
            throw new ApiException(1, "该手机号未注册");
        }
        String password = call.require("pwd", "请输入新密码");
        RegisterArea.useCode(call.store, phone, "1", call.param("code"));
        user.addProperty("password", password);
        failures.remove(phone);
        return null;
    }

    /** Goods in the user's cart, counting each entry's goodsNum (1 when absent). */
    private Object cartNumber(Call call) throws ApiException {
        int count = 0;
        for (JsonElement element : call.store.userList(call.user(), "cart")) {
            JsonObject item = element.getAsJsonObject();
            count += item.has("goodsNum") ? item.get("goodsNum").getAsInt() : 1;
        }
        return count;
    }

    /** The value of the "key" param from the data's "config" object. */
    private Object config(Call call) throws ApiException {
        String key = call.require("key", "缺少配置项");
        JsonElement value = call.store.map("config").get(key);
        if (value == null) {
            throw new ApiException(1, "配置不存在：" + key);
        }
        return value;
    }
}
