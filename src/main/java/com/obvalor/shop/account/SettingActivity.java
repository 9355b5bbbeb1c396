/*
 * Settings screen that shows the stored user profile, the app's version next to the server's
 * latest version, and toggles and links to other account screens. On creation it registers for
 * event-bus theme changes, builds the views, creates the loaders, and fetches server settings. The
 * settings reply sets latestVersion and downloadUrl, stores the model in prefs, and restyles the
 * update button through updateUI. The screen also clears the app cache by deleting the cache
 * directory recursively, and handles logout by clearing the local token and login flag and posting
 * a LOGOUT event.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.suke.widget.SwitchButton;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.cart.ContactListActivity;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.login_signup.ForgotActivity;
import com.obvalor.shop.login_signup.loaders.LogoutLoader;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SettingActivity extends BaseWithAnimActivity implements View.OnClickListener {
    private LogoutLoader logoutLoader;
    private HomeLoader loader;
    private SettingModel settingModel;

    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected TextView logoutTxt;
    protected TextView versionTxt;
    protected TextView latestVersionTxt;
    protected TextView updateTxt;
    protected TextView cacheRemoveTxt;
    protected SweetAlertDialog dialog;
    protected TextView nameTxt;
    protected TextView piTxt;
    protected ImageView avatarImg;
    /**
     * Stays 0 until the settings reply arrives. updateUI compares it with the version literal
     * built into this class.
     */
    protected double latestVersion = 0;
    /**
     * Static, so it keeps the last server-supplied URL across instances of this screen.
     * loadSetting overwrites it with the settings model's Android URL.
     */
    private static String downloadUrl = "http://www.download.example/game_api/loading.php?userid=";
    protected CheckBox soundCheck;
    protected SwitchButton sountSwithch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registration lets onEvent receive theme changes. It is undone in onDestroy, so the
        // instance is not kept by the bus after the screen is gone.
        EventBusUtil.register(this);

        initUI();
        initLoader();
        loadSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The profile is re-read from prefs on every start, so edits made in ProfileActivity
        // appear when the user comes back.
        UserProfileModel model = SharedPrefs.getMyProfile(this);
        nameTxt.setText(model.getName());
        piTxt.setText(String.format(Locale.CHINA, "π 账号: %s", model.getPai_address()));
        GlideApp.with(this).load(model.getImage()).into(avatarImg);
    }

    private void initLoader() {
        loader = new HomeLoader(this);
        logoutLoader = new LogoutLoader(this, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);

        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_setting);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        piTxt = (TextView) findViewById(R.id.pi_txt);

        versionTxt = (TextView) findViewById(R.id.version_txt);
        latestVersionTxt = (TextView) findViewById(R.id.latest_version_txt);
        updateTxt = (TextView) findViewById(R.id.update_txt);
        cacheRemoveTxt = (TextView) findViewById(R.id.remove_txt);
        updateTxt.setOnClickListener(this);
        cacheRemoveTxt.setOnClickListener(this);

        soundCheck = (CheckBox) findViewById(R.id.sound_check);
        // The checkbox and the switch below both read and write the same notification preference.
        // Neither updates the other while the screen is open.
        soundCheck.setChecked(SharedPrefs.enabledNotification(this));
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setEnableNotification(getApplicationContext(), isChecked);
            }
        });

        sountSwithch = (SwitchButton) findViewById(R.id.switch_button);
        sountSwithch.setChecked(SharedPrefs.enabledNotification(this));
        sountSwithch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPrefs.setEnableNotification(getApplicationContext(), isChecked);
            }
        });

        // The displayed version is a literal. updateUI parses the same literal for its comparison,
        // so both places must change together.
        versionTxt.setText("2.82");
        findViewById(R.id.personal_lay).setOnClickListener(this);
        findViewById(R.id.about_lay).setOnClickListener(this);
        findViewById(R.id.change_lay).setOnClickListener(this);
        findViewById(R.id.contact_lay).setOnClickListener(this);
        findViewById(R.id.trans_pw_lay).setOnClickListener(this);
        findViewById(R.id.login_pw_lay).setOnClickListener(this);

        logoutTxt = (TextView) findViewById(R.id.logout_txt);
        logoutTxt.setOnClickListener(this);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    private void updateUI() {
        // For example, a latestVersion of 2.9 shows as "2.90". Because 2.9 is greater than the
        // built-in value, the button becomes a clickable update prompt. An equal or lower value
        // greys it out and disables it.
        latestVersionTxt.setText(String.format(Locale.CHINA, "%s: %.2f", getText(R.string.latest_version), latestVersion));
        double currentVersion = Double.valueOf("2.82");
        if (latestVersion > currentVersion) {
            updateTxt.setText(R.string.version_update);
            updateTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            updateTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_trans_background_with_border));
            updateTxt.setClickable(true);
        } else {
            updateTxt.setText(R.string.already_updated);
            updateTxt.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
            updateTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
            updateTxt.setClickable(false);
        }
    }

    private void loadSetting() {
        loader.getSetting(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The "info" object feeds both the settings model and the separate android_version
                // read. org.json's optDouble yields NaN when that key is missing, and NaN never
                // compares greater, so the button shows as already updated.
                settingModel = SettingModel.parseJSON(jsonObject.optJSONObject("info"));
                latestVersion = jsonObject.optJSONObject("info").optDouble("android_version");
                Logger.d("latest_version="+latestVersion);
                downloadUrl = settingModel.getAndroidUrl();
                // The settings model is saved to prefs so other screens can read it without
                // refetching.
                SharedPrefs.setSetting(getApplicationContext(), settingModel);
                updateUI();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error" + error);
            }
        });
    }

    /**
     * Either outcome dialog is non-cancelable, so the user has to dismiss it through the dialog
     * itself.
     */
    private void openResultDialog(boolean isSuccess) {
        if (isSuccess) {
            // dialog type 2: success
            dialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getString(R.string.success));
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // dialog type 1: error
            dialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.fail));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Called only after a successful clear, so the cache button cannot be pressed again on this
     * screen.
     */
    private void disableCacheBtn() {
        cacheRemoveTxt.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
        cacheRemoveTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
        cacheRemoveTxt.setClickable(false);
    }


    /**
     * Deletes the app's cache directory itself, not just its contents. Any exception, or a false
     * result from deleteDir, shows the failure dialog.
     */
    public void deleteCache() {
        try {
            if (deleteDir(getCacheDir())) {
                openResultDialog(true);
                disableCacheBtn();
            } else {
                openResultDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openResultDialog(false);
        }
    }

    /**
     * Depth-first delete that stops at the first child it fails to remove. The children deleted
     * before that point stay deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is removed last because File.delete succeeds on a directory only when
            // it is empty.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null or nonexistent path counts as a failure.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.personal_lay:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.about_lay:
                startActivity(new Intent(this, WebViewActivity.class));
                break;
            case R.id.trans_pw_lay:
                startActivity(new Intent(this, TransPWSettingActivity.class));
                break;
            case R.id.login_pw_lay:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.update_txt:
                // Before the settings reply arrives, the button is still clickable and opens the
                // initial static value of downloadUrl.
                startActivityWithoutAnim(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                break;
            case R.id.remove_txt:
                deleteCache();
                break;
            case R.id.contact_lay:
                Intent intent = new Intent(this, ContactListActivity.class);
                // Opens the contact list with TYPE set to false.
                intent.putExtra("TYPE", false);
                startActivity(intent);
                break;
            case R.id.change_lay:
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.logout_txt:
                // The logout request is started, and the token and login flag are cleared right
                // away regardless of its outcome. Its callback only shows a toast on failure.
                logoutLoader.execute();
                SharedPrefs.setToken(this, "");
                SharedPrefs.setLoggedIn(this, false);
                // Other subscribers learn of the logout through this LOGOUT event before the
                // screen finishes.
                EventBus.getDefault().post(EBSuccessRegister.LOGOUT);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so the nav image can be restyled directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme event) {
        setTheme();
    }

}
