// The replacement backend (part of it): product comments (reviews).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The product-comment paths of comment/loader/CommentLoader. A comment is a row of "comments"
 * ({item_id, user_id, text, rate, created_at, updated_at}); replies add the "user" object that
 * CommentModel reads.
 */
public class CommentRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/comment/item", CommentRoutes::list);
        s.route("POST", "/api/comment/create", CommentRoutes::create);
    }

    /** ?page {id} -> a page of the product's comments under "data", oldest first, with the paging fields. */
    static void list(Call c) throws IOException {
        State st = c.state();
        long id = HomeRoutes.product(st, c.num("id", 0)).get("id").getAsLong();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cm : st.table("comments")) {
            if (cm.get("item_id").getAsLong() == id) {
                rows.add(cm);
            }
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject row : rows) {
            comments.add(json(st, row));
        }
        c.ok(c.page(comments, "data"));
    }

    /** {id, text, rate} with a token -> {comment}. The owner of the product's store may not review it. */
    static void create(Call c) throws IOException {
        User u = c.user();
        State st = c.state();
        JsonObject product = HomeRoutes.product(st, c.num("id", 0));
        if (c.str("text").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "text", "The text is required.");
        }
        if (product.get("user_id").getAsLong() == u.id) {
            throw new ShopServer.ApiError(422, "id", "You cannot review your own product.");
        }
        JsonObject cm = new JsonObject();
        cm.addProperty("id", st.nextId("comments"));
        cm.addProperty("item_id", product.get("id").getAsLong());
        cm.addProperty("user_id", u.id);
        cm.addProperty("text", c.str("text"));
        cm.addProperty("rate", c.num("rate", 5));
        cm.addProperty("created_at", HomeRoutes.now());
        cm.addProperty("updated_at", HomeRoutes.now());
        st.table("comments").add(cm);
        JsonObject reply = new JsonObject();
        reply.add("comment", json(st, cm));
        c.ok(reply);
    }

    static JsonObject json(State st, JsonObject cm) {
        JsonObject o = cm.deepCopy();
        User author = st.user(cm.get("user_id").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("id", cm.get("user_id").getAsLong());
        user.addProperty("name", author == null ? "" : author.name);
        user.addProperty("image", author == null ? "" : author.image);
        o.add("user", user);
        return o;
    }
}
