/*
 * Shows a paged, pull-to-refresh list of Boutique entries for the city stored under
 * change_loc_city_id, filtered by a category spinner and ordered by a sort spinner. Each list
 * request builds a URL from the city, the page number, a page size of 10, the time zone offset,
 * the current time, the category and the sort key. It then passes a Task with code 301 to
 * ApiClient, which replies through mHandler. The tag field records the mode of the pending request
 * and decides, in the handler and in setData, whether the list is replaced or appended and how the
 * footer and overlays change. A system-code request with code 150 runs once at creation and stores
 * the returned uid as a property.
 */
package com.weldatix.vlife.view.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.DateUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.ResultData;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.card.Boutique;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mLifeLv;
    private TextView no_data_tv;
    private LinearLayout top_data_layout;
    private LinearLayout no_data_layout;
    private LinearLayout no_network_layout;
    private TextView no_network_tv;
    private Button no_data_refresh_btn;
    private ResultData resultData;
    /**
     * Despite its name, this is the 1-based page number sent to the server. A load-more scroll
     * increments it, and a load-more answered with message 0 decrements it again.
     */
    private int pageSize = 1;
    /**
     * Starts empty, so the first comparison in setView differs from any non-empty stored city id
     * and triggers the first category and list load.
     */
    private String cityId = "";
    private String url;
    /**
     * Chooses the text no_data shows: 0 for loading with no refresh button, 1 for no network, 2
     * for no products, and any other value for the error text with the refresh button.
     */
    private int data_flag = 0;
    /**
     * Holds only the most recently parsed page. mBoutiqueList below accumulates every page shown
     * and backs both the adapter and item clicks.
     */
    private ArrayList<Boutique> boutiqueList;
    private ArrayList<Boutique> mBoutiqueList;
    private BoutiqueAdapter mBoutiqueAdapter;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    private View lv_footer;
    /**
     * Request mode: 1 is a fresh load that resets the lists in initData, 2 means loaded, 3 is a
     * pull-to-refresh, and 4 is a next-page load whose results are appended.
     */
    private int tag = 1;
    private BoutiqueSpinnerAdapter mBoutiqueSpinnerAdapter;

    /**
     * "0" matches the id of the "All" entry that setTypeAdData inserts at the head of cateList.
     */
    private String cateStr = "0";
    /**
     * Last total saved for the current city under boutique_list_total, used to compute how many
     * entries are new.
     */
    private int maxId = 0;
    /**
     * Number of 10-item pages reported by the server. It is recomputed in setData except during
     * load-more.
     */
    private int pageCount = 0;
    /**
     * Receives every ApiClient reply on the main thread. msg.what is the Task code: 301 for the
     * list and 150 for the system code; message 0 is treated as a failed request.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // No list data is read here. The visible state is rolled back according to the
                // mode that issued the request.
                case 0:
                    String obj = (String) msg.obj;
                    top_data_layout.setVisibility(View.GONE);
                    if (tag == 3) {
                        no_network(false);
                        mLifeLv.onRefreshComplete();
                        mLifeLv.setSelection(0);

                    }
                    if (mBoutiqueList.isEmpty()) {
                        no_network(false);
                        mLifeLv.setVisibility(View.GONE);
                        data_flag = 3;
                        no_data();
                    }
                    // Undoes the pageSize++ from the scroll listener, so the next scroll to the
                    // end asks for the same page again.
                    if (tag == 4) {
                        pageSize--;
                        mLifeLv.onRefreshComplete();
                        lv_footer.setVisibility(View.VISIBLE);
                        lv_foot_progress.setVisibility(View.GONE);
                        lv_foot_more.setTag("more_text_tag_no_network");
                        lv_foot_more.setText(getString(R.string.n_around_no_date));
                    }
                    break;
                // The body must hold result.uid. A JSONException is printed and otherwise ignored,
                // leaving SYSTEMCODE unchanged.
                case 150:
                    String s_data = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(s_data);
                        JSONObject result_body = result.getJSONObject("result");
                        int uid = result_body.getInt("uid");
                        appContext.setProperty("SYSTEMCODE", "" + uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 301:
                    resultData = (ResultData) msg.obj;
                    if (resultData != null) {
                        // Refresh modes restart from an empty list so page 1 replaces the old
                        // content. In mode 4 the new page is appended to mBoutiqueList instead.
                        if (tag == 2 || tag == 3) {
                            mBoutiqueList = new ArrayList<Boutique>();
                            boutiqueList = new ArrayList<Boutique>();
                            mBoutiqueAdapter = new BoutiqueAdapter(BoutiqueActivity.this);
                        }
                        boutiqueList = Boutique.parseList(resultData.getResult_data());
                        if (!boutiqueList.isEmpty()) {
                            mBoutiqueList.addAll(boutiqueList);
                            // The stored string maps city ids to totals through StringKeyValue.
                            // When it is missing it is seeded as cityId@0, so this city parses to
                            // 0.
                            String total = appContext.getProperty("boutique_list_total");
                            if (StringUtils.isEmpty(total) || total == null) {
                                total = cityId + "@" + 0;

                            }

                            HashMap<String, String> hashMap = StringKeyValue.parseString(total);
                            if (!hashMap.containsKey(cityId)) {
                                hashMap.put(cityId, "" + 0);

                            }
                            String num = hashMap.get(cityId);
                            if (null == num || "".equals(num)) {
                                num = "0";
                            }
                            maxId = Integer.valueOf(num);
                            // For example, with a saved total of 40 and Boutique.total of 45, the
                            // toast replaces #A with 5. A saved 0 shows nothing, and the toast
                            // appears only on refreshes, not on fresh loads or page loads.
                            if (maxId != 0 && Boutique.total > maxId) {
                                String str = getString(R.string.n_vlifeprovide);
                                if (tag == 2 || tag == 3) {
                                    Toast.makeText(BoutiqueActivity.this, str.replace("#A", "" + (Boutique.total - maxId)), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Saves the current total even when it shrank, so the next comparison
                            // starts from this value.
                            hashMap.put(cityId, "" + Boutique.total);
                            appContext.setProperty("boutique_list_total", StringKeyValue.parseMap(hashMap));
                        }
                        setData();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Default sort key. It equals the key chosen for position 2 of the sort spinner.
     */
    private String ob = "rd";
    private ArrayList<Category> cateList = new ArrayList<Category>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because the list, spinner and handler code all use the views it
        // looks up. initSortSpinner runs before initcateSpinner, so mBoutiqueSpinnerAdapter ends
        // up holding the category adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_boutique);
        initView();
        initListView();
        initSortSpinner();
        initcateSpinner();
        systemCode();

        AppContext application = (AppContext) getApplication();
        // Reports a screen view named BoutiqueScreen through the app's Google Analytics tracker.
        Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
        t.setScreenName("BoutiqueScreen");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新定位
        if (!cityId.equals(appContext.getProperty("change_loc_city_id"))) {
            // A city change resets the mode and category to "All" and reloads the top-level
            // categories for the country. initData below then runs on every resume either way.
            tag = 1;
            cateStr = "0";
            initTypeData();

        }
        initData();

    }

    /**
     * init Data.
     */
    @Override
    public void initData() {
        // Shows the loading overlay and reads the city again, so a request always uses the current
        // stored city.
        top_data_layout.setVisibility(View.VISIBLE);
        cityId = appContext.getProperty("change_loc_city_id");
        if (tag == 1) {
            mBoutiqueList = new ArrayList<Boutique>();
            boutiqueList = new ArrayList<Boutique>();
            mBoutiqueAdapter = new BoutiqueAdapter(BoutiqueActivity.this);
        }
        // Always restarts at page 1. Only mode 1 also discards the accumulated list and adapter;
        // other modes keep them until the 301 reply resets them.
        pageSize = 1;
        getData(pageSize);

        lv_foot_more.setTag("more_text_tag_ing");

    }

    /**
     * Get data
     */
    @Override
    public void getData() {
        // Uses the pageSize field and passes true to ApiClient. The raw offset is in milliseconds,
        // so UTC+8 gives 28800000 / 3600000 = 8, and integer division turns +5:30 into 5.
        url = URLs.elite_List(10, pageSize, cityId, TimeZone.getDefault().getRawOffset() / 3600000, DateUtil.getNowDateTimes(), cateStr, ob);
        Task ts = new Task(301, url);
        ApiClient.getDataResultCache(ts, true, mHandler);
    }

    // 通过url获取数据，决定是否缓存
    public void getData(int pageSize) {
        // Same request as getData(), but with an explicit page and false passed to ApiClient. The
        // parameter shadows the pageSize field.
        url = URLs.elite_List(10, pageSize, cityId, TimeZone.getDefault().getRawOffset() / 3600000, DateUtil.getNowDateTimes(), cateStr, ob);
        Task ts = new Task(301, url);
        ApiClient.getDataResultCache(ts, false, mHandler);
    }

    private void systemCode() {
        // Builds the request parameters with BaseUtils, adds the stored city id, and posts them as
        // Task 150. The reply is handled in the 150 case of mHandler.
        HashMap<String, Object> systemCode = BaseUtils.getSystemCode(BoutiqueActivity.this, appContext,
                BoutiqueActivity.this);
        systemCode.put("cityid", appContext.getProperty("change_loc_city_id"));
        Task ts_sys = new Task(150, systemCode, URLs.systemCode());
        ApiClient.system(ts_sys, mHandler);
    }

    /**
     * Called only from the 301 handler after any new page has been merged into mBoutiqueList. It
     * updates the overlays and footer and, according to tag, rebinds or refreshes the adapter.
     */
    public void setData() {
        if (tag != 1) {
            top_data_layout.setVisibility(View.GONE);
        }
        mLifeLv.onRefreshComplete();
        if (tag != 4) {
            mLifeLv.setSelection(0);
        }
        // The no-products view is used only when the server total is 0 and nothing has been
        // accumulated; otherwise the list is shown.
        if (Boutique.total == 0 && mBoutiqueList.isEmpty()) {
            no_network_layout.setVisibility(View.GONE);
            data_flag = 2;
            no_data();
            mLifeLv.setVisibility(View.GONE);
        } else {
            // When check() fails the list still shows what was loaded, with a banner that hides
            // itself.
            if (check()) {
                no_data_layout.setVisibility(View.GONE);
                no_network_layout.setVisibility(View.GONE);
                mLifeLv.setVisibility(View.VISIBLE);
            } else {
                no_data_layout.setVisibility(View.GONE);
                no_network(true);
                mLifeLv.setVisibility(View.VISIBLE);

            }
        }
        if (tag != 4) {
            // Ceiling of total divided by 10, the page size in the URL. A total of 25 gives 2 + 1
            // = 3 pages, and a total of 30 gives exactly 3.
            if (Boutique.total % 10 == 0) {
                pageCount = Boutique.total / 10;
            } else {
                pageCount = Boutique.total / 10 + 1;

            }
        }
        // 底部显示
        if (pageSize >= pageCount) {
            lv_foot_more.setText(getString(R.string.nlife_list_ending));
            lv_foot_progress.setVisibility(View.GONE);
            lv_foot_more.setTag("more_text_tag_no");
            lv_footer.setVisibility(View.VISIBLE);
        }
        // After the first result the mode becomes 2. Unless the reply's status source is 1, a
        // second request is sent through getData() with the other ApiClient flag, and its reply
        // goes through the tag 2 branch.
        if (tag == 1) {
            mBoutiqueAdapter.setBoutiqueList(mBoutiqueList);
            mLifeLv.setAdapter(mBoutiqueAdapter);
            tag = 2;
            if (resultData.getStatus().getSource() != 1) {
                getData();
            } else {
                top_data_layout.setVisibility(View.GONE);
            }

        } else if (tag == 2 || tag == 3) {
            mBoutiqueAdapter.setBoutiqueList(mBoutiqueList);
            mLifeLv.setAdapter(mBoutiqueAdapter);
            mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + StringUtils.getCurrentDateFormat5());
            mLifeLv.setSelection(0);
        } else {
            // Mode 4 keeps the adapter and scroll position and only notifies the adapter that
            // items were appended.
            if (tag == 4) {
                lv_footer.setVisibility(View.VISIBLE);
                lv_foot_progress.setVisibility(View.GONE);
                mBoutiqueAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hides the list and shows the placeholder with the text selected by data_flag. Only flag 0
     * also shows the loading overlay.
     */
    private void no_data() {
        mLifeLv.setVisibility(View.GONE);
        if (data_flag == 0) {
            top_data_layout.setVisibility(View.VISIBLE);
            no_data_refresh_btn.setVisibility(View.GONE);
            no_data_tv.setText(getString(R.string.nlife_no_date1));
        } else if (data_flag == 1) {
            no_data_refresh_btn.setVisibility(View.VISIBLE);
            no_data_tv.setText(getString(R.string.nlife_net_no));
        } else if (data_flag == 2) {
            no_data_tv.setText(getString(R.string.boutique_no_product));
        } else {
            no_data_refresh_btn.setVisibility(View.VISIBLE);
            no_data_tv.setText(getString(R.string.nlife_no_date3));
        }
        no_data_layout.setVisibility(View.VISIBLE);
    }

    /**
     * A true flag shows the no-network text, and false shows the error text. The banner is hidden
     * 3000 ms later through mHandler, unless it is no longer shown by then.
     */
    private void no_network(boolean flag) {
        if (flag) {
            no_network_tv.setText(getString(R.string.nlife_net_no));
        } else {
            no_network_tv.setText(getString(R.string.nlife_net_error));
        }
        no_network_layout.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (no_network_layout.isShown()) {
                    no_network_layout.setVisibility(View.GONE);
                }
                return;
            }
        }, 3000);
    }

    /**
     * init View
     */
    @Override
    public void initView() {
        // Leaves the screen in its loading state: list hidden, loading overlay and placeholder
        // visible, footer hidden until the first result arrives.
        no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
        no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
        no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
        no_data_refresh_btn.setOnClickListener(this);
        top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
        no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
        no_network_tv = (TextView) findViewById(R.id.network_no_conn);
        mLifeLv = (PullToRefreshListView) findViewById(R.id.life_lv);

        // The footer is added to the list once here and afterwards only toggled and relabelled.
        // Its text view's tag tracks the load-more state.
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        mLifeLv.addFooterView(lv_footer);
        // Hides the right title button and the left one. The left button still gets this as click
        // listener, and onClick finishes on it.
        aq.id(R.id.top_title_right).gone();

        aq.id(R.id.top_title_txt).text(getString(R.string.boutique_recommend));
        aq.id(R.id.top_title_left).clicked(this).gone();
        lv_footer.setVisibility(View.GONE);
        top_data_layout.setVisibility(View.VISIBLE);
        no_network_layout.setVisibility(View.GONE);
        mLifeLv.setVisibility(View.GONE);
        data_flag = 0;
        no_data();
    }

    /**
     * Lookup from category id to drawable resource. SparseIntArray.get returns 0 for an id that is
     * not listed here.
     */
    public static final SparseIntArray LOGO_ALL = new SparseIntArray();

    static {
        LOGO_ALL.append(0, R.drawable.all_02);
        LOGO_ALL.append(1, R.drawable.hot_02);
        LOGO_ALL.append(2, R.drawable.dis_02);
        LOGO_ALL.append(3, R.drawable.random_02);
        LOGO_ALL.append(226, R.drawable.logo_s226);
        LOGO_ALL.append(227, R.drawable.logo_s227);
        LOGO_ALL.append(228, R.drawable.logo_s228);
        LOGO_ALL.append(229, R.drawable.logo_s229);
        LOGO_ALL.append(230, R.drawable.logo_s230);
        LOGO_ALL.append(231, R.drawable.logo_s231);
        LOGO_ALL.append(232, R.drawable.logo_s232);
        LOGO_ALL.append(233, R.drawable.logo_s233);
        LOGO_ALL.append(234, R.drawable.logo_s234);
        LOGO_ALL.append(235, R.drawable.logo_s235);
        LOGO_ALL.append(236, R.drawable.logo_s236);
    }

    private void initcateSpinner() {
        // setView may load categories and start the first list request before the spinner gets its
        // adapter.
        setView();

        Spinner cateSpinner = (Spinner) findViewById(R.id.spinner_left);
        mBoutiqueSpinnerAdapter = new BoutiqueSpinnerAdapter(BoutiqueActivity.this, cateList);
        cateSpinner.setAdapter(mBoutiqueSpinnerAdapter);
        // A Spinner also reports its initial selection after layout, so this listener starts a
        // fresh page-1 load with the selected category then as well.
        cateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The category id becomes the cat parameter of the URL, with 0 for the "All"
                // entry.
                int mCategoryid = cateList.get(position).getId();
                cateStr = "" + mCategoryid;
                data_flag = 0;
                no_data();
                tag = 1;
                pageSize = 1;
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The Category ids set below are not read by the listener, which maps the spinner position
     * straight to a sort key.
     */
    private void initSortSpinner() {
        ArrayList<Category> sortList = new ArrayList<Category>();
        ArrayList<Integer> sortMethodId = new ArrayList<Integer>();
        sortMethodId.add(0);
        sortMethodId.add(1);
        sortMethodId.add(2);
        for (int i : sortMethodId) {
            Category sl = new Category();
            switch (i) {
                case 0:
                    sl.setId(2);
                    sl.setName("距离排序");
                    sl.setEname_s("Nearest First");
                    break;
                case 1:
                    sl.setId(1);
                    sl.setName("热门排序");
                    sl.setEname_s("Most Popular");
                    break;

                default:
                    sl.setId(3);
                    sl.setName("随机排序");
                    sl.setEname_s("Random Sort");
                    break;

            }
            sortList.add(sl);
        }
        Spinner sortSpinner = (Spinner) findViewById(R.id.spinner_right);
        mBoutiqueSpinnerAdapter = new BoutiqueSpinnerAdapter(BoutiqueActivity.this, sortList);
        sortSpinner.setAdapter(mBoutiqueSpinnerAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Every branch resets to a fresh mode-1 load of page 1 and differs only in ob:
                // position 0 gives dt, 1 gives ht and 2 gives rd.
                if (position == 0) {
                    ob = "dt";
                    data_flag = 0;
                    no_data();
                    tag = 1;
                    pageSize = 1;
                    initData();
                } else if (position == 1) {
                    ob = "ht";
                    data_flag = 0;
                    no_data();
                    tag = 1;
                    pageSize = 1;
                    initData();
                } else if (position == 2) {
                    // 默认推荐 随机排序
                    ob = "rd";
                    data_flag = 0;
                    no_data();
                    tag = 1;
                    pageSize = 1;
                    initData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Rebuilds cateList in place from the local categories for the stored country code, keeping
     * only those with parent id 0. The list object itself is kept because the category spinner
     * adapter was built on it.
     */
    public void initTypeData() {
        CategoryService categoryService = new CategoryService(BoutiqueActivity.this);
        List<Category> cates = categoryService.queryAll(appContext.getProperty("change_country_name_code"));
        cateList.clear();
        for (Category ca : cates) {
            if (ca.getParentid() == 0) {
                cateList.add(ca);
            }
        }
        // Puts the "All" entry at index 0, so spinner position 0 always selects category id 0.
        setTypeAdData();
        // The adapter is read from the spinner rather than the field, and it is notified only if
        // it is a BaseAdapter.
        SpinnerAdapter cateAdapter = ((Spinner) findViewById(R.id.spinner_left)).getAdapter();
        if (cateAdapter instanceof BaseAdapter) {
            ((BaseAdapter) cateAdapter).notifyDataSetChanged();
        }
    }

    private void setTypeAdData() {
        Category ac = new Category();
        ac.setId(0);
        ac.setName(getString(R.string.n_all));
        ac.setEname_s("All Categories");
        cateList.add(0, ac);

    }

    /**
     * init Listener.
     */
    private void initListView() {
        // Opens the detail screen for the tapped entry, passing its merid and a source value of 1.
        // Taps are ignored while the loading overlay is visible and on the footer.
        mLifeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0  && view != lv_footer && !top_data_layout.isShown()) {
                    Intent intent = new Intent(BoutiqueActivity.this, DetailsActivity_v4.class);
                    // List rows are one ahead of mBoutiqueList, so position 0 is skipped and row n
                    // maps to index n - 1.
                    intent.putExtra("merid", "" + mBoutiqueList.get(position - 1).getMerid());
                    intent.putExtra("merchant_detail_from", 1);
                    startActivity(intent);
                }
            }
        });
        mLifeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards the event to the pull-to-refresh list first, so its own state handling
                // still runs.
                mLifeLv.onScrollStateChanged(view, scrollState);
                if (mBoutiqueList.isEmpty()) {
                } else {
                    boolean scrollEnd = false;
                    // The footer counts as reached when its position equals the last visible one.
                    // getPositionForView can fail, and that case counts as not at the end.
                    try {
                        if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
                            scrollEnd = true;
                    } catch (Exception e) {
                        scrollEnd = false;
                    }
                    // Loading is considered only when the overlay is hidden and getRefreshState
                    // returns 3.
                    if (!top_data_layout.isShown() && mLifeLv.getRefreshState() == 3) {
                        if (scrollEnd) {
                            if (!"more_text_tag_no".equals(lv_foot_more.getTag())) {

                                // pageSize is incremented before the request, so getData() asks
                                // for the next page. A message-0 reply undoes that increment.
                                if (pageSize <= pageCount) {
                                    if (check()) {
                                        tag = 4;
                                        pageSize++;
                                        mLifeLv.setTag(0);
                                        lv_foot_more.setText(getString(R.string.nlife_loading));
                                        lv_foot_more.setTag("more_text_tag_ing");
                                        lv_footer.setVisibility(View.VISIBLE);
                                        lv_foot_progress.setVisibility(View.VISIBLE);
                                        getData();
                                    } else {
                                        lv_footer.setVisibility(View.VISIBLE);
                                        lv_foot_more.setText(getString(R.string.nlife_net_no));
                                        lv_foot_progress.setVisibility(View.GONE);
                                        lv_foot_more.setTag("more_text_tag_no_network");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLifeLv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // A pull while the first load is still running is dismissed at once, without a
                // request.
                if (top_data_layout.isShown()) {
                    mLifeLv.onRefreshComplete();
                    mLifeLv.setSelection(0);
                } else if (check()) {
                    // Mode 3 fetches page 1 again, and the 301 handler replaces the list with the
                    // result.
                    tag = 3;
                    lv_foot_more.setTag("more_text_tag_ing");
                    pageSize = 1;
                    getData();
                } else {
                    no_network(true);
                    mLifeLv.onRefreshComplete();
                    mLifeLv.setSelection(0);
                }
            }
        });
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
            case R.id.top_title_left:
                finish();
                break;
            case R.id.network_no_conn_del:
                no_network_layout.setVisibility(View.GONE);
                break;
            case R.id.nlife_no_data_tv:
                mLifeLv.clickRefresh();
                data_flag = 0;
                no_data();
                break;
            case R.id.nlife_no_data_refresh_btn:
                // The retry reuses the current pageSize through the explicit-page overload.
                // Without a connection it shows the flag-1 text.
                if (check()) {
                    data_flag = 0;
                    no_data();
                    getData(pageSize);
                } else {
                    data_flag = 1;
                    no_data();
                }
        }
    }

    private void setView() {
        // This local variable shadows the cityId field. The field still holds the city of the last
        // request, so a different stored id triggers the category and list reload.
        String cityId = appContext.getProperty("change_loc_city_id");
        if (!this.cityId.equals(cityId)) {
            initTypeData();
            tag = 1;
            data_flag = 0;
            no_data();
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending AQuery requests whenever the screen leaves the foreground.
        aq.ajaxCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, so the default
        // Activity.onKeyDown handling does not run here.
        return false;
    }


}
