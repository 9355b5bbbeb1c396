/*
 * Pairs one page of products with its paging metadata, both parsed from a single response object.
 */
package com.obvalor.shop.home.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListModel {
    private List<ProductModel> products;
    private PageModel pageModel;

    public ProductListModel() {}

    public ProductListModel(List<ProductModel> products, PageModel pageModel) {
        this.products = products;
        this.pageModel = pageModel;
    }

    /**
     * Reads the products from the "data" array and the paging fields from the same top-level
     * object through PageModel.parseJSON. optJSONArray returns null when "data" is missing or is
     * not an array.
     */
    public static ProductListModel parseJSON(JSONObject object) throws JSONException {
        ProductListModel model = new ProductListModel();

        model.setProducts(ProductModel.parseArray(object.optJSONArray("data")));
        model.setPageModel(PageModel.parseJSON(object));

        return model;
    }

    /**
     * Identical to parseJSON except that the products come from the "items" array, for responses
     * that use that key.
     */
    public static ProductListModel parseJSON1(JSONObject object) throws JSONException {
        ProductListModel model = new ProductListModel();

        model.setProducts(ProductModel.parseArray(object.optJSONArray("items")));
        model.setPageModel(PageModel.parseJSON(object));

        return model;
    }

    public void setProducts(List<ProductModel> products) {
        this.products = products;
    }

    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
    }

    public List<ProductModel> getProducts() {
        return products;
    }

    public PageModel getPageModel() {
        return pageModel;
    }
}
