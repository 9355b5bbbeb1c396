/*
 * Renders a store detail screen from one mixed list in which StoreDetailModel entries become store
 * info cards and all other entries become product rows. getItemViewType inspects each entry's
 * class rather than its position, so info cards may sit anywhere in the list. onCreateViewHolder
 * inflates the layout for the chosen type, and onBindViewHolder casts the entry back and hands it
 * the matching listener.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.StoreInfoHolder;
import com.obvalor.shop.guide.holder.StoreProductHolder;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Object> mDataset;
    private final StoreInfoHolder.ClickListener listener;
    private final ItemListener itemListener;
    private int VIEW_TYPE_STORE = 10;
    private int VIEW_TYPE_PRODUCT = 20;


    public StoreDetailAdapter(@NonNull Context context,
                             @NonNull List<Object> objects,
                             @NonNull StoreInfoHolder.ClickListener listener,
                              @NonNull ItemListener itemListener) {

        this.context = context;
        this.mDataset = objects;
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(viewType == VIEW_TYPE_STORE){
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_detail_view, parent, false);
           return new StoreInfoHolder(v);

       }else{
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product, parent, false);
           return new StoreProductHolder(v);
       }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class matches the type getItemViewType gave the same entry. Any non-store
        // entry is cast to ProductModel, so the list may hold only those two kinds or binding
        // throws ClassCastException.
        if(holder instanceof StoreInfoHolder){
            ((StoreInfoHolder) holder).bindViews((StoreDetailModel) mDataset.get(position), listener);
        }else{
            ((StoreProductHolder) holder).bindViews((ProductModel) mDataset.get(position), itemListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of [store, product, product] yields types 10, 20, 20.
        if (mDataset.get(position) instanceof StoreDetailModel) {
            return VIEW_TYPE_STORE;
        } else {
            return VIEW_TYPE_PRODUCT;
        }
    }
}
