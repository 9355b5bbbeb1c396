/*
 * Hosts a tabbed order list in which a view pager fed by BuyOrderListPageAdapter is linked to a
 * tab layout. The int extra under TAP picks the page shown first. The back button closes the
 * screen, and both the nav image and the tabs are themed.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.BuyOrderListPageAdapter;
import com.obvalor.shop.utils.ThemeUtils;

public class BuyOrderList2Activity extends BaseWithAnimActivity implements View.OnClickListener {
    public static final String TAP = "TAP";
    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    private BuyOrderListPageAdapter adapter;
    /**
     * Starting page index, which stays 0 when the intent has no extras.
     */
    private int tap = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_list2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tap = bundle.getInt(TAP);
        }

        initUI();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_order);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);


        tabLayout = (TabLayout) findViewById(R.id.tab_lay);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        adapter = new BuyOrderListPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The page is chosen before the tab layout is linked, so the tabs start with that page
        // already selected.
        viewPager.setCurrentItem(tap);
        tabLayout.setupWithViewPager(viewPager);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, tabLayout, ThemeUtils.TYPE.TAP);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so its id is the only one
        // handled.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
