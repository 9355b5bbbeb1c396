/*
 * Shows one row per AreaModel in a RecyclerView. onCreateViewHolder inflates the area row layout
 * into an AreaViewHolder, and onBindViewHolder fills it with the model's name and makes a tap
 * report that row's position to the ItemListener. The adapter keeps the caller's list reference,
 * so the row count always follows that list's current size.
 */
package com.obvalor.shop.location.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.location.holder.AreaViewHolder;
import com.obvalor.shop.location.model.AreaModel;

import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every bind and count call, so it must be non-null; changes to it show only after the
     * adapter is notified.
     */
    private List<AreaModel> areas;
    private ItemListener listener;

    public AreaListAdapter(List<AreaModel> areas, ItemListener listener) {
        this.areas = areas;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_area_list,parent,false);
        RecyclerView.ViewHolder holder = new AreaViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        AreaModel model = areas.get(pos);
        // The cast holds because onCreateViewHolder only ever builds AreaViewHolder instances for
        // this adapter.
        AreaViewHolder areaVH = (AreaViewHolder) holder;
        areaVH.bindView(model);
        areaVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, so rows must be rebound after
                // inserts or removals for a tap to report the shown row.
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }
}
