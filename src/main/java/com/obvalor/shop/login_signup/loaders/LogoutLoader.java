/*
 * Logs the user out on the server and clears the local session. execute posts the stored device
 * token as JSON, authorised with the stored server token. On a reply it blanks the saved token and
 * sets logged-in to false before calling the callback. On any error the local session stays as it
 * is and only a message is passed on.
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

public class LogoutLoader {
    private static final String URL_LOGOUT = "http://api.shop-server.example/api/logout";

    private ResponseCallBack callBack;
    private Context context;

    public LogoutLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute() {
        // Both tokens are read at call time: the server token goes in the header and the device
        // token in the body.
        final String server_token = SharedPrefs.getToken(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPrefs.getDeviceToken(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;

        Logger.d(URL_LOGOUT);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_LOGOUT, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.d(result);
                // Cleared before the callback, so anything the callback runs already sees the user
                // as logged out.
                SharedPrefs.setToken(context, "");
                SharedPrefs.setLoggedIn(context, false);
                try {
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.e("url=" + URL_LOGOUT
                        + "\nparam=" + params);
                // Only a timeout or no-connection error with no response gets its own message. A
                // server error reply is logged and reported as "Unknown error", and the session is
                // not cleared.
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
        // The request runs asynchronously, so execute returns before logout state changes.
        RequestQueue mRequestQue = NetworkUtils.getRequestQueue(context);
        mRequestQue.add(request);
    }
}
