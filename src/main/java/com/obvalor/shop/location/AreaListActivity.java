/*
 * Shows the areas whose parent id matches the "area_id" extra and reports the one the user taps.
 * onCreate wires the back button and reads the extra. It then builds the RecyclerView over the
 * `areas` list and fills that list from AreaUtil.getCities. The adapter holds that same list
 * object, so adding to it and calling notifyDataSetChanged is enough to redraw. A tap posts an
 * EBSelectedArea marked as a non-city choice on the default EventBus and closes the screen.
 */
package com.obvalor.shop.location;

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
import com.obvalor.shop.location.adapter.AreaListAdapter;
import com.obvalor.shop.location.loader.AreaLoader;
import com.obvalor.shop.location.model.AreaModel;
import com.obvalor.shop.utils.AreaUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListActivity extends BaseWithAnimActivity implements ItemListener {

    private ImageView backImg;
    private RecyclerView listView;
    private AreaListAdapter adapter;
    /**
     * This exact list object is handed to the adapter, so later additions must go into it rather
     * than into a new list.
     */
    private List<AreaModel> areas;
    private AreaLoader areaLoader;
    /**
     * Parent id used as the filter. Bundle.getInt yields 0 when the key is absent, which would
     * select entries whose parent is 0.
     */
    private int area_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = this.getIntent().getExtras();
        area_id = bundle.getInt("area_id");

        // Must run before getAreaData, which adds to the list and notifies the adapter that this
        // call creates.
        initRecyclerView();
        getAreaData();
    }

    private void initRecyclerView() {
        listView = (RecyclerView) findViewById(R.id.area_list);
        areas = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        adapter = new AreaListAdapter(areas, this);
        listView.setAdapter(adapter);
    }

    private void getAreaData() {
        List<AreaModel> list = new ArrayList<AreaModel>();
        try {
            // Keeps only entries whose parent equals area_id. For example, with area_id 5, an
            // entry with parent 5 is added and one with parent 7 is skipped. A JSONException skips
            // the notify step.
            for (AreaModel area : AreaUtil.getCities(this)) {
                if (area.getParent() == area_id) {
                    areas.add(area);
                }
            }
            Logger.d("count=" + areas.size());
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLoader() {
        // The callback appends entries parsed from the response's "data" array to the same shown
        // list and refreshes it. Failures are logged and shown as a short toast.
        areaLoader = new AreaLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray cities = jsonObject.getJSONArray("data");
                    List<AreaModel> list = AreaModel.parseJSONArray(cities);
                    areas.addAll(list);
                    Logger.d("count=" + areas.size());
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
        // position indexes the same list the adapter draws, so it maps straight to the tapped row.
        AreaModel area = areas.get(position);
        // false marks this as an area rather than a city. CityListActivity finishes itself when it
        // receives such an event, so both list screens close.
        EBSelectedArea selectedArea = new EBSelectedArea(area.getId(), area.getName(), false, "");
        EventBus.getDefault().post(selectedArea);
        finish();
    }


}
