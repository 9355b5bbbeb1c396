/*
 * Shows the signed-in user's wallet balances and routes each wallet action to its own screen.
 * Balances come from the profile stored in SharedPrefs and are re-read in every onStart, so
 * returning from a sub-screen redisplays whatever profile is stored then. Deposit and withdraw
 * screens open only when the profile holds a usable wallet address. When the screen is launched
 * with the payment action, it opens that payment's detail screen shortly after creation.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.AlertUtils;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.Locale;

public class MyMoneyActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected ImageView navBgImg;
    protected TextView paiTxt;
    protected TextView sumTxt;
    protected TextView titleTxt;
    protected TextView todayTxt;


    /**
     * Stored profile copy, replaced in each onStart. It stays null when no profile is stored, and
     * the address checks in onClick then show the no-account error.
     */
    private UserProfileModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_wallet);
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = findViewById(R.id.back_img);
        paiTxt = findViewById(R.id.pi_amount);
        sumTxt = findViewById(R.id.point_amount);
        findViewById(R.id.deposit_manage_lay).setOnClickListener(this);
        findViewById(R.id.deposit_history_lay).setOnClickListener(this);
        findViewById(R.id.withdraw_manage_lay).setOnClickListener(this);
        findViewById(R.id.withdraw_history_lay).setOnClickListener(this);

        findViewById(R.id.pi_balance_lay).setOnClickListener(this);
        findViewById(R.id.password_lay).setOnClickListener(this);
        // Skipped when the activity is recreated from saved state, so a rotation does not open the
        // payment detail screen a second time.
        if (savedInstanceState == null) {
            handleAction();
        }
        // Theme color change
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read here rather than in onCreate so that any profile saved by another screen shows up
        // when this one comes back to the foreground.
        user = SharedPrefs.getMyProfile(this);
        if (user != null) {
            paiTxt.setText(user.getPai_balance());
            // The shown point total adds two point fields and keeps two decimals, e.g. 12.5 + 3.25
            // gives "15.75".
            sumTxt.setText(String.format(Locale.CHINA, "%.2f", (user.getPoint() + user.getPoinr_exchange30())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.deposit_manage_lay:
                Logger.d("pai_address=" + (user == null ? null : user.getPai_address()));
                // A missing address, an empty one, or the literal text "null" stored in the
                // profile all count as having no wallet account.
                if (user == null || user.getPai_address() == null || user.getPai_address().isEmpty() || user.getPai_address().equals("null") ) {
                    AlertUtils.showErrorMessage(this, getString(R.string.you_have_not_pi_account), "");
                    break;
                }
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.deposit_history_lay:
                Intent intent = new Intent(this, PaymentHistoryActivity.class);
                // The same history screen serves both directions: true here lists deposits, and
                // false in the withdraw-history branch lists withdrawals.
                intent.putExtra("PAYMENT_TYPE", true);
                startActivity(intent);
                break;
            case R.id.withdraw_manage_lay:
                if (user == null || user.getPai_address() == null || user.getPai_address().isEmpty() || user.getPai_address().equals("null") ) {
                    AlertUtils.showErrorMessage(this, getString(R.string.you_have_not_pi_account), "");
                    break;
                }
                startActivity(new Intent(this, ExchangeActivity.class));
                break;
            case R.id.withdraw_history_lay:
                Intent intent2 = new Intent(this, PaymentHistoryActivity.class);
                intent2.putExtra("PAYMENT_TYPE", false);
                startActivity(intent2);
                break;
            case R.id.pi_balance_lay:
                Intent intent4 = new Intent(this, BillingDetailActivity.class);
                // Opens the billing details with currency code 1.
                intent4.putExtra("BILLING_CURRENCY", 1);
                startActivity(intent4);
                break;
            case R.id.password_lay:
                startActivity(new Intent(this, TransPWSettingActivity.class));
                break;
        }
    }

    private void handleAction() {
        final String action = getIntent().getAction();
        Logger.d("action=" + action);
        final Bundle b = getIntent().getExtras();
        // Handle action from payment
        if ("INTENT_ACTION_PAYMENT".equals(action) && b != null) {
            // getLong returns 0 when the extra is absent, so a payment action without an id still
            // opens the detail screen with id 0.
            final long paymentId = b.getLong("PAYMENT_ID");
            Logger.d("paymentId=" + paymentId);
            // The launch is posted to the view's queue and runs after 200 ms, once this screen's
            // own creation has finished.
            paiTxt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), PaymentDetailActivity.class);
                    intent.putExtra("PAYMENT_ID", paymentId);
                    startActivity(intent);
                }
            }, 200);
        }
    }

}
