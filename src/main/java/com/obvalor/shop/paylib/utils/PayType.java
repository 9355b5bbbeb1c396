/*
 * Lists the two payment channels, Alipay and WeChat Pay.
 */
package com.obvalor.shop.paylib.utils;

public enum PayType {
    /**
     * 支付宝
     */
    ALIPAY,
    /**
     * 微信支付
     */
    WEXINPAY
}
