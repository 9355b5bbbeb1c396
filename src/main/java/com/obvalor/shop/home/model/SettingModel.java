/*
 * Holds app-wide settings read from one server JSON object: two sets of address and phone, a
 * storage address, a download link and version per platform, and several numeric rates. parseJSON
 * is the only builder; the rest are plain accessors, and no value is checked.
 */
package com.obvalor.shop.home.model;

import org.json.JSONObject;

public class SettingModel {

    private String paiAddress;
    private String paiPhone;
    private String yuanAddress;
    private String yuanPhone;
    private String storageUrl;

    private String androidUrl;
    private String iosUrl;
    private String androidVersion;
    private String iosVersion;

    private double currencyRate;
    private double releaseRate;
    private double periodRatio;
    private String pointExchange;

    /**
     * Expects a non-null object, because a null argument throws NullPointerException at the first
     * optString call. Missing string keys become empty strings. Missing or non-numeric rate keys
     * become NaN through optDouble, so a caller testing a rate has to use Double.isNaN, because
     * comparing with 0 will not catch it.
     */
    public static SettingModel parseJSON(JSONObject models) {
        SettingModel setting = new SettingModel();
        setting.setPaiAddress(models.optString("pai_address"));
        setting.setPaiPhone(models.optString("pai_phone"));
        // The yuan fields read the keys that begin with "yen_".
        setting.setYuanAddress(models.optString("yen_address"));
        setting.setYuanPhone(models.optString("yen_phone"));

        setting.setStorageUrl(models.optString("storage_url"));
        setting.setAndroidUrl(models.optString("android_url"));
        setting.setIosUrl(models.optString("ios_url"));
        setting.setAndroidVersion(models.optString("android_version"));
        setting.setIosVersion(models.optString("ios_version"));

        setting.setCurrencyRate(models.optDouble("currency_rate"));
        // releaseRate reads the JSON key "restitution_rate".
        setting.setReleaseRate(models.optDouble("restitution_rate"));
        setting.setPeriodRatio(models.optDouble("period_ratio"));
        // pointExchange is kept as raw text and is not parsed as a number, unlike the three rates
        // above.
        setting.setPointExchange(models.optString("point_exchange"));
        return setting;
    }

    public String getPaiAddress() {
        return paiAddress;
    }

    public void setPaiAddress(String paiAddress) {
        this.paiAddress = paiAddress;
    }

    public String getPaiPhone() {
        return paiPhone;
    }

    public void setPaiPhone(String paiPhone) {
        this.paiPhone = paiPhone;
    }

    public String getYuanAddress() {
        return yuanAddress;
    }

    public void setYuanAddress(String yuanAddress) {
        this.yuanAddress = yuanAddress;
    }

    public String getYuanPhone() {
        return yuanPhone;
    }

    public void setYuanPhone(String yuanPhone) {
        this.yuanPhone = yuanPhone;
    }

    public String getStorageUrl() {
        return storageUrl;
    }

    public void setStorageUrl(String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public double getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(double currencyRate) {
        this.currencyRate = currencyRate;
    }

    public double getReleaseRate() {
        return releaseRate;
    }

    public void setReleaseRate(double releaseRate) {
        this.releaseRate = releaseRate;
    }

    public double getPeriodRatio() {
        return periodRatio;
    }

    public void setPeriodRatio(double periodRatio) {
        this.periodRatio = periodRatio;
    }

    public String getPointExchange() {
        return pointExchange;
    }

    public void setPointExchange(String pointExchange) {
        this.pointExchange = pointExchange;
    }
}
