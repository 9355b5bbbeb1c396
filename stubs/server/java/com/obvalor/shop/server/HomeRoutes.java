// The replacement backend (part of it): the home feed, categories, product lists, product detail, likes, cart create.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The paths of home/loader/HomeLoader and CartLoader.addCart. Lists answer a page of 10 in the
 * shape PageModel reads (current_page, last_page, per_page, total, ...), the products under
 * "data" (or "items" for find/find_sub). A product is its row plus the objects ProductModel
 * reads: category, store (with its city), user, city, favorites (the viewer's), favorites_count
 * and comments_count.
 */
public class HomeRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/promotions", HomeRoutes::promotions);
        s.route("POST", "/api/category/root", HomeRoutes::rootCategories);
        s.route("POST", "/api/category/sub", HomeRoutes::subCategories);
        s.route("POST", "/api/notification/list", HomeRoutes::notifications);
        s.route("POST", "/api/recommends", HomeRoutes::recommends);
        s.route("POST", "/api/item/home", HomeRoutes::homeItems);
        s.route("POST", "/api/item/category", HomeRoutes::categoryItems);
        s.route("POST", "/api/item/search", HomeRoutes::searchItems);
        s.route("POST", "/api/item/detail", HomeRoutes::detail);
        s.route("POST", "/api/item/favorite/add", c -> favorite(c, true));
        s.route("POST", "/api/item/favorite/delete", c -> favorite(c, false));
        s.route("POST", "/api/item/find", c -> find(c, false));
        s.route("POST", "/api/item/find_sub", c -> find(c, true));
        s.route("POST", "/api/cart/create", HomeRoutes::createCart);
        s.route("POST", "/api/system/info", HomeRoutes::systemInfo);
        s.route("POST", "/api/notification/banners", HomeRoutes::banners);
        s.route("POST", "/api/item/recommend", HomeRoutes::recommendedItems);
        s.route("POST", "/api/store/recommend", HomeRoutes::recommendedStores);
        s.route("POST", "/api/item/city", HomeRoutes::cityItems);
    }

    /** {} -> {info: the settings}. */
    static void systemInfo(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("info", c.state().settings);
        c.ok(reply);
    }

    /** {} -> {banners: the notifications marked banner}. */
    static void banners(Call c) throws IOException {
        JsonArray banners = new JsonArray();
        for (JsonObject n : c.state().table("notifications")) {
            if (n.has("banner") && n.get("banner").getAsInt() == 1) {
                banners.add(withImage(c, n));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("banners", banners);
        c.ok(reply);
    }

    /** {} -> {recommends: [{item}]}: the recommended ("item") products. */
    static void recommendedItems(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("recommends", recommended(c, "item", viewerId(c)));
        c.ok(reply);
    }

    /** The products that the table "recommends" lists with the type, each as {item}. */
    static JsonArray recommended(Call c, String type, long viewer) {
        State st = c.state();
        JsonArray list = new JsonArray();
        for (JsonObject r : st.table("recommends")) {
            JsonObject p = st.row("products", r.get("item_id").getAsLong());
            if (p != null && type.equals(r.get("type").getAsString())) {
                JsonObject wrap = new JsonObject();
                wrap.add("item", productJson(st, c.server().origin(), p, viewer));
                list.add(wrap);
            }
        }
        return list;
    }

    /** {} -> {recommends: [{store}]}: the open stores (status 1) with their keeper and city. */
    static void recommendedStores(Call c) throws IOException {
        State st = c.state();
        JsonArray list = new JsonArray();
        for (JsonObject store : st.table("stores")) {
            if (store.has("status") && store.get("status").getAsInt() == 1) {
                JsonObject wrap = new JsonObject();
                wrap.add("store", storeWithKeeper(st, store));
                list.add(wrap);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("recommends", list);
        c.ok(reply);
    }

    /** ?page {city, [user_id]} -> a page under "data" of the products of that city's stores. */
    static void cityItems(Call c) throws IOException {
        c.ok(page(c, inCity(c.state(), c.str("city")), "data"));
    }

    /** The listed products whose store's city has the name. */
    static List<JsonObject> inCity(State st, String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : listed(st)) {
            JsonObject cityRow = cityOf(st, p);
            if (cityRow != null && city.equals(cityRow.get("name").getAsString())) {
                list.add(p);
            }
        }
        return list;
    }

    /** {} -> {promotions: [{id, image, link}]}. */
    static void promotions(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("promotions", withImages(c, c.state().table("promotions")));
        c.ok(reply);
    }

    /** {} -> {categories}: those with parent 0. */
    static void rootCategories(Call c) throws IOException {
        c.ok(categories(c, 0));
    }

    /** {parent} -> {categories}: the children of parent. */
    static void subCategories(Call c) throws IOException {
        c.ok(categories(c, c.num("parent", 0)));
    }

    /** {} -> {notifications: the notices, banners: the ones marked banner, current_page, last_page}. */
    static void notifications(Call c) throws IOException {
        JsonArray notices = new JsonArray();
        JsonArray banners = new JsonArray();
        for (JsonObject n : c.state().table("notifications")) {
            (n.has("banner") && n.get("banner").getAsInt() == 1 ? banners : notices).add(withImage(c, n));
        }
        JsonObject reply = new JsonObject();
        reply.add("notifications", notices);
        reply.add("banners", banners);
        reply.addProperty("current_page", 1);
        reply.addProperty("last_page", 1);
        c.ok(reply);
    }

    /**
     * {} -> {videos: the live rooms, items: [{item}] recommended, directs: [{item}]}, from the
     * table "recommends" ({item_id, type: "item" or "direct"}).
     */
    static void recommends(Call c) throws IOException {
        User viewer = c.userOrNull();
        long viewerId = viewer == null ? 0 : viewer.id;
        JsonObject reply = new JsonObject();
        reply.add("videos", array(c.state().table("live_videos")));
        reply.add("items", recommended(c, "item", viewerId));
        reply.add("directs", recommended(c, "direct", viewerId));
        c.ok(reply);
    }

    /** ?page {[city], [user_id]} -> a page of products under "data" (of the city's stores when given). */
    static void homeItems(Call c) throws IOException {
        String city = c.str("city");
        c.ok(page(c, city.isEmpty() ? listed(c.state()) : inCity(c.state(), city), "data"));
    }

    /** ?page {id, [user_id]} -> a page of the products of the category or of its sub-categories. */
    static void categoryItems(Call c) throws IOException {
        State st = c.state();
        long id = c.num("id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : listed(st)) {
            if (inCategory(st, p, id)) {
                list.add(p);
            }
        }
        c.ok(page(c, list, "data"));
    }

    /** ?page {keyword, [user_id]} -> a page of the products whose name or description holds the keyword. */
    static void searchItems(Call c) throws IOException {
        String keyword = c.str("keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : listed(c.state())) {
            if (matches(p, keyword)) {
                list.add(p);
            }
        }
        c.ok(page(c, list, "data"));
    }

    /** {id, [user_id]} -> {item}; counts a view. */
    static void detail(Call c) throws IOException {
        State st = c.state();
        JsonObject p = product(st, c.num("id", 0));
        p.addProperty("views", p.has("views") ? p.get("views").getAsLong() + 1 : 1);
        JsonObject reply = new JsonObject();
        reply.add("item", productJson(st, c.server().origin(), p, viewerId(c)));
        c.ok(reply);
    }

    /** {id} with a token -> {success}; adds or removes the user's row in "favorites" ({user_id, item_id}). */
    static void favorite(Call c, boolean add) throws IOException {
        User u = c.user();
        State st = c.state();
        long id = product(st, c.num("id", 0)).get("id").getAsLong();
        List<JsonObject> favorites = st.table("favorites");
        JsonObject mine = null;
        for (JsonObject f : favorites) {
            if (f.get("user_id").getAsLong() == u.id && f.get("item_id").getAsLong() == id) {
                mine = f;
            }
        }
        if (add && mine == null) {
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId("favorites"));
            f.addProperty("user_id", u.id);
            f.addProperty("item_id", id);
            f.addProperty("created_at", now());
            favorites.add(f);
        } else if (!add && mine != null) {
            favorites.remove(mine);
        }
        c.ok(success());
    }

    /**
     * ?page {[category], [typemod], [sort: sales|price], [filter: asc|desc], [keyword],
     * [radius, lat, lng]} -> a page under "items". find_sub with typemod 1 is the ranking chart:
     * best sellers first.
     */
    static void find(Call c, boolean sub) throws IOException {
        State st = c.state();
        long category = c.num("category", 0);
        String keyword = c.str("keyword").toLowerCase(Locale.ROOT);
        double radius = c.num("radius", 0);
        double lat = Double.parseDouble(c.str("lat").isEmpty() ? "0" : c.str("lat"));
        double lng = Double.parseDouble(c.str("lng").isEmpty() ? "0" : c.str("lng"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : listed(st)) {
            if (category != 0 && !inCategory(st, p, category)) {
                continue;
            }
            if (!keyword.isEmpty() && !matches(p, keyword)) {
                continue;
            }
            if (radius > 0) {
                JsonObject store = st.row("stores", p.get("store_id").getAsLong());
                if (store == null || meters(lat, lng, store.get("lat").getAsDouble(), store.get("lng").getAsDouble()) > radius) {
                    continue;
                }
            }
            list.add(p);
        }
        String sort = sub && c.num("typemod", 0) == 1 && c.str("sort").isEmpty() ? "sales" : c.str("sort");
        final boolean asc = "asc".equals(c.str("filter"));
        if (sort.equals("sales") || sort.equals("price")) {
            final String key = sort;
            Comparator<JsonObject> by = Comparator.comparingDouble(p -> p.get(key).getAsDouble());
            list.sort(asc ? by : by.reversed());
        }
        c.ok(page(c, list, "items"));
    }

    /** {id, count} with a token -> {cart}: a row of "carts" ({user_id, item_id, count}); the same product adds up. */
    static void createCart(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        long id = product(st, c.num("id", 0)).get("id").getAsLong();
        long count = c.num("count", 0);
        if (count < 1) {
            throw new ShopServer.ApiError(422, "count", "The count must be at least 1.");
        }
        JsonObject cart = null;
        for (JsonObject row : st.table("carts")) {
            if (row.get("user_id").getAsLong() == u.id && row.get("item_id").getAsLong() == id) {
                cart = row;
            }
        }
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("id", st.nextId("carts"));
            cart.addProperty("user_id", u.id);
            cart.addProperty("item_id", id);
            cart.addProperty("count", 0);
            cart.addProperty("created_at", now());
            st.table("carts").add(cart);
        }
        cart.addProperty("count", cart.get("count").getAsLong() + count);
        JsonObject reply = new JsonObject();
        reply.add("cart", cart);
        c.ok(reply);
    }

    /**
     * A product as the app reads it (ProductModel.parseJSON), for the viewer with this user id
     * (0: none): "favorites" holds the viewer's favourite row, if any.
     */
    public static JsonObject productJson(State st, String origin, JsonObject p, long viewerId) {
        JsonObject o = p.deepCopy();
        long id = p.get("id").getAsLong();
        // Seeded image paths ("/images/...") become URLs of this server.
        JsonArray images = new JsonArray();
        for (JsonElement img : p.has("images") && p.get("images").isJsonArray() ? p.getAsJsonArray("images") : new JsonArray()) {
            images.add(img.getAsString().startsWith("/") ? origin + img.getAsString() : img.getAsString());
        }
        o.add("images", images);
        JsonObject category = st.row("categories", p.get("category_id").getAsLong());
        o.add("category", category == null ? new JsonObject() : category);
        JsonObject store = st.row("stores", p.get("store_id").getAsLong());
        if (store != null) {
            JsonObject s = storeWithKeeper(st, store);
            if (s.has("city")) {
                o.add("city", s.get("city"));
            }
            o.add("store", s);
        }
        JsonObject user = userJson(st.user(p.get("user_id").getAsLong()));
        if (user != null) {
            o.add("user", user);
        }
        JsonArray favorites = new JsonArray();
        long likes = 0;
        for (JsonObject f : st.table("favorites")) {
            if (f.get("item_id").getAsLong() == id) {
                likes++;
                if (f.get("user_id").getAsLong() == viewerId) {
                    favorites.add(f);
                }
            }
        }
        long comments = 0;
        for (JsonObject cm : st.table("comments")) {
            if (cm.get("item_id").getAsLong() == id) {
                comments++;
            }
        }
        o.add("favorites", favorites);
        o.addProperty("favorites_count", likes);
        o.addProperty("comments_count", comments);
        return o;
    }

    /** A copy of the store row with its keeper ("user") and its "city", where they exist. */
    static JsonObject storeWithKeeper(State st, JsonObject store) {
        JsonObject s = store.deepCopy();
        JsonObject keeper = userJson(st.user(store.get("user_id").getAsLong()));
        if (keeper != null) {
            s.add("user", keeper);
        }
        JsonObject city = st.row("cities", store.get("city_id").getAsLong());
        if (city != null) {
            s.add("city", city);
        }
        return s;
    }

    /** A user as UserModel reads it, or null. */
    static JsonObject userJson(User u) {
        if (u == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("name", u.name);
        user.addProperty("image", u.image);
        user.addProperty("phone_number", u.phone_number);
        user.addProperty("address", u.address);
        user.addProperty("degree_id", u.degree_id);
        return user;
    }

    /** The product row, or a 404. */
    static JsonObject product(State st, long id) {
        JsonObject p = st.row("products", id);
        if (p == null) {
            throw new ShopServer.ApiError(404, "id", "No such product.");
        }
        return p;
    }

    /** One page (?page, 1 by default) of the products, under the key, with the paging fields. */
    static JsonObject page(Call c, List<JsonObject> rows, String key) {
        long viewer = viewerId(c);
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject row : rows) {
            products.add(productJson(c.state(), c.server().origin(), row, viewer));
        }
        return c.page(products, key);
    }

    /** The token's user, else the body's user_id, else 0. */
    static long viewerId(Call c) {
        User u = c.userOrNull();
        try {
            return u != null ? u.id : c.num("user_id", 0);
        } catch (IOException e) {
            return 0;
        }
    }

    /** The products on sale (status 1), newest first. */
    static List<JsonObject> listed(State st) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : st.table("products")) {
            if (!p.has("status") || p.get("status").getAsInt() == 1) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((JsonObject p) -> p.get("created_at").getAsString()).reversed());
        return list;
    }

    static boolean inCategory(State st, JsonObject p, long id) {
        long cat = p.get("category_id").getAsLong();
        JsonObject row = st.row("categories", cat);
        return cat == id || (row != null && row.get("parent").getAsLong() == id);
    }

    static boolean matches(JsonObject p, String keyword) {
        return p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                || p.get("description").getAsString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    static JsonObject cityOf(State st, JsonObject p) {
        JsonObject store = st.row("stores", p.get("store_id").getAsLong());
        return store == null ? null : st.row("cities", store.get("city_id").getAsLong());
    }

    static JsonObject categories(Call c, long parent) {
        JsonArray list = new JsonArray();
        for (JsonObject cat : c.state().table("categories")) {
            if (cat.get("parent").getAsLong() == parent) {
                list.add(withImage(c, cat));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("categories", list);
        return reply;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The row with its "image" made absolute when the seed gives a path ("/images/..."): the app loads it as a URL. */
    static JsonObject withImage(Call c, JsonObject row) {
        JsonObject o = row.deepCopy();
        String image = o.has("image") ? o.get("image").getAsString() : "";
        if (image.startsWith("/")) {
            o.addProperty("image", c.server().origin() + image);
        }
        return o;
    }

    static JsonArray withImages(Call c, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(withImage(c, r));
        }
        return a;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) {
            a.add(r);
        }
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }
}
