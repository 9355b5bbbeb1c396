/*
 * Shows the current user's purchase orders for one status tab in a paged list with
 * pull-to-refresh, and a two-column grid of recommended products underneath. The tab index from
 * the arguments is turned into a server status code once, in onViewCreated, and every order
 * request sends that code. Page 1 is reloaded on each onResume, on pull-to-refresh and after a
 * status change. Later pages are appended on scroll while the last PageModel reports more pages.
 * Row buttons open the order detail, confirm the order or delete it, and recommended products open
 * the product screen.
 */
package com.obvalor.shop.account.subfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.account.OrderDetailActivity;
import com.obvalor.shop.account.adapter.BuyOrderListAdapter;
import com.obvalor.shop.account.adapter.RecmProductHoriAdapter;
import com.obvalor.shop.account.holder.BuyOrderItemHolder2;
import com.obvalor.shop.account.holder.RecmProductHoriHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderListFragment extends Fragment implements BuyOrderItemHolder2.ClickListener,
        RecmProductHoriHolder.ClickListener{

    /**
     * Key in the arguments bundle for the tab index given to newInstance.
     */
    public static final String TAP = "TAP";

    private ProfileLoader loader;
    private HomeLoader homeLoader;

    protected TextView noTxt;
    protected XRecyclerView recyclerView;
    private RecyclerView recmRecyclerView;
    private BuyOrderListAdapter adapter;
    private List<OrderModel> adapterData;

    private StoreDetailModel store;
    private List<ProductModel> products;
    private RecmProductHoriAdapter recmAdapter;

    /**
     * Paging data from the latest successful order response; it is null until the first response
     * arrives, which onLoadMore checks.
     */
    private PageModel pageModel;
    /**
     * The status filter sent with each order request. -1 is the value for tab 0 and also stays in
     * place for any tap that setStatus does not handle.
     */
    private int status = -1;
    private boolean isFirst = true;
    private int tap = 0;

    /**
     * Stores tap in the arguments bundle, so it survives when the system recreates the fragment.
     */
    public static BuyOrderListFragment newInstance(int tap) {
        BuyOrderListFragment fragment = new BuyOrderListFragment();
        Bundle args = new Bundle();
        args.putInt(TAP, tap);
        fragment.setArguments(args);
        return fragment;
    }

    public BuyOrderListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_buy_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, tap keeps 0, which maps to status -1.
            tap = bundle.getInt(TAP);
        }
        // Must run before any order load, because loadMyOrders reads the status field.
        setStatus();
        products = new ArrayList<>();
        adapterData = new ArrayList<>();
        initUI(view);
        // The loaders are created before any request. loadRecmProducts below and loadMyOrders in
        // onResume, which runs after onViewCreated, both need them to be non-null.
        loader = new ProfileLoader(getContext());
        homeLoader = new HomeLoader(getContext());
        loadRecmProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, so changes made on the detail screen show
        // on return. This is also the first order load.
        loadMyOrders(1);
    }

    /**
     * Maps the tab index to a status code: 0 to -1, 1 to 2, 2 to 3 and 3 to 1. For example,
     * newInstance(2) makes every order request pass status 3.
     */
    private void setStatus() {
        switch (tap) {
            case 0:
                status = -1;
                break;
            case 1:
                status = 2;
                break;
            case 2:
                status = 3;
                break;
            case 3:
                status = 1;
                break;
        }
    }

    private void initUI(View view) {
        noTxt = (TextView) view.findViewById(R.id.no_txt);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadMyOrders(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Loads the next page only when a previous response exists and it was not the last
                // page. For example, current_page 2 with last_page 3 requests page 3, while page 3
                // of 3 just stops the loading indicator.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadMyOrders(pageModel.getCurrent_page() + 1);
                } else {
                    // The completion is posted to the UI thread's queue rather than called inside
                    // the listener, so it runs after onLoadMore returns.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        // The adapters hold the same list objects that the fragment later clears and refills, so
        // the lists are changed in place and never replaced.
        adapter = new BuyOrderListAdapter(getContext(), adapterData, this);
        recyclerView.setAdapter(adapter);

        recmAdapter = new RecmProductHoriAdapter(getContext(), products, this);
        recmRecyclerView = (RecyclerView) view.findViewById(R.id.recm_recycler_view);
        StaggeredGridLayoutManager sLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        sLayoutManager.setAutoMeasureEnabled(true);
        recmRecyclerView.setLayoutManager(sLayoutManager);
        recmRecyclerView.setNestedScrollingEnabled(false);
        recmRecyclerView.setAdapter(recmAdapter);
    }

    /**
     * Uses pageModel, which loadMyOrders sets just before this call, to choose between replacing
     * and appending. Page 1 clears the list and stops the refresh spinner; any other page stops
     * the load-more spinner and appends. The empty-state text shows only when the combined list is
     * empty.
     */
    private void fetchSuccess(List<OrderModel> list) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(list);
        adapter.notifyDataSetChanged();

        if (adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);
        }

    }

    private void loadRecmProducts() {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // getJSONArray throws when "recommends" is missing; the catch below leaves the
                    // previously shown products in place.
                    List<ProductModel> result_list = ProductModel.parseRecmArray(result.getJSONArray("recommends"));
                    products.clear();
                    products.addAll(result_list);
                    recmAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                // Failures of the recommendation request are only logged and never shown to the
                // user.
                Logger.d("error="+result);
            }
        };
        homeLoader.getRecmProducts(callBack);
    }

    private void loadMyOrders(int page) {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // pageModel is replaced before the array is parsed, so it reflects this response
                // even if parsing then fails.
                pageModel = PageModel.parseJSON(result);
                try {
                    List<OrderModel> list = OrderModel.parseArray(result.optJSONArray("data"));
                    fetchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure path uses the requested page, not pageModel, to decide which
                    // spinner to stop.
                    fetchFailed(page, e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                Logger.e("error="+result);
                fetchFailed(page, result);
            }
        };
        loader.getBuyOrders(page, status, callBack);
    }

    private void fetchFailed(int page, String message) {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        // The callback may arrive after the fragment is detached, when getContext returns null;
        // the toast is skipped in that case.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The status parameter is the new status for one order and shadows the list-filter field. On
     * success the whole list is reloaded from page 1 instead of updating only that row.
     */
    private void changeStatus(long id, int status) {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                loadMyOrders(1);
            }

            @Override
            public void onFailure(String result) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        loader.changeOrderStatus(id, status, "", callBack);
    }

    private void deleteOrder(int position, long id) {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The row is removed locally only after the server confirms the delete, and no
                // reload follows. It is looked up by order id, since the list may have changed
                // since the click.
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getId() == id) {
                        adapterData.remove(i);
                        // the list has a header row, so adapter positions are shifted by one
                        adapter.notifyItemRemoved(i+1);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        loader.deleteOrder(id, callBack);
    }

    /**
     * position is used directly as an index into adapterData. ORDER_ID and FROM tell the detail
     * screen which order to show and that it was opened from the buy list.
     */
    private void gotoDetail(int position) {
        Intent detailIntent = new Intent(getContext(), OrderDetailActivity.class);
        detailIntent.putExtra("ORDER_ID", adapterData.get(position).getId());
        detailIntent.putExtra("FROM", "ORDER_BUY");
        getActivity().startActivity(detailIntent);
    }

    @Override
    public void onClickStore(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickProduct(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickCheck(int position) {
        // clicked the check button
        gotoDetail(position);
    }

    @Override
    public void onClickConfirm(int position) {
        changeStatus(adapterData.get(position).getId(), 1);
    }

    @Override
    public void onClickCancel(int position) {
        deleteOrder(position, adapterData.get(position).getId());
    }

    @Override
    public void onClickFeedback(int position) {
        // clicked the feedback button
        gotoDetail(position);
    }

    @Override
    public void clickItem(int position, ProductModel product) {
        Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
        detailIntent.putExtra("product_id", product.getId());
        detailIntent.putExtra("position", 0);
        getActivity().startActivity(detailIntent);
    }
}
