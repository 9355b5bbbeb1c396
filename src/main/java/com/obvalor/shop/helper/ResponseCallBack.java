/*
 * Callback receiving either a JSON response object or an error message.
 */
package com.obvalor.shop.helper;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseCallBack {
    void onSuccess(JSONObject responeObject) throws JSONException;
    void onFailure(String error);
}
