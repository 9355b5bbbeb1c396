/*
 * Builds the request bodies for the shop API calls and hands each one to
 * NetworkUtils.sendPostRequest along with the caller's response callback. Every method posts a
 * JSONObject to HOST plus a fixed path, and the paged endpoints carry the page number in the query
 * string rather than in the body. Several methods read the login state, user id or stored location
 * from SharedPrefs through the shared context and add them to the body. If inserting a field
 * throws, the exception is printed and the request is still sent with whatever fields were added
 * before it.
 */
package com.obvalor.shop.home.loader;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLoader {
    /**
     * Base address put in front of every endpoint path in this class, so changing it moves all
     * requests at once.
     */
    private static final String HOST = "https://api.shop.example";

    /**
     * Held for the life of the loader and passed to NetworkUtils and SharedPrefs on each call.
     */
    private Context context;

    public HomeLoader(Context context) {
        this.context = context;
    }

    /**
     * Sends an empty body, as do getBanner, getCategory, getAds, getBanners and the three
     * recommend calls; the endpoint path alone selects what comes back.
     */
    public void getSetting(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/system/info",
                postData, callBack);
    }

    public void getBanner(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/promotions",
                postData, callBack);
    }

    public void getCategory(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/category/root",
                postData, callBack);
    }

    /**
     * The category id goes in the body under "parent"; if the put fails the request is still sent,
     * just without that field.
     */
    public void getSubCategory(long cat_id, ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        try {
            postData.put("parent", cat_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, HOST + "/api/category/sub",
                postData, callBack);
    }

    public void getAds(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/notification/list",
                postData, callBack);
    }

    public void getBanners(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/notification/banners",
                postData, callBack);
    }

    public void getRecmProducts(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/item/recommend",
                postData, callBack);
    }

    public void getRecmStores(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/store/recommend",
                postData, callBack);
    }

    public void getRecommends(ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, HOST + "/api/recommends",
                postData, callBack);
    }

    /**
     * For page 2 the URL becomes HOST + "/api/item/home?page=2". city is added only when it is
     * non-null and non-empty, and user_id only when SharedPrefs reports a login, so a guest with
     * no city posts an empty body.
     */
    public void getProducts(String city, int page, ResponseCallBack callBack) {
        String url = HOST + "/api/item/home?page=" + page;
        JSONObject postData = new JSONObject();

        if (city != null && !city.isEmpty()) {
            try {
                postData.put("city", city);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (SharedPrefs.isLoggedIn(context)) {
            try {
                postData.put("user_id", SharedPrefs.getMyID(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    /**
     * The category id is always put under "id". user_id is added only for logged-in users, the
     * same rule used by getCityProducts, getProductDetail and getSearchProducts.
     */
    public void getCatProducts(long catID, int page, ResponseCallBack callBack) {

        String url = HOST + "/api/item/category?page=" + page;
        JSONObject postData = new JSONObject();

        try {
            postData.put("id", catID);
            if (SharedPrefs.isLoggedIn(context)) {
                postData.put("user_id", SharedPrefs.getMyID(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    public void getCityProducts(String city, int page, ResponseCallBack callBack) {

        String url = HOST + "/api/item/city?page=" + page;
        JSONObject postData = new JSONObject();

        try {
            postData.put("city", city);
            if (SharedPrefs.isLoggedIn(context)) {
                postData.put("user_id", SharedPrefs.getMyID(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the final URL and body just before they are sent.
        Logger.d(url);
        Logger.d(postData);

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    public void getProductDetail(long prodId, ResponseCallBack callBack) {
        JSONObject postData = new JSONObject();

        try {
            postData.put("id", prodId);
            if (SharedPrefs.isLoggedIn(context)) {
                postData.put("user_id", SharedPrefs.getMyID(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, HOST + "/api/item/detail",
                postData, callBack);
    }

    /**
     * keyword is put without an empty check, so an empty search is sent as is and the server
     * decides what it returns.
     */
    public void getSearchProducts(String keyword, int page, ResponseCallBack callBack) {

        String url = HOST + "/api/item/search?page=" + page;
        JSONObject postData = new JSONObject();

        try {
            postData.put("keyword", keyword);
            if (SharedPrefs.isLoggedIn(context)) {
                postData.put("user_id", SharedPrefs.getMyID(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    /**
     * like chooses the endpoint: true posts to favorite/add, false to favorite/delete. Both bodies
     * carry only the product id and no user_id field.
     */
    public void likeProduct(long prodID, boolean like, ResponseCallBack callBack) {
        String url = like ? HOST + "/api/item/favorite/add" :
                HOST + "/api/item/favorite/delete";

        JSONObject postData = new JSONObject();

        try {
            postData.put("id", prodID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    /**
     * Only the page number is sent, in the query string; the body stays empty, so no user id is
     * added here.
     */
    public void getFavProduct(int page, ResponseCallBack callBack) {
        String url = HOST + "/api/item/favorite/list?" + "page=" + page;
        JSONObject postData = new JSONObject();

        NetworkUtils.sendPostRequest(context, url, postData, callBack);
    }

    /**
     * Every filter is optional. Location is added when is_location is true, the category when
     * cat_id is non-zero, and sort, filter and keyword when their strings are non-empty. The
     * strings are not checked for null, so callers pass "" to leave a field out.
     */
    public void getFilterProducts(int page,
                                  boolean is_location, long cat_id,
                                  String sort_type, String sort_value,
                                  String keyword, ResponseCallBack callBack) {

        String url = HOST + "/api/item/find?page=" + page;
        JSONObject postData = new JSONObject();

        try {
            if (is_location) {
                // Fixed radius sent together with the latitude and longitude read from SharedPrefs
                // at the moment of the call.
                postData.put("radius", 5000);
                postData.put("lat", SharedPrefs.getMyLat(context));
                postData.put("lng", SharedPrefs.getMyLon(context));
            }

            if (cat_id != 0) {
                postData.put("category", cat_id);
            }

            if (!sort_type.isEmpty()) {
                postData.put("sort", sort_type);
            }

            if (!sort_value.isEmpty()) {
                postData.put("filter", sort_value);
            }

            if (!keyword.isEmpty()) {
                postData.put("keyword", keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }

    /**
     * Uses the same body rules as getFilterProducts, plus typemod when it is non-zero, and posts
     * to find_sub instead of find. For example, cat_id 0 with typemod 3 sends typemod but no
     * category.
     */
    public void getFilterProducts1(int page,
                                   boolean is_location, long cat_id,
                                   String sort_type, String sort_value,
                                   String keyword, long typemod, ResponseCallBack callBack) {

        String url = HOST + "/api/item/find_sub?page=" + page;
        JSONObject postData = new JSONObject();

        try {
            if (is_location) {
                postData.put("radius", 5000);
                postData.put("lat", SharedPrefs.getMyLat(context));
                postData.put("lng", SharedPrefs.getMyLon(context));
            }

            if (cat_id != 0) {
                postData.put("category", cat_id);
            }

            if (typemod != 0) {
                postData.put("typemod", typemod);
            }

            if (!sort_type.isEmpty()) {
                postData.put("sort", sort_type);
            }

            if (!sort_value.isEmpty()) {
                postData.put("filter", sort_value);
            }

            if (!keyword.isEmpty()) {
                postData.put("keyword", keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkUtils.sendPostRequest(context, url,
                postData, callBack);
    }
}
