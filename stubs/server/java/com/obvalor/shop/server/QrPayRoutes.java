// The replacement backend (part of it): paying a store through its payment QR code.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The scanning side of a store's payment QR code (account/ProductPayActivity): the code's URL
 * ends in /api/qrcode/scan/<key>, the key of its row in "qrcodes" (MyStoreRoutes). A payment
 * {amount (¥), user_id (the store owner), type} moves amount / currency_rate from the payer's
 * pai_balance (type 1) or point (type 2) to the owner's and answers {type: "1", state: "200"}, or
 * state "201" when the balance is short; Alipay (type 3) answers {type: "3", state: "200"} with
 * the order string to pay through the SDK stand-in, and api/qrcode/payment/ok
 * {trade_no, ...} marks that payment paid. Payments are rows of table "qr_payments".
 */
public class QrPayRoutes {

    static void register(ShopServer s) {
        s.routePrefix("GET", "/api/qrcode/scan/", QrPayRoutes::scan);
        s.route("POST", "/api/qrcode/payment", QrPayRoutes::pay);
        s.route("POST", "/api/qrcode/payment/ok", QrPayRoutes::paid);
    }

    /** -> {success, user_id, user_name, profit_ratio, stores_name} of the code; success false for an unknown key. */
    static void scan(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        String key = c.path().substring("/api/qrcode/scan/".length());
        JsonObject code = null;
        for (JsonObject q : c.state().table("qrcodes")) {
            if (q.get("key").getAsString().equals(key)) {
                code = q;
            }
        }
        reply.addProperty("success", code != null);
        if (code != null) {
            User owner = c.state().user(MyStoreRoutes.num(code, "user_id"));
            reply.addProperty("user_id", owner.id);
            reply.addProperty("user_name", owner.name);
            reply.addProperty("profit_ratio", code.get("profit_ratio").getAsString());
            reply.add("stores_name", c.state().row("stores", MyStoreRoutes.num(code, "store_id")).get("name"));
        }
        c.ok(reply);
    }

    /** {amount, user_id, type} -> {type, state[, result]}. */
    static void pay(Call c) throws IOException {
        User payer = c.user();
        User payee = c.state().user(c.num("user_id", 0));
        if (payee == null) {
            throw new ShopServer.ApiError(404, "user_id", "No such payee.");
        }
        double amount = Double.parseDouble(c.str("amount"));
        if (amount <= 0) {
            throw new ShopServer.ApiError(422, "amount", "The amount must be more than 0.");
        }
        long type = c.num("type", 1);
        double pi = amount / c.state().settings.get("currency_rate").getAsDouble();
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type == 3 ? "3" : "1");
        reply.addProperty("state", "200");
        JsonObject payment = new JsonObject();
        payment.addProperty("id", c.state().nextId("qr_payments"));
        payment.addProperty("trade_no", "qr" + State.randomHex(8));
        payment.addProperty("user_id", payer.id);
        payment.addProperty("payee_id", payee.id);
        payment.addProperty("amount", amount);
        payment.addProperty("type", type);
        payment.addProperty("paid", type != 3);
        if (type == 1 && payer.pai_balance < pi || type == 2 && payer.point < pi) {
            reply.addProperty("state", "201");
            c.ok(reply);
            return;
        }
        if (type == 1) {
            payer.pai_balance -= pi;
            payee.pai_balance += pi;
        } else if (type == 2) {
            payer.point -= pi;
            payee.point += pi;
        } else {
            reply.addProperty("result", "app_id=shop&method=alipay.trade.app.pay&out_trade_no="
                    + payment.get("trade_no").getAsString() + "&total_amount=" + amount);
        }
        c.state().table("qr_payments").add(payment);
        c.ok(reply);
    }

    /** {trade_no, tradeNumber, sellerId} -> {success}: the Alipay payment went through. */
    static void paid(Call c) throws IOException {
        c.user();
        for (JsonObject payment : c.state().table("qr_payments")) {
            if (payment.get("trade_no").getAsString().equals(c.str("trade_no"))) {
                payment.addProperty("paid", true);
                c.ok(StoreRoutes.success());
                return;
            }
        }
        throw new ShopServer.ApiError(404, "trade_no", "No such payment.");
    }
}
