/*
 * Logs a user in by posting either a phone number or a name, plus the password, as JSON to the
 * login endpoint. The server's JSON reply goes to the callback unchanged, and errors are passed to
 * NetworkUtils.errorHandle along with the same callback. The status code of each parsed response
 * is logged on the way.
 */
package com.obvalor.shop.login_signup.loaders;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.models.RegisterUserModel;
import com.obvalor.shop.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLoader {
    private static final String URL_LOGIN = "https://api.shop-server.example/api/login";

    private ResponseCallBack callBack;
    private Context context;

    public LoginLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(RegisterUserModel user) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty name selects phone login. A non-empty name is sent in both pai_name and
            // pai_address, and the phone number is left out.
            if (user.getName().isEmpty())
                jsonObject.put("phone_number", user.getPhone_number());
            else {
                jsonObject.put("pai_name", user.getName());
                jsonObject.put("pai_address", user.getName());
            }

            jsonObject.put("password", user.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;
        Logger.d(URL_LOGIN);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_LOGIN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.d(result);
                Logger.json(result.toString());
                try {
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Turning the error into a message is left to NetworkUtils instead of being done
                // inline.
                NetworkUtils.errorHandle(volleyError, callBack);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Logger.d("code=" + response.statusCode);
                return super.parseNetworkResponse(response);
            }
        };
        RequestQueue mRequestQue = NetworkUtils.getRequestQueue(context);
        mRequestQue.add(request);
    }
}
