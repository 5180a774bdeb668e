/*
 * Shows the circle list for the current city in a pull-to-refresh list that loads further pages as
 * the user scrolls. When onResume sees a new stored city id, it calls initData, which resets state
 * and requests page 1. Every request goes through ApiClient.getDataLifeCache and its reply arrives
 * in mHandler. The handler parses the circles into mCircleList and calls setData, which picks the
 * empty, error or list view and the footer text. The tag and pageSize fields are shared by the
 * listeners and the handler: the handler reads tag to decide whether a reply replaces or extends
 * the list.
 */
package com.weldatix.vlife.view.nlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Circle;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.nlife.adapter.CircleAdapter;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.search.SearchActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 微生活
 */
public class NlifeActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mLifeLv; // 微生活的界面
    /**
     * mCircleList holds every page loaded so far and backs the adapter; circleList holds only the
     * most recently parsed page, whose emptiness setData uses to decide whether the end was
     * reached.
     */
    private ArrayList<Circle> mCircleList, circleList; // 微生活需要解析数据
    private CircleAdapter mCircleAdapter;
    private LinearLayout top_data_layout;
    private String url;
    /**
     * Sent as the cache version with every request; initData overwrites it with the saved likeNum
     * count.
     */
    private int versionid = 10;// 缓存版本标识
    private View lv_footer; // 底部刷新
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    /**
     * The 1-based page number passed to URLs.nlife_circleList; load more increments it and a
     * failed load more decrements it back.
     */
    private int pageSize = 1;
    private String cityId = "";// 城市id
    private LinearLayout no_data_layout;
    private TextView no_data_tv;
    /**
     * Selects the message shown by no_data: 0 loading, 1 no network, 2 no circle opened, 3 request
     * failed.
     */
    private int data_flag = 0;
    private Button no_data_refresh_btn;
    private LinearLayout no_network_layout;
    private TextView no_network_tv;
    /**
     * Current load mode: 1 first load, 2 refresh started because the server count is newer, 3
     * pull-down refresh, 4 load more.
     */
    private int tag = 1;
    private String num = "0";// 服务器下发的当前数
    private String likeNum = "0";// 上次保存的数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nlife_main);
        initView();
        initListView();
        // 谷歌分析
        AppContext application = (AppContext) getApplication();
        Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
        t.setScreenName("LifeScreen");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cityId starts empty, so the first resume loads unless the stored id is empty too; later
        // resumes reload only after the stored city changed, going back to first-load mode.
        if (!cityId.equals(appContext.getProperty("change_loc_city_id"))) { // 判断城市有无变化
            tag = 1;
            data_flag = 0;
            initData();
        }
    }

    @Override
    public void initData() {
        // Only a first load rebuilds the lists and adapter and rereads the saved counts; the other
        // modes keep them.
        if (tag == 1) { // 初始化
            cityId = appContext.getProperty("change_loc_city_id");// 城市id
            mCircleList = new ArrayList<Circle>();
            circleList = new ArrayList<Circle>();
            mCircleAdapter = new CircleAdapter(this);
            likeNum = appContext.getProperty("likeNumOld");// 获得上次喜欢的状态
            num = appContext.getProperty("likeNum");// 获得服务器最新下发的喜欢的状态
            // The likeNum property holds city id to count pairs in the form
            // StringKeyValue.parseString reads; with none saved, a single pair for this city with
            // count 0 is built, e.g. city 12 gives "12@0".
            if (StringUtils.isEmpty(num)) {
                num = cityId + "@" + "0";
            }
            HashMap<String, String> hashMap = StringKeyValue.parseString(num);
            // A city missing from the map counts as 0.
            if (!hashMap.containsKey(cityId)) {
                hashMap.put(cityId, "0");
            }
            num = hashMap.get(cityId);
            if ("".equals(num) || num == null) {
                num = "0";
            }
            if ("".equals(likeNum) || likeNum == null) {
                likeNum = "0";
            }
            // The saved count becomes the cache version sent with each request.
            versionid = Integer.valueOf(likeNum);
        }
        // The footer tag marks loading as in progress, and the loading screen from no_data with
        // data_flag 0 covers the list while page 1 is requested.
        lv_foot_more.setTag("more_text_tag_ing");
        pageSize = 1;
        data_flag = 0;
        no_data();
        getData(pageSize);
    }

    /**
     * Pull-down refresh path: it requests the current pageSize with the cache flag true, while
     * getData(int) passes false; both reply to mHandler with what 301.
     */
    @Override
    public void getData() {
        url = URLs.nlife_circleList(10, pageSize, cityId);
        Task ts = new Task(301, url);
        ApiClient.getDataLifeCache(ts, true, versionid, mHandler);
    }

    public void getData(int pageSize) {
        url = URLs.nlife_circleList(10, pageSize, cityId);
        Task ts = new Task(301, url);
        ApiClient.getDataLifeCache(ts, false, versionid, mHandler);
    }

    public void setData() {// 显示数据
        top_data_layout.setVisibility(View.GONE);
        // The static Circle.total is read as the server's item count; zero with nothing loaded
        // shows the no-circle message and hides the list.
        if (Circle.total == 0 && mCircleList.isEmpty()) {// 数据为空
            no_network_layout.setVisibility(View.GONE);
            data_flag = 2;// 无数据_圈主未开通
            no_data();
            mLifeLv.setVisibility(View.GONE);
        } else if (check()) {
            // 显示主体
            no_data_layout.setVisibility(View.GONE);
            no_network_layout.setVisibility(View.GONE);
            mLifeLv.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
            no_network(true);
            mLifeLv.setVisibility(View.VISIBLE);
        }
        // The footer switches to the end text when the last page was empty, fewer than 10 items
        // are loaded, or all Circle.total items are in; e.g. total 25 leaves the footer loading
        // after pages 1 and 2 (10 and 20 items) and ends it after page 3 (25 items).
        if (!circleList.isEmpty() && mCircleList.size() >= 10) {
            if (Circle.total == 10) { // 总数10
                lv_foot_more.setText(getString(R.string.nlife_list_ending));
                lv_foot_progress.setVisibility(View.GONE);
                // The more_text_tag_no tag stops the scroll listener from requesting further
                // pages.
                lv_foot_more.setTag("more_text_tag_no");
                lv_footer.setVisibility(View.VISIBLE);
            } else {
                if (Circle.total <= mCircleList.size()) {
                    lv_foot_more.setText(getString(R.string.nlife_list_ending));
                    lv_foot_progress.setVisibility(View.GONE);
                    lv_foot_more.setTag("more_text_tag_no");
                    lv_footer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            lv_foot_more.setText(getString(R.string.nlife_list_ending));
            lv_foot_progress.setVisibility(View.GONE);
            lv_foot_more.setTag("more_text_tag_no");
            lv_footer.setVisibility(View.VISIBLE);
        }
        if (tag == 1) {// 初始化
            mCircleAdapter.setCircleList(mCircleList);
            mLifeLv.setAdapter(mCircleAdapter);
            // After the first load, a server count above the saved one starts a refresh in mode 2,
            // whose reply replaces the list in mHandler.
            if (Integer.parseInt(num) > Integer.parseInt(likeNum)) { // 服务端下发的数字大于保留的数字
                tag = 2;
                mLifeLv.clickRefresh();
            }
        } else if (tag == 2 || tag == 3) {// 下拉刷新
            mCircleAdapter.setCircleList(mCircleList);
            mLifeLv.setAdapter(mCircleAdapter);
            // Refresh replies put the new list in place, stamp the header with the update time and
            // scroll back to the top.
            mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + StringUtils.getCurrentDateFormat5());
            mLifeLv.setSelection(0);
        } else if (tag == 4) {// 加载更多
            lv_footer.setVisibility(View.VISIBLE);
            lv_foot_progress.setVisibility(View.GONE);
            // Load more only appends to the list the adapter already holds, so notifying the
            // adapter is enough.
            mCircleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread: what 301 carries the response text and 0 a failure; returning false
     * lets Handler.handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 301:// 微生活
                    String nlife_circle_list = (String) msg.obj;
                    // A null payload is ignored, leaving the current screen as it was.
                    if (nlife_circle_list != null) {
                        // In refresh modes fresh lists and a new adapter are created, so the
                        // parsed page replaces the old items instead of extending them.
                        if (tag == 2 || tag == 3) {
                            mCircleList = new ArrayList<Circle>();
                            circleList = new ArrayList<Circle>();
                            mCircleAdapter = new CircleAdapter(NlifeActivity.this);
                        }
                        circleList = Circle.parseList(nlife_circle_list);
                        mCircleList.addAll(circleList);
                        setData();// 设置数据
                    }
                    break;
                case 0:// 请求失败
                    String error = (String) msg.obj;
                    top_data_layout.setVisibility(View.GONE);
                    // A failed pull-down still has to close the refresh header.
                    if (tag == 3) {
                        no_network(false);
                        mLifeLv.onRefreshComplete();
                        mLifeLv.setSelection(0);
                    }
                    // With nothing loaded, the failure message and its refresh button replace the
                    // list.
                    if (mCircleList.isEmpty()) {
                        no_network(false);
                        mLifeLv.setVisibility(View.GONE);
                        data_flag = 3;
                        no_data();
                    }
                    if (tag == 4) {// 加载更多
                        // Undoes the increment from the scroll listener so the same page is
                        // retried; the no-network footer tag lets a later scroll to the end retry
                        // it.
                        pageSize--;
                        mLifeLv.onRefreshComplete();
                        lv_footer.setVisibility(View.VISIBLE);
                        lv_foot_progress.setVisibility(View.GONE);
                        lv_foot_more.setTag("more_text_tag_no_network");
                        lv_foot_more.setText(getString(R.string.nlife_net_error));
                    }
                    break;
            }
            return false;
        }
    });

    // 没有数据界面处理
    private void no_data() {
        // Hides the list and shows the message for data_flag; 0 also shows the progress layout and
        // hides the refresh button, while 2 leaves the button as it was.
        mLifeLv.setVisibility(View.GONE);
        if (data_flag == 0) {
            top_data_layout.setVisibility(View.VISIBLE);
            no_data_refresh_btn.setVisibility(View.GONE);
            no_data_tv.setText(getString(R.string.nlife_no_date1));
        } else if (data_flag == 1) {
            no_data_refresh_btn.setVisibility(View.VISIBLE);
            no_data_tv.setText(getString(R.string.nlife_net_no));
        } else if (data_flag == 2) {
            no_data_tv.setText(getString(R.string.nlife_no_circle_no_open));
        } else {
            no_data_refresh_btn.setVisibility(View.VISIBLE);
            no_data_tv.setText(getString(R.string.nlife_no_date3));
        }
        no_data_layout.setVisibility(View.VISIBLE);
    }

    /**
     * flag true means no connection and false a failed request; the banner hides itself after 3
     * seconds unless it was already closed, and the hide is posted on mHandler so it runs on the
     * main thread.
     */
    private void no_network(boolean flag) {
        if (flag) {
            no_network_tv.setText(getString(R.string.nlife_net_no));
        } else {
            no_network_tv.setText(getString(R.string.nlife_net_error));
        }
        no_network_layout.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (no_network_layout.isShown())
                    no_network_layout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled without calling the superclass.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void initView() {
        aq.id(R.id.title_btn_left).clicked(this).gone();
        aq.id(R.id.main_search).clicked(this);
        aq.id(R.id.title_txt1).text(getString(R.string.life_title_bar));
        aq.id(R.id.network_no_conn_del).clicked(this);
        no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
        no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
        no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
        no_data_refresh_btn.setOnClickListener(this);
        top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
        no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
        no_network_tv = (TextView) findViewById(R.id.network_no_conn);
        mLifeLv = (PullToRefreshListView) findViewById(R.id.life_lv);
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        // The footer is added before any adapter is set, which older ListView versions require,
        // and it stays hidden until setData or the scroll listener shows it.
        mLifeLv.addFooterView(lv_footer);// 添加底部视图
        lv_footer.setVisibility(View.GONE);
        no_network_layout.setVisibility(View.GONE);
        mLifeLv.setVisibility(View.GONE);
    }

    private void initListView() {
        mLifeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击事件
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is not a circle row, so circles sit at position - 1; taps on
                        // the footer are ignored.
                        if (position == 0 || view == lv_footer) {
                            return;
                        }
                        Intent intent = new Intent(NlifeActivity.this, SubjectActivity.class);
                        // The circle travels as a Serializable extra, so Circle must implement
                        // Serializable for this cast.
                        intent.putExtra("nlife_circle", (Serializable) mCircleList.get(position - 1));
                        startActivity(intent);
                    }

                });
        mLifeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards to the list first so its own pull-to-refresh scroll handling still
                // runs.
                mLifeLv.onScrollStateChanged(view, scrollState);
                // Fewer than 10 items means only a single short page, so there is nothing more to
                // load.
                if (mCircleList.isEmpty() || mCircleList.size() < 10) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // Any exception here counts as not being at the end.
                    if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                // Any footer tag other than more_text_tag_no allows a request.
                if (scrollEnd && !"more_text_tag_no".equals(lv_foot_more.getTag())) {// 判断是否滚动到底部
                    if (check()) {
                        tag = 4;
                        pageSize++;
                        mLifeLv.setTag(0);
                        lv_foot_more.setText(getString(R.string.nlife_loading));
                        lv_foot_more.setTag("more_text_tag_ing");
                        lv_footer.setVisibility(View.VISIBLE);// 显示加载更多
                        lv_foot_progress.setVisibility(View.VISIBLE);
                        getData(pageSize);
                    } else {
                        lv_footer.setVisibility(View.VISIBLE);
                        lv_foot_more.setText(getString(R.string.nlife_net_no));
                        lv_foot_progress.setVisibility(View.GONE);
                        lv_foot_more.setTag("more_text_tag_no_network");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLifeLv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {// 下拉刷新
                    public void onRefresh() {
                        if (check()) {// 有网络状况下刷新
                            // Refresh starts over at page 1 with the footer reset to loading;
                            // because tag is 3, the reply replaces the list.
                            tag = 3;
                            lv_foot_more.setTag("more_text_tag_ing");
                            pageSize = 1;
                            getData();
                        } else {
                            // Offline, the header closes at once and the banner is shown instead.
                            no_network(true);
                            mLifeLv.onRefreshComplete();
                            mLifeLv.setSelection(0);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search:// 搜索
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
            case R.id.title_btn_left:
                this.finish();
                break;
            case R.id.network_no_conn_del:
                no_network_layout.setVisibility(View.GONE);
                break;
            case R.id.nlife_no_data_tv:// 手动刷新一次局部
                mLifeLv.clickRefresh();
                data_flag = 0;
                no_data();
                break;
            case R.id.nlife_no_data_refresh_btn:
                // Retries the current pageSize, or shows the no-network message through data_flag
                // 1.
                if (check()) {// 网络链接
                    data_flag = 0;
                    no_data();
                    getData(pageSize);
                } else {// 无网络
                    data_flag = 1;
                    no_data();
                }
                break;
            default:
                break;
        }
    }

}
