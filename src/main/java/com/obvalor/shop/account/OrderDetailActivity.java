/*
 * Shows one order's details and lets the caller move it to a new state. onCreate reads the order
 * id and caller role from the extras, binds the views, then loadOrderData fetches the order; its
 * success callback parses the rate, order and product and calls updateUI, which fills prices,
 * return amounts, payment icons and the QR image before changeStatusUI sets the state widgets. The
 * order, product and ratio fields stay null until that callback runs, and the click handlers that
 * use them rely on it having run. Status changes go through changeStatus, either directly from
 * onClick or after the payment-password chain openDialogs, openPWDialog, confirmPW and verifyPW.
 */
package com.obvalor.shop.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.DeliveryModel;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.cart.model.RateModel;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.social.ImageFullScreenActivity;
import com.obvalor.shop.utils.ReturnUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseWithAnimActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the order id as a long; a missing key leaves orderId at 0.
     */
    public static final String ORDER_ID = "ORDER_ID";
    /**
     * Intent extra key for the caller role, compared against ORDER_BUY and ORDER_MANAGE.
     */
    public static final String FROM = "FROM";
    /**
     * Role value for the buyer view: the seller checkboxes are hidden and confirming only ever
     * sends state 1.
     */
    public static final String ORDER_BUY = "ORDER_BUY";
    /**
     * Role value for the seller-management view; it only changes the confirm button label, since
     * every non-buyer role already takes the seller path.
     */
    public static final String ORDER_MANAGE = "ORDER_MANAGE";
    // Indexed by order state: 0 rejected, 1 completed, 2 pending, 3 delivering
    private final int states[] = {R.string.state_rejected, R.string.state_completed, R.string.state_pending, R.string.state_delivering};
    /**
     * Order to load and update; sent with both the detail request and every status change.
     */
    private long orderId;
    private ProfileLoader loader;
    private PaymentLoader paymentLoader;
    private OrderModel order;
    private ProductModel product;
    private UserProfileModel user;
    /**
     * State the screen shows and the value changeStatus sends: it starts as the loaded order
     * state, the cancel checkbox sets it to 0 and the delivery checkbox sets it to 3.
     */
    private int curState;
    /**
     * Payment password dialog built by openPWDialog; verifyPW cancels it after a successful check.
     */
    private Dialog pwDialog;
    /**
     * Caller role from the extras; it may be null, and then the screen acts as a non-buyer.
     */
    private String from;
    /**
     * Rate data parsed from the same detail response as the order; the seller return amount needs
     * its return ratio.
     */
    private RateModel ratio;

    protected TextView titleTxt, nameTxt, numberTxt, addressTxt, storeName, itemName, itemDetail, itemPrice, paymentDate,
            feeTxt, itemCount, totalPrice, dateTxt, statusTxt, deliveryTxt, confirmTxt, createDate, orderNumber;
    protected TextView sellerBtn, productInfoBtn;
    protected EditText deliveryEdit, pwEdit, freightNumberEdit;
    protected CheckBox cancelCheck, deliveryCheck;
    protected LinearLayout productInfoLay;
    protected ViewGroup checkLay, additionLay, deliveryLay, qrPayLay;
    protected RelativeLayout freightNumberLay;
    protected ImageView navBgImg, paymentImg1, paymentImg2, paymentImg3, storeImg, itemImg, qrPayImg;
    private SpinKitView spinner;

    private ViewGroup piLay;
    private TextView piPriceTxt, returnAmountTxt, returnPeriodTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getLong(ORDER_ID);
            from = bundle.getString(FROM);
        }
        initUI();
        loader = new ProfileLoader(this);
        paymentLoader = new PaymentLoader(this);
        loadOrderData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        user = SharedPrefs.getMyProfile(this);
    }


    @SuppressLint("ResourceAsColor")
    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.order_state);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        nameTxt = findViewById(R.id.name_txt);
        numberTxt = findViewById(R.id.number_txt);
        addressTxt = findViewById(R.id.address_txt);
        storeName = findViewById(R.id.store_name_txt);
        itemName = findViewById(R.id.product_name);
        itemDetail = findViewById(R.id.product_detail);
        itemPrice = findViewById(R.id.price_txt);
        itemCount = findViewById(R.id.count_txt1);
        feeTxt = findViewById(R.id.fee_txt);
        totalPrice = findViewById(R.id.total_price_txt);
        dateTxt = findViewById(R.id.date_txt);
        statusTxt = findViewById(R.id.status_txt);

        additionLay = findViewById(R.id.additional_lay);
        deliveryLay = findViewById(R.id.delivery_lay);
        deliveryTxt = findViewById(R.id.delivery_status);
        confirmTxt = findViewById(R.id.change_txt);
        confirmTxt.setOnClickListener(this);
        deliveryEdit = findViewById(R.id.delivery_edit);
        deliveryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (deliveryEdit.getText().toString().length() > 0) {
                    confirmTxt.setClickable(true);
                    confirmTxt.setBackground(getResources().getDrawable(R.drawable.round_default_button_back));
                } else {
                    confirmTxt.setClickable(false);
                    confirmTxt.setBackground(getResources().getDrawable(R.drawable.round_gray_back));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        productInfoBtn = findViewById(R.id.product_info_btn);
        productInfoBtn.setOnClickListener(this);
        sellerBtn = findViewById(R.id.seller_label);
        sellerBtn.setOnClickListener(this);
        orderNumber = findViewById(R.id.order_number);
        createDate = findViewById(R.id.create_date);
        paymentDate = findViewById(R.id.payment_date);

        freightNumberEdit = findViewById(R.id.freight_number_edit);
        freightNumberLay = findViewById(R.id.freight_number_lay);
        productInfoLay = findViewById(R.id.product_info_lay);
        storeImg = findViewById(R.id.store_img);
        itemImg = findViewById(R.id.product_img);
        findViewById(R.id.store_lay).setOnClickListener(this);
        findViewById(R.id.product_lay).setOnClickListener(this);

        checkLay = findViewById(R.id.check_lay);
        cancelCheck = findViewById(R.id.cancel_check);
        deliveryCheck = findViewById(R.id.delivery_check);
        // The two checkboxes behave like a radio pair: each click forces its own box on and the
        // other off.
        cancelCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing cancel needs no delivery number, so confirm is enabled at once and
                // state 0 is staged for sending.
                cancelCheck.setChecked(true);
                deliveryCheck.setChecked(false);

                deliveryLay.setVisibility(View.GONE);
                confirmTxt.setVisibility(View.VISIBLE);
                confirmTxt.setClickable(true);
                confirmTxt.setBackground(getResources().getDrawable(R.drawable.round_default_button_back));

                curState = 0;
            }
        });
        deliveryCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing delivery stages state 3 and shows the number field; confirm stays grey
                // unless the field already has text.
                cancelCheck.setChecked(false);
                deliveryCheck.setChecked(true);

                deliveryLay.setVisibility(View.VISIBLE);
                deliveryEdit.setFocusableInTouchMode(true);
                confirmTxt.setVisibility(View.VISIBLE);
                confirmTxt.setClickable(false);
                confirmTxt.setBackground(getResources().getDrawable(R.drawable.round_gray_back));
                if (deliveryEdit.getText().toString().length() > 0) {
                    confirmTxt.setClickable(true);
                    confirmTxt.setBackground(getResources().getDrawable(R.drawable.round_default_button_back));
                }
                curState = 3;
            }
        });

        paymentImg1 = findViewById(R.id.payment_img1);
        paymentImg2 = findViewById(R.id.payment_img2);
        paymentImg3 = findViewById(R.id.payment_img3);

        // All three payment icons are tinted the same red; updateUI later decides which one is
        // visible.
        paymentImg1.setColorFilter(ContextCompat.getColor(paymentImg1.getContext(), R.color.main_red));
        paymentImg2.setColorFilter(ContextCompat.getColor(paymentImg2.getContext(), R.color.main_red));
        paymentImg3.setColorFilter(ContextCompat.getColor(paymentImg3.getContext(), R.color.main_red));

        piLay = findViewById(R.id.pi_lay);
        piPriceTxt = findViewById(R.id.pi_price_txt);

        returnPeriodTxt = findViewById(R.id.return_period_txt);
        returnAmountTxt = findViewById(R.id.return_amount_txt);

        qrPayLay = findViewById(R.id.qr_lay);
        qrPayImg = findViewById(R.id.qr_payment_img);
        qrPayImg.setOnClickListener(this);
        navBgImg = findViewById(R.id.back_img);
        navBgImg.setVisibility(View.GONE);
        ImageView backImg = findViewById(R.id.back_btn1);
        // Colours the secondary back icon and the title dark grey; the local titleTxt finds the
        // same view as the field.
        backImg.setColorFilter(Color.parseColor("#535353"));
        TextView titleTxt = findViewById(R.id.title_txt);
        titleTxt.setTextColor(Color.parseColor("#535353"));

        setTheme();
    }

    /**
     * Applies the theme's button colours to the confirm button.
     */
    private void setTheme() {
        ThemeUtils.changeThemeColors(this, confirmTxt, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Fills the screen from order and product, so it must run only after both are parsed. The
     * total is fare plus unit price times count: a fare of 10, price "25.5" and count 2 give 10 +
     * 51 = 61, shown as "¥ 61.00".
     */
    private void updateUI() {
        nameTxt.setText(order.getUser_name());
        numberTxt.setText(order.getPhone_number());
        addressTxt.setText(order.getAddress());
        storeName.setText(product.getStore().getStoreName());
        itemName.setText(product.getName());
        itemDetail.setText(product.getDescription());
        itemPrice.setText(String.format(Locale.CHINA, "¥ %s", order.getPrice()));
        itemCount.setText(String.format(Locale.CHINA, "×%d", order.getCount()));
        feeTxt.setText(String.format(Locale.CHINA, "¥ %s", order.getFare()));
        totalPrice.setText(String.format(Locale.CHINA, "¥ %.2f", order.getFare() + Double.valueOf(order.getPrice()) * order.getCount()));
        dateTxt.setText(order.getCreated_at());
        Logger.d("status=" + order.getState());
        // Seeds curState from the server so changeStatusUI and later clicks start from the real
        // state.
        curState = order.getState();
        changeStatusUI();

        // A product without images leaves the picture empty.
        if (!product.getImages().isEmpty()) {
            GlideApp.with(OrderDetailActivity.this).load("" + product.getImages().get(0)).into(itemImg);
        }
        // The store image is loaded unconditionally, unlike the product image above it.
        GlideApp.with(OrderDetailActivity.this).load("" + product.getStore().getStoreImage()).into(storeImg);

        piLay.setVisibility(View.VISIBLE);
        piPriceTxt.setText(order.getSalePrice());
        // The return amount comes from the server restitution when one exists. Otherwise it is
        // computed locally with ReturnUtil from the product treasure ratio and sale price; the
        // seller version also uses the rate's return ratio.
        if (ORDER_BUY.equals(from)) {
            if (order.getRestitution() == null) {
                Logger.d("detail_buyer=" + ReturnUtil.getBuyerValue(returnAmountTxt.getContext(), product.getTreasure_ratio(), order.getSalePrice(), 1));
                returnAmountTxt.setText(ReturnUtil.getBuyerValue(returnAmountTxt.getContext(), product.getTreasure_ratio(), order.getSalePrice(), 1));
            } else
                returnAmountTxt.setText(order.getRestitution().getBuyerRestitution());
        } else {
            if (order.getRestitution() == null) {
                Logger.d("detail_seller=" + ReturnUtil.getStoreValue(returnAmountTxt.getContext(), product.getTreasure_ratio(), order.getSalePrice(), ratio.getReturnRatio(), 1));
                returnAmountTxt.setText(ReturnUtil.getStoreValue(returnAmountTxt.getContext(), product.getTreasure_ratio(), order.getSalePrice(), ratio.getReturnRatio(), 1));
            } else
                returnAmountTxt.setText(order.getRestitution().getSellerRestitution());
        }
        // The return period is also computed locally only when no restitution exists; a JSON parse
        // failure leaves the field unchanged.
        if (order.getRestitution() == null) {
            try {
                returnPeriodTxt.setText(ReturnUtil.getPeriod(returnPeriodTxt.getContext(), product.getTreasure_ratio()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            returnPeriodTxt.setText(String.format(Locale.CHINA, "%d", order.getRestitution().getPeriod()));
        }

        // The QR block is shown only when the image is neither null nor the literal text "null",
        // which is how a JSON null can arrive as a string.
        if (order.getImage() != null && !order.getImage().equals("null")) {
            qrPayLay.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(order.getImage()).into(qrPayImg);
        } else
            qrPayLay.setVisibility(View.GONE);

        // Each order state from 0 to 6 gets a fixed delivery label; any other value leaves the
        // label as it was.
        if (order.getState() == 0) {
            deliveryTxt.setText(String.format("待接单"));
        } else if (order.getState() == 1) {
            deliveryTxt.setText(String.format("已完成"));
        } else if (order.getState() == 2) {
            deliveryTxt.setText(String.format("待发货"));
        } else if (order.getState() == 3) {
            deliveryTxt.setText(String.format("已发货"));
        } else if (order.getState() == 4) {
            deliveryTxt.setText(String.format("已接单"));
        } else if (order.getState() == 5) {
            deliveryTxt.setText(String.format("拒绝"));
        } else if (order.getState() == 6) {
            deliveryTxt.setText(String.format("退货"));
        }

        // Currency 1 shows the first icon, 2 the third and 3 the second; any other value leaves
        // all three as laid out.
        if (order.getCurrency() == 1) {
            paymentImg1.setVisibility(View.VISIBLE);
            paymentImg2.setVisibility(View.GONE);
            paymentImg3.setVisibility(View.GONE);
        } else if (order.getCurrency() == 2) {
            paymentImg1.setVisibility(View.GONE);
            paymentImg2.setVisibility(View.GONE);
            paymentImg3.setVisibility(View.VISIBLE);
        } else {
            if (order.getCurrency() == 3) {
                paymentImg1.setVisibility(View.GONE);
                paymentImg2.setVisibility(View.VISIBLE);
                paymentImg3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the status widgets from curState and role, so it runs after loading and after each
     * successful change. The steps overwrite each other in order: the state branch, then the
     * receipt text, then the curState == 3 check, then the role overrides. Reordering them changes
     * what ends up visible.
     */
    private void changeStatusUI() {

        // States 0 and 1 hide the checkboxes, 2 shows both boxes unchecked with product info
        // hidden, and 3 shows only the delivery box, already checked.
        if (curState == 0) {
            statusTxt.setText(R.string.state_rejected);
            statusTxt.setTextColor(ContextCompat.getColor(this, R.color.main_red));
            checkLay.setVisibility(View.GONE);
        } else if (curState == 1) {
            statusTxt.setText(R.string.state_completed);
            statusTxt.setTextColor(ContextCompat.getColor(this, R.color.main_green));
            checkLay.setVisibility(View.GONE);
            confirmTxt.setVisibility(View.GONE);
        } else if (curState == 2) {
            statusTxt.setText(R.string.state_pending);
            statusTxt.setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
            checkLay.setVisibility(View.VISIBLE);
            cancelCheck.setChecked(false);
            deliveryCheck.setChecked(false);
            confirmTxt.setVisibility(View.GONE);
            productInfoBtn.setVisibility(View.GONE);
            freightNumberLay.setVisibility(View.GONE);
            productInfoLay.setVisibility(View.GONE);
        } else if (curState == 3) {
            statusTxt.setText(R.string.state_delivering);
            statusTxt.setTextColor(ContextCompat.getColor(this, R.color.yellow_color2));
            checkLay.setVisibility(View.VISIBLE);
            cancelCheck.setChecked(false);
            cancelCheck.setVisibility(View.GONE);
            deliveryCheck.setChecked(true);
        }
        // A stored receipt is copied into the delivery field. Its visibility set here is always
        // replaced by the curState == 3 check below.
        DeliveryModel deliver = order.getDeliver();
        if (deliver != null && deliver.getReceipt() != null && !deliver.getReceipt().equals("null")) {
            deliveryLay.setVisibility(View.VISIBLE);
            deliveryEdit.setText(deliver.getReceipt());
        } else
            deliveryLay.setVisibility(View.GONE);

        // Only the delivering state keeps the delivery field visible and editable; every other
        // state hides it and makes it non-focusable.
        if (curState == 3) {
            deliveryLay.setVisibility(View.VISIBLE);
            deliveryEdit.setFocusableInTouchMode(true);
            confirmTxt.setVisibility(View.VISIBLE);
            Logger.d("status=3-----");

        } else {
            Logger.d("status=3----no");
            deliveryLay.setVisibility(View.GONE);
            deliveryEdit.setFocusable(false);
        }

        // The buyer never sees the checkboxes. The delivery block and the receipt confirmation
        // appear only when a delivery exists and the order state is 3, and the number is then
        // read-only.
        if (ORDER_BUY.equals(from)) {
            checkLay.setVisibility(View.GONE);
            if (order.getDeliver() == null || order.getState() != 3) {
                deliveryLay.setVisibility(View.GONE);
            } else {
                confirmTxt.setVisibility(View.VISIBLE);
                deliveryLay.setVisibility(View.VISIBLE);
                deliveryEdit.setEnabled(false);
                confirmTxt.setText(String.format("确认收货"));
            }
        }
        if (ORDER_MANAGE.equals(from)) {
            confirmTxt.setText(getResources().getString(R.string.confirm));
        }
    }


    /**
     * Requests the order detail; the response holds the rate at top level and the order under
     * "order", and the product is taken from the order. A JSONException is only printed, which
     * leaves order null and the screen unfilled.
     */
    private void loadOrderData() {
        loader.getOrderDetail(orderId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    ratio = RateModel.parseJSON(response);
                    order = OrderModel.parseJSON(response.optJSONObject("order"));
                    product = order.getItem();
                    updateUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private SweetAlertDialog dialog;

    /**
     * Sends the new state with the current delivery field text. The button is disabled and a
     * non-cancelable progress alert is shown until the reply arrives, which blocks double submits.
     */
    private void changeStatus(final int status) {
        // The receipt is read before the request, so the value stored locally on success is the
        // one that was sent.
        String reciept = deliveryEdit.getText().toString();
        confirmTxt.setClickable(false);
        // 5: progress alert
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();
        loader.changeOrderStatus(orderId, status, reciept, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                confirmTxt.setClickable(true);
                // 2: success alert
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The success alert is dismissed after 1000 ms, posted through the title view.
                titleTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 1000);

                // Updates the local order instead of reloading: the state and receipt are written
                // into it, with a new DeliveryModel when none exists, so changeStatusUI sees the
                // change, including the buyer check that needs a non-null delivery.
                curState = status;
                order.setState(curState);
                if (order.getDeliver() != null)
                    order.getDeliver().setReceipt(reciept);
                else {
                    DeliveryModel dModel = new DeliveryModel();
                    dModel.setReceipt(reciept);
                    order.setDeliver(dModel);
                }
                changeStatusUI();
            }

            @Override
            public void onFailure(String error) {
                // On failure the local state is left as it was and the progress alert turns into
                // an error alert showing the server message.
                confirmTxt.setClickable(true);
                // 1: error alert
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Checks the typed payment password with the server; only on success is the staged curState
     * sent. It must run after openPWDialog has set spinner and pwEdit.
     */
    private void verifyPW() {
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);
        paymentLoader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                pwDialog.cancel();
                changeStatus(curState);
            }

            @Override
            public void onFailure(String error) {
                // After a rejection the dialog stays open with its button re-enabled, so the user
                // can try again.
                spinner.setVisibility(View.GONE);
                confirmTxt.setClickable(true);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows or hides the confirm button as a single switch.
     */
    private void showConfirmBtn(boolean isShow) {
        if (isShow)
            confirmTxt.setVisibility(View.VISIBLE);
        else
            confirmTxt.setVisibility(View.GONE);
    }

    /**
     * Builds and shows the password dialog. It rebinds confirmTxt to the dialog's own confirm
     * button, whose id routes its clicks to confirmPW.
     */
    private void openPWDialog() {
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);
        pwEdit = pwDialog.findViewById(R.id.password_edit);
        spinner = pwDialog.findViewById(R.id.loading_spinner);
        confirmTxt = pwDialog.findViewById(R.id.confirm_txt);
        confirmTxt.setOnClickListener(this);
        pwDialog.show();
    }

    /**
     * Checks the length before any network call: an empty field and fewer than 4 characters each
     * get their own message. For example, "123" is refused and "1234" goes on to verifyPW.
     */
    private void confirmPW() {
        if (pwEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4) {
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    /**
     * Requires the payment password only when the profile has it turned on. Otherwise the user is
     * offered the password settings: OK opens them without changing the order, and Cancel sends
     * the staged state with no password check.
     */
    private void openDialogs() {
        if (user.isGuard_payment()) {
            openPWDialog();
        } else {

            AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
            logoutDialog.setTitle(R.string.trans_pw_setting);
            logoutDialog.setMessage(R.string.body_set_trans_dialog);
            logoutDialog.setCancelable(true);

            logoutDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
                    startActivity(intent);
                }
            });

            logoutDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    changeStatus(curState);
                }
            });

            AlertDialog alert = logoutDialog.create();
            alert.show();
        }

    }

    @Override
    public void onClick(View view) {
        // All plain clicks are dispatched here by view id; the checkboxes have their own
        // listeners.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_txt:
                // A delivery change is refused while the number field is empty, and focus moves to
                // that field.
                if (curState == 3 && deliveryEdit.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.input_delivery_number, Toast.LENGTH_LONG).show();
                    deliveryEdit.requestFocus();
                    break;
                }
                // Non-buyers send whatever curState holds. Buyers can only confirm receipt, which
                // sends state 1, and only while the order is delivering and has a delivery record.
                if (!ORDER_BUY.equals(from))
                    changeStatus(curState);
                else if (curState == 3 && order.getDeliver() != null) {
                    changeStatus(1);
                }
                break;
            // Clicked from the password dialog, whose button uses this id.
            case R.id.confirm_txt:
                confirmPW();
                break;
            case R.id.product_info_btn:
                // Opens the delivery tracking page in the in-app browser, with the typed number
                // URI-encoded into the query.
                String deliveryNumber = deliveryEdit.getText().toString();
                Intent nIntent = new Intent(this, WebViewActivity.class);
                nIntent.putExtra("URL", "http://shop-backend.example/api_test/deliveries.php?type=mobile&id=" + Uri.encode(deliveryNumber));
                startActivity(nIntent);
                break;
            case R.id.seller_label:
                // The phone number is URI-encoded, so characters such as '#' cannot break the tel:
                // URI handed to the dialer.
                String phone = product.getStore().getPhoneNumber();
                Logger.d("phone_number=" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + Uri.encode(phone)));
                startActivityWithoutAnim(intent);
                break;
            // The store and product screens are opened by id alone; both read from product, so
            // they need the loaded order.
            case R.id.store_lay:
                Intent nIntent2 = new Intent(this, StoreDetailActivity.class);
                nIntent2.putExtra("store_id", product.getStore().getStoreId());
                startActivity(nIntent2);
                break;
            case R.id.product_lay:
                Intent nIntent3 = new Intent(this, ProductDetailActivity.class);
                nIntent3.putExtra("product_id", product.getId());
                startActivity(nIntent3);
                break;
            case R.id.qr_payment_img:
                // Shows the QR payment image full screen, without the transition animation.
                Intent intent1 = new Intent(this, ImageFullScreenActivity.class);
                intent1.putExtra("IMAGE_URL", order.getImage());
                startActivityWithoutAnim(intent1);
                break;
            default:
                break;
        }
    }
}
