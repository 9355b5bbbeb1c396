/*
 * Callback for menu entries and banner items, each reported by an integer.
 */
package com.obvalor.shop.helper;

public interface HomeClickListener {
    void onClassMenuClick(int html);
    void onBannerClick(int position);
}
