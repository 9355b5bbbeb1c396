/*
 * Shows a flat list of stores, one StoreClassHolder row per StoreDetailModel, all with a single
 * layout. The same ItemListener goes to every row on bind. Row count and contents come straight
 * from the list given to the constructor, which is kept by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.StoreClassHolder;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;

import java.util.List;

public class StoreClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<StoreDetailModel> storeModels;
    private final ItemListener listener;


    public StoreClassAdapter(@NonNull Context context,
                             @NonNull List<StoreDetailModel> storeModels,
                             @NonNull ItemListener listener) {

        this.context = context;
        this.storeModels = storeModels;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so viewType is ignored and every row inflates item_store_list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);
        return new StoreClassHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StoreClassHolder) holder).bindViews(storeModels.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return storeModels.size();
    }
}
