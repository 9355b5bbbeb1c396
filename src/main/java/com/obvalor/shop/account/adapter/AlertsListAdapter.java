/*
 * Shows notifications in a RecyclerView, one AlertItemHolder per row inflated from the alert item
 * layout. Binding passes the holder the notification at that position together with the one shared
 * click listener. The count and rows come straight from the list reference given to the
 * constructor.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.AlertItemHolder;
import com.obvalor.shop.home.model.NotificationModel;

import java.util.List;

public class AlertsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private AlertItemHolder.ClickListener listener;
  private List<NotificationModel> alerts;

  public AlertsListAdapter(Context context, List<NotificationModel> alerts,
      AlertItemHolder.ClickListener listener) {
    this.context = context;
    this.alerts = alerts;
    this.listener = listener;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_alert_list, parent, false);
    return new AlertItemHolder(itemView);
  }

  /**
   * The cast holds because onCreateViewHolder only creates AlertItemHolder instances.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((AlertItemHolder) holder).bindViews(alerts.get(position), listener);
  }

  @Override public int getItemCount() {
    return alerts.size();
  }
}
