/*
 * Resets a password for the phone number and token passed in the launching Intent's "phone_number"
 * and "token" extras. The phone is shown in the form, and the reset button sends the extras'
 * phone, the typed password and the token to ResetPWLoader. Success posts RESET_PW on EventBus and
 * closes the screen.
 */
package com.obvalor.shop.login_signup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.ResetPWLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ResetPWActivity extends BaseWithAnimActivity implements View.OnClickListener {
    protected Button backBtn;
    protected EditText phoneNumberTxt;
    protected EditText passwordTxt;
    protected Button resetBtn;
    protected TextView titleTxt;

    /**
     * Both are read once from the Intent in onCreate and are null if an extra is absent.
     */
    private String phone_number, token;
    private ResetPWLoader resetPWLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        // Read before initUI, which writes phone_number into the form.
        phone_number = getIntent().getStringExtra("phone_number");
        token = getIntent().getStringExtra("token");
        initUI();
        initLoaders();
    }

    private void initUI() {
        phoneNumberTxt = (EditText) findViewById(R.id.register_number_edit);
        passwordTxt = (EditText) findViewById(R.id.password_edit);
        resetBtn = (Button) findViewById(R.id.reset_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title_txt);

        titleTxt.setText(R.string.forgot_password);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        // Display only: resetPW sends the phone_number field, so edits made in this box are not
        // used.
        phoneNumberTxt.setText(phone_number);

        resetBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initLoaders() {
        resetPWLoader = new ResetPWLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {//succeed to reset your password
                Logger.d("reset_success");
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                // Posts RESET_PW so other subscribers can react before this screen finishes.
                EventBus.getDefault().post(EBSuccessRegister.RESET_PW);
                ResetPWActivity.this.finish();
            }

            @Override
            public void onFailure(String s) {//failed to reset your password
                Logger.d("reset_fail");
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only an empty password is refused; unlike the login form there is no 6-character minimum
     * here.
     */
    private void resetPW() {
        if (passwordTxt.getText().toString().isEmpty())
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        else
            resetPWLoader.execute(phone_number, passwordTxt.getText().toString(), token);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.reset_btn:
                resetPW();
                break;
        }
    }
}
