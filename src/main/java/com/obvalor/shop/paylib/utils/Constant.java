/*
 * Holds the WeChat app ID that AppRegReceiver registers with WeChat.
 */
package com.obvalor.shop.paylib.utils;

public class Constant {
    public static final String WEXIN_APP_ID = "YOUR_WECHAT_APP_ID"; //微信APP_ID

}
