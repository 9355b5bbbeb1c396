/*
 * Shows ChatUserModel users as UserListViewHolder rows inflated from item_chat_user, binding each
 * user together with one shared ItemListener. Unlike the other adapters in this package, the
 * constructor takes the listener before the list.
 */
package com.obvalor.shop.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.social.holder.UserListViewHolder;
import com.obvalor.shop.social.model.ChatUserModel;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemListener listener;
    private List<ChatUserModel> users;

    /**
     * There are no null annotations here, but a null users list makes the first getItemCount call
     * throw a NullPointerException.
     */
    public UserListAdapter(Context context, ItemListener listener, List<ChatUserModel> users) {
        this.context = context;
        this.listener = listener;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user, parent, false);
        RecyclerView.ViewHolder vh = new UserListViewHolder(v);
        return vh;
    }

    /**
     * The cast holds because only UserListViewHolder rows are created.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((UserListViewHolder)holder).bindViews(users.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size; an empty list shows nothing.
        return users.size();
    }
}
