/*
 * Shows the signed-in user's messages in a list, loading them in pages of 20 and appending the
 * next page when the list is scrolled to its bottom. onCreate builds the views and, when check()
 * passes, initData sends request 170 for the first page. The shared handler builds the list and
 * pageCount from that reply, and appends each scroll request's reply, which comes back as 172. A
 * message with what 0 is handled as a failed request. pageCurrent, pageCount and the footer's tag
 * are state shared between the scroll listener and the handler.
 */
package com.weldatix.vlife.view.login;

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

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MyMessage;
import com.weldatix.vlife.model.MySubject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set from the stored user in initData and reused by every later page request; it stays 0 when
	 * no user was read.
	 */
	private int ueserid;
	private ArrayList<MyMessage> messageList = new ArrayList<MyMessage>();
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private ListView messageLV;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	/**
	 * One-based page number: raised before each scroll request and lowered again when that request
	 * fails.
	 */
	private int pageCurrent = 1;
	/**
	 * Stays 0 until the first page's reply sets it, so scroll requests can only start after that
	 * reply.
	 */
	private int pageCount;
	private int currentScrollCount = 0;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	
	private MyMessageAdapter messageAdapter;
	private User user;
	private int data_flag = 1;// 1:网络问题 2:没有数据,3:网络超时
	MySubject mySubject = new MySubject();
	private int postion = 0;
	/**
	 * Read from the launching intent, sent with every request, and used in onBackPressed to choose
	 * where back leads.
	 */
	private int push_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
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
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
				.clicked(this);
		aq.id(R.id.top_title_right).text(getString(R.string.n_map)).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.message_title));
		
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		
		messageLV = (ListView) findViewById(R.id.my_message_lv);

		// Inflated once and kept; it is attached to the list only when there is more than one
		// page, and it is removed after the last page.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only when the scroll state changes while the last row, which may be the
				// footer, is visible.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

					if (check()) {
						// A page that is still loading is not requested again.
						if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
							return;
						}

						currentScrollCount = view.getFirstVisiblePosition();

						// Raised before the bound check: with pageCount 3 and page 3 loaded, the
						// next bottom scroll raises pageCurrent to 4 and sends nothing.
						pageCurrent++;

						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							// This tag marks a page as in flight; it blocks repeat requests, lets
							// a failure roll pageCurrent back, and addDataToList clears it.
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
							// Id 172 routes the reply to addDataToList instead of rebuilding the
							// list.
							Task ts_message = new Task(
									172,
									URLs.myMessage(ueserid, 1, pageCurrent, 20,push_id));
							ApiClient.getDataLifeCache(ts_message, true, 0, handler);// 获取缓存
							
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
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				// Footer clicks do nothing; any other row asks the adapter to toggle its image
				// views.
				if (view == lv_footer) {

				} else {
					messageAdapter.changeImageVisable(view, position);
				}
			}
		});
		
		// The list stays hidden until a first page arrives, so only the no-data view shows while
		// it loads.
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		user = (User) appContext.readObject("user_instation");
		push_id = getIntent().getIntExtra("push_message_id", 0);
		// Clears the stored unread counters before the request.
		appContext.setProperty("message", "0");
		appContext.setProperty("message_num", "0");
		// With no stored user no request is sent and the loading layout never appears.
		if(user != null){
			ueserid = user.getUserid();
			top_data_layout.setVisibility(View.VISIBLE);
			Task ts_message = new Task(170,
					URLs.myMessage(ueserid, 1, pageCurrent, 20,push_id));
			ApiClient.getDataLifeCache(ts_message, true, 0, handler);// 获取缓存
		}
	}
	
	/**
	 * Chooses the empty-state text from data_flag: 1 and 2 have their own strings, and any other
	 * value uses the third.
	 */
	private void no_data() {
		if (data_flag == 1) {
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 2) {
			no_data_tv.setText(getString(R.string.n_my_message));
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
		// Hides the banner after 3 seconds, but only if it is still showing then.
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
	
	Handler handler = new Handler(new android.os.Handler.Callback() {

		public boolean handleMessage(Message msg) {
			String messageStr = "";
			switch (msg.what) {
			case 170:
				messageStr = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					// The break leaves the whole switch, so a code of 300 skips initListView and
					// the loading layout stays visible.
					if (jsonObject.optInt("code") == 300) {
						break;
					} else {
						// Rounds up to whole pages of 20: a total of 25 gives 2 pages and a total
						// of 40 gives 2.
						if (Integer.parseInt(resultObj.getString("total")) % 20 == 0) {
							pageCount = Integer.parseInt(resultObj
									.getString("total")) / 20;
						} else {
							pageCount = (Integer.parseInt(resultObj
									.getString("total")) / 20) + 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				initListView(messageStr);

				break;
			case 172:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 0:
				// A failed request hides the loading layout, shows the failure banner, and
				// switches to the timeout text when nothing is loaded yet.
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
				// A failed page load rolls pageCurrent back and changes the tag, so the next
				// bottom scroll asks for the same page again.
				if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
					pageCurrent--;
					lv_foot_more.setTag("more_text_tag_fail");
				}

				break;
			}
			return false;
		}
	});
	/**
	 * Replaces the whole list with the first page and creates a new adapter over it.
	 */
	private void initListView(final String obj) {
		top_data_layout.setVisibility(View.GONE);
		messageList = MyMessage.praseMessageType(obj);
		//维护本地徽章信息
		appContext.setProperty("message", ""+user.getMessagenum());
		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new MyMessageAdapter(MyMessageActivity.this);
			messageAdapter.setList(messageList);
			if (pageCount > 1) {
				messageLV.addFooterView(lv_footer);
			}
			messageLV.setAdapter(messageAdapter);
		}

	}
	
	/**
	 * The adapter holds this same list object, so rows added here appear once notifyDataSetChanged
	 * runs.
	 */
	private void addDataToList(String messageAdd) {
		ArrayList<MyMessage> currentListAdd = MyMessage.praseMessageType(messageAdd);

		messageList.addAll(currentListAdd);
		lv_footer.setVisibility(View.GONE);
		lv_foot_more.setTag(null);

		// With pageCount 3, the footer is removed when the reply for page 3 is added.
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


		case R.id.top_title_right:
			break;

		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When opened from a push message, back also opens the main tab.
		if(push_id != 0){
			UIHelper.showMainTab(this);
		} else {
			finish();
		}
	}

}
