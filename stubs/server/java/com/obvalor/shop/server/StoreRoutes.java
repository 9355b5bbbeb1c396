// The replacement backend (part of it): stores, their products and the stores a user follows.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The paths of guide/loader/StoreLoader. Stores are the rows of table "stores" (status 1 shown),
 * products those of "products"; a follow is a row {id, user_id, store_id} of "store_favorites".
 * A store goes out with its city, category and owner ("user") objects and "favorites" = the
 * caller's follows of it; a product with its store and category. Paged lists answer
 * {data, current_page, last_page, per_page, total} for the query's page.
 */
public class StoreRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/store/detail", StoreRoutes::detail);
        s.route("POST", "/api/item/store", StoreRoutes::products);
        s.route("POST", "/api/item/store/best", StoreRoutes::best);
        s.route("POST", "/api/store/city", StoreRoutes::city);
        s.route("POST", "/api/store/location", StoreRoutes::location);
        s.route("POST", "/api/store/category", StoreRoutes::category);
        s.route("POST", "/api/store/search", StoreRoutes::search);
        s.route("POST", "/api/store/around", StoreRoutes::around);
        s.route("POST", "/api/store/favorite/add", StoreRoutes::follow);
        s.route("POST", "/api/store/favorite/delete", StoreRoutes::unfollow);
    }

    /** {id} -> {store}. */
    static void detail(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("store", storeJson(c.state(), store(c), c.userOrNull()));
        c.ok(reply);
    }

    /** {id} ?page -> the store's products, paged. */
    static void products(Call c) throws IOException {
        long id = store(c).get("id").getAsLong();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.state().table("products")) {
            if (p.get("store_id").getAsLong() == id && p.get("status").getAsInt() == 1) {
                rows.add(productJson(c.state(), p, c.userOrNull()));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {id} -> {items}: the store's best sellers, at most 4. */
    static void best(Call c) throws IOException {
        long id = store(c).get("id").getAsLong();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.state().table("products")) {
            if (p.get("store_id").getAsLong() == id && p.get("status").getAsInt() == 1) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("sales").getAsLong(), a.get("sales").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject p : rows.subList(0, Math.min(4, rows.size()))) {
            items.add(productJson(c.state(), p, c.userOrNull()));
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        c.ok(reply);
    }

    /** {id: city id} ?page -> the city's stores, paged. */
    static void city(Call c) throws IOException {
        long city = c.num("id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : shown(c)) {
            if (s.get("city_id").getAsLong() == city) {
                rows.add(storeJson(c.state(), s, c.userOrNull()));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {lat, lng, radius (m)} -> {stores} within the radius. */
    static void location(Call c) throws IOException {
        double lat = Double.parseDouble(c.str("lat"));
        double lng = Double.parseDouble(c.str("lng"));
        JsonArray stores = new JsonArray();
        for (JsonObject s : shown(c)) {
            if (meters(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble()) <= c.num("radius", 0)) {
                stores.add(storeJson(c.state(), s, c.userOrNull()));
            }
        }
        c.ok(stores(stores));
    }

    /** {id: category id, [city]} ?page -> the category's stores, paged. */
    static void category(Call c) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : shown(c)) {
            if (s.get("category_id").getAsLong() == c.num("id", 0)
                    && (c.num("city", 0) == 0 || s.get("city_id").getAsLong() == c.num("city", 0))) {
                rows.add(storeJson(c.state(), s, c.userOrNull()));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {keyword, [category]} -> {stores} whose name or introduction holds the keyword. */
    static void search(Call c) throws IOException {
        JsonArray stores = new JsonArray();
        for (JsonObject s : shown(c)) {
            if (matches(s, c.str("keyword")) && (c.num("category", 0) == 0
                    || s.get("category_id").getAsLong() == c.num("category", 0))) {
                stores.add(storeJson(c.state(), s, c.userOrNull()));
            }
        }
        c.ok(stores(stores));
    }

    /** {[radius, lat, lng], [recommend], [category], [keyword]} -> {stores}. */
    static void around(Call c) throws IOException {
        JsonArray stores = new JsonArray();
        for (JsonObject s : shown(c)) {
            boolean near = !c.json().has("radius") || meters(Double.parseDouble(c.str("lat")),
                    Double.parseDouble(c.str("lng")), s.get("lat").getAsDouble(), s.get("lng").getAsDouble())
                    <= c.num("radius", 0);
            if (near && matches(s, c.str("keyword")) && (c.num("category", 0) == 0
                    || s.get("category_id").getAsLong() == c.num("category", 0))) {
                stores.add(storeJson(c.state(), s, c.userOrNull()));
            }
        }
        c.ok(stores(stores));
    }

    /** {id} -> {success}: the user follows the store (once). */
    static void follow(Call c) throws IOException {
        User u = c.user();
        JsonObject s = store(c);
        if (s.get("user_id").getAsLong() == u.id) {
            throw new ShopServer.ApiError(422, "id", "You cannot follow your own store.");
        }
        if (storeJson(c.state(), s, u).getAsJsonArray("favorites").size() == 0) {
            JsonObject f = new JsonObject();
            f.addProperty("id", c.state().nextId("store_favorites"));
            f.addProperty("user_id", u.id);
            f.addProperty("store_id", s.get("id").getAsLong());
            c.state().table("store_favorites").add(f);
        }
        c.ok(success());
    }

    /** {id} -> {success}: the user no longer follows the store. */
    static void unfollow(Call c) throws IOException {
        User u = c.user();
        Iterator<JsonObject> it = c.state().table("store_favorites").iterator();
        while (it.hasNext()) {
            JsonObject f = it.next();
            if (f.get("user_id").getAsLong() == u.id && f.get("store_id").getAsLong() == c.num("id", 0)) {
                it.remove();
            }
        }
        c.ok(success());
    }

    /** A store row as the app reads it, seen by viewer (null: nobody logged in). */
    static JsonObject storeJson(State st, JsonObject row, User viewer) {
        JsonObject o = row.deepCopy();
        o.add("city", named(st.row("cities", row.get("city_id").getAsLong())));
        o.add("category", named(st.row("categories", row.get("category_id").getAsLong())));
        User owner = st.user(row.get("user_id").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("id", owner.id);
        user.addProperty("name", owner.name);
        user.addProperty("image", owner.image);
        user.addProperty("phone_number", owner.phone_number);
        user.addProperty("degree_id", owner.degree_id);
        o.add("user", user);
        JsonArray favorites = new JsonArray();
        for (JsonObject f : st.table("store_favorites")) {
            if (viewer != null && f.get("user_id").getAsLong() == viewer.id
                    && f.get("store_id").getAsLong() == row.get("id").getAsLong()) {
                favorites.add(f);
            }
        }
        o.add("favorites", favorites);
        return o;
    }

    /** A product row as the app reads it, with its store and category. */
    public static JsonObject productJson(State st, JsonObject row, User viewer) {
        JsonObject o = row.deepCopy();
        o.add("store", storeJson(st, st.row("stores", row.get("store_id").getAsLong()), viewer));
        o.add("category", named(st.row("categories", row.get("category_id").getAsLong())));
        return o;
    }

    static JsonObject store(Call c) throws IOException {
        JsonObject s = c.state().row("stores", c.num("id", 0));
        if (s == null) {
            throw new ShopServer.ApiError(404, "id", "No such store.");
        }
        return s;
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private static List<JsonObject> shown(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : c.state().table("stores")) {
            if (s.get("status").getAsInt() == 1) {
                rows.add(s);
            }
        }
        return rows;
    }

    private static boolean matches(JsonObject store, String keyword) {
        String k = keyword.toLowerCase();
        return store.get("name").getAsString().toLowerCase().contains(k)
                || store.get("introduction").getAsString().toLowerCase().contains(k);
    }

    private static JsonObject stores(JsonArray stores) {
        JsonObject reply = new JsonObject();
        reply.add("stores", stores);
        return reply;
    }

    private static JsonObject named(JsonObject row) {
        JsonObject o = new JsonObject();
        if (row != null) {
            o.add("id", row.get("id"));
            o.add("name", row.get("name"));
        }
        return o;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
