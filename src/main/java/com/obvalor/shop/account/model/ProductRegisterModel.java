/*
 * Holds the product form's fields as a plain mutable bean with a public no-argument constructor
 * and one getter and setter for every field. The class has no logic of its own: each setter stores
 * its argument as given and each getter returns it unchanged. Nothing is checked, trimmed or
 * converted, so an unset field keeps Java's default of 0, false or null. Whatever fills the form
 * must therefore supply every value in the shape the receiving side expects.
 */
package com.obvalor.shop.account.model;

import java.util.List;

/**
 * What the product form sends to the server when a product is published or changed. expired is
 * the text "1" when the product has an expiry date and "0" otherwise.
 */
public class ProductRegisterModel {

    /**
     * Stays 0 until setId is called, and the class cannot tell an unset id from a real one.
     */
    private long id;
    private long storeId;
    private int cityId;
    /**
     * A plain flag that the class never compares with storeId; the two are set independently.
     */
    private boolean hasStore;
    private long catId;
    private long subCatId;
    private String name;
    private String description;
    /**
     * The accessors getCurrerncy and setCurrerncy follow this same spelling, so a rename must
     * change the field and both accessors together. No mapping from the number to a currency is
     * kept here.
     */
    private int currerncy;
    private int ratio;
    /**
     * Its getter is isExpired, yet it returns this String as stored rather than a boolean. It is
     * null until set.
     */
    private String expired;
    /**
     * The price is kept as text and never parsed here, so any string, including an empty one, is
     * accepted unchanged.
     */
    private String price;
    private int amount;
    /**
     * Stored independently of expired; nothing here clears it when expired is "0".
     */
    private String expire_time;
    private String qrImg;
    /**
     * setImages stores the caller's list itself and not a copy, so later changes to that list show
     * through getImages. The field is null until set.
     */
    private List<String> images;
    private boolean delivery;
    private boolean refund;
    private boolean refundWeek;
    private boolean propertyAll;
    private boolean propertyRecent;
    private boolean propertyActive;

    /**
     * Leaves every field at its default, so each value must be filled through a setter.
     */
    public ProductRegisterModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public boolean isHasStore() {
        return hasStore;
    }

    public void setHasStore(boolean hasStore) {
        this.hasStore = hasStore;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public long getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(long subCatId) {
        this.subCatId = subCatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCurrerncy() {
        return currerncy;
    }

    public void setCurrerncy(int currerncy) {
        this.currerncy = currerncy;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * Returns the "1" or "0" text exactly as set, or null if setExpired was never called.
     */
    public String isExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getQrImg() {
        return qrImg;
    }

    public void setQrImg(String qrImg) {
        this.qrImg = qrImg;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public boolean isRefundWeek() {
        return refundWeek;
    }

    public void setRefundWeek(boolean refundWeek) {
        this.refundWeek = refundWeek;
    }

    public boolean isPropertyAll() {
        return propertyAll;
    }

    public void setPropertyAll(boolean propertyAll) {
        this.propertyAll = propertyAll;
    }

    public boolean isPropertyRecent() {
        return propertyRecent;
    }

    public void setPropertyRecent(boolean propertyRecent) {
        this.propertyRecent = propertyRecent;
    }

    public boolean isPropertyActive() {
        return propertyActive;
    }

    public void setPropertyActive(boolean propertyActive) {
        this.propertyActive = propertyActive;
    }
}
