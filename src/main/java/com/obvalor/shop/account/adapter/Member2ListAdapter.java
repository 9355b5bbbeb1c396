/*
 * Binds MemberModel entries to RecyclerView rows inflated from item_member2_view. In
 * onBindViewHolder, each Member2ItemHolder receives its model and the shared click listener, and
 * the holder does all view setup. The adapter keeps the caller's list in a final field. Items
 * added to or removed from that list appear once the caller notifies the adapter, but the list
 * object itself cannot be swapped.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.Member2ItemHolder;
import com.obvalor.shop.account.model.MemberModel;

import java.util.List;

public class Member2ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<MemberModel> mDataset;

    private Member2ItemHolder.ClickListener listener;

    public Member2ListAdapter(@NonNull Context context, @NonNull List<MemberModel> dataset, Member2ItemHolder.ClickListener listener) {
        this.context = context;
        this.mDataset = dataset;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member2_view, parent, false);

        return new Member2ItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Member2ItemHolder) holder).bindViews(mDataset.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
