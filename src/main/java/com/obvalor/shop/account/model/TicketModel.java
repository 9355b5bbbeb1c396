package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A help-centre ticket. status 0 is closed, 1 answered and any other value waiting for an answer.
 */
public class TicketModel {

    private long id;
    private String content;
    private int status;
    private String updated_at;

    public TicketModel() {
    }

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static TicketModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TicketModel model = new TicketModel();
        model.setId(json.optLong("id"));
        model.setContent(json.optString("content"));
        model.setStatus(json.optInt("status"));
        model.setUpdated_at(json.optString("updated_at"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<TicketModel> parseArray(JSONArray array) throws JSONException {
        List<TicketModel> list = new ArrayList<>();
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
