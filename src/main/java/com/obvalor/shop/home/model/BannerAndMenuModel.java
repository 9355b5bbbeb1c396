/*
 * Carries the banner list and the category list together, so both can be passed around as one
 * value.
 */
package com.obvalor.shop.home.model;

import java.util.ArrayList;
import java.util.List;

public class BannerAndMenuModel {
    private List<BannerModel> banners;
    private List<CategoryModel> cats;

    /**
     * Starts with empty lists, so the getters return non-null lists until a setter or the other
     * constructor supplies something else.
     */
    public BannerAndMenuModel() {
        this.banners = new ArrayList<>();
        this.cats = new ArrayList<>();
    }

    /**
     * Stores the given lists by reference, without copying them.
     */
    public BannerAndMenuModel(List<BannerModel> banners, List<CategoryModel> cats) {
        this.banners = banners;
        this.cats = cats;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public List<CategoryModel> getCats() {
        return cats;
    }

    public void setCats(List<CategoryModel> cats) {
        this.cats = cats;
    }
}
