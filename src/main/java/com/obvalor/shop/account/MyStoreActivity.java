/*
 * Store-owner dashboard: shows the cached profile's avatar, name, balances and term status, and
 * sends each section tap to its management screen. Values come from the profile stored in
 * SharedPrefs and are re-read in each onStart. Store-only sections go through hasStore, which
 * shows a toast when there is no store. Product registration additionally depends on the first
 * store's review status. Launched with the order action, it forwards the order id and origin to
 * order management right after creation.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class MyStoreActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected CircleImageView avatarImg;
    protected TextView nameTxt;
    protected TextView yuanTxt;
    protected TextView sumTxt;
    protected TextView termTxt;
    protected TextView mystoreTxt;
    protected TextView paiTxt;

    /**
     * Refreshed in every onStart from SharedPrefs. hasStore and the exchange check rely on it, and
     * a null value blocks the store-only sections.
     */
    private UserProfileModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_store_manage);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = findViewById(R.id.back_img);
        avatarImg = findViewById(R.id.avatar_img);
        nameTxt = findViewById(R.id.name_txt);
        yuanTxt = findViewById(R.id.yuan_amount);
        sumTxt = findViewById(R.id.sum_amount);
        termTxt = findViewById(R.id.term_txt);
        mystoreTxt = findViewById(R.id.my_store_txt);
        // When click sections, then go corresponding activity
        findViewById(R.id.store_manage_lay).setOnClickListener(this);
        findViewById(R.id.register_product_lay).setOnClickListener(this);
        findViewById(R.id.order_manage_lay).setOnClickListener(this);
        findViewById(R.id.checkin_lay).setOnClickListener(this);
        findViewById(R.id.upgrade_lay).setOnClickListener(this);
        findViewById(R.id.video_lay).setOnClickListener(this);
        findViewById(R.id.pi_lay).setOnClickListener(this);
        findViewById(R.id.point_lay).setOnClickListener(this);
        findViewById(R.id.exchang_btn).setOnClickListener(this);

        // Check intent action
        if (savedInstanceState == null) {
            handleAction();
        }
        // Theme color change
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on each start, so a store registered or upgraded in another screen is reflected
        // when this one returns.
        user = SharedPrefs.getMyProfile(this);
        if (user != null) {
            Glide.with(this).load(user.getImage() + "").apply(new RequestOptions()
                    .placeholder(R.drawable.default_profile_picture)).into(avatarImg);
            nameTxt.setText(StringUtil.getNameFromUserInfo(user));
            yuanTxt.setText(user.getRmb_balance());
            // Only the plain point value is shown here, formatted to two decimals, e.g. 7 becomes
            // "7.00".
            sumTxt.setText(String.format(Locale.CHINA, "%.2f", (user.getPoint())));
            // A period that is missing or stored as the literal text "null" means no term, which
            // shows the no-degree notice. Any other value hides the notice.
            if (user.getPeriod() != null && !user.getPeriod().equals("null") ) {
                termTxt.setVisibility(View.GONE);
            } else {
                termTxt.setVisibility(View.VISIBLE);
                termTxt.setText(R.string.no_degree);
            }
            // The store entry label switches to its update wording once the profile lists at least
            // one store.
            if (user.getStores() != null && user.getStores().size() > 0) {
                mystoreTxt.setText(R.string.update_my_store);
            }
        }
    }

    private void handleAction() {
        final String action = getIntent().getAction();
        Logger.d("action=" + action);
        final Bundle b = getIntent().getExtras();
        // Handle action from order
        if ("INTENT_ACTION_ORDER".equals(action) && b != null) {
            // The order id and its origin are forwarded unchanged, together with the same action,
            // so order management can handle them in turn.
            final long orderId = b.getLong("ORDER_ID");
            final String from = b.getString("FROM");
            Logger.d("orderId=" + orderId + "\nfrom=" + from);
            avatarImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), OrderManageActivity.class);
                    intent.setAction("INTENT_ACTION_ORDER");
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("FROM", from);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    /**
     * Returns true only for a loaded profile that reports a store. Otherwise it shows a long toast
     * itself, so callers only need to test the result.
     */
    private boolean hasStore() {
        if (user != null && user.isHasStore()) {
            return true;
        }
        Toast.makeText(this, R.string.you_have_no_store, Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.store_manage_lay:
                if (hasStore()) {
                    startActivity(new Intent(this, ProductManageActivity.class));
                }
                break;
            case R.id.register_product_lay:
                // Only active store can register product
                if (hasStore()) {
                    // Only the first store's status counts: 1 opens product registration, 2 means
                    // it is still under review, and 0 means it was rejected. Any other status does
                    // nothing.
                    if (user.getStores().get(0).getStatus() == 1) {
                        startActivity(new Intent(this, RegisterProductActivity.class));
                    } else if (user.getStores().get(0).getStatus() == 2) {
                        Toast.makeText(this, R.string.your_store_still_review, Toast.LENGTH_SHORT).show();
                    } else if (user.getStores().get(0).getStatus() == 0) {
                        Toast.makeText(this, R.string.your_store_rejected, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.order_manage_lay:
                if (hasStore()) {
                    startActivity(new Intent(this, OrderManage2Activity.class));
                }
                break;
            case R.id.checkin_lay:
                startActivity(new Intent(this, RegisterStoreActivity.class));
                break;
            case R.id.upgrade_lay:
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            case R.id.video_lay:
                startActivity(new Intent(this, MyVideoManageActivity.class));
                break;

            // All three balance areas lead to the same wallet screen.
            case R.id.yuan_lay:
            case R.id.pi_lay:
            case R.id.point_lay:
                startActivity(new Intent(this, MyMoneyActivity.class));
                break;
            case R.id.exchang_btn:
                // A non-empty payout address is needed before the exchange page opens. Without
                // one, the user sees an error toast and is sent to store registration, where the
                // address can be entered.
                if (user != null && user.getAlipay_address() != null && !user.getAlipay_address().equals("")) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("URL", "https://api.shop.example/stores_exchage?token_id=" + SharedPrefs.getDeviceToken(this));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.alipay_address_error, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, RegisterStoreActivity.class));
                }

                break;
            // Leads to the same upgrade screen as the upgrade section.
            case R.id.degree_lay:
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
        }
    }


}
