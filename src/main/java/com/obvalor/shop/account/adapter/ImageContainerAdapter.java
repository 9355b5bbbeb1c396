/*
 * Shows ImageModel entries in a RecyclerView using item_register_product_image rows, and leaves
 * all drawing and click handling to ImageItemHolder.bindView. The adapter adds two display flags,
 * one for orientation and one for whether the delete mark shows. It passes both flags to the
 * holder on every bind, so they take effect per row at bind time.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.model.ImageModel;

import java.util.List;

/**
 * 图片容器适配器
 */

public class ImageContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ImageModel> mDataSet;

    private ImageItemHolder.ClickListener listener;

    private Boolean bHorizontal = false; /*true表示水平透道,false表示垂直垂道*/
    /**
     * Defaults to showing the delete mark until setShowDeleteMark(false) is called.
     */
    private Boolean bDeleteMarkShow = true;

    private int imageType = 1;

    public ImageContainerAdapter(Context context, List<ImageModel> mDataSet, ImageItemHolder.ClickListener listener) {
        this.context = context;
        this.mDataSet = mDataSet;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_product_image, parent, false);
        return new ImageItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageItemHolder) holder).bindView(mDataSet.get(position), listener, bHorizontal, bDeleteMarkShow);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * This setter and setShowDeleteMark do not notify the adapter, so they affect only rows bound
     * after the call. Call notifyDataSetChanged to restyle rows that are already on screen.
     */
    public void setHorizontal(Boolean bValue) {
        this.bHorizontal = bValue;
    }

    public void setShowDeleteMark(Boolean bValue) {
        this.bDeleteMarkShow = bValue;
    }
}
