/*
 * Binds each transaction record to a row inflated from item_transaction_list, using a single view
 * type. The shared ItemListener is handed to every holder. The list is read directly on each count
 * and bind, so additions or removals by the caller need a matching notify call.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.TransactionItemHolder;
import com.obvalor.shop.account.model.TransactionModel;
import com.obvalor.shop.helper.ItemListener;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TransactionModel> transactions;
    private ItemListener listener;

    public TransactionListAdapter(Context context, List<TransactionModel> transactions, ItemListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_list, parent, false);
        return new TransactionItemHolder(view);
    }

    /**
     * The cast always succeeds because onCreateViewHolder creates only TransactionItemHolder
     * instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransactionItemHolder) holder).bindViews(transactions.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

}
