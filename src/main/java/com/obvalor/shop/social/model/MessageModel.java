package com.obvalor.shop.social.model;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message adapted to chatkit's message and image-content interfaces. type "1" is text and
 * "2" an image whose url is the message itself.
 */
public class MessageModel implements IMessage, MessageContentType.Image {

    private String _id;
    private long user_id;
    private String type;
    private String message;
    private String created_at;
    private String updated_at;
    private ChatUserModel user;

    public MessageModel() {
    }

    /**
     * Returns null for a null object. The JSON "id" is kept as text in _id. Missing keys become 0
     * or "", and a missing "user" gives a null user.
     */
    public static MessageModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageModel model = new MessageModel();
        model.set_id(json.optString("id"));
        model.setUser_id(json.optLong("user_id"));
        model.setType(json.optString("type"));
        model.setMessage(json.optString("message"));
        model.setCreated_at(json.optString("created_at"));
        model.setUpdated_at(json.optString("updated_at"));
        model.setUser(ChatUserModel.parseJSON(json.optJSONObject("user")));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<MessageModel> parseArray(JSONArray array) throws JSONException {
        List<MessageModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setUser(ChatUserModel user) {
        this.user = user;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public String getText() {
        return message;
    }

    @Override
    public ChatUserModel getUser() {
        return user;
    }

    /**
     * If created_at fails to parse, this falls back to the current time.
     */
    @Override
    public Date getCreatedAt() {
        Date date = new Date();
        try {
            date = DateUtil.getDate(created_at);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The message text for an image message (type "2"), null for any other type so chatkit shows
     * it as text.
     */
    @Override
    public String getImageUrl() {
        if ("2".equals(type)) {
            return message;
        }
        return null;
    }
}
