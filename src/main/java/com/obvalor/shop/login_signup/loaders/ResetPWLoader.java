/*
 * Posts a JSON body holding phone_number, password and token to the reset endpoint and routes the
 * answer to the ResponseCallBack given to the constructor. A successful response object goes to
 * onSuccess, and any Volley error goes to NetworkUtils.errorHandle with the same callback. The
 * request is added to the queue from NetworkUtils.getRequestQueue, so execute returns before
 * either callback runs, and each call queues a separate request.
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
 * Sets a new password for the phone, with the token that api/password/forgot answered.
 */
public class ResetPWLoader {
    private static final String URL_RESET_PW = "https://api.shop-server.example/api/password/reset";

    private ResponseCallBack callBack;
    private Context context;

    public ResetPWLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(String phone, String password, String token) {
        JSONObject jsonObject = new JSONObject();
        // put removes the key when its value is null, so a null phone, password or token is left
        // out of the body rather than sent as null.
        try {
            jsonObject.put("phone_number", phone);
            jsonObject.put("password", password);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;
        Logger.d(URL_RESET_PW);
        // A non-null body makes JsonObjectRequest send params serialized as JSON in the POST.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_RESET_PW, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.d(result);
                try {
                    // A JSONException thrown inside onSuccess is only printed here; no failure
                    // callback follows it.
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Passes every transport or HTTP error, together with the callback, to
                // NetworkUtils.errorHandle.
                NetworkUtils.errorHandle(volleyError, callBack);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map hides the body named params and carries only the two headers.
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
