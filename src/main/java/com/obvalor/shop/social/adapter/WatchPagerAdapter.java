package com.obvalor.shop.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the live watch screen, in the order given to setFragments. WatchLiveActivity hands it
 * a single LiveChatFragment before setting it on the pager.
 */
public class WatchPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public WatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list. Call it before the adapter is set on the pager, or call
     * notifyDataSetChanged afterwards.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
