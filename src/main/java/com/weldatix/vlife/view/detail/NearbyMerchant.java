/*
 * Shows merchants near the one given in the "merid" extra as a paged pull-to-refresh list.
 * onCreate builds the views, then initData sends the first request as Task 16. The shared handler
 * passes that reply to initListView, passes page and refresh replies (311, sent by getData) to
 * addDataToList, and handles code 0 by showing the network-error state. The scroll, refresh and
 * handler callbacks all read and update pageCurrent, pageCount and messageList. data_flag picks
 * the empty-state text that no_data shows.
 */
package com.weldatix.vlife.view.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Brand;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.search.adapter.SearchMerchantAdapter;

import java.util.ArrayList;

public class NearbyMerchant extends BaseActivity implements View.OnClickListener {

	private Brand brand;
	private PullToRefreshListView messageLV;
	private SearchMerchantAdapter messageAdapter;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private User user;
	/**
	 * Number of 10-item pages, computed in initListView from Merchant.total; scroll paging stops
	 * once pageCurrent passes it.
	 */
	private int pageCount;
	private View lv_footer;
	/**
	 * Rows on screen: initListView replaces this list on the first load, and addDataToList extends
	 * it or clears it for page 1.
	 */
	private ArrayList<Merchant> messageList = new ArrayList<Merchant>();
	private int pageSize = 1;
	private int pageCurrent = 1;
	private int currentScrollCount = 0;
	private int data_flag = 0;
	private LinearLayout top_data_layout;
	private LinearLayout no_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	String merid;
	/**
	 * Message codes match the Task ids used below: 16 builds the list, 311 appends a page or
	 * refreshed rows, and 0 reports a failed load.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				String messageStr = (String) msg.obj;
				initListView(messageStr);
				break;
			case 0:
				String obj = (String) msg.obj;
				// Rolls back the increment made on scroll end, so the next scroll retries the page
				// that failed; it never drops below 1.
				if (pageCurrent > 1) {
					pageCurrent--;
				}
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// The list is hidden and the failure state shown only when nothing has loaded yet;
				// otherwise the existing rows stay and only the footer reports the error.
				if (messageList.isEmpty()) {

					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				break;
			case 311:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private int postion = 0;
	private String cityid = "";
	String encodeStr = "";
	private boolean isChanged = false;
	private int ueserid;
	private String lat;
	private String lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_search_merchant);
		initView();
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
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.merchant_rim));
		aq.id(R.id.title_btn_right1_layout).gone();

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		messageLV = (PullToRefreshListView) findViewById(R.id.nlife_my_circle_lv);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);

		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is tried only once at least 10 rows exist, the same page size used to
				// compute pageCount; shorter lists count as one complete page.
				if (messageList.isEmpty())
					return;
				if (messageList.size() < 10) {
					return;
				}
				messageLV.onScrollStateChanged(view, scrollState);
				boolean scrollEnd = false;
				// The end of the list is reached when the footer is the last visible row; any
				// exception while locating the footer counts as not at the end.
				try {
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				if (scrollEnd) {
					if (check()) {
						currentScrollCount = view.getFirstVisiblePosition();
						// The page number advances before the bound check. With total 25,
						// pageCount is 3, so after page 3 the next scroll end sets pageCurrent to
						// 4, hides the footer and sends no request.
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
							getData();
						} else {

							messageLV.onRefreshComplete();

							lv_footer.setVisibility(View.GONE);
						}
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
				messageLV.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Row 0 is the pull header, so row n maps to messageList entry n - 1; taps on the
				// footer are ignored.
				if (position == 0 || view == lv_footer)
					return;
				Intent intent = new Intent(NearbyMerchant.this, DetailsActivity_v4.class);
				intent.putExtra("merid", messageList.get(position - 1).getMerid() + "");
				intent.putExtra("merchant_detail_from", 2);
				startActivity(intent);

			}
		});

		messageLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// While the first-load progress layout is showing, a pull is ended at once without
				// sending another request.
				if (top_data_layout.isShown()) {
					messageLV.onRefreshComplete();
					messageLV.setSelection(0);
				} else {
					if (check()) {
						lv_foot_more.setTag("more_text_tag_ing");
						// Refresh restarts at page 1, and addDataToList clears the list when the
						// page-1 reply arrives, so old rows are replaced rather than repeated.
						pageCurrent = 1;
						getData();

					} else {
						data_flag = 1;
						no_data();
						no_network(true);
						messageLV.onRefreshComplete();
						messageLV.setSelection(0);
					}
				}
			}
		});

		messageLV.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {

		// When the stored change_loc_city_tag is "true" (in any case), requests use the chosen
		// city id; otherwise they use the stored GPS lat/lng.
		cityid = appContext.getProperty("change_loc_city_id");
		if (appContext.getProperty("change_loc_city_tag").equalsIgnoreCase("true")) {
			isChanged = true;
		} else {
			isChanged = false;
		}

		getIntent();
		merid = getIntent().getStringExtra("merid");
		// A missing or empty merid sends no request and shows the no-data state.
		if (merid != null && !merid.equals("")) {
			data_flag = 0;
			no_data();
			lat = appContext.getProperty("gps_current_loc_lat");
			lng = appContext.getProperty("gps_current_loc_lon");
			String url;
			if (isChanged) {
				url = URLs.nearby(merid, cityid, pageCurrent);
			} else {
				url = URLs.nearby(merid, lat, lng, 10, pageCurrent, cityid);
			}
			// Id 16 matches the handler case that builds the list.
			final Task ts_merchant_rim = new Task(16, url);
			ApiClient.merchantDetailRim(ts_merchant_rim, handler);
		} else {
			data_flag = 2;
			no_data();
		}

	}

	// data_flag: 0 loading, 1 no network, 2 no data, otherwise load failed
	private void no_data() {
		if (data_flag == 0) {
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 1) {
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		} else if (data_flag == 2) {
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.n_no_character));
		} else {
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}

		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself after 3000 ms; the isShown check skips it if it is already
		// hidden.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	/**
	 * 获取列表数据
	 */
	@Override
	public void getData() {
		// Uses the merid, cityid, lat and lng stored by initData, so initData must run first; the
		// URL asks for page pageCurrent.
		String url;
		if (isChanged) {
			url = URLs.nearby(merid, cityid, pageCurrent);
		} else {
			url = URLs.nearby(merid, lat, lng, 10, pageCurrent, cityid);
		}

		final Task ts_merchant_detail = new Task(311, url);
		ApiClient.merchantDetail(ts_merchant_detail, handler);
	}

