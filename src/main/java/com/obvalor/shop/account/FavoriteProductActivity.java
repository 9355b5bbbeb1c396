/*
 * Shows the user's favorite products in a paged list with pull-to-refresh, loading page 1 on every
 * onStart and later pages on scroll through HomeLoader.getFavProduct. Each response sets the
 * shared pageModel before its rows are parsed. fetchSuccess uses that page number to decide
 * between replacing and appending rows, and onLoadMore uses it to decide whether another page
 * exists. Tapping a row opens ProductDetailActivity with the product id and the row position.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.FavProductAdapter;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteProductActivity extends BaseWithAnimActivity implements ItemListener {

    private TextView titleTxt;
    protected ImageView navBgImg;
    private XRecyclerView recyclerView;
    private FavProductAdapter adapter;
    /**
     * The adapter holds this same list, so the list is changed in place and followed by
     * notifyDataSetChanged; it is never reassigned.
     */
    private List<ProductModel> adapterData;
    private HomeLoader loader;
    /**
     * Null until the first response arrives, then holds the paging data of the latest response.
     */
    private PageModel pageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product);

        initUI();
        loader = new HomeLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading page 1 each time the screen starts means that returning from a detail screen
        // shows the current favorites.
        getProducts(1);
    }

    private void initUI() {
        navBgImg = (ImageView)findViewById(R.id.back_img);
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

        titleTxt = (TextView)findViewById(R.id.title_txt);
        titleTxt.setText(R.string.favorite_stores);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (XRecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // A further page is requested only while the current page is below the last, e.g.
                // current 3 of 3 sends nothing.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    getProducts(pageModel.getCurrent_page() + 1);
                } else {
                    // With nothing to load, the list's loading state still has to be ended. The
                    // call is posted with no delay, so it runs after onLoadMore returns.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        adapterData = new ArrayList<>();
        adapter = new FavProductAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Page 1 replaces the rows and ends the refresh; any other page appends and ends load-more.
     * pageModel must be set first, which getProducts does just before calling this.
     */
    private void fetchSuccess(List<ProductModel> list) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        adapterData.addAll(list);

        // An empty result hides the list rather than showing an empty view.
        if (adapterData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the requested page instead of pageModel, which may still be null or belong to an
     * earlier response. Rows already loaded are kept.
     */
    private void fetchFailed(int page) {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        recyclerView.setVisibility(adapterData.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getProducts(final int page) {
        loader.getFavProduct(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Assigned before parsing, so fetchSuccess sees this response's page number; if
                // parsing then throws, pageModel still reflects this response.
                pageModel = PageModel.parseJSON(response);

                try {
                    List<ProductModel> products = ProductModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(products);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchFailed(page);
                }
            }

            @Override
            public void onFailure(String error) {
                fetchFailed(page);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The position indexes adapterData directly, so it must match the adapter's rows.
        intent.putExtra("product_id", adapterData.get(position).getId());
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
