package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Provinces, cities and counties from the data's "regions" ({id, name, parentId}; provinces have
 * parentId "0").
 */
public class RegionArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("public/area/list", RegionArea::children);
    }

    /** The regions under "id" as [{id, name}]; an empty list below a county. */
    private static Object children(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.store.list("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (region.get("parentId").getAsString().equals(call.param("id"))) {
                JsonObject item = new JsonObject();
                item.add("id", region.get("id"));
                item.add("name", region.get("name"));
                list.add(item);
            }
        }
        return list;
    }
}
