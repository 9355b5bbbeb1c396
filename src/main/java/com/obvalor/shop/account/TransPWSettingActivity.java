/*
 * Sets, changes or removes the payment password, depending on whether the cached user profile
 * reports it as guarded. initUI uses that flag to show or hide the current-password row and to
 * relabel the fields. Save runs isValid, then changePW sends the request through PaymentLoader
 * behind a progress dialog. Remove sends the current password with an empty new one. On success
 * the profile's guard flag is updated and saved, a success message shows for one second and the
 * screen closes. On failure the dialog shows the error and the screen stays open.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import org.json.JSONObject;

public class TransPWSettingActivity extends BaseWithAnimActivity implements View.OnClickListener{


    protected ImageView backImg;

    protected TextView titleTxt;

    protected ViewGroup curLay;

    protected EditText curEdit;

    protected EditText newEdit;

    protected TextView newTxt;

    protected EditText confirmEdit;

    protected TextView saveBtn;

    protected TextView removeBtn;

    /**
     * Cached profile loaded in onCreate. Its guard_payment flag decides the layout, the validation
     * rules and what changePW writes back.
     */
    private UserProfileModel user;

    private PaymentLoader loader;

    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pwsetting);
        // The profile must be loaded before initUI, which reads user.isGuard_payment()
        // immediately.
        user = SharedPrefs.getMyProfile(this);
        initUI();
        loader  = new PaymentLoader(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI(){
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.back_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        curLay = (ViewGroup) findViewById(R.id.cur_pw_lay);
        curEdit = (EditText) findViewById(R.id.cur_pw_edit);
        newEdit = (EditText) findViewById(R.id.new_pw_edit);
        confirmEdit = (EditText) findViewById(R.id.confirm_edit);
        newTxt = (TextView) findViewById(R.id.new_pw_txt);
        saveBtn = (TextView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        removeBtn = (TextView) findViewById(R.id.remove_btn);
        removeBtn.setOnClickListener(this);
        // When the password is guarded, the current-password row is shown and save is labelled as
        // a change. Otherwise the row is hidden and the labels describe setting a first password.
        if(user.isGuard_payment()){
            curLay.setVisibility(View.VISIBLE);
            titleTxt.setText(R.string.trans_pw);
            saveBtn.setText(R.string.trans_pw_change);
            newEdit.setHint(R.string.input_new_trans_pw);
            newTxt.setText(R.string.new_trans_pw);
        }else{
            curLay.setVisibility(View.GONE);
            titleTxt.setText(R.string.trans_pw);
            saveBtn.setText(R.string.trans_pw_setting_save);
            newEdit.setHint(R.string.input_trans_pw);
            newTxt.setText(R.string.trans_pw);
        }
        // Tints the header image and both buttons to the active theme.
        ThemeUtils.changeThemeColors(this, backImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this,saveBtn, ThemeUtils.TYPE.BUTTON);
        ThemeUtils.changeThemeColors(this,removeBtn, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * curPW is empty when setting a first password, and newPW is empty when removing one. The
     * dialog is kept in a field so the callbacks can change it in place, and it is not cancelable
     * while the request is pending.
     */
    private void changePW(String curPW, final String newPW){
        dialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        loader.changePaymentPW(curPW, newPW, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // If no password existed, any success means one now exists. If one existed and
                // newPW is empty (the remove path), the flag is cleared. An ordinary change keeps
                // the flag true.
                if(!user.isGuard_payment()){
                    user.setGuard_payment(true);
                }else if(newPW.isEmpty()){
                    user.setGuard_payment(false);
                }
                // The updated profile is persisted so other screens that read SharedPrefs see the
                // new guard state.
                SharedPrefs.setMyProfile(getApplicationContext(),user);
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // Waits 1000 ms so the success message stays visible, then dismisses the dialog
                // and closes the screen.
                saveBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                },1000);
            }

            @Override
            public void onFailure(String errorStr) {
                // On failure the dialog switches to the error type with the server's message, and
                // the activity is not finished.
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(errorStr).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    private void savePW(){
        if(isValid()){
            if(user.isGuard_payment()){
                // In unguarded mode the current field is hidden, so an empty current password is
                // sent instead.
                changePW(curEdit.getText().toString(),newEdit.getText().toString());
            }else{
                changePW("",newEdit.getText().toString());
            }

        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. The current
     * password is checked only in guarded mode. Every checked password needs at least 4
     * characters, so "123" fails and "1234" passes.
     */
    private boolean isValid(){
        if(user.isGuard_payment()){
            if(curEdit.getText().toString().isEmpty()){
                Toast.makeText(this, R.string.input_cur_trans_pw, Toast.LENGTH_LONG).show();return false;
            }else if(curEdit.getText().toString().length() < 4){
                Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_LONG).show();return false;
            }
        }
        if(newEdit.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_LONG).show();return false;
        }else if(newEdit.getText().toString().length()<4){
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_LONG).show();return false;
        }
        if(confirmEdit.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.input_confirm_trans_pw, Toast.LENGTH_LONG).show();return false;
        }else if(!(newEdit.getText().toString().equals(confirmEdit.getText().toString()))){
            Toast.makeText(this, R.string.confirm_trans_pw_differ, Toast.LENGTH_LONG).show();return false;
        }
        // In guarded mode the new password must differ from the current one. For example, current
        // "1234" with new "1234" is rejected.
        if(user.isGuard_payment() && curEdit.getText().toString().equals(newEdit.getText().toString())){
            Toast.makeText(this, R.string.same_password, Toast.LENGTH_LONG).show();return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.save_btn:
                savePW();
                break;
            case R.id.remove_btn:
                // Removal checks only the current-password field (non-empty, at least 4
                // characters). The new and confirm fields are not read.
                if(curEdit.getText().toString().isEmpty()){
                    Toast.makeText(this, R.string.input_cur_trans_pw, Toast.LENGTH_LONG).show();break;
                }else if(curEdit.getText().toString().length() < 4){
                    Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_LONG).show();break;
                }
                // An empty newPW marks the request as a removal, and the success callback then
                // clears the guard flag.
                changePW(curEdit.getText().toString(),"");
                break;
        }
    }


}
