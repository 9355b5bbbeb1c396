/*
 * Signs a user in through one of two modes chosen by isAppLogin. In phone login the form goes
 * straight to LoginLoader. In name login PiLoginLoader checks the form first, and the mobile
 * number it returns is kept in piPhone before the same LoginLoader call runs. A login response
 * without an access token opens a phone-verification dialog: a code is requested through
 * VerificationLoader under a 60-second countdown, then RegisterLoader gets the dialog's phone and
 * code plus the main form's name and password. A shared SweetAlertDialog shows progress and is
 * switched to success or error by whichever callback answers.
 */
package com.obvalor.shop.login_signup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ProfileActivity;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.LoginLoader;
import com.obvalor.shop.login_signup.loaders.PiLoginLoader;
import com.obvalor.shop.login_signup.loaders.RegisterLoader;
import com.obvalor.shop.login_signup.loaders.VerificationLoader;
import com.obvalor.shop.login_signup.models.RegisterUserModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick switch serves both the activity's views and the
 * views inside the verification dialog.
 */
public class LoginActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected ImageView nameImg, piImg, discoveryImg;
    protected EditText nameEdit, passwordEdit;
    protected Button loginBtn;
    protected TextView forgotTxt, registerTxt, menuTxt1, menuTxt2;
    protected ImageView activeImg1, activeImg2;
    protected ViewGroup dividerV;

    /**
     * Views of the verification dialog are null until openVerifyPhoneDialog runs, so registerUser,
     * verifyNumber and the send-failure callback depend on that dialog having been opened.
     */
    protected EditText phoneEdit, codeEdit;
    protected TextView sendTxt, verifyTxt;

    private LoginLoader loginLoader;
    private RegisterLoader registerLoader;
    private VerificationLoader verificationLoader;
    private PiLoginLoader piLoginLoader;

    /**
     * false selects name login and true selects phone login; changeUI reads it to restyle the
     * form, and loginUser reads it to pick the request path.
     */
    private boolean isAppLogin = false;
    /**
     * Holds the mobile number from the last successful name login after StringUtil.getPaiPhone; it
     * stays empty if no such login has succeeded and is sent as-is on registration.
     */
    private String piPhone = "";
    /**
     * Starts true, so the first eye_img tap applies PasswordTransformationMethod and flips it to
     * false.
     */
    private boolean isHidden = true;
    private CountDownTimer timer;
    /**
     * Replaced by a new progress dialog on each login or register attempt; loader callbacks update
     * whichever instance is current, so it must be assigned before any loader runs.
     */
    protected SweetAlertDialog dialog;
    protected Dialog verifyDialog;

    protected SpinKitView spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration lets onRegisterEvent receive posts, including the one this screen makes
        // itself after registering; onDestroy undoes it.
        EventBusUtil.register(this);
        initUI();
        initLoaders();
        piLoginLoader = new PiLoginLoader(LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Stops the countdown so its ticks no longer write to sendTxt after the screen is gone.
        if (timer != null)
            timer.cancel();
    }

    private void initUI() {
        nameEdit = (EditText) findViewById(R.id.register_name_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        loginBtn = (Button) findViewById(R.id.login_btn);
        forgotTxt = (TextView) findViewById(R.id.forgot_txt);
        registerTxt = (TextView) findViewById(R.id.register_txt);
        dividerV = (ViewGroup) findViewById(R.id.divider2);
        piImg = (ImageView) findViewById(R.id.pi_img);
        discoveryImg = (ImageView) findViewById(R.id.discovery_img);

        piImg.setOnClickListener(this);
        discoveryImg.setOnClickListener(this);
        forgotTxt.setOnClickListener(this);
        registerTxt.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.login_register_closeBtn).setOnClickListener(this);

        menuTxt1 = (TextView) findViewById(R.id.menu_txt1);
        menuTxt2 = (TextView) findViewById(R.id.menu_txt2);
        activeImg1 = (ImageView) findViewById(R.id.discovery_active_img1);
        activeImg2 = (ImageView) findViewById(R.id.discovery_active_img2);
        nameImg = (ImageView) findViewById(R.id.name_img);

        findViewById(R.id.menu_lay1).setOnClickListener(this);
        findViewById(R.id.menu_lay2).setOnClickListener(this);
        findViewById(R.id.weixin_lay).setOnClickListener(this);
        findViewById(R.id.qq_lay).setOnClickListener(this);
        findViewById(R.id.eye_img).setOnClickListener(this);

        // Called once here so the initial name-login layout and empty fields are in place before
        // any tap.
        changeUI();
    }

    private void changeUI() {
        if (isAppLogin) {
            menuTxt1.setTypeface(null, Typeface.NORMAL);
            menuTxt2.setTypeface(null, Typeface.BOLD);
            activeImg1.setVisibility(View.INVISIBLE);
            activeImg2.setVisibility(View.VISIBLE);

            nameImg.setImageResource(R.drawable.ic_auth_phone);
            nameEdit.setHint(R.string.input_phone_number);
            nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(11);
            // setFilters replaces the whole filter list, so switching modes swaps the 11-character
            // phone limit for the 20-character name limit rather than stacking both.
            nameEdit.setFilters(FilterArray);

            forgotTxt.setVisibility(View.VISIBLE);
            registerTxt.setVisibility(View.VISIBLE);
            dividerV.setVisibility(View.VISIBLE);
            forgotTxt.setClickable(true);
            registerTxt.setClickable(true);
        }
        else {
            menuTxt1.setTypeface(null, Typeface.BOLD);
            menuTxt2.setTypeface(null, Typeface.NORMAL);
            activeImg1.setVisibility(View.VISIBLE);
            activeImg2.setVisibility(View.INVISIBLE);

            nameImg.setImageResource(R.drawable.ic_auth_user);
            nameEdit.setHint(R.string.input_pi_name);
            nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(20);
            nameEdit.setFilters(FilterArray);

            // In name mode the forgot and register links are hidden and unclickable, so those
            // flows start only from phone mode.
            forgotTxt.setVisibility(View.INVISIBLE);
            registerTxt.setVisibility(View.INVISIBLE);
            dividerV.setVisibility(View.INVISIBLE);
            forgotTxt.setClickable(false);
            registerTxt.setClickable(false);
        }

        // Both fields are cleared on every mode change, so text typed for one mode never carries
        // into the other.
        nameEdit.getText().clear();
        passwordEdit.getText().clear();
    }

    private void initLoaders() {
        loginLoader = new LoginLoader(LoginActivity.this, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("login_success");

                // optString gives an empty string for a missing key and a JSON null may arrive as
                // the text "null", so all these cases count as having no token; the user is then
                // sent to phone verification instead of being signed in.
                String token = result.optString("access_token");
                if (token==null || token.isEmpty() || token.equals("null")) {
                    dialog.dismiss();
                    openVerifyPhoneDialog();
                    return;
                }

                // Token and profile are saved even when the profile lacks a phone number; only the
                // ID and logged-in flag wait for a phone number other than the text "null".
                UserProfileModel myProfile = UserProfileModel.parseJson(result.optJSONObject("user"));
                SharedPrefs.setToken(getApplicationContext(), token);
                SharedPrefs.setMyProfile(getApplicationContext(), myProfile);
                if(!myProfile.getPhone_number().equals("null")) {
                    SharedPrefs.setMyID(getApplicationContext(), myProfile.getId());
                    SharedPrefs.setLoggedIn(getApplicationContext(), true);
                    dialog.setTitleText(getString(R.string.login_success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }

                // After a 1000 ms pause the saved profile is read back: a phone number of "null"
                // opens ProfileActivity, otherwise LOGIN is posted; either way this screen closes
                // without animation.
                loginBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        if (SharedPrefs.getMyProfile(getApplicationContext()).getPhone_number().equals("null")) {
                            Intent intentProfile = new Intent(LoginActivity.this, ProfileActivity.class);
                            startActivity(intentProfile);
                        }
                        else {
                            EventBus.getDefault().post(EBSuccessRegister.LOGIN);
                        }
                        finishWithoutAnim();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                Logger.e(error);

                // The progress dialog stays open and turns into an error showing the loader's
                // message, leaving the form as it was for another try.
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).
                        changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });

        registerLoader = new RegisterLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {//succeed to sign up user
                Logger.d("register_success");
                dialog.setTitleText(getString(R.string.register_success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                // Both the progress dialog and the verification dialog are closed after a 1000 ms
                // pause, giving the success state time to show.
                loginBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        verifyDialog.dismiss();
                        // This is posted after both dialogs are closed. This screen's own
                        // onRegisterEvent receives REGISTER and finishes.
                        EventBus.getDefault().post(EBSuccessRegister.REGISTER);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {//failed to sign up user
                Logger.e(error);
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).
                        changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });

        verificationLoader = new VerificationLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {//succeed to send the code
                Logger.d("sending_code_success");
            }

            @Override
            public void onFailure(String error) {//failed to send the code
                Logger.e(error);
                // On a send failure the countdown that verifyNumber started is stopped and the
                // send label restored, so the user can request a code again at once.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                if (timer != null)
                    timer.cancel();
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
            }
        });
    }

    private void forgotPW() {
        Logger.d("goto_forgot");
        Intent intent = new Intent(LoginActivity.this, ForgotActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the name check first; only a response whose success flag is true goes on to loginLoader
     * with the same model, so the progress dialog from loginUser stays up across both requests.
     */
    private void piLogin(RegisterUserModel registerUserModel) {
        piLoginLoader.piLogin(registerUserModel.getName(), registerUserModel.getPassword(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("pi api success");

                if (result.optBoolean("success")) {
                    Logger.d("pi login success");
                    // The chained lookups expect data and user objects whenever success is true;
                    // the mobile value is passed through StringUtil.getPaiPhone before later use
                    // in registration.
                    String paiphone = result.optJSONObject("data").optJSONObject("user").optString("mobile");
                    piPhone = StringUtil.getPaiPhone(paiphone);

                    loginLoader.execute(registerUserModel);
                }
                else {
                    // A false success flag is a rejection reported with the response's msg text,
                    // while onFailure below handles failures the loader reports itself.
                    String msg = result.optString("msg");
                    dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(msg).
                            changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onFailure(String error) {//fail to login
                Logger.e(error);
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).
                        changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Checks run in order, each showing a toast and stopping on failure: name or phone not blank
     * after trimming, password not empty, password at least 6 characters, then network. For
     * example, password "abc12" has length 5 and stops at the third check.
     */
    private void loginUser() {
        if (nameEdit.getText().toString().trim().isEmpty()) {
            if (isAppLogin)
                Toast.makeText(getApplicationContext(), R.string.input_phone_number, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), R.string.input_pi_name, Toast.LENGTH_SHORT).show();
        }
        else if (passwordEdit.getText().toString().isEmpty())
            Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
        else if (passwordEdit.getText().toString().length()<6)
            Toast.makeText(getApplicationContext(), R.string.input_password_6more, Toast.LENGTH_SHORT).show();
        else if (PaiShopApp.hasInternet(LoginActivity.this)) {
            // Exactly one of phone number and name is filled according to the mode; the other is
            // set to an empty string.
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setPassword(passwordEdit.getText().toString());

            if (isAppLogin) {
                registerUserModel.setPhone_number(nameEdit.getText().toString());
                registerUserModel.setName("");

                dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
                // Not cancelable, so the user cannot close it while a request runs; only the
                // callbacks change or end it.
                dialog.setCancelable(false);
                dialog.show();
                loginLoader.execute(registerUserModel);
            }
            else {
                registerUserModel.setPhone_number("");
                registerUserModel.setName(nameEdit.getText().toString());

                dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
                dialog.setCancelable(false);
                dialog.show();
                piLogin(registerUserModel);
            }
        }
    }

    /**
     * Combines both screens: phone and code come from the verification dialog, password and name
     * from the main form, so those main fields must still hold what was used for the login that
     * opened the dialog. The phone is trimmed; the code is not.
     */
    private void registerUser() {
        if (phoneEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_your_phone_number, Toast.LENGTH_SHORT).show();
        }
        else if (codeEdit.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_verify_code, Toast.LENGTH_SHORT).show();
        }
        else {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setPhone_number(phoneEdit.getText().toString().trim());
            registerUserModel.setVerify_code(codeEdit.getText().toString());
            registerUserModel.setPassword(passwordEdit.getText().toString());
            registerUserModel.setPi_name(nameEdit.getText().toString());
            // piPhone is whatever the last name login stored, or empty if none succeeded.
            registerUserModel.setPi_phone(piPhone);

            dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
            dialog.setCancelable(false);
            dialog.show();
            registerLoader.execute(registerUserModel);
        }
    }

    /**
     * Reached from the login callback when no token comes back. Each call builds a new Dialog and
     * rebinds phoneEdit, codeEdit, sendTxt and verifyTxt to its views; being non-cancelable, it is
     * dismissed in the register success callback.
     */
    private void openVerifyPhoneDialog() {
        verifyDialog = new Dialog(this);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(R.layout.dialog_phone_verify);

        phoneEdit = (EditText) verifyDialog.findViewById(R.id.phone_number_edit);
        codeEdit = (EditText) verifyDialog.findViewById(R.id.verify_code_edit);
        spinner = (SpinKitView) verifyDialog.findViewById(R.id.loading_spinner);
        sendTxt = (TextView) verifyDialog.findViewById(R.id.send_code_txt);
        sendTxt.setOnClickListener(this);
        verifyTxt = (TextView) verifyDialog.findViewById(R.id.verify_txt);
        verifyTxt.setOnClickListener(this);

        verifyDialog.setCancelable(false);
        verifyDialog.show();
    }

    private void verifyNumber() {
        if (phoneEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_phone_number, Toast.LENGTH_SHORT).show();
        }
        else {
            String phone = phoneEdit.getText().toString().trim();
            // The countdown starts at once, without waiting for the send result; the failure
            // callback cancels it.
            verificationLoader.execute(phone, 2);
            startTimer();
        }
    }

    /**
     * Disables sendTxt for 60000 ms and shows the remaining time in it every 1000 ms; any running
     * timer is cancelled first so two countdowns never write to the same view.
     */
    private void startTimer() {
        sendTxt.setClickable(false);
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // For 60000 ms left, time is 60, minutes 1, seconds 0, giving "01:00"; for 59000
                // ms left, minutes is 0, so only "59" is shown.
                int time = (int) (millisUntilFinished / 1000);
                int minutes = time / 60;
                int seconds = time - minutes * 60;
                String minutesStr = (minutes < 10) ? "0" + minutes : "" + minutes;
                String secondsStr = (seconds < 10) ? "0" + seconds : "" + seconds;
                String sendStr = (minutes != 0) ? minutesStr + ":" + secondsStr : "" + secondsStr;
                sendTxt.setText(sendStr);
            }

            // When time runs out the label returns and sendTxt becomes clickable again.
            public void onFinish() {
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
                timer.cancel();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_register_closeBtn:
                finish();
                break;
            case R.id.login_btn:
                loginUser();
                break;
            case R.id.verify_txt:
                registerUser();
                break;
            case R.id.register_txt:
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                break;
            case R.id.forgot_txt:
                forgotPW();
                break;
            case R.id.send_code_txt:
                verifyNumber();
                break;
            case R.id.eye_img:
                // Each tap flips between PasswordTransformationMethod and
                // HideReturnsTransformationMethod and inverts isHidden to match.
                if (isHidden) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHidden = false;
                    Logger.e("password---");
                }
                else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidden = true;
                    Logger.e("text---");
                }
                break;
            case R.id.menu_lay1:
                isAppLogin = false;
                changeUI();
                break;
            case R.id.menu_lay2:
                isAppLogin = true;
                changeUI();
                break;
            // pi_img and menu_lay2 both select phone login; discovery_img and menu_lay1 both
            // select name login.
            case R.id.pi_img:
                isAppLogin = true;
                changeUI();
                break;
            case R.id.discovery_img:
                isAppLogin = false;
                changeUI();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; only REGISTER closes this screen, and other event values are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EBSuccessRegister event) {
        if (event.equals(EBSuccessRegister.REGISTER)) {
            finish();
        }
    }
}
