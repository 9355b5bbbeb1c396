/*
 * Shows one sub-category as a name and an image loaded by Glide, and reports a tap on the row with
 * its adapter position. bindViews stores the category and the listener that the click handler
 * reads later, so a row can be tapped only after it has been bound.
 */
package com.obvalor.shop.category.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.CategoryModel;

public class SubCategoryItemHolder extends RecyclerView.ViewHolder {


    protected ImageView category_img;
    protected TextView name_txt;

    private ClickListener listener;
    private CategoryModel category;

    public SubCategoryItemHolder(View view) {
        super(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the product list holder, this passes the adapter position unshifted.
                listener.onSubItemClick(getAdapterPosition());
            }
        });

        category_img = (ImageView) view.findViewById(R.id.category_img);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
    }


    public void bindViews(CategoryModel category, ClickListener listener) {
        this.category = category;
        this.listener = listener;
        // A null category fails instanceof, so neither the image nor the name is updated.
        if (category instanceof CategoryModel) {

            Glide.with(category_img.getContext()).load(category.getImage()).into(category_img);
            name_txt.setText(category.getName());
        }
    }

    public interface ClickListener {
        void onSubItemClick(int pos);
    }

}
