/*
 * Holds one user's account profile: identity and contact fields, balance and address strings,
 * point and profit figures, level and referee ids, and a list of stores. parseJson builds an
 * instance from a server JSON object through the setters. The Parcelable part lets the object move
 * between Android components. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and with the same types, because a Parcel carries no field names.
 * created_at travels through the Parcel but is never filled by parseJson, so it stays null unless
 * set directly.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.guide.model.StoreDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable bean: every field has a public setter, and nothing in the class checks values, so any
 * String field may be null if a caller leaves it unset.
 */
public class UserProfileModel implements Parcelable {

    private long id;
    private String name;
    private String phone_number;
    private String gender;
    private String address;
    private String image;
    private String introduction;

    /**
     * Filled from the "discover_addr" key and read back through paiDiccoveryAddr rather than a
     * getter named getX.
     */
    private String discover_addr;
    /**
     * Balances are kept as the strings the server sends and are never parsed as numbers; a missing
     * key becomes the empty string through optString.
     */
    private String pai_balance;
    private String discover_blance;
    private String alipay_address;
    /**
     * Filled from the JSON key "yen_balance", not from a key named after this field.
     */
    private String rmb_balance;
    /**
     * These figures come from optDouble, which yields NaN rather than 0 when a key is absent or
     * not numeric, so arithmetic or formatting on them must expect NaN.
     */
    private double point;
    private double total;
    private double out_point;

    private double level_profit;
    private double order_profit;
    private double stores_profit;
    private double poinr_exchange70;
    private double poinr_exchange30;

    private String pai_address;
    // 支付密码
    private String payment_password;
    // 拍的调用电话号码
    private String mobile_key;
    // 担保支付
    private boolean guard_payment;

    // 门店列表
    private List<StoreDetailModel> stores;
    /**
     * parseJson sets this to true exactly when the parsed store list is non-empty. setStores does
     * not update it, so a caller that replaces the list must set this too.
     */
    private boolean hasStore;
    /**
     * Not read by parseJson; it is set only through setCreated_at or restored from a Parcel.
     */
    private String created_at;
    /**
     * These ids are read with optInt, so an absent key gives 0.
     */
    private int degree_id;
    private int level_id;
    private int referee_id;
    private int memo;

    private String period;

