package com.obvalor.shop.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notification or ad entry: a message, an image and the link it opens ("http…", "store/<id>" or
 * "item/<id>").
 */
public class NotificationModel {

    private long id;
    private String message;
    private String image;
    private String link;

    public NotificationModel() {
    }

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static NotificationModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        NotificationModel model = new NotificationModel();
        model.setId(json.optLong("id"));
        model.setMessage(json.optString("message"));
        model.setImage(json.optString("image"));
        model.setLink(json.optString("link"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<NotificationModel> parseArray(JSONArray array) {
        List<NotificationModel> list = new ArrayList<>();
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
