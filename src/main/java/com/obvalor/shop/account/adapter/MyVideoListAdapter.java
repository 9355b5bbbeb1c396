/*
 * Lists LiveVideoModel entries in a RecyclerView. It inflates item_my_video rows into a
 * VideoManageHolder and binds each one to the video at its position and the shared ClickListener.
 * The adapter holds no selection or other state beyond the list reference, so the holder decides
 * what each row shows and what its controls do. The caller's changes to the list appear only after
 * a notify call.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.VideoManageHolder;
import com.obvalor.shop.social.model.LiveVideoModel;

import java.util.List;

public class MyVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LiveVideoModel> videos;
    private VideoManageHolder.ClickListener listener;

    public MyVideoListAdapter(Context context, List<LiveVideoModel> videos, VideoManageHolder.ClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false);
        return new VideoManageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoManageHolder itemHolder = (VideoManageHolder) holder;

        itemHolder.bindViews(videos.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

}
