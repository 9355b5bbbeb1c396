// The replacement backend (part of it): everything the server holds, in memory, seeded from seed.json.
package com.obvalor.shop.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users (typed) and their bearer tokens, SMS codes, password-reset tokens and uploads, plus
 * named tables of JSON objects: every other top-level array of seed.json is a table of the same
 * name (categories, stores, products, pi_wallet_accounts, ...), and a route group may use a table
 * the seed lacks; it starts empty. "settings" is one object. Handlers hold this object's lock.
 */
public class State {

    private static final SecureRandom RANDOM = new SecureRandom();

    public final List<User> users = new ArrayList<>();
    /** Bearer token to user id. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** Phone to the last SMS code issued (kept for tests). */
    public final Map<String, String> smsIssued = new HashMap<>();
    /** Phone to the code still waiting to be used. */
    public final Map<String, String> smsPending = new HashMap<>();
    /** Password-reset token to phone. */
    public final Map<String, String> resetTokens = new HashMap<>();
    /** Uploaded files by name (the last segment of their URL). */
    public final Map<String, Upload> uploads = new HashMap<>();
    public JsonObject settings = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    public static class Upload {
        public String contentType;
        public String type;
        public String id;
        public byte[] bytes;
    }

    static State load(Path seed) throws IOException {
        State s = new State();
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("users")) {
                s.users.addAll(gson.<List<User>>fromJson(e.getValue(), new TypeToken<List<User>>() { }.getType()));
            } else if (e.getKey().equals("settings")) {
                s.settings = e.getValue().getAsJsonObject();
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return s;
    }

    /** The named table, created empty when the seed has none. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The row with this "id", or null. */
    public JsonObject row(String table, long id) {
        for (JsonObject o : table(table)) {
            if (o.has("id") && o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest "id" in the table. */
    public long nextId(String table) {
        long max = 0;
        for (JsonObject o : table(table)) {
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    public User user(long id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && !phone.isEmpty() && phone.equals(u.phone_number)) {
                return u;
            }
        }
        return null;
    }

    public User userByPaiName(String paiName) {
        for (User u : users) {
            if (paiName != null && !paiName.isEmpty() && paiName.equals(u.pai_name)) {
                return u;
            }
        }
        return null;
    }

    public long nextUserId() {
        long max = 0;
        for (User u : users) {
            max = Math.max(max, u.id);
        }
        return max + 1;
    }

    public User userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    public String issueToken(User u) {
        String token = randomHex(20);
        tokens.put(token, u.id);
        return token;
    }

    /** Issues a 6-digit code to the phone; the SMS is printed on stdout. */
    public String issueSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsIssued.put(phone, code);
        smsPending.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** True, and the code is used up, when it is the phone's pending code. */
    public boolean useSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsPending.get(phone))) {
            return false;
        }
        smsPending.remove(phone);
        return true;
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
