/*
 * Fills one product row: first image, name, description, price, a period label derived from the
 * treasure ratio, the ratio itself and a payment-type icon. The click handler set in the
 * constructor reports the adapter position minus one through the listener stored by bindViews; for
 * example, a row at position 3 reports index 2.
 */
package com.obvalor.shop.guide.holder;

import android.support.v4.content.ContextCompat;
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

public class AroundStoreProductHolder extends RecyclerView.ViewHolder {

    private ProductModel product;
    private ImageView productImg;

    private TextView nameTxt;
    private TextView detailTxt;
    private TextView priceTxt;
    private TextView scoreTxt;
    private TextView ratioTxt;

    private ImageView piImg;
    private ImageView yuanImg;
    private ViewGroup ratioLay;

    private ItemListener listener;

    public AroundStoreProductHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void bindViews(ProductModel product, ItemListener listener) {
        this.listener = listener;
        this.product = product;

        // Only the first image is shown, and only when the list is non-empty. Prefixing an empty
        // string turns the entry into a String for Glide.
        if(product.getImages().size()>0){
            Glide.with(productImg.getContext())
                    .load("" + product.getImages().get(0))
                    .into(productImg);

            Logger.d("image===="+ product.getImages().get(0));
        }


        nameTxt.setText(product.getName());
        detailTxt.setText(product.getDescription());
        // The price goes in through %s, so it appears in its string form after the yen sign.
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));


        try {
            // getPeriod is derived from the treasure ratio and may throw JSONException. In that
            // case the period text is cleared.
            scoreTxt.setText(String.format(Locale.CHINA, "周期: %s", ReturnUtil.getPeriod(scoreTxt.getContext(), product.getTreasure_ratio())));
        } catch (JSONException e) {
            e.printStackTrace();
            scoreTxt.setText("");
        }
        // %d requires an integer ratio. The percent sign is passed as an argument because a bare %
        // in the pattern would start a format specifier, so a ratio of 30 shows as " 30%".
        ratioTxt.setText(String.format(Locale.CHINA, " %d%s", product.getTreasure_ratio(), "%"));
        // Both icons are tinted main_red on every bind; only their visibility depends on the
        // payment type.
        piImg.setColorFilter(ContextCompat.getColor(piImg.getContext(), R.color.main_red));
        yuanImg.setColorFilter(ContextCompat.getColor(yuanImg.getContext(), R.color.main_red));
        // Type 1 shows the pi icon and the ratio block, and type 2 shows the yuan icon and hides
        // the ratio. Any other value sets no visibility, so the row keeps whatever a previous bind
        // left.
        if (product.getPayment_type() == 1) {
            piImg.setVisibility(View.VISIBLE);
            yuanImg.setVisibility(View.GONE);
            ratioLay.setVisibility(View.VISIBLE);
        } else if (product.getPayment_type() == 2) {
            piImg.setVisibility(View.GONE);
            yuanImg.setVisibility(View.VISIBLE);
            ratioLay.setVisibility(View.GONE);
        }
    }
}
