/*
 * Shows the merchants that belong to one brand, passed in as the "brand" extra, as a list fetched
 * ten at a time. initData builds the first-page URL and hands a Task to ApiClient. The reply comes
 * back through handler, where what 34 fills the list via initListView and what 311 appends a page
 * via addDataToList. Scrolling to the bottom requests page pageCurrent + 1, and isLoading allows
 * only one page request at a time. data_flag selects which empty-state message no_data shows, so
 * it is always set before no_data is called.
 */
package com.weldatix.vlife.view.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Brand;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.search.adapter.SearchMerchantAdapter;

import java.util.ArrayList;

/**
 * 品牌旗下商家列表
 * 
 */
public class BrandMerchantActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView messageLV;
	/**
	 * Replaced by the first-page reply in initListView and appended to by each later page; list
	 * rows map to its entries by position.
	 */
	private ArrayList<Merchant> messageList = new ArrayList<Merchant>();
	private SearchMerchantAdapter messageAdapter;
	/**
	 * One-based number of the last page loaded. It only advances in addDataToList, so a failed
	 * request leaves it unchanged and the next scroll asks for the same page again.
	 */
	private int pageCurrent = 1;
	/**
	 * Derived from Merchant.total in initListView; further requests are sent only while
	 * pageCurrent is below it.
	 */
	private int pageCount;
	private int currentScrollCount = 0;
	/**
	 * Set when a next-page request goes out and cleared on success or failure, so repeated scroll
	 * stops don't send duplicate requests.
	 */
	private boolean isLoading = false;
	private LinearLayout top_data_layout;
	private LinearLayout no_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	private TextView no_network_tv;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	/**
	 * Selects the empty-state text in no_data: 0 while loading, 1 with no network, 2 when the
	 * brand has no branches or the first page is empty, and any other value (3 after a failed
	 * request on an empty list) for the load-error text.
	 */
	private int data_flag = 0;
	private User user;

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// The codes match the Task ids built in this class, 34 for the first page and 311 for
			// later pages; 0 is handled as a failed request.
			switch (msg.what) {
			case 34:
				String messageStr = (String) msg.obj;
				initListView(messageStr);
				break;

			case 311:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 0:
				String tip = (String) msg.obj;
				isLoading = false;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// An empty list means nothing has loaded yet, so the list gives way to the error
				// panel; when rows are already shown, only the footer reports the error.
				if (messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				break;
			}
			return false;
		}

	});

	private int postion = 0;
	private String lat;
	private String lng;
	private String cityid = "";
	String encodeStr = "";
	private boolean isChanged = false;
	private Brand brand;
	private int ueserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_search_merchant);
		initView();
		// When check() fails nothing is requested, and the no-network panel with its refresh
		// button is shown instead of the list.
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
		aq.id(R.id.title_txt1).text(
				getResources().getString(R.string.n_aboutmerchantlist));
		aq.id(R.id.title_btn_right1_layout).gone();

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) findViewById(R.id.nlife_my_circle_lv);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);

		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs whenever scrolling settles with the last row visible, and that row may
				// be the footer. A request goes out only while a further page remains and none is loading.
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoading) {
					if (check()) {
						currentScrollCount = view.getFirstVisiblePosition();
						if (pageCurrent < pageCount) {
							isLoading = true;
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
							String url;
							// Same URL choice as initData: with the changed-city flag set, the
							// request omits the GPS coordinates.
							if (isChanged) {
								url = URLs.merchantList(10, pageCurrent + 1,
										brand.getBranch(), cityid);
							} else {
								url = URLs.merchantList(lat, lng, 10,
										pageCurrent + 1, brand.getBranch(), cityid);
							}
							Task task_search_hot = new Task(311, url);
							ApiClient.searchAllList(task_search_hot, handler);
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 belongs to the list header, so row n maps to messageList entry n - 1;
				// the footer sits after the last merchant.
				if (position != 0 && view != lv_footer) {// 防止footerview也响应点击事件
					final Intent intent = new Intent(BrandMerchantActivity.this,
							DetailsActivity_v4.class);
					intent.putExtra("merid", messageList.get(position - 1).getMerid()
									+ "");
					intent.putExtra("merchant_detail_from", 2);
					startActivity(intent);
				}
			}
		});

		messageLV.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// change_loc_city_tag decides whether requests use the stored city id alone or also the
		// current GPS latitude and longitude.
		cityid = appContext.getProperty("change_loc_city_id");
		if (appContext.getProperty("change_loc_city_tag").equalsIgnoreCase(
				"true")) {
			isChanged = true;
		} else {
			isChanged = false;
		}
		brand = (Brand) getIntent().getSerializableExtra("brand");
		aq.id(R.id.title_txt1).text(brand.getBname());
		// A brand with no branch string has no merchants to list, so flag 2 shows that message and
		// no request is made.
		if (brand.getBranch() == null || "".equals(brand.getBranch())) {
			data_flag = 2;
			no_data();
		} else {
			data_flag = 0;
			no_data();
			lat = appContext.getProperty("gps_current_loc_lat");
			lng = appContext.getProperty("gps_current_loc_lon");
			String url;
			if (isChanged) {
				url = URLs.merchantList(10, pageCurrent, brand.getBranch(),
						cityid);
			} else {
				url = URLs.merchantList(lat, lng, 10, pageCurrent,
						brand.getBranch(), cityid);
			}
			Task task_search_hot = new Task(34, url);
			ApiClient.searchAllList(task_search_hot, handler);
		}
	}

	/**
	 * Sets the message and refresh button for data_flag and makes the panel visible; only flags 0
	 * and 1 also toggle the top progress layout.
	 */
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

	/**
	 * Shows the network banner with the no-network text when flag is true or the network-error
	 * text otherwise, then hides it three seconds later through the activity's handler.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (no_network_layout.isShown()
						&& no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	@Override
	public void getData() {
	}

	private void initListView(String obj) {
		top_data_layout.setVisibility(View.GONE);
		messageList = Merchant.parse(obj);
		// Ceiling division by the page size of ten used in the URLs, read after the reply is
		// parsed: a total of 25 gives 2 + 1 = 3 pages, a total of 20 gives exactly 2.
		if (Merchant.total % 10 == 0) {
			pageCount = Merchant.total / 10;
		} else
			pageCount = Merchant.total / 10 + 1;
		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new SearchMerchantAdapter(this, isChanged);
			messageAdapter.setCircleList(messageList);
			// The footer is needed only when more pages exist, and it is added before setAdapter
			// because older ListView versions refuse footers added afterwards.
			if (pageCount > 1) {
				messageLV.addFooterView(lv_footer);
			}
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<Merchant> currentListAdd = Merchant.parse(messageAdd);
		messageList.addAll(currentListAdd);
		// Advancing here rather than when the request is sent keeps the page number in step with
		// what has arrived. With pageCount 3, the second append brings pageCurrent to 3 and the
		// footer is removed.
		pageCurrent++;
		isLoading = false;
		lv_footer.setVisibility(View.GONE);
		if (pageCurrent >= pageCount) {
			messageLV.removeFooterView(lv_footer);
		}
		// The appended rows reach the screen through the adapter built in initListView.
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Re-runs initData, which reloads the city setting and the brand from the intent
			// before requesting pageCurrent again.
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

}
