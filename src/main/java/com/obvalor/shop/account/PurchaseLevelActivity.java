/*
 * Lets the user move to another level, starting from the cached profile whose level_id is both the
 * request parameter and the baseline for every comparison. onCreate loads the profile, builds the
 * views, creates the three loaders and fetches the levels, whose response rebuilds the radio rows.
 * Checking a row moves selectedLevel, and the confirm button leads through openDialogs, optionally
 * confirmPW and verifyPW, into purchaseLevel. A successful purchase rewrites the cached profile,
 * then refreshes it from the server with getProfile. The shared state is user, selectedLevel,
 * currency and levelModels, all touched only on the main thread through click and loader
 * callbacks.
 */
package com.obvalor.shop.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.loader.TeamLoader;
import com.obvalor.shop.account.model.PurchaseLevelModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for buying a VIP level. getPurchaseLevelInfo, sent with the user's level, answers the
 * levels on sale under "levels", each a PurchaseLevelModel whose register_fee is its price; every
 * level becomes one radio row. Picking a row shows that level's image, price, description and
 * texts. Confirming rejects the user's own level, then asks for the payment password (if guarded)
 * or offers a one-time prompt to set one, as UpgradeActivity does. A higher level is paid in the
 * chosen currency through purchaseLevelByCurrency; a lower one is set through purchaseLevel with
 * level_down 1.
 */
public class PurchaseLevelActivity extends BaseWithAnimActivity implements View.OnClickListener {

    /**
     * Views of the layout, bound once in initUI; payTxt is the confirm button that purchaseLevel
     * disables while a request is in flight.
     */
    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected TextView nameTxt;
    protected TextView levelTxt;
    protected RadioGroup levelGroup;
    protected ImageView levelImg;
    protected TextView amountTxt;
    protected TextView introTxt;
    protected TextView benefitTxt;
    protected TextView piTxt;
    protected TextView cnyTxt;
    protected TextView payTxt;

    /**
     * Cached profile; its level_id decides whether a confirm is rejected and whether a purchase
     * goes up or down, and it is replaced after a successful purchase.
     */
    private UserProfileModel user;
    /**
     * loader serves both the level list and the two purchase calls, profileLoader the refresh
     * afterwards, paymentLoader the password check.
     */
    private TeamLoader loader;
    private ProfileLoader profileLoader;
    private PaymentLoader paymentLoader;

