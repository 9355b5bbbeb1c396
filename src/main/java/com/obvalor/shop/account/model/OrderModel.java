/*
 * Represents an order decoded from server JSON, along with its nested product, user, delivery and
 * restitution objects, and carries it between Android components as a Parcelable. parseJSON turns
 * one JSON object into an order, and parseArray applies it to each array element. The Parcel
 * constructor and writeToParcel share one fixed field order: scalar and string fields first, then
 * the four nested Parcelables. Adding a field means inserting it at the same position in both.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements Parcelable {

    private long id;
    private int count;
    /**
     * Prices and the currency rate are kept as the strings the server sends, with no numeric
     * parsing.
     */
    private String price;
    private String salePrice;
    private String currency_rate;
    /**
     * Filled from the JSON key profit_ratio.
     */
    private int treasure_ratio;
    private int currency;
    private int fare;
    private String user_name;
    private String phone_number;
    private String address;
    private String image;
    /**
     * Filled from the JSON key status.
     */
    private int state;
    private int coupon;
    private String created_at;
    private String updated_at;
    private ProductModel item;
    private UserProfileModel user;
    /**
     * Filled from the JSON key delivery.
     */
    private DeliveryModel deliver;
    private RestitutionModel restitution;

    public OrderModel() {

    }

    /**
     * Plain fields are read first, in writeToParcel's order. Each nested object is then read with
     * its own class's loader so the right type can be rebuilt. A nested object written as null
     * reads back as null.
     */
    protected OrderModel(Parcel in) {

        id = in.readLong();
        count = in.readInt();
        price = in.readString();
        salePrice = in.readString();
        currency_rate = in.readString();
        treasure_ratio = in.readInt();
        currency = in.readInt();
        fare = in.readInt();
        user_name = in.readString();
        phone_number = in.readString();
        address = in.readString();
        image = in.readString();
        state = in.readInt();
        coupon = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        item = in.readParcelable(ProductModel.class.getClassLoader());
        user = in.readParcelable(UserProfileModel.class.getClassLoader());
        deliver = in.readParcelable(DeliveryModel.class.getClassLoader());
        restitution = in.readParcelable(RestitutionModel.class.getClassLoader());
    }

    /**
     * Required by Parcelable; it rebuilds orders through the Parcel constructor and allocates
     * arrays of them.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {

        @Override
        public OrderModel createFromParcel(Parcel in) {

            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {

            return new OrderModel[size];
        }
    };

    public static OrderModel parseJSON(JSONObject object) throws JSONException {

        // Returns null for a null object, which parseArray then stores as a null entry.
        if (object == null) return null;

        OrderModel order = new OrderModel();

        // Scalars use opt defaults, so an absent key leaves 0 or an empty string. For example, an
        // object without sale_price gives salePrice "".
        order.setId(object.optLong("id"));
        order.setCount(object.optInt("count"));
        order.setPrice(object.optString("price"));
        order.setSalePrice(object.optString("sale_price"));
        order.setTreasure_ratio(object.optInt("profit_ratio"));
        order.setCurrency(object.optInt("currency"));
        order.setCurrency_rate(object.optString("currency_rate"));
        order.setFare(object.optInt("fare"));
        order.setUser_name(object.optString("user_name"));
        order.setAddress(object.optString("address"));
        order.setImage(object.optString("image"));
        order.setPhone_number(object.optString("phone_number"));
        order.setState(object.optInt("status"));
        order.setCoupon(object.optInt("coupon"));
        order.setCreated_at(object.optString("created_at"));
        order.setUpdated_at(object.optString("updated_at"));

        // The product is parsed only when an item object is present, so an order without one keeps
        // item null.
        if(object.optJSONObject("item") != null) {

            order.setItem(ProductModel.parseJSON(object.optJSONObject("item")));
        }

        // These three are passed to their parsers even when the key is absent. For delivery,
        // DeliveryModel.parseJSON returns null for that case.
        order.setDeliver(DeliveryModel.parseJSON(object.optJSONObject("delivery")));
        order.setUser(UserProfileModel.parseJson(object.optJSONObject("user")));
        order.setRestitution(RestitutionModel.parseJSON(object.optJSONObject("restitution")));

        return order;
    }

    /**
     * Never returns null: a null array gives an empty list. An element that is not a JSON object
     * reaches parseJSON as null and is stored as a null entry, so the list can hold nulls. Its
     * length always equals the array's length.
     */
    public static List<OrderModel> parseArray(JSONArray array) throws JSONException {

        List<OrderModel> items = new ArrayList<>();

        if (array == null) return items;

        for (int i = 0; i < array.length(); i++) {

            items.add(OrderModel.parseJSON(array.optJSONObject(i)));
        }

        return items;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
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

    public ProductModel getItem() {
        return item;
    }

    public void setItem(ProductModel item) {
        this.item = item;
    }

    public UserProfileModel getUser() {
        return user;
    }

    public void setUser(UserProfileModel user) {
        this.user = user;
    }

    public DeliveryModel getDeliver() {
        return deliver;
    }

    public void setDeliver(DeliveryModel deliver) {
        this.deliver = deliver;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getTreasure_ratio() {
        return treasure_ratio;
    }

    public void setTreasure_ratio(int treasure_ratio) {
        this.treasure_ratio = treasure_ratio;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getCurrency_rate() {
        return currency_rate;
    }

    public void setCurrency_rate(String currency_rate) {
        this.currency_rate = currency_rate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public RestitutionModel getRestitution() {
        return restitution;
    }

    public void setRestitution(RestitutionModel restitution) {
        this.restitution = restitution;
    }

    /**
     * Nothing here is a file descriptor, so no special contents flag is reported.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Field order must match the Parcel constructor
        dest.writeLong(id);
        dest.writeInt(count);
        dest.writeString(price);
        dest.writeString(salePrice);
        dest.writeString(currency_rate);
        dest.writeInt(treasure_ratio);
        dest.writeInt(currency);
        dest.writeInt(fare);
        dest.writeString(user_name);
        dest.writeString(phone_number);
        dest.writeString(address);
        dest.writeString(image);
        dest.writeInt(state);
        dest.writeInt(coupon);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // Nested objects go last, matching the constructor. writeParcelable also records each
        // object's class name so readParcelable can pick the type to rebuild.
        dest.writeParcelable(item, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(deliver, flags);
        dest.writeParcelable(restitution, flags);
    }
}
