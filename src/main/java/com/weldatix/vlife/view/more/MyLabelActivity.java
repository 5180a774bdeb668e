/*
 * Lists the logged-in user's labels ten per page and loads further pages as the list scrolls to
 * its end. initData reads the stored user and requests page 1 (task 53). The handler works out
 * pageCount from the reply's total and builds the list. Each later page (task 313) is appended by
 * addDataToList. Failures arrive as message 0, which rolls back the page counter and shows the
 * network banner, and data_flag picks the text of the empty view.
 */
package com.weldatix.vlife.view.more;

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
import com.weldatix.vlife.model.Label;
import com.weldatix.vlife.model.Labellabelul;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLabelActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout no_data_layout, top_data_layout, no_network_layout;
	private TextView no_data_tv, lv_foot_more, no_network_tv;
	private View lv_footer;
	private ProgressBar lv_foot_progress;
	private ListView messageLV;
	private MyLabelAdapter messageAdapter;
	/**
	 * ueserid comes from the stored user; pageCount comes from the total in the first-page reply.
	 */
	private int ueserid, pageCount;

	private ArrayList<Labellabelul> messageList = new ArrayList<Labellabelul>();

	private int pageCurrent = 1; // 默认第1页(每页10条)
	private int currentScrollCount = 0; // 滚动回来的偏移位
	/**
	 * 1 means the initial or no-network state, 2 an empty result and 3 a failure with no rows;
	 * no_data turns it into the shown text.
	 */
	private int data_flag = 1;
	private int postion = 0;
	/**
	 * Set just before a page request and cleared by addDataToList or by the failure case, so the
	 * scroll listener cannot start a second request meanwhile.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_my_label);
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
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.n_mylabels));
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) findViewById(R.id.n_my_label_lv);
		// The footer stays hidden and is attached only when there is more than one page.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll-state change while the last row, the footer included, is
				// visible and no page is loading. pageCurrent grows even past pageCount; only the
				// comparison below stops further requests.
				if (!loadingMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (check()) {
						currentScrollCount = view.getFirstVisiblePosition();
						pageCurrent++;
						if (pageCurrent <= pageCount) {// 如果小于,则显示load more
														// button
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
							// Asks for page pageCurrent with page size 10, and the reply is routed
							// to addDataToList as task 313.
							String url = URLs.user_allLabel(ueserid, pageCurrent, 10);
							Task ts = new Task(313, url);
							loadingMore = true;
							ApiClient.getDataLifeCache(ts, true, 0, handler);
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The footer sits after the last row, so its position would be out of range for
				// messageList; without header views, every other position indexes the list
				// directly.
				if (view != lv_footer) {
					Intent intent = new Intent(MyLabelActivity.this, DetailsActivity_v4.class);
					intent.putExtra("merid", messageList.get(position).getMerid() + "");
					startActivity(intent);
				}
			}
		});
		
		// 列表默认不可见
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// With no stored user, no request is made and the hidden list with its no-data text set up
		// in initView stays as it is.
		User user = (User) appContext.readObject("user_instation");
		if (user != null) {
			ueserid = user.getUserid();
			top_data_layout.setVisibility(View.VISIBLE);
			String url = URLs.user_allLabel(ueserid, pageCurrent, 10);
			Task ts = new Task(53, url);
			ApiClient.getDataLifeCache(ts, true, 0, handler);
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
		// After 3000 ms the banner is hidden, but only if it is still on screen.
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
		Label label = Label.getLabel(obj);
		// Replaces the list with page 1. An empty result shows the "no result" text instead of the
		// list.
		messageList = label.getLabelul();
		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new MyLabelAdapter(MyLabelActivity.this, messageList);

			if (pageCount > 1) {// 判断是否>1,如果>1,则显示加载更多部分
				// Attached before setAdapter, since older Android versions accept footers only at
				// that point.
				messageLV.addFooterView(lv_footer);
			}
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		// Appends the new page to messageList, clears the loading flag and hides the footer before
		// the adapter refreshes.
		ArrayList<Labellabelul> currentListAdd = Label.getLabel(messageAdd).getLabelul();

		messageList.addAll(currentListAdd);
		loadingMore = false;
		lv_footer.setVisibility(View.GONE);

		// On the last page the footer is removed. For example, with pageCount 3 it goes once page
		// 3 has loaded.
		if (pageCurrent >= pageCount) {
			messageLV.removeFooterView(lv_footer);
		}
		messageAdapter.notifyDataSetChanged();// 要求listview刷新
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;
				// Rolls back the page a failed scroll request advanced, so the next scroll asks
				// for the same page again.
				if (loadingMore) {
					pageCurrent--;
					loadingMore = false;
				}
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				if (messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.network_fail));
				break;
			case 313:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 53:
				String messageStr = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if (jsonObject.optInt("code") != 300) {
						if (Integer.parseInt(resultObj.getString("total")) == 0) {
						}
					}
					// Rounds the page count up. A total of 23 gives 23/10 + 1 = 3 pages, and a
					// total of 20 gives 2.
					if (Integer.parseInt(resultObj.getString("total")) % 10 == 0) {
						pageCount = Integer.parseInt(resultObj.getString("total")) / (10);
					} else {
						pageCount = (Integer.parseInt(resultObj.getString("total")) / 10) + 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, and pageCount then keeps its previous value.
				initListView(messageStr);
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;

		default:
			break;
		}
	}

}
