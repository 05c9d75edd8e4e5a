/*
 * Parses JSON without throwing on bad input. toJsonObject builds an org.json object and fromJson
 * builds a Gson entity. Each returns null for null, blank or unparsable text, logging parse
 * errors. parseArray builds a list on top of fromJson, and the remaining methods are aliases of
 * these or of toJson.
 */
package util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON 工具：实体用 Gson 解析，通用对象用 org.json
 */
public class JsonUtils {

    /**
     * One Gson instance serves every call; Gson keeps no per-call state, so sharing it is fine.
     */
    private static final Gson gson = new Gson();

    /**
     * 转为 JSONObject，空串或非法 JSON 返回 null
     */
    public static JSONObject toJsonObject(String json) {
        // Whitespace-only text such as "  " counts as empty: it returns null without logging.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            LogUtils.log("toJsonObject: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject toJSONObject(String json) {
        return toJsonObject(json);
    }

    public static JSONObject parseObject(String json) {
        return toJsonObject(json);
    }

    /**
     * 解析为实体，空串或非法 JSON 返回 null
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.log("fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /**
     * 按数组类型解析为列表，例如 parseArray(json, BankCard[].class)；无法解析时返回空列表
     */
    public static <T> List<T> parseArray(String json, Class<T[]> type) {
        // The list is a fresh ArrayList, so callers may add to it or clear it.
        T[] array = fromJson(json, type);
        // A null here covers null, blank and malformed input alike. The caller gets an empty list
        // and cannot tell these cases apart.
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> toList(String json, Class<T[]> type) {
        return parseArray(json, type);
    }

    public static <T> List<T> parseList(String json, Class<T[]> type) {
        return parseArray(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
