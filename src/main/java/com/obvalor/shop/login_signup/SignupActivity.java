/*
 * Runs the sign-up screen, where the user enters a phone number, asks for a verification code,
 * then submits number, code and password to create an account. Tapping the send text starts
 * VerificationLoader and a 60-second countdown on that same text, and the loader's failure
 * callback cancels the countdown and resets it. The register button is enabled only while the
 * agreement box is ticked. Registering opens a progress dialog held in the dialog field, and
 * RegisterLoader's callbacks turn that same dialog into a success or error message, so the dialog
 * must exist before the loader runs. On success the screen posts a registration event and closes
 * itself one second later.
 */
package com.obvalor.shop.login_signup;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.WebViewActivity;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.RegisterLoader;
import com.obvalor.shop.login_signup.loaders.VerificationLoader;
import com.obvalor.shop.login_signup.models.RegisterUserModel;
import com.obvalor.shop.utils.AlertUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SignupActivity extends BaseWithAnimActivity implements View.OnClickListener {
    protected Button registerBtn;
    protected TextView sendTxt, serviceTxt;
    private EditText passwordEdit, numberEdit, codeEdit;
    protected ImageView backBtn;
    protected CheckBox agreeCheck;
    private RegisterLoader registerLoader;
    private VerificationLoader verificationLoader;
    /**
     * Created anew for each register attempt in registerUser, and the register callbacks use it
     * without a null check, so it must be set before registerLoader is executed.
     */
    private SweetAlertDialog dialog;
    /**
     * Only one countdown runs at a time: startTimer cancels any earlier one, and onDestroy and the
     * send-code failure path cancel it as well.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initUI();
        initLoaders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick does not keep writing to the text view after the screen is
        // gone.
        if (timer != null)
            timer.cancel();
    }

    private void initUI() {
        numberEdit = (EditText) findViewById(R.id.register_number_edit);
        codeEdit = (EditText) findViewById(R.id.verify_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        sendTxt = (TextView) findViewById(R.id.send_code_txt);
        registerBtn = (Button) findViewById(R.id.register_btn);
        backBtn = (ImageView) findViewById(R.id.login_register_closeBtn);
        sendTxt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        serviceTxt = (TextView) findViewById(R.id.service_txt);
        // Underlines the terms text so it reads as a link; tapping it opens WebViewActivity.
        serviceTxt.setPaintFlags(serviceTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serviceTxt.setOnClickListener(this);
        agreeCheck = (CheckBox) findViewById(R.id.agree_check);
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                registerBtn.setEnabled(isChecked);
            }
        });
        // Sets the starting state from the box, since the listener only fires on later changes.
        registerBtn.setEnabled(agreeCheck.isChecked());
    }

    private void initLoaders() {
        registerLoader = new RegisterLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("register_success");
                dialog.setTitleText(getString(R.string.register_success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // Lets the success message stay visible for 1000 ms before closing the dialog and
                // the screen; the event below is posted right away, before this runs.
                registerBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
                EventBus.getDefault().post(EBSuccessRegister.REGISTER);
            }

            @Override
            public void onFailure(String message) {
                Logger.e(message);
                // Leaves the dialog open as an error so the user can read the server message and
                // try again.
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(message).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
        verificationLoader = new VerificationLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("sending_code_success");
            }

            @Override
            public void onFailure(String message) {
                Logger.e(message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // Undoes startTimer: stops the countdown and makes the send text tappable again
                // with its original label.
                if (timer != null) {
                    timer.cancel();
                }
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
            }
        });
    }

    private void verifyNumber() {
        if (numberEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            String number = numberEdit.getText().toString().trim();
            // The countdown starts as soon as the request is queued, without waiting for a reply.
            verificationLoader.execute(number, 0);
            startTimer();
        }
    }

    private void registerUser() {
        if (numberEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_your_phone_number, Toast.LENGTH_SHORT).show();
        } else if (codeEdit.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_verify_code, Toast.LENGTH_SHORT).show();
        } else if (passwordEdit.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
        } else if (passwordEdit.getText().toString().length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.input_password_6more, Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is tested only after every field passes, so a field error is always
            // shown first.
            if (!PaiShopApp.hasInternet(this)) {
                AlertUtils.showErrorMessage(this, getString(R.string.no_internet), "");
            } else {
                RegisterUserModel user = new RegisterUserModel();
                user.setPhone_number(numberEdit.getText().toString().trim());
                user.setVerify_code(codeEdit.getText().toString());
                user.setPassword(passwordEdit.getText().toString());
                // The dialog cannot be dismissed by the user, so it stays until a register
                // callback changes it.
                dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
                dialog.setCancelable(false);
                dialog.show();

                registerLoader.execute(user);
            }
        }
    }

    private void startTimer() {
        // Blocks repeat taps until onFinish or a send failure makes the text clickable again.
        sendTxt.setClickable(false);
        if (timer != null)
            timer.cancel();
        // 60000 ms in total, with a tick every 1000 ms.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                String text;
                String minute, seconds;

                // Splits the remaining seconds into hours, minutes and seconds; hours stays 0
                // because the countdown never exceeds 60 s. For example, 9000 ms gives minutes 0
                // and seconds 9, shown as "09", and 60000 ms gives minutes 1 and seconds 0, shown
                // as "01:00".
                int time = (int) (millisUntilFinished / 1000);
                int sec_num = time;
                int hours = sec_num / 3600;
                int minutes = (sec_num - (hours * 3600)) / 60;
                int seconds_ = sec_num - (hours * 3600) - (minutes * 60);

                if (minutes < 10) {
                    minute = "0" + minutes;
                } else
                    minute = "" + minutes;

                if (seconds_ < 10) {
                    seconds = "0" + seconds_;

                } else
                    seconds = "" + seconds_;

                // Minutes are shown only when non-zero, so most of the countdown shows just
                // two-digit seconds.
                if (minutes != 0)
                    text = minute + ":" + seconds;
                else
                    text = seconds;


                sendTxt.setText(text);
            }

            public void onFinish() {
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
                timer.cancel();
            }
        };
        timer.start();
    }

    //click
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id for the four views whose listener is set in initUI.
        switch (id) {
            case R.id.register_btn:
                registerUser();
                break;
            case R.id.login_register_closeBtn:
                finish();
                break;
            case R.id.send_code_txt:
                verifyNumber();
                break;
            case R.id.service_txt:
                startActivity(new Intent(this, WebViewActivity.class));
                break;

            default:
                break;
        }
    }
}
