/*
 * Lets a user pay the store behind a scanned QR code. onCreate cuts the scan endpoint out of the
 * "scanURL" extra and loads the payee's user id and names. The user then types an amount, picks a
 * method in a first sheet, and confirms a converted price in a second sheet. The second sheet's
 * pay button sends the payment through ProfileLoader.createNewQRPay. For Alipay, the server's
 * result is handed to PayClient, and its callback success(String) reports the trade back to the
 * server. userId, price, selectedPayment and the progress dialog are shared across these steps, so
 * the QR lookup and the amount must be in place before paying.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.cart.OrderConfirmActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.paylib.PayClient;
import com.obvalor.shop.paylib.utils.PayResultListener;
import com.obvalor.shop.paylib.utils.PayType;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPayActivity extends BaseWithAnimActivity implements View.OnClickListener, PayResultListener, ResponseCallBack{

    private RoundedImageView imgUserProfile;
    private TextView txtTitle;
    private TextView txtUsername;
    private EditText editBalance;
    private Intent mypageIntent;
    protected LinearLayout pay_sheet_container_lay, select_payment_lay;
    protected RelativeLayout pay_sheet_cancel_lay;
    protected LinearLayout pay_sheet_lay;

    protected LinearLayout pay_sheet_container_lay1;
    protected RelativeLayout pay_sheet_cancel_lay1;
    protected LinearLayout pay_sheet_lay1;
    protected ImageView payment_method_img;
    protected ImageView pi_check_img;
    protected ImageView point_check_img;
    protected ImageView wexin_check_img;
    protected ImageView alipay_check_img;

    protected TextView final_price_txt;
    protected TextView currency_txt;

    protected TextView payment_method_txt;

    protected TextView pay_btn;
    protected TextView pay_btn1;

    /**
     * Starts as PI_PAYMENT, so paying without touching any method row sends type 1.
     */
    private OrderConfirmActivity.PAYMENT_METHOD selectedPayment = OrderConfirmActivity.PAYMENT_METHOD.PI_PAYMENT;

    /**
     * Payee id taken from the QR lookup and sent to createNewQRPay; it stays 0 until that lookup
     * succeeds, and optInt also gives 0 when "user_id" is absent.
     */
    private int userId;
    /**
     * Set only by pay_confirm_btn; showPaySheet1 converts it for display and onClickPayMethod
     * sends it as is.
     */
    private double price = 0.0;
    /**
     * Created anew for each payment attempt in onClickPayMethod. It is later reused by the server
     * callback and by success(String) to turn the spinner into a success or error dialog, so those
     * paths expect it to be set.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay);
        // Views are bound before the lookup starts, so the lookup callback can write into
        // txtUsername and txtTitle.
        initUI();

        String url = getIntent().getStringExtra("scanURL");
        // A missing extra, or a URL without the "qrcode/scan/" marker, closes the screen at once.
        if (url == null || !url.contains("qrcode/scan/")) {
            this.finish();
        } else {
            // The substring runs from the marker to the end, e.g. "x/qrcode/scan/42" becomes
            // "qrcode/scan/42", which ProfileLoader uses as the endpoint.
            String endpoint = url.substring(url.indexOf("qrcode/scan/"));
            loadStoreInformation(endpoint);
        }
    }

    private void initUI() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle = findViewById(R.id.title_txt);
        imgUserProfile = findViewById(R.id.img_user_profile);
        txtUsername = findViewById(R.id.txt_username);
        editBalance = findViewById(R.id.edit_balance);
        findViewById(R.id.pay_confirm_btn).setOnClickListener(this);

        // First sheet lets the user choose a method; its container holds the sliding panel and a
        // tappable cancel backdrop.
        pay_sheet_lay = (LinearLayout)findViewById(R.id.pay_sheet_lay);
        pay_sheet_container_lay = (LinearLayout)findViewById(R.id.pay_sheet_container_lay);
        pay_sheet_cancel_lay = (RelativeLayout)findViewById(R.id.pay_sheet_cancel_lay);
        pay_sheet_cancel_lay.setOnClickListener(this);

        pay_btn = (TextView)findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);

        // Second sheet shows the amount in the chosen method's unit and has its own backdrop and
        // pay button.
        pay_sheet_lay1 = (LinearLayout)findViewById(R.id.pay_sheet_lay1);
        pay_sheet_container_lay1 = (LinearLayout)findViewById(R.id.pay_sheet_container_lay1);
        pay_sheet_cancel_lay1 = (RelativeLayout)findViewById(R.id.pay_sheet_cancel_lay1);
        pay_sheet_cancel_lay1.setOnClickListener(this);

        select_payment_lay = (LinearLayout)findViewById(R.id.select_payment_lay);
        select_payment_lay.setOnClickListener(this);

        pay_btn1 = (TextView)findViewById(R.id.pay_btn1);
        pay_btn1.setOnClickListener(this);

        pi_check_img = (ImageView)findViewById(R.id.pi_check_img);
        point_check_img = (ImageView)findViewById(R.id.point_check_img);
        wexin_check_img = (ImageView)findViewById(R.id.wexin_check_img);
        alipay_check_img = (ImageView)findViewById(R.id.alipay_check_img);

        findViewById(R.id.pi_pay_lay).setOnClickListener(this);
        findViewById(R.id.point_pay_lay).setOnClickListener(this);
        findViewById(R.id.alipay_lay).setOnClickListener(this);

        final_price_txt = (TextView)findViewById(R.id.final_price_txt);
        currency_txt = (TextView)findViewById(R.id.currency_txt);
        payment_method_txt = (TextView)findViewById(R.id.payment_method_txt);
        payment_method_img = (ImageView)findViewById(R.id.payment_method_img);
    }

    private void loadStoreInformation(String endpoint) {
        // On "success" true, stores the payee id and shows the payee name with profit_ratio and
        // the store name as the title. A false flag or a transport failure shows a toast and
        // closes the screen.
        new ProfileLoader(this).getQRCodeInfo(endpoint, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {

                if (object.optBoolean("success")) {
                    userId = object.optInt("user_id");
                    txtUsername.setText("付款给: " + object.optString("user_name") + "(藏宝：" + object.optString("profit_ratio") + " %)");
                    txtTitle.setText(object.optString("stores_name"));
                } else {
                    Toast.makeText(ProductPayActivity.this, "Can't get the qrcode", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(ProductPayActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void callAlipay(String data) {
        // This activity is passed as the PayResultListener, so Alipay's outcome arrives in
        // success(String) or failed.
        PayClient.getInstance().pay(PayType.ALIPAY, ProductPayActivity.this, data, this);

    }

    private void onClickPayMethod() {
        // Made non-cancelable so the spinner stays until a callback changes its type.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        dialog.setTitleText( "");
        dialog.setCancelable(false);
        dialog.show();

        ProfileLoader loader = new ProfileLoader(this);
        int type = 1;
        // Maps the method to the server's numeric type: PI 1, POINT 2, ALIPAY 3. Any other method
        // keeps the default 1.
        switch(selectedPayment) {
            case PI_PAYMENT:
                type = 1;
                break;
            case POINT_PAYMENT:
                type = 2;
                break;
            case ALIPAY_PAYMENT:
                type = 3;
                break;
        }


        // Branches on the "type" the server echoes back. For types 1 and 2, state "200" turns the
        // dialog into success and "201" into a balance-not-enough error. For type 3, state "200"
        // hands "result" to Alipay and leaves the spinner up for success(String). getString throws
        // JSONException if "type" or "state" is absent.
        loader.createNewQRPay(type, userId, price, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("type").contentEquals("1") || object.getString("type").contentEquals("2")) {
                    if (object.getString("state").contentEquals("200")) {
                        dialog.setTitleText(getResources().getString(R.string.payment_approved)).setContentText("支付成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    } else if (object.getString("state").contentEquals("201")) {
                        dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(getResources().getString(R.string.balance_not_enough)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        dialog.setTitleText(getResources().getString(R.string.fail)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } else if (object.getString("type").contentEquals("3")) { // for alipay
                    if (object.getString("state").contentEquals("200")) {
                        Logger.d("Purchase success!");
                        String response = object.getString("result");
                        callAlipay(response);
                    } else if (object.getString("state").contentEquals("201")) {
                        Logger.d("Purchase failed! add charge");

                        dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(getResources().getString(R.string.balance_not_enough)).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    } else {
                        dialog.setTitleText(getResources().getString(R.string.fail)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } else {
                    dialog.setTitleText(getResources().getString(R.string.fail)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(message).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Stores the method and shows only its check mark. Each case makes exactly one of the four
     * images visible.
     */
    private void setSelectPayMode(OrderConfirmActivity.PAYMENT_METHOD paymentMethod) {
        this.selectedPayment = paymentMethod;

        switch(selectedPayment) {
            case PI_PAYMENT:
                pi_check_img.setVisibility(View.VISIBLE);
                point_check_img.setVisibility(View.GONE);
                wexin_check_img.setVisibility(View.GONE);
                alipay_check_img.setVisibility(View.GONE);
                break;

            case POINT_PAYMENT:
                pi_check_img.setVisibility(View.GONE);
                point_check_img.setVisibility(View.VISIBLE);
                wexin_check_img.setVisibility(View.GONE);
                alipay_check_img.setVisibility(View.GONE);
                break;

            case ALIPAY_PAYMENT:
                pi_check_img.setVisibility(View.GONE);
                point_check_img.setVisibility(View.GONE);
                wexin_check_img.setVisibility(View.GONE);
                alipay_check_img.setVisibility(View.VISIBLE);
                break;

            case WEIXIN_PAYMENT:
                pi_check_img.setVisibility(View.GONE);
                point_check_img.setVisibility(View.GONE);
                wexin_check_img.setVisibility(View.VISIBLE);
                alipay_check_img.setVisibility(View.GONE);
                break;
        }
    }

    private void showPaySheet() {
        Animation slideUp = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.slide_up);
        Animation fade = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.fade_in);
        // The container is shown before animating, because children of a GONE parent are not
        // drawn. The panel slides up while the backdrop fades in.
        pay_sheet_container_lay.setVisibility(View.VISIBLE);

        pay_sheet_lay.startAnimation(slideUp);
        pay_sheet_cancel_lay.startAnimation(fade);
        pay_sheet_lay.setVisibility(View.VISIBLE);
        pay_sheet_cancel_lay.setVisibility(View.VISIBLE);
    }

    private void hidePaySheet() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation fade = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.fade_out);
        // Visibility is set to GONE right after the animations start, and the container is hidden
        // last.
        pay_sheet_lay.startAnimation(slideDown);
        pay_sheet_cancel_lay.startAnimation(fade);
        pay_sheet_lay.setVisibility(View.GONE);
        pay_sheet_cancel_lay.setVisibility(View.GONE);
        pay_sheet_container_lay.setVisibility(View.GONE);
    }

    private void showPaySheet1() {
        Animation slideUp = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.slide_up);
        Animation fade = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.fade_in);
        pay_sheet_container_lay1.setVisibility(View.VISIBLE);

        pay_sheet_lay1.startAnimation(slideUp);
        pay_sheet_cancel_lay1.startAnimation(fade);
        pay_sheet_lay1.setVisibility(View.VISIBLE);
        pay_sheet_cancel_lay1.setVisibility(View.VISIBLE);

        // π and point prices are the amount divided by the stored currency rate. For example,
        // price 100 with rate 6.5 shows "15.38 π" and "1π = 6.50人民币". Locale.CHINA keeps "." as
        // the decimal separator.
        if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.PI_PAYMENT) {
            payment_method_txt.setText(getResources().getString(R.string.pi_balance1));
            payment_method_img.setImageResource(R.drawable.ic_pay_pi);
            double rate = SharedPrefs.getSetting(ProductPayActivity.this).getCurrencyRate();
            double piPrice = this.price / rate;

            final_price_txt.setText(String.format(Locale.CHINA, "%.2f π", piPrice));
            currency_txt.setText(String.format(Locale.CHINA, "1π = %.2f人民币", rate));

        } else if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.POINT_PAYMENT) {
            payment_method_txt.setText(getResources().getString(R.string.pi_balance1));
            payment_method_img.setImageResource(R.drawable.ic_point_pay);
            double rate = SharedPrefs.getSetting(ProductPayActivity.this).getCurrencyRate();
            double pointPrice = this.price / rate;

            final_price_txt.setText(String.format(Locale.CHINA, "%.2f π", pointPrice));
            currency_txt.setText(String.format(Locale.CHINA, "1π = %.2f人民币", rate));
        } else if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.WEIXIN_PAYMENT) {
            payment_method_txt.setText(getResources().getString(R.string.weixin));
            payment_method_img.setImageResource(R.drawable.ic_weixin);
            double rate = SharedPrefs.getSetting(ProductPayActivity.this).getCurrencyRate();

            currency_txt.setText(String.format(Locale.CHINA, "1π = %.2f人民币", rate));

        } else if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.ALIPAY_PAYMENT) {
            payment_method_txt.setText(getResources().getString(R.string.alipay));
            payment_method_img.setImageResource(R.drawable.ic_alipay);
            double rate = SharedPrefs.getSetting(ProductPayActivity.this).getCurrencyRate();
            double newPrice = this.price;
            final_price_txt.setText(String.format(Locale.CHINA, "¥ %.2f ", newPrice));
            currency_txt.setText(String.format(Locale.CHINA, "1π = %.2f人民币", rate));
        }
    }

    private void hidePaySheet1() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation fade = AnimationUtils.loadAnimation(ProductPayActivity.this, R.anim.fade_out);
        pay_sheet_lay1.startAnimation(slideDown);
        pay_sheet_cancel_lay1.startAnimation(fade);
        pay_sheet_lay1.setVisibility(View.GONE);
        pay_sheet_cancel_lay1.setVisibility(View.GONE);
        pay_sheet_container_lay1.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes back from the confirmation sheet to the method sheet.
            case R.id.select_payment_lay:
                hidePaySheet1();
                showPaySheet();
                break;

            case R.id.alipay_lay:
                setSelectPayMode(OrderConfirmActivity.PAYMENT_METHOD.ALIPAY_PAYMENT);
                break;
            case R.id.pi_pay_lay:
                setSelectPayMode(OrderConfirmActivity.PAYMENT_METHOD.PI_PAYMENT);
                break;
            case R.id.point_pay_lay:
                setSelectPayMode(OrderConfirmActivity.PAYMENT_METHOD.POINT_PAYMENT);
                break;
            // Each listed method closes the method sheet and opens the confirmation sheet. Any
            // other value leaves both sheets as they are.
            case R.id.pay_btn:
            {
                if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.PI_PAYMENT) {
                    hidePaySheet();
                    showPaySheet1();
                } else if (selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.POINT_PAYMENT || selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.WEIXIN_PAYMENT || selectedPayment == OrderConfirmActivity.PAYMENT_METHOD.ALIPAY_PAYMENT) {
                    hidePaySheet();
                    showPaySheet1();
                }
            }
            break;
            // Sends the stored price and userId; both sheets are closed while the spinner runs.
            case R.id.pay_btn1:
                hidePaySheet();
                onClickPayMethod();
                hidePaySheet1();
                break;
            case R.id.pay_sheet_cancel_lay:
                hidePaySheet();
                break;
            case R.id.pay_sheet_cancel_lay1:
                hidePaySheet1();
                break;
            case R.id.pay_confirm_btn:

                // Empty input does nothing. Unparsable text shows a toast and leaves the case
                // without opening a sheet, keeping the previous price. parseDouble accepts forms
                // like "1e2", giving 100.0.
                String strBalance = editBalance.getText().toString();
                if (!strBalance.isEmpty()) {
                    try {
                        price = Double.parseDouble(strBalance);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    showPaySheet();
                }

                break;
        }
    }


    /**
     * The no-argument callback is not used; Alipay results are read in success(String).
     */
    @Override
    public void success() {

    }

    @Override
    public void success(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject payResponse = jsonObject.getJSONObject("alipay_trade_app_pay_response");

            String returnCode = payResponse.getString("code");
            String tradeNo = payResponse.getString("out_trade_no");
            String tradeNumber = payResponse.getString("trade_no");
            String sellerId = payResponse.getString("seller_id");
            if ("10000".equals(returnCode)) {
                dialog.setTitleText(getResources().getString(R.string.payment_approved)).setContentText("支付成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // success to pay
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("trade_no", tradeNo);
                    jsonBody.put("tradeNumber", tradeNumber);
                    jsonBody.put("sellerId", sellerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server's reply comes back to this activity's own onSuccess/onFailure, which
                // do nothing with it.
                NetworkUtils.sendPostRequest(ProductPayActivity.this, "https://api.shop-service.example/api/qrcode/payment/ok", jsonBody, ProductPayActivity.this);
           }
        } catch (Exception e) {
            e.printStackTrace();
            dialog.setTitleText(getResources().getString(R.string.fail)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }

    @Override
    public void failed(String msg, String result) {

    }

    /**
     * Receives the reply to the payment-ok post; the body is not used.
     */
    @Override
    public void onSuccess(JSONObject object) throws JSONException {

    }

    @Override
    public void onFailure(String message) {

    }
}
