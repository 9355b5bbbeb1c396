/*
 * Holds a user's public fields, filled either from a server JSON object by parseJSON or from a
 * Parcel through CREATOR, and written back by writeToParcel. The Parcel constructor and
 * writeToParcel must keep the same field order and types (a long, four strings, then an int);
 * changing one without the other makes every field after the change read the wrong bytes.
 */
package com.obvalor.shop.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Public part of a user nested in products, stores, articles and comments: id, name, avatar,
 * phone, address and degree. Parcelable because its owners travel as Parcelables.
 */
public class UserModel implements Parcelable {

    /**
     * Filled by optLong, which turns a numeric string such as "42" into 42 and gives 0 for a
     * missing or non-numeric value.
     */
    private long id;
    private String name;
    private String image;
    private String phone_number;
    private String address;
    /**
     * Filled by optInt, so a fractional JSON number such as 2.7 is cut to 2.
     */
    private int degree_id;

    public UserModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        phone_number = in.readString();
        address = in.readString();
        degree_id = in.readInt();
    }

    /**
     * Android finds this field by its exact name, CREATOR, to rebuild instances from a Parcel, so
     * it must stay public, static and named this way.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            // Returns an array of nulls that the caller fills one element at a time.
            return new UserModel[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static UserModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserModel model = new UserModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setImage(json.optString("image"));
        model.setPhone_number(json.optString("phone_number"));
        model.setAddress(json.optString("address"));
        model.setDegree_id(json.optInt("degree_id"));
        return model;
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

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeString accepts null and readString gives null back, so a model built with the empty
        // constructor passes through a Parcel with its strings still null.
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(phone_number);
        dest.writeString(address);
        dest.writeInt(degree_id);
    }
}
