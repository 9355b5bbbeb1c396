// The replacement backend (part of it): one request and its reply, with the helpers handlers use.
package com.obvalor.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request side: path, query parameters, headers, the body as JSON, form fields or multipart
 * parts, and the user of the bearer token. Reply side: ok(json), error(status, field, message)
 * and send(status, type, bytes).
 */
public class Call {

    /** Writes replies; keeps explicit JSON nulls (e.g. a user without a phone number). */
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final ShopServer server;
    private final HttpExchange exchange;
    private byte[] body;
    private Map<String, String> query;
    private JsonObject json;
    private Map<String, String> form;
    private Multipart multipart;
    private boolean replied;

    Call(ShopServer server, HttpExchange exchange) {
        this.server = server;
        this.exchange = exchange;
    }

    public ShopServer server() {
        return server;
    }

    public State state() {
        return server.state();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The path without host and query, e.g. "/api/login". */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A query parameter, or null. */
    public String query(String name) {
        if (query == null) {
            query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        }
        return query.get(name);
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    /** The JSON body; an empty object when the body is empty. */
    public JsonObject json() throws IOException {
        if (json == null) {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                json = new JsonObject();
            } else {
                try {
                    json = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ShopServer.ApiError(400, "body", "The body is not a JSON object.");
                }
            }
        }
        return json;
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    public Map<String, String> form() throws IOException {
        if (form == null) {
            form = parseUrlEncoded(new String(body(), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The parts of a multipart/form-data body. */
    public Multipart multipart() throws IOException {
        if (multipart == null) {
            String type = header("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
            if (!m.find()) {
                throw new ShopServer.ApiError(400, "body", "The body is not multipart/form-data.");
            }
            multipart = Multipart.parse(body(), m.group(1));
        }
        return multipart;
    }

    /** A string field of the JSON body: "" when absent or null. */
    public String str(String key) throws IOException {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number field of the JSON body (a number or a numeric string), or def. */
    public long num(String key, long def) throws IOException {
        try {
            String s = str(key);
            return s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The token of "Authorization: Bearer <token>", or "". */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return "";
        }
        return auth.substring("Bearer ".length()).trim();
    }

    /** The user of the bearer token, or null. */
    public User userOrNull() {
        return state().userOfToken(token());
    }

    /** The user of the bearer token; without a valid token the call answers 401. */
    public User user() {
        User u = userOrNull();
        if (u == null) {
            throw new ShopServer.ApiError(401, "token", "Unauthenticated.");
        }
        return u;
    }

    public void ok(JsonElement reply) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers {"errors": {field: [message]}} with the status. */
    public void error(int status, String field, String message) throws IOException {
        JsonArray messages = new JsonArray();
        messages.add(new JsonPrimitive(message));
        JsonObject errors = new JsonObject();
        errors.add(field, messages);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        send(status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] bytes) throws IOException {
        if (replied) {
            return;
        }
        replied = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** The string fields and file parts of a multipart/form-data body. */
    public static class Multipart {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();

        public static class Part {
            public String filename;
            public String contentType;
            public byte[] bytes;
        }

        static Multipart parse(byte[] body, String boundary) {
            Multipart mp = new Multipart();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = {'\r', '\n', '\r', '\n'};
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int headerEnd = indexOf(body, headEnd, start);
                if (headerEnd < 0) {
                    break;
                }
                int next = indexOf(body, delim, headerEnd + 4);
                if (next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                if (name != null) {
                    if (filename == null) {
                        mp.fields.put(name, new String(data, StandardCharsets.UTF_8));
                    } else {
                        Part p = new Part();
                        p.filename = filename;
                        Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                        p.contentType = ct.find() ? ct.group(1) : "application/octet-stream";
                        p.bytes = data;
                        mp.files.put(name, p);
                    }
                }
                pos = next;
            }
            return mp;
        }

        private static String headerParam(String headers, String param) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** Rows per page of every paged list. */
    public static final int PER_PAGE = 10;

    /**
     * One page (?page, 1 by default) of the rows under the key, with the paging fields that the
     * app's PageModel reads.
     */
    public JsonObject page(List<? extends JsonElement> rows, String key) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(query("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int last = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(rows.size(), page * PER_PAGE); i++) {
            data.add(rows.get(i));
        }
        String path = server().origin() + path();
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add(key, data);
        o.addProperty("first_page_url", path + "?page=1");
        o.addProperty("from", data.size() == 0 ? 0 : (page - 1) * PER_PAGE + 1);
        o.addProperty("last_page", last);
        o.addProperty("last_page_url", path + "?page=" + last);
        o.addProperty("next_page_url", page < last ? path + "?page=" + (page + 1) : null);
        o.addProperty("path", path);
        o.addProperty("per_page", PER_PAGE);
        o.addProperty("prev_page_url", page > 1 ? path + "?page=" + (page - 1) : null);
        o.addProperty("to", (page - 1) * PER_PAGE + data.size());
        o.addProperty("total", rows.size());
        return o;
    }

}
