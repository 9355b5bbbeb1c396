// The replacement backend (part of it): deposits, withdrawals, point exchange, the transaction log, the payment password and restitutions.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The paths of account/loader/PaymentLoader. Balances are the user's own fields (pai_balance for
 * currency 1, yen_balance for 2, point for 3); every change writes rows of the table
 * "transactions" ({user_id, currency, send, amount, comment, created_at}: send true is outgoing).
 * Table "payments": {user_id, type 1 deposit / 0 withdrawal, status 0 rejected / 1 approved /
 * 2 pending, currency, amount, fee, payment_address, payment_phone, contact_phone, image, created_at}.
 * Tables "restitutions" ({buyer_id, seller_id, order_id, price, period, count, seller_restitution,
 * buyer_restitution, expect_at, activity_id, activity, created_at}) and "restitution_transactions"
 * ({restitution_id, amount, created_at}).
 */
public class PaymentRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/payment/list", PaymentRoutes::history);
        s.route("POST", "/api/payment/detail", PaymentRoutes::detail);
        s.route("POST", "/api/payment/create", PaymentRoutes::create);
        s.route("POST", "/api/payment/address", PaymentRoutes::address);
        s.route("POST", "/api/payment/password/change", PaymentRoutes::changePassword);
        s.route("POST", "/api/payment/password/verify", PaymentRoutes::verifyPassword);
        s.route("POST", "/api/transaction/list", PaymentRoutes::transactions);
        s.route("POST", "/api/payment/exchange", PaymentRoutes::exchange);
        s.route("POST", "/api/restitution/list", PaymentRoutes::restitutions);
        s.route("POST", "/api/restitution/transaction/list", PaymentRoutes::restitutionTransactions);
    }

    /** ?page=N {type: true deposits / false withdrawals} -> a page of the user's payments. */
    static void history(Call c) throws IOException {
        User u = c.user();
        int type = c.json().has("type") && c.json().get("type").getAsBoolean() ? 1 : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.state().table("payments")) {
            if (p.get("user_id").getAsLong() == u.id && p.get("type").getAsInt() == type) {
                rows.add(p);
            }
        }
        c.ok(page(c, rows));
    }

    /** {id} -> {payment}; only the user's own. */
    static void detail(Call c) throws IOException {
        User u = c.user();
        JsonObject p = c.state().row("payments", c.num("id", 0));
        if (p == null || p.get("user_id").getAsLong() != u.id) {
            throw new ShopServer.ApiError(404, "id", "No such payment.");
        }
        JsonObject reply = new JsonObject();
        reply.add("payment", p);
        c.ok(reply);
    }

    /**
     * {amount, currency, piname, type, [image]} -> {payment}. A deposit (type true, with the proof
     * image) credits the balance of the currency; a withdrawal takes it from the balance, which
     * must cover it.
     */
    static void create(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        long amount = c.num("amount", 0);
        int currency = (int) c.num("currency", 0);
        boolean deposit = c.json().has("type") && c.json().get("type").getAsBoolean();
        if (amount <= 0) {
            throw new ShopServer.ApiError(422, "amount", "The amount must be above zero.");
        }
        if (currency != 1 && currency != 2) {
            throw new ShopServer.ApiError(422, "currency", "The currency must be 1 (π) or 2 (¥).");
        }
        if (deposit && c.str("image").isEmpty()) {
            throw new ShopServer.ApiError(422, "image", "The proof of payment is required.");
        }
        if (!deposit && balance(u, currency) < amount) {
            throw new ShopServer.ApiError(422, "amount", "The balance is not enough.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", st.nextId("payments"));
        p.addProperty("user_id", u.id);
        p.addProperty("type", deposit ? 1 : 0);
        p.addProperty("status", 1);
        p.addProperty("currency", currency);
        p.addProperty("amount", money(amount));
        p.addProperty("fee", money(0));
        p.addProperty("payment_address", deposit ? c.str("piname") : u.pai_address);
        p.addProperty("payment_phone", u.pai_phone);
        p.addProperty("contact_phone", u.phone_number);
        p.addProperty("image", c.str("image"));
        p.addProperty("created_at", now());
        st.table("payments").add(p);
        addBalance(u, currency, deposit ? amount : -amount);
        addTransaction(st, u, currency, !deposit, amount, deposit ? "充值" : "提现");
        JsonObject reply = new JsonObject();
        reply.add("payment", p);
        c.ok(reply);
    }

    /** {} -> {pai_address, pai_phone}: where deposits go (the settings). */
    static void address(Call c) throws IOException {
        JsonObject s = c.state().settings;
        JsonObject reply = new JsonObject();
        reply.addProperty("pai_address", s.has("pai_address") ? s.get("pai_address").getAsString() : "");
        reply.addProperty("pai_phone", s.has("pai_phone") ? s.get("pai_phone").getAsString() : "");
        c.ok(reply);
    }

    /**
     * {[current_password], [payment_password]} -> {success}. With a password set, the current one
     * must match; no new one removes it. Without one, the new one sets it.
     */
    static void changePassword(Call c) throws IOException {
        User u = c.user();
        String next = c.str("payment_password");
        if (u.guard_payment) {
            if (!u.payment_password.equals(c.str("current_password"))) {
                throw new ShopServer.ApiError(422, "current_password", "The current payment password is incorrect.");
            }
        } else if (next.isEmpty()) {
            throw new ShopServer.ApiError(422, "payment_password", "The payment password is required.");
        }
        u.payment_password = next;
        u.guard_payment = !next.isEmpty();
        c.ok(success());
    }

    /** {payment_password} -> {success}, or 422 when it is not the user's. */
    static void verifyPassword(Call c) throws IOException {
        User u = c.user();
        if (u.payment_password.isEmpty() || !u.payment_password.equals(c.str("payment_password"))) {
            throw new ShopServer.ApiError(422, "payment_password", "The payment password is incorrect.");
        }
        c.ok(success());
    }

    /** ?page=N {currency, type: true outgoing / false incoming} -> a page of the user's transactions. */
    static void transactions(Call c) throws IOException {
        User u = c.user();
        long currency = c.num("currency", 0);
        boolean send = c.json().has("type") && c.json().get("type").getAsBoolean();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : c.state().table("transactions")) {
            if (t.get("user_id").getAsLong() == u.id && t.get("currency").getAsLong() == currency
                    && t.get("send").getAsBoolean() == send) {
                rows.add(t);
            }
        }
        c.ok(page(c, rows));
    }

    /**
     * {amount, type} -> {success}: points become π one for one. Type 1 is a plain point exchange;
     * type 2 is a profit withdrawal (ProfitWithdrawActivity), which also counts the amount as
     * withdrawn profit (out_point) and may not go above total - out_point.
     */
    static void exchange(Call c) throws IOException {
        User u = c.user();
        double amount = c.json().has("amount") ? c.json().get("amount").getAsDouble() : 0;
        double type = c.json().has("type") ? c.json().get("type").getAsDouble() : 0;
        if (type != 1 && type != 2) {
            throw new ShopServer.ApiError(422, "type", "The type must be 1 (points) or 2 (profit).");
        }
        if (amount <= 0) {
            throw new ShopServer.ApiError(422, "amount", "The amount must be above zero.");
        }
        boolean profit = type == 2;
        if (profit && amount > u.total - u.out_point) {
            throw new ShopServer.ApiError(422, "amount", "The amount is above your profit left to withdraw.");
        }
        if (amount > u.point) {
            throw new ShopServer.ApiError(422, "amount", "Your points are not enough.");
        }
        u.point -= amount;
        u.pai_balance += amount;
        if (profit) {
            u.out_point += amount;
        }
        String comment = profit ? "收益提现" : "积分兑换";
        addTransaction(c.state(), u, 3, true, amount, comment);
        addTransaction(c.state(), u, 1, false, amount, comment);
        c.ok(success());
    }

    /** ?page=N {type: true as seller / false as buyer} -> a page of the user's restitutions. */
    static void restitutions(Call c) throws IOException {
        User u = c.user();
        String side = c.json().has("type") && c.json().get("type").getAsBoolean() ? "seller_id" : "buyer_id";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.state().table("restitutions")) {
            if (r.get(side).getAsLong() == u.id) {
                rows.add(r);
            }
        }
        c.ok(page(c, rows));
    }

    /** ?page=N {restitution_id} -> a page of the periods released so far ({amount, created_at}). */
    static void restitutionTransactions(Call c) throws IOException {
        User u = c.user();
        long id = c.num("restitution_id", 0);
        JsonObject r = c.state().row("restitutions", id);
        if (r == null || (r.get("buyer_id").getAsLong() != u.id && r.get("seller_id").getAsLong() != u.id)) {
            throw new ShopServer.ApiError(404, "restitution_id", "No such restitution.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : c.state().table("restitution_transactions")) {
            if (t.get("restitution_id").getAsLong() == id) {
                rows.add(t);
            }
        }
        c.ok(page(c, rows));
    }

    /** The rows newest first, one page under "data". */
    static JsonObject page(Call c, List<JsonObject> rows) {
        List<JsonObject> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        return c.page(newest, "data");
    }

    static double balance(User u, int currency) {
        return currency == 1 ? u.pai_balance : currency == 2 ? u.yen_balance : u.point;
    }

    static void addBalance(User u, int currency, double delta) {
        if (currency == 1) {
            u.pai_balance += delta;
        } else if (currency == 2) {
            u.yen_balance += delta;
        } else {
            u.point += delta;
        }
    }

    static void addTransaction(State st, User u, int currency, boolean send, double amount, String comment) {
        JsonObject t = new JsonObject();
        t.addProperty("id", st.nextId("transactions"));
        t.addProperty("user_id", u.id);
        t.addProperty("currency", currency);
        t.addProperty("send", send);
        t.addProperty("amount", money(amount));
        t.addProperty("comment", comment);
        t.addProperty("created_at", now());
        st.table("transactions").add(t);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }
}
