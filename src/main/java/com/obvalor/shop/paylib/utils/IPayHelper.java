/*
 * Declares a single payment call taking an activity, order string and result listener.
 */
package com.obvalor.shop.paylib.utils;

import android.app.Activity;

public interface IPayHelper {
    /**
     * 支付方法
     *
     */
    void pay(Activity context, String orderInfo, PayResultListener listener);

}
