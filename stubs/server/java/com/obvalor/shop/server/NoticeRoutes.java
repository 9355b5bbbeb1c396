// The replacement backend (part of it): notifications and the system settings (HomeLoader paths).
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * HomeLoader.getAds (the notification list: table "notifications", {id, message, image, link})
 * and HomeLoader.getSetting (the "settings" object, which SettingModel reads).
 */
public class NoticeRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/notification/list", NoticeRoutes::notifications);
        s.route("POST", "/api/system/info", NoticeRoutes::info);
    }

    /** {} -> {notifications, current_page, last_page}, newest first. */
    static void notifications(Call c) throws IOException {
        JsonArray list = new JsonArray();
        for (int i = c.state().table("notifications").size() - 1; i >= 0; i--) {
            list.add(c.state().table("notifications").get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("notifications", list);
        reply.addProperty("current_page", 1);
        reply.addProperty("last_page", 1);
        c.ok(reply);
    }

    /** {} -> {info: settings}. */
    static void info(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("info", c.state().settings);
        c.ok(reply);
    }
}
