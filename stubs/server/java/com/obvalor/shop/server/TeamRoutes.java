// The replacement backend (part of it): the partner centre's team, profits and VIP levels.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The paths of TeamLoader. A user's team is the users whose referee_id is the user's id (first
 * level) and the users they referred (second level). Profits are table "profits" ({id, user_id,
 * from_user_id, type, amount, content, created_at}; type 2 a referral, 3 an order, 4 a store);
 * the totals are the user's own fields. VIP levels are table "levels" (PurchaseLevelModel's keys;
 * register_fee in π).
 */
public class TeamRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/invite/getinvites", TeamRoutes::team);
        s.route("POST", "/api/invite/getSecond", TeamRoutes::second);
        s.route("POST", "/api/invite/getdetailall", TeamRoutes::allProfits);
        s.route("POST", "/api/invite/getdetail", TeamRoutes::profits);
        s.route("POST", "/api/setting", TeamRoutes::levels);
        s.route("POST", "/api/setting/set", TeamRoutes::setLevel);
        s.route("POST", "/api/setting/setbycurrency", TeamRoutes::buyLevel);
    }

    /**
     * {id} -> {id, user_name, user_img, user_level, createdat, first_count, second_count, first_p,
     * second_p (the profits from each level), first_invites: [member], current_page}.
     */
    static void team(Call c) throws IOException {
        c.user();
        State st = c.state();
        User owner = owner(c);
        JsonArray first = invitees(st, owner.id);
        int second = 0;
        long firstP = 0;
        long secondP = 0;
        for (User m : st.users) {
            if (m.referee_id == owner.id) {
                firstP += profitFrom(st, owner.id, m.id);
                for (User n : st.users) {
                    if (n.referee_id == m.id) {
                        second++;
                        secondP += profitFrom(st, owner.id, n.id);
                    }
                }
            }
        }
        JsonObject reply = member(owner);
        reply.addProperty("first_count", first.size());
        reply.addProperty("second_count", second);
        reply.addProperty("first_p", firstP);
        reply.addProperty("second_p", secondP);
        reply.add("first_invites", first);
        reply.addProperty("current_page", 1);
        c.ok(reply);
    }

    /** {id} -> {first_invites: [member]}: whom that member referred. */
    static void second(Call c) throws IOException {
        c.user();
        JsonObject reply = new JsonObject();
        reply.add("first_invites", invitees(c.state(), owner(c).id));
        c.ok(reply);
    }

    /**
     * {id} -> {total, out_point, level_profit, order_profit, stores_profit, transactions,
     * current_page}.
     */
    static void allProfits(Call c) throws IOException {
        c.user();
        User u = owner(c);
        JsonObject reply = new JsonObject();
        reply.addProperty("total", u.total);
        reply.addProperty("out_point", u.out_point);
        reply.addProperty("level_profit", u.level_profit);
        reply.addProperty("order_profit", u.order_profit);
        reply.addProperty("stores_profit", u.stores_profit);
        reply.add("transactions", transactions(c.state(), u.id, 0));
        reply.addProperty("current_page", 1);
        c.ok(reply);
    }

    /** {id, type} -> {transactions, current_page}: only the profits of that type. */
    static void profits(Call c) throws IOException {
        c.user();
        JsonObject reply = new JsonObject();
        reply.add("transactions", transactions(c.state(), owner(c).id, c.num("type", 0)));
        reply.addProperty("current_page", 1);
        c.ok(reply);
    }

    /** {level} -> {levels}: every level on sale. */
    static void levels(Call c) throws IOException {
        c.user();
        JsonArray levels = new JsonArray();
        for (JsonObject l : c.state().table("levels")) {
            levels.add(l);
        }
        JsonObject reply = new JsonObject();
        reply.add("levels", levels);
        c.ok(reply);
    }

    /** {level, id, type: 1} -> {success}: steps the user down to a lower level, free of charge. */
    static void setLevel(Call c) throws IOException {
        User u = c.user();
        long level = c.num("level", -1);
        if (c.num("id", 0) != u.id || c.num("type", 0) != 1 || level < 0 || level >= u.level_id) {
            throw new ShopServer.ApiError(422, "level", "Only a lower level can be set here.");
        }
        u.level_id = (int) level;
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }

    /**
     * {level, currency} -> {success}: buys a higher level with π (currency 1) or with RMB
     * (currency 2, the fee times the settings' currency_rate).
     */
    static void buyLevel(Call c) throws IOException {
        User u = c.user();
        JsonObject level = c.state().row("levels", c.num("level", 0));
        if (level == null || level.get("id").getAsInt() <= u.level_id) {
            throw new ShopServer.ApiError(422, "level", "Choose a level above your own.");
        }
        double fee = level.get("register_fee").getAsDouble();
        if (c.num("currency", 1) == 2) {
            fee *= c.state().settings.get("currency_rate").getAsDouble();
            if (u.yen_balance < fee) {
                throw new ShopServer.ApiError(422, "currency", "Your balance is not enough.");
            }
            u.yen_balance -= fee;
        } else {
            if (u.pai_balance < fee) {
                throw new ShopServer.ApiError(422, "currency", "Your balance is not enough.");
            }
            u.pai_balance -= fee;
        }
        u.level_id = level.get("id").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }

    /** The user named by "id" in the body, or a 404. */
    private static User owner(Call c) throws IOException {
        User u = c.state().user(c.num("id", 0));
        if (u == null) {
            throw new ShopServer.ApiError(404, "id", "No such user.");
        }
        return u;
    }

    private static JsonArray invitees(State st, long id) {
        JsonArray list = new JsonArray();
        for (User m : st.users) {
            if (m.referee_id == id) {
                list.add(member(m));
            }
        }
        return list;
    }

    private static JsonObject member(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_name", u.name);
        o.addProperty("user_img", u.image);
        o.addProperty("user_level", u.level_id);
        o.addProperty("address", u.address);
        o.addProperty("phone_number", u.phone_number);
        o.addProperty("createdat", u.created_at);
        return o;
    }

    private static long profitFrom(State st, long owner, long from) {
        long sum = 0;
        for (JsonObject p : st.table("profits")) {
            if (p.get("user_id").getAsLong() == owner && p.get("from_user_id").getAsLong() == from) {
                sum += p.get("amount").getAsLong();
            }
        }
        return sum;
    }

    /** The user's profits of the type (0: all), newest first, as ProfitModel reads them. */
    private static JsonArray transactions(State st, long owner, long type) {
        JsonArray list = new JsonArray();
        for (int i = st.table("profits").size() - 1; i >= 0; i--) {
            JsonObject p = st.table("profits").get(i);
            if (p.get("user_id").getAsLong() == owner && (type == 0 || p.get("type").getAsLong() == type)) {
                User from = st.user(p.get("from_user_id").getAsLong());
                JsonObject o = new JsonObject();
                o.addProperty("user_name", from == null ? "" : from.name);
                o.addProperty("user_img", from == null ? "" : from.image);
                o.addProperty("content", p.get("content").getAsString());
                o.addProperty("createdat", p.get("created_at").getAsString());
                list.add(o);
            }
        }
        return list;
    }
}
