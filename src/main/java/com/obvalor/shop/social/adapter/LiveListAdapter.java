/*
 * Feeds LiveVideoModel items into a RecyclerView. Each row is inflated from item_live_list_2 and
 * handed to a LiveListViewHolder along with one shared ItemListener. The list is held by
 * reference, so the row count and the bound items follow the caller's list, and the caller must
 * notify the adapter after changing it.
 */
package com.obvalor.shop.social.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.social.holder.LiveListViewHolder;
import com.obvalor.shop.social.model.LiveVideoModel;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<LiveVideoModel> mDataset;
    private ItemListener listener;

    /**
     * The listener is stored as given and passed to every row on bind, where the holder calls it
     * when the row is tapped.
     */
    public LiveListAdapter(@NonNull Context context, @NonNull List<LiveVideoModel> dataset, ItemListener listener){
        this.context = context;
        this.mDataset = dataset;
        this.listener = listener;
        Logger.d("adapter=" + dataset.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_2, parent, false);
        RecyclerView.ViewHolder vh = new LiveListViewHolder(v);
        return vh;
    }

    /**
     * The cast holds because onCreateViewHolder creates only LiveListViewHolder instances,
     * whatever the viewType.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((LiveListViewHolder)holder).bindViews(mDataset.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // The row count tracks the list's current size, so an empty list shows nothing.
        return mDataset.size();
    }

}
