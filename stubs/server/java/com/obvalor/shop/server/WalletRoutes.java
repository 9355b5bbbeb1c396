// The replacement backend (part of it): the ProfileLoader paths of the wallet screens, the membership degree and its upgrade.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ProfileLoader's getProfileDegree and upgradeProfile, over the table "degrees" ({id, name, image,
 * fee in π, period in days, ratio, description}; a higher id is a higher degree).
 */
public class WalletRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/profile/degree", WalletRoutes::degree);
        s.route("POST", "/api/profile/degree/update", WalletRoutes::upgrade);
    }

    /** {} -> {degrees, degree: the user's degree id, restitution_rate (settings)}. */
    static void degree(Call c) throws IOException {
        User u = c.user();
        JsonArray degrees = new JsonArray();
        for (JsonObject d : c.state().table("degrees")) {
            degrees.add(d);
        }
        JsonObject reply = new JsonObject();
        reply.add("degrees", degrees);
        reply.addProperty("degree", u.degree_id);
        JsonObject s = c.state().settings;
        reply.addProperty("restitution_rate", s.has("restitution_rate") ? s.get("restitution_rate").getAsDouble() : 0);
        c.ok(reply);
    }

    /**
     * {id} -> {success}. The degree must be above the user's; its fee is taken from the π balance,
     * and the term runs from today for the degree's period.
     */
    static void upgrade(Call c) throws IOException {
        User u = c.user();
        JsonObject d = c.state().row("degrees", c.num("id", 0));
        if (d == null) {
            throw new ShopServer.ApiError(422, "id", "No such degree.");
        }
        if (d.get("id").getAsInt() <= u.degree_id) {
            throw new ShopServer.ApiError(422, "id", "A degree can only go up.");
        }
        double fee = d.get("fee").getAsDouble();
        if (u.pai_balance < fee) {
            throw new ShopServer.ApiError(422, "pai_balance", "The balance is not enough.");
        }
        u.pai_balance -= fee;
        u.degree_id = d.get("id").getAsInt();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar end = Calendar.getInstance();
        String from = day.format(end.getTime());
        end.add(Calendar.DAY_OF_YEAR, d.get("period").getAsInt());
        u.period = from + " ~ " + day.format(end.getTime());
        PaymentRoutes.addTransaction(c.state(), u, 1, true, fee, "升级 " + d.get("name").getAsString());
        c.ok(PaymentRoutes.success());
    }
}
