/*
 * Fills a grid of category entries with at most the first ten categories, through a new
 * HomeClassMenuAdapter built on each bind.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.home.adapter.HomeClassMenuAdapter;
import com.obvalor.shop.home.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class ClassMenuHolder extends RecyclerView.ViewHolder {
    private GridView categoryGrid;
    private BaseAdapter adapter;
    private List<CategoryModel> categoryModels;

    public ClassMenuHolder(View itemView) {
        super(itemView);
        categoryGrid = itemView.findViewById(R.id.category_grid);
        categoryModels = new ArrayList<>();
    }

    public void bindViews(List<CategoryModel> categoryModels, HomeClickListener listener) {
        // The holder's own list is cleared first so that rebinding a recycled holder replaces
        // entries rather than appending them. Example: 14 categories give indices 0 to 9; 6
        // categories are all copied.
        this.categoryModels.clear();
        if(categoryModels.size() <= 10) {
            this.categoryModels.addAll(categoryModels);
        }
        else {
            for(int i = 0; i < 10; i ++)
                this.categoryModels.add(categoryModels.get(i));
        }
        adapter = new HomeClassMenuAdapter(this.categoryModels, listener);
        categoryGrid.setAdapter(adapter);

    }

}
