/*
 * Holds one purchase level as read from a JSON object: id, name, image, a register fee, a set of
 * text fields, and four further long fees. parseJson builds one model from an object, and
 * parseArray sends every element of an array through it. The Parcelable members write and read
 * every field in one fixed order, so the model can pass between Android components. The Parcel
 * constructor and writeToParcel must stay in step, and any field added to one has to be added to
 * the other at the same position.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseLevelModel implements Parcelable {

    private long id;
    private String name;
    private String image;

    /**
     * Read from the JSON key "register_fee" with optLong, so a missing key gives 0.
     */
    private long register_fee;

    /**
     * These four fees travel through the Parcel between register_fee and description, in this
     * order: first level, first order, second level, second order.
     */
    private long first_level_fee;
    private long first_order_fee;
    private long second_level_fee;
    private long second_order_fee;

    private String description;
    private String register_txt;
    private String invite_level_txt;
    private String invite_order_txt;
    private String invite_store_txt;
    private String five_txt,six_txt,seven_txt,eight_txt;

    public PurchaseLevelModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, image, the five long
     * fees, then the nine strings. Parcel values carry no names, so a mismatch shifts every later
     * read onto the wrong field.
     */
    protected PurchaseLevelModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        register_fee = in.readLong();
        first_level_fee = in.readLong();
        first_order_fee = in.readLong();
        second_level_fee = in.readLong();
        second_order_fee = in.readLong();
        description = in.readString();
        register_txt = in.readString();
        invite_level_txt = in.readString();
        invite_order_txt = in.readString();
        invite_store_txt = in.readString();
        five_txt = in.readString();
        six_txt = in.readString();
        seven_txt = in.readString();
        eight_txt = in.readString();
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

    public long getRegister_fee() {
        return register_fee;
    }

    public void setRegister_fee(long register_fee) {
        this.register_fee = register_fee;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegister_txt() {
        return register_txt;
    }

    public void setRegister_txt(String register_txt) {
        this.register_txt = register_txt;
    }

    public String getInvite_level_txt() {
        return invite_level_txt;
    }

    public void setInvite_level_txt(String invite_level_txt) {
        this.invite_level_txt = invite_level_txt;
    }

    public String getInvite_order_txt() {
        return invite_order_txt;
    }

    public void setInvite_order_txt(String invite_order_txt) {
        this.invite_order_txt = invite_order_txt;
    }

    public String getInvite_store_txt() {
        return invite_store_txt;
    }

    public void setInvite_store_txt(String invite_store_txt) {
        this.invite_store_txt = invite_store_txt;
    }

    public String getFive_txt() {
        return five_txt;
    }

    public void setFive_txt(String five_txt) {
        this.five_txt = five_txt;
    }

    public String getSix_txt() {
        return six_txt;
    }

    public void setSix_txt(String six_txt) {
        this.six_txt = six_txt;
    }

    public String getSeven_txt() {
        return seven_txt;
    }

    public void setSeven_txt(String seven_txt) {
        this.seven_txt = seven_txt;
    }

    public String getEight_txt() {
        return eight_txt;
    }

    public void setEight_txt(String eight_txt) {
        this.eight_txt = eight_txt;
    }

    /**
     * Returns null for a null object. Otherwise each key is read with an opt call, so a missing
     * key yields 0 for longs and an empty string for strings instead of throwing.
     */
    public static PurchaseLevelModel parseJson(JSONObject json) {
        if (null == json) return null;
        PurchaseLevelModel model = new PurchaseLevelModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setImage(json.optString("image"));

        model.setDescription(json.optString("description"));
        model.setRegister_fee(json.optLong("register_fee"));
        model.setRegister_txt(json.optString("register_txt"));
        model.setInvite_level_txt(json.optString("invite_level_txt"));
        model.setInvite_order_txt(json.optString("invite_order_txt"));
        model.setInvite_store_txt(json.optString("invite_store_txt"));
        model.setFive_txt(json.optString("five_txt"));
        model.setSix_txt(json.optString("six_txt"));
        model.setSeven_txt(json.optString("seven_txt"));
        model.setEight_txt(json.optString("eight_txt"));
        return model;
    }

    /**
     * Always returns a list, empty when the array is null, with one element per array index. An
     * entry that is not a JSON object makes optJSONObject return null, and parseJson passes that
     * null through, so the list can hold null elements; e.g. [{"id":1}, 5] yields a model with id
     * 1 followed by null.
     */
    public static List<PurchaseLevelModel> parseArray(JSONArray array) throws JSONException {

        List<PurchaseLevelModel> list = new ArrayList<>();
        if (null == array) return list;

        int size = array.length();
        for (int i = 0; i < size; i++) {
            list.add(parseJson(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * The order of these writes defines the Parcel layout that the protected constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeLong(register_fee);
        dest.writeLong(first_level_fee);
        dest.writeLong(first_order_fee);
        dest.writeLong(second_level_fee);
        dest.writeLong(second_order_fee);
        dest.writeString(description);
        dest.writeString(register_txt);
        dest.writeString(invite_level_txt);
        dest.writeString(invite_order_txt);
        dest.writeString(invite_store_txt);
        dest.writeString(five_txt);
        dest.writeString(six_txt);
        dest.writeString(seven_txt);
        dest.writeString(eight_txt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * the requested size with null slots.
     */
    public static final Creator<PurchaseLevelModel> CREATOR = new Creator<PurchaseLevelModel>() {
        @Override
        public PurchaseLevelModel createFromParcel(Parcel in) {
            return new PurchaseLevelModel(in);
        }

        @Override
        public PurchaseLevelModel[] newArray(int size) {
            return new PurchaseLevelModel[size];
        }
    };
}
