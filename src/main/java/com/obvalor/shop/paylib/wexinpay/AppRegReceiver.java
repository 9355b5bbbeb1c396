/*
 * Receiver that, for each broadcast it gets, creates a WeChat API instance from the given context
 * and registers the app ID from Constant with WeChat, so later WeChat calls can recognise this
 * app.
 */
package com.obvalor.shop.paylib.wexinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalor.shop.paylib.utils.Constant;

public class AppRegReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		api.registerApp(Constant.WEXIN_APP_ID);
	}

}
