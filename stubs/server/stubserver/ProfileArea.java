package stubserver;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The user's extended profile (UserExt's fields: provenceId, cityId, areaId, address, idcardNo,
 * email, ...), kept as the "profile" object of the user.
 */
public class ProfileArea implements Area {

    @Override
    public void register(StubServer server) {
        server.route("h5/personal/profile/update", ProfileArea::update);
    }

    /** Sets each posted field on the profile; fields not sent keep their values. */
    private static Object update(Call call) throws ApiException {
        JsonObject user = call.user();
        if (!user.has("profile")) {
            user.add("profile", new JsonObject());
        }
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            user.getAsJsonObject("profile").addProperty(field.getKey(), field.getValue());
        }
        return null;
    }
}
