/*
 * Reads the price, the item rows and the direct-purchase flag from the starting Intent, then loads
 * the currency rate and the default contact in parallel through CartLoader. The item list appears
 * only once the rate is known. The chosen contact and an uploaded QR payment image reach the
 * screen as EventBus events, which is why the activity registers in onCreate and unregisters in
 * onDestroy. One progress dialog, kept in the dialog field, is opened by showProgress and later
 * turned into an error or success state by whichever callback finishes the order or the payment. A
 * success closes the screen after a short delay.
 */
package com.obvalor.shop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.cart.adapter.ConfirmOrderAdapter;
import com.obvalor.shop.cart.holder.ConfirmOrderItemHolder;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.cart.model.ContactModel;
import com.obvalor.shop.cart.model.RateModel;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.events.EBQRPaymentImage;
import com.obvalor.shop.events.EBSelectedContact;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.paylib.PayClient;
import com.obvalor.shop.paylib.utils.PayResultListener;
import com.obvalor.shop.paylib.utils.PayType;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms an order for the items passed in (one product bought directly, or the selected cart
 * rows): delivery contact, items, total and payment method. π and points orders are created
 * directly; WeChat and Alipay orders are created, then paid through PayClient. A row's payment
 * method opens the seller's QR code, and the uploaded screenshot creates a currency 3 order.
 */
