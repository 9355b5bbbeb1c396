/*
 * Holds one return record: ids, price, period and count, seller and buyer release amounts, three
 * timestamps as strings, and the nested order and activity models. parseJSON builds it from a JSON
 * object and hands the nested "order" and "activity" objects to OrderModel.parseJSON and
 * ActivityModel.parseJSON. parseArray applies parseJSON to each array element. The Parcel
 * constructor and writeToParcel copy the same thirteen fields in one shared order, with the two
 * nested models written as Parcelables.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnModel implements Parcelable {

    private long id;
    private long order_id;
    private String price;

    private int period;
    private int count;

    /**
     * Filled from the JSON key "seller_restitution", not from a key named after the field;
     * optDouble gives NaN when the key is missing.
     */
    private double seller_release;
    /**
     * Read from "buyer_restitution" the same way, and NaN when that key is absent.
     */
    private double buyer_release;

    private String expect_at;

    private String created_at;
    private String updated_at;

    /**
     * Parsed from the "order" object. optJSONObject gives null when that key is missing or is not
     * an object, and whatever OrderModel.parseJSON returns for that input becomes this value.
     */
    private OrderModel order;

    private long activity_id;
    private ActivityModel activity;
    private String currency_rate;

    public ReturnModel() {
    }

    /**
     * Reads in writeToParcel's order. The nested models are read with their own class loaders so
     * that Android can find their classes.
     */
    protected ReturnModel(Parcel in) {
        id = in.readLong();
        order_id = in.readLong();
        price = in.readString();
        period = in.readInt();
        count = in.readInt();
        seller_release = in.readDouble();
        buyer_release = in.readDouble();
        expect_at = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        order = in.readParcelable(OrderModel.class.getClassLoader());
        activity_id = in.readLong();
        activity = in.readParcelable(ActivityModel.class.getClassLoader());
    }

    /**
     * Returns null for a null object. Scalar keys are read with opt calls, so absent keys give 0,
     * an empty string or NaN depending on the type.
     */
    public static ReturnModel parseJSON(JSONObject json) throws JSONException {
        if (null == json) {
            return null;
        }
        ReturnModel model = new ReturnModel();
        model.setId(json.optLong("id"));
        model.setOrder_id(json.optLong("order_id"));
        model.setPrice(json.optString("price"));
        model.setPeriod(json.optInt("period"));
        model.setCount(json.optInt("count"));
        model.setSeller_release(json.optDouble("seller_restitution"));
        model.setBuyer_release(json.optDouble("buyer_restitution"));
        model.setExpect_at(json.optString("expect_at"));
        model.setCreated_at(json.optString("created_at"));
        model.setUpdated_at(json.optString("updated_at"));

        model.setOrder(OrderModel.parseJSON(json.optJSONObject("order")));

        model.setActivity_id(json.optLong("activity_id"));
        model.setActivity(ActivityModel.parseJSON(json.optJSONObject("activity")));
        return model;
    }

    /**
     * Always returns a list, empty for a null array, with exactly array.length() entries. A
     * non-object entry turns into a null element, because optJSONObject yields null and parseJSON
     * returns null for it.
     */
    public static List<ReturnModel> parseArray(JSONArray array) throws JSONException {

        List<ReturnModel> list = new ArrayList<>();
        if (null == array) return list;

        int size = array.length();
        for (int i = 0; i < size; i++) {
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

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getSeller_release() {
        return seller_release;
    }

    public void setSeller_release(double seller_release) {
        this.seller_release = seller_release;
    }

    public double getBuyer_release() {
        return buyer_release;
    }

    public void setBuyer_release(double buyer_release) {
        this.buyer_release = buyer_release;
    }

    public String getExpect_at() {
        return expect_at;
    }

    public void setExpect_at(String expect_at) {
        this.expect_at = expect_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public OrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public ActivityModel getActivity() {
        return activity;
    }

    public void setActivity(ActivityModel activity) {
        this.activity = activity;
    }

    /**
     * This layout must mirror the Parcel constructor field for field; order and activity are
     * nested Parcelables written with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(order_id);
        dest.writeString(price);
        dest.writeInt(period);
        dest.writeInt(count);
        dest.writeDouble(seller_release);
        dest.writeDouble(buyer_release);
        dest.writeString(expect_at);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeParcelable(order, flags);
        dest.writeLong(activity_id);
        dest.writeParcelable(activity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReturnModel> CREATOR = new Creator<ReturnModel>() {
        @Override
        public ReturnModel createFromParcel(Parcel in) {
            return new ReturnModel(in);
        }

        @Override
        public ReturnModel[] newArray(int size) {
            return new ReturnModel[size];
        }
    };
}
