/*
 * Lists the cart lines of an order being confirmed as a flat list, one row for each cart model.
 * Each row is inflated from the order-confirm layout and bound to a ConfirmOrderItemHolder with
 * the shared rate model and listener.
 */
package com.obvalor.shop.cart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.cart.holder.ConfirmOrderItemHolder;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.cart.model.RateModel;

import java.util.List;

public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CartModel> carts;
    /**
     * One rate is handed to every row, which divides prices by it to show π amounts.
     */
    private RateModel rate;
    private ConfirmOrderItemHolder.ClickListener listener;

    public ConfirmOrderAdapter(Context context, List<CartModel> carts,
                                RateModel rate, ConfirmOrderItemHolder.ClickListener listener) {
        this.context = context;
        this.carts = carts;
        this.rate = rate;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_confirm_view, parent, false);
        return new ConfirmOrderItemHolder(v);
    }

    /**
     * Each bind replaces the holder's cart, rate and listener, so a recycled row shows only its
     * new position's data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ConfirmOrderItemHolder)holder).bindViews(carts.get(position), rate, listener);
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }
}
