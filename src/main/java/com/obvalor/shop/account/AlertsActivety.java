/*
 * Shows the user's notifications in one unpaged list and opens the screen a notification's link
 * points to. getAlerts fetches through the home loader and hands the parsed "notifications" array
 * to fetchSuccess. fetchSuccess appends to the adapter's list and hides the list while it is
 * empty. A tapped item's link is classified by StringUtil.getType, which decides whether a web
 * page, a store or a product opens.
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
import com.obvalor.shop.account.adapter.AlertsListAdapter;
import com.obvalor.shop.account.holder.AlertItemHolder;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.NotificationModel;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlertsActivety extends BaseWithAnimActivity implements AlertItemHolder.ClickListener {
    private TextView titleTxt;
    protected ImageView napBgImg;

    private HomeLoader loader;

    private AlertsListAdapter adapter;
    private List<NotificationModel> adapterData;

    private PageModel pageModel;

    private XRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts_activety);

        initUI();

        // Created after initUI, which builds the list that fetchSuccess fills, and before
        // getAlerts, which uses it.
        loader = new HomeLoader(this);
        getAlerts();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);

        titleTxt.setText(R.string.my_alerts);

        napBgImg = (ImageView)findViewById(R.id.back_img);

        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    finish();
            }
        });

        recyclerView = (XRecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // Pull-to-refresh and load-more are both turned off, so those gestures do not trigger the
        // loading listener set below.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getAlerts();
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

            }
        });

        // Shared with the adapter and only changed in place, so notifyDataSetChanged in
        // fetchSuccess is enough to redraw.
        adapterData = new ArrayList<>();
        adapter = new AlertsListAdapter(this, adapterData, AlertsActivety.this);
        recyclerView.setAdapter(adapter);

        ThemeUtils.changeThemeColors(this, napBgImg, ThemeUtils.TYPE.IMAGE);
    }

    /**
     * Appends without clearing, so each call to getAlerts adds its items after those already
     * shown. The list view is hidden while it holds nothing.
     */
    private void fetchSuccess(List<NotificationModel> list) {
        adapterData.addAll(list);

        if (adapterData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    private void getAlerts() {
        loader.getAds(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                pageModel = PageModel.parseJSON(response);
                List<NotificationModel> notifications = NotificationModel.parseArray(response.optJSONArray("notifications"));

                fetchSuccess(notifications);
            }

            @Override
            public void onFailure(String error) {
                // On failure the list is hidden, whatever it held before.
                recyclerView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * A link classified as URL opens WebViewActivity with the link under "URL". STORE and PRODUCT
     * open the store or product detail with the id taken from the link. Any other type does
     * nothing.
     */
    @Override
    public void itemClick(int position) {
        Logger.d("clicked="+position);
        NotificationModel adModel = adapterData.get(position);
        Logger.d("adClicked="+adModel.getId()+"\nimg="+adModel.getLink());
        String link = adModel.getLink();
        StringUtil.URL_TYPE type = StringUtil.getType(link);
        if (type.equals(StringUtil.URL_TYPE.URL)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", link);
            startActivity(intent);
        } else if (type.equals(StringUtil.URL_TYPE.STORE)) {
            Intent intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("store_id", StringUtil.getIdFromUrl(link));
            startActivity(intent);
        } else if (type.equals(StringUtil.URL_TYPE.PRODUCT)) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("product_id", StringUtil.getIdFromUrl(link));
            startActivity(intent);
        }

    }
}