    /**
     * Returns null for a null input. Otherwise it sets every field except created_at, using opt
     * calls that put defaults in place of missing keys instead of throwing: "" for strings, 0 for
     * ints and longs, false for the boolean and NaN for doubles.
     */
    public static UserProfileModel parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserProfileModel model = new UserProfileModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("name"));
        model.setPhone_number(json.optString("phone_number"));
        model.setGender(json.optString("gender"));
        model.setAddress(json.optString("address"));
        model.setImage(json.optString("image"));
        model.setIntroduction(json.optString("introduction"));
        model.setPai_balance(json.optString("pai_balance"));
        // Several JSON keys differ from the setter names: "discover_blance" feeds the discovery
        // balance, "yen_balance" feeds rmb_balance, and further down "pai_phone" feeds mobile_key.
        model.setDiccoveryBalance(json.optString("discover_blance"));
        model.setDiccoveryAddr(json.optString("discover_addr"));
        model.setAlipay_address(json.optString("alipay_address"));
        model.setPaymeny_password(json.optString("payment_password"));
        model.setRmb_balance(json.optString("yen_balance"));
        model.setPoint(json.optDouble("point"));
        model.setTotal(json.optDouble("total"));
        model.setOut_point(json.optDouble("out_point"));
        model.setLevel_profit(json.optDouble("level_profit"));
        model.setOrder_profit(json.optDouble("order_profit"));
        model.setStores_profit(json.optDouble("stores_profit"));
        model.setPoinr_exchange70(json.optDouble("poinr_exchange70"));
        model.setPoinr_exchange30(json.optDouble("poinr_exchange30"));
        model.setPai_address(json.optString("pai_address"));
        model.setDegree_id(json.optInt("degree_id"));
        model.setLevel_id(json.optInt("level_id"));
        model.setMemo(json.optInt("memo"));
        model.setReferee_id(json.optInt("referee_id"));
        // Starts as an empty list, so a missing "stores" array still leaves a non-null, empty list
        // and hasStore false. For example, an object with no "stores" key gives stores of size 0.
        List<StoreDetailModel> list = new ArrayList<>();
        if (json.optJSONArray("stores") != null) {
            try {
                // The null test above guarantees that parseArray receives an array. If it throws,
                // the exception is only printed, the assignment never happens, and list keeps its
                // empty value.
                list = StoreDetailModel.parseArray(json.optJSONArray("stores"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        model.setStores(list);
        if (list.size() > 0) {
            model.setHasStore(true);
        } else {
            model.setHasStore(false);
        }
        // The phone value is read from the "pai_phone" key and stored in mobile_key.
        model.setMobile_key(json.optString("pai_phone"));
        model.setGuard_payment(json.optBoolean("guard_payment"));
        model.setPeriod(json.optString("period"));

        return model;
    }

    public UserProfileModel() {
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

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPai_balance() {
        return pai_balance;
    }

    public void setPai_balance(String pai_balance) {
        this.pai_balance = pai_balance;
    }

    public String getRmb_balance() {
        return rmb_balance;
    }

    public void setRmb_balance(String rmb_balance) {
        this.rmb_balance = rmb_balance;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getOut_point() {
        return out_point;
    }

    public void setOut_point(double out_point) {
        this.out_point = out_point;
    }

    public double getLevel_profit() {
        return level_profit;
    }

    public void setLevel_profit(double level_profit) {
        this.level_profit = level_profit;
    }

    public double getOrder_profit() {
        return order_profit;
    }

    public void setOrder_profit(double order_profit) {
        this.order_profit = order_profit;
    }

    public double getStores_profit() {
        return stores_profit;
    }

    public void setStores_profit(double stores_profit) {
        this.stores_profit = stores_profit;
    }

    public double getPoinr_exchange70() {
        return poinr_exchange70;
    }

    public void setPoinr_exchange70(double poinr_exchange70) {
        this.poinr_exchange70 = poinr_exchange70;
    }

    public double getPoinr_exchange30() {
        return poinr_exchange30;
    }

    public void setPoinr_exchange30(double poinr_exchange30) {
        this.poinr_exchange30 = poinr_exchange30;
    }

    public String getPaymeny_password() {
        return payment_password;
    }

    public void setPaymeny_password(String paymeny_password) {
        this.payment_password = paymeny_password;
    }

    public String getPai_address() {
        return pai_address;
    }

    public void setPai_address(String pai_address) {
        this.pai_address = pai_address;
    }

    public String getDiccoveryBalance() {
        return discover_blance;
    }

    public void setDiccoveryBalance(String discover_blance) {
        this.discover_blance = discover_blance;
    }

    public String getAlipay_address() {
        return alipay_address;
    }

    public void setAlipay_address(String alipay_address) {
        this.alipay_address = alipay_address;
    }

    /**
     * Returns discover_addr despite the method's name.
     */
    public String paiDiccoveryAddr() {
        return discover_addr;
    }

    public void setDiccoveryAddr(String discover_addr) {
        this.discover_addr = discover_addr;
    }

    public List<StoreDetailModel> getStores() {
        return stores;
    }

    public void setStores(List<StoreDetailModel> stores) {
        this.stores = stores;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }
    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public int getMemo() {
        return memo;
    }

    public void setMemo(int memo) {
        this.memo = memo;
    }

    public int getReferee_id() {
        return referee_id;
    }

    public void setReferee_id(int referee_id) {
        this.referee_id = referee_id;
    }

    public boolean isHasStore() {
        return hasStore;
    }

    public void setHasStore(boolean hasStore) {
        this.hasStore = hasStore;
    }

    public String getMobile_key() {
        return mobile_key;
    }

    public void setMobile_key(String mobile_key) {
        this.mobile_key = mobile_key;
    }

    public boolean isGuard_payment() {
        return guard_payment;
    }

    public void setGuard_payment(boolean guard_payment) {
        this.guard_payment = guard_payment;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone_number);
        dest.writeString(this.payment_password);
        dest.writeString(this.gender);
        dest.writeString(this.address);
        dest.writeString(this.image);
        dest.writeString(this.introduction);
        dest.writeString(this.pai_balance);
        dest.writeString(this.discover_blance);
        dest.writeString(this.discover_addr);
        dest.writeString(this.alipay_address);
        dest.writeString(this.rmb_balance);
        dest.writeDouble(this.point);
        dest.writeDouble(this.total);
        dest.writeDouble(this.out_point);
        dest.writeDouble(this.level_profit);
        dest.writeDouble(this.order_profit);
        dest.writeDouble(this.stores_profit);
        dest.writeDouble(this.poinr_exchange70);
        dest.writeDouble(this.poinr_exchange30);
        dest.writeString(this.pai_address);
        dest.writeString(this.mobile_key);
        dest.writeByte(this.guard_payment ? (byte) 1 : (byte) 0);
        // writeTypedList writes a length prefix and then each StoreDetailModel. A null list is
        // written as -1 and comes back as null, not as an empty list.
        dest.writeTypedList(stores);
        dest.writeString(this.created_at);
        dest.writeInt(this.degree_id);
        dest.writeByte(this.hasStore ? (byte) 1 : (byte) 0);
        dest.writeString(this.period);
        dest.writeInt(this.level_id);
        dest.writeInt(this.referee_id);
        dest.writeInt(this.memo);
    }

    /**
     * Mirrors writeToParcel read for read; CREATOR calls it.
     */
    protected UserProfileModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.phone_number = in.readString();
        this.payment_password = in.readString();
        this.gender = in.readString();
        this.address = in.readString();
        this.image = in.readString();
        this.introduction = in.readString();
        this.pai_balance = in.readString();
        this.discover_blance = in.readString();
        this.discover_addr = in.readString();
        this.alipay_address = in.readString();
        this.rmb_balance = in.readString();
        this.point = in.readDouble();
        this.total = in.readDouble();
        this.out_point = in.readDouble();
        this.level_profit = in.readDouble();
        this.order_profit = in.readDouble();
        this.stores_profit = in.readDouble();
        this.poinr_exchange70 = in.readDouble();
        this.poinr_exchange30 = in.readDouble();
        this.pai_address = in.readString();
        this.mobile_key = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        this.guard_payment = in.readByte() != 0;
        stores = in.createTypedArrayList(StoreDetailModel.CREATOR);
        this.created_at = in.readString();
        this.degree_id = in.readInt();
        this.hasStore = in.readByte() != 0;
        this.period = in.readString();
        this.level_id = in.readInt();
        this.referee_id = in.readInt();
        this.memo = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances, and arrays of them, when
     * unparcelling.
     */
    public static final Creator<UserProfileModel> CREATOR = new Creator<UserProfileModel>() {
        @Override
        public UserProfileModel createFromParcel(Parcel source) {
            return new UserProfileModel(source);
        }

        @Override
        public UserProfileModel[] newArray(int size) {
            return new UserProfileModel[size];
        }
    };
}