public class OrderConfirmActivity extends BaseWithAnimActivity implements View.OnClickListener,
        ConfirmOrderItemHolder.ClickListener, PayResultListener {

    /**
     * getCurrency turns these values into the currency code sent with the order.
     */
    public enum PAYMENT_METHOD {
        PI_PAYMENT,
        POINT_PAYMENT,
        WEIXIN_PAYMENT,
        ALIPAY_PAYMENT
    }

    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected TextView contactNameTxt;
    protected TextView contactPhoneTxt;
    protected TextView contactAddressTxt;
    protected RecyclerView recyclerView;
    protected TextView totalPriceTxt;
    protected ImageView piCheckImg;
    protected ImageView pointCheckImg;
    protected ImageView wexinCheckImg;
    protected ImageView alipayCheckImg;
    protected TextView payTxt;

    /**
     * Created in onCreate after initUI, and used for every server call on this screen.
     */
    private CartLoader loader;
    /**
     * The rows from the Intent extra "ITEMS". The item, cart, product and QR payloads are all
     * built from them by position.
     */
    private ArrayList<CartModel> items;
    /**交易数额**/
    private double price;
    /**是否是直接购买*/
    private boolean isDirect;
    /**
     * Null until getRates succeeds. It is used only by the adapter and onClickMethod, and neither
     * exists before it is set.
     */
    private RateModel rate;
    /**
     * Null until the default contact loads or the user picks one. hasContact blocks ordering while
     * it is null.
     */
    private ContactModel contact;
    private PAYMENT_METHOD selectedPayment = PAYMENT_METHOD.PI_PAYMENT;
    /**
     * The dialog opened by the last showProgress call. showError and showSuccess change this one
     * dialog instead of opening a new one.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Registered here and unregistered in onDestroy, so contact and QR image events are
        // received only while the activity exists.
        EventBusUtil.register(this);

        // Falls back to 0 when the extra is missing, which shows "¥ 0.00" until a row count
        // changes.
        price = getIntent().getDoubleExtra("PRICE", 0);
        items = getIntent().getParcelableArrayListExtra("ITEMS");
        isDirect = getIntent().getBooleanExtra("IS_DIRECT", false);

        // initUI runs while contact is still null, so the contact area first shows the select
        // prompt.
        initUI();
        loader = new CartLoader(this);
        // The two requests run independently, and either may finish first.
        getRates();
        getDefaultContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.confirm_order);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.contact_lay).setOnClickListener(this);
        contactNameTxt = (TextView) findViewById(R.id.contact_name_txt);
        contactPhoneTxt = (TextView) findViewById(R.id.contact_phone_txt);
        contactAddressTxt = (TextView) findViewById(R.id.contact_address_txt);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(R.id.pi_pay_lay).setOnClickListener(this);
        findViewById(R.id.point_pay_lay).setOnClickListener(this);
        findViewById(R.id.wexin_pay_lay).setOnClickListener(this);
        findViewById(R.id.alipay_lay).setOnClickListener(this);
        piCheckImg = (ImageView) findViewById(R.id.pi_check_img);
        pointCheckImg = (ImageView) findViewById(R.id.point_check_img);
        wexinCheckImg = (ImageView) findViewById(R.id.wexin_check_img);
        alipayCheckImg = (ImageView) findViewById(R.id.alipay_check_img);

        totalPriceTxt = (TextView) findViewById(R.id.total_price_txt);
        payTxt = (TextView) findViewById(R.id.pay_txt);
        payTxt.setOnClickListener(this);

        updateContact();
        updateTotal();
        setSelectPayMode(selectedPayment);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, payTxt, ThemeUtils.TYPE.TEXT_BACK);
    }

    private void updateContact() {
        if (contact == null) {
            contactNameTxt.setText(R.string.select_contact);
            contactPhoneTxt.setText("");
            contactAddressTxt.setText("");
        } else {
            contactNameTxt.setText(contact.getName());
            contactPhoneTxt.setText(contact.getPhone());
            contactAddressTxt.setText(contact.getAddress());
        }
    }

    private void updateTotal() {
        // Locale.CHINA fixes the decimal point, and %.2f rounds to two places, so 12.5 is shown as
        // "¥ 12.50".
        totalPriceTxt.setText(String.format(Locale.CHINA, "¥ %.2f", price));
    }

    private void setSelectPayMode(PAYMENT_METHOD paymentMethod) {
        this.selectedPayment = paymentMethod;
        // Exactly one check mark is visible: the one that matches the selected method.
        piCheckImg.setVisibility(paymentMethod == PAYMENT_METHOD.PI_PAYMENT ? View.VISIBLE : View.GONE);
        pointCheckImg.setVisibility(paymentMethod == PAYMENT_METHOD.POINT_PAYMENT ? View.VISIBLE : View.GONE);
        wexinCheckImg.setVisibility(paymentMethod == PAYMENT_METHOD.WEIXIN_PAYMENT ? View.VISIBLE : View.GONE);
        alipayCheckImg.setVisibility(paymentMethod == PAYMENT_METHOD.ALIPAY_PAYMENT ? View.VISIBLE : View.GONE);
    }

    /**
     * 支付方式 1 派付 2 派积分 3 支付宝; any other method keeps 1.
     */
    private int getCurrency() {
        int currency = 1;
        // The result is sent as the currency of both createOrder and createOrderByCurrency.
        // WEIXIN_PAYMENT has no case of its own.
        switch (selectedPayment) {
            case PI_PAYMENT:
                currency = 1;
                break;
            case POINT_PAYMENT:
                currency = 2;
                break;
            case ALIPAY_PAYMENT:
                currency = 3;
                break;
        }
        return currency;
    }

    //汇率
    private void getRates() {
        loader.getRates(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The rows divide by the rate, so the adapter is set only once it is known.
                rate = RateModel.parseJSON(response);
                recyclerView.setAdapter(new ConfirmOrderAdapter(OrderConfirmActivity.this, items, rate,
                        OrderConfirmActivity.this));
            }

            @Override
            public void onFailure(String error) {
                // On failure the adapter is never set, so no rows appear and the row click
                // handlers cannot be reached.
                Logger.e("error=" + error);
            }
        });
    }

    //默认收货地址
    private void getDefaultContact() {
        loader.getDefaultContact(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // If this response arrives after the user has picked a contact, it replaces that
                // choice with the default contact.
                contact = ContactModel.parseJSON(response.optJSONObject("contact"));
                updateContact();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * Items go out as a JSON array of {id, count}; carts as the array of cart ids, or "" for a
     * direct purchase, which has no cart rows.
     */
    private String getItemsParam() {
        JSONArray array = new JSONArray();
        // For two rows with item ids 7 and 9 and counts 2 and 1, the result is
        // [{"id":7,"count":2},{"id":9,"count":1}]. A JSONException stops the loop, and the entries
        // built so far are returned.
        try {
            for (CartModel cart : items) {
                JSONObject object = new JSONObject();
                object.put("id", cart.getItem_id());
                object.put("count", cart.getCount());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private String getCartsParam() {
        if (isDirect) {
            return "";
        }
        JSONArray array = new JSONArray();
        // For rows with cart ids 3 and 8, the result is "[3,8]".
        for (CartModel cart : items) {
            array.put(cart.getId());
        }
        return array.toString();
    }

    private boolean hasContact() {
        if (contact == null) {
            // Shows its own error dialog and returns false, which stops both submitOrder and
            // onClickMethod before any request is made.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.fail))
                    .setContentText(getString(R.string.select_contact)).show();
            return false;
        }
        return true;
    }

    private void showProgress() {
        // An empty title keeps the title hidden, and disabling cancel stops the back key from
        // closing the dialog while a request is running.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showError(String error) {
        // Relies on dialog having been set by showProgress. Each path that reaches here calls
        // showProgress first.
        dialog.setTitleText(getString(R.string.fail)).setContentText(error)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    /**
     * Shows success for 1000 ms, then closes the screen.
     */
    private void showSuccess() {
        dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        // Posting on titleTxt runs the runnable on the main thread after 1000 ms.
        titleTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                finish();
            }
        }, 1000);
    }

    private void submitOrder() {
        if (!hasContact()) return;
        showProgress();
        // WeChat and Alipay first create the order and then pay. π and points create the order in
        // a single call.
        if (selectedPayment == PAYMENT_METHOD.WEIXIN_PAYMENT || selectedPayment == PAYMENT_METHOD.ALIPAY_PAYMENT) {
            createOrderByCurrency();
        } else {
            createOrder(getCurrency(), null);
        }
    }

    //派付、派积分、扫码支付 (currency 3 with the payment image)
    private void createOrder(int currency, String image) {
        loader.createOrder(getItemsParam(), getCartsParam(), contact, currency, image, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // ORDER_BUY is posted as soon as the server accepts the order, before the success
                // dialog closes the screen.
                EventBus.getDefault().post(EBClosedScreen.ORDER_BUY);
                showSuccess();
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    //微信、支付宝: the order is created first, then paid
    private void createOrderByCurrency() {
        loader.createOrderByCurrency(getItemsParam(), getCartsParam(), contact, getCurrency(), null, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // ORDER_BUY is posted once the order exists, before the WeChat or Alipay payment
                // has finished.
                EventBus.getDefault().post(EBClosedScreen.ORDER_BUY);
                if (selectedPayment == PAYMENT_METHOD.WEIXIN_PAYMENT) {
                    getPrepayId();
                } else {
                    // Alipay is paid against the order_number returned here, while WeChat requests
                    // a prepay id from the current price alone.
                    getAliOrderInfo(response.optString("order_number"));
                }
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    private void getPrepayId() {
        // Sends the current total, including any changes made to the row counts.
        loader.getPrepayId(price, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // PayClient receives the server's result string. Its outcome returns through this
                // activity's success and failed methods.
                PayClient.getInstance().pay(PayType.WEXINPAY, OrderConfirmActivity.this,
                        response.optString("result"), OrderConfirmActivity.this);
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    private void getAliOrderInfo(String orderNumber) {
        loader.getAliOderInfo(orderNumber, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                PayClient.getInstance().pay(PayType.ALIPAY, OrderConfirmActivity.this,
                        response.optString("result"), OrderConfirmActivity.this);
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.contact_lay:
                Intent intent = new Intent(this, ContactListActivity.class);
                // The chosen contact comes back as an EBSelectedContact event, which
                // onSelectedContact handles.
                intent.putExtra(ContactListActivity.EXTRA_TYPE, true);
                startActivity(intent);
                break;
            case R.id.pi_pay_lay:
                setSelectPayMode(PAYMENT_METHOD.PI_PAYMENT);
                break;
            case R.id.point_pay_lay:
                setSelectPayMode(PAYMENT_METHOD.POINT_PAYMENT);
                break;
            case R.id.wexin_pay_lay:
                setSelectPayMode(PAYMENT_METHOD.WEIXIN_PAYMENT);
                break;
            case R.id.alipay_lay:
                setSelectPayMode(PAYMENT_METHOD.ALIPAY_PAYMENT);
                break;
            case R.id.pay_txt:
                submitOrder();
                break;
        }
    }

    //商品详情
    @Override
    public void onClickProduct(int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // Opens the product detail page for the item in the tapped row.
        intent.putExtra("product_id", items.get(position).getItem_id());
        startActivity(intent);
    }

    /**
     * Pays the row's product by the seller's QR code; QRPayActivity posts the uploaded screenshot
     * as EBQRPaymentImage.
     */
    @Override
    public void onClickMethod(int position) {
        if (!hasContact()) return;
        CartModel cart = items.get(position);
        Intent intent = new Intent(this, QRPayActivity.class);
        intent.putExtra(QRPayActivity.PRODUCT, cart.getItem());
        // The unit price is divided by the currency ratio and multiplied by the count: a price of
        // "30" with ratio 6 and count 2 gives 30 / 6 × 2 = 10.0. rate is set here because rows
        // exist only after it has loaded.
        intent.putExtra(QRPayActivity.PRICE,
                Float.valueOf(cart.getItem().getPrice()) / rate.getCurrencyRatio() * cart.getCount());
        startActivity(intent);
    }

    /**
     * The holder has already changed the row's count; the total is summed again from all rows.
     */
    @Override
    public void onClickPulMin(int position, int count) {
        // Row prices of "12.5" with count 2 and "3" with count 1 give 12.5 × 2 + 3 × 1 = 28.0,
        // shown as "¥ 28.00".
        price = 0.0;
        for (CartModel cart : items) {
            price += Double.parseDouble(cart.getItem().getPrice()) * cart.getCount();
        }
        updateTotal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedContact(EBSelectedContact event) {
        // Handled on the main thread, so the views can be updated directly.
        contact = event.getContact();
        updateContact();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRPaymentImage(EBQRPaymentImage event) {
        Logger.d("qr_payment_image=" + event.getUrl());
        // Opens a new progress dialog, because the QR screen was shown on top and no dialog of
        // this screen was open.
        showProgress();
        createOrder(3, event.getUrl());
    }

    @Override
    public void success() {
        // Both success overloads end the same way, and the trade number is not used.
        showSuccess();
    }

    @Override
    public void success(String trade_no) {
        showSuccess();
    }

    @Override
    public void failed(String code, String msg) {
        Logger.e("pay_failed code=" + code + " msg=" + msg);
        // The code is only logged, and the message is shown in the open progress dialog, which
        // becomes an error.
        showError(msg);
    }
}
