package com.obvalor.shop.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A delivery contact of the user: name, phone and address, and whether it is the default (main)
 * one. The id is kept as text because the delete call takes it as a string.
 */
public class ContactModel implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private String address;
    private boolean main;

    public ContactModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContactModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        main = in.readByte() != 0;
    }

    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys become "" or false.
     */
    public static ContactModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ContactModel model = new ContactModel();
        model.setId(json.optString("id"));
        model.setName(json.optString("name"));
        // phone is read from the "phone_number" key, the same key the loader sends.
        model.setPhone(json.optString("phone_number"));
        model.setAddress(json.optString("address"));
        model.setMain(json.optBoolean("main"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<ContactModel> parseArray(JSONArray array) {
        List<ContactModel> list = new ArrayList<>();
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeByte((byte) (main ? 1 : 0));
    }
}
