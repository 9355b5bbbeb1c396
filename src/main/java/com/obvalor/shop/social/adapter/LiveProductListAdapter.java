/*
 * Shows ProductModel items as StoreProductHolder rows inflated from item_store_product. Each bind
 * passes one product and the single shared ItemListener to the holder's bindViews. The product
 * list is held by reference, and the row count is the list's size on every call.
 */
package com.obvalor.shop.social.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.StoreProductHolder;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class LiveProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ProductModel> products;
    private final ItemListener listener;

    public LiveProductListAdapter(@NonNull Context context, @NonNull List<ProductModel> products, @NonNull ItemListener listener){
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product, parent, false);
        StoreProductHolder viewHolder = new StoreProductHolder(v);
        return viewHolder;
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a StoreProductHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((StoreProductHolder)holder).bindViews(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // An empty product list yields zero rows.
        return products.size();
    }

}
