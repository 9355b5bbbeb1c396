// The replacement backend (part of it): the system settings (a HomeLoader path).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * HomeLoader.getSetting (the "settings" object, which SettingModel reads). The notification list
 * is HomeRoutes'.
 */
public class NoticeRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/system/info", NoticeRoutes::info);
    }

    /** {} -> {info: settings}. */
    static void info(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("info", c.state().settings);
        c.ok(reply);
    }
}
