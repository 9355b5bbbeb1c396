// The replacement backend (part of it): the SocialLoader paths of the owner's own live videos and
// replays (list, activate, deactivate, delete).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table "live_videos", rows as LiveVideoModel reads them: {id, user_id, store_id, title, image,
 * app_name, stream_name, type, active, live, forbidden, views, duration, created_at}.
 */
public class MyVideoRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/live/mine", MyVideoRoutes::mine);
        s.route("POST", "/api/live/active", c -> setActive(c, 1));
        s.route("POST", "/api/live/inactive", c -> setActive(c, 0));
        s.route("POST", "/api/live/delete", MyVideoRoutes::delete);
    }

    /** {} -> a page of the user's videos, newest first, each with its store. */
    static void mine(Call c) throws IOException {
        User u = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : c.state().table("live_videos")) {
            if (MyStoreRoutes.num(v, "user_id") == u.id) {
                JsonObject out = v.deepCopy();
                JsonObject store = c.state().row("stores", MyStoreRoutes.num(v, "store_id"));
                if (store != null) {
                    out.add("store", MyStoreRoutes.storeJson(c.state(), store));
                }
                rows.add(0, out);
            }
        }
        c.ok(MyStoreRoutes.page(c, rows));
    }

    private static void setActive(Call c, int active) throws IOException {
        own(c).addProperty("active", active);
        c.ok(message(active == 1 ? "The video is shown." : "The video is hidden."));
    }

    static void delete(Call c) throws IOException {
        c.state().table("live_videos").remove(own(c));
        c.ok(message("The video is deleted."));
    }

    /** The row of the body's "video" id, which must be the user's. */
    private static JsonObject own(Call c) throws IOException {
        User u = c.user();
        JsonObject v = c.state().row("live_videos", c.num("video", 0));
        if (v == null || MyStoreRoutes.num(v, "user_id") != u.id) {
            throw new ShopServer.ApiError(404, "video", "No such video.");
        }
        return v;
    }

    private static JsonObject message(String text) {
        JsonObject reply = MyStoreRoutes.success();
        reply.addProperty("message", text);
        return reply;
    }
}
