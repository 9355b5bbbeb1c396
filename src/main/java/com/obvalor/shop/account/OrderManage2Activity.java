/*
 * Order management screen: a ViewPager of order pages from OrderManagePageAdapter, tied to a
 * TabLayout, plus a refund action panel, item_refund_lay. The panel starts hidden, is shown by a
 * click on the fifth tab's view, and is hidden again when a tab is selected, when either refund
 * button is pressed, and in onStart. When launched with action INTENT_ACTION_ORDER and extras,
 * handleAction forwards ORDER_ID and FROM to OrderDetailActivity 200 ms after creation.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.OrderManagePageAdapter;
import com.obvalor.shop.utils.ThemeUtils;

public class OrderManage2Activity extends BaseWithAnimActivity implements View.OnClickListener {

    protected ImageView navBgImg;
    protected TextView titleTxt;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    private OrderManagePageAdapter adapter;

    protected LinearLayout item_refund_lay;
    protected TextView item_refund_txt1;
    protected TextView item_refund_txt2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage2);

        initUI();
        // Only on first creation; when the activity is recreated from saved state the bundle is
        // non-null, so the order detail screen is not opened a second time.
        if (savedInstanceState == null) {
            handleAction();
        }
    }

    private void initUI() {

        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.required_order2);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        item_refund_lay = (LinearLayout) findViewById(R.id.item_refund_lay);
        item_refund_txt1 = (TextView) findViewById(R.id.item_refund_txt1);
        item_refund_txt1.setOnClickListener(this);
        item_refund_txt2 = (TextView) findViewById(R.id.item_refund_txt2);
        item_refund_txt2.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_lay);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new OrderManagePageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        // Builds one tab per adapter page, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 4 all hide the refund panel; any other position does nothing.
                switch (tab.getPosition()) {
                    case 0:
                        Logger.d("All item page!");
                        item_refund_lay.setVisibility(View.GONE);
                        break;
                    case 1:
                        Logger.d("Delivery prepare page!");
                        item_refund_lay.setVisibility(View.GONE);
                        break;
                    case 2:
                        Logger.d("Delivery pending page!");
                        item_refund_lay.setVisibility(View.GONE);
                        break;
                    case 3:
                        Logger.d("Delivery finish page!");
                        item_refund_lay.setVisibility(View.GONE);
                        break;
                    case 4:
                        Logger.d("Order refund page!");
                        item_refund_lay.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first child of the TabLayout is taken as the strip holding one view per tab; this
        // runs after setupWithViewPager, so the tab views already exist.
        LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Index 4 is the fifth tab, whose view gets a click listener that shows the refund
            // panel; every other pass of the loop only hides the panel.
            if (i == 4) {
                ll.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item_refund_lay.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                item_refund_lay.setVisibility(View.GONE);
            }
        }

        navBgImg = (ImageView) findViewById(R.id.back_img);
        // Called last because it recolours both navBgImg and tabLayout, which must already be
        // assigned.
        setTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The panel is hidden again each time the screen becomes visible.
        item_refund_lay.setVisibility(View.GONE);
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, tabLayout, ThemeUtils.TYPE.TAP);
    }

    private void handleAction() {
        String action = getIntent().getAction();
        Logger.d("action=" + action);

        Bundle extras = getIntent().getExtras();
        // The literal goes first so a null action simply fails the test; both the matching action
        // and a non-null extras bundle are needed.
        if ("INTENT_ACTION_ORDER".equals(action) && extras != null) {
            // Bundle.getLong returns 0 if ORDER_ID is missing, and FROM may be null; both are
            // passed on unchanged.
            final long orderId = extras.getLong("ORDER_ID");
            final String from = extras.getString("FROM");
            Logger.d("orderId=" + orderId +
                    "\nfrom=" + from);
            // Posted on a view so the detail screen is started on the main thread 200 ms after
            // creation, on top of this screen.
            titleTxt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("FROM", from);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Both refund buttons close the panel and show the same developing_msg toast.
            case R.id.item_refund_txt1:
                item_refund_lay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        R.string.developing_msg,
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_refund_txt2:
                item_refund_lay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        R.string.developing_msg,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
