/*
 * Lets the user convert points into balance by picking one of several fixed amounts. The amounts
 * come from a comma-separated setting and are shown in a grid, and tapping one stores it in
 * amount. The create button checks that an amount is chosen and that the cached profile's points
 * cover it. If the profile has a payment guard, the payment password is verified by the server
 * before converting; if not, the user may first be offered, once, the chance to set one up.
 * PaymentLoader performs both the password check and the exchange, and on success the profile
 * saved in SharedPrefs is adjusted locally and the screen closes.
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
import android.widget.RelativeLayout;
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
import com.obvalor.shop.utils.ScreenUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Locale;

import org.json.JSONObject;

public class PointConversionActivity extends BaseWithAnimActivity implements View.OnClickListener, ItemListener{
    protected TextView titleTxt,pointTxt, confirmTxt;
    protected GridView pricecGrid;
    protected EditText pwEdit;
    protected ImageView navBgImg, pointImg;

    private UserProfileModel user;
    /**
     * Selected exchange amount; 0 means nothing has been picked yet, which openDialogs refuses.
     * Only onItemClick changes it.
     */
    private double amount = 0;
    /**
     * Default amounts, replaced in initUI by the values from settings; the same array is handed to
     * the adapter, so grid positions index straight into it.
     */
    private int []pais={50,100,150,200,250,300};

    private PaymentLoader loader;
    private PaymentDialogPriceAdapter priceAdapter;
    private SpinKitView spinner;
    /**
     * Rebuilt on every openPWDialog call; pwEdit, spinner and confirmTxt then refer to views of
     * the newest dialog.
     */
    private Dialog pwDialog;
    /**
     * Progress dialog shared between convertPoint and its callbacks, which change its type in
     * place.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_conversion);
        initUI();
        loader = new PaymentLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reread on every start rather than once in onCreate, so the point count and guard flag
        // reflect whatever was last saved, including after returning from TransPWSettingActivity.
        user = SharedPrefs.getMyProfile(this);

        // Two decimals, e.g. 120.5 points shows as 120.50.
        pointTxt.setText(String.format(Locale.CHINA, "%.2f",user.getPoint()));
    }

    private void initUI(){
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.exchange_point);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.create_txt).setOnClickListener(this);

        pointTxt = findViewById(R.id.point_txt);
        pointImg = findViewById(R.id.point_img);
        pointImg.setColorFilter(ContextCompat.getColor(this, R.color.tab_back_color));

        pricecGrid = findViewById(R.id.price_grid);
        // Must run before the adapter is built so the grid and onItemClick share the settings
        // array.
        pais = getAmounts();
        priceAdapter = new PaymentDialogPriceAdapter(this, pais, 1, this);
        pricecGrid.setAdapter(priceAdapter);

        // Grid height grows with the number of rows (three amounts per row)
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(240),
                ScreenUtil.dpToPx(35 * ((pais.length/3) + 1)));
        // With the height above, six amounts give 35 * (6/3 + 1) = 105 dp and five give 35 * (1 +
        // 1) = 70 dp, since the integer division truncates.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.amount_label);
        params.setMargins(ScreenUtil.dpToPx(10), 0, 0, 0);

        pricecGrid.setLayoutParams(params);

        navBgImg = findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme(){
    }

    /**
     * Parses the point-exchange setting as comma-separated integers, trimming spaces: "50,
     * 100,200" yields {50, 100, 200}. A piece that is not a whole number makes Integer.valueOf
     * throw NumberFormatException, which nothing here catches.
     */
    private int[] getAmounts(){
        String entity = SharedPrefs.getSetting(this).getPointExchange();
        String[] patternsSplit = entity.split(",");
        int[] result = new int[patternsSplit.length];
        for (int i = 0; i < patternsSplit.length; i++){
            result[i] = Integer.valueOf(patternsSplit[i].trim());
        }
        return result;
    }

    /**
     * Sends the exchange of amount behind a non-cancelable progress dialog; the callback switches
     * that same dialog to success or error type instead of opening another.
     */
    private void convertPoint(){
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        loader.exchangePoint(amount, 1, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The local profile is adjusted by hand rather than reloaded: 300 points and
                // balance "10.00" with amount 100 become 200 points and "110.00".
                double point = user.getPoint();
                user.setPoint(point - amount);
                pointTxt.setText(String.format(Locale.CHINA, "%.2f",user.getPoint()));

                // The balance is stored as text, so it is parsed and written back with two
                // decimals; non-numeric text would throw NumberFormatException here.
                Double currentPaidBal = Double.valueOf(user.getPai_balance());
                currentPaidBal += amount;
                user.setPai_balance(String.format(Locale.CHINA, "%.2f", currentPaidBal));
                // Persisting lets the next onStart of this and other screens read the new figures.
                SharedPrefs.setMyProfile(getApplicationContext(), user);

                // Closing is delayed one second so the success state stays visible before the
                // activity finishes.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // On failure the dialog stays up showing the error text, and amount and profile
                // are left untouched.
                dialog.setTitleText(getString(R.string.fail))
                        .setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Shows the spinner and disables the confirm button so another tap can't send a second request
     * while this one is pending. Success closes the password dialog and starts the exchange;
     * failure restores the button and shows the error.
     */
    private void verifyPW(){
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);

        loader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                pwDialog.cancel();

                convertPoint();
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
     * Must run before confirmPW, which reads the views stored here. The confirm text sends its
     * click to this activity's onClick under R.id.confirm_txt.
     */
    private void openPWDialog(){
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);
        pwEdit = pwDialog.findViewById(R.id.password_edit);
        spinner = pwDialog.findViewById(R.id.loading_spinner);

        confirmTxt = pwDialog.findViewById(R.id.confirm_txt);
        confirmTxt.setOnClickListener(this);

        pwDialog.show();
    }

    /**
     * Checks only locally: empty input and passwords shorter than four characters are refused with
     * a toast before any request.
     */
    private void confirmPW(){
        if (pwEdit.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4){
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    private void openDialogs(){
        if (amount == 0){
            Toast.makeText(this, R.string.input_conversion_amount, Toast.LENGTH_LONG).show();
        } else if (amount > user.getPoint()){
            Toast.makeText(this, R.string.your_point_not_enough, Toast.LENGTH_LONG).show();
        } else {
            // With a payment guard the password is verified first; without one the user may be
            // offered once to set a password.
            if (user.isGuard_payment()){
                openPWDialog();
            } else {
                boolean askedtoLock = SharedPrefs.getAskedToLock(this);
                // Both buttons save the flag, so the prompt appears only once; dismissing it with
                // back or an outside tap calls neither listener, leaving the flag unset and
                // nothing converted.
                if (!askedtoLock){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.trans_pw_setting);
                    builder.setMessage(R.string.body_set_trans_dialog);
                    builder.setCancelable(true);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Choosing to set a password does not convert; the user must tap again
                            // later, and onStart rereads the profile on return.
                            SharedPrefs.setAskedToLock(getApplicationContext(), true);
                            Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Declining goes straight to conversion without any password.
                            convertPoint();
                            SharedPrefs.setAskedToLock(getApplicationContext(), true);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else
                    convertPoint();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_txt:
                confirmPW();
                break;
            case R.id.create_txt:
                openDialogs();
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes the same array that was given to the adapter.
        amount = pais[pos];
    }
}
