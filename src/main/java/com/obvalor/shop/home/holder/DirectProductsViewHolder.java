/*
 * Shows up to eight products in a fixed grid of tiles, four on top and four below, and reports
 * which tile was tapped. Product index maps to tile in this order: 0 top_left1, 1 top_left2, 2
 * top_right1, 3 top_right2, then 4 to 7 the same four positions in the bottom row. bindViews
 * copies the given list into the holder's own list, fills or clears each tile, and hides the whole
 * block for an empty list; onClick later reads that copy, so a tap refers to the products last
 * bound. Items past the eighth are neither shown nor clickable.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class DirectProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * mainLay wraps the whole grid and is hidden when there are no products.
     */
    private ViewGroup mainLay;

    private TextView topleft1Txt1;
    private TextView topleft1Txt2;
    private TextView topleft2Txt1;
    private TextView topleft2Txt2;
    private TextView topright1Txt1;
    private TextView topright1Txt2;
    private TextView topright2Txt1;
    private TextView topright2Txt2;

    private ImageView topleft1Img;
    private ImageView topleft2Img;
    private ImageView topright1Img;
    private ImageView topright2Img;

    private TextView bottomleft1Txt1;
    private TextView bottomleft1Txt2;
    private TextView bottomleft2Txt1;
    private TextView bottomleft2Txt2;
    private TextView bottomright1Txt1;
    private TextView bottomright1Txt2;
    private TextView bottomright2Txt1;
    private TextView bottomright2Txt2;

    private ImageView bottomleft1Img;
    private ImageView bottomleft2Img;
    private ImageView bottomright1Img;
    private ImageView bottomright2Img;

    /**
     * The holder's own copy of the last bound products, used by onClick to turn a tile into a
     * product id; it is created once and refilled on each bind.
     */
    private List<ProductModel> products;
    private DirectProductListener listener;

    public DirectProductsViewHolder(View itemView) {
        super(itemView);
        mainLay = itemView.findViewById(R.id.main_lay);

        this.topleft1Txt1 = itemView.findViewById(R.id.top_left1_txt1);
        this.topleft1Txt2 = itemView.findViewById(R.id.top_left1_txt2);
        this.topleft2Txt1 = itemView.findViewById(R.id.top_left2_txt1);
        this.topleft2Txt2 = itemView.findViewById(R.id.top_left2_txt2);
        this.topright1Txt1 = itemView.findViewById(R.id.top_right1_txt1);
        this.topright1Txt2 = itemView.findViewById(R.id.top_right1_txt2);
        this.topright2Txt1 = itemView.findViewById(R.id.top_right2_txt1);
        this.topright2Txt2 = itemView.findViewById(R.id.top_right2_txt2);

        this.topleft1Img = itemView.findViewById(R.id.top_left1_img);
        this.topleft2Img = itemView.findViewById(R.id.top_left2_img);
        this.topright1Img = itemView.findViewById(R.id.top_right1_img);
        this.topright2Img = itemView.findViewById(R.id.top_right2_img);

        this.bottomleft1Txt1 = itemView.findViewById(R.id.bottom_left1_txt1);
        this.bottomleft1Txt2 = itemView.findViewById(R.id.bottom_left1_txt2);
        this.bottomleft2Txt1 = itemView.findViewById(R.id.bottom_left2_txt1);
        this.bottomleft2Txt2 = itemView.findViewById(R.id.bottom_left2_txt2);
        this.bottomright1Txt1 = itemView.findViewById(R.id.bottom_right1_txt1);
        this.bottomright1Txt2 = itemView.findViewById(R.id.bottom_right1_txt2);
        this.bottomright2Txt1 = itemView.findViewById(R.id.bottom_right2_txt1);
        this.bottomright2Txt2 = itemView.findViewById(R.id.bottom_right2_txt2);

        this.bottomleft1Img = itemView.findViewById(R.id.bottom_left1_img);
        this.bottomleft2Img = itemView.findViewById(R.id.bottom_left2_img);
        this.bottomright1Img = itemView.findViewById(R.id.bottom_right1_img);
        this.bottomright2Img = itemView.findViewById(R.id.bottom_right2_img);

        itemView.findViewById(R.id.top_left_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.top_left_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.top_right_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.top_right_lay2).setOnClickListener(this);

        itemView.findViewById(R.id.bottom_left_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_left_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_right_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_right_lay2).setOnClickListener(this);

        itemView.findViewById(R.id.bottom_direct_item).setOnClickListener(this);

        products = new ArrayList<>();


    }

    public void bindViews(List<ProductModel> products, DirectProductListener listener) {
        // Clearing and refilling the holder's list, instead of keeping the caller's, means later
        // changes to the caller's list do not change what a tap reports until the next bind.
        this.products.clear();
        this.products.addAll(products);
        this.listener = listener;

        int total = products.size();

        // With zero products the block is hidden and no tile is filled; any other count shows it.
        if(total == 0) {
            mainLay.setVisibility(View.GONE);
        } else mainLay.setVisibility(View.VISIBLE);

        // Slots are filled from the last to the first. Each check total > i guards
        // products.get(i); for example, with 5 products only indices 0..4 are read. Slots at or
        // past total are cleared, so they do not keep what an earlier bind put there.
        if(total > 7) {
            // Each filled slot writes a log line at error level with its 1-based number, here 8
            // for index 7.
            Logger.e("product____8");
            ProductModel product = products.get(7);
            this.bottomright2Txt1.setText(product.getName());
            this.bottomright2Txt2.setText(product.getDescription());

            // Only the first image URL is loaded, and only when the product has at least one
            // image.
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(bottomright2Img.getContext())
                        .load(url)
                        .into(bottomright2Img);
            }
        } else {
            // With 7 or fewer products this bottom-right tile is emptied.
            clearTile(bottomright2Txt1, bottomright2Txt2, bottomright2Img);
        }

        if(total > 6) {
            Logger.e("product____7");
            // Index 6 goes to the first bottom-right tile; with exactly 7 products it is the last
            // one filled.
            ProductModel product = products.get(6);
            this.bottomright1Txt1.setText(product.getName());
            this.bottomright1Txt2.setText(product.getDescription());

            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(bottomright1Img.getContext())
                        .load(url)
                        .into(bottomright1Img);
            }

        } else {
            clearTile(bottomright1Txt1, bottomright1Txt2, bottomright1Img);
        }

        if(total > 5) {
            Logger.e("product____6");
            // Index 5 fills the second bottom-left tile.
            ProductModel product = products.get(5);
            this.bottomleft2Txt1.setText(product.getName());
            this.bottomleft2Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(bottomleft2Img.getContext())
                        .load(url)
                        .into(bottomleft2Img);
            }

        } else {
            clearTile(bottomleft2Txt1, bottomleft2Txt2, bottomleft2Img);
        }

        if(total > 4) {
            Logger.e("product____5");
            // Index 4 is the first bottom tile; with 4 products this branch is skipped and the
            // tile cleared, leaving the bottom row empty.
            ProductModel product = products.get(4);
            this.bottomleft1Txt1.setText(product.getName());
            this.bottomleft1Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(bottomleft1Img.getContext())
                        .load(url)
                        .into(bottomleft1Img);
            }

        } else {
            clearTile(bottomleft1Txt1, bottomleft1Txt2, bottomleft1Img);
        }

        if(total > 3) {
            Logger.e("product____4");
            // Index 3 fills the second top-right tile, so the top row is full from 4 products up.
            ProductModel product = products.get(3);
            this.topright2Txt1.setText(product.getName());
            this.topright2Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(topright2Img.getContext())
                        .load(url)
                        .into(topright2Img);
            }

        } else {
            clearTile(topright2Txt1, topright2Txt2, topright2Img);
        }

        if(total > 2) {
            Logger.e("product____3");
            // Index 2 fills the first top-right tile.
            ProductModel product = products.get(2);
            this.topright1Txt1.setText(product.getName());
            this.topright1Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(topright1Img.getContext())
                        .load(url)
                        .into(topright1Img);
            }

        } else {
            clearTile(topright1Txt1, topright1Txt2, topright1Img);
        }

        if(total > 1) {
            Logger.e("product____2");
            // Index 1 fills the second top-left tile; a single product leaves only the first tile
            // filled and the seven others cleared.
            ProductModel product = products.get(1);
            this.topleft2Txt1.setText(product.getName());
            this.topleft2Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(topleft2Img.getContext())
                        .load(url)
                        .into(topleft2Img);
            }
        } else {
            clearTile(topleft2Txt1, topleft2Txt2, topleft2Img);
        }

        // The first tile has no clearing branch: the only count that skips it is 0, and then
        // mainLay is already hidden.
        if(total > 0) {
            Logger.e("product____1");
            ProductModel product = products.get(0);
            this.topleft1Txt1.setText(product.getName());
            this.topleft1Txt2.setText(product.getDescription());
            if(product.getImages().size() > 0) {
                String url = product.getImages().get(0);
                GlideApp.with(topleft1Img.getContext())
                        .load(url)
                        .into(topleft1Img);
            }
        }
    }

    /**
     * Empties one tile: both texts are set to null, Glide's clear cancels any load still pending
     * for the image so it cannot land after the reset, and the drawable is removed.
     */
    private void clearTile(TextView txt1, TextView txt2, ImageView img) {
        txt1.setText(null);
        txt2.setText(null);
        GlideApp.with(img.getContext()).clear(img);
        img.setImageDrawable(null);
    }

    /**
     * Each tile layout maps to a fixed index and reports only when the bound list reaches that
     * index. Example: with 3 products a tap on top_right_lay2 (index 3) checks 3 > 3, which is
     * false, so nothing is reported; a tap on top_right_lay1 reports index 2 and that product's
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_lay1:
                if(products.size() > 0) {
                    // The listener is the one from the last bindViews; before any bind the list is
                    // empty, so no branch reaches the listener.
                    listener.onClickDirectItem(0, products.get(0).getId());
                }
                break;
            case R.id.top_left_lay2:
                if(products.size() > 1) {
                    listener.onClickDirectItem(1, products.get(1).getId());
                }
                break;
            case R.id.top_right_lay1:
                if(products.size() > 2) {
                    listener.onClickDirectItem(2, products.get(2).getId());
                }
                break;
            case R.id.top_right_lay2:
                if(products.size() > 3) {
                    listener.onClickDirectItem(3, products.get(3).getId());
                }
                break;

            case R.id.bottom_left_lay1:
                if(products.size() > 4) {
                    listener.onClickDirectItem(4, products.get(4).getId());
                }
                break;
            case R.id.bottom_left_lay2:
                if(products.size() > 5) {
                    listener.onClickDirectItem(5, products.get(5).getId());
                }
                break;
            case R.id.bottom_right_lay1:
                if(products.size() > 6) {
                    listener.onClickDirectItem(6, products.get(6).getId());
                }
                break;
            case R.id.bottom_right_lay2:
                if(products.size() > 7) {
                    listener.onClickDirectItem(7, products.get(7).getId());
                }
                break;
        }
    }

    /**
     * Receives the tapped tile's index, 0 to 7 in the order bindViews fills them, and the id of
     * the product at that index.
     */
    public interface DirectProductListener {
        void onClickDirectItem(int idx, long productId);
    }
}
