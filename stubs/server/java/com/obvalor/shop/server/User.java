// The replacement backend (part of it): a user account; field names are the JSON keys of the app's profile.
package com.obvalor.shop.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * One account. The field names are the keys account/model/UserProfileModel.parseJson reads
 * (discover_blance and poinr_exchange* keep the app's spelling; yen_balance is the RMB balance,
 * image the avatar). The password never leaves the server.
 */
public class User {
    public long id;
    public String name = "";
    /** null when no phone is bound: the profile then says "phone_number": null. */
    public String phone_number;
    public String email = "";
    public String password = "";
    public String payment_password = "";
    public String gender = "";
    public String address = "";
    public String image = "";
    public String introduction = "";

    /** The Pi wallet account linked to this user ("" when none). */
    public String pai_name = "";
    public String pai_address = "";
    /** Last 4 digits of the wallet's mobile. */
    public String pai_phone = "";

    public double pai_balance;
    public double yen_balance;
    public double discover_blance;
    public String discover_addr = "";
    public String alipay_address = "";
    public double point;
    public double total;
    public double out_point;
    public double level_profit;
    public double order_profit;
    public double stores_profit;
    public double poinr_exchange70;
    public double poinr_exchange30;

    public int degree_id;
    public int level_id;
    public int referee_id;
    public int memo;
    public boolean guard_payment;
    public String period = "";
    public String created_at = "";

    /** The profile as the app reads it, with the user's stores (table "stores", by user_id). */
    public JsonObject toProfileJson(State state) {
        JsonObject o = new Gson().toJsonTree(this).getAsJsonObject();
        o.remove("password");
        if (phone_number == null) {
            o.add("phone_number", JsonNull.INSTANCE);
        }
        JsonArray stores = new JsonArray();
        for (JsonObject store : state.table("stores")) {
            if (store.has("user_id") && store.get("user_id").getAsLong() == id) {
                stores.add(store);
            }
        }
        o.add("stores", stores);
        return o;
    }
}
