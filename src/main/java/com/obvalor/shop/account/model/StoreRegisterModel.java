/*
 * Holds the store form's fields as a plain mutable bean with a public no-argument constructor and
 * a getter and setter for every field. The field names use underscores, and the accessors keep
 * them (getCategory_id, setStore_images), so a rename has to touch the field and both accessors.
 * No value is checked or converted, and unset fields stay 0, 0.0, false or null. The caller is
 * responsible for filling each field before the model is sent.
 */
package com.obvalor.shop.account.model;

import java.util.List;

/**
 * What the store form sends to the server when a store is registered or changed.
 */
public class StoreRegisterModel {

    /**
     * Stays 0 until setId is called, and the class cannot tell an unset id from a real one.
     */
    private long id;
    private String name;
    /**
     * A long held as given; no category lookup happens here.
     */
    private long category_id;
    private String user_name;
    private String phone_number;
    private String alipay_address;
    private String address;
    private String city;
    /**
     * Latitude and longitude default to 0.0, and that default cannot be told apart from a real
     * coordinate at 0.0. Both are set separately and never checked for range.
     */
    private double latitude;
    private double longitude;
    /**
     * Opening and closing times are free text. Nothing compares them, so a closing time earlier
     * than the opening time is stored as is.
     */
    private String open_time;
    private String close_time;
    private String introduction;
    /**
     * Two independent flags that the class never relates to each other.
     */
    private boolean offline;
    private boolean business;
    /**
     * A single image string kept beside the store_images list, which is held separately.
     */
    private String store_image;
    private String license_image;
    /**
     * setStore_images keeps the caller's list itself and not a copy, so later edits to that list
     * are visible through getStore_images. The field is null until set.
     */
    private List<String> store_images;

    /**
     * Leaves every field at its default, so each value must be filled through a setter.
     */
    public StoreRegisterModel() {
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

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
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

    public String getAlipay_address() {
        return alipay_address;
    }

    public void setAlipay_address(String alipay_address) {
        this.alipay_address = alipay_address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public String getStore_image() {
        return store_image;
    }

    public void setStore_image(String store_image) {
        this.store_image = store_image;
    }

    public String getLicense_image() {
        return license_image;
    }

    public void setLicense_image(String license_image) {
        this.license_image = license_image;
    }

    public List<String> getStore_images() {
        return store_images;
    }

    public void setStore_images(List<String> store_images) {
        this.store_images = store_images;
    }
}
