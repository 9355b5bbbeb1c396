/*
 * Builds a five-tab pager of order lists. Each page position from 0 to 4 gets an
 * OrderManageFragment created with the same number, and a title string from resources in the same
 * order. FragmentPagerAdapter normally reuses a fragment it has already created for a position, so
 * getItem runs mainly when the pager first needs that page.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvalor.shop.R;
import com.obvalor.shop.account.subfragments.OrderManageFragment;

public class OrderManagePageAdapter extends FragmentPagerAdapter {

    private Context context;

    public OrderManagePageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? OrderManageFragment.newInstance(0)
                : position == 1 ? OrderManageFragment.newInstance(1)
                : position == 2 ? OrderManageFragment.newInstance(2)
                : position == 3 ? OrderManageFragment.newInstance(3)
                : position == 4 ? OrderManageFragment.newInstance(4) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? context.getString(R.string.total_order)
                : position == 1 ? context.getString(R.string.wait_delivery)
                : position == 2 ? context.getString(R.string.deliver_order)
                : position == 3 ? context.getString(R.string.completed_order)
                : position == 4 ? context.getString(R.string.request_refund) : null;
    }

    @Override
    public int getCount() {
        // This count must stay in step with the two position chains above. With a count above 5,
        // getItem and getPageTitle would return null for the extra pages.
        return 5;
    }
}
