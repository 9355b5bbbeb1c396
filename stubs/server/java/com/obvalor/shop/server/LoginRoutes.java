// The replacement backend (part of it): log in, sign up, SMS codes, passwords, log out, own profile.
package com.obvalor.shop.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The paths of login_signup/loaders and of ProfileLoader's checkToken and getProfile. Bodies and
 * replies follow the loaders and the callers that read the replies.
 */
public class LoginRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/login", LoginRoutes::login);
        s.route("POST", "/api/register", LoginRoutes::signup);
        s.route("POST", "/api/verification/send", LoginRoutes::sendCode);
        s.route("POST", "/api/password/forgot", LoginRoutes::forgot);
        s.route("POST", "/api/password/reset", LoginRoutes::reset);
        s.route("POST", "/api/password/change", LoginRoutes::change);
        s.route("POST", "/api/logout", LoginRoutes::logout);
        s.route("POST", "/api/token/check", LoginRoutes::checkToken);
        s.route("POST", "/api/profile/get", LoginRoutes::profile);
    }

    /**
     * {phone_number, password} or {pai_name, pai_address, password} -> {access_token, user}. A
     * wallet name with no linked account answers access_token null: the app then asks for a phone
     * and registers.
     */
    static void login(Call c) throws IOException {
        State st = c.state();
        String paiName = c.str("pai_name");
        User u;
        if (!paiName.isEmpty()) {
            u = st.userByPaiName(paiName);
            if (u == null) {
                JsonObject reply = new JsonObject();
                reply.add("access_token", JsonNull.INSTANCE);
                c.ok(reply);
                return;
            }
            if (!u.password.equals(c.str("password"))) {
                throw new ShopServer.ApiError(422, "password", "The password is incorrect.");
            }
        } else {
            u = st.userByPhone(c.str("phone_number"));
            if (u == null || !u.password.equals(c.str("password"))) {
                throw new ShopServer.ApiError(422, "phone_number", "The phone number or password is incorrect.");
            }
        }
        c.ok(tokenReply(st, u));
    }

    /**
     * {password, verify_code, phone_number, [pai_name, pai_address, pai_phone, name]} ->
     * {access_token, user}. The code must be the one last sent to the phone.
     */
    static void signup(Call c) throws IOException {
        State st = c.state();
        String phone = c.str("phone_number");
        String paiName = c.str("pai_name");
        if (phone.isEmpty()) {
            throw new ShopServer.ApiError(422, "phone_number", "The phone number is required.");
        }
        if (c.str("password").isEmpty()) {
            throw new ShopServer.ApiError(422, "password", "The password is required.");
        }
        if (st.userByPhone(phone) != null) {
            throw new ShopServer.ApiError(422, "phone_number", "The phone number has already been registered.");
        }
        if (st.userByPaiName(paiName) != null) {
            throw new ShopServer.ApiError(422, "pai_name", "This wallet account already has a shop account.");
        }
        if (!st.useSmsCode(phone, c.str("verify_code"))) {
            throw new ShopServer.ApiError(422, "verify_code", "The verification code is incorrect.");
        }
        User u = new User();
        u.id = st.nextUserId();
        u.phone_number = phone;
        u.password = c.str("password");
        u.name = c.str("name");
        u.pai_name = paiName;
        u.pai_address = c.str("pai_address");
        u.pai_phone = c.str("pai_phone");
        u.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        st.users.add(u);
        c.ok(tokenReply(st, u));
    }

    /**
     * {phone_number, type} -> {success}. Type 0 (sign-up) and 2 (binding a phone) need a phone
     * no account uses yet; type 1 (forgotten password) needs a registered one.
     */
    static void sendCode(Call c) throws IOException {
        State st = c.state();
        String phone = c.str("phone_number");
        long type = c.num("type", 0);
        if (phone.isEmpty()) {
            throw new ShopServer.ApiError(422, "phone_number", "The phone number is required.");
        }
        if (type == 1 && st.userByPhone(phone) == null) {
            throw new ShopServer.ApiError(422, "phone_number", "No account uses this phone number.");
        }
        if (type != 1 && st.userByPhone(phone) != null) {
            throw new ShopServer.ApiError(422, "phone_number", "The phone number has already been registered.");
        }
        st.issueSmsCode(phone);
        c.ok(success());
    }

    /** {phone_number, verify_code} -> {token}: the token that api/password/reset takes. */
    static void forgot(Call c) throws IOException {
        State st = c.state();
        String phone = c.str("phone_number");
        if (st.userByPhone(phone) == null) {
            throw new ShopServer.ApiError(422, "phone_number", "No account uses this phone number.");
        }
        if (!st.useSmsCode(phone, c.str("verify_code"))) {
            throw new ShopServer.ApiError(422, "verify_code", "The verification code is incorrect.");
        }
        String token = State.randomHex(16);
        st.resetTokens.put(token, phone);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        c.ok(reply);
    }

    /** {phone_number, password, token} -> {success}. */
    static void reset(Call c) throws IOException {
        State st = c.state();
        String phone = c.str("phone_number");
        String token = c.str("token");
        User u = st.userByPhone(phone);
        if (u == null || !phone.equals(st.resetTokens.get(token))) {
            throw new ShopServer.ApiError(422, "token", "The reset token is invalid.");
        }
        if (c.str("password").isEmpty()) {
            throw new ShopServer.ApiError(422, "password", "The password is required.");
        }
        u.password = c.str("password");
        st.resetTokens.remove(token);
        c.ok(success());
    }

    /** {currentpassword, password} with the user's token -> {success}. */
    static void change(Call c) throws IOException {
        User u = c.user();
        if (!u.password.equals(c.str("currentpassword"))) {
            throw new ShopServer.ApiError(422, "currentpassword", "The current password is incorrect.");
        }
        if (c.str("password").isEmpty()) {
            throw new ShopServer.ApiError(422, "password", "The password is required.");
        }
        u.password = c.str("password");
        c.ok(success());
    }

    /**
     * {token: the device's push token} -> {success}. Ends the bearer token and forgets the device
     * (table "device_tokens", rows {user_id, token, ...}).
     */
    static void logout(Call c) throws IOException {
        User u = c.user();
        String device = c.str("token");
        Iterator<JsonObject> it = c.state().table("device_tokens").iterator();
        while (it.hasNext()) {
            JsonObject d = it.next();
            if (d.has("token") && d.get("token").getAsString().equals(device)
                    && d.has("user_id") && d.get("user_id").getAsLong() == u.id) {
                it.remove();
            }
        }
        c.state().tokens.remove(c.token());
        c.ok(success());
    }

    /** {} with a token -> {success}; 401 when the token is no longer valid. */
    static void checkToken(Call c) throws IOException {
        c.user();
        c.ok(success());
    }

    /** {} with a token -> {profile}. */
    static void profile(Call c) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("profile", c.user().toProfileJson(c.state()));
        c.ok(reply);
    }

    private static JsonObject tokenReply(State st, User u) {
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", st.issueToken(u));
        reply.addProperty("token_type", "Bearer");
        reply.add("user", u.toProfileJson(st));
        return reply;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }
}
