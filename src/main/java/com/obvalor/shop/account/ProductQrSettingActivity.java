/*
 * Collects a product name and a percentage ratio, then asks the server to create a QR code for
 * them. onCreate reads the "type" extra into createType before initUI wires the widgets. Tapping
 * the release button checks that the name is not empty and then calls createQRCode. That method
 * sends the name, the type and the seek bar value through ProfileLoader. On success it opens
 * ProductQRCodeActivity and closes this screen; otherwise a toast shows the failure.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.helper.ResponseCallBack;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductQrSettingActivity extends BaseWithAnimActivity {
    /**
     * Read from the launching Intent's "type" extra, 0 when the extra is absent, and sent
     * unchanged as the type argument of createQrCode.
     */
    private int createType = 0;

    private TextView btnRelease;
    private EditText editProductName;
    private SeekBar seekRatio;
    private TextView txtRatio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_qrsetting);

        Intent intent = getIntent();
        createType = intent.getIntExtra("type", 0);

        initUI();
    }

    private void initUI() {
        TextView titileTxt = (TextView) this.findViewById(R.id.title_txt);
        titileTxt.setText(R.string.register_qrcode);
        this.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editProductName = (EditText) this.findViewById(R.id.edt_product_name);
        seekRatio = (SeekBar) this.findViewById(R.id.ratio_seek);
        txtRatio = (TextView) this.findViewById(R.id.ratio_value_txt);
        btnRelease = (TextView) this.findViewById(R.id.release_btn);

        seekRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the bar at 5 or more: setProgress(5) fires this callback again with 5, and
                // only that second call updates the label. For example, dragging to 3 snaps back
                // and the label shows "5%".
                if (progress < 5) {
                    seekRatio.setProgress(5);
                } else {
                    // The percent sign is passed as an argument, so the format needs no escaping;
                    // progress 37 gives "37%".
                    txtRatio.setText(String.format(Locale.CHINA, "%d%s", progress, "%"));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });

        // Sets the start value; when this changes the progress, the listener above writes the
        // first label.
        seekRatio.setProgress(5);

        btnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkingValues()) {
                    createQRCode();
                } else {
                    Toast.makeText(ProductQrSettingActivity.this, "请输入标题", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean checkingValues() {
        // Only an empty string fails; a name of spaces passes.
        return !(editProductName.getText().toString().isEmpty());
    }

    private void createQRCode() {
        String productName = editProductName.getText().toString();
        // Because of the clamp in the listener, this value is never below 5.
        int ratio = seekRatio.getProgress();

        ProfileLoader loader = new ProfileLoader(this);
        loader.createQrCode(productName, createType, ratio, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // optBoolean yields false when "success" is missing, so that case takes the
                // failure toast.
                if (object.optBoolean("success")) {
                    Toast.makeText(ProductQrSettingActivity.this, "成功生成二维码", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(ProductQrSettingActivity.this, ProductQRCodeActivity.class);
                    startActivity(intent);
                    // Closing after the start means Back from the QR code screen does not return
                    // to this form.
                    finish();
                } else {
                    Toast.makeText(ProductQrSettingActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                // The loader's error text is shown as it is.
                Toast.makeText(ProductQrSettingActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
