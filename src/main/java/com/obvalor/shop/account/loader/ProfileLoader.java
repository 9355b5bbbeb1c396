/*
 * Sends the account's server calls for profile, phone and level, items, stores, orders and QR
 * payments. Every method is void and reports back only through the ResponseCallBack it takes.
 * Simple calls give NetworkUtils a URL and, for POSTs, a JSONObject. Multipart calls wrap the
 * callback in Volley listeners, which parse the body into a JSONObject before onSuccess and send
 * parse failures and network errors alike to NetworkUtils.errorHandle. Item and store register and
 * change calls each come in three forms: SimpleMultiPartRequest (names ending in 2),
 * VolleyMultipartRequest with overridden field and byte maps, and plain JSON that carries image
 * paths as strings (ending in 1).
 */
package com.obvalor.shop.account.loader;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.account.model.ProductRegisterModel;
import com.obvalor.shop.account.model.StoreRegisterModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.ImageUtil;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends the account, item, store, order and QR requests. JSON calls go through
 * NetworkUtils. Multipart calls build their own Volley request, add the Bearer header from the
 * token field, and add it to NetworkUtils' shared request queue.
 */
public class ProfileLoader {

    /**
     * Every endpoint is formed by appending a relative path to this value, so it must keep its
     * trailing slash. getQRCodeInfo also builds its path from it plus a key the caller supplies.
     */
    private static final String BASE_URL = "https://api.market.example/";

    /**
     * Passed to every NetworkUtils call and to SharedPrefs, and held for as long as the loader
     * lives.
     */
    private Context context;

    /**
     * Fixed when the loader is built. Each multipart getHeaders override concatenates it into the
     * Authorization value, so a token saved after construction is only picked up by a new
     * ProfileLoader. A null token becomes the literal text "Bearer null".
     */
    private final String token;

    /**
     * The context is kept for SharedPrefs lookups and for the shared request queue the multipart
     * calls use.
     */
    public ProfileLoader(Context context) {
        this.context = context;
        // This is the only read of the token. The JSON methods below never use this field, so any
        // authorization on those calls is left to NetworkUtils.
        token = SharedPrefs.getToken(context);
    }

