/*
 * Holds one restitution record for an order: its ids, the price as a string, a period and a count,
 * and the seller and buyer restitution values as strings. parseJSON fills it from a JSON object
 * with snake_case keys, and the Parcelable members copy all eight fields through a Parcel in one
 * fixed order.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RestitutionModel implements Parcelable {

    private long id;
    private long orderId;
    private long activityId;
    /**
     * Stored as text exactly as optString returns it; no numeric parse happens here.
     */
    private String price;

    private int period;
    private int count;

    private String sellerRestitution;
    private String buyerRestitution;


    public RestitutionModel() {
    }

    /**
     * Must read in the same order writeToParcel writes: three longs, price, two ints, then the
     * seller and buyer strings.
     */
    protected RestitutionModel(Parcel in) {
        id = in.readLong();
        orderId = in.readLong();
        activityId = in.readLong();
        price = in.readString();
        period = in.readInt();
        count = in.readInt();
        sellerRestitution = in.readString();
        buyerRestitution = in.readString();
    }

    /**
     * Returns null for a null object. The JSON keys order_id, activity_id, seller_restitution and
     * buyer_restitution map onto the camelCase fields, and missing keys give 0 or an empty string
     * rather than an exception.
     */
    public static RestitutionModel parseJSON(JSONObject json) {
        if (null == json) {
            return null;
        }

        RestitutionModel model = new RestitutionModel();
        model.setId(json.optLong("id"));
        model.setOrderId(json.optLong("order_id"));
        model.setActivityId(json.optLong("activity_id"));
        model.setPrice(json.optString("price"));
        model.setPeriod(json.optInt("period"));
        model.setCount(json.optInt("count"));
        model.setSellerRestitution(json.optString("seller_restitution"));
        model.setBuyerRestitution(json.optString("buyer_restitution"));

        return model;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getSellerRestitution() {
        return sellerRestitution;
    }

    public void setSellerRestitution(String sellerRestitution) {
        this.sellerRestitution = sellerRestitution;
    }

    public String getBuyerRestitution() {
        return buyerRestitution;
    }

    public void setBuyerRestitution(String buyerRestitution) {
        this.buyerRestitution = buyerRestitution;
    }

    /**
     * The write order is the Parcel layout, so changing it means changing the constructor too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(orderId);
        dest.writeLong(activityId);
        dest.writeString(price);
        dest.writeInt(period);
        dest.writeInt(count);
        dest.writeString(sellerRestitution);
        dest.writeString(buyerRestitution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to recreate the model from the Parcel written above.
     */
    public static final Creator<RestitutionModel> CREATOR = new Creator<RestitutionModel>() {
        @Override
        public RestitutionModel createFromParcel(Parcel in) {
            return new RestitutionModel(in);
        }

        @Override
        public RestitutionModel[] newArray(int size) {
            return new RestitutionModel[size];
        }
    };
}
