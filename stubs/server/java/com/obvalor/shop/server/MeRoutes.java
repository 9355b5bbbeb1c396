// The replacement backend (part of it): the ProfileLoader paths of the Me tab's profile screen.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * ProfileLoader.updateProfile1 and updatePhonenumber, as ProfileActivity calls them (its
 * api/profile/get is LoginRoutes'). Bodies and replies follow the loader and ProfileActivity.
 */
public class MeRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/profile/set", MeRoutes::setProfile);
        s.route("POST", "/api/phonenumber/update", MeRoutes::updatePhone);
    }

    /**
     * {id, name, phone_number, gender, referee_id, [pai_address, pai_phone], [profile_image]} ->
     * {success, image}. success 1: the referee id names no other user; 2: the user has no referee
     * and gives none; 0: saved. Gender is "1" (male) or "0" (female). The phone changes only
     * through api/phonenumber/update, and a referee once set stays.
     */
    static void setProfile(Call c) throws IOException {
        User u = c.user();
        String gender = c.str("gender");
        if (!gender.equals("1") && !gender.equals("0")) {
            throw new ShopServer.ApiError(422, "gender", "Please choose a gender.");
        }
        long referee = c.num("referee_id", 0);
        JsonObject reply = new JsonObject();
        if (u.referee_id == 0 && referee == 0) {
            reply.addProperty("success", 2);
            c.ok(reply);
            return;
        }
        if (u.referee_id == 0 && (referee == u.id || c.state().user(referee) == null)) {
            reply.addProperty("success", 1);
            c.ok(reply);
            return;
        }
        if (u.referee_id == 0) {
            u.referee_id = (int) referee;
        }
        u.name = c.str("name");
        u.gender = gender;
        if (!c.str("pai_address").isEmpty()) {
            u.pai_address = c.str("pai_address");
            u.pai_phone = c.str("pai_phone");
        }
        if (!c.str("profile_image").isEmpty()) {
            u.image = c.str("profile_image");
        }
        reply.addProperty("success", 0);
        reply.addProperty("image", u.image);
        c.ok(reply);
    }

    /** {phone_number, verify_code} -> {success}: binds the phone that the code was sent to. */
    static void updatePhone(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        String phone = c.str("phone_number");
        User other = st.userByPhone(phone);
        if (other != null && other != u) {
            throw new ShopServer.ApiError(422, "phone_number", "The phone number has already been registered.");
        }
        if (!st.useSmsCode(phone, c.str("verify_code"))) {
            throw new ShopServer.ApiError(422, "verify_code", "The verification code is incorrect.");
        }
        u.phone_number = phone;
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }
}
