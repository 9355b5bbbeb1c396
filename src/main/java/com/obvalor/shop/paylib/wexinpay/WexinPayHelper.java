package com.obvalor.shop.paylib.wexinpay;

import android.app.Activity;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.paylib.utils.Constant;
import com.obvalor.shop.paylib.utils.IPayHelper;
import com.obvalor.shop.paylib.utils.PayResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay helper: turns the prepay JSON (the fields of WexinPay) into a PayReq and sends it to
 * the WeChat app. Without the app, or when the request can't be sent, it reports failed with the
 * SDK's error code.
 */
public class WexinPayHelper implements IPayHelper {

    @Override
    public void pay(Activity context, String orderInfo, PayResultListener listener) {
        WexinPay info;
        try {
            info = new Gson().fromJson(orderInfo, WexinPay.class);
        } catch (Exception e) {
            info = null;
        }
        if (info == null) {
            listener.failed(String.valueOf(BaseResp.ErrCode.ERR_COMM), "Invalid pay info");
            return;
        }
        String appId = info.appid == null ? Constant.WEXIN_APP_ID : info.appid;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            Logger.e("wechat_not_installed");
            listener.failed(String.valueOf(BaseResp.ErrCode.ERR_UNSUPPORT), "WeChat is not installed");
            return;
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.packageValue = info.packages;
        req.sign = info.sign;
        req.extData = info.extData;
        // The outcome comes back from the WeChat app to its callback screen, not here.
        if (!api.sendReq(req)) {
            listener.failed(String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED), "Failed to start WeChat Pay");
        }
    }
}
