package com.obvalor.shop.comment.model;

import com.obvalor.shop.home.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a product or an article, with its author.
 */
public class CommentModel {

    private String text;
    private String updated_at;
    private UserModel user;

    public CommentModel() {
    }

    /**
     * Returns null for a null object. Missing strings become "" and a missing "user" gives a null
     * user.
     */
    public static CommentModel parseJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        CommentModel model = new CommentModel();
        model.setText(json.optString("text"));
        model.setUpdated_at(json.optString("updated_at"));
        model.setUser(UserModel.parseJSON(json.optJSONObject("user")));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<CommentModel> parseArray(JSONArray array) throws JSONException {
        List<CommentModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
