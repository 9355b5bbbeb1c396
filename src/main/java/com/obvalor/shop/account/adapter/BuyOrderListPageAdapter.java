/*
 * Supplies five fragment pages with their titles for a pager. Page 1 holds the cart, and the other
 * pages are BuyOrderListFragment instances built with an index. getItem and getPageTitle both
 * branch on the same positions 0 to 4, matching getCount.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvalor.shop.R;
import com.obvalor.shop.account.subfragments.BuyOrderListFragment;
import com.obvalor.shop.cart.CartFragment;

public class BuyOrderListPageAdapter extends FragmentPagerAdapter {

  private Context context;

  public BuyOrderListPageAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
  }

  @Override public Fragment getItem(int position) {
    // Fragment arguments shift after the cart page: page 0 uses list 0, page 1 is the cart, and
    // pages 2, 3 and 4 use lists 1, 2 and 3.
    if (position == 0) {
      return BuyOrderListFragment.newInstance(0);
    } else if (position == 1) {
      return CartFragment.newInstance();
    } else if (position == 2) {
      return BuyOrderListFragment.newInstance(1);
    } else if (position == 3) {
      return BuyOrderListFragment.newInstance(2);
    } else if (position == 4) {
      return BuyOrderListFragment.newInstance(3);
    }

    return null;
  }

  @Override public CharSequence getPageTitle(int position) {
    if (position == 0) {
      return context.getString(R.string.total_order);
    } else if (position == 1) {
      return context.getString(R.string.wait_payment);
    } else if (position == 2) {
      return context.getString(R.string.wait_delivery);
    } else if (position == 3) {
      return context.getString(R.string.wait_receipt);
    } else if (position == 4){
      return context.getString(R.string.wait_review);
    }
    return null;
  }

  /**
   * Must equal the number of positions handled in getItem and getPageTitle, since both return null
   * beyond position 4.
   */
  @Override public int getCount() {
    return 5;
  }
}
