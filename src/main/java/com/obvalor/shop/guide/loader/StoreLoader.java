/*
 * Builds JSON request bodies for the store and product endpoints and hands each one to
 * NetworkUtils.sendPostRequest together with the caller's ResponseCallBack. Every method sends a
 * POST; paginated lists put the page number in the query string, while ids and filters go in the
 * body. The Context given to the constructor is passed to every request and is also used to read
 * the saved coordinates for nearby searches. Exceptions thrown while building a body are only
 * printed, so the request is still sent with whatever keys were added before the failure.
 */
package com.obvalor.shop.guide.loader;

import android.content.Context;

import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import org.json.JSONObject;

public class StoreLoader {

  /**
   * Held for the loader's lifetime and passed to every request.
   */
  private Context context;

  public StoreLoader(Context context) {
    this.context = context;
  }

  public void getStoreDetail(long sotreId ,ResponseCallBack back) {
    String url = "https://api.store-app.example/api/store/detail";

    JSONObject params = new JSONObject();
    try {
      params.put("id", sotreId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }

  public void getStoreProducts(long storeId, int page, ResponseCallBack back) {
    // The page is appended without encoding, e.g. page 2 adds the query page=2, while the store id
    // goes in the body under "id".
    String url = "https://api.store-app.example/api/item/store?page="+page;

    JSONObject params = new JSONObject();
    try {
      params.put("id", storeId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }

  public void getCityStores(long cityId, int page, ResponseCallBack back) {
    // The city id uses the same "id" key as the store lookups; only the endpoint path tells them
    // apart.
    String url = "https://api.store-app.example/api/store/city?page="+page;

    JSONObject params = new JSONObject();
    try {
      params.put("id", cityId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }

  public void getLocationStores(double latitude, double longitude, int radius, ResponseCallBack back) {
     // No paging; latitude, longitude and radius are sent exactly as given.
     String url = "https://api.store-app.example/api/store/location";

    JSONObject params = new JSONObject();
    try {
      params.put("lat", latitude);
      params.put("lng", longitude);
      params.put("radius", radius);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }
  // 分类商家
  public void getCategoryStores(long categoryId, int cityId, int page, ResponseCallBack back) {

    String url = "https://api.store-app.example/api/store/category?page="+page;

    JSONObject params = new JSONObject();
    try {
      params.put("id", categoryId);
      // A cityId of 0 means no city filter: the key is left out rather than sent as 0.
      if (cityId != 0) {
        params.put("city", cityId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);

  }
  // 搜索商家
  public void getSearchStores(String keyWord, String cityName, ResponseCallBack back) {

    // Shares its endpoint with getSearchCatStores; this variant puts only "keyword" in the body.
    String url = "https://api.store-app.example/api/store/search";
    JSONObject params = new JSONObject();

    try {
      params.put("keyword", keyWord);
      cityName.isEmpty();
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }

  // 分类下, 搜索
  public void getSearchCatStores(String keyWord, long categoryId, ResponseCallBack back) {

    // The same search endpoint as getSearchStores, with the category id added under "category".
    String url = "https://api.store-app.example/api/store/search";
    JSONObject params = new JSONObject();

    try {
      params.put("keyword", keyWord);
      params.put("category", categoryId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }

  // 获取商家关注列表
  public void getFavStores(int page, ResponseCallBack back) {

    String url = "https://api.store-app.example/api/store/favorite/list?page="+page;

    // The body stays an empty object; only the page number is sent.
    JSONObject params = new JSONObject();

    NetworkUtils.sendPostRequest(context, url, params, back);
  }
  // 添加商家关注
  public void addFavStore(long storeId, ResponseCallBack back) {

    // addFavStore and deleteFavStore send the same body, {"id": storeId}, and differ only in
    // endpoint.
    String url = "https://api.store-app.example/api/store/favorite/add";

    JSONObject params = new JSONObject();
    try {
      params.put("id", storeId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }
  // 删除商家关注
  public void deleteFavStore(long storeId, ResponseCallBack back) {

    String url = "https://api.store-app.example/api/store/favorite/delete";

    JSONObject params = new JSONObject();
    try {
      params.put("id", storeId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }
  // 热门产品
  public void getBestItems(long categoryId, ResponseCallBack back) {
    String url = "https://api.store-app.example/api/item/store/best";
    JSONObject params = new JSONObject();

    try {
      // categoryId is sent under the key "id".
      params.put("id", categoryId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }
  // 附近商家
  public void getAroundStores(boolean onlyAround, boolean recommend, long categoryId,
                              String sort, String filter, String keyword,
                              ResponseCallBack back) {

    String url = "https://api.store-app.example/api/store/around";
    JSONObject params = new JSONObject();

    try {
      // With onlyAround the request is limited to radius 5000 around the coordinates last stored
      // in SharedPrefs; otherwise no location keys are sent at all.
      if (onlyAround) {
        params.put("radius", 5000);
        params.put("lat", SharedPrefs.getMyLat(context));
        params.put("lng", SharedPrefs.getMyLon(context));
      }
      // recommend is sent only when true, so the key is absent rather than false.
      if (recommend) {
        params.put("recommend", recommend);
      }
      // Each remaining filter is skipped at its neutral value, 0 or an empty string. A null sort,
      // filter or keyword throws NullPointerException at isEmpty; the catch below swallows it, so
      // the keys after it are dropped while the request is still sent.
      if (categoryId != 0) {
        params.put("category", categoryId);
      }
      if (!sort.isEmpty()) {
        params.put("sort", sort);
      }
      if (!filter.isEmpty()) {
        params.put("filter", filter);
      }
      if (!keyword.isEmpty()) {
        params.put("keyword", keyword);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    NetworkUtils.sendPostRequest(context, url, params, back);
  }


}
