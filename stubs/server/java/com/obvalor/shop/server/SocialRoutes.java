// The replacement backend (part of it): Discover articles and their comments, chat rooms, live videos.
package com.obvalor.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The paths of social/loader/SocialLoader and CommentLoader's article paths. Tables: posts
 * (user_id, text, images as the JSON text the app sends, views, deleted_at null when public),
 * post_likes / post_favorites / post_reports (post_id, user_id), hidden_authors (user_id,
 * author_id), post_comments; chat_rooms (name, type "0" one-to-one / "1" group), chat_members
 * (room_id, user_id), chat_messages; live_videos (store_id, title, image, live, active,
 * forbidden, views), live_chats, devices. Lists answer Laravel-style pages (current_page,
 * last_page, per_page, total, from, to) beside their array. Posting a chat or live message also
 * pushes it to the WebSocket clients of ChatSocket.
 */
public class SocialRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/post/all", SocialRoutes::allPosts);
        s.route("POST", "/api/post/getVideos", SocialRoutes::videoPosts);
        s.route("POST", "/api/post/getFavorites", SocialRoutes::favoritePosts);
        s.route("POST", "/api/post/mine", SocialRoutes::minePosts);
        s.route("POST", "/api/post/detail", SocialRoutes::postDetail);
        s.route("POST", "/api/post/create", SocialRoutes::createPost);
        s.route("POST", "/api/post/change", SocialRoutes::changePost);
        s.route("POST", "/api/post/delete", SocialRoutes::deletePost);
        s.route("POST", "/api/post/active", c -> setPublic(c, true));
        s.route("POST", "/api/post/inActive", c -> setPublic(c, false));
        s.route("POST", "/api/post/addLike", c -> mark(c, "post_likes", true));
        s.route("POST", "/api/post/removeLike", c -> mark(c, "post_likes", false));
        s.route("POST", "/api/post/addFavorite", c -> mark(c, "post_favorites", true));
        s.route("POST", "/api/post/removeFavorite", c -> mark(c, "post_favorites", false));
        s.route("POST", "/api/post/addReport", c -> mark(c, "post_reports", true));
        s.route("POST", "/api/post/removeReport", c -> mark(c, "post_reports", false));
        s.route("POST", "/api/post/addView", SocialRoutes::addView);
        s.route("POST", "/api/post/hideAuthor", c -> hideAuthor(c, true));
        s.route("POST", "/api/post/showAuthor", c -> hideAuthor(c, false));
        s.route("POST", "/api/post/getComments", SocialRoutes::comments);
        s.route("POST", "/api/post/createComment", SocialRoutes::createComment);

        s.route("POST", "/api/chat/list", c -> chatRooms(c, true));
        s.route("POST", "/api/chat/all", c -> chatRooms(c, false));
        s.route("POST", "/api/chat/create", SocialRoutes::createChat);
        s.route("POST", "/api/chat/detail", SocialRoutes::chatDetail);
        s.route("POST", "/api/chat/leave", SocialRoutes::leaveChat);
        s.route("POST", "/api/chat/message/get", SocialRoutes::chatMessages);
        s.route("POST", "/api/chat/message/send", SocialRoutes::sendChatMessage);
        s.route("POST", "/api/user/list", SocialRoutes::userList);
        s.route("POST", "/api/user/info", SocialRoutes::userInfo);
        s.route("POST", "/api/badge/update", SocialRoutes::badge);

        s.route("POST", "/api/live/list", SocialRoutes::liveList);
        s.route("POST", "/api/live/mine", SocialRoutes::liveMine);
        s.route("POST", "/api/live/active", c -> liveFlag(c, "active", 1));
        s.route("POST", "/api/live/inactive", c -> liveFlag(c, "active", 0));
        s.route("POST", "/api/live/delete", SocialRoutes::liveDelete);
        s.route("POST", "/api/live/chat/get", SocialRoutes::liveChats);
        s.route("POST", "/api/live/chat/send", SocialRoutes::sendLiveChat);
        s.route("POST", "/api/aliyun/live/like", SocialRoutes::likeLive);
        s.route("POST", "/api/aliyun/live/push/url", SocialRoutes::pushUrl);
        s.route("POST", "/api/aliyun/live/push/start", c -> liveFlag(c, "live", 1));
        s.route("POST", "/api/aliyun/live/push/stop", c -> liveFlag(c, "live", 0));
        s.route("POST", "/api/aliyun/live/push/extend", SocialRoutes::extendPush);
        s.route("POST", "/api/aliyun/live/play/url", c -> playUrl(c, true));
        s.route("POST", "/api/aliyun/live/play/extend", c -> playUrl(c, false));
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** A user as home/model/UserModel and ChatUserModel read it. */
    static JsonObject brief(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("image", u.image);
        if (u.phone_number == null) {
            o.add("phone_number", JsonNull.INSTANCE);
        } else {
            o.addProperty("phone_number", u.phone_number);
        }
        o.addProperty("address", u.address);
        o.addProperty("degree_id", u.degree_id);
        return o;
    }

    public static List<JsonObject> where(State st, String table, String key, long value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.table(table)) {
            if (lng(o, key) == value) {
                rows.add(o);
            }
        }
        return rows;
    }

    static JsonObject pair(State st, String table, long postId, long userId) {
        for (JsonObject o : st.table(table)) {
            if (lng(o, "post_id") == postId && lng(o, "user_id") == userId) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(lng(b, "id"), lng(a, "id"));
            }
        });
        return sorted;
    }

    // ---------------------------------------------------------------- articles

    static JsonObject post(Call c, long id) throws IOException {
        JsonObject p = c.state().row("posts", id);
        if (p == null) {
            throw new ShopServer.ApiError(404, "id", "No such article.");
        }
        return p;
    }

    /** An article as social/model/ArticleModel.parseJSON reads it, seen by the user. */
    static JsonObject postJson(State st, JsonObject p, User me) {
        long id = lng(p, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("text", p.get("text").getAsString());
        o.add("images", p.get("images"));
        User author = st.user(lng(p, "user_id"));
        o.add("user", author == null ? JsonNull.INSTANCE : brief(author));
        String[][] marks = {{"like", "post_likes", "like_count"}, {"favorite", "post_favorites", "favorite_count"},
                {"report", "post_reports", "report_count"}};
        for (String[] mark : marks) {
            JsonArray mine = new JsonArray();
            List<JsonObject> all = where(st, mark[1], "post_id", id);
            for (JsonObject m : all) {
                if (lng(m, "user_id") == me.id) {
                    mine.add(m);
                }
            }
            o.add(mark[0], mine);
            o.addProperty(mark[2], all.size());
        }
        o.addProperty("comment_count", where(st, "post_comments", "post_id", id).size());
        o.add("deleted_at", p.has("deleted_at") ? p.get("deleted_at") : JsonNull.INSTANCE);
        o.addProperty("views", lng(p, "views"));
        o.addProperty("created_at", p.get("created_at").getAsString());
        o.addProperty("updated_at", p.get("updated_at").getAsString());
        return o;
    }

    static boolean isPublic(JsonObject p) {
        return !p.has("deleted_at") || p.get("deleted_at").isJsonNull();
    }

    static boolean hidden(State st, User me, long authorId) {
        for (JsonObject h : where(st, "hidden_authors", "user_id", me.id)) {
            if (lng(h, "author_id") == authorId) {
                return true;
            }
        }
        return false;
    }

    static boolean hasVideo(JsonObject p) {
        try {
            JsonElement images = new JsonParser().parse(p.get("images").getAsString());
            if (images.isJsonArray()) {
                for (JsonElement a : images.getAsJsonArray()) {
                    if (a.isJsonObject() && a.getAsJsonObject().has("type") && a.getAsJsonObject().get("type").getAsInt() == 1) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** The public articles of authors the user has not hidden, newest first; or only those with a video asset. */
    static List<JsonObject> feed(Call c, User me, boolean videosOnly) {
        State st = c.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(st.table("posts"))) {
            if (isPublic(p) && !hidden(st, me, lng(p, "user_id")) && (!videosOnly || hasVideo(p))) {
                rows.add(postJson(st, p, me));
            }
        }
        return rows;
    }

    /** ?page -> {posts: [...], paging}. */
    static void allPosts(Call c) throws IOException {
        User me = c.user();
        c.ok(c.page(feed(c, me, false), "posts"));
    }

    static void videoPosts(Call c) throws IOException {
        User me = c.user();
        c.ok(c.page(feed(c, me, true), "data"));
    }

    static void favoritePosts(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : newestFirst(where(st, "post_favorites", "user_id", me.id))) {
            JsonObject p = st.row("posts", lng(f, "post_id"));
            if (p != null && (isPublic(p) || lng(p, "user_id") == me.id)) {
                rows.add(postJson(st, p, me));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    static void minePosts(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(where(st, "posts", "user_id", me.id))) {
            rows.add(postJson(st, p, me));
        }
        c.ok(c.page(rows, "data"));
    }

    /** {post} -> {post}. */
    static void postDetail(Call c) throws IOException {
        User me = c.user();
        JsonObject reply = new JsonObject();
        reply.add("post", postJson(c.state(), post(c, c.num("post", 0)), me));
        c.ok(reply);
    }

    static String checkImages(String images) {
        if (images.isEmpty()) {
            return "[]";
        }
        try {
            if (!new JsonParser().parse(images).isJsonArray()) {
                throw new ShopServer.ApiError(422, "images", "The images must be a JSON array.");
            }
        } catch (RuntimeException e) {
            if (e instanceof ShopServer.ApiError) {
                throw e;
            }
            throw new ShopServer.ApiError(422, "images", "The images must be a JSON array.");
        }
        return images;
    }

    /** {text, images: "[{type, url}, ...]"} -> {success, post}. */
    static void createPost(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        String text = c.str("text");
        if (text.trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "text", "The text field is required.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", st.nextId("posts"));
        p.addProperty("user_id", me.id);
        p.addProperty("text", text);
        p.addProperty("images", checkImages(c.str("images")));
        p.addProperty("views", 0);
        p.add("deleted_at", JsonNull.INSTANCE);
        p.addProperty("created_at", now());
        p.addProperty("updated_at", now());
        st.table("posts").add(p);
        JsonObject reply = success();
        reply.add("post", postJson(st, p, me));
        c.ok(reply);
    }

    static JsonObject ownPost(Call c, User me) throws IOException {
        JsonObject p = post(c, c.num("post", 0));
        if (lng(p, "user_id") != me.id) {
            throw new ShopServer.ApiError(403, "post", "This is not your article.");
        }
        return p;
    }

    /** {post, text, images} -> {success, post}. */
    static void changePost(Call c) throws IOException {
        User me = c.user();
        JsonObject p = ownPost(c, me);
        if (c.str("text").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "text", "The text field is required.");
        }
        p.addProperty("text", c.str("text"));
        p.addProperty("images", checkImages(c.str("images")));
        p.addProperty("updated_at", now());
        JsonObject reply = success();
        reply.add("post", postJson(c.state(), p, me));
        c.ok(reply);
    }

    /** {post} -> {success}; its likes, favourites, reports and comments go with it. */
    static void deletePost(Call c) throws IOException {
        User me = c.user();
        JsonObject p = ownPost(c, me);
        State st = c.state();
        long id = lng(p, "id");
        st.table("posts").remove(p);
        for (String table : new String[]{"post_likes", "post_favorites", "post_reports", "post_comments"}) {
            st.table(table).removeAll(where(st, table, "post_id", id));
        }
        c.ok(success());
    }

    /** {post} -> {success}: active makes it public (deleted_at null), inActive private. */
    static void setPublic(Call c, boolean visible) throws IOException {
        User me = c.user();
        JsonObject p = ownPost(c, me);
        if (visible) {
            p.add("deleted_at", JsonNull.INSTANCE);
        } else {
            p.addProperty("deleted_at", now());
        }
        c.ok(success());
    }

    /** {id} -> {success}: adds or removes the user's like, favourite or report. */
    static void mark(Call c, String table, boolean add) throws IOException {
        User me = c.user();
        long id = lng(post(c, c.num("id", 0)), "id");
        JsonObject row = pair(c.state(), table, id, me.id);
        if (add && row == null) {
            row = new JsonObject();
            row.addProperty("id", c.state().nextId(table));
            row.addProperty("post_id", id);
            row.addProperty("user_id", me.id);
            row.addProperty("created_at", now());
            c.state().table(table).add(row);
        } else if (!add && row != null) {
            c.state().table(table).remove(row);
        }
        c.ok(success());
    }

    /** {id} -> {success, views}. */
    static void addView(Call c) throws IOException {
        c.user();
        JsonObject p = post(c, c.num("id", 0));
        p.addProperty("views", lng(p, "views") + 1);
        JsonObject reply = success();
        reply.addProperty("views", lng(p, "views"));
        c.ok(reply);
    }

    /** {author_id} -> {success}: the author's articles leave (or come back to) the user's feed. */
    static void hideAuthor(Call c, boolean hide) throws IOException {
        User me = c.user();
        long author = c.num("author_id", 0);
        if (c.state().user(author) == null) {
            throw new ShopServer.ApiError(404, "author_id", "No such user.");
        }
        State st = c.state();
        Iterator<JsonObject> it = st.table("hidden_authors").iterator();
        while (it.hasNext()) {
            JsonObject h = it.next();
            if (lng(h, "user_id") == me.id && lng(h, "author_id") == author) {
                it.remove();
            }
        }
        if (hide) {
            JsonObject h = new JsonObject();
            h.addProperty("user_id", me.id);
            h.addProperty("author_id", author);
            st.table("hidden_authors").add(h);
        }
        c.ok(success());
    }

    static JsonObject commentJson(State st, JsonObject m) {
        JsonObject o = m.deepCopy();
        User u = st.user(lng(m, "user_id"));
        o.add("user", u == null ? JsonNull.INSTANCE : brief(u));
        return o;
    }

    /** {id} ?page -> {data: [comments, oldest first], paging}. */
    static void comments(Call c) throws IOException {
        c.user();
        State st = c.state();
        long id = lng(post(c, c.num("id", 0)), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : where(st, "post_comments", "post_id", id)) {
            rows.add(commentJson(st, m));
        }
        c.ok(c.page(rows, "data"));
    }

    /** {id, text} -> {success, comment}. */
    static void createComment(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        long id = lng(post(c, c.num("id", 0)), "id");
        if (c.str("text").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "text", "The text field is required.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("post_comments"));
        m.addProperty("post_id", id);
        m.addProperty("user_id", me.id);
        m.addProperty("text", c.str("text"));
        m.addProperty("created_at", now());
        m.addProperty("updated_at", now());
        st.table("post_comments").add(m);
        JsonObject reply = success();
        reply.add("comment", commentJson(st, m));
        c.ok(reply);
    }

    // ---------------------------------------------------------------- chat

    public static boolean member(State st, long roomId, long userId) {
        for (JsonObject m : where(st, "chat_members", "room_id", roomId)) {
            if (lng(m, "user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject room(Call c, User me, long id) {
        JsonObject r = c.state().row("chat_rooms", id);
        if (r == null || !member(c.state(), id, me.id)) {
            throw new ShopServer.ApiError(404, "id", "No such chat room.");
        }
        return r;
    }

    static JsonObject messageJson(State st, JsonObject m) {
        JsonObject o = m.deepCopy();
        User u = st.user(lng(m, "user_id"));
        o.add("user", u == null ? JsonNull.INSTANCE : brief(u));
        return o;
    }

    /** A room as ChatRoomModel reads it: users are the other members. */
    static JsonObject roomJson(State st, JsonObject r, User me) {
        JsonObject o = r.deepCopy();
        long id = lng(r, "id");
        JsonArray users = new JsonArray();
        for (JsonObject m : where(st, "chat_members", "room_id", id)) {
            User u = st.user(lng(m, "user_id"));
            if (u != null && u.id != me.id) {
                users.add(brief(u));
            }
        }
        o.add("users", users);
        List<JsonObject> messages = newestFirst(where(st, "chat_messages", "room_id", id));
        o.add("last_message", messages.isEmpty() ? JsonNull.INSTANCE : messageJson(st, messages.get(0)));
        return o;
    }

    /** ?page -> {data: [rooms, latest activity first], paging}; chat/all gives every room. */
    static void chatRooms(Call c, boolean paged) throws IOException {
        User me = c.user();
        State st = c.state();
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject m : where(st, "chat_members", "user_id", me.id)) {
            JsonObject r = st.row("chat_rooms", lng(m, "room_id"));
            if (r != null) {
                rooms.add(r);
            }
        }
        Collections.sort(rooms, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("updated_at").getAsString().compareTo(a.get("updated_at").getAsString());
            }
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rooms) {
            rows.add(roomJson(st, r, me));
        }
        if (paged) {
            c.ok(c.page(rows, "data"));
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject r : rows) {
                data.add(r);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            c.ok(reply);
        }
    }

    /**
     * {ids: [user ids]} -> {room}: one other user reuses the one-to-one room the two share;
     * several make a group room.
     */
    static void createChat(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        JsonElement idsEl = c.json().get("ids");
        List<User> others = new ArrayList<>();
        if (idsEl != null && idsEl.isJsonArray()) {
            for (JsonElement e : idsEl.getAsJsonArray()) {
                User u = st.user(e.getAsLong());
                if (u == null) {
                    throw new ShopServer.ApiError(404, "ids", "No such user.");
                }
                if (u.id != me.id && !others.contains(u)) {
                    others.add(u);
                }
            }
        }
        if (others.isEmpty()) {
            throw new ShopServer.ApiError(422, "ids", "Choose someone to chat with.");
        }
        JsonObject room = null;
        if (others.size() == 1) {
            for (JsonObject r : st.table("chat_rooms")) {
                long id = lng(r, "id");
                if ("0".equals(r.get("type").getAsString()) && member(st, id, me.id) && member(st, id, others.get(0).id)) {
                    room = r;
                }
            }
        }
        if (room == null) {
            room = new JsonObject();
            long id = st.nextId("chat_rooms");
            room.addProperty("id", id);
            StringBuilder name = new StringBuilder(me.name);
            for (User u : others) {
                name.append(", ").append(u.name);
            }
            room.addProperty("name", others.size() == 1 ? "" : name.toString());
            room.addProperty("type", others.size() == 1 ? "0" : "1");
            room.addProperty("created_at", now());
            room.addProperty("updated_at", now());
            st.table("chat_rooms").add(room);
            others.add(0, me);
            for (User u : others) {
                JsonObject m = new JsonObject();
                m.addProperty("room_id", id);
                m.addProperty("user_id", u.id);
                st.table("chat_members").add(m);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("room", roomJson(st, room, me));
        c.ok(reply);
    }

    /** {id} -> {room}. */
    static void chatDetail(Call c) throws IOException {
        User me = c.user();
        JsonObject reply = new JsonObject();
        reply.add("room", roomJson(c.state(), room(c, me, c.num("id", 0)), me));
        c.ok(reply);
    }

    /** {id} -> {success}: the user is no longer a member. */
    static void leaveChat(Call c) throws IOException {
        User me = c.user();
        long id = lng(room(c, me, c.num("id", 0)), "id");
        Iterator<JsonObject> it = c.state().table("chat_members").iterator();
        while (it.hasNext()) {
            JsonObject m = it.next();
            if (lng(m, "room_id") == id && lng(m, "user_id") == me.id) {
                it.remove();
            }
        }
        c.ok(success());
    }

    /** {id} ?page -> {data: [messages, newest first], paging}. */
    static void chatMessages(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        long id = lng(room(c, me, c.num("id", 0)), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(where(st, "chat_messages", "room_id", id))) {
            rows.add(messageJson(st, m));
        }
        c.ok(c.page(rows, "data"));
    }

    /**
     * {id, message, type "1" text / "2" image url, [size "[w,h]"]} -> {success, message}; the
     * chat socket gets {"action": "chat", "room", "message"}.
     */
    static void sendChatMessage(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        JsonObject r = room(c, me, c.num("id", 0));
        String type = c.str("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new ShopServer.ApiError(422, "type", "The type must be 1 or 2.");
        }
        if (c.str("message").isEmpty()) {
            throw new ShopServer.ApiError(422, "message", "The message field is required.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("chat_messages"));
        m.addProperty("room_id", lng(r, "id"));
        m.addProperty("user_id", me.id);
        m.addProperty("type", type);
        m.addProperty("message", c.str("message"));
        m.addProperty("size", c.str("size"));
        m.addProperty("created_at", now());
        m.addProperty("updated_at", now());
        st.table("chat_messages").add(m);
        r.addProperty("updated_at", now());

        JsonObject event = new JsonObject();
        event.addProperty("action", "chat");
        event.addProperty("room", lng(r, "id"));
        event.add("message", messageJson(st, m));
        ChatSocket.of(c.server()).sendChat(event);

        JsonObject reply = success();
        reply.add("message", messageJson(st, m));
        c.ok(reply);
    }

    /** {keyword} ?page -> {data: [users whose name or phone holds it], paging}. */
    static void userList(Call c) throws IOException {
        User me = c.user();
        String keyword = c.str("keyword").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (User u : c.state().users) {
            boolean hit = u.name.toLowerCase().contains(keyword)
                    || (u.phone_number != null && u.phone_number.contains(keyword));
            if (u.id != me.id && hit) {
                rows.add(brief(u));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {id} -> the user's profile with stores, as UserProfileModel.parseJson reads it. */
    static void userInfo(Call c) throws IOException {
        c.user();
        User u = c.state().user(c.num("id", 0));
        if (u == null) {
            throw new ShopServer.ApiError(404, "id", "No such user.");
        }
        c.ok(u.toProfileJson(c.state()));
    }

    /** {badge} -> {success}. */
    static void badge(Call c) throws IOException {
        User me = c.user();
        for (JsonObject d : where(c.state(), "device_tokens", "user_id", me.id)) {
            d.addProperty("badge", c.num("badge", 0));
        }
        c.ok(success());
    }

    // ---------------------------------------------------------------- live

    static JsonObject video(Call c, String key) throws IOException {
        JsonObject v = c.state().row("live_videos", c.num(key, 0));
        if (v == null) {
            throw new ShopServer.ApiError(404, key, "No such live video.");
        }
        return v;
    }

    /** A video as LiveVideoModel reads it, with its store (and the store's city). */
    static JsonObject videoJson(State st, JsonObject v) {
        JsonObject o = v.deepCopy();
        JsonObject store = st.row("stores", lng(v, "store_id"));
        if (store != null) {
            store = store.deepCopy();
            JsonObject city = st.row("cities", lng(store, "city_id"));
            store.add("city", city == null ? JsonNull.INSTANCE : city);
            if (!store.has("favorites")) {
                store.add("favorites", new JsonArray());
            }
        }
        o.add("store", store == null ? JsonNull.INSTANCE : store);
        return o;
    }

    /** ?page -> {data: [active videos, newest first], paging}. */
    static void liveList(Call c) throws IOException {
        c.user();
        State st = c.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newestFirst(st.table("live_videos"))) {
            if (lng(v, "active") == 1 && lng(v, "forbidden") == 0) {
                rows.add(videoJson(st, v));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    static JsonObject ownVideo(Call c, User me) throws IOException {
        JsonObject v = video(c, "video");
        JsonObject store = c.state().row("stores", lng(v, "store_id"));
        if (store == null || lng(store, "user_id") != me.id) {
            throw new ShopServer.ApiError(403, "video", "This is not your live video.");
        }
        return v;
    }

    /** ?page -> {data: [the videos of the user's stores, newest first], paging}. */
    static void liveMine(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newestFirst(st.table("live_videos"))) {
            JsonObject store = st.row("stores", lng(v, "store_id"));
            if (store != null && lng(store, "user_id") == me.id) {
                rows.add(videoJson(st, v));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** {video} -> {success, video}: sets live (push start/stop) or active (live active/inactive). */
    static void liveFlag(Call c, String flag, int value) throws IOException {
        User me = c.user();
        JsonObject v = ownVideo(c, me);
        v.addProperty(flag, value);
        if (flag.equals("live") && value == 1) {
            v.addProperty("active", 1);
        }
        JsonObject reply = success();
        reply.add("video", videoJson(c.state(), v));
        c.ok(reply);
    }

    static void liveDelete(Call c) throws IOException {
        User me = c.user();
        JsonObject v = ownVideo(c, me);
        c.state().table("live_videos").remove(v);
        c.ok(success());
    }

    static JsonObject chatJson(State st, JsonObject m) {
        JsonObject o = m.deepCopy();
        User u = st.user(lng(m, "user_id"));
        o.add("user", u == null ? JsonNull.INSTANCE : u.toProfileJson(st));
        return o;
    }

    /** {video} -> {chats: [newest first]}. */
    static void liveChats(Call c) throws IOException {
        c.user();
        State st = c.state();
        long id = lng(video(c, "video"), "id");
        JsonArray chats = new JsonArray();
        for (JsonObject m : newestFirst(where(st, "live_chats", "video_id", id))) {
            chats.add(chatJson(st, m));
        }
        JsonObject reply = new JsonObject();
        reply.add("chats", chats);
        c.ok(reply);
    }

    /** {video, message} -> {success, chat}; the live socket gets {"action": "message", "video", "chat"}. */
    static void sendLiveChat(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        long id = lng(video(c, "video"), "id");
        if (c.str("message").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "message", "The message field is required.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("live_chats"));
        m.addProperty("video_id", id);
        m.addProperty("user_id", me.id);
        m.addProperty("message", c.str("message"));
        m.addProperty("created_at", now());
        st.table("live_chats").add(m);

        JsonObject event = new JsonObject();
        event.addProperty("action", "message");
        event.addProperty("video", id);
        event.add("chat", chatJson(st, m));
        ChatSocket.of(c.server()).sendLive(event);

        JsonObject reply = success();
        reply.add("chat", chatJson(st, m));
        c.ok(reply);
    }

    /** {video} -> {success, count}; the live socket gets {"action": "like", "video"}. */
    static void likeLive(Call c) throws IOException {
        c.user();
        JsonObject v = video(c, "video");
        v.addProperty("count", lng(v, "count") + 1);
        JsonObject event = new JsonObject();
        event.addProperty("action", "like");
        event.addProperty("video", lng(v, "id"));
        ChatSocket.of(c.server()).sendLive(event);
        JsonObject reply = success();
        reply.addProperty("count", lng(v, "count"));
        c.ok(reply);
    }

    static String expiresAt() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L));
    }

    /**
     * {uuid, title, type, store, image} -> {push_url, video}: a new video of the user's store; a
     * store with live_forbidden 1 gets a forbidden video.
     */
    static void pushUrl(Call c) throws IOException {
        User me = c.user();
        State st = c.state();
        if (c.str("title").trim().isEmpty()) {
            throw new ShopServer.ApiError(422, "title", "The title field is required.");
        }
        JsonObject store = st.row("stores", c.num("store", 0));
        if (store == null || lng(store, "user_id") != me.id) {
            throw new ShopServer.ApiError(403, "store", "This is not your store.");
        }
        long id = st.nextId("live_videos");
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("app_name", "shop");
        v.addProperty("stream_name", "store" + lng(store, "id") + "-" + id);
        v.addProperty("bucket", "");
        v.addProperty("title", c.str("title"));
        v.addProperty("image", c.str("image"));
        v.addProperty("store_id", lng(store, "id"));
        v.addProperty("type", c.str("type").equals("true") ? 1 : 0);
        v.addProperty("active", 0);
        v.addProperty("live", 0);
        v.addProperty("forbidden", lng(store, "live_forbidden") == 1 ? 1 : 0);
        v.addProperty("views", 0);
        v.addProperty("count", 0);
        v.addProperty("duration", 0);
        v.addProperty("expires_at", expiresAt());
        v.addProperty("created_at", now());
        st.table("live_videos").add(v);
        JsonObject reply = new JsonObject();
        reply.addProperty("push_url", "rtmp://127.0.0.1/shop/" + v.get("stream_name").getAsString()
                + "?auth_key=" + State.randomHex(8));
        reply.add("video", videoJson(st, v));
        c.ok(reply);
    }

    /** {uuid, store, video} -> {success, expires_at}. */
    static void extendPush(Call c) throws IOException {
        User me = c.user();
        JsonObject v = ownVideo(c, me);
        v.addProperty("expires_at", expiresAt());
        JsonObject reply = success();
        reply.addProperty("expires_at", v.get("expires_at").getAsString());
        c.ok(reply);
    }

    /**
     * {uuid, video} -> {play_url, expires_at}. A first play counts a view and tells the live room
     * {"action": "join", "video", "user", "views"}.
     */
    static void playUrl(Call c, boolean join) throws IOException {
        User me = c.user();
        State st = c.state();
        JsonObject v = video(c, "video");
        if (lng(v, "forbidden") == 1) {
            throw new ShopServer.ApiError(403, "video", "This live video is forbidden.");
        }
        long expires = System.currentTimeMillis() / 1000 + 30 * 60;
        if (join) {
            v.addProperty("views", lng(v, "views") + 1);
            JsonObject event = new JsonObject();
            event.addProperty("action", "join");
            event.addProperty("video", lng(v, "id"));
            event.add("user", me.toProfileJson(st));
            event.addProperty("views", lng(v, "views"));
            ChatSocket.of(c.server()).sendLive(event);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("play_url", "rtmp://127.0.0.1/" + v.get("app_name").getAsString() + "/"
                + v.get("stream_name").getAsString() + "?auth_key=" + expires + "-0-0-" + State.randomHex(8));
        reply.addProperty("expires_at", expires);
        c.ok(reply);
    }
}
