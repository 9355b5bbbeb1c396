/*
 * Posts phone_number and type as a JSON body to the send endpoint and reports the answer to the
 * ResponseCallBack given to the constructor. The response object goes to onSuccess, and Volley
 * errors go to NetworkUtils.errorHandle with that callback. The request is added to the queue from
 * NetworkUtils.getRequestQueue, so the result always arrives after execute has returned.
 */
package com.obvalor.shop.login_signup.loaders;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send an SMS code to a phone. type: 0 sign-up, 1 forgotten password,
 * 2 phone verification (binding a phone to an account).
 */
public class VerificationLoader {
    private static final String URL_VERIFICATION = "http://api.shop-server.example/api/verification/send";

    private ResponseCallBack callBack;
    private Context context;

    public VerificationLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(String phone, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phone);
            // Any int is sent as it is, with no check against the three values the class comment
            // lists.
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;
        Logger.d(URL_VERIFICATION);
        // Logs the whole body, including the phone number, next to the URL.
        Logger.d(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_VERIFICATION, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.d(result);
                try {
                    // Exceptions of type JSONException raised by the callback are printed and
                    // swallowed here.
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkUtils.errorHandle(volleyError, callBack);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds the header map anew on each call; it is separate from the request body.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        RequestQueue mRequestQue = NetworkUtils.getRequestQueue(context);
        mRequestQue.add(request);
    }
}
