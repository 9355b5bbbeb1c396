/*
 * Lists contacts, one row for each model, each bound to a ContactItemHolder. The isSelect flag is
 * fixed at construction and passed to every row. It decides whether the edit, delete and
 * default-marker area shows.
 */
package com.obvalor.shop.cart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.cart.holder.ContactItemHolder;
import com.obvalor.shop.cart.model.ContactModel;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ContactModel> contacts;
    /**
     * When true, rows hide their action area; ContactItemHolder.bindViews reads it.
     */
    private boolean isSelect;
    private ContactItemHolder.ClickListener listener;
    public ContactListAdapter(Context context, List<ContactModel> items,
                              boolean isSelect, ContactItemHolder.ClickListener listener) {
        this.context = context;
        this.contacts = items;
        this.isSelect = isSelect;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_view, parent, false);
        return new ContactItemHolder(v);
    }

    /**
     * Each bind passes the same flag and listener, so only the contact differs between rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContactItemHolder)holder).bindViews(contacts.get(position), isSelect, listener);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
