/*
 * Lists PaymentModel records in a RecyclerView. It inflates item_payment_history into a
 * PaymentHistoryHolder for each row and binds the record at that position with the shared
 * ItemListener. The list is kept by reference and never changed here, so the count and rows follow
 * the caller's list once the caller calls notifyDataSetChanged or a finer notify method.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.PaymentHistoryHolder;
import com.obvalor.shop.account.model.PaymentModel;
import com.obvalor.shop.helper.ItemListener;

import java.util.List;

/**
 * 支付记录列表适配器
 */

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PaymentModel> payments;
    private ItemListener listener;

    public PaymentHistoryAdapter(Context context, List<PaymentModel> payments, ItemListener listener) {
        this.context = context;
        this.payments = payments;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_history, parent, false);
        return new PaymentHistoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentHistoryHolder historyHolder = (PaymentHistoryHolder) holder;
        historyHolder.bindViews(payments.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }
}
