/*
 * Picks a helper by PayType and passes it the activity, the order string and the listener
 * unchanged; the outcome reaches the listener, since pay returns nothing.
 */
package com.obvalor.shop.paylib;

import android.app.Activity;

import com.obvalor.shop.paylib.alipay.AliPayHelper;
import com.obvalor.shop.paylib.utils.IPayHelper;
import com.obvalor.shop.paylib.utils.PayResultListener;
import com.obvalor.shop.paylib.utils.PayType;
import com.obvalor.shop.paylib.wexinpay.WexinPayHelper;

/**
 * Hands a payment to the helper of its provider: Alipay or WeChat Pay.
 */
public class PayClient {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static PayClient instance;

    public static synchronized PayClient getInstance() {
        if (instance == null) {
            instance = new PayClient();
        }
        return instance;
    }

    public void pay(PayType type, Activity activity, String payInfo, PayResultListener listener) {
        IPayHelper helper;
        // A null type throws NullPointerException, because a switch on a null enum does.
        switch (type) {
            case WEXINPAY:
                // A new helper is made for each payment, so no state carries over from one payment
                // to the next.
                helper = new WexinPayHelper();
                break;
            // Every type other than WEXINPAY, not only ALIPAY, falls through to AliPayHelper.
            case ALIPAY:
            default:
                helper = new AliPayHelper();
                break;
        }
        helper.pay(activity, payInfo, listener);
    }
}
