package com.obvalor.shop.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One period of a restitution: the amount released and its date. Unreturned periods are also
 * built locally with an expected date.
 */
public class ReturnTransactionModel {

    private String amount;
    private String created_at;

    public ReturnTransactionModel() {
    }

    /**
     * Returns null for a null object. Missing keys become "".
     */
    public static ReturnTransactionModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReturnTransactionModel model = new ReturnTransactionModel();
        model.setAmount(json.optString("amount"));
        model.setCreated_at(json.optString("created_at"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<ReturnTransactionModel> parseArray(JSONArray array) {
        List<ReturnTransactionModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
