package com.obvalor.shop.account.model;

import android.graphics.Bitmap;

/**
 * One tile of an image picker grid. type 0 is the add button, 1 a photo and 2 a video. A tile
 * shows imgPath when it is set, otherwise bitmap.
 */
public class ImageModel {

    private int type;
    private String imgPath;
    private Bitmap bitmap;

    public ImageModel() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
