/*
 * Stand-in for the chatkit library's MessagesListAdapter (com.stfalcon.chatkit), which no
 * registry serves here. It keeps the messages newest first (the list shows them bottom-up), puts
 * a date header above each day's messages, binds each message with the holder that
 * MessageHolders picks, and reports message clicks and the need for older messages.
 */
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each add rebuilds the whole item list and calls notifyDataSetChanged, where chatkit inserts only
 * the new rows and date headers.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DATE_HEADER = 0;
    /**
     * Older messages are asked for when the last shown item is this close to the oldest one.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /** Newest first. */
    private final List<MESSAGE> messages = new ArrayList<>();
    /** The messages with a Date header after the oldest message of each day. */
    private final List<Object> items = new ArrayList<>();

    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    LinearLayoutManager layoutManager;
    private boolean loading;
    private int page;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        rebuild();
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages. With reverse the list is taken oldest first and turned round.
     */
    public void addToEnd(List<MESSAGE> list, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(list);
        if (reverse) {
            // Reverses a copy, so the caller's list keeps its order; chatkit reverses the list it
            // is given in place.
            Collections.reverse(older);
        }
        messages.addAll(older);
        loading = false;
        rebuild();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    private void rebuild() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            Date date = messages.get(i).getCreatedAt();
            items.add(messages.get(i));
            if (i == messages.size() - 1 || !isSameDay(date, messages.get(i + 1).getCreatedAt())) {
                items.add(date);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Called by MessagesList when it scrolls or lays out, with the position of the topmost item
     * shown.
     */
    void onShown(int lastVisiblePosition) {
        if (loadMoreListener != null && !loading && !items.isEmpty()
                && lastVisiblePosition >= items.size() - 1 - LOAD_MORE_THRESHOLD) {
            loading = true;
            page++;
            loadMoreListener.onLoadMore(page, messages.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            return DATE_HEADER;
        }
        return holders.getViewType((IMessage) item, senderId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DATE_HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setGravity(Gravity.CENTER);
            header.setPadding(0, 16, 0, 16);
            header.setTextColor(Color.GRAY);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return holders.createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            Date date = (Date) item;
            ((TextView) holder.itemView).setText(dateHeadersFormatter != null
                    ? dateHeadersFormatter.format(date) : DateFormat.getDateInstance().format(date));
            return;
        }
        final MESSAGE message = (MESSAGE) item;
        MessageHolders.BaseMessageViewHolder<MESSAGE> messageHolder =
                (MessageHolders.BaseMessageViewHolder<MESSAGE>) holder;
        messageHolder.imageLoader = imageLoader;
        messageHolder.onBind(message);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }
}
