/*
 * Binds a support ticket row showing a status badge, the content and the update time, inside a
 * SwipeLayout that can be dragged from the right edge to reveal a delete option. The constructor
 * wires the row click, the swipe behaviour and the delete click once. bindViews then stores the
 * ticket and listener that those handlers read. While the row is opening, open or closing, its
 * click is disabled, and it is turned back on 100 ms after the row has closed.
 */
package com.obvalor.shop.account.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.TicketModel;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;

public class TicketListHolder  extends RecyclerView.ViewHolder {
    private SwipeLayout swipeLayout;
    private TextView deleteView;
    private ClickListener listener;
    private TicketModel ticket;
    private ImageView avatarImg;
    private TextView stateTxt, contentTxt, timeTxt;

    public TicketListHolder(View itemView) {
        super(itemView);

        avatarImg = itemView.findViewById(R.id.avatar_img);
        stateTxt = itemView.findViewById(R.id.state_txt);
        contentTxt = itemView.findViewById(R.id.title_txt);
        timeTxt = itemView.findViewById(R.id.date_txt);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(getAdapterPosition()-1);
            }
        });

        swipeLayout = itemView.findViewById(R.id.list_swipe);
        // LayDown keeps the bottom wrapper fixed while the surface slides away to uncover it. The
        // wrapper is attached to the right edge, so dragging leftward reveals it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper));

        // Only the right edge can be dragged, which matches the single drag edge added above.
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.setRightSwipeEnabled(true);

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Disabling the click at every stage of opening and closing means a swipe gesture
                // is never delivered as an item tap.
                itemView.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // The click comes back only after a 100 ms delay, so the release of the closing
                // drag does not count as a tap.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setClickable(true);
                    }
                }, 100);
            }

            // No-op. These two callbacks are required by the SwipeListener interface.
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        deleteView = itemView.findViewById(R.id.deleteopt);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter position minus one, matching itemClick.
                listener.deleteClick(getAdapterPosition()-1);
            }
        });
    }


    public void bindViews(TicketModel ticketModel, ClickListener listener) {
        this.ticket = ticketModel;
        this.listener = listener;

        // Status 0 shows "completed" on blue and 1 shows "answered" on yellow. Every other value,
        // including negative ones, shows "awaiting reply" on dark gray.
        int status = ticket.getStatus();

        if (status == 0) {
            stateTxt.setText("完结");
            stateTxt.setBackground(ContextCompat.getDrawable(stateTxt.getContext(), R.drawable.circle_blue));
        } else if (status == 1) {
            stateTxt.setText("回答");
            stateTxt.setBackground(ContextCompat.getDrawable(stateTxt.getContext(), R.drawable.circle_yellow));
        } else {
            stateTxt.setText("等待答复");
            stateTxt.setBackground(ContextCompat.getDrawable(stateTxt.getContext(), R.drawable.circle_dark_gray));
        }

        contentTxt.setText(ticket.getContent());

        // If the timestamp fails to parse, the time is left blank.
        try {
            timeTxt.setText(DateUtil.getChatListTime(ticket.getUpdated_at()));
        } catch (ParseException e) {
            timeTxt.setText("");
            e.printStackTrace();
        }

    }

    public interface ClickListener {
        void deleteClick(int pos);

        void itemClick(int pos);
    }
}
