/*
 * Wraps the payment, password, transaction, point-exchange and restitution requests. Each method
 * fills a fresh JSONObject with its arguments and posts it through NetworkUtils.sendPostRequest
 * using the Context kept from construction. The reply goes only to the caller's ResponseCallBack.
 * List calls put the page number in the query string and their filters in the body. When a put
 * throws, the trace is printed and the request is still sent with whatever fields were added
 * before it.
 */
package com.obvalor.shop.account.loader;

import android.content.Context;

import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import org.json.JSONObject;

public class PaymentLoader {

    private Context context;

    public PaymentLoader(Context context) {

        this.context = context;
    }

    public void getHistory(boolean type, int pageIndex, ResponseCallBack responseCallBack) {

        String url = "https://api.mall.example/api/payment/list?page=" + pageIndex;

        JSONObject params = new JSONObject();

        try {

            // type is written as a JSON boolean, not a number, so the body looks like
            // {"type":true}.
            params.put("type", type);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getPaymentDetail(long id, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("id", id);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/payment/detail";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void createPayment(int amount, int currency, String piname, String imagePath, boolean type, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("amount", amount);
            params.put("currency", currency);
            params.put("piname", piname);
            params.put("type", type);

            // The image path is added only when type is true. With type false the body holds just
            // amount, currency, piname and type.
            if (type) {
                params.put("image", imagePath);
            }
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/payment/create";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getServerAddress(ResponseCallBack responseCallBack) {

        // No parameters are needed, so an empty JSON object is posted.
        JSONObject params = new JSONObject();

        String url = "https://api.mall.example/api/payment/address";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void changePaymentPW(String curPW, String pwPW, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // Each password is added only when it is non-empty, so passing "" for one leaves its
            // key out. A null argument throws inside the try, the trace is printed, and the
            // request goes out with only the fields added before it.
            if (!curPW.isEmpty()) {
                params.put("current_password", curPW);
            }
            if (!pwPW.isEmpty()) {
                params.put("payment_password", pwPW);
            }
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/payment/password/change";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void verifyPaymentPW(String pwPW, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // The password is sent as given, with no empty check, unlike changePaymentPW.
            params.put("payment_password", pwPW);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/payment/password/verify";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getTransaction(int pageIndex, int currency, boolean type, ResponseCallBack responseCallBack) {

        // Page in the query string; currency and the boolean type in the body.
        String url = "https://api.mall.example/api/transaction/list?page=" + pageIndex;

        JSONObject params = new JSONObject();

        try {

            params.put("currency", currency);
            params.put("type", type);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void exchangePoint(double point, double rate, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // put rejects NaN and infinite doubles. A non-finite point stops before either key is
            // added; a non-finite rate stops after amount is in. The request is sent either way.
            // rate is sent under the key type.
            params.put("amount", point);
            params.put("type", rate);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/payment/exchange";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getReturnList(int pageIndex, boolean type, ResponseCallBack responseCallBack) {

        // Pages through restitution records, filtered by the boolean type in the body.
        String url = "https://api.mall.example/api/restitution/list?page=" + pageIndex;

        JSONObject params = new JSONObject();

        try {

            params.put("type", type);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getReturnTransactions(int pageIndex, long returnId, ResponseCallBack responseCallBack) {

        String url = "https://api.mall.example/api/restitution/transaction/list?page=" + pageIndex;

        JSONObject params = new JSONObject();

        try {

            // The restitution id goes in the body under restitution_id, while the page rides in
            // the query string.
            params.put("restitution_id", returnId);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }
}
