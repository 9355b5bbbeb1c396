package com.obvalor.shop.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product or store category (a root category or a sub category) with its icon. selected is a
 * list-only flag, 1 for the highlighted row and 0 otherwise; it is never read from the JSON.
 */
public class CategoryModel implements Parcelable {

    private long id;
    private String name;
    private String image;
    private int selected;

    public CategoryModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CategoryModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        selected = in.readInt();
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static CategoryModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        CategoryModel model = new CategoryModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setImage(json.optString("image"));
        return model;
    }

    /**
     * Takes the whole response and reads its "categories" array. A missing array gives an empty
     * list; elements that are not objects become null entries.
     */
    public static List<CategoryModel> parseArray(JSONObject json) throws JSONException {
        List<CategoryModel> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("categories");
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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(selected);
    }
}
