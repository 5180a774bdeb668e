/*
 * Shows the yellow-page category screen: a hot-categories grid and an all-categories grid, both
 * filled from one server request. onCreate runs initView to find the grids, then initData to
 * choose a city id from stored properties. initData then calls getData, which queues a GET request
 * on a Volley queue owned by the activity. When a successful response arrives, setData gives each
 * grid an adapter and a click handler that saves the picked category and opens AroundActivity. The
 * queue is stopped in onDestroy.
 */
package com.weldatix.vlife.view.yellowpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.HomeDataV4;
import com.weldatix.vlife.utils.vLifeGridView;
import com.weldatix.vlife.view.aroud.AroundActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YellowPageRootActivity extends BaseActivity implements View.OnClickListener {

    private vLifeGridView mHotGV, mAllGV;
    private ArrayList<HomeDataV4> mHotList , mAllList;
    /** 定义一个cityId **/
    private  String cityId = "853";
    /** 用户是否改变过位置 **/
    private String isChangeLocation;
    private AppContext appContext;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yellow_page_root);
        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mQueue stays null if getData never reached the point of creating it, hence the check.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        mHotGV = (vLifeGridView) findViewById(R.id.hot_icon_grid);
        mAllGV = (vLifeGridView) findViewById(R.id.all_icon_grid);
    }

    @Override
    public void initData() {
        // A missing tag counts as "true", so the chosen city id is used. Any value other than
        // "true" falls back to the GPS city id. If the property read is missing, cityId keeps
        // the "853" default.
        isChangeLocation = appContext.getProperty("change_loc_city_tag");

        if(isChangeLocation == null){
            isChangeLocation = "true" ;
        }

        String storedCityId;
        if(isChangeLocation.equals("true")){
            storedCityId = appContext.getProperty("change_loc_city_id");
        }else {
            storedCityId = appContext.getProperty("gps_current_loc_city_id");
        }
        if(storedCityId != null){
            cityId = storedCityId;
        }

        // Empty lists stand in until the response arrives; onResponse then replaces both
        // references with the parsed lists.
        mAllList = new ArrayList<HomeDataV4>();
        mHotList = new ArrayList<HomeDataV4>();
        getData();

    }

    @Override
    public void getData() {
        // The URL is built from the city id, so initData must settle cityId before this runs.
        String cateUrl = URLs.get_yellow_page_category(cityId);
        JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET,
                cateUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a code of 200 in the body counts as success. Any other value, or a
                        // missing code (which optInt reads as 0), hides two views instead of
                        // filling the grids.
                        if (response.optInt("code") == 200) {
                            try {
                                // Both arrays come from result.first. If any key along that path
                                // is missing, a JSONException is thrown and its trace printed, and
                                // setData is never called, so the grids get no adapters.
                                mHotList = HomeDataV4.parseYellowRootJSON(response.getJSONObject("result").getJSONObject("first").getJSONArray("hot"));
                                mAllList = HomeDataV4.parseYellowRootJSON(response.getJSONObject("result").getJSONObject("first").getJSONArray("cate"));
                                // A blank entry with empty name, id and image is appended as the
                                // last cell of the all-categories grid. Its empty id is what the
                                // all-grid click handler checks in order to ignore taps on it.
                                HomeDataV4 mV4 = new HomeDataV4();
                                mV4.setName("");
                                mV4.setEname("");
                                mV4.setId("");
                                mV4.setImg("");
                                mAllList.add(mV4);
                                setData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            aq.id(R.id.n_card_imgs_point).gone();
                            aq.id(R.id.main_img_name).gone();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The activity's request queue is created on first use.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        mQueue.add(json);
    }

    public void setData() {

        /** 热门分类 **/
        YellowPageRootAdapter mHot = new YellowPageRootAdapter(this, mHotList);
        // Each call builds fresh adapters and replaces any click listeners set before.
        mHotGV.setAdapter(mHot);
        mHotGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // YellowPageRootAdapter.getItem returns the HomeDataV4 at that position, so this
                // cast holds.
                HomeDataV4 mV4 = (HomeDataV4) parent.getAdapter().getItem(position);
                Category mC = new Category();
                mC.setName(mV4.getName());
                mC.setEname_s(mV4.getEname());
                mC.setEname(mV4.getEname());
                // The id must parse as an integer, since Integer.valueOf throws otherwise. The
                // category is saved under the key category before AroundActivity starts, and the
                // same id is passed as the category_merchant_list extra.
                mC.setId(Integer.valueOf(mV4.getId()));
                // Marked hot with 1; the all-categories handler marks 0.
                mC.setIshot("1");
                mC.setParentid(mV4.getParentId());
                mC.setRegion(851);
                appContext.saveObject(mC, "category");
                Intent intent = new Intent(YellowPageRootActivity.this, AroundActivity.class);
                intent.putExtra("category_merchant_list", Integer.valueOf(mV4.getId()));
                intent.putExtra("merchant_list_tag", "category_merchant_list");
                startActivity(intent);
            }
        });

        /** 所有分类 **/
        YellowPageRootAdapter mAll = new YellowPageRootAdapter(this, mAllList);
        mAllGV.setAdapter(mAll);
        mAllGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeDataV4 mV4 = (HomeDataV4) parent.getAdapter().getItem(position);
                // Skips the blank placeholder appended in getData; without this, Integer.valueOf
                // on its empty id would throw.
                if ("".equals(mV4.getId())) {
                    return;
                }
                Category mC = new Category();
                mC.setName(mV4.getName());
                mC.setEname_s(mV4.getEname());
                mC.setEname(mV4.getEname());
                mC.setId(Integer.valueOf(mV4.getId()));
                mC.setIshot("0");
                mC.setParentid(mV4.getParentId());
                mC.setRegion(851);
                appContext.saveObject(mC, "category");
                Intent intent = new Intent(YellowPageRootActivity.this, AroundActivity.class);
                intent.putExtra("category_merchant_list", Integer.valueOf(mV4.getId()));
                intent.putExtra("merchant_list_tag", "category_merchant_list");
                startActivity(intent);
            }
        });
    }
}
