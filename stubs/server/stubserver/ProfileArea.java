package stubserver;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user's extended profile (UserExt's fields: provenceId, cityId, areaId, address, idcardNo,
 * email, ...), kept as the "profile" object of the user; a read adds the user's nickName and the
 * names of the region's ids (the "zones" of public/area/list).
 */
public class ProfileArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("h5/personal/profile/update", ProfileArea::update);
        server.route("personal/profile", ProfileArea::profile);
    }

    /** The profile as UserExt reads it. */
    private static Object profile(Call call) throws ApiException {
        JsonObject user = call.user();
        JsonObject profile = user.has("profile") ? user.getAsJsonObject("profile").deepCopy() : new JsonObject();
        profile.add("nickName", user.get("nickName"));
        String[][] names = {{"provenceId", "provenceName"}, {"cityId", "cityName"}, {"areaId", "areaName"}};
        for (String[] name : names) {
            if (profile.has(name[0])) {
                profile.addProperty(name[1], zoneName(call.store, profile.get(name[0]).getAsString()));
            }
        }
        return profile;
    }

    private static String zoneName(Store store, String id) {
        for (JsonElement zone : store.list("zones")) {
            if (id.equals(zone.getAsJsonObject().get("id").getAsString())) {
                return zone.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The user's own profile object, added when the user has none yet. */
    static JsonObject profileOf(JsonObject user) {
        if (!user.has("profile")) {
            user.add("profile", new JsonObject());
        }
        return user.getAsJsonObject("profile");
    }

    /** Sets each posted field on the profile; fields not sent keep their values. */
    private static Object update(Call call) throws ApiException {
        JsonObject profile = profileOf(call.user());
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            profile.addProperty(field.getKey(), field.getValue());
        }
        return null;
    }
}
