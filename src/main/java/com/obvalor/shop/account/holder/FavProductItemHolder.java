/*
 * Shows one favorited product row with its first image, name, description and price. A tap on the
 * row is reported through ItemListener.onItemClick with the adapter position less one. bindViews
 * stores the listener and the product, so it must run before a tap.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.Locale;

public class FavProductItemHolder extends RecyclerView.ViewHolder {

    private ProductModel product;
    private ImageView productImg;
    private TextView nameTxt, detailTxt, priceTxt, scoreTxt, ratioTxt;
    private ImageView piImg, yuanImg;
    private ViewGroup ratioLay;

    public FavProductItemHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is shifted down by one, so adapter position 5 reports 4.
                listener.onItemClick(getAdapterPosition() - 1);
            }
        });

        productImg = itemView.findViewById(R.id.product_img);
        nameTxt = itemView.findViewById(R.id.product_name);
        detailTxt = itemView.findViewById(R.id.product_detail);
        priceTxt = itemView.findViewById(R.id.product_price);
        scoreTxt = itemView.findViewById(R.id.score_txt);
        ratioTxt = itemView.findViewById(R.id.ratio_txt);
        piImg = itemView.findViewById(R.id.pi_img);
        yuanImg = itemView.findViewById(R.id.yuan_img);
        ratioLay = itemView.findViewById(R.id.ratio_lay);

    }

    private ItemListener listener;

    public void bindViews(ProductModel product, ItemListener listener) {

        this.listener = listener;
        this.product = product;

        // Only the first image is loaded; when the image list is empty, no load is started.
        if (product.getImages().size() > 0) {
            Glide.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);
            Logger.d("image====" + product.getImages().get(0));
        }
        nameTxt.setText(product.getName());
        detailTxt.setText(product.getDescription());
        // The price is inserted through %s after "¥ ", so it appears exactly as getPrice()
        // converts to text.
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));
    }
}
