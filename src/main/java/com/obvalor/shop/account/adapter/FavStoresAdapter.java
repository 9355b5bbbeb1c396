/*
 * Shows favourite stores in a RecyclerView. onCreateViewHolder inflates item_fav_store_view into a
 * FavStoreItemHolder, and onBindViewHolder hands that holder the StoreDetailModel at the row's
 * position plus the shared click listener, leaving all view work and click handling to the holder.
 * The row count follows the size of the list passed in, which is kept by reference, so the
 * caller's changes appear only after a notify call.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.FavStoreItemHolder;
import com.obvalor.shop.guide.model.StoreDetailModel;

import java.util.List;

/**
 * 收藏的店铺
 */

public class FavStoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreDetailModel> favs;

    private FavStoreItemHolder.ClickListener listener;

    public FavStoresAdapter(Context context, List<StoreDetailModel> favs, FavStoreItemHolder.ClickListener listener) {
        this.context = context;
        this.favs = favs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_store_view, parent, false);
        return new FavStoreItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FavStoreItemHolder) holder).bindViews(favs.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return favs.size();
    }
}
