/*
 * Lets the user transfer part of their earnings. onStart reads the cached profile into user and
 * shows the maximum, total minus out_point cut to a whole number, as the field's hint. The "total"
 * button fills in the same maximum. The withdraw button parses the entry and calls
 * PaymentLoader.exchangePoint behind a progress dialog that cannot be cancelled. On success the
 * cached point balance is reduced and saved; after one second the screen closes and
 * MyPartnerActivity opens.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import org.json.JSONObject;

public class ProfitWithdrawActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected EditText amount_edit;
    protected TextView withdraw_btn;
    protected TextView total_btn;

    private PaymentLoader loader;
    /**
     * The amount parsed in convertPoint, read again by the success callback to reduce the cached
     * balance.
     */
    private double amount;
    private SweetAlertDialog dialog;
    /**
     * Reloaded from SharedPrefs on each onStart, and null when no profile is cached; the click
     * handler and the success callback both use it.
     */
    private UserProfileModel user;
    private Intent partnerIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_withdraw);
        initUI();

        loader = new PaymentLoader(this);
    }

    public void initUI() {
        titleTxt = (TextView) this.findViewById(R.id.title_txt);
        titleTxt.setText(R.string.withdraw);
        titleTxt.setTextColor(Color.parseColor("#535353"));

        this.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = (ImageView) this.findViewById(R.id.back_img);
        navBgImg.setVisibility(View.GONE);

        amount_edit = (EditText) this.findViewById(R.id.amount_edit);
        withdraw_btn = (TextView) this.findViewById(R.id.withdraw_btn);
        withdraw_btn.setOnClickListener(this);

        total_btn = (TextView) this.findViewById(R.id.total_btn);
        total_btn.setOnClickListener(this);

        ImageView back_img = (ImageView) findViewById(R.id.back_btn1);
        back_img.setColorFilter(Color.parseColor("#535353"));

        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        user  = SharedPrefs.getMyProfile(this);
        if (user != null){
            double d = user.getTotal() - user.getOut_point();
            // intValue truncates toward zero: total 1250.7 and out_point 300 give 950.7, shown as
            // 950.
            int ans = new Double(d).intValue();
            amount_edit.setHint("最多可转出 " + ans);
        }
    }

    private void convertPoint() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();

        try {
            // Accepts decimal text such as "12.5". Empty or non-numeric text throws, which closes
            // the dialog and sends nothing. Any number that parses is sent as entered.
            amount = Double.valueOf(amount_edit.getText().toString());
        } catch (NumberFormatException e) {
            // no valid amount entered
            dialog.cancel();
            return;
        }
        partnerIntent = new Intent(this, MyPartnerActivity.class);

        loader.exchangePoint(amount, 2.00, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                double point = user.getPoint();
                // Only point changes locally. For example, point 500 and amount 120 save 380,
                // while total and out_point stay as they were.
                user.setPoint(point - amount);
                SharedPrefs.setMyProfile(getApplicationContext(), user);

                // The delay keeps the success state visible for about one second before the screen
                // changes.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                        // send back to partner page
                        startActivity(partnerIntent);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // The progress dialog is reused to show the failure and the server's message
                // instead of being closed.
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        }else if (i == R.id.total_btn) {
            // Uses the same truncated maximum as the hint in onStart.
            double d = user.getTotal() - user.getOut_point();
            int ans = new Double(d).intValue();
            amount_edit.setText("" + ans);
        }else if (i == R.id.withdraw_btn) {
            convertPoint();
        }
    }
}
