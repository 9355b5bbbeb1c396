/*
 * Shows a static refund page with a grey title and back icon on a plain bar, and closes when the
 * back button is tapped.
 */
package com.obvalor.shop.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;

public class ProductRefundActivity extends BaseWithAnimActivity implements View.OnClickListener {
    protected TextView titleTxt;
    protected ImageView navBgImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_refund);
        initUI();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.refund_page);
        titleTxt.setTextColor(Color.parseColor("#535353"));

        navBgImg = (ImageView) findViewById(R.id.back_img);
        // With the themed background hidden, the title and back icon are both tinted the same grey
        // so they stay visible on the plain bar.
        navBgImg.setVisibility(View.GONE);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ImageView back_img = (ImageView) findViewById(R.id.back_btn1);
        back_img.setColorFilter(Color.parseColor("#535353"));
    }

    @Override
    public void onClick(View v) {
        // Only back_btn is given this listener, so every other id falls through with no action.
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        }
    }
}
