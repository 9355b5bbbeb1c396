/*
 * Supplies NotificationModel entries to a RecyclerView, one item_account_slide_note row each,
 * bound by a NotificationSlideItemHolder with the shared AdClickListener. The adapter stores no
 * current position or selection and only answers count, creation and binding, so any sliding or
 * paging comes from the host view. The list is kept by reference, and the caller must notify after
 * changing it.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.NotificationSlideItemHolder;
import com.obvalor.shop.home.model.NotificationModel;

import java.util.List;

public class NotificationSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NotificationModel> ads;
    private NotificationSlideItemHolder.AdClickListener listener;

    public NotificationSlideAdapter(Context context, List<NotificationModel> ads, NotificationSlideItemHolder.AdClickListener listener) {
        this.context = context;
        this.ads = ads;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_slide_note, parent, false);
        return new NotificationSlideItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationSlideItemHolder itemHolder = (NotificationSlideItemHolder) holder;

        itemHolder.bindViews(ads.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

}
