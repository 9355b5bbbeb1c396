/*
 * Shows a single payment whose id arrives in the launching intent. onCreate reads the id and binds
 * the views, then requests the detail through PaymentLoader. On success the "payment" object is
 * parsed and updateUI fills in the amount, fee, net amount, address and phone fields and loads the
 * image with Glide; on failure a toast is shown. Tapping the image opens it full screen once the
 * payment has loaded.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.PaymentModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.ImageFullScreenActivity;

import java.util.Locale;

import org.json.JSONObject;

public class PaymentDetailActivity extends BaseWithAnimActivity implements View.OnClickListener {
    /**
     * Intent extra key for the payment id; PaymentHistoryActivity uses it when it opens this
     * screen.
     */
    public static final String PAYMENT_ID = "PAYMENT_ID";

    /**
     * Stays 0 when the intent carries no extras.
     */
    private long id;
    /**
     * Null until the detail response arrives; onClick checks it before using the image URL.
     */
    private PaymentModel payment;
    private PaymentLoader loader;

    protected ImageView paymentImg;
    protected TextView titleTxt;
    protected TextView amountTxt;
    protected TextView feeTxt;
    protected TextView realAmountTxt;
    protected TextView discoveryTxt;
    protected TextView phoneSuffixTxt;
    protected TextView contactTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong(PAYMENT_ID);
        }

        initUI();

        // The loader is created after initUI because its success callback calls updateUI, which
        // writes to the views bound there.
        loader = new PaymentLoader(this);
        loadPaymentDetail();
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.payment_detail_title);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.right_btn).setVisibility(View.GONE);

        amountTxt = findViewById(R.id.amount_txt);
        feeTxt = findViewById(R.id.fee_txt);
        realAmountTxt = findViewById(R.id.real_amount_txt);
        discoveryTxt = findViewById(R.id.discovery_txt);
        phoneSuffixTxt = findViewById(R.id.phone_suffix_txt);
        contactTxt = findViewById(R.id.contact_txt);
        paymentImg = findViewById(R.id.payment_img);
        paymentImg.setOnClickListener(this);
    }

    private void updateUI() {
        String currency;
        // A currency code of 1 selects the π symbol, and any other value selects ¥.
        if (payment.getCurrency() == 1) {
            currency = "π";
        } else {
            currency = "¥";
        }
        amountTxt.setText(String.format(Locale.CHINA, "%s %s", payment.getAmount(), currency));
        feeTxt.setText(String.format(Locale.CHINA, "%s %s", payment.getFee(), currency));
        // Amount and fee are strings that are parsed as floats to work out the net figure, and a
        // non-numeric value throws NumberFormatException. For example, "100" and "2.5" give "97.50
        // ¥".
        float fee = Float.valueOf(payment.getFee());
        float amount = Float.valueOf(payment.getAmount());
        realAmountTxt.setText(String.format(Locale.CHINA,"%.2f %s", amount - fee, currency));
        discoveryTxt.setText(payment.getPayment_address());
        phoneSuffixTxt.setText(payment.getPayment_phone());
        contactTxt.setText(payment.getContact_phone());

        Logger.d("image=" + payment.getImage());
        GlideApp.with(this)
                .load(payment.getImage())
                .into(paymentImg);
    }

    private void loadPaymentDetail() {
        loader.getPaymentDetail(id, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // The detail fields sit under the "payment" key of the response.
                payment = PaymentModel.parseJSON(data.optJSONObject("payment"));
                updateUI();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Image taps are ignored until the payment has been loaded.
        if (payment == null) {
            return;
        }
        Intent intent = new Intent(this, ImageFullScreenActivity.class);
        intent.putExtra("IMAGE_URL", payment.getImage());
        startActivityWithoutAnim(intent);
    }
}
