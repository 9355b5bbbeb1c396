/*
 * Supplies the main pager with six fragments: five tab pages in bottom-bar order, plus a
 * CategoryFragment at index 5 reached only through MainActivity's category calls. instantiateItem
 * writes the instance the FragmentManager returns back into the list, so after recreation getItem
 * returns the restored fragment instead of the fresh one the constructor built. setPrimaryItem
 * records the page on screen for getCurrentFragment.
 */
package com.obvalor.shop.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obvalor.shop.account.Account2Fragment;
import com.obvalor.shop.category.CategoryFragment;
import com.obvalor.shop.category.SecondCategoryFragment;
import com.obvalor.shop.guide.GuideFragment;
import com.obvalor.shop.home.HomeFragment;
import com.obvalor.shop.social.SocialFragment;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    /**
     * Index 5 must stay a CategoryFragment; the cast runs before the instanceof check.
     */
    public void setSubCategoryFragment(long id, int position) {
        CategoryFragment fragment = (CategoryFragment) getItem(5);
        if (fragment instanceof CategoryFragment) {
            fragment.setSubCategoryId(id, position);

        }
    }

    private Fragment currentFragment;


    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(new SecondCategoryFragment());
        fragments.add(new SocialFragment());
        fragments.add(new GuideFragment());
        fragments.add(new Account2Fragment());
        fragments.add(new CategoryFragment());
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updates the record only when the shown page changes; it stays null until the pager first
        // sets a primary item.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

}
