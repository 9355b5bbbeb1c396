/*
 * Runs the password-recovery screen. The user enters a phone number and taps the send-code label,
 * which requests a verification code and starts a one-minute countdown. Next sends the number and
 * the entered code. On success, the returned token and the phone number open ResetPWActivity. The
 * activity is on the event bus from onCreate to onDestroy and closes when a RESET_PW event
 * arrives.
 */
package com.obvalor.shop.login_signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.ForgotPWLoader;
import com.obvalor.shop.login_signup.loaders.VerificationLoader;
import com.obvalor.shop.utils.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends BaseWithAnimActivity implements View.OnClickListener{

    protected ImageView backImg, navBgImg;
    protected TextView titleTxt, sendTxt;
    protected EditText numberEdit,codeEdit;
    protected Button nextBtn;
    /**
     * Only one countdown runs at a time: startTimer cancels the previous one, and onDestroy
     * cancels the last so it stops updating the label.
     */
    private CountDownTimer timer;
    private VerificationLoader verificationLoader;
    private ForgotPWLoader forgotPWLoader;
    /**
     * Set from the trimmed input on each send or submit, so the reset screen gets the number that
     * was last sent.
     */
    private String phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        // Registered at creation so a RESET_PW event posted while the reset screen is open still
        // reaches onResetEvent.
        EventBusUtil.register(this);

        initUI();
        initLoaders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        if(timer != null) timer.cancel();
    }

    private void initUI(){

        numberEdit = (EditText)findViewById(R.id.register_number_edit);
        codeEdit = (EditText)findViewById(R.id.verify_code_edit);
        sendTxt = (TextView)findViewById(R.id.send_code_txt);
        nextBtn = (Button)findViewById(R.id.next_btn);

        findViewById(R.id.back_img).setOnClickListener(this);
        sendTxt.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private void initLoaders(){

        verificationLoader = new VerificationLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("sending_code_success");
            }

            @Override
            public void onFailure(String msg) {
                Logger.e(msg);
                Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                // Sending failed, so the countdown is stopped and the label gets back its text and
                // clickability for an immediate retry.
                if(timer!=null) timer.cancel();
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
            }
        });

        forgotPWLoader = new ForgotPWLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("forgot_success\n"+response);
                try {
                    // If the reply has no token, the exception is only printed and the screen
                    // stays open.
                    String key = response.getString("token");
                    gotoReset(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e(msg);
            }
        });
    }

    private void verifyNumber(){

        if(numberEdit.getText().toString().trim().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.input_phone_number,Toast.LENGTH_SHORT).show();
        }else {
            phone_number = numberEdit.getText().toString().trim();
            verificationLoader.execute(phone_number,1);
            // The countdown starts as soon as the request is queued, not on success; the failure
            // callback undoes it.
            startTimer();
        }
    }

    private void forgotPW(){

        if(numberEdit.getText().toString().trim().isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.input_phone_number,Toast.LENGTH_SHORT).show();
        }else if(codeEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(),R.string.input_verify_code, Toast.LENGTH_SHORT).show();
        }else {
            phone_number = numberEdit.getText().toString().trim();
            // The number is sent trimmed, but the code is sent as typed.
            forgotPWLoader.execute(phone_number,codeEdit.getText().toString());
        }
    }

    private void gotoReset(String key){
        Intent intent = new Intent(this,ResetPWActivity.class);
        intent.putExtra("phone_number",phone_number);
        intent.putExtra("token",key);
        startActivity(intent);
    }

    private void startTimer(){
        sendTxt.setClickable(false);
        if(timer != null) timer.cancel();
        // Runs 60 s with a tick each second; the label stays unclickable until onFinish or a send
        // failure restores it.
        timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows mm:ss, then drops the minutes when they are zero. Example: 75 s gives
                // "01:15", 59 s gives "00:59" and then "59", and 5 s gives "05".
                int time = (int) (millisUntilFinished/1000);
                int m = time/60;
                int s = time-m*60;
                String txt = m<10 ? "0"+m : ""+m;
                txt += s<10 ? ":0"+s : ":"+s;
                txt = m!=0 ? txt : s<10 ? "0"+s : ""+s;
                sendTxt.setText(txt);
            }

            @Override
            public void onFinish() {
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
                timer.cancel();
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.send_code_txt:
                verifyNumber();
                break;
            case R.id.next_btn:
                forgotPW();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetEvent(EBSuccessRegister register){
        // Only the reset-success event closes this screen; any other value is ignored.
        if(register.equals(EBSuccessRegister.RESET_PW)){
            finish();
        }
    }
}
