/*
 * Binds a list of recommended products onto a fixed grid of eight tiles and turns taps on those
 * tiles into callbacks. bindViews copies the list into the holder's own products list, stores the
 * listener, hides the whole section when the list is empty, and fills tiles by index: 0 and 1 go
 * to top-left, 2 and 3 to top-right, 4 and 5 to bottom-left, and 6 and 7 to bottom-right. onClick
 * later reads that copy and that listener, so a tap can only report a product after bindViews has
 * run. Products past index 7 are never shown.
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

/**
 * Acts as its own click listener, so one onClick switch on the view id serves every tile.
 */
public class RecomProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ViewGroup mainLay;
    /**
     * Tile images; each one shows only the first image of its product.
     */
    private ImageView topleft1Img, topleft2Img, topright1Img, topright2Img,
            bottomleft1Img, bottomleft2Img, bottomright1Img, bottomright2Img;
    /**
     * Two text lines per tile: Txt1 gets the product name and Txt2 its description.
     */
    private TextView topleft1Txt1, topleft1Txt2, topleft2Txt1, topleft2Txt2,
            topright1Txt1, topright1Txt2, topright2Txt1, topright2Txt2,
            bottomleft1Txt1, bottomleft1Txt2, bottomleft2Txt1, bottomleft2Txt2,
            bottomright1Txt1, bottomright1Txt2, bottomright2Txt1, bottomright2Txt2;
    /**
     * The holder's own copy of the last bound list, so onClick resolves a tile to the product
     * drawn there even if the caller later adds or removes items in its own list.
     */
    private List<ProductModel> products;
    /**
     * Replaced on each bind; it is null until bindViews first runs.
     */
    private RecomProductListener listener;

    public RecomProductsViewHolder(View itemView) {
        super(itemView);
        // Outer container of the whole section; its visibility follows whether the bound list is
        // empty.
        mainLay = (ViewGroup) itemView.findViewById(R.id.main_lay);
        topleft1Txt1 = (TextView) itemView.findViewById(R.id.top_left1_txt1);
        topleft1Txt2 = (TextView) itemView.findViewById(R.id.top_left1_txt2);
        topleft2Txt1 = (TextView) itemView.findViewById(R.id.top_left2_txt1);
        topleft2Txt2 = (TextView) itemView.findViewById(R.id.top_left2_txt2);
        topright1Txt1 = (TextView) itemView.findViewById(R.id.top_right1_txt1);
        topright1Txt2 = (TextView) itemView.findViewById(R.id.top_right1_txt2);
        topright2Txt1 = (TextView) itemView.findViewById(R.id.top_right2_txt1);
        topright2Txt2 = (TextView) itemView.findViewById(R.id.top_right2_txt2);
        topleft1Img = (ImageView) itemView.findViewById(R.id.top_left1_img);
        topleft2Img = (ImageView) itemView.findViewById(R.id.top_left2_img);
        topright1Img = (ImageView) itemView.findViewById(R.id.top_right1_img);
        topright2Img = (ImageView) itemView.findViewById(R.id.top_right2_img);

        bottomleft1Txt1 = (TextView) itemView.findViewById(R.id.bottom_left1_txt1);
        bottomleft1Txt2 = (TextView) itemView.findViewById(R.id.bottom_left1_txt2);
        bottomleft2Txt1 = (TextView) itemView.findViewById(R.id.bottom_left2_txt1);
        bottomleft2Txt2 = (TextView) itemView.findViewById(R.id.bottom_left2_txt2);
        bottomright1Txt1 = (TextView) itemView.findViewById(R.id.bottom_right1_txt1);
        bottomright1Txt2 = (TextView) itemView.findViewById(R.id.bottom_right1_txt2);
        bottomright2Txt1 = (TextView) itemView.findViewById(R.id.bottom_right2_txt1);
        bottomright2Txt2 = (TextView) itemView.findViewById(R.id.bottom_right2_txt2);
        bottomleft1Img = (ImageView) itemView.findViewById(R.id.bottom_left1_img);
        bottomleft2Img = (ImageView) itemView.findViewById(R.id.bottom_left2_img);
        bottomright1Img = (ImageView) itemView.findViewById(R.id.bottom_right1_img);
        bottomright2Img = (ImageView) itemView.findViewById(R.id.bottom_right2_img);

        // Each tile's clickable area routes to onClick below, which maps the area's id back to a
        // product index.
        itemView.findViewById(R.id.top_left_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.top_left_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.top_right_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.top_right_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_left_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_left_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_right_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_right_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.bottom_hit_item).setOnClickListener(this);

        // Created once and reused across binds; bindViews clears and refills it rather than
        // replacing it.
        products = new ArrayList<>();
    }

    /**
     * Runs on every bind of a recycled holder, so each tile without a product is cleared
     * explicitly to stop it showing a product from an earlier bind. Example: size 10 fills all
     * eight tiles from indices 0 to 7 and ignores 8 and 9; size 2 fills the two top-left tiles and
     * clears the other six.
     */
    public void bindViews(List<ProductModel> recProducts, RecomProductListener listener) {
        products.clear();
        products.addAll(recProducts);
        this.listener = listener;
        int size = recProducts.size();
        // An empty list hides the whole section, so the index 0 block below has nothing to fill.
        if (size == 0) {
            mainLay.setVisibility(View.GONE);
        } else {
            mainLay.setVisibility(View.VISIBLE);
        }
        // Each block fills one tile when its index exists and otherwise clears it. For example, size 5
        // fills indices 0 to 4, and the three tiles from bottom-left-2 onward are cleared. The blocks
        // run from 7 down to 0, but each touches a different tile, so the order does not change
        // the result.
        if (size > 7) {
            Logger.e("product____8");
            ProductModel product = recProducts.get(7);
            bottomright2Txt1.setText(product.getName());
            bottomright2Txt2.setText(product.getDescription());
            // Loads only the first image and only when the product has one, so get(0) cannot go
            // out of range.
            if (product.getImages().size() > 0) {
                GlideApp.with(bottomright2Img.getContext())
                        .load(product.getImages().get(0))
                        .into(bottomright2Img);

            }
        } else {
            clearTile(bottomright2Txt1, bottomright2Txt2, bottomright2Img);
        }
        if (size > 6) {
            Logger.e("product____7");
            ProductModel product = recProducts.get(6);
            bottomright1Txt1.setText(product.getName());
            bottomright1Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(bottomright1Img.getContext())
                        .load(product.getImages().get(0))
                        .into(bottomright1Img);
            }
        } else {
            clearTile(bottomright1Txt1, bottomright1Txt2, bottomright1Img);
        }
        if (size > 5) {
            Logger.e("product____6");
            ProductModel product = recProducts.get(5);
            bottomleft2Txt1.setText(product.getName());
            bottomleft2Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(bottomleft2Img.getContext())
                        .load(product.getImages().get(0))
                        .into(bottomleft2Img);
            }
        } else {
            clearTile(bottomleft2Txt1, bottomleft2Txt2, bottomleft2Img);
        }
        if (size > 4) {
            Logger.e("product____5");
            ProductModel product = recProducts.get(4);
            bottomleft1Txt1.setText(product.getName());
            bottomleft1Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(bottomleft1Img.getContext())
                        .load(product.getImages().get(0))
                        .into(bottomleft1Img);
            }
        } else {
            clearTile(bottomleft1Txt1, bottomleft1Txt2, bottomleft1Img);
        }
        if (size > 3) {
            Logger.e("product____4");
            ProductModel product = recProducts.get(3);
            topright2Txt1.setText(product.getName());
            topright2Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(topright2Img.getContext())
                        .load(product.getImages().get(0))
                        .into(topright2Img);
            }
        } else {
            clearTile(topright2Txt1, topright2Txt2, topright2Img);
        }
        if (size > 2) {
            Logger.e("product____3");
            ProductModel product = recProducts.get(2);
            topright1Txt1.setText(product.getName());
            topright1Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(topright1Img.getContext())
                        .load(product.getImages().get(0))
                        .into(topright1Img);
            }
        } else {
            clearTile(topright1Txt1, topright1Txt2, topright1Img);
        }
        if (size > 1) {
            Logger.e("product____2");
            ProductModel product = recProducts.get(1);
            topleft2Txt1.setText(product.getName());
            topleft2Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(topleft2Img.getContext())
                        .load(product.getImages().get(0))
                        .into(topleft2Img);
            }
        } else {
            clearTile(topleft2Txt1, topleft2Txt2, topleft2Img);
        }
        // No clearing branch is kept for index 0, because size 0 has already hidden the whole
        // section above.
        if (size > 0) {
            Logger.e("product____1");
            ProductModel product = recProducts.get(0);
            topleft1Txt1.setText(product.getName());
            topleft1Txt2.setText(product.getDescription());
            if (product.getImages().size() > 0) {
                GlideApp.with(topleft1Img.getContext())
                        .load(product.getImages().get(0))
                        .into(topleft1Img);
            }
        }
    }

    /**
     * Cancelling through Glide first stops a load started by an earlier bind from finishing later
     * and painting an old image into the now-empty tile; only then is the drawable removed.
     */
    private void clearTile(TextView txt1, TextView txt2, ImageView img) {
        txt1.setText(null);
        txt2.setText(null);
        GlideApp.with(img.getContext()).clear(img);
        img.setImageDrawable(null);
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped area to its tile index, and each case checks that the bound list is long
        // enough, so a tap on an empty tile does nothing instead of indexing past the end.
        // Example: with 3 products, a tap on top_right_lay2 (index 3) fails size > 3 and is
        // ignored.
        switch (view.getId()) {
            case R.id.top_left_lay1:
                if (products.size() > 0) {
                    listener.onClickItem(0, products.get(0).getId());
                }
                break;
            case R.id.top_left_lay2:
                if (products.size() > 1) {
                    listener.onClickItem(1, products.get(1).getId());
                }
                break;
            case R.id.top_right_lay1:
                if (products.size() > 2) {
                    listener.onClickItem(2, products.get(2).getId());
                }
                break;
            case R.id.top_right_lay2:
                if (products.size() > 3) {
                    listener.onClickItem(3, products.get(3).getId());
                }
                break;
            case R.id.bottom_left_lay1:
                if (products.size() > 4) {
                    listener.onClickItem(4, products.get(4).getId());
                }
                break;
            case R.id.bottom_left_lay2:
                if (products.size() > 5) {
                    listener.onClickItem(5, products.get(5).getId());
                }
                break;
            case R.id.bottom_right_lay1:
                if (products.size() > 6) {
                    listener.onClickItem(6, products.get(6).getId());
                }
                break;
            case R.id.bottom_right_lay2:
                if (products.size() > 7) {
                    listener.onClickItem(7, products.get(7).getId());
                }
                break;
        }
    }

    /**
     * Receives the tile index, from 0 to 7 in grid order, and the id of the product shown in that
     * tile.
     */
    public interface RecomProductListener {
        void onClickItem(int postion,long id);
    }

}
