package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's data, in memory, seeded from data.json and then every data-*.json (in name
 * order) of the data folder: a later file's top-level arrays are appended to the earlier ones,
 * its objects merged key by key. Each area may keep its seed in its own data-AREA.json.
 * The server handles one request at a time while holding this object's lock; a test that reads
 * the store while requests run should synchronize on it too.
 */
public class Store {

    private final JsonObject data = new JsonObject();
    /** token → phone of the logged-in user. */
    private final Map<String, String> sessions = new HashMap<>();
    private long lastId = 1000;

    Store(File dir) throws IOException {
        File[] more = dir.listFiles((d, name) -> name.startsWith("data-") && name.endsWith(".json"));
        merge(new File(dir, "data.json"));
        if (more != null) {
            Arrays.sort(more);
            for (File file : more) {
                merge(file);
            }
        }
    }

    private void merge(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            JsonElement old = data.get(entry.getKey());
            JsonElement add = entry.getValue();
            if (old != null && old.isJsonArray() && add.isJsonArray()) {
                old.getAsJsonArray().addAll(add.getAsJsonArray());
            } else if (old != null && old.isJsonObject() && add.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : add.getAsJsonObject().entrySet()) {
                    old.getAsJsonObject().add(field.getKey(), field.getValue());
                }
            } else {
                data.add(entry.getKey(), add);
            }
        }
    }

    /** A top-level array of the data (made empty if missing), e.g. list("users"). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A top-level object of the data (made empty if missing), e.g. map("config"). */
    public JsonObject map(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** An array kept on the user object (made empty if missing), e.g. userList(user, "cart"). */
    public JsonArray userList(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /** A fresh numeric id for new records. */
    public long nextId() {
        return ++lastId;
    }

    public JsonObject user(String phone) {
        for (JsonElement element : list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (phone != null && phone.equals(user.get("phone").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The account the WeChat identity (its unionId) is bound to, or null. */
    public JsonObject userOfWeixin(String unionId) {
        for (JsonElement element : list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("weixin") && unionId.equals(text(user.getAsJsonObject("weixin"), "unionId"))) {
                return user;
            }
        }
        return null;
    }

    public JsonObject userByToken(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    /** Starts a session for the user and returns its new token. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("phone").getAsString());
        return token;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /** The records of a top-level list whose "owner" is the phone (a user's records carry it). */
    public List<JsonObject> owned(String name, String phone) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : list(name)) {
            if (phone.equals(text(element.getAsJsonObject(), "owner"))) {
                out.add(element.getAsJsonObject());
            }
        }
        return out;
    }

    public static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    /** A record's field as text; "" when it is missing or null. */
    public static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The first record of the list that has the field with the value, or null. */
    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key) && text(record, key).equals(value)) {
                return record;
            }
        }
        return null;
    }
}
