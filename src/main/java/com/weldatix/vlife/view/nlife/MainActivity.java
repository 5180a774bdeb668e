/*
 * Shows a pull-to-refresh list of Circle rows built locally, with a footer that loads more.
 * initData builds ten rows and attaches a fresh adapter. When the footer scrolls into the last
 * visible slot, the footer shows a progress state, and after 3000 ms getData appends ten more
 * rows. A pull to refresh rebuilds everything through initData after the same delay. mLoadingMore
 * and the shared Handler stop a second load from starting while one is pending.
 */
package com.weldatix.vlife.view.nlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Circle;
import com.weldatix.vlife.view.nlife.adapter.CircleAdapter;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity {
    private CircleAdapter mCircleAdapter;// 数据适配器
    private ArrayList<Circle> mCircleList;

    private View lv_footer;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    private Handler mHandler;
    private PullToRefreshListView mLifeLv;
    private CharSequence mFootMoreText;
    /**
     * Set when a load-more is scheduled and cleared just before getData runs, so a scroll during
     * the 3000 ms wait cannot schedule another load.
     */
    private boolean mLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initListView();
        initData();
    }

    private void initData() {
        mCircleList = new ArrayList<Circle>();
        Circle c1 = new Circle();
        c1.setCsname("夜店");
        c1.setAddtime("2013-5-6");
        c1.setClicknum(765);
        // The same Circle instance is added ten times, so every row refers to one object.
        for (int i = 0; i < 10; i++) {
            mCircleList.add(c1);
        }
        // Each refresh replaces the list and adapter, so the list drops back to ten rows.
        mCircleAdapter = new CircleAdapter(this);
        mCircleAdapter.setCircleList(mCircleList);
        mLifeLv.setAdapter(mCircleAdapter);
        setData();
        // A refresh scrolls back to the top row.
        mLifeLv.setSelection(0);
    }

    private void getData() {
        Circle c1 = new Circle();
        c1.setCsname("夜店");
        c1.setAddtime("2013-5-6");
        c1.setClicknum(765);
        // Appends to the existing list, so it grows by ten on each load: 10, then 20, then 30.
        for (int i = 0; i < 10; i++) {
            mCircleList.add(c1);
        }
        setData();
    }

    public void setData() {
        // Restores the footer text saved in initView and stamps the refresh header with the
        // current time.
        lv_foot_progress.setVisibility(View.GONE);
        lv_foot_more.setText(mFootMoreText);
        mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
        mCircleAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mHandler = new Handler();
        mLifeLv = (PullToRefreshListView) findViewById(R.id.life_lv);
        lv_footer = this.getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        // Keeps the footer's starting text so that setData can restore it after the loading text.
        mFootMoreText = lv_foot_more.getText();
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        mLifeLv.addFooterView(lv_footer);
    }

    private void initListView() {
        mLifeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 and the footer row are ignored. Other rows open ThemeDetailActivity
                // with no extras.
                if (position != 0 && view != lv_footer) {
                    Intent intent = new Intent(MainActivity.this,
                            ThemeDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        mLifeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards the scroll state to the list first, so its own pull-to-refresh handling
                // still runs.
                mLifeLv.onScrollStateChanged(view, scrollState);
                if (mCircleList.isEmpty()) {
                    return;
                }
                boolean isEnd = false;
                try {
                    // Any exception while finding the footer's position leaves isEnd false, so no
                    // load starts.
                    isEnd = ((view.getPositionForView(lv_footer) == view.getLastVisiblePosition()) ? true : false);
                } catch (Exception e) {
                }
                if (isEnd && !mLoadingMore) {
                    mLoadingMore = true;
                    mLifeLv.setTag(0);
                    lv_foot_more.setText(getString(R.string.nlife_loading));
                    lv_foot_progress.setVisibility(View.VISIBLE);
                    // The 3000 ms post clears the flag, then appends rows and resets the footer
                    // through getData.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingMore = false;
                            getData();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                mLifeLv.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
        // A pull to refresh waits 3000 ms, then rebuilds the list from the start through initData.
        mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 3000);
            }
        });
    }
}
