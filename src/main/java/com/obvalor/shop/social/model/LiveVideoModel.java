/*
 * Holds one live-video record, built from a server JSON object through parseJSON or parseArray, or
 * rebuilt from a Parcel when passed between Android components. parseJSON maps snake_case keys to
 * fields, turns the integer flags into booleans and hands the nested store object to
 * StoreDetailModel. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, because a Parcel carries no field names. CREATOR is how Android reaches that
 * constructor.
 */
package com.obvalor.shop.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.guide.model.StoreDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoModel implements Parcelable {

    private String id;
    private String appName;
    private String streamName;
    private String bucket;
    private String title;
    private String image;
    private long storeId;
    private String expiresAt; // 到期时间
    private long views; // 观看人数
    private long count;
    private long duration; // 时长
    private String createdAt;
    /**
     * Set to true only when the JSON value is exactly 1. The same rule applies to active,
     * forbidden and live.
     */
    private boolean type;
    private boolean active;
    private boolean forbidden; // 是否被封禁
    private boolean live; // 是否在直播
    private StoreDetailModel store;

    public LiveVideoModel() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: six strings, storeId, four flag bytes,
     * views, duration, expiresAt, count, store, createdAt. A new field must go at the same
     * position in both methods, or every later field is read from the wrong bytes.
     */
    protected LiveVideoModel(Parcel in) {
        id = in.readString();
        appName = in.readString();
        streamName = in.readString();
        bucket = in.readString();
        title = in.readString();
        image = in.readString();
        storeId = in.readLong();
        type = in.readByte() != 0;
        active = in.readByte() != 0;
        live = in.readByte() != 0;
        forbidden = in.readByte() != 0;
        views = in.readLong();
        duration = in.readLong();
        expiresAt = in.readString();
        count = in.readLong();
        // The store's class loader lets the nested Parcelable be instantiated. A store that was
        // null when written comes back as null.
        store = in.readParcelable(StoreDetailModel.class.getClassLoader());
        createdAt = in.readString();
    }

    /**
     * Returns null for a null input and otherwise fills every field. A missing string key becomes
     * an empty string and a missing number becomes 0 through the opt methods, so absent keys never
     * raise a JSONException here.
     */
    public static LiveVideoModel parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveVideoModel model = new LiveVideoModel();
        model.setId(jsonObject.optString("id"));
        model.setAppName(jsonObject.optString("app_name"));
        model.setStreamName(jsonObject.optString("stream_name"));
        model.setBucket(jsonObject.optString("bucket"));
        model.setTitle(jsonObject.optString("title"));
        model.setImage(jsonObject.optString("image"));
        model.setStoreId(jsonObject.optLong("store_id"));
        // For example, type = 1 gives true, while 0, 2 or a missing key gives false.
        model.setType(jsonObject.optInt("type") == 1);
        model.setActive(jsonObject.optInt("active") == 1);
        model.setLive(jsonObject.optInt("live") == 1);
        model.setForbidden(jsonObject.optInt("forbidden") == 1);
        model.setViews(jsonObject.optLong("views"));
        model.setDuration(jsonObject.optLong("duration"));
        model.setExpiresAt(jsonObject.optString("expires_at"));
        model.setCount(jsonObject.optLong("count"));
        try {
            // A missing store key passes null to StoreDetailModel.parseJSON. If that call throws,
            // the exception is only printed, store stays null, and the rest of the model is still
            // returned.
            model.setStore(StoreDetailModel.parseJSON(jsonObject.optJSONObject("store")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.setCreatedAt(jsonObject.optString("created_at"));
        return model;
    }

    /**
     * Always returns a list, which is empty for a null or empty array. An element that is not a
     * JSON object makes optJSONObject return null, and parseJSON then adds a null entry, so the
     * list keeps the array's length and indexes.
     */
    public static List<LiveVideoModel> parseArray(JSONArray jsonArray) {
        List<LiveVideoModel> lst = new ArrayList();
        if (jsonArray == null || jsonArray.length() == 0) return lst;
        for (int i = 0; i < jsonArray.length(); i++) {
            lst.add(LiveVideoModel.parseJSON(jsonArray.optJSONObject(i)));
        }
        return lst;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public StoreDetailModel getStore() {
        return store;
    }

    public void setStore(StoreDetailModel store) {
        this.store = store;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public static final Creator<LiveVideoModel> CREATOR = new Creator<LiveVideoModel>() {
        @Override
        public LiveVideoModel createFromParcel(Parcel in) {
            return new LiveVideoModel(in);
        }

        @Override
        public LiveVideoModel[] newArray(int size) {
            return new LiveVideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appName);
        dest.writeString(streamName);
        dest.writeString(bucket);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeLong(storeId);
        // Each boolean is written as one byte, 1 for true and 0 for false, which matches the != 0
        // test in the Parcel constructor.
        dest.writeByte((byte) (type ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (forbidden ? 1 : 0));
        dest.writeLong(views);
        dest.writeLong(duration);
        dest.writeString(expiresAt);
        dest.writeLong(count);
        dest.writeParcelable(store, flags);
        dest.writeString(createdAt);
    }
}
