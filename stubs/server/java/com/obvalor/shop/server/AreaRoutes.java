// The replacement backend (part of it): provinces and their cities.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * location/loader ProvinceLoader (api/city/root) and CityLoader (api/city/children {id}), from
 * the tables "provinces" and "cities" (with province_id). Each area has the keys AreaModel reads:
 * id, name, parent, level.
 */
public class AreaRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/city/root", AreaRoutes::provinces);
        s.route("POST", "/api/city/children", AreaRoutes::cities);
    }

    /** {} -> {cities: the provinces, level 1}. */
    static void provinces(Call c) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject p : c.state().table("provinces")) {
            list.add(area(p, 0, 1));
        }
        JsonObject reply = new JsonObject();
        reply.add("cities", list);
        c.ok(reply);
    }

    /** {id: a province} -> {cities: its cities, level 2}. */
    static void cities(Call c) throws IOException {
        long id = c.num("id", 0);
        if (c.state().row("provinces", id) == null) {
            throw new ShopServer.ApiError(404, "id", "No such province.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject city : c.state().table("cities")) {
            if (city.get("province_id").getAsLong() == id) {
                list.add(area(city, id, 2));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("cities", list);
        c.ok(reply);
    }

    static JsonObject area(JsonObject row, long parent, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("id", row.get("id").getAsLong());
        o.addProperty("name", row.get("name").getAsString());
        o.addProperty("parent", parent);
        o.addProperty("level", level);
        return o;
    }
}
