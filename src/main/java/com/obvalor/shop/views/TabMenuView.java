/*
 * A horizontal TabLayout menu in which each tab is an inflated icon-and-title view. Tabs are built
 * from the built-in resource arrays, from arrays the caller supplies, or from string lists whose
 * icons load through Glide. The listener added in the constructor recolors the title of the newly
 * selected tab with the theme text color, resets the previous one to light_black, and then passes
 * the position to TabClickListener. select and init pick a tab 100 ms later. setTheme reapplies
 * theme colors to the tab strip and to the current tab's title.
 */
package com.obvalor.shop.views;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.List;

public class TabMenuView extends RelativeLayout {
    private TabClickListener listener;
    /**
     * titleIds and imagIds are parallel arrays indexed by tab position. setTabs() loops over
     * titleIds.length and reads imagIds[i], so imagIds must be at least as long.
     */
    private int[] titleIds = {
            R.string.class1,
            R.string.class2,
            R.string.class3,
            R.string.class4,
            R.string.class5,
            R.string.class6,
            R.string.class7,
            R.string.class8,
            R.string.class9,
            R.string.class10
    };

    private int[] imagIds = {
            R.drawable.class1,
            R.drawable.class2,
            R.drawable.class3,
            R.drawable.class4,
            R.drawable.class5,
            R.drawable.class6,
            R.drawable.class7,
            R.drawable.class8,
            R.drawable.class9,
            R.drawable.class10
    };

    private TabLayout menuTab;

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_tab_menu,this);
        menuTab = (TabLayout) findViewById(R.id.tab_menu);
        // The listener is registered once, here, and also covers tabs that any setTabs call adds
        // later.
        menuTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d("tapped=" + tab.getPosition());

                // The title is recolored before the listener is told, so the owner's callback runs
                // with the new look already applied.
                changeTab(tab,true);

                if(listener != null){
                    listener.selectedTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Logger.d("unselected=" + tab.getPosition());

                changeTab(tab,false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Only the title color changes; the icon keeps whatever tint it was given when the tab was
     * built. This relies on every tab having a custom view with tab_img and tab_title, which all
     * three setTabs methods provide.
     */
    private void changeTab(TabLayout.Tab tab,boolean isSelected){
        View customView = tab.getCustomView();
        ImageView img = (ImageView)customView.findViewById(R.id.tab_img);
        TextView title = (TextView)customView.findViewById(R.id.tab_title);
        if(isSelected){
            ThemeUtils.changeThemeColors(customView.getContext(),title, ThemeUtils.TYPE.TEXT);
        }else{
            title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.light_black));
        }
    }

    public void setTabs(){
        // Clearing first makes repeated calls replace the tabs instead of adding to them.
        menuTab.removeAllTabs();

        for(int i = 0;i<titleIds.length;i++){
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.class_tab_item_view, null);
            ImageView iconId = (ImageView)customView.findViewById(R.id.tab_img);
            TextView title = (TextView)customView.findViewById(R.id.tab_title);
            iconId.setImageDrawable(getResources().getDrawable(imagIds[i]));
            // Tabs built from arrays start with a white icon and title; later selection changes
            // only the title color.
            iconId.setColorFilter(Color.WHITE);
            title.setText(titleIds[i]);
            title.setTextColor(Color.WHITE);
            TabLayout.Tab tab = menuTab.newTab();
            tab.setCustomView(customView);
            menuTab.addTab(tab);
        }
    }

    /**
     * The arrays passed in replace the stored ones, so any later call to setTabs() rebuilds from
     * them.
     */
    public void setTabs(int [] titles,int []images){
        titleIds = titles;
        imagIds = images;
        setTabs();
    }

    /**
     * titles.size() sets the tab count, so icons needs at least as many entries.
     */
    public void setTabs(List<String> titles,List<String>icons){
        menuTab.removeAllTabs();

        for(int i = 0;i<titles.size();i++){
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.class_tab_item_view, null);
            ImageView iconId = (ImageView)customView.findViewById(R.id.tab_img);
            TextView title = (TextView)customView.findViewById(R.id.tab_title);
            // an icon is either a web URL or a drawable resource id written as a number
            String url = icons.get(i);
            if (url.contains("http://") || url.contains("https://")) {
                Glide.with(getContext()).load(url).apply(new RequestOptions()).into(iconId);
            }else{
                int resId = Integer.parseInt(url);
                Glide.with(getContext()).load(resId).apply(new RequestOptions()).into(iconId);
            }

            title.setText(titles.get(i));
            // Tabs built from lists start light_black, the same color changeTab uses for
            // unselected tabs.
            title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.light_black));
            TabLayout.Tab tab = menuTab.newTab();
            tab.setCustomView(customView);
            menuTab.addTab(tab);
        }

    }

    public void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is stored before the delayed selection is scheduled, so the selection callback
     * reaches the new listener.
     */
    public void init(TabClickListener listener,int position) {
        this.listener = listener;
        select(position);
    }

    public void select(final int position){
        // The selection runs 100 ms later on the tab strip's message queue. position must be a
        // valid index by then, because getTabAt returns null for an out-of-range index.
        menuTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuTab.getTabAt(position).select();
            }
        },100);
    }

    /**
     * getSelectedTabPosition returns -1 when no tab is selected, getTabAt(-1) then gives null, and
     * the null check skips the title recolor in that case.
     */
    public void setTheme() {
        ThemeUtils.changeThemeColors(menuTab.getContext(),menuTab, ThemeUtils.TYPE.TAP);
        int tabposition = menuTab.getSelectedTabPosition();
        TabLayout.Tab tab = menuTab.getTabAt(tabposition);
        if(tab != null){
            View customView = tab.getCustomView();
            TextView view = (TextView)customView.findViewById(R.id.tab_title);
            ThemeUtils.changeThemeColors(customView.getContext(),view, ThemeUtils.TYPE.TEXT);
        }
    }

    public interface TabClickListener{
        void selectedTab(int position);
    }
}
