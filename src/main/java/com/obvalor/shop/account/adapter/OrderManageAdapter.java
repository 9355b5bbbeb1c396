/*
 * Binds OrderModel entries to item_order_view rows through OrderItemHolder. Besides the model and
 * click listener, every bind first passes the adapter's tmpStatus to the holder. A single status
 * value chosen at construction therefore applies to every row in this list.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.OrderItemHolder;
import com.obvalor.shop.account.model.OrderModel;

import java.util.List;

/**
 * 订单管理列表适配器
 */

public class OrderManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OrderModel> orders;
    private OrderItemHolder.ClickListener listener;
    private int tmpStatus = 0; /*0表示总订单*/

    public OrderManageAdapter(Context context, List<OrderModel> orders, OrderItemHolder.ClickListener listener, int tmpStatus) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        this.tmpStatus = tmpStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_view, parent, false);
        return new OrderItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItemHolder itemHolder = (OrderItemHolder) holder;
        // This call comes before bindViews so the holder already knows the status when it fills
        // the row. Reversing the order would bind with whatever status the holder held before.
        itemHolder.setTmpStatus(tmpStatus);
        itemHolder.bindViews(orders.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
