package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One profit transaction of the partner centre: who it came from, a description and when. The
 * keys follow TeamModel's (user_name, user_img, createdat).
 */
public class ProfitModel {

    private String name;
    private String image;
    private String content;
    private String createdat;

    public ProfitModel() {
    }

    /**
     * Returns null for a null object. Missing keys become "".
     */
    public static ProfitModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ProfitModel model = new ProfitModel();
        model.setName(json.optString("user_name"));
        model.setImage(json.optString("user_img"));
        model.setContent(json.optString("content"));
        model.setCreatedat(json.optString("createdat"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<ProfitModel> parseArray(JSONArray array) throws JSONException {
        List<ProfitModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }
}
