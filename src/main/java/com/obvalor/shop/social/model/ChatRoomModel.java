package com.obvalor.shop.social.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A chat room with its other members and its last message. type "1" is a group room, which shows
 * its own name; any other type shows its first user.
 */
public class ChatRoomModel {

    private long id;
    private String name;
    private String type;
    private String created_at;
    private String updated_at;
    private List<ChatUserModel> users;
    private MessageModel last_message;

    public ChatRoomModel() {
    }

    public ChatRoomModel(long id, String name, String type, String created_at, String updated_at,
                         List<ChatUserModel> users, MessageModel last_message) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.users = users;
        this.last_message = last_message;
    }

    /**
     * Returns null for a null object. users is never null after parsing; a missing
     * "last_message" gives null.
     */
    public static ChatRoomModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatRoomModel model = new ChatRoomModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setType(json.optString("type"));
        model.setCreated_at(json.optString("created_at"));
        model.setUpdated_at(json.optString("updated_at"));
        model.setUsers(ChatUserModel.parseArray(json.optJSONArray("users")));
        model.setLast_message(MessageModel.parseJSON(json.optJSONObject("last_message")));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<ChatRoomModel> parseArray(JSONArray array) {
        List<ChatRoomModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public List<ChatUserModel> getUsers() {
        return users;
    }

    public void setUsers(List<ChatUserModel> users) {
        this.users = users;
    }

    public MessageModel getLast_message() {
        return last_message;
    }

    public void setLast_message(MessageModel last_message) {
        this.last_message = last_message;
    }
}
