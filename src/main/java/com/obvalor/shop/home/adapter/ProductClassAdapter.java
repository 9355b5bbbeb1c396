/*
 * Lists products in a RecyclerView, one ProductViewHolder per item inflated from
 * item_home_product, handing each holder its ProductModel and the shared click listener. The list
 * is read by reference on every bind and count, so changes to it show only after the adapter is
 * notified.
 */
package com.obvalor.shop.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.home.holder.ProductViewHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class ProductClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context context;
    private final List<ProductModel> products;
    private final ProductViewHolder.ClickListener listener;

    public ProductClassAdapter(@NonNull Context context, @NonNull List<ProductModel> products, @NonNull ProductViewHolder.ClickListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_product, parent, false);
        // Only one view type exists, so every position gets the same holder and the cast in
        // onBindViewHolder always holds.
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder classHolder = (ProductViewHolder) holder;
        ProductModel model = products.get(position);
        classHolder.bindViews(model, listener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
