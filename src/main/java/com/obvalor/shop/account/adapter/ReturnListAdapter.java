/*
 * Lists return records through ReturntemHolder rows, passing each holder its record, the isSeller
 * flag and the shared click listener. The flag is adapter-wide and affects every bound row, so
 * switching it means all visible rows have to be rebound.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.ReturntemHolder;
import com.obvalor.shop.account.model.ReturnModel;

import java.util.List;

/**
 * Return list adapter.
 */

public class ReturnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReturnModel> orders;
    private ReturntemHolder.ClickListener listener;
    /**
     * Starts as false, so rows bind with the non-seller value until setSeller or reloadData
     * changes it.
     */
    private boolean isSeller = false;

    public ReturnListAdapter(Context context, List<ReturnModel> orders, ReturntemHolder.ClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_detail_view, parent, false);
        return new ReturntemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReturntemHolder) holder).bindViews(orders.get(position), isSeller, listener);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public boolean isSeller() {
        return isSeller;
    }

    /**
     * Only stores the flag and does not notify, so rows already on screen keep their old binding
     * until they are rebound. reloadData sets the flag and refreshes at once.
     */
    public void setSeller(boolean seller) {
        isSeller = seller;
    }

    public void reloadData(boolean seller) {
        isSeller = seller;
        notifyDataSetChanged();
    }
}
