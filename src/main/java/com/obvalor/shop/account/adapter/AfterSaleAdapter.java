/*
 * Shows orders in a RecyclerView, one AfterSaleHolder per row inflated from the after-sale item
 * layout. Each bind hands the holder its order and the shared click listener. The adapter keeps
 * the caller's list reference, so it reflects that list's current contents.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.AfterSaleHolder;
import com.obvalor.shop.account.model.OrderModel;

import java.util.List;

public class AfterSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private AfterSaleHolder.ClickListener listener;
  private List<OrderModel> orders;

  public AfterSaleAdapter(Context context, List<OrderModel> orders, AfterSaleHolder.ClickListener listener) {
    this.context = context;
    this.orders = orders;
    this.listener = listener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_after_sale_view, parent, false);
    return new AfterSaleHolder(itemView);
  }

  /**
   * The cast holds because onCreateViewHolder only builds AfterSaleHolder instances.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((AfterSaleHolder)holder).bindViews(orders.get(position), listener);
  }

  @Override public int getItemCount() {
    return orders.size();
  }
}
