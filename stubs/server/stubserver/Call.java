package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One request as an endpoint sees it: method, normalised path, decrypted parameters, token.
 */
public class Call {

    public final String method;
    /** The path without its context prefix, e.g. "h5/login" or "merchant/commit". */
    public final String path;
    /** Query (GET, DELETE) or form (POST) parameters, decrypted with the app's CryptoUtil2. */
    public final Map<String, String> params;
    /** The "token" header, "" when absent. */
    public final String token;
    public final Store store;

    Call(String method, String path, Map<String, String> params, String token, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.token = token;
        this.store = store;
    }

    /** A parameter, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A parameter that must be sent and not blank; otherwise code 1 with msg. */
    public String require(String name, String msg) throws ApiException {
        String value = param(name).trim();
        if (value.isEmpty()) {
            throw new ApiException(1, msg);
        }
        return value;
    }

    /** The logged-in user of the token; code 1001 when the token is unknown or ended. */
    public JsonObject user() throws ApiException {
        JsonObject user = store.userByToken(token);
        if (user == null) {
            throw new ApiException(ApiException.LOGIN_EXPIRED, "登录信息已失效，请重新登录");
        }
        return user;
    }

    /**
     * The page of the items this request asks for, as {list, total}: pageNum from 1, pageSize
     * items (pageSize when not sent or not a number: the area's default).
     */
    public JsonObject page(Iterable<? extends JsonElement> items, int pageSize) {
        List<JsonElement> all = new ArrayList<>();
        items.forEach(all::add);
        long num = Math.max(1, number("pageNum", 1));
        long size = Math.max(1, number("pageSize", pageSize));
        JsonArray list = new JsonArray();
        for (long i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            list.add(all.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", all.size());
        return page;
    }

    private int number(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
