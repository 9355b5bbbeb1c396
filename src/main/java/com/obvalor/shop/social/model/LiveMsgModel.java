/*
 * Holds one chat message sent during a live video, with its string id, video id, text, author
 * profile and creation time. parseJSON and parseArray build it from server JSON, and it can also
 * pass through a Parcel, whose constructor reads fields in the order writeToParcel writes them.
 */
package com.obvalor.shop.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.account.model.UserProfileModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMsgModel implements Parcelable {
    /**
     * Kept as a string because parseJSON reads the "id" key with optString.
     */
    private String id;
    private long videoId;
    private String message;
    private UserProfileModel user;
    /**
     * Stored as the raw "created_at" text and never parsed into a date.
     */
    private String createdAt;

    public LiveMsgModel() {

    }


    /**
     * Mirrors writeToParcel: id, videoId, message, user, createdAt; changing one order without the
     * other misreads every later field.
     */
    protected LiveMsgModel(Parcel in) {
        id = in.readString();
        videoId = in.readLong();
        message = in.readString();
        user = in.readParcelable(UserProfileModel.class.getClassLoader());
        createdAt = in.readString();
    }

    public static final Creator<LiveMsgModel> CREATOR = new Creator<LiveMsgModel>() {
        @Override
        public LiveMsgModel createFromParcel(Parcel in) {
            return new LiveMsgModel(in);
        }

        @Override
        public LiveMsgModel[] newArray(int size) {
            return new LiveMsgModel[size];
        }
    };

    /**
     * The input is used without a null check, so it must not be null. Missing text keys give ""
     * and a missing video_id gives 0; the "user" object, or null if absent, goes to
     * UserProfileModel.parseJson.
     */
    public static LiveMsgModel parseJSON(JSONObject json) {

        LiveMsgModel model = new LiveMsgModel();
        model.setId(json.optString("id"));
        model.setMessage(json.optString("message"));
        model.setVideoId(json.optLong("video_id"));
        model.setCreatedAt(json.optString("created_at"));
        model.setUser(UserProfileModel.parseJson(json.optJSONObject("user")));
        return model;
    }


    /**
     * A null array gives an empty list. Each element goes through optJSONObject, so a non-object
     * element reaches parseJSON as null.
     */
    public static List<LiveMsgModel> parseArray(JSONArray array) {

        List<LiveMsgModel> list = new ArrayList<>();

        if (array == null) {
            return list;
        }

        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserProfileModel getUser() {
        return user;
    }

    public void setUser(UserProfileModel user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(videoId);
        dest.writeString(message);
        dest.writeParcelable(user, flags);
        dest.writeString(createdAt);
    }
}
