/*
 * Runs the withdrawal screen, where the user picks one of two currencies, enters or taps an amount
 * and submits it through PaymentLoader. The profile read in onStart supplies the balances,
 * address, phone and the payment-password setting. Create leads to openDialogs, which either opens
 * the password dialog, submits directly, or asks once whether to set a transaction password. A
 * confirmed password goes through confirmPW, then verifyPW, then createPayment. createPayment
 * shows a progress dialog that the loader callbacks turn into a success alert, which closes the
 * screen, or into an error alert.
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

public class WithdrawActivity extends BaseWithAnimActivity implements View.OnClickListener,
    ItemListener {
  /**
   * Preset amounts shown in the grid while currency is 1; grid position n maps to pais[n], so
   * position 2 gives 150.
   */
  private static final int[] pais = new int[] { 50, 100, 150, 200, 250, 300 };
  /**
   * Preset amounts for currency 2, the same length as pais, so a grid position valid for one array
   * is valid for the other; position 2 gives 300.
   */
  private static final int[] yuans = new int[] { 100, 200, 300, 400, 500, 600 };
  protected ImageView navBgImg;
  protected TextView titleTxt;
  protected TextView balanceTxt;
  protected TextView piTxt;
  protected TextView cnyTxt;
  protected TextView addressTxt;
  protected TextView phoneTxt;
  protected TextView pinameEdit;
  protected TextView amountLabel;
  protected TextView currencyLabel;
  protected EditText amountEdit;
  protected TextView currencyTxt;
  protected GridView pricecGrid;
  protected TextView createTxt;

  private PaymentLoader loader;
  /**
   * Profile loaded in onStart; updateDialog and openDialogs read it, so both depend on onStart
   * having run before any click.
   */
  private UserProfileModel user;
  // 1 = pi, 2 = yuan
  private int currency = 1;
  private PaymentDialogPriceAdapter priceAdapter;
  /**
   * Dialog for the current payment request, kept in a field so the loader callbacks turn this same
   * dialog into a success or error alert.
   */
  private SweetAlertDialog dialog;
  /**
   * This dialog and the pwEdit, spinner and confirmTxt views are created each time openPWDialog
   * runs and are null before then, so confirmPW and verifyPW are reached only from that dialog's
   * confirm button.
   */
  private Dialog pwDialog;
  protected EditText pwEdit;
  private SpinKitView spinner;
  protected TextView confirmTxt;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdraw);
    initUI();

    loader = new PaymentLoader(this);
  }

  @Override protected void onStart() {
    super.onStart();

    // Read again on every start, so after returning from another screen the balances and password
    // setting are whatever profile is stored by then; the balance shown follows the currency
    // currently selected.
    user = SharedPrefs.getMyProfile(this);
    balanceTxt.setText(currency == 1 ? user.getPai_balance() : user.getRmb_balance());
    addressTxt.setText(user.getPai_address());
    phoneTxt.setText(user.getMobile_key());
  }

  private void initUI() {
    titleTxt = findViewById(R.id.title_txt);
    titleTxt.setText(R.string.withdraw_dialog_title);
    findViewById(R.id.back_btn).setOnClickListener(this);
    findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

    piTxt = findViewById(R.id.pi_txt);
    cnyTxt = findViewById(R.id.cny_txt);
    piTxt.setOnClickListener(this);
    cnyTxt.setOnClickListener(this);

    // The same create view is looked up again below and stored in createTxt for theming.
    findViewById(R.id.create_txt).setOnClickListener(this);

    addressTxt = findViewById(R.id.pi_address_txt);
    phoneTxt = findViewById(R.id.pi_phone_txt);

    amountEdit = findViewById(R.id.amount_edit);
    balanceTxt = findViewById(R.id.balance_txt);
    currencyTxt = findViewById(R.id.currency_txt);
    currencyTxt.setText(R.string.pi);

    pricecGrid = findViewById(R.id.price_grid);
    // The grid starts with the currency-1 amounts to match the initial value of currency.
    priceAdapter = new PaymentDialogPriceAdapter(this, pais, currency, this);
    pricecGrid.setAdapter(priceAdapter);

    navBgImg = findViewById(R.id.back_img);
    currencyLabel = findViewById(R.id.currency_label);
    amountLabel = findViewById(R.id.amount_label);
    createTxt = findViewById(R.id.create_txt);

    setTheme();
  }

  private void setTheme() {
    ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    ThemeUtils.changeThemeColors(this, balanceTxt, ThemeUtils.TYPE.TEXT);
    ThemeUtils.changeThemeColors(this, currencyLabel, ThemeUtils.TYPE.TEXT);
    ThemeUtils.changeThemeColors(this, amountLabel, ThemeUtils.TYPE.TEXT);
    ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);
    ThemeUtils.changeThemeColors(this, createTxt, ThemeUtils.TYPE.BUTTON);
  }

  /**
   * Asks the loader for the server address; failures are only logged.
   */
  private void getServerAddress() {
    loader.getServerAddress(new ResponseCallBack() {
      @Override public void onSuccess(JSONObject jsonObject) {

      }

      @Override public void onFailure(String message) {
        Logger.e("error=" + message);
      }
    });
  }

  /**
   * Callers only rule out empty text. Text that does not parse as a decimal int is refused with a
   * message.
   */
  private void createPayment() {
    int amount;
    try {
      // Text beyond int range, such as 9999999999, also throws here and gets the same message as
      // non-numeric text.
      amount = Integer.valueOf(amountEdit.getText().toString());
    } catch (NumberFormatException e) {
      Toast.makeText(this, R.string.input_deposit_amount, Toast.LENGTH_LONG).show();
      amountEdit.requestFocus();
      return;
    }
    // type 5: progress
    dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
    // Not cancelable, so it stays up while the request runs; the callbacks below change its type
    // rather than opening a new dialog.
    dialog.setCancelable(false);
    dialog.show();

    loader.createPayment(amount, currency, "Withdraw", "", false,
        new ResponseCallBack() {
          @Override public void onSuccess(JSONObject jsonObject) {
            // type 2: success
            dialog.setTitleText(getString(R.string.payment_success_msg))
                .setContentText(getString(R.string.payment_success_msg_body))
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

            // The success alert stays for 3000 ms before the dialog closes and the activity
            // finishes; titleTxt only provides a view to post the delayed task on the UI thread.
            titleTxt.postDelayed(new Runnable() {
              @Override public void run() {
                dialog.cancel();
                finish();
              }
            }, 3000L);
          }

          // On failure the activity stays open and the error alert shows the message passed back
          // by the loader.
          @Override public void onFailure(String message) {
            Logger.e("error=" + message);
            // type 1: error
            dialog.setTitleText(getString(R.string.fail))
                .setContentText(message)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
          }
        });
  }

  private void verifyPW() {
    // The spinner shows and confirm is made unclickable until the loader answers, so one tap sends
    // one check; a failure restores both.
    spinner.setVisibility(View.VISIBLE);
    confirmTxt.setClickable(false);
    loader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
      @Override public void onSuccess(JSONObject jsonObject) {
        // On success the password dialog closes and the amount still in amountEdit is parsed and
        // submitted.
        pwDialog.cancel();
        createPayment();
      }

      @Override public void onFailure(String message) {
        spinner.setVisibility(View.GONE);
        confirmTxt.setClickable(true);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Gives the selected currency button white text and the theme button style, and gives the other
   * one a gray bordered background. It then switches the currency label and the shown balance. It
   * reads currency and user, so currency must be set first.
   */
  private void updateDialog() {
    if (currency == 1) {
      piTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
      ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);

      cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
      cnyTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));

      currencyTxt.setText(R.string.pi);
      balanceTxt.setText(user.getPai_balance());
    } else {
      cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
      ThemeUtils.changeThemeColors(this, cnyTxt, ThemeUtils.TYPE.BUTTON);

      piTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
      piTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));

      currencyTxt.setText(R.string.yuan);
      balanceTxt.setText(user.getRmb_balance());
    }
  }

  private void openPWDialog() {
    // A new dialog on every call; the fields below are rebound to its views, and its confirm
    // clicks reach this activity's onClick through the confirm_txt id.
    pwDialog = new Dialog(this);
    pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    pwDialog.setContentView(R.layout.dialog_payment_password);

    pwEdit = pwDialog.findViewById(R.id.password_edit);
    spinner = pwDialog.findViewById(R.id.loading_spinner);
    confirmTxt = pwDialog.findViewById(R.id.confirm_txt);
    confirmTxt.setOnClickListener(this);
    pwDialog.show();
  }

  private void confirmPW() {
    // Empty text and text under 4 characters are refused with their own messages; "123" gets the
    // minimum-length message and never reaches the loader.
    if (pwEdit.getText().toString().isEmpty())
      Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
    else if (pwEdit.getText().toString().length() < 4)
      Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
    else
      verifyPW();
  }

  private void openDialogs() {
    // Only empty text is refused here; non-numeric text is caught later in createPayment.
    if (amountEdit.getText().toString().isEmpty()) {
      Toast.makeText(this, R.string.input_deposit_amount, Toast.LENGTH_LONG).show();
      amountEdit.requestFocus();
      return;
    }

    // With a payment password set, submission waits for it to be verified; otherwise the user is
    // asked to set one until the asked-to-lock flag is stored.
    if (user.isGuard_payment()) {
      openPWDialog();
    } else {
      if (SharedPrefs.getAskedToLock(this)) {
        createPayment();
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trans_pw_setting);
        builder.setMessage(R.string.body_set_trans_dialog);
        // Dismissing the prompt without a button neither submits nor sets the flag, so the prompt
        // returns on the next attempt.
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.cancel();

            // After OK nothing is submitted; the user is sent to set a password and must tap
            // create again on return.
            SharedPrefs.setAskedToLock(getApplicationContext(), true);
            Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
            startActivity(intent);
          }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.cancel();
            // Cancel submits at once without a password and marks the prompt as asked, so later
            // attempts skip it.
            createPayment();
            SharedPrefs.setAskedToLock(getApplicationContext(), true);
          }
        });

        builder.create().show();
      }
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_btn:
        finish();
        break;

      case R.id.confirm_txt:
        confirmPW();
        break;

      case R.id.create_txt:
        openDialogs();
        break;

      case R.id.pi_txt:
        // Switching currency changes the grid amounts, label and balance, but text already in
        // amountEdit is kept.
        currency = 1;
        updateDialog();
        priceAdapter.setPrices(pais, currency);
        break;

      case R.id.cny_txt:
        currency = 2;
        priceAdapter.setPrices(yuans, currency);
        updateDialog();
        break;

      default:
        break;
    }
  }

  @Override public void onItemClick(int position) {
    // Fills the amount field with the preset at the tapped position for the current currency;
    // currency 2 at position 3 gives "400". With Locale.CHINA and %d the output is plain digits
    // that createPayment can parse.
    if (currency == 1)
      amountEdit.setText(String.format(Locale.CHINA, "%d", pais[position]));
    else
      amountEdit.setText(String.format(Locale.CHINA, "%d", yuans[position]));
  }
}
