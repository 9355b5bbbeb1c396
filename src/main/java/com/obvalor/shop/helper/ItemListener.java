/*
 * Callback reporting which item was clicked by its position.
 */
package com.obvalor.shop.helper;

public interface ItemListener {
    void onItemClick(int position);
}
