package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One billing transaction. currency 1 is π and 2 is ¥; the amount stays a string.
 */
public class TransactionModel {

    private int currency;
    private String amount;
    private String comment;
    private String created_at;

    public TransactionModel() {
    }

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static TransactionModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TransactionModel model = new TransactionModel();
        model.setCurrency(json.optInt("currency"));
        model.setAmount(json.optString("amount"));
        model.setComment(json.optString("comment"));
        model.setCreated_at(json.optString("created_at"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<TransactionModel> parseArray(JSONArray array) {
        List<TransactionModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
