/*
 * Shows the signed-in user's voucher list. onCreate binds the views, reads the stored user and
 * then sends one request tagged 110. The reply comes back as a message to handler, which parses
 * the JSON "result.voucher" array into orders and either hands them to an OrderHistoryAdapter or
 * shows the empty-state panel. initView must run before any reply arrives, because the handler
 * toggles the views it binds. initData must run before getData, because the request URL needs
 * mUserId.
 */
package com.weldatix.vlife.view.login.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Order;
import com.weldatix.vlife.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends BaseActivity implements View.OnClickListener{


	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private RecyclerView mOrderList;
	private String mUserId;
	private ArrayList<Order> orders;
	private OrderHistoryAdapter mAdapter;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list);
		initView();
		initData();
		getData();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_left).gone();

		aq.id(R.id.title_txt1).text(getString(R.string.user_center_my_coupons));

		no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);

		mOrderList = (RecyclerView) findViewById(R.id.order_list_recycler_view);
		// set layoutManager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mOrderList.setLayoutManager(layoutManager);
	}

	@Override
	public void initData() {
		// The stored user under "user_instation" supplies the id; its int is turned into a string
		// for the URL, so 42 becomes "42".
		mUser = (User)appContext.readObject("user_instation");
		mUserId = Integer.toString(mUser.getUserid());

	}

	@Override
	public void getData() {
		// Tag 110 is what makes handleMessage's case 110 pick up this reply; any other what value
		// is ignored.
		Task orderTask = new Task(110,URLs.getMyCouponList(mUserId,1));
		ApiClient.orderLists(orderTask, handler);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Built with a Callback and no Looper, so it is bound to the thread creating the activity;
	 * view changes in the callback therefore run on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

				case 110:
					try {
						// The whole structure is read before the code is checked, so a reply
						// lacking "result" or "voucher" throws and ends in no_data() whatever its
						// code.
						JSONObject jsonObj = new JSONObject((String) msg.obj);
						int code	= jsonObj.getInt("code");
						JSONObject result = jsonObj.getJSONObject("result");
						JSONArray voucherArray = result.getJSONArray("voucher");
						switch (code) {
							case 200:
								orders = Order.parseCouponArray(voucherArray);
								initRecyclerView();
								break;
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						no_data();
					}
					break;
			}
			// Returning false also passes the message to Handler.handleMessage, which does nothing
			// on a plain Handler.
			return false;
		}
	});

	/**
	 * A new adapter is built from the current orders on each call. An empty list shows the empty
	 * panel instead of the list.
	 */
	private void initRecyclerView() {
		if(orders.isEmpty()){
			no_data();
		}
		else {
			no_data_layout.setVisibility(View.GONE);
			mOrderList.setVisibility(View.VISIBLE);
			mAdapter = new OrderHistoryAdapter(this, orders);
			mOrderList.setAdapter(mAdapter);
		}
	}


	/**
	 * Hides the list and shows the empty panel with the no-order message, both after a parse
	 * failure and for an empty voucher list.
	 */
	private void no_data() {
		mOrderList.setVisibility(View.GONE);
		no_data_tv.setText(getString(R.string.nlife_no_data_order));
		no_data_layout.setVisibility(View.VISIBLE);
	}

}
