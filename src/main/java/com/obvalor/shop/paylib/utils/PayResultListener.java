/*
 * Callbacks that report a payment outcome: success with or without a trade number, or failure with
 * a code and message.
 */
package com.obvalor.shop.paylib.utils;

public interface PayResultListener {

    void success();
    void success(String trade_no);
    void failed(String code, String msg);
}
