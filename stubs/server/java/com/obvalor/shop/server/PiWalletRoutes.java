// The replacement backend (part of it): a plain stand-in of the Pi wallet's sign-in service (outside the app).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * POST /businessopen/businessLogin, form {username, password}, checked against the table
 * "pi_wallet_accounts" ({username, password, mobile}). Always HTTP 200, as the app reads the
 * outcome from the body: {"success": true, "data": {"user": {username, mobile}}} or
 * {"success": false, "msg": "..."}.
 */
public class PiWalletRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/businessopen/businessLogin", PiWalletRoutes::login);
    }

    static void login(Call c) throws IOException {
        Map<String, String> form = c.form();
        String username = form.containsKey("username") ? form.get("username") : "";
        String password = form.containsKey("password") ? form.get("password") : "";
        JsonObject reply = new JsonObject();
        for (JsonObject account : c.state().table("pi_wallet_accounts")) {
            if (account.get("username").getAsString().equals(username)
                    && account.get("password").getAsString().equals(password)) {
                JsonObject user = new JsonObject();
                user.addProperty("username", username);
                user.addProperty("mobile", account.get("mobile").getAsString());
                JsonObject data = new JsonObject();
                data.add("user", user);
                reply.addProperty("success", true);
                reply.addProperty("msg", "ok");
                reply.add("data", data);
                c.ok(reply);
                return;
            }
        }
        reply.addProperty("success", false);
        reply.addProperty("msg", "Wrong wallet name or password.");
        c.ok(reply);
    }
}
