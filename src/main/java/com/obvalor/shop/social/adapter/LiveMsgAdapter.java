/*
 * Lists LiveMsgModel messages in a RecyclerView, with each row a LiveMsgViewHolder inflated from
 * item_live_message. This adapter takes no listener, so rows receive only their model when bound.
 * The list is kept by reference, so messages added to it appear once the caller notifies the
 * adapter.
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
import com.obvalor.shop.social.holder.LiveMsgViewHolder;
import com.obvalor.shop.social.model.LiveMsgModel;

import java.util.List;

public class LiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<LiveMsgModel> mDataset;
    public LiveMsgAdapter(@NonNull Context context, @NonNull List<LiveMsgModel> dataset){
        this.context = context;
        this.mDataset = dataset;
        Logger.d("adapter=" + dataset.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_message, parent, false);
        RecyclerView.ViewHolder vh = new LiveMsgViewHolder(v);
        return vh;
    }

    /**
     * The cast holds because this adapter creates only LiveMsgViewHolder rows.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((LiveMsgViewHolder)holder).bindViews(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the list, so it always matches what onBindViewHolder can
        // index.
        return mDataset.size();
    }

}
