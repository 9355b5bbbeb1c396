/*
 * Creates an account and, on success, stores the new session. execute builds a JSON body of
 * password, code and either phone or email, plus extra pai fields when a pai name is given, and
 * posts it with a two-minute, single-attempt policy. From the reply it reads access_token and the
 * user object, then saves profile, user id, token and the logged-in flag through SharedPrefs
 * before calling the callback. A reply without access_token is reported as "JSON parser error".
 */
package com.obvalor.shop.login_signup.loaders;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.models.RegisterUserModel;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoader {
    private static final String URL_REGISTER = "https://api.shop-server.example/api/register";

    private ResponseCallBack callBack;
    private Context context;

    public RegisterLoader(Context context, ResponseCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(RegisterUserModel user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", user.getPassword());
            jsonObject.put("verify_code", user.getVerify_code());
            // Phone takes priority, and email is sent only when the phone number is empty.
            // SignupActivity always fills in the phone, so its requests carry phone_number.
            if (user.getPhone_number().isEmpty()) {
                jsonObject.put("email", user.getEmail());
            } else {
                jsonObject.put("phone_number", user.getPhone_number());
            }
            // Added only for a non-empty pai name; the same value fills pai_name and pai_address,
            // and name is sent empty.
            if (!user.getPi_name().isEmpty()) {
                jsonObject.put("pai_name", user.getPi_name());
                jsonObject.put("pai_address", user.getPi_name());
                jsonObject.put("pai_phone", user.getPi_phone());
                jsonObject.put("name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = jsonObject;
        Logger.d(URL_REGISTER);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_REGISTER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d(response);
                try {
                    // getString throws if access_token is missing, which skips every save below
                    // and reports a failure instead.
                    String serverToken = response.getString("access_token");
                    Logger.json(response.toString());
                    UserProfileModel pu = UserProfileModel.parseJson(response.optJSONObject("user"));
                    SharedPrefs.setMyProfile(context, pu);
                    SharedPrefs.setMyID(context, pu.getId());
                    SharedPrefs.setToken(context, serverToken);
                    SharedPrefs.setLoggedIn(context, true);
                    // Called only after all four saves, so a success handler that reads
                    // SharedPrefs sees the new session.
                    callBack.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure("JSON parser error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // NetworkUtils turns the Volley error into the onFailure call on this callback.
                NetworkUtils.errorHandle(volleyError,callBack);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // 2 minute timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 1.0f));

        // Queued after setRetryPolicy, so the policy is already in place when the request starts.
        RequestQueue mRequestQue = NetworkUtils.getRequestQueue(context);
        mRequestQue.add(request);
    }
}
