package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Membership degree with its badge, fee, period in days and return ratio in percent. Lists of it
 * are also stored in SharedPrefs through Gson, which uses the field names.
 */
public class DegreeModel {

    private int id;
    private String name;
    private String image;
    private String fee;
    private int period;
    private int ratio;
    private String description;

    public DegreeModel() {
    }

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static DegreeModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        DegreeModel model = new DegreeModel();
        model.setId(json.optInt("id"));
        model.setName(json.optString("name"));
        model.setImage(json.optString("image"));
        model.setFee(json.optString("fee"));
        model.setPeriod(json.optInt("period"));
        model.setRatio(json.optInt("ratio"));
        model.setDescription(json.optString("description"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<DegreeModel> parseArray(JSONArray array) {
        List<DegreeModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
