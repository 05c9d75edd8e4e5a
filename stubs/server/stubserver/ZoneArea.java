package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Province, city and county lists, as the address pickers read them: [{id,name}] under the "id"
 * param (the parent, "0" for the provinces). An empty list ends a picker. public/area/list is the
 * address pickers' list, public/area/hf/list the bank card's (province and city); both are the
 * "zones" tree here.
 */
public class ZoneArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("public/area/list", this::zones);
        server.route("public/area/hf/list", this::zones);
    }

    private Object zones(Call call) {
        return children(call.store.list("zones"), call.param("id"));
    }

    /** The entries of a tree list ({id, name, parentId}) under the parent, as [{id, name}]. */
    static JsonArray children(JsonArray tree, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : tree) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("parentId").getAsString().equals(parentId)) {
                JsonObject item = new JsonObject();
                item.add("id", entry.get("id"));
                item.add("name", entry.get("name"));
                list.add(item);
            }
        }
        return list;
    }
}