    /**
     * The body is an empty JSON object, so the endpoint path alone selects the check. The outcome
     * arrives in the callback.
     */
    public void checkToken(ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/token/check";
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Same empty-body pattern as checkToken. The profile comes back in the callback's JSONObject,
     * and this method does not store it.
     */
    public void getProfile(ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/profile/get";
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * A degree of 0 is treated as absent: the "id" key is left out and an empty object is posted.
     * For degree 3 the body is {"id":3}. Negative values are sent as they are.
     */
    public void upgradeProfile(int degree,ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/profile/degree/update";
        if (degree != 0) {
            try {
                json.put("id", degree);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Both values go in as given. With org.json a null value removes the key, so a null phone or
     * code produces a body without that field rather than a JSON null.
     */
    public void updatePhonenumber(String phone,String code,ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/phonenumber/update";
        try {
            json.put("phone_number",phone);
            json.put("verify_code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    //获取个人的当前的皇之级别
    public void getProfileDegree(ResponseCallBack callBack) {
        // Empty body; only the endpoint path distinguishes this call from getDegrees.
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/profile/degree";
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    //获取皇之级别列表
    public void getDegrees(ResponseCallBack callBack) {
        // Also posts an empty object; the level list is returned through the callback.
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/degrees";
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * The page travels in the query string while the body stays empty, so page 2 produces the
     * suffix "?page=2". No range check is made, so 0 or negative pages reach the server unchanged.
     */
    public void getMyProducts(int page,ResponseCallBack callBack) {
        String url = BASE_URL + "api/item/mine?page=" + page;
        JSONObject json = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Empty-body POST; unlike getMyProducts it takes no page.
     */
    public void getMyStores(ResponseCallBack callBack) {
        String url = BASE_URL + "api/store/mine";
        JSONObject json = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Empty-body POST with no paging parameter.
     */
    public void getGoodProducts(ResponseCallBack callBack) {
        String url = BASE_URL + "api/item/good";
        JSONObject json = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Posts {"id": itemId} with the id as a JSON number.
     */
    public void deleteMyProduct(long itemId,ResponseCallBack callBack) {
        String url = BASE_URL + "api/item/delete";
        JSONObject json = new JSONObject();
        try {
            json.put("id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * The boolean picks the endpoint rather than a body field. True posts to the active path and
     * false to the inactive one, both with the same {"id": itemId} body.
     */
    public void changeStateMyProduct(long itemId,boolean state,ResponseCallBack callBack) {

        // Default for state == false; replaced just below when state is true.
        String url = BASE_URL + "api/item/inactive";
        if (state) {
            url = BASE_URL + "api/item/active";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Shares its endpoint with getBuyOrders and differs only in sending "type": true. Page 1 with
     * status 2 posts {"type":true,"status":2} with "?page=1". Status -1 posts only {"type":true}.
     */
    public void getMyOrders(int page,int status,ResponseCallBack callBack) {
        String url = BASE_URL + "api/order/list?page=" + page;
        JSONObject json = new JSONObject();
        try {
            json.put("type", true);
            // -1 is the only sentinel. Every other value, including 0, is sent as a status filter.
            if (status != -1) {
                json.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Posts {"id": orderId}; the detail comes back in the callback.
     */
    public void getOrderDetail(long orderId,ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/order/detail";
        try {
            json.put("id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Mirror of getMyOrders with "type": false. The same -1 rule for status applies.
     */
    public void getBuyOrders(int page,int status,ResponseCallBack callBack) {
        String url = BASE_URL + "api/order/list?page=" + page;
        JSONObject json = new JSONObject();
        try {
            json.put("type", false);
            if (status != -1) {
                json.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * trackingNumber is read only when status is 3 and ignored for any other status. Order 10 with
     * status 3 and "T123" posts id 10, status 3 and receipt "T123". With status 3 and a null
     * trackingNumber, org.json drops "receipt" entirely.
     */
    public void changeOrderStatus(long orderId,int status,String trackingNumber,ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/order/status/change";
        try {
            json.put("id", orderId);
            json.put("status", status);
            if (status == 3) { //发货情况时写入快递单号
                json.put("receipt", trackingNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Posts {"id": orderId} to the delete path.
     */
    public void deleteOrder(long orderId,ResponseCallBack callBack) {
        JSONObject json = new JSONObject();
        String url = BASE_URL + "api/order/delete";
        try {
            json.put("id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Profile update as a SimpleMultiPartRequest: five text fields from the model, an optional
     * pai_address, and the file at path as profile_image. getPai_address must not return null,
     * since isEmpty is called on it directly before the request is queued.
     */
    public void updateProfile2(final UserProfileModel user, String path, final ResponseCallBack callBack) {
        // Logs the target endpoint only; the fields are not logged in this variant.
        Logger.d(BASE_URL + "api/profile/set");
        // The two anonymous listeners capture callBack, which is why the parameter is final. The
        // anonymous subclass body adds the header override.
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, BASE_URL + "api/profile/set",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("success=" + response);
                        try {
                            // callBack.onSuccess runs only when the body parses as a JSON object.
                            // Any other body is passed to NetworkUtils.errorHandle as a
                            // VolleyError. The same holds for every multipart listener in this
                            // class.
                            JSONObject json = new JSONObject(response);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // Text parts are added before the file. Each getter's value is taken now, while
        // updateProfile2 runs, not when the request is later sent.
        multipartRequest.addStringParam("name",user.getName());
        multipartRequest.addStringParam("phone_number",user.getPhone_number());
        multipartRequest.addStringParam("gender",user.getGender());
        multipartRequest.addStringParam("address",user.getAddress());
        multipartRequest.addStringParam("introduction",user.getIntroduction());

        // An empty pai address means the part is omitted rather than sent blank.
        if (!user.getPai_address().isEmpty()) {
            multipartRequest.addStringParam("pai_address",user.getPai_address());
        }
        // Unlike updateProfile, there is no empty-path check here, so a file part is added for
        // whatever path is passed.
        multipartRequest.addFile("profile_image", path);

        // Every call uses one shared request queue, created on first use and kept for the app's
        // life.
        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        // Adding to the queue starts the request asynchronously. updateProfile2 returns at once,
        // and the listeners above run later.
        mRequestQueue.add(multipartRequest);
    }


    /**
     * Item registration as a SimpleMultiPartRequest. The locally stored profile, not the model,
     * decides the shape: a store owner sends "store" plus price, amount and expiry fields, anyone
     * else sends "city" and none of those. The stored profile must exist, because it is
     * dereferenced without a null check.
     */
    public void registerProduct2(final ProductRegisterModel model, final ResponseCallBack callBack) {

        UserProfileModel user = SharedPrefs.getMyProfile(context);
        String url = BASE_URL + "api/item/register";
        Logger.d(url);
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("success=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        if (user.isHasStore()) {
            Logger.d("has_Store=" + model.getStoreId());
            // The "" + prefix turns the numeric id into text, since addStringParam takes strings.
            // The same idiom is used for every number below.
            multipartRequest.addStringParam("store","" + model.getStoreId());
        } else {
            Logger.d("not_has_store=" + model.getCityId());
            multipartRequest.addStringParam("city", "" + model.getCityId());
        }

        multipartRequest.addStringParam("category", "" + model.getCatId());
        multipartRequest.addStringParam("name", model.getName());
        multipartRequest.addStringParam("description", model.getDescription());
        multipartRequest.addStringParam("currency", "" + model.getCurrerncy());
        // profit_ratio is always sent here, whatever the currency, unlike registerProduct, which
        // adds it only when the currency is 1.
        multipartRequest.addStringParam("profit_ratio", "" + model.getRatio());

        // Read again from the same profile, so both branches always agree: a city-based item posts
        // no price, amount or expiry.
        if (user.isHasStore()) {
            multipartRequest.addStringParam("price", model.getPrice());
            multipartRequest.addStringParam("amount", "" + model.getAmount());
            // isExpired returns text, which is sent as-is in expires_check. Only the exact string
            // "1" adds expires_at, so "1" sends both parts and "0" sends only expires_check. A
            // null from isExpired fails with a NullPointerException at the equals call.
            multipartRequest.addStringParam("expires_check", "" + model.isExpired());
            if (model.isExpired().equals("1")) {
                multipartRequest.addStringParam("expires_at", model.getExpire_time());
            }
        }

        // Each image becomes its own file part with an index in the name. Three paths give
        // item_images[0], item_images[1] and item_images[2], in list order. An empty list sends no
        // image parts.
        for (int i = 0; i < model.getImages().size(); i++) {
            String imagePath = model.getImages().get(i);
            Logger.d("image_count="+i+"\ntotal="+imagePath);
            multipartRequest.addFile("item_images[" + i + "]", imagePath);
        }

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * Item change as a SimpleMultiPartRequest, with the same fields as registerProduct2 plus the
     * item id and the list of images to delete.
     */
    public void changeProduct2(final ProductRegisterModel model,final List<String> deletedImages,final ResponseCallBack callBack) {

        UserProfileModel user = SharedPrefs.getMyProfile(context);
        // Builds a JSON-array-like string by hand: a list of a.jpg and b.jpg becomes
        // ["a.jpg","b.jpg"] as text. An empty list gives [""], an array holding one empty string.
        // A null list makes TextUtils.join throw before any request is built.
        final String removed_images = "[\"" + TextUtils.join("\",\"", deletedImages) + "\"]";

        String url = BASE_URL + "api/item/change";
        Logger.d(url);
        Logger.d("removed_str=" + removed_images);

        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("success=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

        };


        multipartRequest.addStringParam("id", "" + model.getId());
        // Here the store-or-city choice comes from the model's own flag. The price block below
        // reads the stored profile instead, so the two can disagree for a given call.
        if (model.isHasStore()) {
            multipartRequest.addStringParam("store", "" + model.getStoreId());
        } else {
            multipartRequest.addStringParam("city", "" + model.getCityId());
        }
        multipartRequest.addStringParam("category", "" + model.getCatId());
        multipartRequest.addStringParam("name", model.getName());
        multipartRequest.addStringParam("description", model.getDescription());
        multipartRequest.addStringParam("currency", "" + model.getCurrerncy());
        multipartRequest.addStringParam("profit_ratio", "" + model.getRatio());

        // Same rules as in registerProduct2: only a profile with a store adds price, amount and
        // the expiry pair.
        if (user.isHasStore()) {
            multipartRequest.addStringParam("price", model.getPrice());
            multipartRequest.addStringParam("amount", "" + model.getAmount());
            multipartRequest.addStringParam("expires_check", "" + model.isExpired());
            if (model.isExpired().equals("1")) {
                multipartRequest.addStringParam("expires_at", model.getExpire_time());
            }
        }

        // Sent as one text part holding the bracketed string built above.
        multipartRequest.addStringParam("deleted_images", removed_images);

        // New image parts are numbered from 0 within this call's list.
        for (int i = 0; i < model.getImages().size(); i++) {
            String imagePath = model.getImages().get(i);
            Logger.d("image_count="+i+"\ntotal="+imagePath);
            multipartRequest.addFile("item_images[" + i + "]", imagePath);
        }

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * Store registration as a SimpleMultiPartRequest: text fields from the model, two optional
     * single images and an indexed list of store images.
     */
    public void registerStore2(final StoreRegisterModel model, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/store/register";
        Logger.d(url);
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("success=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };


        // Fields are added in a fixed order. close_time is added twice, both times with the same
        // value.
        multipartRequest.addStringParam("name", model.getName());
        multipartRequest.addStringParam("category", "" + model.getCategory_id());
        multipartRequest.addStringParam("user_name", model.getUser_name());
        multipartRequest.addStringParam("phone_number", model.getPhone_number());
        multipartRequest.addStringParam("address", model.getAddress());
        multipartRequest.addStringParam("city", model.getCity());
        // Latitude and longitude are turned into text with "" +, so a double such as 31.5 is sent
        // as "31.5".
        multipartRequest.addStringParam("lat", "" + model.getLatitude());
        multipartRequest.addStringParam("lng", "" + model.getLongitude());
        multipartRequest.addStringParam("open_time", model.getOpen_time());
        multipartRequest.addStringParam("close_time", model.getClose_time());
        multipartRequest.addStringParam("introduction", model.getIntroduction());
        multipartRequest.addStringParam("close_time", model.getClose_time());


        // A null store image skips the part. Any non-null path, even an empty string, still
        // reaches addFile.
        if (model.getStore_image() != null) {
            multipartRequest.addFile("store_image", model.getStore_image());
        }

        // Same rule for the license image.
        if (model.getLicense_image() != null) {
            multipartRequest.addFile("license_image", model.getLicense_image());
        }

        // getStore_images must be non-null. Each path becomes store_images[i] in list order.
        for (int i = 0; i < model.getStore_images().size(); i++) {
            String imagePath = model.getStore_images().get(i);
            Logger.d("image_count="+i+"\ntotal="+imagePath);
            multipartRequest.addFile("store_images[" + i + "]", imagePath);
        }

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * Store change as a SimpleMultiPartRequest: the registerStore2 fields plus the store id and a
     * deleted_images string.
     */
    public void changeStore2(final StoreRegisterModel model, final List<String> deletedImages, final ResponseCallBack callBack) {

        // Same hand-built bracket format as changeProduct2: ["x","y"] as text, and [""] for an
        // empty list.
        String removed_images = "[\"" + TextUtils.join("\",\"", deletedImages) + "\"]";

        String url = BASE_URL + "api/store/change";
        Logger.d(url);
        Logger.d("removed_str=" + removed_images);

        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("success=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };


        multipartRequest.addStringParam("id", "" + model.getId());
        multipartRequest.addStringParam("name", model.getName());
        multipartRequest.addStringParam("category", "" + model.getCategory_id());
        multipartRequest.addStringParam("user_name", model.getUser_name());
        multipartRequest.addStringParam("phone_number", model.getPhone_number());
        multipartRequest.addStringParam("address", model.getAddress());
        multipartRequest.addStringParam("city", model.getCity());
        multipartRequest.addStringParam("lat", "" + model.getLatitude());
        multipartRequest.addStringParam("lng", "" + model.getLongitude());
        multipartRequest.addStringParam("open_time", model.getOpen_time());
        multipartRequest.addStringParam("close_time", model.getClose_time());
        multipartRequest.addStringParam("introduction", model.getIntroduction());
        multipartRequest.addStringParam("close_time", model.getClose_time());

        multipartRequest.addStringParam("deleted_images", removed_images);

        // Logged at a point where all text parts have been added and no file has been added yet.
        Logger.d("params=" + multipartRequest.getMultipartParams());

        // As in registerStore2, null image paths are skipped and everything else is added.
        if (model.getStore_image() != null) {
            multipartRequest.addFile("store_image", model.getStore_image());
        }

        if (model.getLicense_image() != null) {
            multipartRequest.addFile("license_image", model.getLicense_image());
        }

        for (int i = 0; i < model.getStore_images().size(); i++) {
            String imagePath = model.getStore_images().get(i);
            Logger.d("image_count=" + i + "\ntotal=" + imagePath);
            multipartRequest.addFile("store_images[" + i + "]", imagePath);
        }

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * Profile update through VolleyMultipartRequest. The getParams and getByteData overrides
     * supply the text fields and avatar bytes, so the model and file are read inside those methods
     * rather than while updateProfile runs. The file contents come from ImageUtil.
     */
    public void updateProfile(final UserProfileModel user, final String imagePath,final ResponseCallBack callBack) {

        String url = BASE_URL + "api/profile/set";
        Logger.d(url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // response.data is decoded with the platform default charset, which is
                        // UTF-8 on Android. If the body is not a JSON object, the exception is
                        // printed and passed to NetworkUtils.errorHandle.
                        String resultStr = new String(response.data);
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            callBack.onSuccess(json);
                            // Logged after onSuccess, so it is skipped if onSuccess throws.
                            Logger.d("response=" + resultStr);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            // No Content-Type is set here, unlike the SimpleMultiPartRequest variants; only Accept
            // and the bearer token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // A HashMap is used, so the fields have no fixed order.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", user.getName());
                params.put("phone_number", user.getPhone_number());
                params.put("gender",user.getGender());
                params.put("address", user.getAddress());
                params.put("introduction", user.getIntroduction());

                // pai_address and pai_phone travel together. A non-empty address adds both, taking
                // the phone from getMobile_key, and an empty one adds neither. A null address
                // throws here.
                if (!user.getPai_address().isEmpty()) {
                    params.put("pai_address", user.getPai_address());
                    params.put("pai_phone",user.getMobile_key());
                }
                Logger.d("params="+params);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();
                Logger.d("path="+imagePath);

                // An empty path sends no avatar, leaving only the text fields, and a null path
                // fails at isEmpty. When a path is present, its bytes are posted under
                // profile_image with a fixed file name.
                if (!imagePath.isEmpty()) {
                    Logger.d("path=!null" + imagePath);
                    params.put("profile_image", new DataPart("file_avatar.jpg", ImageUtil.getFileDataFromFilePath(imagePath), "image/png"));
                }

                return params;
            }
        };

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * JSON-only profile update to the same endpoint as updateProfile. The body also carries id and
     * referee_id, and the image goes as the given string rather than as file bytes.
     */
    public void updateProfile1(final UserProfileModel user, final String imagePath,final ResponseCallBack callBack) {

        String url = BASE_URL + "api/profile/set";

        JSONObject json = new JSONObject();
        try {
            json.put("id", user.getId());
            json.put("name", user.getName());
            json.put("phone_number", user.getPhone_number());
            json.put("gender",user.getGender());
            json.put("address", user.getAddress());
            json.put("introduction", user.getIntroduction());
            // referee_id is sent only by this profile variant.
            json.put("referee_id",user.getReferee_id());

            if (!user.getPai_address().isEmpty()) {
                json.put("pai_address", user.getPai_address());
                json.put("pai_phone",user.getMobile_key());
            }
            // A null imagePath leaves the key out; an empty string is still sent.
            if (imagePath != null)
                json.put("profile_image", imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any JSONException above is only printed. The request is still posted, with whatever
        // fields were set before the exception.
        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }

    /**
     * Item registration through VolleyMultipartRequest. It always sends "store" and never "city",
     * sends price and amount unconditionally, and adds profit_ratio only when the currency code is
     * 1.
     */
    public void registerProduct(final ProductRegisterModel model, final ResponseCallBack callBack) {

        SharedPrefs.getMyProfile(context);
        String url = BASE_URL + "api/item/register";
        Logger.d(url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Logger.json formats the body for the log. The parse below decides
                        // success on its own.
                        String resultStr = new String(response.data);
                        Logger.json(resultStr);
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("store", "" + model.getStoreId());
                params.put("category", "" + model.getCatId());
                params.put("name", model.getName());
                params.put("description", model.getDescription());
                params.put("currency", "" + model.getCurrerncy());
                params.put("price", model.getPrice());
                params.put("amount", "" + model.getAmount());

                // Currency 1 with ratio 10 adds profit_ratio "10"; currency 2 sends no
                // profit_ratio at all.
                if (model.getCurrerncy() == 1) {
                    params.put("profit_ratio", "" + model.getRatio());
                }

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();

                // Each path goes to ImageUtil twice, once for the part's file name and once for
                // its bytes. The parts are keyed item_images[0], item_images[1] and so on.
                for (int i = 0; i < model.getImages().size(); i++) {
                    String imagePath = model.getImages().get(i);
                    Logger.d("image_count="+i+"\ntotal="+imagePath);
                    params.put("item_images[" + i + "]", new DataPart(ImageUtil.getFormattedFileName(imagePath), ImageUtil.getFileDataFromFilePath(imagePath), "image/png"));

                }
                return params;
            }
        };

        // two-minute timeout, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued only after the retry policy is set, so the first attempt already uses the
        // two-minute timeout.
        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * JSON item registration. The images are sent as strings rather than uploaded, together with
     * the sub-category, a QR image and six on-off flags that the multipart variants do not send.
     */
    public void registerProduct1(final ProductRegisterModel model, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/item/register";

        JSONObject json = new JSONObject();
        try {

            // The list is joined into one bracketed, quoted string. put stores it as a JSON
            // string, so p1 and p2 arrive as the string "[\"p1\",\"p2\"]", not as a nested array.
            // An empty list gives "[\"\"]".
            String images = "[\"" + TextUtils.join("\",\"", model.getImages()) + "\"]";

            json.put("store", "" + model.getStoreId());
            json.put("category", "" + model.getCatId());
            json.put("sub_category", "" + model.getSubCatId());
            json.put("name", model.getName());
            json.put("description", model.getDescription());
            json.put("currency", "" + model.getCurrerncy());
            json.put("price", model.getPrice());
            json.put("amount", "" + model.getAmount());

            // Same currency rule as registerProduct: profit_ratio only for currency 1.
            if (model.getCurrerncy() == 1) {
                json.put("profit_ratio", "" + model.getRatio());
            }

            // Put without a check, so a null QR image drops the key. changeProduct1, by contrast,
            // also filters out the text "null" and empty strings.
            json.put("qrimage", model.getQrImg());
            json.put("images", images);

            json.put("delivery_on_off",model.isDelivery());
            json.put("refund_on_off",model.isRefund());
            json.put("refund_in_week",model.isRefundWeek());
            json.put("property_all",model.isPropertyAll());
            json.put("property_recent",model.isPropertyRecent());
            json.put("property_active",model.isPropertyActive());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }

    /**
     * JSON store registration. The store image, license and image list go as strings, along with
     * the offline and business flags.
     */
    public void registerStore1(final StoreRegisterModel model, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/store/register";

        JSONObject json = new JSONObject();
        try {
            // Same string-wrapped array as registerProduct1. A null image list throws a
            // NullPointerException here, which escapes the catch because only JSONException is
            // caught.
            String images = "[\"" + TextUtils.join("\",\"", model.getStore_images()) + "\"]";

            json.put("name", model.getName());
            json.put("category", "" + model.getCategory_id());
            json.put("user_name", model.getUser_name());
            json.put("phone_number", model.getPhone_number());
            json.put("address", model.getAddress());
            json.put("city", model.getCity());
            json.put("lat", "" + model.getLatitude());
            json.put("lng", "" + model.getLongitude());
            json.put("open_time", model.getOpen_time());
            json.put("close_time", model.getClose_time());
            json.put("introduction", model.getIntroduction());
            json.put("close_time", model.getClose_time());

            json.put("offline",model.isOffline());
            json.put("business", model.isBusiness());

            // Null image or license paths remove the key, so the body omits them rather than
            // sending null.
            json.put("image", model.getStore_image());
            json.put("license", model.getLicense_image());

            json.put("images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }

    /**
     * JSON item change: registerProduct1's fields plus the item id.
     */
    public void changeProduct1(final ProductRegisterModel model,final List<String> deletedImages, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/item/change";

        JSONObject json = new JSONObject();
        try {
            String images = "[\"" + TextUtils.join("\",\"", model.getImages()) + "\"]";

            // The id is sent as text here, while the order methods send ids as numbers.
            json.put("id", "" + model.getId());

            json.put("store", "" + model.getStoreId());
            json.put("category", "" + model.getCatId());
            json.put("sub_category", "" + model.getSubCatId());
            json.put("name", model.getName());
            json.put("description", model.getDescription());
            json.put("currency", "" + model.getCurrerncy());
            json.put("price", model.getPrice());
            json.put("amount", "" + model.getAmount());

            if (model.getCurrerncy() == 1) {
                json.put("profit_ratio", "" + model.getRatio());
            }

            // The QR image is skipped when it is null, the literal text "null", or an empty
            // string. The null test must run first so that equals and isEmpty never run on null.
            if (model.getQrImg() != null && !model.getQrImg().equals("null") && !model.getQrImg().isEmpty()) {
                json.put("qrimage", model.getQrImg());
            }
            // Always sent, even for an empty list, where it is "[\"\"]".
            json.put("images", images);
            Logger.e("images="+images);

            json.put("delivery_on_off",model.isDelivery());
            json.put("refund_on_off",model.isRefund());
            json.put("refund_in_week",model.isRefundWeek());
            json.put("property_all",model.isPropertyAll());
            json.put("property_recent",model.isPropertyRecent());
            json.put("property_active", model.isPropertyActive());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }

    /**
     * Item change through VolleyMultipartRequest, with the same fields as registerProduct plus id
     * and deleted_images. It sets no retry policy, so Volley's default timeout and retry count
     * apply, unlike registerProduct and registerStore.
     */
    public void changeProduct(final ProductRegisterModel model,final List<String> deletedImages, final ResponseCallBack callBack) {

        SharedPrefs.getMyProfile(context);
        String url = BASE_URL + "api/item/change";
        Logger.d(url);

        // A plain comma list without brackets or quotes, unlike changeProduct2: a and b become
        // a,b, and an empty list becomes an empty string.
        String removed_images = TextUtils.join(",", deletedImages);
        Logger.d("removed_str=" + removed_images);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultStr = new String(response.data);
                        Logger.json(resultStr);
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error,callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + model.getId());

                params.put("store", "" + model.getStoreId());
                params.put("category", "" + model.getCatId());
                params.put("name", model.getName());
                params.put("description", model.getDescription());
                params.put("currency", "" + model.getCurrerncy());
                params.put("price", model.getPrice());
                params.put("amount", "" + model.getAmount());

                // Sent even when the list was empty, as an empty string.
                params.put("deleted_images", removed_images);

                if (model.getCurrerncy() == 1) {
                    params.put("profit_ratio", "" + model.getRatio());
                }
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();

                // Same indexed item_images parts as registerProduct, built from the model's
                // current list.
                for (int i = 0; i < model.getImages().size(); i++) {
                    String imagePath = model.getImages().get(i);
                    Logger.d("image_count="+i+"\ntotal="+imagePath);
                    params.put("item_images[" + i + "]", new DataPart(ImageUtil.getFormattedFileName(imagePath), ImageUtil.getFileDataFromFilePath(imagePath), "image/png"));

                }

                return params;
            }
        };

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * Store registration through VolleyMultipartRequest. It carries the same text fields as
     * registerStore2, plus the two optional images and the indexed list as byte parts.
     */
    public void registerStore(final StoreRegisterModel model, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/store/register";
        Logger.d(url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultStr = new String(response.data);
                        Logger.json(resultStr);
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error, callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", model.getName());
                params.put("category", "" + model.getCategory_id());
                params.put("user_name", model.getUser_name());
                params.put("phone_number", model.getPhone_number());
                params.put("address", model.getAddress());
                params.put("city", model.getCity());
                params.put("lat", "" + model.getLatitude());
                params.put("lng", "" + model.getLongitude());
                params.put("open_time", model.getOpen_time());
                params.put("close_time", model.getClose_time());
                params.put("introduction", model.getIntroduction());
                params.put("close_time", model.getClose_time());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();

                // Null paths are skipped. Each present image is named by
                // ImageUtil.getFormattedFileName and read by ImageUtil.getFileDataFromFilePath.
                if (model.getStore_image() != null) {
                    String store_image = model.getStore_image();
                    params.put("store_image", new DataPart(ImageUtil.getFormattedFileName(store_image), ImageUtil.getFileDataFromFilePath(store_image), "image/png"));
                }
                if (model.getLicense_image() != null) {
                    String license_image = model.getLicense_image();
                    params.put("license_image", new DataPart(ImageUtil.getFormattedFileName(license_image), ImageUtil.getFileDataFromFilePath(license_image), "image/png"));
                }

                // The list must be non-null. Parts are keyed store_images[0], store_images[1] and
                // so on, in list order.
                for (int i = 0; i < model.getStore_images().size(); i++) {
                    String imagePath = model.getStore_images().get(i);
                    Logger.d("image_count=" + i + "\ntotal=" + imagePath);
                    params.put("store_images[" + i + "]", new DataPart(ImageUtil.getFormattedFileName(imagePath), ImageUtil.getFileDataFromFilePath(imagePath), "image/png"));
                }

                return params;
            }
        };

        // two-minute timeout, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // As in registerProduct, queued after the two-minute, no-retry policy is in place.
        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    /**
     * JSON store change. It adds one address field that no other store method sends. It includes
     * image, license and images only when they carry a usable value, and otherwise leaves those
     * keys out of the body.
     */
    public void changeStore1(final StoreRegisterModel model, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/store/change";

        JSONObject json = new JSONObject();
        try {
            // The joined string is built before the size check below, so a null list fails here
            // even though an empty list is allowed.
            String images = "[\"" + TextUtils.join("\",\"", model.getStore_images()) + "\"]";
            json.put("id", "" + model.getId());
            json.put("name", model.getName());
            json.put("category", "" + model.getCategory_id());
            json.put("user_name", model.getUser_name());
            json.put("phone_number", model.getPhone_number());
            json.put("address", model.getAddress());
            json.put("alipay_address", model.getAlipay_address());
            json.put("city", model.getCity());
            json.put("lat", "" + model.getLatitude());
            json.put("lng", "" + model.getLongitude());
            json.put("open_time", model.getOpen_time());
            json.put("close_time", model.getClose_time());

            json.put("introduction", model.getIntroduction());
            json.put("close_time", model.getClose_time());

            json.put("offline", model.isOffline());
            json.put("business", model.isBusiness());

            // A path is sent only when it is non-null, not the text "null", and non-empty. Null is
            // tested first so that equals and isEmpty never run on null.
            if (model.getStore_image() != null && !model.getStore_image().equals("null") && !model.getStore_image().isEmpty()) {
                json.put("image", model.getStore_image());
            }

            if (model.getLicense_image() != null && !model.getLicense_image().equals("null") && !model.getLicense_image().isEmpty()) {
                json.put("license", model.getLicense_image());
            }

            // An empty list leaves "images" out rather than sending the [""] string built above.
            if (model.getStore_images().size() != 0) {
                json.put("images", images);
            }

            Logger.e("images=" + images);
            Logger.d("license=" + model.getLicense_image());
            Logger.d("store=" + model.getStore_image());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url, json, callBack);
    }

    /**
     * Store change through VolleyMultipartRequest: registerStore's text fields plus id and a
     * comma-joined deleted_images string, with Volley's default retry policy.
     */
    public void changeStore(final StoreRegisterModel model,final List<String> deletedImages, final ResponseCallBack callBack) {

        String url = BASE_URL + "api/store/change";
        Logger.d(url);

        // x and y become x,y; an empty list becomes an empty string, which is still sent.
        String removed_images = TextUtils.join(",", deletedImages);
        Logger.d("removed_str=" + removed_images);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultStr = new String(response.data);
                        Logger.json(resultStr);
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            callBack.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error, callBack);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + model.getId());
                params.put("name", model.getName());
                params.put("category", "" + model.getCategory_id());
                params.put("user_name", model.getUser_name());
                params.put("phone_number", model.getPhone_number());
                params.put("address", model.getAddress());
                params.put("city", model.getCity());
                params.put("lat", "" + model.getLatitude());
                params.put("lng", "" + model.getLongitude());
                params.put("open_time", model.getOpen_time());
                params.put("close_time", model.getClose_time());
                params.put("introduction", model.getIntroduction());
                params.put("close_time", model.getClose_time());

                params.put("deleted_images", removed_images);

                Logger.d("params=" + params);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();

                // Unlike registerStore, the file names here are fixed strings rather than derived
                // from the path. The part names still keep each image distinct.
                if (model.getStore_image() != null) {
                    params.put("store_image", new DataPart("store_img.jpg", ImageUtil.getFileDataFromFilePath(model.getStore_image()), "image/png"));
                }
                if (model.getLicense_image() != null) {
                    params.put("license_image", new DataPart("license_img.jpg", ImageUtil.getFileDataFromFilePath(model.getLicense_image()), "image/png"));
                }

                for (int i = 0; i < model.getStore_images().size(); i++) {
                    Logger.d("image_count=" + i + "\ntotal=" + model.getStore_images().get(i));
                    // Every list image gets the same file name "images.jpg"; the index in the part
                    // name is what tells them apart.
                    params.put("store_images[" + i + "]", new DataPart("images.jpg", ImageUtil.getFileDataFromFilePath(model.getStore_images().get(i)), "image/png"));
                }

                return params;
            }
        };

        RequestQueue mRequestQueue = NetworkUtils.getRequestQueue(context);
        mRequestQueue.add(multipartRequest);
    }

    //----------------------------【二维码支付】------------------------------

    public void getQrCode(ResponseCallBack callBack) {
        // A GET with no body; getQRCodeInfo is the only other call here without a POST body.
        String url = BASE_URL + "api/qrcode/qrcode";
        NetworkUtils.sendGetRequest(context, url, callBack);
    }

    /**
     * Posts title, type and profit_ratio. ratio is an int, so it is sent as a whole number.
     */
    public void createQrCode(String title, int type,int ratio,ResponseCallBack callBack) {

        String url = BASE_URL + "api/qrcode/stores/update";
        JSONObject json = new JSONObject();

        try {
            json.put("qr_title", title);
            json.put("type", type);
            json.put("profit_ratio", ratio);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }

    /**
     * The key is appended as given after "api/", so it must already form a valid URL path. A key
     * holding "?" or spaces changes the URL.
     */
    public void getQRCodeInfo(String uniqueKey,ResponseCallBack callBack) {
        String url = BASE_URL + "api/" + uniqueKey;
        NetworkUtils.sendGetRequest(context, url, callBack);
    }

    /**
     * Posts amount as a JSON number alongside user_id and type. For example, 12.5, 7 and 1 give
     * {"amount":12.5,"user_id":7,"type":1}.
     */
    public void createNewQRPay(int type, int userId,double amount,ResponseCallBack callBack) {

        String url = BASE_URL + "api/qrcode/payment";
        JSONObject json = new JSONObject();

        try {
            // org.json rejects NaN and infinite doubles with a JSONException. The catch only
            // prints it, and because user_id and type are put after amount, the request then goes
            // out with an empty body.
            json.put("amount", amount);
            json.put("user_id", userId);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context,url,json,callBack);
    }


    //----------------------------【二维码支付】------------------------------
}
