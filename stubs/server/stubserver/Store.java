package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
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
}
