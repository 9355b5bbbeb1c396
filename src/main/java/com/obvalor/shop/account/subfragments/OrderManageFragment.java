/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, fetched through
 * ProfileLoader and filtered by a status code picked from the tab index. newInstance stores the
 * tab in the arguments; onViewCreated reads it, maps it to status codes, builds the list and
 * adapter and then creates the loader, and onResume loads page 1. Each server reply replaces
 * pageModel, which decides both whether fetchSuccess replaces or appends rows and whether
 * load-more asks for another page. Row clicks coming back from the adapter open the detail or
 * refund screen, or delete the order and remove its row once the server replies.
 */
package com.obvalor.shop.account.subfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.account.OrderDetailActivity;
import com.obvalor.shop.account.ProductRefundActivity;
import com.obvalor.shop.account.adapter.OrderManageAdapter;
import com.obvalor.shop.account.holder.OrderItemHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageFragment extends Fragment implements OrderItemHolder.ClickListener {

    /**
     * Argument key under which newInstance stores the tab index that onViewCreated reads back.
     */
    public static final String TAP = "TAP";

    protected TextView noTxt;
    protected XRecyclerView recyclerView;

    private List<ProductModel> products;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<OrderModel> adapterData;
    private OrderManageAdapter adapter;
    private ProfileLoader loader;

    /**
     * status is what the server is asked to filter by, and tmpStatus is what the adapter receives;
     * they differ only for tab 4, which loads with -1 like tab 0 but passes 4 to the adapter.
     */
    private int status = -1;
    private int tmpStatus = -1;
    private boolean isFirst = true;
    private int tap = 0;

    /**
     * Null until the first successful response, so load-more requests nothing further before then.
     */
    private PageModel pageModel;
    private StoreDetailModel store;

    /**
     * The tab goes into the argument bundle rather than a field so the framework restores it if
     * the fragment is recreated.
     */
    public static OrderManageFragment newInstance(int tap){
        OrderManageFragment f = new OrderManageFragment();

        Bundle b = new Bundle();
        b.putInt(TAP, tap);

        f.setArguments(b);

        return f;
    }

    public OrderManageFragment() {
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
        View view = inflater.inflate(R.layout.fragment_order_manage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, tap stays 0 and the tab maps to status -1.
        Bundle args = getArguments();
        if (args != null){
            tap = args.getInt(TAP);

        }

        // Must run before initUI, because the adapter is built with tmpStatus.
        setStatus();

        //data
        products = new ArrayList<>();
        adapterData = new ArrayList<>();

        //--ui
        initUI(view);

        // The loader only needs to exist before onResume, which is its first caller.
        loader = new ProfileLoader(getContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail or refund screen reloads page 1 and
        // replaces the list.
        loadMyOrders(1);
    }

    /**
     * Tap values outside 0 to 4 match no case and leave both codes at their -1 defaults.
     */
    private void setStatus(){
        switch (tap){
            case 0:
                status = -1;
                tmpStatus = -1;
                break;
            case 1:
                status = 2;
                tmpStatus = 2;
                break;
            case 2:
                status = 3;
                tmpStatus  =3;
                break;
            case 3:
                status = 1;
                tmpStatus =1 ;
                break;
            case 4:
                status = -1;
                tmpStatus = 4;
        }
    }

    private void initUI(View view){
        noTxt = view.findViewById(R.id.no_txt);
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);



        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadMyOrders(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Asks for the next page only while one remains, e.g. current 2 of last 3 requests
                // page 3, while current 3 of 3 just closes the loading footer.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()){
                    loadMyOrders(pageModel.getCurrent_page()+1);
                }else {
                    // With no page to fetch, the footer is closed through a post with zero delay,
                    // which runs it after onLoadMore has returned.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        //set adapter
        adapter = new OrderManageAdapter(getContext(), adapterData, OrderManageFragment.this, tmpStatus);
        // The adapter gets the shared adapterData list and the tab's tmpStatus, and this fragment
        // as its click listener.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Relies on pageModel having been set from the same response: page 1 ends the refresh spinner
     * and replaces all rows, and any later page ends the load-more footer and appends.
     */
    private void fetchSuccess(List<OrderModel> data){
        if (pageModel.getCurrent_page() == 1){
            recyclerView.refreshComplete();
            adapterData.clear();
        }else {
            recyclerView.loadMoreComplete();
        }

        adapterData.addAll(data);
        adapter.notifyDataSetChanged();

        // The "no orders" text shows only when the whole list, not just this page, is empty.
        if (adapterData.size() > 0)
            noTxt.setVisibility(View.GONE);
        else
            noTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Pages are numbered from 1, and page 1 is the one fetchSuccess treats as a full reload.
     */
    private void loadMyOrders(int page){

        loader.getMyOrders(page, status, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject resp) {

                // Assigned before parsing so that fetchSuccess and later load-more calls see this
                // response's page numbers.
                pageModel = PageModel.parseJSON(resp);

                try {
                    List<OrderModel> data = OrderModel.parseArray(resp.optJSONArray("data"));
                    fetchSuccess(data);
                } catch (JSONException e) {
                    // If the data array fails to parse, the rows stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // Both indicators are ended because the failure could come from either a refresh
                // or a load-more request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // getContext is null once the fragment is detached, which can happen before a slow
                // reply arrives.
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void gotoDetail(int position){
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // The detail screen receives the order id and a FROM tag naming this screen.
        intent.putExtra("ORDER_ID", adapterData.get(position).getId());
        intent.putExtra("FROM", "ORDER_MANAGE");
        getActivity().startActivity(intent);
    }

    private void gotoReturnConfirm(int position){
        Intent intent = new Intent(getContext(), ProductRefundActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Sends the new status for one order with an empty third argument, and on success reloads from
     * page 1 so the row reflects its new status.
     */
    private void changeStatus(long orderId, int toStatus){

        loader.changeOrderStatus(orderId, toStatus, "", new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject resp) {
                loadMyOrders(1);
            }

            @Override
            public void onFailure(String error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void deleteOrder(final int position, final long orderId){

        loader.deleteOrder(orderId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject resp) {
                // Runs only after the server confirms. The row is looked up by order id, since the
                // list may have changed since the click.
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getId() == orderId) {
                        adapterData.remove(i);
                        // The + 1 offsets for the refresh header that XRecyclerView puts ahead of
                        // the data rows, e.g. removing data index 0 notifies adapter position 1.
                        adapter.notifyItemRemoved(i + 1);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Store, product, check and feedback clicks all open the same order detail screen.
     */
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
        gotoDetail(position);
    }

    @Override
    public void onClickConfirm(int position) {

        // The refund screen is started without any order extras.
        gotoReturnConfirm(position);
    }

    @Override
    public void onClickCancel(int position) {
        // The id is read at click time, while the position still matches the row the user tapped.
        deleteOrder(position, adapterData.get(position).getId());
    }

    @Override
    public void onClickFeedback(int position) {
        gotoDetail(position);
    }
}
