/*
 * Binds one contact row with name, phone and address. When not in select mode, it also shows an
 * action area with edit, delete and a default marker. Row taps, edit and delete each report the
 * adapter position and the bound contact to the listener, and both are replaced on every bind.
 */
package com.obvalor.shop.cart.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.cart.model.ContactModel;

public class ContactItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameTxt;
    private TextView numberTxt;
    private TextView addressTxt;
    private ImageView checkImg;
    private ContactModel contact;
    private ClickListener listener;
    private ViewGroup actionLay;
    public ContactItemHolder(View view) {
        super(view);

        nameTxt = view.findViewById(R.id.name_txt);
        numberTxt = view.findViewById(R.id.number_txt);
        addressTxt = view.findViewById(R.id.address_txt);
        // Its background marks the main contact: red for the main one, gray otherwise.
        checkImg = view.findViewById(R.id.default_check);
        actionLay = view.findViewById(R.id.action_lay);
        view.findViewById(R.id.delete_lay).setOnClickListener(this);
        view.findViewById(R.id.edit_lay).setOnClickListener(this);
        // The row tap reports the contact kept from the last bind, together with the position read
        // at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(getAdapterPosition(), contact);
            }
        });
    }

    public void bindViews(ContactModel contact, boolean isSelect, ClickListener listener) {
        this.contact = contact;
        this.listener = listener;

        // In select mode the action area is hidden and the marker background is left as it was.
        if (isSelect) {
            actionLay.setVisibility(View.GONE);
        } else {
            actionLay.setVisibility(View.VISIBLE);
            if (contact.isMain()) {
                checkImg.setBackgroundResource(R.drawable.circle_red);
            } else {
                checkImg.setBackgroundResource(R.drawable.circle_gray);
            }
        }

        nameTxt.setText(contact.getName());
        numberTxt.setText(contact.getPhone());
        addressTxt.setText(contact.getAddress());

    }

    @Override
    public void onClick(View v) {

        // Both actions pass the contact from the last bind; the position can be
        // RecyclerView.NO_POSITION (-1) while a layout is pending.
        switch (v.getId()) {
            case R.id.delete_lay:
                listener.onClickDelete(getAdapterPosition(), contact);
                break;
            case R.id.edit_lay:
                listener.onClickEdit(getAdapterPosition(), contact);
                break;
        }
    }

    /**
     * Position is the flat adapter position; item is the contact bound to that row.
     */
    public interface ClickListener {
        void onClickEdit(int position, ContactModel item);
        void onClickDelete(int position, ContactModel item);
        void onClickItem(int position, ContactModel item);
    }
}
