/*
 * Maps deposit and withdrawal records from JSON into PaymentModel objects for display. parseArray
 * walks the array and calls parseJSON on each element, which copies each key into the field of the
 * same name. Nothing here checks or converts values: codes stay ints and money stays text, so any
 * meaning is applied where the models are shown.
 */
package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A deposit or withdrawal request. type 0 or 1 names the kind, status is 0 rejected, 1 approved or
 * 2 pending, and currency 1 is π, any other value ¥. Amount and fee stay strings.
 */
public class PaymentModel {

    private long id;
    private int type;
    /**
     * A missing or non-numeric status gives 0, which reads as rejected, so an absent status looks
     * the same as a real rejection.
     */
    private int status;
    /**
     * A missing currency gives 0, which the class's rule shows as ¥.
     */
    private int currency;
    /**
     * Held as text, so the amount is shown as the server sent it; a JSON number becomes its string
     * form, for example 12.5 becomes "12.5".
     */
    private String amount;
    private String fee;
    private String payment_address;
    private String payment_phone;
    private String contact_phone;
    private String image;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String created_at;

    public PaymentModel() {
    }

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static PaymentModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        PaymentModel model = new PaymentModel();
        model.setId(json.optLong("id"));
        // A missing type gives 0, so an absent type cannot be told apart from the first of the two
        // kinds.
        model.setType(json.optInt("type"));
        model.setStatus(json.optInt("status"));
        model.setCurrency(json.optInt("currency"));
        model.setAmount(json.optString("amount"));
        model.setFee(json.optString("fee"));
        model.setPayment_address(json.optString("payment_address"));
        model.setPayment_phone(json.optString("payment_phone"));
        model.setContact_phone(json.optString("contact_phone"));
        model.setImage(json.optString("image"));
        model.setCreated_at(json.optString("created_at"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<PaymentModel> parseArray(JSONArray array) {
        List<PaymentModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Each element becomes one entry, so a list of n requests always gives n entries, some
        // possibly null.
        for (int i = 0; i < array.length(); i++) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPayment_address() {
        return payment_address;
    }

    public void setPayment_address(String payment_address) {
        this.payment_address = payment_address;
    }

    public String getPayment_phone() {
        return payment_phone;
    }

    public void setPayment_phone(String payment_phone) {
        this.payment_phone = payment_phone;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
