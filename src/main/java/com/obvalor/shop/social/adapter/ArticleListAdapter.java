/*
 * Shows a list of ArticleModel items in a RecyclerView, with one ArticleListViewHolder row per
 * article inflated from item_article_view. The adapter keeps the list it is given, not a copy, so
 * the row count and the bound data always come from the caller's list. After the caller changes
 * that list, it has to notify the adapter.
 */
package com.obvalor.shop.social.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.social.holder.ArticleListViewHolder;
import com.obvalor.shop.social.model.ArticleModel;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ArticleModel> mDataset;
    private ArticleListViewHolder.ClickListener listener;

    /**
     * The size logged here is the size at construction only; items added to the list later do not
     * appear in this log line.
     */
    public ArticleListAdapter(@NonNull Context context, @NonNull List<ArticleModel> dataset, ArticleListViewHolder.ClickListener listener){
        this.context = context;
        this.mDataset = dataset;
        this.listener = listener;
        Logger.d("adapter=" + dataset.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_view, parent, false);
        RecyclerView.ViewHolder vh = new ArticleListViewHolder(v);
        return vh;
    }

    /**
     * Every row gets the same listener. The holder stores it and uses it for all of that row's tap
     * callbacks.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ArticleListViewHolder)holder).bindViews(mDataset.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so an empty list gives no rows.
        return mDataset.size();
    }

}
