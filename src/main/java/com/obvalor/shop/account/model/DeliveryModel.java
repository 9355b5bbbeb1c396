/*
 * Holds one delivery record decoded from a JSON object and lets it pass between Android components
 * as a Parcelable. parseJSON is the JSON entry point, and OrderModel uses it for an order's nested
 * delivery. The Parcel constructor and writeToParcel must handle the seven fields in the same
 * order and with matching types; otherwise values shift into the wrong fields on the receiving
 * side.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeliveryModel implements Parcelable {

    private long id;
    private String company;
    private String receipt;
    private int fare;
    private String position;
    private String created_at;
    private String updated_at;

    /**
     * Left empty so parseJSON can create an instance and fill it through the setters.
     */
    public DeliveryModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, company, receipt, fare, position, then
     * the two timestamps.
     */
    protected DeliveryModel(Parcel in) {

        id = in.readLong();
        company = in.readString();
        receipt = in.readString();
        fare = in.readInt();
        position = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
    }

    /**
     * Required by Parcelable. The platform calls createFromParcel to rebuild an instance and
     * newArray to allocate typed arrays.
     */
    public static final Creator<DeliveryModel> CREATOR = new Creator<DeliveryModel>() {

        @Override
        public DeliveryModel createFromParcel(Parcel in) {

            return new DeliveryModel(in);
        }

        @Override
        public DeliveryModel[] newArray(int size) {

            return new DeliveryModel[size];
        }
    };

    public static DeliveryModel parseJSON(JSONObject object) {

        // A null input gives null rather than an empty delivery, so OrderModel can pass an absent
        // delivery object straight through.
        if (object == null) return null;

        DeliveryModel delivery = new DeliveryModel();

        // opt lookups never throw. Missing keys become 0 for id and fare and an empty string for
        // text fields, so a delivery parsed from {} has id 0 and company "".
        delivery.setId(object.optLong("id"));
        delivery.setCompany(object.optString("company"));
        delivery.setReceipt(object.optString("receipt"));
        delivery.setFare(object.optInt("fare"));
        delivery.setPosition(object.optString("position"));
        delivery.setCreated_at(object.optString("created_at"));
        delivery.setUpdated_at(object.optString("updated_at"));

        return delivery;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    /**
     * No field holds a file descriptor, so no contents flag is reported.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id);
        dest.writeString(company);
        dest.writeString(receipt);
        dest.writeInt(fare);
        dest.writeString(position);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }
}
