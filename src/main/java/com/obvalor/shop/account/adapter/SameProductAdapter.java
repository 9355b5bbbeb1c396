/*
 * Binds each product to a row inflated from item_same_product, using one view type. It forwards
 * the shared ItemListener so that every row reports to the same handler. The list reference is
 * kept rather than copied, so the caller changes the list and then notifies the adapter.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.SameProductItemHolder;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class SameProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductModel> products;
    private ItemListener listener;

    public SameProductAdapter(Context context, List<ProductModel> products, ItemListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_same_product, parent, false);
        return new SameProductItemHolder(view);
    }

    /**
     * The cast always succeeds because onCreateViewHolder returns only SameProductItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SameProductItemHolder) holder).bindViews(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
