/*
 * Sends a password change for the logged-in user. execute posts the current and new password as
 * JSON, with the stored server token as a bearer header, and reports through the ResponseCallBack
 * given at construction. A reply passes the server's JSON object straight on, and any error is
 * reduced to a short text message.
 */
package com.obvalor.shop.login_signup.loaders;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePWLoader {
    private static final String URL_CHANGE_PW = "https://api.shop-server.example/api/password/change";

    private ResponseCallBack callBack;
    private Context context;

    public ChangePWLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(String psw, String newPsw) {
        // Read once per call and captured by getHeaders, so a token change after execute does not
        // affect a request that is already queued.
        final String server_token = SharedPrefs.getToken(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentpassword", psw);
            jsonObject.put("password", newPsw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_CHANGE_PW, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.d(URL_CHANGE_PW);
                Logger.d(result);
                try {
                    // onSuccess declares JSONException, so an exception thrown by the caller's
                    // handler is printed here and is not turned into a failure.
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.e("url=" + URL_CHANGE_PW);
                // Only a timeout or no-connection error with no response gets its own message, and
                // getClass().equals matches the exact class, not subclasses. When the server does
                // reply with an error, its body is only logged and the caller still gets "Unknown
                // error".
                String errMsg = "Unknown error";
                NetworkResponse response = volleyError.networkResponse;
                if (response == null) {
                    if (volleyError.getClass().equals(TimeoutError.class)) {
                        errMsg = "Request timeout";
                    } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                        errMsg = "Failed to connect server";
                    }
                    Logger.e("response=null----" + errMsg);
                } else if (response.data != null) {
                    Logger.d("result=\n" + new String(response.data));
                } else {
                    Logger.d("result=null\n");
                }
                callBack.onFailure(errMsg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", "Bearer " + server_token);
                return params;
            }
        };
        // Adding to the queue runs the request asynchronously, so execute returns before either
        // listener is called.
        RequestQueue mRequestQue = NetworkUtils.getRequestQueue(context);
        mRequestQue.add(request);
    }
}
