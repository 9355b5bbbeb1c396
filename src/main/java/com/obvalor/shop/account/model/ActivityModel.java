package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The activity a restitution comes from: a degree purchase (degree_id) or a level purchase
 * (level_id). A negative level_id means no level.
 */
public class ActivityModel implements Parcelable {

    private int degree_id;
    private int level_id;

    public ActivityModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ActivityModel(Parcel in) {
        degree_id = in.readInt();
        level_id = in.readInt();
    }

    public static final Creator<ActivityModel> CREATOR = new Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel in) {
            return new ActivityModel(in);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };

    /**
     * Returns null for a null object. A missing degree_id gives 0 and a missing level_id gives -1.
     */
    public static ActivityModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActivityModel model = new ActivityModel();
        model.setDegreeId(json.optInt("degree_id"));
        model.setlevelId(json.optInt("level_id", -1));
        return model;
    }

    public int getDegreeId() {
        return degree_id;
    }

    public void setDegreeId(int degree_id) {
        this.degree_id = degree_id;
    }

    public int getlevelId() {
        return level_id;
    }

    public void setlevelId(int level_id) {
        this.level_id = level_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(degree_id);
        dest.writeInt(level_id);
    }
}
