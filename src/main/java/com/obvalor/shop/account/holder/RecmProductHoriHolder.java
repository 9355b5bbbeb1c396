/*
 * Shows a recommended product's first image and its name. A tap on the row reports the unshifted
 * adapter position together with the bound product to the ClickListener.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;

public class RecmProductHoriHolder extends RecyclerView.ViewHolder {
    private ImageView productImg;
    private TextView nameTxt;

    private ClickListener listener;
    private ProductModel product;

    public RecmProductHoriHolder(View itemView) {
        super(itemView);

        productImg = itemView.findViewById(R.id.product_img);
        nameTxt = itemView.findViewById(R.id.name_txt);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product and listener are read at tap time, so the tap reports the values from
                // the most recent bindViews.
                listener.clickItem(getAdapterPosition(), product);
            }
        });
    }

    public void bindViews(ProductModel product, RecmProductHoriHolder.ClickListener listener) {
        this.product = product;
        this.listener = listener;

        // An image is loaded only if the product has one, with a placeholder shown while it loads;
        // with no images the view keeps whatever it last showed.
        if(product.getImages().size() > 0) {
            GlideApp.with(productImg.getContext()).load(product.getImages().get(0))
                    .placeholder(R.drawable.photoview_placeholder).into(productImg);
        }

        nameTxt.setText(product.getName());
    }

    public interface ClickListener {
        void clickItem(int position, ProductModel product);
    }
}
