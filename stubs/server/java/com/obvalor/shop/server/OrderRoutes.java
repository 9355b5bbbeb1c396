// The replacement backend (part of it): the ProfileLoader order paths (the buyer's and the
// seller's order lists, an order's details, status changes, deletion).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table "orders", rows as OrderModel reads them plus who and what: {id, user_id (the buyer),
 * store_id, item_id, count, price, sale_price, currency, currency_rate, profit_ratio, fare,
 * user_name, phone_number, address, image, status, coupon, created_at, updated_at, [delivery]}.
 * Status: 0 rejected, 1 completed, 2 pending (paid, to ship), 3 shipped. Replies add "item" (the
 * product with its store) and "user" (the buyer).
 */
public class OrderRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/order/list", OrderRoutes::list);
        s.route("POST", "/api/order/detail", OrderRoutes::detail);
        s.route("POST", "/api/order/status/change", OrderRoutes::changeStatus);
        s.route("POST", "/api/order/delete", OrderRoutes::delete);
    }

    /** ?page=N, {type: false = bought by me, true = sold by my stores, [status]} -> a page of orders. */
    static void list(Call c) throws IOException {
        User u = c.user();
        boolean sold = "true".equals(c.str("type"));
        long status = c.num("status", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : c.state().table("orders")) {
            boolean mine = sold ? sellerId(c.state(), o) == u.id : MyStoreRoutes.num(o, "user_id") == u.id;
            if (mine && (status == -1 || MyStoreRoutes.num(o, "status") == status)) {
                rows.add(0, orderJson(c.state(), o));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {id} -> {order, currency_rate, restitution_rate}, for the buyer or the seller. */
    static void detail(Call c) throws IOException {
        JsonObject o = ownOrder(c);
        JsonObject reply = new JsonObject();
        reply.add("order", orderJson(c.state(), o));
        reply.add("currency_rate", c.state().settings.get("currency_rate"));
        reply.add("restitution_rate", c.state().settings.get("restitution_rate"));
        c.ok(reply);
    }

    /**
     * {id, status, [receipt]} -> {success}. The seller rejects (0) or ships (3, with a tracking
     * number); the buyer confirms receipt (1) of a shipped order.
     */
    static void changeStatus(Call c) throws IOException {
        User u = c.user();
        JsonObject o = ownOrder(c);
        long to = c.num("status", -1);
        long now = MyStoreRoutes.num(o, "status");
        boolean seller = sellerId(c.state(), o) == u.id;
        if (seller && to == 3) {
            if (c.str("receipt").isEmpty()) {
                throw new ShopServer.ApiError(422, "receipt", "The tracking number is required.");
            }
            JsonObject delivery = o.has("delivery") ? o.getAsJsonObject("delivery") : new JsonObject();
            delivery.addProperty("id", MyStoreRoutes.num(o, "id"));
            delivery.addProperty("company", "");
            delivery.addProperty("receipt", c.str("receipt"));
            delivery.addProperty("fare", o.has("fare") ? o.get("fare").getAsInt() : 0);
            delivery.addProperty("updated_at", MyStoreRoutes.now());
            o.add("delivery", delivery);
        } else if (!(seller && to == 0 && now == 2) && !(!seller && to == 1 && now == 3)) {
            throw new ShopServer.ApiError(422, "status", "The order cannot change to this status.");
        }
        o.addProperty("status", to);
        o.addProperty("updated_at", MyStoreRoutes.now());
        c.ok(MyStoreRoutes.success());
    }

    /** {id} -> {success}: the buyer or the seller removes the order. */
    static void delete(Call c) throws IOException {
        c.state().table("orders").remove(ownOrder(c));
        c.ok(MyStoreRoutes.success());
    }

    private static JsonObject ownOrder(Call c) throws IOException {
        User u = c.user();
        JsonObject o = c.state().row("orders", c.num("id", 0));
        if (o == null || (MyStoreRoutes.num(o, "user_id") != u.id && sellerId(c.state(), o) != u.id)) {
            throw new ShopServer.ApiError(404, "id", "No such order.");
        }
        return o;
    }

    /** The owner of the order's store (store_id, or the store of its item). */
    private static long sellerId(State st, JsonObject o) {
        JsonObject store = st.row("stores", MyStoreRoutes.num(o, "store_id"));
        if (store == null && o.has("item_id")) {
            JsonObject item = st.row("products", MyStoreRoutes.num(o, "item_id"));
            store = item == null ? null : st.row("stores", MyStoreRoutes.num(item, "store_id"));
        }
        return store == null ? -1 : MyStoreRoutes.num(store, "user_id");
    }

    private static JsonObject orderJson(State st, JsonObject o) {
        JsonObject out = o.deepCopy();
        if (!out.has("item") && o.has("item_id")) {
            JsonObject item = st.row("products", MyStoreRoutes.num(o, "item_id"));
            if (item != null) {
                out.add("item", MyStoreRoutes.productJson(st, item));
            }
        }
        User buyer = st.user(MyStoreRoutes.num(o, "user_id"));
        if (buyer != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", buyer.id);
            user.addProperty("name", buyer.name);
            user.addProperty("phone_number", buyer.phone_number);
            out.add("user", user);
        }
        return out;
    }
}
