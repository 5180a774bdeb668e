/*
 * Shows the user's list of private-message conversations from the server, opens a conversation on
 * tap and deletes one after a long press and confirmation. onResume reloads on each return when
 * check() passes: initData reads the stored user, region and merchant, then getData sends the list
 * request through ApiClient. Replies arrive on the shared handler, which works out pageCount and
 * builds the list, appends rows, removes a deleted row or shows the error panels. The postion
 * field carries the row chosen in the delete dialog through cancelLike to delLike. data_flag must
 * be set before each no_data call, since it picks the text shown.
 */
package com.weldatix.vlife.view.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Chatting;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.login.adapter.MessageAdapter;
import com.weldatix.vlife.view.more.FeedBackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as the page number in both list URLs built in getData and compared with pageCount in
	 * addDataToList.
	 */
	private int pageCurrent = 1;
	private int ueserid;
	private String region;
	private int currentScrollCount = 0;
	private ArrayList<Chatting> messageList;
	HashMap<String, String> hashMap;

	private View lv_footer;
	private ListView messageLV;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private MessageAdapter messageAdapter;

	/**
	 * Number of ten-row pages, worked out from the reply's "total" in the handler's case 310.
	 */
	private int pageCount;
	/**
	 * True from the first list request until its reply or an error is handled; taps on rows are
	 * ignored meanwhile.
	 */
	private boolean isLoad = false;
	private BroadcastReceiver br;

	private LinearLayout no_data_layout;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private TextView no_data_tv;
	private User user;
	// 1: initial, 2: no messages, 3: network error
	private int data_flag = 1;

	/**
	 * Read from the launching Intent, defaulting to 0; the value 1 makes getData request the
	 * merchant's list, which needs merchant to be non-null.
	 */
	private int admined;
	private MerchantDetails merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_message);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a chat refreshes the list; when check() fails
		// the list is hidden and the no-connection banner shows for three seconds.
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
	public void onDestroy() {
		// br stays null when initData never ran, so the receiver is only unregistered if it was
		// registered.
		if (br != null) {
			unregisterReceiver(br);
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.message_title));
		aq.id(R.id.title_btn_right1_layout).gone();
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);

		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		messageLV = (ListView) findViewById(R.id.n_message_lv);
		aq.id(R.id.input_bar_edit).clicked(this);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		// Starts hidden; the handler's error case shows it with the error text.
		lv_footer.setVisibility(View.GONE);
		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// position indexes messageList directly, so it only lines up while the ListView
				// has no header rows.
				if (view != lv_footer) {
					if (isLoad == false) {
						Intent intent = new Intent(MessageActivity.this,
								ChattingActivity.class);
						intent.putExtra("chatting", (Serializable) messageList.get(position));
						startActivity(intent);
					}
				}
			}
		});
		messageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int postions, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
				builder.setMessage(getString(R.string.m_message_del))
						.setPositiveButton(getString(R.string.n_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Kept in a field because the delete reply is handled
										// later, in delLike, which removes this index.
										postion = postions;
										cancelLike();
									}
								})
						.setNegativeButton(getString(R.string.n_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

				builder.create().show();
				// consumed, so the press does not also open the chat as a click
				return true;
			}
		});
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	private void cancelLike() {
		if (check()) {
			// The delete URL pairs the signed-in user's id with the other party's id from the
			// chosen row.
			String message_del = URLs.message_del(user.getUserid(),
					messageList.get(postion).getUserid());

			Task ts_add = null;

			ts_add = new Task(307, message_del);

			// The reply is handled by the handler's case 307, which passes it to delLike.
			ApiClient.addLike(ts_add, handler);
		} else {
			Toast.makeText(MessageActivity.this,
					getString(R.string.nlife_net_no), 0).show();
		}

	}

	@Override
	public void initData() {
		// A fresh list on each call, so a reload does not keep rows from the previous one.
		messageList = new ArrayList<Chatting>();
		user = ((User) appContext.readObject("user_instation"));
		region = appContext.getProperty("change_country_name_code");
		admined = getIntent().getIntExtra("admined", 0);
		merchant = ((MerchantDetails) appContext
				.readObject("merchant_Detail"));

		// Falls back to "1" when no region is stored, because getData parses region with
		// Integer.valueOf.
		if (region == null || "".equals(region)) {
			region = "1";
		}
		// Without a stored user no request is made and the loading panel stays hidden.
		if (user != null) {
			top_data_layout.setVisibility(View.VISIBLE);
			ueserid = user.getUserid();
			isLoad = true;
			getData();
		}

		appContext.setProperty("private_num", "0");

		// A push broadcast triggers a fresh request for the list when the screen has a user. The
		// receiver is registered on the first resume only, and released in onDestroy.
		if (br == null) {
			br = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (user != null) {
						getData();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.weldatix.vlife.push");
			registerReceiver(br, filter);
		}

	}

	/**
	 * data_flag 1 gives the initial text, 2 the empty-list text and any other value the error
	 * text; the panel is always made visible.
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

	/**
	 * true selects the no-connection text and false the request-error text; either way the banner
	 * hides itself after 3000 ms if it is still showing.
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
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);

	}

	@Override
	public void getData() {
		String message_list = null;
		// Both URLs pass the same fixed 0 and 1000 along with the region, the user id and
		// pageCurrent; only the merchant variant adds the merchant id.
		if (admined == 1) {
			message_list = URLs.message_list_mer(Integer.valueOf(merchant.getMerid()),
					Integer.valueOf(region), user.getUserid(), 0, 1000,
					pageCurrent);
		} else {
			message_list = URLs.message_list(Integer.valueOf(region),
					user.getUserid(), 0, 1000, pageCurrent);
		}

		Task ts_message = null;

		// The same number is handled as case 310 in handler.
		ts_message = new Task(310, message_list);

		ApiClient.messageList(ts_message, handler);
	}

	private void initListView(String obj) {
		isLoad = false;
		top_data_layout.setVisibility(View.GONE);
		// Empties the old list object, which an earlier adapter may still hold, before the freshly
		// parsed list takes its place.
		messageList.clear();
		messageList = Chatting.prase(obj);
		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			// A new adapter is built for every full reload rather than updating the old one.
			messageAdapter = new MessageAdapter(this);
			messageAdapter.setCircleList(messageList);
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<Chatting> currentListAdd = Chatting.prase(messageAdd);
		messageList.addAll(currentListAdd);
		lv_footer.setVisibility(View.GONE);
		// Once the current page reaches the last page there is nothing more to load, so the footer
		// is taken out.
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
		case R.id.input_bar_edit:
			Intent intent = new Intent(MessageActivity.this,
					FeedBackActivity.class);
			startActivity(intent);
			break;
		}

	}

	private int postion = 0;
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 310:
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.getJSONObject("result");
					if (jsonObject.optInt("code") != 300
							&& Integer.parseInt(resultObj.getString("total")) == 0) {
					}

					// Rounds up to whole pages of ten: total 25 gives 25 / 10 + 1 = 3, while total
					// 30 gives exactly 3. If the JSON can't be read, pageCount keeps its previous
					// value and the list is still built from the raw string.
					if (Integer.parseInt(resultObj.getString("total")) % 10 == 0) {
						pageCount = Integer.parseInt(resultObj
								.getString("total")) / 10;
					} else {
						pageCount = Integer.parseInt(resultObj
								.getString("total")) / 10 + 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				initListView(messageStr);
				break;
			case 311:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 307:
				String dellikeStr = (String) msg.obj;
				delLike(dellikeStr);
				break;
			case 0:
				String msgError = (String) msg.obj;
				// A failed request ends loading, shows the request-error banner and, when no rows
				// are shown, the error text with data_flag 3.
				isLoad = false;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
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

	private void delLike(String str) {
		new Toast(getApplicationContext()).setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		try {
			JSONObject jsonObj = new JSONObject(str);
			String code = jsonObj.optString("code");

			// Only code "200" removes the row and confirms; any other code or a parse failure
			// leaves the list unchanged.
			if ("200".equals(code)) {
				messageList.remove(postion);
				messageAdapter.notifyDataSetChanged();
				Toast.makeText(MessageActivity.this,
						getString(R.string.m_message_del_ok), 0).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
