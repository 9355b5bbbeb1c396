// Stand-in for the Alipay SDK payment (the SDK is not served here and its service can't be
// reached): every payment answers unpaid, as if the user cancelled it.
package com.obvalor.shop.paylib.alipay;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.cart.PayResult;
import com.obvalor.shop.paylib.utils.IPayHelper;
import com.obvalor.shop.paylib.utils.PayResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay helper: reports a cancelled payment (result status 6001) through failed(code, result).
 */
public class AliPayHelper implements IPayHelper {

    private static final String CANCELLED = "6001";

    @Override
    public void pay(Activity context, String orderInfo, PayResultListener listener) {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", CANCELLED);
        raw.put("result", "");
        raw.put("memo", "用户取消");
        PayResult result = new PayResult(raw);
        Logger.d("alipay=" + result);
        listener.failed(result.getResultStatus(), result.toString());
    }
}
