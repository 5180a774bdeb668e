/*
 * Lists other merchants for the "merid" extra. onCreate builds the views, then initData sends one
 * request as Task 14, and the handler passes the reply to initListView, which fills the adapter.
 * Code 0 shows the network-error state and code 311 appends rows through addDataToList. There is
 * no scroll or refresh listener, so a load starts only from onCreate or from the retry button.
 * data_flag picks the empty-state text that no_data shows.
 */
package com.weldatix.vlife.view.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weldatix.vlife.view.search.adapter.SearchMerchantAdapter;

import java.util.ArrayList;

/**
 * Lists other merchants related to the one in the "merid" extra. Its list has a pull header at
 * position 0, so row n is messageList entry n - 1.
 */
public class OtherMerchant extends BaseActivity implements View.OnClickListener {

	private Brand brand;
	private ListView messageLV;
	private SearchMerchantAdapter messageAdapter;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private User user;
	private int pageCount;
	private View lv_footer;
	private ArrayList<Merchant> messageList = new ArrayList<Merchant>();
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
	 * Message codes: 14 builds the list from the first reply, 311 appends rows, and 0 reports a
	 * failed load.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 14:
				String messageStr = (String) msg.obj;
				initListView(messageStr);
				break;
			case 0:
				String obj = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// The list is hidden and the failure state shown only when nothing has loaded yet;
				// otherwise the rows stay and the footer shows the error.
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
		aq.id(R.id.title_txt1).text(getResources().getString(R.string.othermerchant));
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
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);

		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Taps on the footer and on row 0 are ignored.
				if (position == 0 || view == lv_footer)
					return;
				Intent intent = new Intent(OtherMerchant.this, DetailsActivity_v4.class);
				intent.putExtra("merid", messageList.get(position - 1).getMerid() + "");
				intent.putExtra("merchant_detail_from",2);
				startActivity(intent);

			}
		});

		messageLV.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {

		cityid = appContext.getProperty("change_loc_city_id");
		// When the stored change_loc_city_tag is "true" (in any case), the URL uses the chosen
		// city id; otherwise it uses the stored GPS lat/lng.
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
				url = URLs.merchantList1(merid, cityid, pageCurrent ,1000);
			} else {
				url = URLs.merchantList1(merid, lat, lng, 1000, pageCurrent, cityid);
			}
			// Id 14 matches the handler case that builds the list.
			final Task ts_merchant_detail = new Task(14, url);
			ApiClient.merchantDetail(ts_merchant_detail, handler);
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
		// The banner hides itself after 3000 ms unless it is already hidden.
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

	private void initListView(String obj) {
		top_data_layout.setVisibility(View.GONE);
		messageList = Merchant.parse(obj);
		// Rounds total / 10 up: total 10 gives 1 page, total 11 gives 2, and total 0 gives 0.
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

			messageAdapter = new SearchMerchantAdapter(OtherMerchant.this, isChanged);
			messageAdapter.setCircleList(messageList);
			// The footer appears only when there is more than one page: total 10 adds none, total
			// 11 adds it. It is added before setAdapter, which ListView requires on older platform
			// versions.
			if (pageCount > 1) {
				messageLV.addFooterView(lv_footer);
			}
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<Merchant> currentListAdd = Merchant.parse(messageAdd);
		messageList.addAll(currentListAdd);
		lv_footer.setVisibility(View.GONE);
		// Once pageCurrent reaches pageCount, for example 2 of 2, the footer is removed so no
		// loading row remains under the last page.
		if (pageCurrent >= pageCount) {
			messageLV.removeFooterView(lv_footer);
		}
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Retry shows the loading state and reruns initData; without a network connection it
			// shows the no-network text.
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
