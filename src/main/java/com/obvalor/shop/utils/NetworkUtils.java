/*
 * Sends authenticated JSON GET and POST requests through one shared Volley queue and turns each
 * outcome into one ResponseCallBack call: onSuccess with the parsed body, or onFailure with a
 * short message. Each send first asks PaiShopApp.hasInternet, then builds a request whose headers
 * carry the access token saved in SharedPrefs. Both request paths and errorHandle reduce errors to
 * text the same way. Transport errors are named by their exact class, and server errors by the
 * first message found under an "errors" object in the response body. The queue is created lazily
 * on first use and kept in a static field for the life of the process.
 */
package com.obvalor.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.helper.ResponseCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Set once by getRequestQueue and reused by every request after that, so all requests share
     * one queue and its worker threads.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads arriving before the first creation cannot build two queues.
     * The application context is used so the static queue does not keep a passed-in Activity
     * alive.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Returns as soon as the request is queued. The outcome arrives later through callBack, and
     * params becomes the JSON request body.
     */
    public static void sendPostRequest(final Context context, final String url, final JSONObject params,
                                       final ResponseCallBack callBack) {

        // With no connection this reports a failure through onFailure and sends nothing.
        if (!PaiShopApp.hasInternet(context)) {
            callBack.onFailure("Failed to connect server");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // On success the url and params are logged at debug level; the error
                        // listener logs the same pair at error level.
                        Logger.d("url=" + url + "\nparam=" + params);
                        Logger.json(response.toString());
                            // A JSONException thrown by the caller's own onSuccess is caught and
                            // only printed. onFailure is not called afterwards, so the caller
                            // never gets a second callback for one response.
                            try {
                                callBack.onSuccess(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Logger.e("url=" + url + "\nparam=" + params);
                        String result;
                        // This is null when Volley got no HTTP response at all, so the message can
                        // only come from the error's type.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            // An exact class match is used, so a subclass of TimeoutError or
                            // NoConnectionError falls through to "Unknown error".
                            if (error.getClass().equals(TimeoutError.class)) {
                                result = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                result = "Failed to connect server";
                            } else {
                                result = "Unknown error";
                            }
                            Logger.e("response=null----" + result);
                        } else if (networkResponse.data != null) {
                            // The body is decoded with the platform default charset before being
                            // parsed as JSON.
                            result = new String(networkResponse.data);
                            String error_message = "Unknown error";
                            JSONObject object = null;
                            try {
                                // For a body of {"errors":{"email":["Email taken","Too short"]}},
                                // "errors" is found, its first name is "email", and that array's
                                // first entry gives the message "Email taken". A body without
                                // "errors" leaves "Unknown error".
                                object = new JSONObject(result).optJSONObject("errors");
                                if (object != null) {
                                    // An "errors" object with no names skips this block and keeps
                                    // "Unknown error".
                                    if (object.names() != null && object.names().length() > 0) {
                                        JSONArray e = object.optJSONArray(object.names().get(0).toString());
                                        if (e != null && e.length() > 0) {
                                            error_message = e.optString(0);
                                        } else {
                                            // Reached when the first field's value is missing, is
                                            // not an array, or is an empty array.
                                            error_message = "nothing in error response";
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON ends up here and keeps the default
                                // "Unknown error".
                                e.printStackTrace();
                            }
                            Logger.d("result=\n" + result);
                            // The raw body is only logged. The callback gets the extracted message
                            // and never the raw body.
                            result = error_message;
                        } else {
                            // An HTTP response that carries no body data.
                            result = "Unknown error";
                            Logger.d("result=null\n");
                        }
                        callBack.onFailure(result);
                    }
                }) {

            // Volley calls this when it performs the request, so the token is read at send time; a
            // token saved after queueing is still sent. With no saved token, the value becomes
            // "Bearer " with nothing after it.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String token = SharedPrefs.getToken(context);
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // Queueing is the last step. Both listeners run later, once Volley finishes the request.
        getRequestQueue(context).add(request);
    }

    /**
     * Has no request body and, unlike the POST path, does not log the url. Otherwise it keeps the
     * same connectivity exit, headers and error-to-message mapping.
     */
    public static void sendGetRequest(final Context context, final String url, final ResponseCallBack callBack) {

        // Like the POST path, this fails through the callback before any request is built.
        if (!PaiShopApp.hasInternet(context)) {
            callBack.onFailure("Failed to connect server");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        try {
                            callBack.onSuccess(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The same three cases as in the POST error listener, in the same order,
                        // yielding the same messages.
                        String result;
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                result = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                result = "Failed to connect server";
                            } else {
                                result = "Unknown error";
                            }
                            Logger.e("response=null----" + result);
                        } else if (networkResponse.data != null) {
                            result = new String(networkResponse.data);
                            String error_message = "Unknown error";
                            JSONObject object = null;
                            try {
                                object = new JSONObject(result).optJSONObject("errors");
                                if (object != null) {
                                    if (object.names() != null && object.names().length() > 0) {
                                        JSONArray e = object.optJSONArray(object.names().get(0).toString());
                                        if (e != null && e.length() > 0) {
                                            error_message = e.optString(0);
                                        } else {
                                            error_message = "nothing in error response";
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.d("result=\n" + result);
                            result = error_message;
                        } else {
                            result = "Unknown error";
                            Logger.d("result=null\n");
                        }
                        callBack.onFailure(result);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String token = SharedPrefs.getToken(context);
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        getRequestQueue(context).add(request);
    }

    /**
     * A network that is still connecting already counts as available. A missing
     * ConnectivityManager is treated as no network. The senders above do not call this method.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
    }

    /**
     * Lets requests built elsewhere reuse the same message mapping. It also logs the whole
     * networkResponse first, before any branching.
     */
    public static void errorHandle(VolleyError error, ResponseCallBack callBack) {
        String result;
        NetworkResponse networkResponse = error.networkResponse;
        Logger.e("error_response=" + networkResponse);
        if (networkResponse == null) {
            if (error.getClass().equals(TimeoutError.class)) {
                result = "Request timeout";
            } else if (error.getClass().equals(NoConnectionError.class)) {
                result = "Failed to connect server";
            } else {
                result = "Unknown error";
            }
            Logger.e("response=null----" + result);
        } else if (networkResponse.data != null) {
            result = new String(networkResponse.data);
            String error_message = "Unknown error";
            JSONObject object;
            try {
                object = new JSONObject(result).optJSONObject("errors");
                if (object != null) {
                    if (object.names() != null && object.names().length() > 0) {
                        JSONArray e = object.optJSONArray(object.names().get(0).toString());
                        if (e != null && e.length() > 0) {
                            error_message = e.optString(0);
                        } else {
                            error_message = "nothing in error response";
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.d("result=\n" + result);
            result = error_message;
        } else {
            result = "Unknown error";
            Logger.d("result=null\n");
        }
        // Each call of this method ends in exactly one onFailure.
        callBack.onFailure(result);
    }
}
