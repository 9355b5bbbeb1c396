/*
 * Feeds each CommentModel in the caller's list to an item_comment row through CommentItemHolder.
 * It keeps a reference to that list instead of a copy, so the row count and contents follow the
 * caller's changes once it is notified.
 */
package com.obvalor.shop.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.comment.holder.CommentItemHolder;
import com.obvalor.shop.comment.model.CommentModel;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CommentModel> coms;

    public CommentAdapter(Context context, List<CommentModel> list) {
        this.context = context;
        this.coms = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent,false);
        return new CommentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentItemHolder) holder).bindViews(coms.get(position));
    }

    @Override
    public int getItemCount() {
        return coms.size();
    }
}
