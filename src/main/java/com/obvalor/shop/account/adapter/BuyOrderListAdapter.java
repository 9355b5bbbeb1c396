/*
 * Shows orders in a RecyclerView using BuyOrderItemHolder2 rows inflated from the second buy-order
 * item layout. Each bind passes the order at that position and the shared click listener to the
 * holder. Item count and rows come directly from the list reference held since construction.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.BuyOrderItemHolder2;
import com.obvalor.shop.account.model.OrderModel;

import java.util.List;

public class BuyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private BuyOrderItemHolder2.ClickListener listener;
  private List<OrderModel> orders;

  public BuyOrderListAdapter(Context context, List<OrderModel> orders,
      BuyOrderItemHolder2.ClickListener listener) {
    this.context = context;
    this.orders = orders;
    this.listener = listener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_buy_order_view2, parent, false);
    return new BuyOrderItemHolder2(itemView);
  }

  /**
   * The cast holds because onCreateViewHolder only creates BuyOrderItemHolder2 instances.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((BuyOrderItemHolder2) holder).bindViews(orders.get(position), listener);
  }

  @Override public int getItemCount() {
    return orders.size();
  }
}
