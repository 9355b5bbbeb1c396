/*
 * Shows a product's comment, view and like counts, with a like icon tinted by whether the product
 * is liked. Taps on the icon or on the like count go to the ProductViewHolder.ClickListener that
 * bindViews stores along with the product.
 */
package com.obvalor.shop.home.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;

public class ProductDetailLikeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ProductModel product;
    private TextView comCountTxt;
    private TextView viewCountTxt;
    private TextView likeCountTxt;
    private ImageView likeImg;
    private ProductViewHolder.ClickListener listener;

    public ProductDetailLikeHolder(View itemView) {
        super(itemView);

        comCountTxt = itemView.findViewById(R.id.com_count);
        viewCountTxt = itemView.findViewById(R.id.view_count);
        likeCountTxt = itemView.findViewById(R.id.like_count);
        likeImg = itemView.findViewById(R.id.like_img);
        likeCountTxt.setOnClickListener(this);
        likeImg.setOnClickListener(this);
    }

    public void bindViews(ProductModel product, ProductViewHolder.ClickListener listener) {
        this.product = product;
        this.listener = listener;

        // Each count is concatenated into a String before it reaches setText.
        this.comCountTxt.setText("" + product.getCommments());
        this.viewCountTxt.setText("" + product.getViews());
        this.likeCountTxt.setText("" + product.getLikes());

        // The tint is set in both branches, so a recycled holder never keeps the previous
        // product's colour.
        if (product.isLiked()) {
            //red
            this.likeImg.setColorFilter(ContextCompat.getColor(this.likeImg.getContext(), R.color.main_red));
        } else {
            this.likeImg.setColorFilter(ContextCompat.getColor(this.likeImg.getContext(), R.color.main_text_color));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_img:
            case R.id.like_count:
                // Reports the adapter position minus one, so this row at position 3 reports 2.
                this.listener.onDetailClick(getAdapterPosition() - 1);
                break;
        }
    }
}
