// The replacement backend (part of it): the device's push token, registered after a login.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * The path of SocialLoader.registerToken. Rows of table "device_tokens": {user_id, token, system,
 * version}; LoginRoutes' logout removes the user's row of the device.
 */
public class DeviceRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/device/token", DeviceRoutes::registerToken);
    }

    /** {token, system, version} with the user's token -> {success}. One row a device token. */
    static void registerToken(Call c) throws IOException {
        User u = c.user();
        String token = c.str("token");
        if (token.isEmpty()) {
            throw new ShopServer.ApiError(422, "token", "The device token is required.");
        }
        Iterator<JsonObject> it = c.state().table("device_tokens").iterator();
        while (it.hasNext()) {
            JsonObject d = it.next();
            if (d.has("token") && d.get("token").getAsString().equals(token)) {
                it.remove();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", u.id);
        row.addProperty("token", token);
        row.addProperty("system", c.str("system"));
        row.addProperty("version", c.str("version"));
        c.state().table("device_tokens").add(row);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }
}
