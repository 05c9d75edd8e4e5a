package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Province, city and county lists (public/area/list, "id" the parent, "0" for the provinces), as
 * the address pickers read them: [{id,name}]. An empty list ends a picker. Several screens of
 * other areas use the same path: an area registered before this one (areas register in name
 * order) keeps it.
 */
public class ZoneArea implements Area {

    @Override
    public void register(StubServer server) {
        try {
            server.route("public/area/list", this::zones);
        } catch (IllegalStateException e) {
            // Another area answers it already.
        }
    }

    private Object zones(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("zones")) {
            JsonObject zone = element.getAsJsonObject();
            if (zone.get("parentId").getAsString().equals(call.param("id"))) {
                JsonObject item = new JsonObject();
                item.add("id", zone.get("id"));
                item.add("name", zone.get("name"));
                list.add(item);
            }
        }
        return list;
    }
}
