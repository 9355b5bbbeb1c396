/*
 * Shows one store's details and a paged list of its products in a single XRecyclerView, whose data
 * list holds the StoreDetailModel at index 0 followed by ProductModel entries. onCreate reads the
 * store id, builds the list, then loadStoreDetail fetches the store and, once it is parsed,
 * loadStoreProducts(1) fetches the first page; later pages come from the load-more callback. The
 * network callbacks and the click handlers share the store model, the latest page model and
 * adapterData. Click handlers that read store without a null check therefore rely on the detail
 * request having already succeeded. Clicks arrive through View.OnClickListener, the header
 * holder's ClickListener and the item ItemListener.
 */
package com.obvalor.shop.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.guide.adapter.StoreDetailAdapter;
import com.obvalor.shop.guide.holder.StoreInfoHolder;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.utils.PackageManagerUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseWithAnimActivity implements View.OnClickListener
		, StoreInfoHolder.ClickListener, ItemListener {
	/**
	 * Extra key for the store id as a long; a missing key reads back as 0, which makes both
	 * loaders return without a request.
	 */
	public static final String STORE_ID = "store_id";
	protected XRecyclerView recyclerView;
	protected StoreDetailAdapter adapter;
	protected List<Object> adapterData;
	private StoreLoader loader;
	private ProductListModel productListModel;
	private StoreDetailModel store;
	/**
	 * 0 means no id was passed; loadStoreDetail and loadStoreProducts both return early on it.
	 */
	private long storeId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail2);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			storeId = bundle.getLong(STORE_ID);
			Logger.d("STORE_ID=" + storeId + "catId");
		}
		// initUI must run before the loader starts, because the response callbacks fill
		// adapterData and notify the adapter it creates.
		initUI();
		loader = new StoreLoader(this);
		loadStoreDetail();
	}

	private void initUI() {
		recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(22);
		// With pull-to-refresh disabled, the list grows only through load more, which starts from
		// the page numbers of the last response.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				Logger.d("refresh...");
				loadStoreProducts(1);
			}

			@Override
			public void onLoadMore() {
				Logger.d("load more data...");
				// Asks for the next page only while the last parsed page is before the last page;
				// e.g. current 2 of last 5 requests page 3. With no page parsed yet, or on the
				// last page, the footer is just stopped.
				if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
					loadStoreProducts(productListModel.getPageModel().getCurrent_page() + 1);
				} else {
					// Posting, even with zero delay, runs loadMoreComplete after the current
					// callback has returned rather than inside it.
					recyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							recyclerView.loadMoreComplete();
						}
					}, 0);
				}
			}
		});
		// The adapter is given this same list, so later clear and add calls change what it shows
		// once it is notified.
		adapterData = new ArrayList<>();
		adapter = new StoreDetailAdapter(this,adapterData, this, this);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Shows the store alone, dropping any products, until the first product page arrives.
	 */
	private void updateUI(){
		adapterData.clear();
		adapterData.add(store);
		adapter.notifyDataSetChanged();
	}

	private void loadStoreDetail() {
		if (storeId == 0) {
			return;
		}
		loader.getStoreDetail(storeId, new ResponseCallBack() {
			@Override
			public void onSuccess(JSONObject responseJson) {
				try {
					// A JSONException here leaves store unchanged and ends the chain, so no
					// products are requested.
					store = StoreDetailModel.parseJSON(responseJson.optJSONObject("store"));
					updateUI();
					// Products are requested only after store is set, so index 0 of the list
					// always has a store to show.
					loadStoreProducts(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				Logger.d("error=" + message);
			}
		});
	}

	private void loadStoreProducts(final int page) {
		if (storeId == 0) {
			return;
		}
		loader.getStoreProducts(storeId, page, new ResponseCallBack() {
			@Override
			public void onSuccess(JSONObject responseJson) {
				try {
					// Each response replaces productListModel, so its page numbers describe the
					// latest page received, which onLoadMore uses to pick the next page.
					productListModel = ProductListModel.parseJSON(responseJson);
					fetchSuccess();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				Logger.d("error=" + message);
				// Stops the load-more footer so it does not stay in its loading state after a
				// failed page.
				recyclerView.loadMoreComplete();
			}
		});
	}

	private void addFavStore() {
		loader.addFavStore(storeId, new ResponseCallBack() {
			@Override
			public void onSuccess(JSONObject responseJson) {
				// Updates the model, then puts the same object back at index 0 and notifies so the
				// header redraws with the new liked state.
				store.setLiked(true);
				adapterData.remove(0);
				adapterData.add(0, store);
				adapter.notifyItemChanged(1);
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void deleteFavStore() {
		loader.deleteFavStore(storeId, new ResponseCallBack() {
			@Override
			public void onSuccess(JSONObject responseJson) {
				store.setLiked(false);
				adapterData.remove(0);
				adapterData.add(0, store);
				adapter.notifyItemChanged(1);
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Page 1 rebuilds the list as the store followed by its products; later pages append after
	 * what is shown. E.g. pages 1 and 2 of ten products each give 21 entries: the store, then 20
	 * products.
	 */
	private void fetchSuccess() {
		if (productListModel.getPageModel().getCurrent_page() == 1) {
			recyclerView.refreshComplete();
			adapterData.clear();
			adapterData.add(store);
		} else {
			recyclerView.loadMoreComplete();
		}
		adapterData.addAll(productListModel.getProducts());
		adapter.notifyDataSetChanged();
	}

	private void openBaiduMap() {
		// Does nothing when the map app is missing. The URI asks for a driving route to the
		// store's name and coordinates, with the name encoded so spaces or separators don't break
		// the query.
		if (PackageManagerUtil.haveBaiduMap()) {
			try {
				Intent intent = new Intent();
				intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + Uri.encode(store.getStoreName()) + "|latlng:"
						+ store.getLatitude() + "," + store.getLongitude() + "&mode=driving&rc=cab"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.dial_lay:
				// Reads store without a null check, so this needs the detail request to have
				// loaded it.
				String phone_number = store.getPhoneNumber();
				Logger.d("phone_number=" + phone_number);
				Intent intent2 = new Intent(Intent.ACTION_DIAL);
				// Encoding keeps characters in the number from changing the meaning of the tel
				// URI.
				intent2.setData(Uri.parse("tel:" + Uri.encode(phone_number)));
				startActivityWithoutAnim(intent2);
				break;
			case R.id.fav_lay:
				// A logged-out user only gets a prompt. A liked store is unliked. Otherwise liking
				// is refused when the id matches the first store of the saved profile, and sent to
				// the server in all other cases.
				if (SharedPrefs.isLoggedIn(this)) {
					if(store.isLiked()){
						deleteFavStore();
					}else {
						UserProfileModel userProfileModel = SharedPrefs.getMyProfile(this);
						if(userProfileModel.isHasStore() && storeId == userProfileModel.getStores().get(0).getStoreId()){
							Toast.makeText(this,R.string.your_store,Toast.LENGTH_LONG).show();
						}else {
							addFavStore();
						}

					}
				} else {
					Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.share_lay:
				Intent share2 = new Intent();
				share2.setAction(Intent.ACTION_SEND);
				// The shared link is built from the id alone, so sharing works even before the
				// store has loaded.
				share2.putExtra(Intent.EXTRA_TEXT, StringUtil.getShareStoreLink(storeId));
				share2.setType("text/plain");
				startActivityWithoutAnim(share2);
				break;
			case R.id.address_lay:
				Intent intent = new Intent(this, MapViewActivity.class);
				// store may still be null here; the map screen then opens without location extras.
				if (store != null) {
					Logger.d("store_lat=" + store.getLatitude() + "\nstore_lon=" + store.getLongitude());
					intent.putExtra("LATITUDE", store.getLatitude());
					intent.putExtra("LONGITUDE", store.getLongitude());
					intent.putExtra("NAME",store.getStoreName());
					// The model is passed whole, so StoreDetailModel has to be a type putExtra
					// accepts.
					intent.putExtra("STORE",store);
				}
				startActivity(intent);
				break;
		}
	}

	/**
	 * Same dial action as the dial_lay click, reached from the header holder.
	 */
	@Override
	public void onClickDial() {
		String phone_number = store.getPhoneNumber();
		Logger.d("phone_number=" + phone_number);
		Intent intent2 = new Intent(Intent.ACTION_DIAL);
		intent2.setData(Uri.parse("tel:" + Uri.encode(phone_number)));
		startActivityWithoutAnim(intent2);
	}

	@Override
	public void onClickGuide() {
		openBaiduMap();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickShare() {
		Intent share2 = new Intent();
		share2.setAction(Intent.ACTION_SEND);
		share2.putExtra(Intent.EXTRA_TEXT, StringUtil.getShareStoreLink(storeId));
		share2.setType("text/plain");
		startActivityWithoutAnim(share2);
	}

	/**
	 * Follows the same login, unlike and own-store checks as the fav_lay click.
	 */
	@Override
	public void onClickLike() {
		if (SharedPrefs.isLoggedIn(this)) {
			if(store.isLiked()){
				deleteFavStore();
			}else {
				UserProfileModel userProfileModel = SharedPrefs.getMyProfile(this);
				if(userProfileModel.isHasStore() && storeId == userProfileModel.getStores().get(0).getStoreId()){
					Toast.makeText(this,R.string.your_store,Toast.LENGTH_LONG).show();
				}else {
					addFavStore();
				}

			}
		} else {
			Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as the address_lay click, including opening the map without extras while store is null.
	 */
	@Override
	public void onClickAddress() {
		Intent intent = new Intent(this, MapViewActivity.class);
		if (store != null) {
			Logger.d("store_lat=" + store.getLatitude() + "\nstore_lon=" + store.getLongitude());
			intent.putExtra("LATITUDE", store.getLatitude());
			intent.putExtra("LONGITUDE", store.getLongitude());
			intent.putExtra("NAME",store.getStoreName());
			intent.putExtra("STORE",store);
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(int position) {
		Logger.d("click=" + position);
		ProductModel product = (ProductModel) adapterData.get(position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("product_id", product.getId());
		startActivity(intent);
	}
}
