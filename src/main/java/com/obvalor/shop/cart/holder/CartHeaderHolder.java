/*
 * Binds a cart section header: the store name, and a check box that is checked only when every
 * item in the section is selected. A tap flips the holder's cached state and reports the new value
 * with the section index to the listener. The holder never changes the items itself, and the next
 * bind recomputes the state from them.
 */
package com.obvalor.shop.cart.holder;

import android.view.View;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.views.SmoothCheckBox;

import java.util.List;

public class CartHeaderHolder extends SectionedViewHolder {
    private SmoothCheckBox checkBox;
    private TextView nameTxt;

    private StoreDetailModel store;
    private CartItemHolder.ClickListener listener;
    private List<CartModel> items;
    private int section;
    /**
     * Cached check state; bindViews recomputes it from the items each time.
     */
    private boolean isChecked = true;
    public CartHeaderHolder(final View view) {
        super(view);

        checkBox = view.findViewById(R.id.header_check);
        nameTxt = view.findViewById(R.id.name_txt);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the cached flag, not the items, so it inverts what the last
                // bind showed.
                if (isChecked) {
                    isChecked = false;
                    listener.checkedHeader(section, false);
                } else {
                    isChecked = true;
                    listener.checkedHeader(section, true);
                }
                checkBox.setChecked(isChecked);
            }
        });
    }

    public void bindViews(StoreDetailModel store, List<CartModel> items, int section,
                          CartItemHolder.ClickListener listener) {
        this.store = store;
        this.listener = listener;
        this.items = items;
        this.section = section;
        nameTxt.setText(store.getStoreName());
        // Starts checked and becomes unchecked at the first unselected item. With three items
        // where the second is unselected, the loop stops at index 1. An empty list leaves the box
        // checked.
        isChecked = true;
        for(int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                isChecked = false;
                break;
            }
        }
        checkBox.setChecked(isChecked);
    }
}