	private void initListView(String obj) {
		top_data_layout.setVisibility(View.GONE);
		messageList = Merchant.parse(obj);
		// pageCount is total divided by 10, rounded up: total 25 gives 2 remainder 5, so 3 pages;
		// total 20 gives 2; total 0 gives 0.
		if (Merchant.total % 10 == 0) {
			pageCount = Merchant.total / 10;
		} else {
			pageCount = (Merchant.total / 10) + 1;
		}
		if (messageList.isEmpty()) {

			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);

			messageAdapter = new SearchMerchantAdapter(NearbyMerchant.this, isChanged);
			// Duplicates are removed before the list is handed to the adapter.
			messageList = judgeRepeatList(messageList);
			messageAdapter.setCircleList(messageList);
			// The footer is added before setAdapter, which ListView requires on older platform
			// versions.
			messageLV.addFooterView(lv_footer);
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<Merchant> currentListAdd = Merchant.parse(messageAdd);
		// A reply for page 1 comes from a pull refresh, so the old rows are dropped first.
		if (pageCurrent == 1) {
			messageList.clear();
		}
		messageList.addAll(currentListAdd);
		messageAdapter.notifyDataSetChanged();

		// Ends the pull indicator after both refresh and scroll loads.
		messageLV.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		// Retry shows the loading state and reruns initData; without a network connection it shows
		// the no-network text.
		case R.id.nlife_no_data_refresh_btn:
			if (check()) {
				data_flag = 0;
				no_data();
				initData();
			} else {
				data_flag = 1;
				no_data();
			}
			break;
		}
	}

	/**
	 * Splits rows into signed ones (getIfsigned() == 1) and the rest, then checks each signed name
	 * against the unsigned list and removes the matches it finds. The result lists signed rows
	 * first, then the remaining unsigned ones, each in input order. Example: [A unsigned, B
	 * signed, A signed] becomes [B, A signed].
	 */
	private ArrayList<Merchant> judgeRepeatList(ArrayList<Merchant> list) {// 判断是否有重复的条目
		ArrayList<Merchant> merchantList = new ArrayList<Merchant>();
		ArrayList<Merchant> signlist = new ArrayList<Merchant>();
		ArrayList<Merchant> unsignlist = new ArrayList<Merchant>();

		merchantList.addAll(list);

		for (Merchant merchant : merchantList) {
			if (merchant.getIfsigned() == 1) {
				signlist.add(merchant);
			} else {
				unsignlist.add(merchant);
			}
		}

		for (int i = 0; i < signlist.size(); i++) {
			for (int j = 0; j < unsignlist.size(); j++) {
				if (signlist.get(i).getName().equals(unsignlist.get(j).getName())) {
					unsignlist.remove(j);
				}
			}
		}
		signlist.addAll(unsignlist);
		return signlist;
	}

}
