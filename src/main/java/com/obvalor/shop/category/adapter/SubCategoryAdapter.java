/*
 * Binds a list of sub-categories to rows from a single layout. Each row is bound by
 * SubCategoryItemHolder with its CategoryModel and the shared listener. The item count follows the
 * caller's list size, read on each call, so the caller must notify the adapter after changing that
 * list.
 */
package com.obvalor.shop.category.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.category.holder.SubCategoryItemHolder;
import com.obvalor.shop.home.model.CategoryModel;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<CategoryModel> categories;
    private SubCategoryItemHolder.ClickListener listener;

    public SubCategoryAdapter(Context context, List<CategoryModel> categories, SubCategoryItemHolder.ClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
        // Every position uses this one holder type, so viewType is ignored.
        return new SubCategoryItemHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true here, because onCreateViewHolder creates only this holder type.
        if (holder instanceof SubCategoryItemHolder) {
            SubCategoryItemHolder holder1 = (SubCategoryItemHolder) holder;
            holder1.bindViews(categories.get(position), listener);
        }


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
