/*
 * Shows one product card with its first image, name, description, price, a period derived from the
 * treasure ratio, and the ratio itself. The constructor installs a click listener on the row, and
 * it reads the ItemListener stored by the latest bindViews, so a bind must happen before any tap.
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
import com.obvalor.shop.utils.ReturnUtil;

import java.util.Locale;

import org.json.JSONException;

public class SameProductItemHolder extends RecyclerView.ViewHolder {
    private ProductModel product;

    private ImageView productImg;
    private TextView nameTxt,detailTxt, priceTxt, scoreTxt, ratioTxt;
    private ImageView piImg, yuanImg;
    private ViewGroup ratioLay;
    private ItemListener listener;

    public SameProductItemHolder(View view) {
        super(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position minus one, so position 2 is reported as 1.
                listener.onItemClick(getAdapterPosition()-1);
            }
        });

        productImg = view.findViewById(R.id.product_img);
        nameTxt = view.findViewById(R.id.product_name);
        detailTxt = view.findViewById(R.id.product_detail);
        priceTxt = view.findViewById(R.id.product_price);
        scoreTxt = view.findViewById(R.id.score_txt);
        ratioTxt = view.findViewById(R.id.ratio_txt);
        piImg = view.findViewById(R.id.pi_img);
        yuanImg = view.findViewById(R.id.yuan_img);
        ratioLay = view.findViewById(R.id.ratio_lay);

    }

    public void bindViews(ProductModel product, ItemListener listener) {
        this.listener = listener;
        this.product = product;
        // An image is loaded only when the list is non-empty. Otherwise productImg keeps whatever
        // it was showing.
        if(product.getImages().size() > 0){
            Glide.with(productImg.getContext()).load(""+product.getImages().get(0)).into(productImg);
            Logger.d( "image===="+product.getImages().get(0));
        }

        nameTxt.setText(product.getName());
        detailTxt.setText(product.getDescription());
        // The price goes in unformatted through %s, so it appears exactly as the model returns it.
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));
        try {
            // The period is looked up from the treasure ratio. On a JSONException the label is
            // cleared.
            scoreTxt.setText(String.format(Locale.CHINA, "周期: %s", ReturnUtil.getPeriod(scoreTxt.getContext(),product.getTreasure_ratio())));
        } catch (JSONException e) {
            e.printStackTrace();
            scoreTxt.setText("");
        }
        // A ratio of 8 shows as " 8%", with the leading space coming from the format string.
        ratioTxt.setText(String.format(Locale.CHINA, " %d%s", product.getTreasure_ratio(),"%"));
    }
}
