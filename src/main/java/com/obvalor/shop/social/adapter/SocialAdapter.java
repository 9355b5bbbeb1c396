/*
 * Lists ChatRoomModel chat rooms in a RecyclerView using the swipeable item_chat_list_swipable
 * layout. Each row is a ChatListViewHolder, which reports both row taps and taps on its
 * swipe-revealed delete option through one shared ClickListener. The room list is held by
 * reference, so the caller must notify the adapter after editing it.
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
import com.obvalor.shop.social.holder.ChatListViewHolder;
import com.obvalor.shop.social.model.ChatRoomModel;

import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ChatRoomModel> mDataset;
    private ChatListViewHolder.ClickListener listener;
    public SocialAdapter(@NonNull Context context, @NonNull List<ChatRoomModel> dataset, ChatListViewHolder.ClickListener listener){
        this.context = context;
        this.mDataset = dataset;
        this.listener = listener;
        Logger.d("adapter=" + dataset.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_swipable, parent, false);
        RecyclerView.ViewHolder vh = new ChatListViewHolder(v);
        return vh;
    }

    /**
     * The room at this position and the shared listener are passed to the holder, which resets the
     * avatar, name, preview and time for that room.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ChatListViewHolder)holder).bindViews(mDataset.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at each call.
        return mDataset.size();
    }

}
