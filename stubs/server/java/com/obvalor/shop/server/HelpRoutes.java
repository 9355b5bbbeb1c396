// The replacement backend (part of it): the help centre's tickets and their conversations.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The paths of HelpLoader. Tickets (table "tickets": {id, user_id, content, status, created_at,
 * updated_at}; status 0 closed, 1 answered, 2 waiting) belong to their user; their messages
 * (table "ticket_messages": {id, ticket_id, message, type, size, class, ...}) have class 0 when
 * support wrote them and 1 when the user did. A new ticket's content is its first message.
 */
public class HelpRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/ticket/list", HelpRoutes::list);
        s.route("POST", "/api/ticket/create", HelpRoutes::create);
        s.route("POST", "/api/ticket/delete", HelpRoutes::delete);
        s.route("POST", "/api/ticket/message/get", HelpRoutes::messages);
        s.route("POST", "/api/ticket/message/send", HelpRoutes::send);
    }

    /** ?page=N, {} -> {current_page, last_page, per_page, total, data: [ticket]}, oldest first. */
    static void list(Call c) throws IOException {
        User u = c.user();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : c.state().table("tickets")) {
            if (t.get("user_id").getAsLong() == u.id) {
                mine.add(t);
            }
        }
        c.ok(c.page(mine, "data"));
    }

    /** {content} -> {ticket}. */
    static void create(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        String content = c.str("content");
        if (content.trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "content", "The content is required.");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", st.nextId("tickets"));
        t.addProperty("user_id", u.id);
        t.addProperty("content", content);
        t.addProperty("status", 2);
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        st.table("tickets").add(t);
        addMessage(st, t, content, "1", "");
        JsonObject reply = new JsonObject();
        reply.add("ticket", t);
        c.ok(reply);
    }

    /** {id} -> {success}: the ticket and its messages are gone. */
    static void delete(Call c) throws IOException {
        JsonObject t = ticket(c);
        c.state().table("tickets").remove(t);
        c.state().table("ticket_messages").removeIf(m -> m.get("ticket_id").getAsLong() == t.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }

    /** {id} -> {conversations: [message]}, oldest first. */
    static void messages(Call c) throws IOException {
        JsonObject t = ticket(c);
        JsonArray list = new JsonArray();
        for (JsonObject m : c.state().table("ticket_messages")) {
            if (m.get("ticket_id").getAsLong() == t.get("id").getAsLong()) {
                list.add(m);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("conversations", list);
        c.ok(reply);
    }

    /**
     * {id, message, type: 1} for text, {id: "N", message: url, type: "2", size: "[w,h]"} for an
     * image -> {conversation}. The ticket waits for an answer again; a closed one takes nothing.
     */
    static void send(Call c) throws IOException {
        JsonObject t = ticket(c);
        if (t.get("status").getAsInt() == 0) {
            throw new ShopServer.ApiError(422, "id", "The ticket is closed.");
        }
        if (c.str("message").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "message", "The message is required.");
        }
        t.addProperty("status", 2);
        t.addProperty("updated_at", now());
        JsonObject reply = new JsonObject();
        reply.add("conversation", addMessage(c.state(), t, c.str("message"), c.str("type"), c.str("size")));
        c.ok(reply);
    }

    /** The user's ticket named by "id" in the body, or a 404. */
    private static JsonObject ticket(Call c) throws IOException {
        User u = c.user();
        JsonObject t = c.state().row("tickets", c.num("id", 0));
        if (t == null || t.get("user_id").getAsLong() != u.id) {
            throw new ShopServer.ApiError(404, "id", "No such ticket.");
        }
        return t;
    }

    private static JsonObject addMessage(State st, JsonObject ticket, String message, String type, String size) {
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("ticket_messages"));
        m.addProperty("ticket_id", ticket.get("id").getAsLong());
        m.addProperty("message", message);
        m.addProperty("type", type.isEmpty() ? 1 : Integer.parseInt(type));
        m.addProperty("size", size);
        m.addProperty("class", 1);
        m.addProperty("created_at", now());
        m.addProperty("updated_at", now());
        st.table("ticket_messages").add(m);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
