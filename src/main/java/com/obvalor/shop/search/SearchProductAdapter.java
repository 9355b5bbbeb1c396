/*
 * Adapter that shows product rows from a list it holds by reference, inflating the home product
 * item layout and binding each row through ProductViewHolder with the shared click listener. The
 * caller owns and changes the list and must notify the adapter after each change.
 */
package com.obvalor.shop.search;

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

public class SearchProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Kept as the caller's list, so getItemCount and binding read whatever the owner has put in it
     * at that moment.
     */
    private final List<ProductModel> products;
    private final ProductViewHolder.ClickListener listener;

    public SearchProductAdapter(@NonNull Context context, @NonNull List<ProductModel> products, @NonNull ProductViewHolder.ClickListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView can attach the row itself.
        View view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false));
        ProductViewHolder productViewHolder = new ProductViewHolder(view);

        return productViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ProductViewHolder, whatever the
        // view type.
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        productViewHolder.bindViews(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
