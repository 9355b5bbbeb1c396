package com.obvalor.shop.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.category.adapter.CategoryProductAdapter;
import com.obvalor.shop.category.holder.ProducListtItemHolder;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.holder.RecentProductHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hidden page 5 of the main pager. It lists the products of the sub category handed over by
 * setSubCategoryId, one page at a time, sorted and filtered by the row of filter tabs, either as
 * one row per product or as rows of two.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener,
        ProducListtItemHolder.ItemListener, RecentProductHolder.RecentProductListener {

    protected TextView filter_all_txt;
    protected TextView filter_sales_txt;
    protected TextView filter_price_txt;
    protected TextView filter_location_txt;
    protected ImageView style_img;
    protected XRecyclerView product_view;
    protected SpinKitView spinner;

    private HomeLoader loader;
    private CategoryProductAdapter adapter;
    private List<ProductModel> products;
    /**
     * The same products in rows of two, for the grid mode of the adapter.
     */
    private List<Object> items;
    private ProductListModel productListModel;

    /**
     * Category 0 means no category filter.
     */
    private long catId = 0;
    /**
     * The position handed over with the category: 0 for a sub category tap, 1 for the ranking
     * chart. Only find_sub takes it, so 0 loads from find.
     */
    private long typeMod = 0;
    /**
     * False until the first setSubCategoryId, so the page loads nothing while it is only built
     * offscreen.
     */
    private boolean isSet = false;
    private boolean isLocation = false;
    private String sortType = "";
    private String sortValue = "";

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loader = new HomeLoader(getContext());
        initUI(view);
        // A category handed over before the view existed is loaded now.
        if (isSet) {
            reload();
        }
    }

    private void initUI(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        filter_all_txt = view.findViewById(R.id.filter_all_txt);
        filter_all_txt.setOnClickListener(this);
        filter_sales_txt = view.findViewById(R.id.filter_sales_txt);
        filter_sales_txt.setOnClickListener(this);
        filter_price_txt = view.findViewById(R.id.filter_price_txt);
        filter_price_txt.setOnClickListener(this);
        filter_location_txt = view.findViewById(R.id.filter_location_txt);
        filter_location_txt.setOnClickListener(this);
        style_img = view.findViewById(R.id.style_img);
        style_img.setOnClickListener(this);

        spinner = view.findViewById(R.id.loading_spinner);
        spinner.setVisibility(View.GONE);

        product_view = view.findViewById(R.id.product_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        product_view.setLayoutManager(manager);
        product_view.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        product_view.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        product_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Nothing loaded yet, or the last page reached: only the footer is released.
                if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    loadProducts(productListModel.getPageModel().getCurrent_page() + 1);
                } else {
                    product_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            product_view.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        products = new ArrayList<>();
        items = new ArrayList<>();
        adapter = new CategoryProductAdapter(getContext(), products, items, this, this);
        product_view.setAdapter(adapter);
        showFilters();
    }

    /**
     * Called through MainActivity.setSubCategoryFragment before the pager shows this page. For
     * example (42, 0) lists sub category 42, and (0, 1) the ranking chart of all categories.
     */
    public void setSubCategoryId(long id, int position) {
        Logger.d("sub_category_id=" + id + "  position=" + position);
        catId = id;
        typeMod = position;
        isSet = true;
        if (getView() != null) {
            reload();
        }
    }

    private void reload() {
        spinner.setVisibility(View.VISIBLE);
        loadProducts(1);
    }

    /**
     * Page 1 replaces the list and any other page is appended (see fetchSuccess). The category
     * and the filters are read when the request is made.
     */
    private void loadProducts(int page) {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    productListModel = ProductListModel.parseJSON1(object);
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    product_view.refreshComplete();
                    product_view.loadMoreComplete();
                }
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                Logger.d("error=" + message);
                spinner.setVisibility(View.GONE);
                product_view.refreshComplete();
                product_view.loadMoreComplete();
            }
        };
        if (typeMod == 0) {
            loader.getFilterProducts(page, isLocation, catId, sortType, sortValue, "", callBack);
        } else {
            loader.getFilterProducts1(page, isLocation, catId, sortType, sortValue, "", typeMod, callBack);
        }
    }

    private void fetchSuccess() {
        if (productListModel.getPageModel().getCurrent_page() == 1) {
            product_view.scrollToPosition(0);
            product_view.refreshComplete();
            products.clear();
        } else product_view.loadMoreComplete();
        products.addAll(productListModel.getProducts());
        // Rebuilt from the whole list, so a last odd product gets a row of its own.
        items.clear();
        for (int i = 0; i < products.size(); i += 2) {
            items.add(new ArrayList<>(products.subList(i, Math.min(i + 2, products.size()))));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the active sort tab, and the location tab while it is on.
     */
    private void showFilters() {
        int on = getResources().getColor(R.color.main_red);
        int off = getResources().getColor(R.color.main_text_color);
        filter_all_txt.setTextColor(sortType.isEmpty() ? on : off);
        filter_sales_txt.setTextColor(sortType.equals("sales") ? on : off);
        filter_price_txt.setTextColor(sortType.equals("price") ? on : off);
        filter_location_txt.setTextColor(isLocation ? on : off);
    }

    private void selectFilter(String type, String value) {
        sortType = type;
        sortValue = value;
        showFilters();
        reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                ((MainActivity) getActivity()).setMainCategoryFragment(1);
                break;
            case R.id.filter_all_txt:
                selectFilter("", "");
                break;
            case R.id.filter_sales_txt:
                selectFilter("sales", "desc");
                break;
            case R.id.filter_price_txt:
                // A second tap on price flips it from ascending to descending and back.
                selectFilter("price", sortType.equals("price") && sortValue.equals("asc") ? "desc" : "asc");
                break;
            case R.id.filter_location_txt:
                // Nearby keeps the sort and adds the 5000 radius around the stored position.
                isLocation = !isLocation;
                showFilters();
                reload();
                break;
            case R.id.style_img:
                adapter.toggleStyle();
                break;
        }
    }

    /**
     * pos indexes products directly; the holder has already taken off the refresh header.
     */
    @Override
    public void onItemClick(int pos) {
        Logger.d("onItemClick=" + pos);
        onClickItem(products.get(pos).getId());
    }

    @Override
    public void onClickItem(long product_id) {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("product_id", product_id);
        startActivity(intent);
    }

    // The edit controls stay hidden here, since showEdit is never set.
    @Override
    public void onClickDelete(int pos) {
    }

    @Override
    public void onClickEdit(int pos) {
    }

    @Override
    public void onClickUpDown(int pos) {
    }
}
