package com.obvalor.shop.social.model;

import com.stfalcon.chatkit.commons.models.IUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A chat member or a user found by the chat user search, also chatkit's message author (its id is
 * the user id as text). selected is a list-only flag for the user picker.
 */
public class ChatUserModel implements IUser {

    private long userid;
    private String name;
    private String image;
    private String phone_number;
    private boolean selected;

    public ChatUserModel() {
    }

    /**
     * Returns null for a null object. userid is read from the "id" key; missing keys become 0 or
     * "".
     */
    public static ChatUserModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatUserModel model = new ChatUserModel();
        model.setUserid(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setImage(json.optString("image"));
        model.setPhone_number(json.optString("phone_number"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<ChatUserModel> parseArray(JSONArray array) {
        List<ChatUserModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The user id as text, which chatkit compares with the sender id of the adapter.
     */
    @Override
    public String getId() {
        return userid + "";
    }

    @Override
    public String getAvatar() {
        return image;
    }
}
