/*
 * Holds one cart entry: its own id, the product id, a quantity, an optional nested ProductModel
 * and a local selection flag. Entries are built from server JSON by parseJSON or parseArray and
 * travel between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.obvalor.shop.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartModel implements Parcelable {

    private long id;
    private long item_id;
    private int count;
    private ProductModel item;
    /**
     * Never read from JSON, because parseJSON sets it to false; parceling keeps its current value.
     */
    private boolean isSelected;

    public CartModel() {

    }

    public CartModel(long id, long item_id, int count, ProductModel item, boolean isSelected) {
        this.id = id;
        this.item_id = item_id;
        this.count = count;
        this.item = item;
        this.isSelected = isSelected;
    }

    /**
     * Reads long, long, int, parcelable, byte, matching writeToParcel; reordering either side
     * would shift every later field.
     */
    protected CartModel(Parcel in) {
        id = in.readLong();
        item_id = in.readLong();
        count = in.readInt();
        item = in.readParcelable(ProductModel.class.getClassLoader());
        isSelected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the platform can recreate single instances and arrays from a
     * Parcel.
     */
    public static final Creator<CartModel> CREATOR = new Creator<CartModel>() {
        @Override
        public CartModel createFromParcel(Parcel in) {
            return new CartModel(in);
        }

        @Override
        public CartModel[] newArray(int size) {
            return new CartModel[size];
        }
    };

    /**
     * A missing or non-numeric id, item_id or count becomes 0 through the opt getters. item stays
     * null when absent or not an object, so getItem() may return null.
     */
    public static CartModel parseJSON(JSONObject parseObject) throws JSONException {
        CartModel cart = new CartModel();
        cart.setId(parseObject.optLong("id"));
        cart.setItem_id(parseObject.optLong("item_id"));
        cart.setCount(parseObject.optInt("count"));
        if (parseObject.optJSONObject("item") != null) {
            JSONObject itemObj = parseObject.optJSONObject("item");
            cart.setItem(ProductModel.parseJSON(itemObj));
        }
        cart.setSelected(false);
        return cart;
    }

    public static List<CartModel> parseArray(JSONArray jsonArray) throws JSONException {
        List<CartModel> carts = new ArrayList<>();
        // getJSONObject throws for any element that is not an object, which aborts the whole list;
        // an empty array yields an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parseObject = jsonArray.getJSONObject(i);
            carts.add(parseJSON(parseObject));
        }
        return carts;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ProductModel getItem() {
        return item;
    }

    public void setItem(ProductModel item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(item_id);
        dest.writeInt(count);
        dest.writeParcelable(item, flags);
        // The boolean is stored as a byte, 1 or 0, which the parcel constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
