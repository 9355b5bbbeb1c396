/*
 * Shows help tickets in rows inflated from item_help_ticket_swipable, using one view type, and
 * binds each ticket with the shared click listener. The adapter reads the caller's list directly
 * on each count and bind. Any edit to that list must therefore be followed by a notify call before
 * the next layout pass.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.TicketListHolder;
import com.obvalor.shop.account.model.TicketModel;

import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TicketModel> tickcets;
    private TicketListHolder.ClickListener listener;

    public TicketListAdapter(Context context, List<TicketModel> tickcets, TicketListHolder.ClickListener listener) {
        this.context = context;
        this.tickcets = tickcets;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_ticket_swipable, parent, false);
        return new TicketListHolder(view);
    }

    /**
     * Positions index straight into tickcets, so this lookup and the count returned below must
     * come from the same list state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TicketListHolder) holder).bindViews(tickcets.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return tickcets.size();
    }
}
