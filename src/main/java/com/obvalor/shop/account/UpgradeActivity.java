/*
 * Lets the signed-in user pick a higher membership degree and pay for it. onCreate reads the
 * cached profile and builds the views, then asks the server for the degree list and return rate,
 * and fetchDegreeSuccess fills the popup menu and both grids from that list. Choosing a degree,
 * through the popup menu or the price grid callback, sets selectedDegree and refreshes the detail
 * texts through updateInfo. The confirm button only goes on when selectedDegree is above the
 * stored degree id. It then passes through an optional payment-password check or a one-time prompt
 * before upgradeProfile posts the change and writes the new degree back to SharedPrefs.
 */
package com.obvalor.shop.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.DegreeGridAdapter;
import com.obvalor.shop.account.adapter.DegreePriceGrideAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.ReturnUtil;
import com.obvalor.shop.utils.ScreenUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity extends BaseWithAnimActivity implements View.OnClickListener, DegreePriceGrideAdapter.ChangeCheckListener {

    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected ViewGroup degreeLay;
    protected TextView degreeTxt;
    protected GridView topGrid;
    protected TextView nameTxt;
    protected TextView payTxt;
    protected GridView priceGrid;
    protected ViewGroup infoLay;
    protected TextView amountTxt;
    protected TextView periodTxt;
    protected TextView introTxt;
    protected TextView ratioTxt;
    protected TextView returnPeriodTxt;
    protected TextView returnAmountTxt;
    private UserProfileModel user;
    private ProfileLoader loader;

    private PopupMenu degreeMenu;
    /**
     * Degree id, not list index, that the user has chosen; onClick compares it with the stored
     * degree id, so a larger id is treated as a higher degree.
     */
    private int selectedDegree;
    /**
     * Replaced as a whole in getProfileDegree, so the adapters get the new list through
     * setDegreeCheck and setDegree rather than the one passed at construction.
     */
    private List<DegreeModel> degreeModels;
    private DegreeGridAdapter topAdapter;
    private DegreePriceGrideAdapter priceAdapter;
    /**
     * Index in degreeModels of the user's current degree, or -1 while no entry matches.
     */
    private int curPos = -1;
    /**
     * restitution_rate from the server, used by ReturnUtil.getStoreValue when filling the return
     * amount.
     */
    private double returnRate;
    private SweetAlertDialog dialog;
    private PaymentLoader paymentLoader;
    /**
     * Created in openPWDialog together with pwEdit, spinner and confirmTxt; verifyPW and the
     * confirm_txt click expect that dialog to have been opened.
     */
    private Dialog pwDialog;
    protected EditText pwEdit;
    private SpinKitView spinner;
    protected TextView confirmTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // selectedDegree starts as the cached degree, so confirm is refused until the user picks a
        // different one; the user must be loaded before initUI because it shows the user's name.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        user = SharedPrefs.getMyProfile(this);
        selectedDegree = user.getDegree_id();
        initUI();
        loader = new ProfileLoader(this);
        paymentLoader = new PaymentLoader(this);
        getProfileDegree();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.upgrade_degree);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        payTxt = (TextView) findViewById(R.id.confirm_btn);
        payTxt.setOnClickListener(this);
        nameTxt = (TextView) findViewById(R.id.user_name_txt);
        nameTxt.setText(StringUtil.getNameFromUserInfo(user));
        degreeLay = (ViewGroup) findViewById(R.id.degree_lay);
        degreeLay.setOnClickListener(this);
        degreeTxt = (TextView) findViewById(R.id.degree_txt);
        // Anchored to degreeLay; items are added later in fetchDegreeSuccess, each with an item id
        // equal to its list index.
        degreeMenu = new PopupMenu(this, degreeLay);
        degreeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                degreeTxt.setText(item.getTitle());
                // An item id of -1 stands for no degree, which clears the details and sets
                // selectedDegree to 0; the items added in fetchDegreeSuccess have ids from 0
                // upward.
                if (item.getItemId() == -1) {
                    selectedDegree = 0;
                    updateInfo(null);
                } else {
                    // The item id is the index into degreeModels, so for example item 2 selects
                    // degreeModels.get(2).getId().
                    selectedDegree = degreeModels.get(item.getItemId()).getId();
                    updateInfo(degreeModels.get(item.getItemId()));
                }
                // Keeps the price grid's check mark on the same index as the menu choice.
                priceAdapter.setDegreeCheck(item.getItemId());
                return true;
            }
        });
        degreeModels = new ArrayList<>();
        topGrid = (GridView) findViewById(R.id.top_grid);
        topAdapter = new DegreeGridAdapter(this, degreeModels);
        // The list is still empty here, so this gives 0 columns; the real count is set after the
        // fetch.
        topGrid.setNumColumns(degreeModels.size());
        topGrid.setAdapter(topAdapter);
        priceGrid = (GridView) findViewById(R.id.price_grid);
        priceAdapter = new DegreePriceGrideAdapter(this, degreeModels, this);
        priceGrid.setNumColumns(1);
        priceGrid.setAdapter(priceAdapter);

        infoLay = (ViewGroup) findViewById(R.id.additional_lay);
        amountTxt = (TextView) findViewById(R.id.amount_txt);
        periodTxt = (TextView) findViewById(R.id.period_txt);
        introTxt = (TextView) findViewById(R.id.intro_txt);
        ratioTxt = (TextView) findViewById(R.id.ratio_txt);
        returnPeriodTxt = (TextView) findViewById(R.id.return_period_txt);
        returnAmountTxt = (TextView) findViewById(R.id.return_amount_txt);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, payTxt, ThemeUtils.TYPE.BUTTON);
    }

    private void upgradeProfile() {
        // The progress dialog cannot be cancelled and the pay button is disabled to block repeat
        // taps while the request is pending; both callbacks enable the button again.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        payTxt.setClickable(false);
        loader.upgradeProfile(selectedDegree, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                payTxt.setClickable(true);
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The new degree is saved locally before updateTopGrid, because that method
                // matches list entries against user.getDegree_id().
                user.setDegree_id(selectedDegree);
                SharedPrefs.setMyProfile(getApplicationContext(), user);
                updateTopGrid();
                // Re-fetches the full profile afterwards, which replaces user with the server
                // copy.
                getProfile();
                // Closes the success dialog after 1000 ms; posting through titleTxt runs the
                // cancel on the UI thread.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                // On failure the dialog stays open with the error text until the user dismisses
                // it.
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                payTxt.setClickable(true);
            }
        });
    }

    private void getProfileDegree() {
        loader.getProfileDegree(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // optDouble gives NaN when the key is absent, and that NaN would then reach
                // ReturnUtil.getStoreValue.
                returnRate = response.optDouble("restitution_rate");
                Logger.d("release_Rate=" + returnRate);
                degreeModels = DegreeModel.parseArray(response.optJSONArray("degrees"));
                int deg = response.optInt("degree");
                // The server's degree wins over the cached one, and the cache is updated so later
                // checks in onClick use the server value.
                if (selectedDegree != deg) {
                    selectedDegree = deg;
                    user.setDegree_id(deg);
                    SharedPrefs.setMyProfile(getApplicationContext(), user);
                }
                // Runs only after degreeModels has been replaced, since the menu, grids and curPos
                // are all built from it.
                fetchDegreeSuccess();
            }

            @Override
            public void onFailure(String error) {
                // On failure only a toast is shown, and the menu and grids stay empty.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getProfile() {
        loader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);
                // Success replaces the whole user object and cache; on failure the locally updated
                // degree from upgradeProfile is kept.
                user = UserProfileModel.parseJson(response.optJSONObject("profile"));
                SharedPrefs.setMyProfile(getApplicationContext(), user);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=\n" + error);
            }
        });
    }

    private void fetchDegreeSuccess() {
        for (int i = 0; i < degreeModels.size(); i++) {
            // Menu item ids equal list indexes, which is what onMenuItemClick relies on; if
            // several entries match the user's degree, the last one sets curPos.
            degreeMenu.getMenu().add(0, i, 0, degreeModels.get(i).getName());
            if (degreeModels.get(i).getId() == user.getDegree_id()) curPos = i;
        }
        if (curPos == -1) updateInfo(null);
        else updateInfo(degreeModels.get(curPos));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceGrid.getLayoutParams();
        // 35dp per row, so for example 4 degrees give 140dp, converted to pixels so the
        // single-column grid shows every row.
        params.height = ScreenUtil.dpToPx(degreeModels.size() * 35);
        priceGrid.setLayoutParams(params);
        // Both adapters receive the newly fetched list reference together with the checked index.
        priceAdapter.setDegreeCheck(curPos, degreeModels);
        topGrid.setNumColumns(degreeModels.size());
        topAdapter.setDegree(curPos, degreeModels);
        if (curPos == -1) degreeTxt.setText(R.string.degree0);
        else degreeTxt.setText(degreeModels.get(curPos).getName());
    }

    private void updateTopGrid() {
        // Recomputes curPos for the new degree id; if nothing matches, curPos keeps its earlier
        // value.
        for (int i = 0; i < degreeModels.size(); i++) {
            if (degreeModels.get(i).getId() == user.getDegree_id()) curPos = i;
        }
        topAdapter.setDegree(curPos);
    }

    private void verifyPW() {
        // Shows the spinner and disables the dialog's confirm button while waiting; on success the
        // password dialog closes and the upgrade starts, and on failure both controls are
        // restored.
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);
        paymentLoader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                pwDialog.cancel();
                upgradeProfile();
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
        // Checks run locally before any network call: empty input first, then fewer than 4
        // characters, so for example "123" shows trans_pw_min.
        if (pwEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4) {
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    private void openPWDialog() {
        // A new dialog is built on each call, and the pwEdit, spinner and confirmTxt fields are
        // rebound to its views; the confirm_txt click goes to this activity's onClick.
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);
        pwEdit = (EditText) pwDialog.findViewById(R.id.password_edit);
        spinner = (SpinKitView) pwDialog.findViewById(R.id.loading_spinner);
        confirmTxt = (TextView) pwDialog.findViewById(R.id.confirm_txt);
        confirmTxt.setOnClickListener(this);
        pwDialog.show();
    }

    private void openDialogs() {
        // There are three paths: a payment password turns on the password dialog; otherwise, if
        // the user was already asked, the upgrade runs directly; otherwise a one-time prompt
        // offers to set a password.
        if (user.isGuard_payment()) {
            openPWDialog();
        } else {
            if (SharedPrefs.getAskedToLock(this)) upgradeProfile();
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
                                // Both buttons set the asked flag, so the prompt appears only
                                // once; OK opens the password settings without upgrading, while
                                // Cancel upgrades immediately.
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
                                upgradeProfile();
                                SharedPrefs.setAskedToLock(getApplicationContext(), true);
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    }

    private void updateInfo(DegreeModel degree) {
        // A null degree clears every detail field.
        if (degree == null) {
            amountTxt.setText("");
            periodTxt.setText("");
            introTxt.setText("");
            ratioTxt.setText("");
            returnPeriodTxt.setText("");
            returnAmountTxt.setText("");
        } else {
            amountTxt.setText(String.format(Locale.CHINA, "\u03c0 %s", degree.getFee()));
            periodTxt.setText(DateUtil.getDegreePeriod(degree.getPeriod()));
            introTxt.setText(degree.getDescription());
            // The ratio is shown as a whole number with a percent sign, so a ratio of 30 shows as
            // "30%".
            ratioTxt.setText(String.format(Locale.CHINA, "%d%s", degree.getRatio(), "%"));
            // ReturnUtil.getPeriod declares JSONException; if it throws, the return period text
            // keeps its previous value.
            try {
                returnPeriodTxt.setText(ReturnUtil.getPeriod(this, degree.getRatio()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The stored return value is derived from the degree's ratio and fee together with the
            // server's returnRate.
            returnAmountTxt.setText(ReturnUtil.getStoreValue(this, degree.getRatio(), degree.getFee(), returnRate));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.degree_lay:
                degreeMenu.show();
                break;
            case R.id.back_btn:
                finish();
                break;
            // The selected id is compared with the stored one: equal means already at that degree,
            // lower means a downgrade is refused, and higher goes on, for example stored 2 and
            // selected 3.
            case R.id.confirm_btn:
                if (user.getDegree_id() == selectedDegree) {
                    Toast.makeText(this, R.string.your_degree_is_that, Toast.LENGTH_LONG).show();
                } else if (user.getDegree_id() > selectedDegree) {
                    Toast.makeText(this, R.string.you_can_not_downgrade, Toast.LENGTH_LONG).show();
                } else openDialogs();
                break;
            // confirm_txt is the button inside the password dialog built by openPWDialog.
            case R.id.confirm_txt:
                confirmPW();
                break;
        }
    }

    @Override
    public void changedCheck(int position, int degree_id) {
        // Called from the price grid: position indexes degreeModels and degree_id becomes the
        // selection, and the header text and details then follow that row.
        selectedDegree = degree_id;
        Logger.d("pos=" + position + "\nid=" + degree_id);
        DegreeModel model = degreeModels.get(position);
        degreeTxt.setText(model.getName());
        updateInfo(model);
    }
}
