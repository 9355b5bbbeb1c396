// The replacement backend (part of it): the ProfileLoader paths of the store owner's screens (my
// stores, my products, the store's payment QR code).
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stores (table "stores", images as a JSON text like the seed), products (table "products",
 * images as an array) and payment QR codes (table "qrcodes": {id, user_id, store_id, qr_title,
 * type, profit_ratio, key, image}; the code holds "<origin>/api/qrcode/scan/<key>").
 */
public class MyStoreRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/store/mine", MyStoreRoutes::myStores);
        s.route("POST", "/api/store/register", MyStoreRoutes::registerStore);
        s.route("POST", "/api/store/change", MyStoreRoutes::changeStore);
        s.route("POST", "/api/item/mine", MyStoreRoutes::myItems);
        s.route("POST", "/api/item/active", c -> setActive(c, 1));
        s.route("POST", "/api/item/inactive", c -> setActive(c, 0));
        s.route("POST", "/api/item/delete", MyStoreRoutes::deleteItem);
        s.route("POST", "/api/item/register", MyStoreRoutes::registerItem);
        s.route("POST", "/api/item/change", MyStoreRoutes::changeItem);
        s.route("GET", "/api/qrcode/qrcode", MyStoreRoutes::qrCode);
        s.route("POST", "/api/qrcode/stores/update", MyStoreRoutes::updateQrCode);
    }

    /** {} -> {stores: [store with category], restitution_rate}. */
    static void myStores(Call c) throws IOException {
        User u = c.user();
        JsonArray stores = new JsonArray();
        for (JsonObject s : c.state().table("stores")) {
            if (num(s, "user_id") == u.id) {
                stores.add(storeJson(c.state(), s));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("stores", stores);
        reply.add("restitution_rate", c.state().settings.get("restitution_rate"));
        c.ok(reply);
    }

    /**
     * {name, category, user_name, phone_number, address, city, lat, lng, open_time, close_time,
     * introduction, offline, business, image, license, images} -> {store: id}. One store a user.
     */
    static void registerStore(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        for (JsonObject s : st.table("stores")) {
            if (num(s, "user_id") == u.id) {
                throw new ShopServer.ApiError(422, "store", "You already have a store.");
            }
        }
        require(c, "name", "image", "license");
        JsonObject s = new JsonObject();
        s.addProperty("id", st.nextId("stores"));
        s.addProperty("user_id", u.id);
        s.addProperty("status", 1);
        s.addProperty("views", 0);
        s.addProperty("alipay_address", "");
        s.addProperty("created_at", now());
        fillStore(c, s);
        st.table("stores").add(s);
        JsonObject reply = new JsonObject();
        reply.addProperty("store", num(s, "id"));
        c.ok(reply);
    }

    /** {id, the register fields, alipay_address; image, license, images only when changed} -> {success, store}. */
    static void changeStore(Call c) throws IOException {
        JsonObject s = ownRow(c, "stores");
        fillStore(c, s);
        s.addProperty("alipay_address", c.str("alipay_address"));
        JsonObject reply = success();
        reply.add("store", storeJson(c.state(), s));
        c.ok(reply);
    }

    private static void fillStore(Call c, JsonObject s) throws IOException {
        s.addProperty("name", c.str("name"));
        s.addProperty("category_id", c.num("category", 0));
        s.addProperty("contact_name", c.str("user_name"));
        s.addProperty("phone_number", c.str("phone_number"));
        s.addProperty("address", c.str("address"));
        s.addProperty("city_id", cityId(c.state(), c.str("city")));
        s.addProperty("lat", Double.parseDouble(c.str("lat").isEmpty() ? "0" : c.str("lat")));
        s.addProperty("lng", Double.parseDouble(c.str("lng").isEmpty() ? "0" : c.str("lng")));
        s.addProperty("opening", c.str("open_time") + "~" + c.str("close_time"));
        s.addProperty("introduction", c.str("introduction"));
        s.addProperty("offline", "true".equals(c.str("offline")) ? 1 : 0);
        s.addProperty("business", "true".equals(c.str("business")) ? 1 : 0);
        for (String key : new String[]{"image", "license"}) {
            if (c.json().has(key)) {
                s.addProperty(key, c.str(key));
            }
        }
        if (c.json().has("images") || !s.has("images")) {
            s.addProperty("images", imageList(c.str("images")).toString());
        }
        s.addProperty("updated_at", now());
    }

    /** ?page=N, {} -> a page of the user's products. */
    static void myItems(Call c) throws IOException {
        User u = c.user();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : c.state().table("products")) {
            if (num(p, "user_id") == u.id) {
                mine.add(productJson(c.state(), p));
            }
        }
        c.ok(c.page(mine, "data"));
    }

    private static void setActive(Call c, int active) throws IOException {
        ownRow(c, "products").addProperty("active", active);
        c.ok(success());
    }

    static void deleteItem(Call c) throws IOException {
        c.state().table("products").remove(ownRow(c, "products"));
        c.ok(success());
    }

    /**
     * {store, category, sub_category, name, description, currency, price, amount, [profit_ratio],
     * qrimage, images (a JSON text), the switches} -> {success, item}.
     */
    static void registerItem(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        JsonObject store = st.row("stores", c.num("store", 0));
        if (store == null || num(store, "user_id") != u.id) {
            throw new ShopServer.ApiError(422, "store", "Choose one of your stores.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", st.nextId("products"));
        p.addProperty("store_id", num(store, "id"));
        p.addProperty("user_id", u.id);
        p.addProperty("views", 0);
        p.addProperty("sales", 0);
        p.addProperty("status", 1);
        p.addProperty("active", 1);
        p.addProperty("created_at", now());
        fillItem(c, p);
        st.table("products").add(p);
        JsonObject reply = success();
        reply.add("item", productJson(st, p));
        c.ok(reply);
    }

    /** {id, the register fields; qrimage only when set} -> {success, item}. */
    static void changeItem(Call c) throws IOException {
        JsonObject p = ownRow(c, "products");
        fillItem(c, p);
        JsonObject reply = success();
        reply.add("item", productJson(c.state(), p));
        c.ok(reply);
    }

    private static void fillItem(Call c, JsonObject p) throws IOException {
        require(c, "name", "price");
        JsonArray images = imageList(c.str("images"));
        if (images.size() == 0) {
            throw new ShopServer.ApiError(422, "images", "The product needs an image.");
        }
        p.addProperty("category_id", c.num("category", 0));
        p.addProperty("sub_category_id", c.num("sub_category", 0));
        p.addProperty("name", c.str("name"));
        p.addProperty("description", c.str("description"));
        p.addProperty("currency", c.num("currency", 1));
        p.addProperty("price", c.str("price"));
        p.addProperty("amount", c.num("amount", 0));
        p.addProperty("profit_ratio", c.num("profit_ratio", 0));
        if (c.json().has("qrimage")) {
            p.addProperty("qrimage", c.str("qrimage"));
        }
        p.add("images", images);
        for (String key : new String[]{"delivery_on_off", "refund_on_off", "refund_in_week",
                "property_all", "property_recent", "property_active"}) {
            p.addProperty(key, "true".equals(c.str(key)) ? 1 : 0);
        }
    }

    /** GET -> {success, qrcode_img} for the user's code, or {success: false} when there is none. */
    static void qrCode(Call c) throws IOException {
        User u = c.user();
        JsonObject reply = new JsonObject();
        for (JsonObject q : c.state().table("qrcodes")) {
            if (num(q, "user_id") == u.id) {
                reply.addProperty("success", true);
                reply.addProperty("qrcode_img", q.get("image").getAsString());
                c.ok(reply);
                return;
            }
        }
        reply.addProperty("success", false);
        c.ok(reply);
    }

    /** {qr_title, type (1 = edit), profit_ratio} -> {success}; draws the code as a PNG upload. */
    static void updateQrCode(Call c) throws Exception {
        User u = c.user();
        State st = c.state();
        require(c, "qr_title");
        JsonObject store = null;
        for (JsonObject s : st.table("stores")) {
            if (num(s, "user_id") == u.id) {
                store = s;
                break;
            }
        }
        if (store == null) {
            throw new ShopServer.ApiError(422, "store", "You have no store.");
        }
        JsonObject q = null;
        for (JsonObject row : st.table("qrcodes")) {
            if (num(row, "user_id") == u.id) {
                q = row;
            }
        }
        if (q == null) {
            q = new JsonObject();
            q.addProperty("id", st.nextId("qrcodes"));
            q.addProperty("user_id", u.id);
            q.addProperty("key", State.randomHex(8));
            st.table("qrcodes").add(q);
        }
        q.addProperty("store_id", num(store, "id"));
        q.addProperty("qr_title", c.str("qr_title"));
        q.addProperty("type", c.num("type", 0));
        q.addProperty("profit_ratio", c.num("profit_ratio", 0));

        String content = c.server().origin() + "/api/qrcode/scan/" + q.get("key").getAsString();
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        State.Upload up = new State.Upload();
        up.bytes = png.toByteArray();
        up.contentType = "image/png";
        up.type = "QRCODE";
        up.id = String.valueOf(u.id);
        String name = State.randomHex(8) + "-qrcode.png";
        st.uploads.put(name, up);
        q.addProperty("image", c.server().origin() + "/uploads/" + name);
        c.ok(success());
    }

    // ---- helpers shared with OrderRoutes and FavoriteRoutes ----

    /** A product as ProductModel reads it: the row with its "category", "store", its store's "city" and qrimage (null when none). */
    static JsonObject productJson(State st, JsonObject p) {
        JsonObject o = p.deepCopy();
        if (!o.has("qrimage")) {
            o.add("qrimage", JsonNull.INSTANCE);
        }
        JsonObject cat = st.row("categories", num(p, "category_id"));
        if (cat != null) {
            o.add("category", cat.deepCopy());
        }
        JsonObject store = st.row("stores", num(p, "store_id"));
        if (store != null) {
            o.add("store", storeJson(st, store));
            if (o.getAsJsonObject("store").has("city")) {
                o.add("city", o.getAsJsonObject("store").get("city"));
            }
        }
        return o;
    }

    /** A store as StoreDetailModel reads it: the row with its "category", "city" and owner "user". */
    static JsonObject storeJson(State st, JsonObject s) {
        JsonObject o = s.deepCopy();
        JsonObject city = st.row("cities", num(s, "city_id"));
        if (city != null) {
            o.add("city", city.deepCopy());
        }
        JsonObject cat = st.row("categories", num(s, "category_id"));
        if (cat != null) {
            o.add("category", cat.deepCopy());
        }
        User owner = st.user(num(s, "user_id"));
        if (owner != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", owner.id);
            user.addProperty("name", owner.name);
            user.addProperty("phone_number", owner.phone_number);
            user.addProperty("image", owner.image);
            user.addProperty("degree_id", owner.degree_id);
            o.add("user", user);
        }
        return o;
    }

    /** The row of the body's "id" in the table, which must belong to the user ("user_id"). */
    static JsonObject ownRow(Call c, String table) throws IOException {
        User u = c.user();
        JsonObject row = c.state().row(table, c.num("id", 0));
        if (row == null || num(row, "user_id") != u.id) {
            throw new ShopServer.ApiError(404, "id", "Not found.");
        }
        return row;
    }

    /** The id of the city with this name (a located "北京市" is the seed's "北京"), added when new. */
    private static long cityId(State st, String name) {
        for (JsonObject city : st.table("cities")) {
            if (!name.isEmpty() && name.startsWith(city.get("name").getAsString())) {
                return num(city, "id");
            }
        }
        JsonObject city = new JsonObject();
        city.addProperty("id", st.nextId("cities"));
        city.addProperty("name", name);
        city.addProperty("province_id", 0);
        st.table("cities").add(city);
        return num(city, "id");
    }

    /** A number field of a row (rows may come from other groups' paths), or -1 when absent. */
    static long num(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? -1 : e.getAsLong();
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void require(Call c, String... keys) throws IOException {
        for (String key : keys) {
            if (c.str(key).isEmpty() || c.str(key).equals("null")) {
                throw new ShopServer.ApiError(422, key, "The " + key + " field is required.");
            }
        }
    }

    /** The app sends image lists as the text ["a","b"] (or [""] for none): the non-empty ones. */
    private static JsonArray imageList(String text) {
        JsonArray images = new JsonArray();
        try {
            if (!text.isEmpty()) {
                for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
                    if (!e.getAsString().isEmpty()) {
                        images.add(e);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError(422, "images", "The images field is not a list.");
        }
        return images;
    }
}
