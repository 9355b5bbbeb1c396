/*
 * Lays out the given products as rows inflated from item_recm_product_horizontal, using one view
 * type. On bind it forwards each product and the shared click listener to RecmProductHoriHolder.
 * The product list is held by reference, so changes made by the caller show once a notify method
 * is called.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.RecmProductHoriHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class RecmProductHoriAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductModel> products;
    private RecmProductHoriHolder.ClickListener listener;

    public RecmProductHoriAdapter(Context context, List<ProductModel> products, RecmProductHoriHolder.ClickListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recm_product_horizontal, parent, false);
        return new RecmProductHoriHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecmProductHoriHolder) holder).bindViews(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Every call writes the current size to the debug log. The framework queries the count
        // repeatedly during layout, so this line logs often.
        Logger.d("adapter_count=" + products.size());
        return products.size();
    }

}
