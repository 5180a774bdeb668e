/*
 * Shows the signed-in user's reviews as a list paged fifteen at a time, and opens
 * DetailsActivity_v4 with a row's merid when the row is tapped. onCreate builds the views, then
 * initData asks for page one. The shared handler takes the replies: the 312 reply sets pageCount
 * and fills the list, a 313 reply appends a page, and a 0 reply undoes the page step and shows an
 * error. The scroll listener asks for the next page when the last row is reached. The scroll
 * listener and the handler share pageCurrent, pageCount, loadingMore and messageList.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MyReview;
import com.weldatix.vlife.model.MySubject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.adapter.MyReviewAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReviewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout no_data_layout, top_data_layout, no_network_layout;
    private TextView no_data_tv, no_network_tv;
    private ListView messageLV;
    private View lv_footer;
    private MyReviewAdapter messageAdapter;
    /**
     * Backs the adapter, and rows are looked up here by their click position. initListView
     * replaces it and addDataToList appends to it.
     */
    private ArrayList<MyReview> messageList = new ArrayList<MyReview>();
    /**
     * Number of fifteen-row pages, set from the first reply's total. It stays 0 until that reply
     * arrives, so no further page is requested before then.
     */
    private int pageCount;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    /**
     * Last page requested, counting from 1. It is stepped forward on scroll and stepped back when
     * a next-page request fails.
     */
    private int pageCurrent = 1;
    private int currentScrollCount = 0;
    /**
     * Guards against sending a second next-page request while one is still pending. The 313 and 0
     * replies clear it.
     */
    private boolean loadingMore = false;
    private int ueserid;
    /**
     * Chooses the empty-state text in no_data: 1 before any data or with no connection, 2 for an
     * empty first page, and 3 after a failed request.
     */
    private int data_flag = 1;
    MySubject mySubject = new MySubject();
    private int postion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nlife_my_review);
        initView();
        // With no connection no request is made, and both the empty-state text and the no-network
        // banner are shown instead.
        if (check()) {
            initData();
        } else {
            data_flag = 1;
            no_data();
            no_network(true);
            messageLV.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
                .clicked(this);
        aq.id(R.id.top_title_right).text(getString(R.string.n_map)).clicked(this).gone();
        aq.id(R.id.top_title_txt).text(getString(R.string.n_mylabel));
        no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
        no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
        top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
        no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
        no_network_tv = (TextView) findViewById(R.id.network_no_conn);
        messageLV = (ListView) findViewById(R.id.nlife_my_subject_lv);
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer
                .findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer
                .findViewById(R.id.listview_foot_progress);
        lv_footer.setVisibility(View.GONE);

        // 添加更多
        messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滚动到列表底部时加载下一页
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore) {
                    // The bottom row was reached with no request pending. With no connection the
                    // footer only reports that, and pageCurrent is left unchanged.
                    boolean live = check();
                    if (live) {
                        currentScrollCount = view.getFirstVisiblePosition();
                        pageCurrent += 1;
                        // Example: with pageCount 2, the first bottom scroll asks for page 2, and
                        // a later one finds 3 > 2 and sends nothing.
                        if (pageCurrent <= pageCount) {
                            lv_foot_more.setText(getString(R.string.nlife_loading));
                            lv_foot_more.setTag("more_text_tag_ing");
                            lv_foot_progress.setVisibility(View.VISIBLE);
                            lv_footer.setVisibility(View.VISIBLE);
                            Task ts_message = new Task(313, URLs.nlife_my_review_List(15,
                                    pageCurrent, ueserid));
                            // Set before the request goes out, so further scroll events are
                            // ignored until the reply or the error arrives.
                            loadingMore = true;
                            ApiClient.getDataLifeCache(ts_message, true, 0,
                                    handler);
                        }
                    } else {
                        lv_footer.setVisibility(View.VISIBLE);
                        lv_foot_more.setText(getString(R.string.no_network));
                        lv_foot_progress.setVisibility(View.GONE);
                        lv_foot_more.setTag("more_text_tag_no_network");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (view != lv_footer) {// 点击的不是底部加载更多，传递数据至详情页
                    Intent intent = new Intent(MyReviewActivity.this,
                            DetailsActivity_v4.class);
                    // The footer is the only extra row and comes after the data rows, so a data
                    // row's position is also its index in messageList.
                    intent.putExtra("merid", "" + messageList
                            .get(position).getMerid());
                    startActivity(intent);
                }
            }
        });
        // 无数据
        messageLV.setVisibility(View.GONE);
        // The list starts hidden behind the default empty text until the first reply decides what
        // to show.
        data_flag = 1;
        no_data();
        no_network_layout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Without a stored user nothing is requested and the screen keeps its empty state. ueserid
        // is kept for later page requests.
        User user = (User) appContext.readObject("user_instation");
        if (user != null) {
            ueserid = user.getUserid();
            top_data_layout.setVisibility(View.VISIBLE);
            Task ts_message = new Task(312, URLs.nlife_my_review_List(15,
                    pageCurrent, ueserid));
            ApiClient.getDataLifeCache(ts_message, true, 0, handler);

        }

    }

    private void no_data() {
        if (data_flag == 1) {
            no_data_tv.setText(getString(R.string.nlife_no_date1));
        } else if (data_flag == 2) {
            no_data_tv.setText(getString(R.string.myReview_have_no_result));
        } else {
            no_data_tv.setText(getString(R.string.nlife_no_date3));
        }
        no_data_layout.setVisibility(View.VISIBLE);
    }

    private void no_network(boolean flag) {
        if (flag) {
            no_network_tv.setText(getString(R.string.no_network));

        } else {
            no_network_tv.setText(getString(R.string.network_fail));

        }
        no_network_layout.setVisibility(View.VISIBLE);
        // The banner hides itself after 3000 ms if it is still visible, and a repeat call restarts
        // nothing already queued.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (no_network_layout.isShown()) {
                    no_network_layout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    @Override
    public void getData() {

    }

    /**
     * Runs on the thread that created the activity, so the list and the paging fields are only
     * changed here or in UI callbacks. Returning false lets Handler's own handleMessage run as
     * well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 312://首次请求结果
                    String messageStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(messageStr);
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        if (resultObj != null) {
                        if (jsonObject.optInt("code") == 300) {

                        } else if (Integer.parseInt(resultObj.getString("total")) == 0) {

                        }
                        // Pages are counted in fifteens, rounding up: a total of 23 gives 2, 30
                        // gives 2, and 0 gives 0.
                        if (Integer.parseInt(resultObj.getString("total")) % 15 == 0) {
                            pageCount = Integer.parseInt(resultObj.getString("total")) / 15;
                        } else {
                            pageCount = Integer.parseInt(resultObj.getString("total")) / 15 + 1;
                        }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if reading the total failed. In that case pageCount stays
                    // unchanged and no footer is added.
                    initListView(messageStr);
                    break;
                case 313://加载更多数据成功
                    String messageAdd = (String) msg.obj;
                    addDataToList(messageAdd);
                    break;
                case 0: {//数据请求错误-加载更多失败
                    String obj = (String) msg.obj;
                    // Only a failed next-page request moves the page back. Example: page 2 fails,
                    // pageCurrent goes back to 1, and the next bottom scroll asks for page 2
                    // again.
                    if (loadingMore) {
                        pageCurrent -= 1;
                    }
                    loadingMore = false;
                    top_data_layout.setVisibility(View.GONE);
                    no_network(false);
                    // When there are no rows to keep, the request-failed empty text replaces the
                    // list.
                    if (messageList.isEmpty()) {
                        messageLV.setVisibility(View.GONE);
                        data_flag = 3;
                        no_data();
                    }
                    lv_footer.setVisibility(View.VISIBLE);
                    lv_foot_progress.setVisibility(View.GONE);
                    lv_foot_more.setText(getString(R.string.network_fail));
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 初始化列表
     *
     */
    private void initListView(String str) {
        top_data_layout.setVisibility(View.GONE);
        // Replaces the list rather than appending to it, because this is the first page.
        messageList = MyReview.parseList(str);
        // 无数据
        if (messageList.isEmpty()) {
            data_flag = 2;
            no_data();
        } else {
            no_data_layout.setVisibility(View.GONE);
            messageLV.setVisibility(View.VISIBLE);
            messageAdapter = new MyReviewAdapter(this);
            messageAdapter.setSujectList(messageList);
            // The footer is added only when there is a later page. It is added before setAdapter,
            // which older ListView versions require.
            if (pageCount > 1) {
                messageLV.addFooterView(lv_footer);
            }
            messageLV.setAdapter(messageAdapter);
        }
    }

    /**
     * 添加数据到list中
     */
    private void addDataToList(String str) {
        ArrayList<MyReview> currentListAdd = MyReview.parseList(str);
        loadingMore = false;
        messageList.addAll(currentListAdd);
        lv_footer.setVisibility(View.GONE);
        // Example: with pageCount 3, the footer is removed once page 3 has been appended, so no
        // further loading row appears.
        if (pageCurrent >= pageCount) {
            messageLV.removeFooterView(lv_footer);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
