// The replacement backend (part of it): the cart, orders from it, their payment, delivery contacts.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The paths of cart/loader/CartLoader but cart/create (served with the product pages). A cart row
 * is {id, user_id, item_id, count} in table "carts"; a contact {id, user_id, name, phone_number,
 * address, main} in "contacts"; an order, one per item, goes to "orders" with the fields
 * account/model/OrderModel reads plus user_id, store_id, item_id and order_number. A π order
 * (currency 1) takes price x count / currency_rate from the buyer's pai_balance, a points order
 * (2) as much from point; a QR-paid order (3) carries the screenshot and waits for the seller
 * (status 0); the others wait for delivery (status 2). WeChat and Alipay orders are created
 * unpaid (status 0, cart rows kept) and their pay info goes to the SDK stand-ins, which answer unpaid.
 */
public class CartRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/cart/list", CartRoutes::list);
        s.route("POST", "/api/cart/detail", CartRoutes::detail);
        s.route("POST", "/api/cart/change", CartRoutes::change);
        s.route("POST", "/api/cart/delete", CartRoutes::delete);
        s.route("POST", "/api/cart/deletes", CartRoutes::deletes);
        s.route("POST", "/api/delete/all", CartRoutes::deleteAll);
        s.route("POST", "/api/config/rates", CartRoutes::rates);
        s.route("POST", "/api/order/create", c -> c.ok(createOrders(c, true)));
        s.route("POST", "/api/wechat/createOrder", c -> c.ok(createOrders(c, false)));
        s.route("POST", "/api/wechat/prepay", CartRoutes::prepay);
        s.route("POST", "/api/alipay/getOrder", CartRoutes::alipayOrder);
        s.route("POST", "/api/contact/list", CartRoutes::contacts);
        s.route("POST", "/api/contact/default", CartRoutes::defaultContact);
        s.route("POST", "/api/contact/add", CartRoutes::addContact);
        s.route("POST", "/api/contact/update", CartRoutes::updateContact);
        s.route("POST", "/api/contact/delete", CartRoutes::deleteContact);
    }

    /** {payment: the products' currency} -> {cart: [{id, item_id, count, item}], currency_rate}. */
    static void list(Call c) throws IOException {
        User u = c.user();
        JsonArray cart = new JsonArray();
        for (JsonObject row : c.state().table("carts")) {
            JsonObject item = c.state().row("products", row.get("item_id").getAsLong());
            if (row.get("user_id").getAsLong() == u.id && item.get("currency").getAsLong() == c.num("payment", 1)) {
                cart.add(cartJson(c, row));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("cart", cart);
        reply.add("currency_rate", c.state().settings.get("currency_rate"));
        c.ok(reply);
    }

    /** {id} -> {cart}. */
    static void detail(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("cart", cartJson(c, cartRow(c, c.num("id", 0))));
        c.ok(reply);
    }

    /** {id, count} -> {success}; the count must be at least 1. */
    static void change(Call c) throws IOException {
        JsonObject row = cartRow(c, c.num("id", 0));
        if (c.num("count", 0) < 1) {
            throw new ShopServer.ApiError(422, "count", "The count must be at least 1.");
        }
        row.addProperty("count", c.num("count", 0));
        c.ok(StoreRoutes.success());
    }

    /** {id} -> {success}. */
    static void delete(Call c) throws IOException {
        c.state().table("carts").remove(cartRow(c, c.num("id", 0)));
        c.ok(StoreRoutes.success());
    }

    /** {ids: [...]} -> {success}: removes those of the user's rows. */
    static void deletes(Call c) throws IOException {
        JsonArray ids = c.json().has("ids") ? c.json().getAsJsonArray("ids") : new JsonArray();
        for (JsonElement id : ids) {
            c.state().table("carts").remove(cartRow(c, id.getAsLong()));
        }
        c.ok(StoreRoutes.success());
    }

    /** {} -> {success}: empties the user's cart. */
    static void deleteAll(Call c) throws IOException {
        User u = c.user();
        c.state().table("carts").removeIf(row -> row.get("user_id").getAsLong() == u.id);
        c.ok(StoreRoutes.success());
    }

    /** {} -> {currency_rate, restitution_rate} from the settings. */
    static void rates(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("currency_rate", c.state().settings.get("currency_rate"));
        reply.add("restitution_rate", c.state().settings.get("restitution_rate"));
        c.ok(reply);
    }

    /**
     * {items: "[{id, count}]", user_name, address, phone_number, currency, [image], [carts:
     * "[cart ids]"]} -> {success, order_number}. paid: api/order/create (π, points or QR code);
     * otherwise api/wechat/createOrder, unpaid.
     */
    static JsonObject createOrders(Call c, boolean paid) throws IOException {
        User u = c.user();
        State st = c.state();
        if (c.str("user_name").isEmpty() || c.str("phone_number").isEmpty() || c.str("address").isEmpty()) {
            throw new ShopServer.ApiError(422, "user_name", "The delivery contact is required.");
        }
        long currency = c.num("currency", 1);
        if (paid && currency == 3 && c.str("image").isEmpty()) {
            throw new ShopServer.ApiError(422, "image", "The payment screenshot is required.");
        }
        JsonArray items = new JsonParser().parse(c.str("items")).getAsJsonArray();
        List<JsonObject> carts = new ArrayList<>();
        if (!c.str("carts").isEmpty()) {
            for (JsonElement id : new JsonParser().parse(c.str("carts")).getAsJsonArray()) {
                carts.add(cartRow(c, id.getAsLong()));
            }
        }
        double rate = st.settings.get("currency_rate").getAsDouble();
        double total = 0;
        for (JsonElement e : items) {
            JsonObject item = st.row("products", e.getAsJsonObject().get("id").getAsLong());
            long count = e.getAsJsonObject().get("count").getAsLong();
            if (item == null || count < 1 || count > item.get("amount").getAsLong()) {
                throw new ShopServer.ApiError(422, "items", "A product is unavailable in that quantity.");
            }
            total += item.get("price").getAsDouble() * count / rate;
        }
        if (paid && currency == 1 && u.pai_balance < total || paid && currency == 2 && u.point < total) {
            throw new ShopServer.ApiError(422, "balance", "Your balance is not enough.");
        }
        if (paid && currency == 1) {
            u.pai_balance -= total;
        } else if (paid && currency == 2) {
            u.point -= total;
        }
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + State.randomHex(3);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : items) {
            JsonObject item = st.row("products", e.getAsJsonObject().get("id").getAsLong());
            long count = e.getAsJsonObject().get("count").getAsLong();
            JsonObject order = new JsonObject();
            order.addProperty("id", st.nextId("orders"));
            order.addProperty("order_number", number);
            order.addProperty("user_id", u.id);
            order.add("store_id", item.get("store_id"));
            order.add("item_id", item.get("id"));
            order.addProperty("count", count);
            order.add("price", item.get("price"));
            order.add("profit_ratio", item.get("profit_ratio"));
            order.addProperty("currency", currency);
            order.add("currency_rate", st.settings.get("currency_rate"));
            order.addProperty("fare", 0);
            order.addProperty("user_name", c.str("user_name"));
            order.addProperty("address", c.str("address"));
            order.addProperty("phone_number", c.str("phone_number"));
            order.addProperty("image", c.str("image"));
            order.addProperty("status", paid && currency != 3 ? 2 : 0);
            order.addProperty("coupon", 0);
            order.addProperty("created_at", now);
            order.addProperty("updated_at", now);
            st.table("orders").add(order);
            if (paid) {
                item.addProperty("amount", item.get("amount").getAsLong() - count);
                item.addProperty("sales", item.get("sales").getAsLong() + count);
            }
        }
        if (paid) {
            st.table("carts").removeAll(carts);
        }
        JsonObject reply = StoreRoutes.success();
        reply.addProperty("order_number", number);
        return reply;
    }

    /** {amount} -> {result: the WeChat pay request, as JSON text}. */
    static void prepay(Call c) throws IOException {
        c.user();
        JsonObject req = new JsonObject();
        req.addProperty("appid", "YOUR_WECHAT_APP_ID");
        req.addProperty("partnerid", "shop");
        req.addProperty("prepayid", "wx" + State.randomHex(12));
        req.addProperty("noncestr", State.randomHex(8));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("packages", "Sign=WXPay");
        // The sign is random hex rather than the signature computed over the other request fields,
        // which WeChat Pay's app request carries, so the WeChat SDK cannot accept this request as
        // a genuine payment.
        req.addProperty("sign", State.randomHex(16));
        req.addProperty("extData", c.str("amount"));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", req.toString());
        c.ok(reply);
    }

    /** {order_number: one of the user's orders} -> {result: the Alipay order string}. */
    static void alipayOrder(Call c) throws IOException {
        User u = c.user();
        String number = c.str("order_number");
        boolean found = false;
        for (JsonObject o : c.state().table("orders")) {
            found |= o.has("order_number") && o.get("order_number").getAsString().equals(number)
                    && o.get("user_id").getAsLong() == u.id;
        }
        if (!found) {
            throw new ShopServer.ApiError(404, "order_number", "No such order.");
        }
        JsonObject reply = new JsonObject();
        // A real Alipay app-pay order string also carries the signed biz_content, charset,
        // timestamp and sign parameters. This one holds only the app id, method and order number,
        // so the Alipay SDK cannot complete a real payment with it.
        reply.addProperty("result", "app_id=shop&method=alipay.trade.app.pay&out_trade_no=" + number);
        c.ok(reply);
    }

    /** {} -> {contacts}. */
    static void contacts(Call c) throws IOException {
        User u = c.user();
        JsonArray contacts = new JsonArray();
        for (JsonObject row : c.state().table("contacts")) {
            if (row.get("user_id").getAsLong() == u.id) {
                contacts.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("contacts", contacts);
        c.ok(reply);
    }

    /** {} -> {contact: the user's main contact, or null}. */
    static void defaultContact(Call c) throws IOException {
        User u = c.user();
        JsonObject reply = new JsonObject();
        reply.add("contact", null);
        for (JsonObject row : c.state().table("contacts")) {
            if (row.get("user_id").getAsLong() == u.id && row.get("main").getAsBoolean()) {
                reply.add("contact", row);
            }
        }
        c.ok(reply);
    }

    /** {name, phone_number, address, main} -> {success, contact}. */
    static void addContact(Call c) throws IOException {
        User u = c.user();
        JsonObject row = new JsonObject();
        row.addProperty("id", c.state().nextId("contacts"));
        row.addProperty("user_id", u.id);
        JsonObject reply = saveContact(c, row);
        c.state().table("contacts").add(row);
        c.ok(reply);
    }

    /** {id, name, phone_number, address, main} -> {success, contact}. */
    static void updateContact(Call c) throws IOException {
        c.ok(saveContact(c, contactRow(c)));
    }

    /** {id} -> {success}. */
    static void deleteContact(Call c) throws IOException {
        c.state().table("contacts").remove(contactRow(c));
        c.ok(StoreRoutes.success());
    }

    private static JsonObject saveContact(Call c, JsonObject row) throws IOException {
        if (c.str("name").isEmpty() || c.str("phone_number").isEmpty() || c.str("address").isEmpty()) {
            throw new ShopServer.ApiError(422, "name", "The name, phone number and address are required.");
        }
        boolean main = Boolean.parseBoolean(c.str("main"));
        if (main) {
            for (JsonObject other : c.state().table("contacts")) {
                if (other.get("user_id").equals(row.get("user_id"))) {
                    other.addProperty("main", false);
                }
            }
        }
        row.addProperty("name", c.str("name"));
        row.addProperty("phone_number", c.str("phone_number"));
        row.addProperty("address", c.str("address"));
        row.addProperty("main", main);
        JsonObject reply = StoreRoutes.success();
        reply.add("contact", row);
        return reply;
    }

    private static JsonObject contactRow(Call c) throws IOException {
        JsonObject row = c.state().row("contacts", c.num("id", 0));
        if (row == null || row.get("user_id").getAsLong() != c.user().id) {
            throw new ShopServer.ApiError(404, "id", "No such contact.");
        }
        return row;
    }

    private static JsonObject cartRow(Call c, long id) {
        JsonObject row = c.state().row("carts", id);
        if (row == null || row.get("user_id").getAsLong() != c.user().id) {
            throw new ShopServer.ApiError(404, "id", "No such cart item.");
        }
        return row;
    }

    private static JsonObject cartJson(Call c, JsonObject row) {
        JsonObject o = row.deepCopy();
        o.add("item", StoreRoutes.productJson(c.state(), c.state().row("products", row.get("item_id").getAsLong()),
                c.userOrNull()));
        return o;
    }
}
