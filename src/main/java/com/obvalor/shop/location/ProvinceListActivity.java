/*
 * Lists provinces read through AreaUtil. When the screen is opened with from set to HOME, a
 * synthetic All entry with id -1 sits at position 0. Tapping that entry posts an EBSelectedArea on
 * the EventBus and closes the screen; tapping any other row opens CityListActivity with the
 * province id and passes from along. The activity is on the bus from onCreate to onDestroy and
 * closes whenever an EBSelectedArea arrives, so a selection made further down the chain also
 * closes this list.
 */
package com.obvalor.shop.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSelectedArea;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.location.adapter.ProvinceListAdapter;
import com.obvalor.shop.location.loader.ProvinceLoader;
import com.obvalor.shop.location.model.AreaModel;
import com.obvalor.shop.utils.AreaUtil;
import com.obvalor.shop.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListActivity extends BaseWithAnimActivity implements ItemListener {

    protected RecyclerView listView;
    private ProvinceLoader provinceLoader;
    private List<AreaModel> provinces;
    private ProvinceListAdapter adapter;
    protected ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_list);
        EventBusUtil.register(this);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initRecyclerView();
        getProvinceData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initRecyclerView() {
        listView = (RecyclerView) findViewById(R.id.province_list);
        // Later loads add to this same list instance and then call notifyDataSetChanged, rather
        // than handing the adapter a new list.
        provinces = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new ProvinceListAdapter(provinces, this);
        listView.setAdapter(adapter);
    }

    /**
     * Reads the provinces synchronously. If AreaUtil throws JSONException, the list stays empty,
     * and the All row is missing too because it is added only after the read succeeds.
     */
    private void getProvinceData() {
        List<AreaModel> areas = new ArrayList<>();
        try {
            areas = AreaUtil.getProvinces(this);
            Intent intent = getIntent();
            if (intent != null) {
                String from = intent.getStringExtra("from");
                if ("HOME".equals(from)) {
                    // In HOME mode this row takes position 0, which onItemClick relies on to
                    // recognise the All choice.
                    AreaModel area = new AreaModel(-1, "全部", 0, 1);
                    provinces.add(area);// 查询全部数据
                }
            }
            provinces.addAll(areas);
            Logger.d("count=" + provinces.size());
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a network loader whose success handler fills the list from a cities array, adding the
     * same HOME-only All row first. The loader is kept in provinceLoader.
     */
    private void initLoader() {
        provinceLoader = new ProvinceLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    List<AreaModel> list = AreaModel.parseJSONArray(jsonResponse.getJSONArray("cities"));
                    Intent intent = getIntent();
                    if (intent != null) {
                        String from = intent.getStringExtra("from");
                        if ("HOME".equals(from)) {
                            AreaModel area = new AreaModel(-1, "全部", 0, 1);
                            provinces.add(area);// 查询全部数据
                        }
                    }
                    provinces.addAll(list);
                    Logger.d("count=" + provinces.size());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d(error);
                // Failures are shown to the user as a short toast with the raw error text.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            // Position 0 means All only together with HOME; without the All row, position 0 is an
            // ordinary province.
            if ("HOME".equals(from) && position == 0) {
                // 返回首页列表
                // 如果是首页进入地区选择界面，并且选择的是全部，则进入全部
                EBSelectedArea selectedArea = new EBSelectedArea(-1, "", true, from);
                EventBus.getDefault().post(selectedArea);
                finish();
            } else {
                Intent i = new Intent(this, CityListActivity.class);
                // The id comes from the same list the adapter displays, so the tapped position
                // maps to the matching province.
                i.putExtra("id", provinces.get(position).getId());
                // from is forwarded only when present and non-empty, so CityListActivity sees the
                // same origin as this screen.
                if (from != null && !from.isEmpty()) {
                    i.putExtra("from", from);
                }
                startActivity(i);
            }
        }
    }

    /**
     * Delivered on the main thread. Any selected area, including the All choice this screen posts
     * itself, closes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedCity(EBSelectedArea selectedArea) {
        Logger.d("province_selected_name=" + selectedArea.area_name);
        finish();
    }
}
