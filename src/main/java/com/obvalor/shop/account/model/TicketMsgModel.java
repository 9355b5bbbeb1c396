/*
 * Holds one ticket message and exposes it to the chatkit message list through IMessage and
 * MessageContentType.Image. parseJSON builds a message from a JSON object and attaches a
 * TicketUserModel whose id is chosen from the message kind, with empty strings for its other two
 * arguments. parseArray sends each array element through parseJSON. The chatkit getters convert
 * stored fields on demand: the long id becomes a string, and the created_at string is parsed into
 * a Date.
 */
package com.obvalor.shop.account.model;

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

public class TicketMsgModel implements IMessage, MessageContentType.Image {
    private long id;
    private String message;
    private int type;
    private int kind;
    private long ticket_id;
    private String created_at;
    private String updated_at;
    private TicketUserModel user;

    public TicketMsgModel() {
    }

    public TicketMsgModel(long id, String message, int type, int kind, long ticket_id, String created_at, String updated_at, TicketUserModel user) {
        this.id = id;
        this.message = message;
        this.type = type;
        this.kind = kind;
        this.ticket_id = ticket_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user = user;
    }

    /**
     * json must not be null, because the opt calls run on it without a guard. The key "class"
     * fills kind, and kind then picks the user id: 0 gives "0", and any other value, such as 2,
     * gives "1".
     */
    public static TicketMsgModel parseJSON(JSONObject json) {
        TicketMsgModel model = new TicketMsgModel();
        model.setId(json.optLong("id"));
        model.setMessage(json.optString("message"));
        model.setType(json.optInt("type"));
        model.setKind(json.optInt("class"));
        model.setTicket_id(json.optLong("ticket_id"));
        model.setCreated_at(json.optString("created_at"));
        model.setUpdated_at(json.optString("updated_at"));

        // the message's sender id is derived from its class
        String id;

        if (model.kind == 0) {
            id = "0";
        } else {
            id = "1";
        }
        model.setUser(new TicketUserModel(id, "", ""));

        return model;
    }

    /**
     * array must not be null. getJSONObject throws JSONException on any entry that is not an
     * object, so one bad entry fails the whole list instead of adding a null.
     */
    public static List<TicketMsgModel> parseArray(JSONArray array) throws JSONException {

        List<TicketMsgModel> list = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            list.add(parseJSON(array.getJSONObject(i)));
        }

        return list;
    }

    /**
     * Numeric id for app code; getId below returns the same value as a string for chatkit.
     */
    public long getid() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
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

    public void setUser(TicketUserModel user) {
        this.user = user;
    }

    @Override
    public String getId() {
        return id + "";
    }

    @Override
    public String getText() {
        return message;
    }

    @Override
    public TicketUserModel getUser() {
        return user;
    }

    /**
     * Parses created_at through DateUtil. If that throws ParseException, the Date made before the
     * try, which holds the time of this call, is returned instead.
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
     * Always returns null, because this model keeps no image URL.
     */
    @Override
    public String getImageUrl() {
        return null;
    }
}
