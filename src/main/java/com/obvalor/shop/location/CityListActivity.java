/*
 * Lists the child entries of the "id" extra and lets the user either return a city directly or
 * drill into its areas. The `cities` list shared with the adapter is filled from
 * AreaUtil.getCities, filtered by parent id. On a tap, a non-empty "from" extra means the city
 * itself is the answer: an EBSelectedArea marked as a city and carrying that tag is posted, and
 * the screen closes. Otherwise AreaListActivity opens for the tapped city's id. The activity stays
 * registered for events from onCreate to onDestroy, so an area chosen on the next screen also
 * closes this one.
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
import com.obvalor.shop.location.adapter.CityListAdapter;
import com.obvalor.shop.location.loader.CityLoader;
import com.obvalor.shop.location.model.AreaModel;
import com.obvalor.shop.utils.AreaUtil;
import com.obvalor.shop.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseWithAnimActivity implements ItemListener {

    private ImageView backImg;
    private RecyclerView listView;
    private CityListAdapter adapter;
    private List<AreaModel> cities;
    private CityLoader cityLoader;
    /**
     * Parent id read from the "id" extra; it is 0 if the key is absent.
     */
    private int area_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Registered before the area screen can be opened, so its selection event reaches
        // onSelectedCity. This is undone in onDestroy.
        EventBusUtil.register(this);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = this.getIntent().getExtras();
        area_id = bundle.getInt("id");

        // Order matters: initRecyclerView creates the list and adapter that getCityData fills.
        initRecyclerView();
        getCityData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initRecyclerView() {
        listView = (RecyclerView) findViewById(R.id.city_list);
        cities = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        adapter = new CityListAdapter(cities, this);
        listView.setAdapter(adapter);
    }

    private void getCityData() {
        List<AreaModel> list = new ArrayList<AreaModel>();
        try {
            // Keeps entries whose parent matches. For example, with area_id 1, only children of
            // entry 1 are listed. A JSONException skips the notify step.
            for (AreaModel area : AreaUtil.getCities(this)) {
                if (area.getParent() == area_id) {
                    cities.add(area);
                }
            }
            Logger.d("count=" + cities.size());
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLoader() {
        cityLoader = new CityLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The local `cities` array shadows the field, which is why the list is reached
                    // through CityListActivity.this below.
                    JSONArray cities = jsonObject.getJSONArray("cities");
                    List<AreaModel> list = AreaModel.parseJSONArray(cities);
                    CityListActivity.this.cities.addAll(list);
                    Logger.d("count=" + CityListActivity.this.cities.size());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d(error);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter draws.
        AreaModel area = cities.get(position);
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            // A null or empty "from" both take the drill-down path.
            if (from != null && !from.isEmpty()) {
                EBSelectedArea selectedArea = new EBSelectedArea(area.getId(), area.getName(), true, from);
                EventBus.getDefault().post(selectedArea);
                finish();
            } else {
                Intent intent2 = new Intent(this, AreaListActivity.class);
                // The tapped city's id becomes the "area_id" that AreaListActivity filters by.
                // This screen stays open beneath it.
                intent2.putExtra("area_id", cities.get(position).getId());
                startActivity(intent2);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedCity(EBSelectedArea event) {
        Logger.d("city_selected_name=" + event.area_name);
        // An event marked as not a city, as AreaListActivity posts, closes this screen as well. An
        // event marked as a city is only logged here.
        if (!event.isCity) {
            finish();
        }
    }
}
