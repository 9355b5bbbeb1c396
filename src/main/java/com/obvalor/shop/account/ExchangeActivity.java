/*
 * Lets the user convert points by typing an amount or picking one from a grid of preset amounts,
 * then calling PaymentLoader.exchangePoint. The currency field chooses which preset table feeds
 * the grid, the item clicks and the highlighted pi/cny button. The profile is read from
 * SharedPrefs in onStart, and after a successful conversion the deducted point value is written
 * back before the screen moves on to MyMoneyActivity. A second path, openDialogs, either asks for
 * a payment password first (openPWDialog, confirmPW, verifyPW) or goes straight to createPayment,
 * which sends the integer amount with the current currency.
 */
package com.obvalor.shop.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.PaymentDialogPriceAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.Locale;

import org.json.JSONObject;

public class ExchangeActivity extends BaseWithAnimActivity implements View.OnClickListener, ItemListener {

    protected TextView titleTxt;
    private UserProfileModel user;

    protected TextView piTxt;
    protected TextView cnyTxt;
    protected TextView addressTxt;
    protected TextView phoneTxt;
    protected EditText amountEdit;
    protected TextView amountLabel;
    protected TextView balanceTxt;
    protected GridView pricecGrid;
    protected TextView createTxt;

    protected ImageView navBgImg;

    /**
     * pais and yuans are parallel tables: grid position i means pais[i] when currency is 1 and
     * yuans[i] otherwise, so position 2 gives 150 or 300. Both need the same length, because
     * onItemClick indexes whichever one matches currency with the same position.
     */
    private static final int pais[] = {50, 100, 150, 200, 250, 300};
    private static final int yuans[] = {100, 200, 300, 400, 500, 600};

    private PaymentDialogPriceAdapter priceAdapter;
    /**
     * createPayment and convertPoint each replace this field, and their callbacks read it only
     * when they run, so they act on the most recently shown progress dialog.
     */
    private SweetAlertDialog dialog;
    private PaymentLoader loader;

    //1 - pi, 2 - cny
    private int currency = 1;

