package com.obvalor.shop.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A province, city or district. parent is the id of the enclosing area (0 for a province) and
 * level is 1 for a province, 2 for a city and 3 for a district.
 */
public class AreaModel implements Parcelable {

    private int id;
    private String name;
    private int parent;
    private int level;

    public AreaModel() {
    }

    public AreaModel(int id, String name, int parent, int level) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.level = level;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AreaModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        parent = in.readInt();
        level = in.readInt();
    }

    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel in) {
            return new AreaModel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static AreaModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        AreaModel model = new AreaModel();
        model.setId(json.optInt("id"));
        model.setName(json.optString("name"));
        model.setParent(json.optInt("parent"));
        model.setLevel(json.optInt("level"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<AreaModel> parseJSONArray(JSONArray array) throws JSONException {
        List<AreaModel> list = new ArrayList<>();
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

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(parent);
        dest.writeInt(level);
    }
}
