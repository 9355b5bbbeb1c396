/*
 * Requests the top-level entry list from the server. execute posts an empty JSON object through
 * the request queue that NetworkUtils provides for the context. The parsed reply goes to the
 * ResponseCallBack's onSuccess. A JSONException from that call, or any network or server error, is
 * reported through onFailure with a short text, and the error details go only to the log.
 */
package com.obvalor.shop.location.loader;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceLoader {

    private ResponseCallBack callBack;
    private Context context;

    public ProvinceLoader(Context context,ResponseCallBack callBack){
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(){

        // Left empty because the root request needs no parameters; it is still sent as the POST
        // body.
        JSONObject obj = new JSONObject();
        String url = "http://api.shop.example/api/city/root";

        Logger.d(url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d(response);
                        try {
                            // A JSONException raised by the caller while reading the reply becomes
                            // a parse-failure message instead of being lost.
                            callBack.onSuccess(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure("Failed to parse response");
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a missing response can change this text; an error reply with a status keeps
                // it, e.g. a 404 reaches the caller as "Unknown error".
                String errorMsg = "Unknown error";
                if (response == null) {
                    // Exact class comparison, so subclasses of these errors keep the default text.
                    // Example: no network connection gives "Failed to connect server".
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                    Logger.e("response=null----"+errorMsg);
                } else if(response.data == null){
                    Logger.e("result=null");
                } else {
                    // Decoded with the platform charset for the log only; the caller never sees
                    // this body.
                    String result = new String(response.data);
                    Logger.e("result=" + result);
                }
                callBack.onFailure(errorMsg);
            }
        });
        // Queuing starts the request off the calling thread, and both listeners run later.
        RequestQueue queue = NetworkUtils.getRequestQueue(context);
        queue.add(request);
    }
}
