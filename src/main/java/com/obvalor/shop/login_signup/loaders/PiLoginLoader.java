/*
 * Logs in against an external login service with a form-encoded POST of username and password.
 * Unlike the other loaders, the callback is passed to each piLogin call and not kept as a field.
 * The reply arrives as a string and is parsed here, and both a non-JSON reply and any network
 * error give the same localized failure message.
 */
package com.obvalor.shop.login_signup.loaders;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PiLoginLoader {
    private static final String PI_LOGIN_URL = "https://open-w.pigamewallet.com/businessopen/businessLogin";

    private Context context;

    public PiLoginLoader(Context context) {
        this.context = context;
    }

    public void piLogin(final String username, final String password, final ResponseCallBack callBack) {

        Logger.d("pi_login_url=" + PI_LOGIN_URL);
        // StringRequest is used because the body is built from getParams as form fields and the
        // reply is parsed by hand.
        StringRequest request = new StringRequest(Request.Method.POST, PI_LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d("success-------------");
                Logger.json(response);
                try {
                    JSONObject json = new JSONObject(response);
                    callBack.onSuccess(json);
                } catch (JSONException e) {
                    callBack.onFailure(context.getString(R.string.pi_login_fail));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Error details are dropped, and the caller gets only the fixed string.
                callBack.onFailure(context.getString(R.string.pi_login_fail));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Declares the body as form fields, matching the key/value pairs that getParams
                // supplies.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        NetworkUtils.getRequestQueue(context).add(request);
    }
}
