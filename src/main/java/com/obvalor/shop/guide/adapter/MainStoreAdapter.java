/*
 * Builds a store page list whose first three rows are fixed: a store info card, a hot-products
 * block and a product header, followed by product rows. getItemViewType picks the type from the
 * position alone, and onCreateViewHolder inflates the matching layout. onBindViewHolder then casts
 * the dataset entry at that position to what each holder expects, so the caller's list must follow
 * the same order. The adapter also sits between the info card's filter tabs and the screen: it
 * keeps the chosen filter in currentFilter so a rebound card shows the same tab, and forwards each
 * choice to the optional outer listener.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.MainStoreHotProductHolder;
import com.obvalor.shop.guide.holder.MainStoreInfoHolder;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.home.holder.RecentProductHolder;

import java.util.List;

public class MainStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MainStoreInfoHolder.FilterClickListener {

    private final Context context;
    /**
     * Held by reference, not copied. Position 0 must be a StoreDetailModel, position 1 a
     * List<Object> of hot products and every later entry a List, or the casts in onBindViewHolder
     * throw ClassCastException.
     */
    private final List<Object> mDataset;
    private final MainStoreInfoHolder.ClickListener listener;
    private final RecentProductHolder.RecentProductListener recentProductListener;
    /**
     * May be null; onClickFilter checks it before forwarding.
     */
    private MainStoreInfoHolder.FilterClickListener filterClickListener;
    private int VIEW_TYPE_STORE = 10;
    private int VIEW_TYPE_HOT_PRODUCT = 20;
    private int VIEW_TYPE_PRODUCT_HEADER = 30;
    private int VIEW_TYPE_PRODUCT = 40;

    /**
     * Last filter tab picked, 1 to 5. It starts at 2, so a fresh info card underlines the second
     * tab, and it is passed to bindViews each time position 0 is bound.
     */
    private int currentFilter = 2;

    public MainStoreAdapter(@NonNull Context context,
                            @NonNull List<Object> objects,
                            @NonNull MainStoreInfoHolder.ClickListener listener,
                            @NonNull RecentProductHolder.RecentProductListener recentProductListener,
                            MainStoreInfoHolder.FilterClickListener filterClickListener) {

        this.context = context;
        this.mDataset = objects;
        this.listener = listener;
        this.recentProductListener = recentProductListener;
        this.filterClickListener = filterClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(viewType == VIEW_TYPE_STORE){
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_store_info, parent, false);
           return new MainStoreInfoHolder(v);

       }else if(viewType == VIEW_TYPE_HOT_PRODUCT){
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_hot_products_list, parent, false);
           return new MainStoreHotProductHolder(v);

       }else if(viewType == VIEW_TYPE_PRODUCT_HEADER){
           // The header row reuses RecentProductHolder with its own layout, so header and product
           // rows differ only in the inflated view and are bound the same way.
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product2, parent, false);
           return new RecentProductHolder(v);

       }else {
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_product2, parent, false);
           return new RecentProductHolder(v);
       }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type, so header and product rows both fall
        // into the last branch and are bound as lists with the recent-product listener. The
        // adapter passes itself as the info card's filter listener, so tab clicks come back
        // through onClickFilter.
        if(holder instanceof MainStoreInfoHolder){
            ((MainStoreInfoHolder) holder).bindViews((StoreDetailModel) mDataset.get(position), listener, this, currentFilter);

        }else if(holder instanceof MainStoreHotProductHolder){
            ((MainStoreHotProductHolder) holder).bindViews((List<Object>) mDataset.get(position), listener);
        }else{
            ((RecentProductHolder) holder).bindView((List) mDataset.get(position), recentProductListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Fixed layout: store info, hot products, product header, then products.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_STORE;
        } else if(position == 1){
            return VIEW_TYPE_HOT_PRODUCT;
        } else if(position == 2){
            return VIEW_TYPE_PRODUCT_HEADER;
        }else{
            return VIEW_TYPE_PRODUCT;
        }
    }

    @Override
    public void onClickFilter(int filter) {
        // Recorded before forwarding so that if the card scrolls off and is rebound, applyMark
        // restores this tab instead of the default 2.
        currentFilter = filter;
        if(filterClickListener != null)
            filterClickListener.onClickFilter(filter);
    }
}
