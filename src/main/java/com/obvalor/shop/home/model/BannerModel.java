package com.obvalor.shop.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home carousel banner: an image and the link it opens ("http…", "store/<id>" or "item/<id>").
 */
public class BannerModel {

    private String image;
    private String link;

    public BannerModel() {
    }

    /**
     * Returns null for a null object. Missing keys become "".
     */
    public static BannerModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        BannerModel model = new BannerModel();
        model.setImage(json.optString("image"));
        model.setLink(json.optString("link"));
        return model;
    }

    /**
     * Takes the whole response and reads its "promotions" array. A missing array gives an empty
     * list; elements that are not objects become null entries.
     */
    public static List<BannerModel> parseArray(JSONObject json) throws JSONException {
        List<BannerModel> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("promotions");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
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
