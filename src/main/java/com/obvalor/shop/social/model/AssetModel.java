/*
 * Describes one media item of a post with an integer type, a URL and a thumbnail URL. Instances
 * come from JSON, from Gson in ArticleModel, from the full constructor or from a Parcel, whose
 * read and write orders must stay the same.
 */
package com.obvalor.shop.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetModel implements Parcelable {
    private int type;
    private String url;
    private String thumbnail;

    public static final Creator<AssetModel> CREATOR = new Creator<AssetModel>() {
        @Override
        public AssetModel createFromParcel(Parcel in) {
            return new AssetModel(in);
        }

        @Override
        public AssetModel[] newArray(int size) {
            return new AssetModel[size];
        }
    };

    public AssetModel() {

    }

    public AssetModel(int type, String url, String thumbnail) {
        this.type = type;
        this.url = url;
        this.thumbnail = thumbnail;
    }


    /**
     * Reads type, url and thumbnail in the order writeToParcel writes them.
     */
    protected AssetModel(Parcel in) {
        type = in.readInt();
        url = in.readString();
        thumbnail = in.readString();
    }

    /**
     * Returns null for null input. Only type and url are read, so thumbnail stays null; a missing
     * type gives 0 and a missing url gives "".
     */
    public static AssetModel parseJSON(JSONObject json) {

        if (json == null) {
            return null;
        }

        AssetModel model = new AssetModel();
        model.setType(json.optInt("type"));
        model.setUrl(json.optString("url"));

        return model;
    }

    /**
     * A null array gives an empty list, and each element that is not an object adds a null entry.
     */
    public static List<AssetModel> parseArray(JSONArray array) throws JSONException {

        List<AssetModel> assetList = new ArrayList<>();
        if (array == null) {
            return assetList;
        }
        for (int i = 0; i < array.length(); i++) {
            assetList.add(parseJSON(array.optJSONObject(i)));
        }
        return assetList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Field order here must match the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
