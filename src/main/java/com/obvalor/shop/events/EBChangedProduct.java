package com.obvalor.shop.events;

import com.obvalor.shop.home.model.ProductModel;

/**
 * Posted when a product shown in a list may have changed; carries the list position and the
 * product as it is now.
 */
public class EBChangedProduct {
    private int position;
    private ProductModel product;

    public EBChangedProduct(int position, ProductModel product){
        this.position = position;
        this.product = product;
    }

    public int getPosition() {
        return position;
    }

    public ProductModel getProduct() {
        return product;
    }
}
