/*
 * Binds each profit entry to a row inflated from item_profit_view, using a single view type. Each
 * bind passes the entry and the shared click listener to ProfitItemHolder. The adapter keeps the
 * caller's list reference rather than a copy, so the caller must call a notify method after
 * changing that list.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.ProfitItemHolder;
import com.obvalor.shop.account.model.ProfitModel;

import java.util.List;

public class ProfitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ProfitModel> mDataset;
    private ProfitItemHolder.ClickListener listener;

    public ProfitListAdapter(@NonNull Context context, @NonNull List<ProfitModel> mDataset, ProfitItemHolder.ClickListener listener) {
        this.context = context;
        this.mDataset = mDataset;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profit_view, parent, false);
        return new ProfitItemHolder(view);
    }

    /**
     * The cast always succeeds because onCreateViewHolder only ever creates ProfitItemHolder
     * instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ProfitItemHolder) holder).bindViews(mDataset.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
