/*
 * Shows one product row: image, name, description, price, period, ratio and payment-type icons,
 * plus an edit strip whose visibility comes from the bShow flag. bindViews stores the product and
 * the listener, then fills every view from the product. showEdit must run before bindViews for the
 * flag to take effect. Taps on the row and on the edit, up/down and delete icons go to the
 * listener with the adapter position minus one, so the row at adapter position 3 reports 2.
 */
package com.obvalor.shop.category.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ReturnUtil;

import java.util.Locale;

import org.json.JSONException;

public class ProducListtItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private ImageView productImg;
    private TextView nameTxt;
    private TextView detailTxt;
    private TextView priceTxt;
    private TextView scoreTxt;
    private TextView ratioTxt;

    private ImageView piImg;
    private ImageView yuanImg;


    private ViewGroup ratioLay;
    private ViewGroup editLay;

    private ProductModel product;
    private ItemListener listener;
    /**
     * Defaults to hiding the edit strip; it is read only inside bindViews.
     */
    private Boolean bShow = false;

    public ProducListtItemHolder(View view) {
        super(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        editLay = view.findViewById(R.id.edit_lay);

        // This holder listens to all three icons, and onClick tells them apart by view id.
        view.findViewById(R.id.edit_img).setOnClickListener(this);
        view.findViewById(R.id.up_down_img).setOnClickListener(this);
        view.findViewById(R.id.delete_img).setOnClickListener(this);


    }

    public void showEdit(Boolean bShow) {
        this.bShow = bShow;
    }

    public void bindViews(ProductModel product, ItemListener listener) {
        this.listener = listener;
        this.product = product;
        if (bShow) {
            editLay.setVisibility(View.VISIBLE);
        } else {
            editLay.setVisibility(View.GONE);
        }

        // Only the first image is loaded; an empty list skips loading and leaves the image view as
        // it was.
        if (product.getImages().size() > 0) {
            // Concatenating with "" turns the entry into a String for Glide; a null entry becomes
            // the text "null".
            Glide.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);
            Logger.d("image====" + product.getImages().get(0));

        }


        nameTxt.setText(product.getName());
        detailTxt.setText(product.getDescription());
        // %s uses the price's own string form, so a price of 99.5 shows as "¥ 99.5".
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));

        // The period text is derived from the treasure ratio; on JSONException the text is
        // cleared.
        try {
            scoreTxt.setText(String.format(Locale.CHINA, "周期: %s", ReturnUtil.getPeriod(scoreTxt.getContext(), product.getTreasure_ratio())));
        } catch (JSONException e) {
            e.printStackTrace();
            scoreTxt.setText("");
        }
        // The percent sign is passed as an argument so the pattern does not read it as a format
        // specifier; a ratio of 15 shows as " 15%". %d needs an integer value.
        ratioTxt.setText(String.format(Locale.CHINA, " %d%s", product.getTreasure_ratio(), "%"));

        // Both icons are tinted main red on every bind, whichever one is visible.
        piImg.setColorFilter(ContextCompat.getColor(piImg.getContext(),  R.color.main_red));
        yuanImg.setColorFilter(ContextCompat.getColor(yuanImg.getContext(),  R.color.main_red));

        // Payment type 1 shows the pi icon and the ratio block; type 2 shows the yuan icon and
        // hides the ratio. Any other value leaves all three views unchanged.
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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.delete_img:
                listener.onClickDelete(getAdapterPosition()-1);
                break;
            case R.id.edit_img:
                listener.onClickEdit(getAdapterPosition()-1);
                break;
            case R.id.up_down_img:
                listener.onClickUpDown(getAdapterPosition()-1);
                break;


        }
    }

    public interface ItemListener {
        void onItemClick(int pos);
        void onClickDelete(int pos);
        void onClickEdit(int pos);
        void onClickUpDown(int pos);
    }
}