    /**
     * Set in convertPoint before the request and read again in its success callback to deduct from
     * the profile.
     */
    private double amount;
    /**
     * Built before the request and started only after the delayed close that follows a successful
     * conversion.
     */
    private Intent moneyIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        initUI();
        loader = new PaymentLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read each time the screen becomes visible, so the texts match the stored profile.
        // user must be non-null after this, because openDialogs and convertPoint's success
        // callback dereference it.
        user = SharedPrefs.getMyProfile(this);
        // The balance is the sum of getPoint and getPoinr_exchange30 with two decimals, e.g. 120.5
        // + 30 shows "150.50". The hint on the next line uses getPoint alone.
        balanceTxt.setText(String.format(Locale.CHINA, "%.2f",user.getPoint()+user.getPoinr_exchange30()));
        amountEdit.setHint("最多可转出 "+user.getPoint());
        addressTxt.setText(user.getPai_address());
        phoneTxt.setText(user.getMobile_key());
    }

    private void initUI() {
        titleTxt = (TextView)findViewById(R.id.title_txt);
        titleTxt.setText(R.string.exchange_wallet);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        piTxt = (TextView)findViewById(R.id.pi_txt);
        cnyTxt = (TextView)findViewById(R.id.cny_txt);
        piTxt.setOnClickListener(this);
        cnyTxt.setOnClickListener(this);

        findViewById(R.id.create_txt).setOnClickListener(this);

        addressTxt = (TextView)findViewById(R.id.pi_address_txt);
        phoneTxt = (TextView)findViewById(R.id.pi_phone_txt);
        amountEdit = (EditText)findViewById(R.id.amount_edit);
        balanceTxt = (TextView)findViewById(R.id.balance_txt);

        pricecGrid = (GridView)findViewById(R.id.price_grid);
        // The grid starts with pais and currency 1, matching the field's default, so the grid
        // agrees with the pi button that setTheme highlights.
        priceAdapter = new PaymentDialogPriceAdapter(this, pais, currency, this);
        pricecGrid.setAdapter(priceAdapter);

        navBgImg = (ImageView)findViewById(R.id.back_img);

        amountLabel = (TextView)findViewById(R.id.amount_label);
        createTxt = (TextView)findViewById(R.id.create_txt);

        // Runs after every view field is assigned, because it styles navBgImg, amountLabel, piTxt
        // and createTxt. piTxt gets the active button style to match currency 1.
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, amountLabel, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);
        ThemeUtils.changeThemeColors(this, createTxt, ThemeUtils.TYPE.BUTTON);
    }

    private void getServerAddress() {
        loader.getServerAddress(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
            }
        });
    }

    /**
     * Shows a progress dialog, then sends the amount with the current currency code (1 or 2). The
     * dialog turns into a success or error state when the callback runs. amountEdit must hold a
     * whole number: Integer.valueOf throws NumberFormatException for text such as "12.5".
     */
    private void createPayment() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        // Not cancelable, so the dialog stays on screen until the callback can update it.
        dialog.setCancelable(false);
        dialog.show();

        int amount = Integer.valueOf(amountEdit.getText().toString());
        loader.createPayment(amount, currency, "Exchange", "", false, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.setTitleText(getString(R.string.payment_success_msg))
                        .setContentText(getString(R.string.payment_success_msg_body))
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // postDelayed on a view runs the close on the UI thread 3000 ms after success,
                // then finishes the activity.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 3000);

            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
                // On failure the dialog shows the server error and stays open; unlike success,
                // nothing closes it or finishes the screen here.
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Needs openPWDialog to have run, since pwEdit, spinner, confirmTxt and pwDialog are assigned
     * there. The spinner is shown and confirm is disabled while the request is pending. Success
     * closes the password dialog and goes on to createPayment; failure restores both views and
     * shows the error text.
     */
    private void verifyPW() {
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);

        loader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                pwDialog.cancel();
                createPayment();
            }

            @Override
            public void onFailure(String error) {
                spinner.setVisibility(View.GONE);
                confirmTxt.setClickable(true);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Highlights the selected currency button. The selected one gets white text and the theme
     * button style, and the other gets main text color and a gray bordered background. Each branch
     * restyles both buttons, so switching back and forth never leaves two buttons highlighted.
     */
    private void updateDialog() {
        if (currency == 1) {
            piTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);
            cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
            cnyTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
        } else {
            cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ThemeUtils.changeThemeColors(this, cnyTxt, ThemeUtils.TYPE.BUTTON);
            piTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
            piTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
        }
    }

    /**
     * Assigned by openPWDialog, which builds a new Dialog on each call; they stay null until it
     * runs.
     */
    protected EditText pwEdit;
    protected TextView confirmTxt;
    private SpinKitView spinner;
    private Dialog pwDialog;
    private void openPWDialog() {
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);

        pwEdit = (EditText)pwDialog.findViewById(R.id.password_edit);
        spinner = (SpinKitView)pwDialog.findViewById(R.id.loading_spinner);
        confirmTxt = (TextView)pwDialog.findViewById(R.id.confirm_txt);
        // A tap on confirm reaches this activity's onClick under the confirm_txt id.
        confirmTxt.setOnClickListener(this);

        pwDialog.show();
    }

    /**
     * Rejects an empty password first, then one shorter than 4 characters: "123" shows
     * trans_pw_min, while "1234" goes on to verifyPW.
     */
    private void confirmPW() {
        if (pwEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4) {
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    /**
     * Requires a non-empty amount. If guard_payment is set, the password dialog opens. Otherwise,
     * once the asked-to-lock flag is stored, payment runs directly. If the flag is not stored, a
     * one-time prompt appears.
     */
    private void openDialogs() {
        if (amountEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_deposit_amount, Toast.LENGTH_LONG).show();
            amountEdit.requestFocus();
            return;
        }

        if (user.isGuard_payment()) {
            openPWDialog();
        } else {
            if (SharedPrefs.getAskedToLock(this)) {
                createPayment();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.trans_pw_setting);
                builder.setMessage(R.string.body_set_trans_dialog);
                builder.setCancelable(true);
                // The positive button stores the flag and opens the password setup screen without
                // paying.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SharedPrefs.setAskedToLock(getApplicationContext(), true);
                        Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
                        startActivity(intent);
                    }
                });

                // The negative button pays right away and also stores the flag, so either answer
                // keeps the prompt from showing again.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        createPayment();
                        SharedPrefs.setAskedToLock(getApplicationContext(), true);
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Runs the point conversion: checks for a non-empty amount, shows a progress dialog, then
     * calls exchangePoint with the amount and a fixed 1.0 as the second argument.
     */
    private void convertPoint() {
        if (amountEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_deposit_amount, Toast.LENGTH_LONG).show();
            amountEdit.requestFocus();
            return;
        }

        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();

        // Double.valueOf accepts decimals, so "12.5" becomes 12.5; non-numeric text throws
        // NumberFormatException.
        amount = Double.valueOf(amountEdit.getText().toString());
        moneyIntent = new Intent(this, MyMoneyActivity.class);
        loader.exchangePoint(amount, 1.0, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.setTitleText(getString(R.string.success))
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // The deduction is made locally and saved, so the stored profile reflects the
                // conversion without a reload, e.g. 200 points minus 50 leaves 150. The
                // poinr_exchange30 value is left as is.
                double point = user.getPoint();
                user.setPoint(point-amount);
                SharedPrefs.setMyProfile(getApplicationContext(), user);

                // After 1000 ms the dialog closes, this screen finishes and MyMoneyActivity
                // starts.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                        startActivity(moneyIntent);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.pi_txt:
                // currency is assigned before updateDialog and setPrices because both read or
                // receive it. The grid then shows the table that onItemClick will index.
                currency = 1;
                updateDialog();
                priceAdapter.setPrices(pais, currency);
                break;
            case R.id.cny_txt:
                currency = 2;
                priceAdapter.setPrices(yuans, currency);
                updateDialog();
                break;
            // Both create_txt and confirm_txt lead to convertPoint.
            case R.id.create_txt:
                convertPoint();
                break;
            case R.id.confirm_txt:
                convertPoint();
                break;
        }
    }

    /**
     * The position indexes the table that matches currency, and the value is written as a whole
     * number; e.g. currency 2, position 0 fills in "100".
     */
    @Override
    public void onItemClick(int position) {
        if (currency == 1) {
            amountEdit.setText(String.format(Locale.CHINA, "%d", pais[position]));
        } else {
            amountEdit.setText(String.format(Locale.CHINA, "%d", yuans[position]));
        }
    }
}
