/*
 * Shows return transactions with ReturnTransactionHolder rows. Each holder receives its
 * transaction plus two adapter-wide values: total, fixed at construction, and origin, which can
 * change later. Because all rows share those values, origin is changed through reloadData, which
 * rebinds every row.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.ReturnTransactionHolder;
import com.obvalor.shop.account.model.ReturnTransactionModel;

import java.util.List;

/**
 * Return transaction adapter.
 */

public class ReturnTransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReturnTransactionModel> transactions;
    /**
     * Starts at 0 until reloadData supplies another value.
     */
    private int origin = 0;
    /**
     * Set only by the constructor and has no setter, so a different total needs a new adapter.
     */
    private int total;

    public ReturnTransactionListAdapter(Context context, List<ReturnTransactionModel> transactions, int total) {
        this.context = context;
        this.transactions = transactions;
        this.total = total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_transaction_view, parent, false);
        return new ReturnTransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReturnTransactionHolder) holder).bindViews(transactions.get(position), total, origin);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void reloadData(int origin) {
        this.origin = origin;
        notifyDataSetChanged();
    }

}
