/*
 * Holds two ratios read from a rates JSON object, mapping currency_rate to currencyRatio and
 * restitution_rate to returnRatio.
 */
package com.obvalor.shop.cart.model;

import org.json.JSONObject;

public class RateModel {
    private double currencyRatio;
    private double returnRatio;

    public RateModel() {

    }

    public RateModel(double currencyRatio, double returnRatio) {
        this.currencyRatio = currencyRatio;
        this.returnRatio = returnRatio;
    }

    /**
     * Returns null for null input. A missing or non-numeric key makes optDouble yield NaN, so any
     * arithmetic with that ratio also gives NaN.
     */
    public static RateModel parseJSON(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        RateModel rateModel = new RateModel();
        rateModel.setCurrencyRatio(jsonObject.optDouble("currency_rate"));
        rateModel.setReturnRatio(jsonObject.optDouble("restitution_rate"));
        return rateModel;
    }

    public double getCurrencyRatio() {
        return currencyRatio;
    }

    public void setCurrencyRatio(double currencyRatio) {
        this.currencyRatio = currencyRatio;
    }

    public double getReturnRatio() {
        return returnRatio;
    }

    public void setReturnRatio(double returnRatio) {
        this.returnRatio = returnRatio;
    }
}
