/*
 * Shows the signed-in user's check-in history as a paged list, ten rows per request. onCreate
 * builds the views, and when check() passes, initData sends the first-page request tagged 357;
 * scrolling to the last row sends later pages tagged 358. Both replies arrive in handler, which
 * fills or extends myCheckList and the adapter, while what 0 reports a network error. The scroll
 * listener and handler share pageCurrent, pageCount, data_flag and the footer tag, and the tag
 * "more_text_tag_ing" marks a load in flight so a second one is not started.
 */
package com.weldatix.vlife.view.nlife;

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
import com.weldatix.vlife.model.MyCheckin;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.nlife.adapter.MyCheckAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	
	private ListView myCheckLV;
	private MyCheckAdapter myCheckAdapter;
	private ArrayList<MyCheckin> myCheckList = new ArrayList<MyCheckin>();
	
	/**
	 * Raised before each load-more request and lowered again in handler case 0 if that request
	 * fails.
	 */
	private int pageCurrent = 1;  // 分页用
	private int currentScrollCount = 0;
	/**
	 * Stays 0 until the first-page reply is parsed, so before then the page check in the scroll
	 * listener never passes.
	 */
	private int pageCount;
	/**
	 * Read only by no_data, so it must be set before each no_data call to pick the right text.
	 */
	private int data_flag = 1;//1 无网络，2无数据，3错误 
	
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	
	private User user;
	/**
	 * Set only in initData when the user has check-ins; load-more URLs reuse it.
	 */
	private int ueserid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_my_check);
		// 初始化界面
		initView();
		// 判断网络
		if (check()) {
			// 加载数据
			initData();
		}else{
			// Offline at start: no request is sent, the list stays hidden and the no-network
			// banner shows for three seconds.
			data_flag = 1;
			no_data();
			no_network(true);
			myCheckLV.setVisibility(View.GONE);
		}
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				this.onBackPressed();
				break;
		}
	}

	@Override
	public void initView() {
		// 头部
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.my_check_name));
		aq.id(R.id.title_btn_right1).text(getString(R.string.n_comment)).clicked(this).gone();
		
		// 界面无数据、无网络提示
		no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);
		
		top_data_layout = (LinearLayout)findViewById(R.id.nlife_top_data_progress_layout);
		
		no_network_layout = (LinearLayout)findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView)findViewById(R.id.network_no_conn);
		
		// 列表及底部加载更多
		myCheckLV = (ListView)findViewById(R.id.nlife_my_check_lv);
		// Inflated once and later added to or removed from the list as pages allow; hidden until a
		// load-more starts.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_footer.setVisibility(View.GONE);
		// 滑动到底部加载更多
		myCheckLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll-state change while the last row is visible and no load-more
				// is in progress; a request is sent only while the incremented page is within
				// pageCount.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !"more_text_tag_ing".equals(lv_foot_more.getTag())) {
							if (check()) {
								currentScrollCount = view.getFirstVisiblePosition();
								pageCurrent += 1;
								if (pageCurrent <= pageCount) {
									lv_foot_more.setText(getString(R.string.nlife_loading));
									lv_foot_more.setTag("more_text_tag_ing");
									lv_foot_progress.setVisibility(View.VISIBLE);
									lv_footer.setVisibility(View.VISIBLE);
									//加载更多 
									Task ts_message = new Task(358, URLs.nlife_my_check_List(
											10, pageCurrent, ueserid));
									ApiClient.messageList(ts_message, handler);
								}
							}else{
								// The no-network tag differs from the loading tag, so the next
								// scroll to the bottom tries again.
								lv_footer.setVisibility(View.VISIBLE);
								lv_foot_more.setText(getString(R.string.nlife_net_no));
								lv_foot_progress.setVisibility(View.GONE);
								lv_foot_more.setTag("more_text_tag_no_network");
							}  
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// 查看详细信息
		myCheckLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has no entry in myCheckList, so its position would fall outside
				// the list.
				if (view != lv_footer) {
					// 跳转到详细信息页面
					Intent intent = new Intent(MyCheckActivity.this, DetailsActivity_v4.class);
					intent.putExtra("merid", "" + myCheckList.get(position).getMerid());
					startActivity(intent);
				}
			}
		});
		// Starting state until data arrives: list hidden and the no-data layout shown with its
		// data_flag 1 text.
		myCheckLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}
	
	
	@Override
	public void initData() {
		// If no user is cached, no request is sent and the starting views stay as set in initView.
		user = (User) appContext.readObject("user_instation");
		if (user != null) {
			// 无签到 无数据
			if (user.getCheckinnum() == 0) {
				data_flag = 2;
				no_data();
				top_data_layout.setVisibility(View.GONE);
			}else{
				top_data_layout.setVisibility(View.VISIBLE);
				ueserid = user.getUserid();
				Task ts_message = new Task(357, URLs.nlife_my_check_List(
						10, pageCurrent,ueserid));
				ApiClient.messageList(ts_message, handler);
			}
		}
	}
	
	//无数据视图显示
	private void no_data(){
		if(data_flag == 1){
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 2){
			no_data_tv.setText(getString(R.string.check_no_data));
		}else{
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	
	//无网络视图显示
	private void no_network(final boolean flag){
		if(flag){
			no_network_tv.setText(getString(R.string.nlife_net_no));
		}else{
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// Runs on the same handler that receives replies; after 3000 ms the banner is hidden only
		// if it is still shown.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(no_network_layout.isShown()){
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);// 3秒后取消无网络视图显示
	}
	
	/**
	 * 加载列表数据
	 * @param message json 数据
	 */
	private void initListView(String message){
		top_data_layout.setVisibility(View.GONE);
		// Replaces the list object; the adapter built below holds this object, and addDataToList
		// appends to it so notifyDataSetChanged sees new rows.
		myCheckList = MyCheckin.praseMyCheckType(message);
		if (myCheckList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			myCheckLV.setVisibility(View.VISIBLE);
			myCheckAdapter = new MyCheckAdapter(this, myCheckList);
			// The footer is added only when there is more than one page, and before setAdapter is
			// called.
			if (pageCount > 1) {
				myCheckLV.addFooterView(lv_footer);
			}
			myCheckLV.setAdapter(myCheckAdapter);
		}
	}
	
	/**
	 * 数据增加 刷新
	 * @param messageAdd json 数据
	 */
	private void addDataToList(String messageAdd){
		ArrayList<MyCheckin> currentListAdd = MyCheckin.praseMyCheckType(messageAdd);
		myCheckList.addAll(currentListAdd);
		// Clearing the tag lets the next scroll to the bottom start another load.
		lv_foot_more.setTag(null);
		lv_footer.setVisibility(View.GONE);
		// Example: total 25 gives pageCount 3, so after page 3 is appended the footer is removed
		// for good.
		if (pageCurrent >= pageCount) {
			myCheckLV.removeFooterView(lv_footer);
		}
		myCheckAdapter.notifyDataSetChanged();
	}
	
	private int postion = 0;
	
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// 网络错误
				case 0:{
					String message = (String) msg.obj;
					// A failed load-more undoes its page increment, so the next scroll asks for
					// the same page again.
					if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
						pageCurrent -= 1;
						lv_foot_more.setTag(null);
					}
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
				}
				break;
				// 初始化加载
				case 357:{
					String messageStr = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(messageStr);
						JSONObject resultObj = jsonObject.optJSONObject("result");
						int code = jsonObject.optInt("code");
						if(code != 300  && Integer.parseInt(resultObj.getString("total")) == 0){
						}
						// pageCount is total divided by 10, rounded up: total 25 gives 2 with
						// remainder 5, so 3; total 20 gives 2. If parsing throws, the exception is
						// caught and pageCount keeps its earlier value.
						if(Integer.parseInt(resultObj.getString("total")) % 10 == 0){
							pageCount = Integer.parseInt(resultObj.getString("total")) / 10;
						}else{
							pageCount = Integer.parseInt(resultObj.getString("total")) / 10 + 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Runs even when parsing above failed, building the list from the same
					// response text.
					initListView(messageStr);
				}
				break;
				// 加载更多
				case 358:{
					String messageAdd = (String) msg.obj;
					// Relies on myCheckAdapter having been created by the first-page reply.
					addDataToList(messageAdd);
				}
				break;
			}
			// Returning false passes the message on to the Handler's own handleMessage as well.
			return false;
		}
	});
}