    /**
     * Created empty in initUI so getSelectedLevelName and the row tags work before any response;
     * each response replaces the whole list.
     */
    private List<PurchaseLevelModel> levelModels;
    /**
     * Starts at the cached level, so confirming before picking anything reports that the user
     * already has this level.
     */
    private int selectedLevel;
    //1 - pi, 2 - cny
    private int currency = 1;
    /**
     * One progress dialog per purchase, switched in place to success or error by the callback.
     */
    private SweetAlertDialog dialog;
    /**
     * pwDialog, pwEdit, spinner and confirmTxt stay null until openPWDialog runs, so confirmPW and
     * verifyPW may only be reached from that dialog.
     */
    private Dialog pwDialog;
    protected EditText pwEdit;
    private SpinKitView spinner;
    protected TextView confirmTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity applies the saved theme here, which must happen before setContentView
        // inflates the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_level);
        user = SharedPrefs.getMyProfile(this);
        selectedLevel = user.getLevel_id();
        // initUI reads user for the name row, so the profile must be loaded first.
        initUI();
        loader = new TeamLoader(this);
        profileLoader = new ProfileLoader(this);
        paymentLoader = new PaymentLoader(this);
        // Runs last because it needs loader and fills views that initUI has bound.
        getPurchaseLevelInfo();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.purchase_level);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        nameTxt = (TextView) findViewById(R.id.user_name_txt);
        nameTxt.setText(StringUtil.getNameFromUserInfo(user));
        levelTxt = (TextView) findViewById(R.id.level_txt);
        // Stays at "no level" unless the response contains the user's own level.
        levelTxt.setText(R.string.no_level);

        levelModels = new ArrayList<>();
        levelGroup = (RadioGroup) findViewById(R.id.level_group);
        // Fires both on taps and on the levelGroup.check call in fetchLevelSuccess, so the initial
        // details are filled the same way.
        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View row = group.findViewById(checkedId);
                // Each row carries its index into levelModels as its tag.
                PurchaseLevelModel model = levelModels.get((Integer) row.getTag());
                selectedLevel = (int) model.getId();
                Logger.d("level=" + selectedLevel);
                updateInfo(model);
            }
        });

        levelImg = (ImageView) findViewById(R.id.level_img);
        amountTxt = (TextView) findViewById(R.id.amount_txt);
        introTxt = (TextView) findViewById(R.id.intro_txt);
        benefitTxt = (TextView) findViewById(R.id.benefit_txt);

        piTxt = (TextView) findViewById(R.id.pi_txt);
        cnyTxt = (TextView) findViewById(R.id.cny_txt);
        piTxt.setOnClickListener(this);
        cnyTxt.setOnClickListener(this);

        payTxt = (TextView) findViewById(R.id.confirm_btn);
        payTxt.setOnClickListener(this);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        // With currency starting at 1, updateCurrency paints the pi option in the theme's button
        // colour and greys the CNY option.
        setTheme();
        updateCurrency();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, payTxt, ThemeUtils.TYPE.BUTTON);
    }

    private void getPurchaseLevelInfo() {
        loader.getPurchaseLevelInfo(user.getLevel_id(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                Logger.d("response=\n" + response);
                levelModels = PurchaseLevelModel.parseArray(response.optJSONArray("levels"));
                fetchLevelSuccess();
            }

            @Override
            public void onFailure(String error) {
                // On failure no rows are built, so selectedLevel keeps the user's own level and
                // confirming only shows the "already that level" message.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One radio row per level, "name  π fee", tagged with its index. The row of the user's own
     * level starts checked, which also fills the details.
     */
    private void fetchLevelSuccess() {
        // Clears earlier rows so a repeated response does not duplicate them.
        levelGroup.removeAllViews();
        int curRowId = View.NO_ID;
        for (int i = 0; i < levelModels.size(); i++) {
            PurchaseLevelModel model = levelModels.get(i);
            RadioButton row = new RadioButton(this);
            // A generated id lets levelGroup.check and group.findViewById(checkedId) find the row.
            row.setId(View.generateViewId());
            row.setTag(i);
            // For a level named Gold with fee 100 the row reads "Gold  π 100"; Locale.CHINA keeps
            // the digits Western whatever the device locale.
            row.setText(String.format(Locale.CHINA, "%s  \u03c0 %d", model.getName(), model.getRegister_fee()));
            levelGroup.addView(row);
            // If several levels share the user's id, the last one wins both the checked row and
            // the level label.
            if (model.getId() == user.getLevel_id()) {
                curRowId = row.getId();
                levelTxt.setText(model.getName());
            }
        }
        // With no match, the details are cleared and no row is checked, so selectedLevel stays the
        // user's level.
        if (curRowId == View.NO_ID) updateInfo(null);
        else levelGroup.check(curRowId);
    }

    /**
     * Null clears every detail field, used when no level is selected.
     */
    private void updateInfo(PurchaseLevelModel level) {
        if (level == null) {
            levelImg.setImageDrawable(null);
            amountTxt.setText("");
            introTxt.setText("");
            benefitTxt.setText("");
        } else {
            // Glide loads the image asynchronously into levelImg.
            GlideApp.with(this).load(level.getImage()).into(levelImg);
            amountTxt.setText(String.format(Locale.CHINA, "\u03c0 %d", level.getRegister_fee()));
            introTxt.setText(level.getDescription());
            // The level's texts, one a line; empty ones are left out.
            String[] texts = {level.getRegister_txt(), level.getInvite_level_txt(),
                    level.getInvite_order_txt(), level.getInvite_store_txt(), level.getFive_txt(),
                    level.getSix_txt(), level.getSeven_txt(), level.getEight_txt()};
            List<String> lines = new ArrayList<>();
            for (String text : texts) {
                if (!TextUtils.isEmpty(text)) lines.add(text);
            }
            // With register_txt "A", five_txt "B" and the rest empty, benefitTxt shows "A" and "B"
            // on two lines.
            benefitTxt.setText(TextUtils.join("\n", lines));
        }
    }

    private void updateCurrency() {
        // The chosen option gets white text and the theme's button look; the other is reset to
        // grey text on a bordered grey background.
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
     * A level above the user's is bought in the chosen currency; a level below is set back with
     * level_down 1, which costs nothing and so takes no currency.
     */
    private void purchaseLevel() {
        // The dialog cannot be cancelled and payTxt is unclickable, so a second purchase cannot
        // start until a callback re-enables it.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        payTxt.setClickable(false);
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);
                payTxt.setClickable(true);
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The local level changes at once so later confirms compare against the new level,
                // even before getProfile returns.
                user.setLevel_id(selectedLevel);
                SharedPrefs.setMyProfile(getApplicationContext(), user);
                levelTxt.setText(getSelectedLevelName());
                getProfile();
                // The success dialog closes itself after 1000 ms.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                // The error dialog stays up with the server's message until the user dismisses it.
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                payTxt.setClickable(true);
            }
        };
        // With the user at level 2, choosing 3 calls purchaseLevelByCurrency(3, currency);
        // choosing 1 calls purchaseLevel(1, userId, 1).
        if (selectedLevel > user.getLevel_id()) {
            loader.purchaseLevelByCurrency(selectedLevel, currency, callBack);
        } else {
            loader.purchaseLevel(selectedLevel, user.getId(), 1, callBack);
        }
    }

    /**
     * Gives the label shown after a purchase; an id missing from levelModels falls back to the "no
     * level" text.
     */
    private String getSelectedLevelName() {
        for (PurchaseLevelModel model : levelModels) {
            if (model.getId() == selectedLevel) return model.getName();
        }
        return getString(R.string.no_level);
    }

    private void getProfile() {
        profileLoader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);
                // Replaces the locally edited profile with the server's copy.
                user = UserProfileModel.parseJson(response.optJSONObject("profile"));
                SharedPrefs.setMyProfile(getApplicationContext(), user);
            }

            @Override
            public void onFailure(String error) {
                // On failure the locally edited profile from purchaseLevel stays cached.
                Logger.e("error=\n" + error);
            }
        });
    }

    private void verifyPW() {
        // The spinner shows and confirm is disabled during the check; both are restored only on
        // failure, since success closes the dialog.
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);
        paymentLoader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The password dialog closes before purchaseLevel shows its own progress dialog.
                pwDialog.cancel();
                purchaseLevel();
            }

            @Override
            public void onFailure(String error) {
                spinner.setVisibility(View.GONE);
                confirmTxt.setClickable(true);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void confirmPW() {
        // An empty entry asks for the password and one under 4 characters is rejected, so "123"
        // stops here while "1234" goes on to verifyPW.
        if (pwEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4) {
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    private void openPWDialog() {
        // A fresh dialog each time, rebinding the shared fields; its confirm_txt click lands in
        // this activity's onClick.
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);
        pwEdit = (EditText) pwDialog.findViewById(R.id.password_edit);
        spinner = (SpinKitView) pwDialog.findViewById(R.id.loading_spinner);
        confirmTxt = (TextView) pwDialog.findViewById(R.id.confirm_txt);
        confirmTxt.setOnClickListener(this);
        pwDialog.show();
    }

    /**
     * Runs only after onClick has rejected the user's own level.
     */
    private void openDialogs() {
        // A guarded profile always goes through password verification before purchaseLevel.
        if (user.isGuard_payment()) {
            openPWDialog();
        } else {
            // Once the transaction-password prompt has been answered either way, later purchases
            // go straight through.
            if (SharedPrefs.getAskedToLock(this)) purchaseLevel();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.trans_pw_setting);
                builder.setMessage(R.string.body_set_trans_dialog);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // OK goes to the password setting screen without purchasing. The
                                // user must confirm again afterwards.
                                SharedPrefs.setAskedToLock(getApplicationContext(), true);
                                Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Cancel purchases immediately without a password.
                                purchaseLevel();
                                // The flag is set right after the request is sent, whether or not
                                // the purchase later succeeds.
                                SharedPrefs.setAskedToLock(getApplicationContext(), true);
                            }
                        });
                builder.create().show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the screen's buttons and the password dialog's confirm_txt.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.pi_txt:
                // The currency only changes the highlight here; it is read when a higher level is
                // bought.
                currency = 1;
                updateCurrency();
                break;
            case R.id.cny_txt:
                currency = 2;
                updateCurrency();
                break;
            case R.id.confirm_btn:
                // Also true before the list loads or when no row matched, since selectedLevel then
                // still holds the user's level.
                if (user.getLevel_id() == selectedLevel) {
                    Toast.makeText(this, R.string.your_level_is_that, Toast.LENGTH_LONG).show();
                } else openDialogs();
                break;
            case R.id.confirm_txt:
                confirmPW();
                break;
        }
    }
}
