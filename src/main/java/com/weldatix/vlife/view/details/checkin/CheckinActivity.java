/*
 * Shows one merchant's check-ins, with the merchant read from the app context, as a paged list of
 * ten entries per page. initData sends the first request tagged 71, and scrolling to the end of
 * the list sends later pages tagged 167. The shared handler routes each reply by its tag: it
 * parses the total into pageCount and then builds or extends myCheckList. The footer's text tag
 * marks a page load in progress, and pageCurrent is rolled back when a load fails. The right title
 * button opens either login or the write-check-in screen.
 */
package com.weldatix.vlife.view.details.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Checkin;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情-签到酷TA
 */

public class CheckinActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout no_data_layout;
	private LinearLayout top_data_layout;
	private TextView no_data_tv;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private ListView myCheckLV;
	private ArrayList<Checkin> myCheckList = new ArrayList<Checkin>();
	private CheckinAdapter checkinAdapter;
	private MerchantDetails merchant;
	/**
	 * The 1-based page last requested, compared with pageCount to decide whether more pages exist.
	 */
	private int pageCurrent = 1;
	private int currentScrollCount = 0;
	private int pageCount;
	/**
	 * Selects the empty-state text in no_data: 1 before any reply, 2 for an empty reply, any other
	 * value after a failure.
	 */
	private int data_flag = 1;
	
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private User user;
	private int ueserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_my_check);
		initView();
		// When check() returns false, no request is sent and both the empty banner and the
		// no-network banner appear.
		if (check()) {
			initData();
		} else {
			data_flag = 1;
			no_data();
			no_network(true);
			myCheckLV.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.checkin_title));
		aq.id(R.id.title_btn_right1).text(getString(R.string.n_sign)).clicked(this);

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		myCheckLV = (ListView) findViewById(R.id.nlife_my_check_lv);

		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);

		// 设置listview上拉加载更多
		myCheckLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs on each scroll state change while the last row, footer included, is
				// visible and no page is loading.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !"more_text_tag_ing".equals(lv_foot_more.getTag())) {
					if (check()) {
						// pageCurrent advances before the bound check, so once it passes pageCount
						// no further request is sent.
						currentScrollCount = view.getFirstVisiblePosition();
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							// This tag blocks further loads until addDataToList or the failure
							// branch clears it.
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);
									// Tag 167 routes the reply to addDataToList instead of
									// rebuilding the list.
									Task ts_check_all = new Task(167,
											URLs.checkAll(merchant.getMerid(),10, pageCurrent));//每次取10取条数据
									ApiClient.checkList(ts_check_all, handler);						
						}
					} else {
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_more.setText(getString(R.string.nlife_net_no));
						lv_foot_progress.setVisibility(View.GONE);
						// The no-network tag differs from the loading tag, so the next scroll can
						// try again.
						lv_foot_more.setTag("more_text_tag_no_network");
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The list stays hidden behind the initial empty state until the first reply arrives.
		myCheckLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		top_data_layout.setVisibility(View.VISIBLE);
		// merchant must already be stored under this key; the scroll listener and the check-in
		// button also depend on it.
		merchant = (MerchantDetails) appContext.readObject("merchant_Detail");		
		// Tag 71 marks the first page, and the page size of 10 must match the divisor used to
		// compute pageCount.
		Task ts_check_all = new Task(71, URLs.checkAll(merchant.getMerid(),10, pageCurrent));
		ApiClient.checkList(ts_check_all, handler);
	}

	@Override
	public void getData() {
		
	}
	
	/**
	 * 无数据
	 */
	private void no_data() {
		
		if(data_flag == 1){
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 2){
			no_data_tv.setText(getString(R.string.check_no_data));
		}else{
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}

		no_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 访问网络失败
	 */
	private void no_network(boolean net_flag) {
		if(net_flag){
			no_network_tv.setText(getString(R.string.nlife_net_no));
		}else{
			
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}

		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself after three seconds if it is still showing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
			
    case R.id.title_btn_right1: // 签到酷TA
			
			// Without a Sina login, LoginActivity opens with login_tag set to checkin; otherwise
			// the write screen opens and this activity finishes.
			boolean sinaLogin3=Util.isSinaLogin(CheckinActivity.this);
			if(!sinaLogin3){
				//没有登录
				Intent intentCheck = new Intent(CheckinActivity.this, LoginActivity.class);
				intentCheck.putExtra("login_tag", "checkin");
				startActivity(intentCheck);
	        	overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else{
				//写签到
				UIHelper.showWriteCheckinAndMerchant(CheckinActivity.this, merchant);
				finish();
			}

		}
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					
					JSONObject resultObj = jsonObject.optJSONObject("result");
					// An absent result becomes an empty object, so getString("total") then throws
					// a JSONException, which is caught and leaves pageCount unchanged.
					if (resultObj == null) resultObj = new JSONObject();
					
					int ret = jsonObject.optInt("code");
					if(ret==300)
					{
					}else 
					{
						if(Integer.parseInt(resultObj.getString("total"))!= 0){
							
						}else{
							
						}
					}				
					String total = getResources().getString(R.string.review_num_total);
					// The #A placeholder in the title string is replaced with the total.
					aq.id(R.id.title_txt2).text(total.replace("#A", Integer.parseInt(resultObj.getString("total"))+""));
					
				
					// Rounds total / 10 up: 25 leaves a remainder of 5 and gives 3 pages, 20 gives
					// exactly 2, and 0 gives 0.
					if (Integer.parseInt(resultObj.getString("total")) % 10 == 0) {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10;
					} else {
						pageCount = Integer.parseInt(resultObj.getString("total")) / 10 + 1;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// Runs even when parsing failed, so the list is still built from the reply.
				initListView(messageStr);
				break;

			// Tag 0 is handled as a failed request: the error banner appears, and if there are no
			// rows yet the list gives way to the failure empty state.
			case 0:
				
				String message = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				if (myCheckList.isEmpty()) {
					
					myCheckLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				// A failed load-more undoes its pageCurrent increment, so the next scroll requests
				// the same page again.
				if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
					pageCurrent--;
				}
				lv_foot_more.setTag(null);
				break;

			case 167:
				String messageAdd = (String) msg.obj;

				addDataToList(messageAdd);
				break;
			default:
				break;
			}
			// Returning false lets the Handler run its own handleMessage as well.
			return false;
		}
	});

	/**
	 * 展示列表数据
	 */
	private void initListView(String str) {
		top_data_layout.setVisibility(View.GONE);
		// Replaces the list with a freshly parsed one; the new adapter holds this same object,
		// which addDataToList later extends in place.
		myCheckList = Checkin.praseProductType(str);
		if (myCheckList.isEmpty())
		{
			data_flag = 2;
			no_data();
		}
		else
		{
			no_data_layout.setVisibility(View.GONE);
			myCheckLV.setVisibility(View.VISIBLE);
			checkinAdapter = new CheckinAdapter(this, myCheckList);
			// The footer is added only when more pages exist, and before setAdapter, which older
			// platform versions require.
			if(pageCount > 1){ 
				myCheckLV.addFooterView(lv_footer);
			}
			myCheckLV.setAdapter(checkinAdapter);
		}
	}

	/**
	 * 加载更多
	 */
	private void addDataToList(String str) {
		ArrayList<Checkin> currentListAdd = Checkin.praseProductType(str);
		// Appending to the adapter's own list and then calling notifyDataSetChanged shows the new
		// rows without creating a new adapter.
		myCheckList.addAll(currentListAdd);
		lv_footer.setVisibility(View.GONE);
		lv_foot_more.setTag(null);
		// On the last page the footer is removed, so the end of the list no longer shows it.
		if(pageCurrent >= pageCount){
			myCheckLV.removeFooterView(lv_footer);
		}
		checkinAdapter.notifyDataSetChanged();
	}
	
	private int postion = 0;
	
}
