/*
 * Shows the wallet balance from the locally stored user profile and opens the deposit and withdraw
 * screens. initUI wires the views once in onCreate. onStart reads the profile from SharedPrefs
 * again each time the screen becomes visible, so a balance stored while DepositActivity or
 * WithdrawActivity was open shows on return.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.SharedPrefs;

public class MyWalletActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected ImageView navBgImg;
    protected TextView titleTxt;

    protected TextView degreeAmount;
    protected TextView chargeWallet;
    protected TextView exchangeWallet;

    private UserProfileModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read in onStart rather than onCreate so that the stored profile is read again each time
        // the screen becomes visible.
        this.user = SharedPrefs.getMyProfile(this);

        // With no stored profile the balance view keeps whatever text it already had.
        if (user != null) {
            degreeAmount.setText(this.user.getPai_balance());
        }
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        navBgImg = (ImageView) findViewById(R.id.back_img);
        titleTxt.setText(R.string.mywallet_title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // INVISIBLE keeps the right button's space in the title bar while hiding it.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        degreeAmount = (TextView) findViewById(R.id.degree_amount);
        chargeWallet = findViewById(R.id.charge_wallet);
        chargeWallet.setOnClickListener(this);
        exchangeWallet = findViewById(R.id.exchange_wallet);
        exchangeWallet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the two wallet buttons each start their own screen
        // and leave this one on the back stack.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.charge_wallet:
                Intent intent = new Intent(this, DepositActivity.class);
                startActivity(intent);
                break;
            case R.id.exchange_wallet:
                Intent intent2 = new Intent(this, WithdrawActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
