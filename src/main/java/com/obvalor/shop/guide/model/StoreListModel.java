/*
 * Pairs one page of parsed stores with its paging information. parseJSON reads the stores from the
 * "data" array of a response object and hands that whole object to PageModel.parseJSON for the
 * paging fields.
 */
package com.obvalor.shop.guide.model;

import com.obvalor.shop.home.model.PageModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreListModel {

  private PageModel pageModel;
  private List<StoreDetailModel> stores;

  public StoreListModel() {
  }

  public StoreListModel(PageModel pageModel, List<StoreDetailModel> stores) {
    this.pageModel = pageModel;
    this.stores = stores;
  }

  public static StoreListModel parseJSON(JSONObject jsonObject) throws JSONException {

    StoreListModel sto = new StoreListModel();

    // A missing or non-array "data" gives an empty list, because parseArray treats null as empty.
    List<StoreDetailModel> stores = StoreDetailModel.parseArray(jsonObject.optJSONArray("data"));

    sto.setStores(stores);

    sto.setPageModel(PageModel.parseJSON(jsonObject));

    return sto;
  }

  public void setPageModel(PageModel pageModel) {
    this.pageModel = pageModel;
  }

  public void setStores(List<StoreDetailModel> stores) {
    this.stores = stores;
  }

  public PageModel getPageModel() {
    return pageModel;
  }

  public List<StoreDetailModel> getStores() {
    return stores;
  }
}
