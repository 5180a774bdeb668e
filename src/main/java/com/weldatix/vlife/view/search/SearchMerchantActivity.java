/*
 * Shows merchant search results for a word passed in the intent. Results load from the server ten
 * at a time, and the replies come back through a Handler. onCreate builds the views, then initData
 * sends the first request; the handler's case 34 passes that reply to initListView, which fills
 * the list and works out a page count. Reaching the bottom of the list requests further pages
 * (case 311), which addDataToList appends. The footer TextView's tag doubles as a load state that
 * the scroll listener, the append path and the error path (case 0) all read and write.
 */
package com.weldatix.vlife.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.search.adapter.SearchMerchantAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchMerchantActivity extends BaseActivity implements  View.OnClickListener{
	private SearchMerchantAdapter messageAdapter;
	private ListView messageLV;
	private ArrayList<Merchant> messageList = new ArrayList<Merchant>();

	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Button lv_foot_add;
	private View lv_footer;
	private View lv_add_footer;
	/**
	 * Sent as the page number in every request; the error path steps it back by one after a failed
	 * append so that the same page is asked for again.
	 */
	private int pageCurrent = 1;// 当前页
	/**
	 * Set only in initListView, from the server total rounded up to whole pages of ten; it stays 0
	 * until the first reply arrives.
	 */
	private int pageCount ;// 总页数
	private int currentScrollCount = 0;// 显示第几条

	private String isFromePost = "";// 如果值为1 表示从发帖界面跳转过来的，所以点击当前搜索的店铺是返回这家店铺

	private String merID = "";
	private String merName = "";

	/**
	 * Chooses which placeholder text no_data shows, so it is set before every call to no_data.
	 */
	private int data_flag = 0;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;

	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_search_merchant);
		initView();

		// When check() fails at start no request is sent; the list stays hidden while the
		// placeholder with its refresh button and the three-second banner show.
		if (check()){
			initData();
		}else {
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}			
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.n_search_result));
		aq.id(R.id.title_btn_right1_layout).gone();

		// 没有数据和加载数据
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);

		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);

		// 网络错误提示
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) findViewById(R.id.nlife_my_circle_lv);
		
		// 显示添加商户
		lv_add_footer = LayoutInflater.from(SearchMerchantActivity.this).inflate(R.layout.list_footer_add_merchant, null);
		Button addMerchant = (Button) lv_add_footer.findViewById(R.id.foot_add);
		addMerchant.setOnClickListener(this);
		
		//初始化底部信息提示
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lv_foot_add = (Button) lv_footer.findViewById(R.id.listview_foot_add);
		lv_foot_add.setVisibility(View.GONE);
		lv_foot_add.setOnClickListener(this);
		
		lv_footer.setVisibility(View.GONE); // 初始化设置底部自动载入LOADING...不可见

		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading is tried only when the scroll state changes with the last row visible,
				// not on every onScroll callback.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// This tag marks a page as in flight, so further scroll events are ignored and
					// the same page is not requested twice.
					if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
						return;
					}
					if (check()){
						currentScrollCount = view.getFirstVisiblePosition();

						// pageCurrent is raised before the bound test: with pageCount 3 and
						// pageCurrent 3 it becomes 4, no request is sent and the list is pinned to
						// its last row.
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_footer.setVisibility(View.VISIBLE);

							String url;
							// Same URL choice as in initData: city only when the user changed
							// city, otherwise with the GPS latitude and longitude.
							if (isChanged){
								url = URLs.seachList(encodeStr, cityid, pageCurrent, 10);
							}else {
								url = URLs.seachList(lat, lng, encodeStr, cityid, pageCurrent, 10);
							}

							// Id 311 matches the handler case that appends rows rather than
							// rebuilding the list.
							Task task_search_hot = new Task(311, url);
							ApiClient.searchAllList(task_search_hot, handler);
						}else {
							messageLV.setSelection(view.getCount() -1);
						}
					} else{
						// The tag set below is not the in-flight tag, so the next scroll to the
						// bottom tries again.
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
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				if (view != lv_footer) {
					// The "0" extra may be absent, so it is null-checked. "1" returns the chosen
					// merchant to the caller instead of opening its details.
					// Position 0 is PullToRefreshListView's header, so row n is messageList[n - 1].
					if (isFromePost != null && isFromePost.equals("1")) {
						merID = messageList.get(position - 1).getMerid();
						merName = messageList.get(position - 1).getName();
						backToPost();
					} else {
						Intent intent = new Intent(SearchMerchantActivity.this,DetailsActivity_v4.class);
						intent.putExtra("merid", ""+messageList.get(position - 1).getMerid());
						// 表明页面从哪里进入的
						intent.putExtra("merchant_detail_from", 6);
						startActivity(intent);
					}
				}
			}
		});
		// 隐藏消息列表
		messageLV.setVisibility(View.GONE);
		// Starting state is the loading placeholder with the list hidden until the first reply
		// arrives.
		data_flag = 0;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	private boolean isChanged = false;
	private String cityid = "";
	private String lat;
	private String lng;
	String encodeStr = "";
	@Override
	public void initData() {
		cityid = appContext.getProperty("change_loc_city_id");
		String tag = appContext.getProperty("change_loc_city_tag");
		// A missing or empty tag counts as "false", so only a case-insensitive "true" switches to
		// the city-only search.
		if (tag == null || "".equals(tag)) {
			tag = "false";
		}
		if (tag.equalsIgnoreCase("true")) {
			isChanged = true;
		} else {
			isChanged = false;
		}		

		Intent intent = getIntent();
		String searchWord = intent.getStringExtra("search_word");
		isFromePost = intent.getStringExtra("0");

		// If encoding throws, encodeStr keeps its previous value, which is empty on the first
		// load.
		try {
			encodeStr = URLEncoder.encode(searchWord, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		lat = appContext.getProperty("gps_current_loc_lat");
		lng = appContext.getProperty("gps_current_loc_lon");

		String url;
		if (isChanged){
			url = URLs.seachList(encodeStr, cityid, pageCurrent, 10);
		}else {
			url = URLs.seachList(lat, lng, encodeStr, cityid, pageCurrent, 10);
		}

		// Id 34 matches the handler case that builds the list from scratch.
		Task task_search_hot = new Task(34, url);

		ApiClient.searchAllList(task_search_hot, handler);

	}

	@Override
	public void getData() {

	}

	/**
	 * 初始化数据
	 * @param messageStr
	 */
	private void initListView(String messageStr) {
		top_data_layout.setVisibility(View.GONE);

		messageList = Merchant.parse(messageStr);
		// Ceiling division by the page size of ten: a total of 25 gives 25 / 10 + 1 = 3 pages, 20
		// gives 2, and 0 gives 0.
		if(Merchant.total % 10 == 0){
			pageCount = Merchant.total / 10;
		}else {
			pageCount = Merchant.total / 10 + 1;
		}
		// 判断是否有数据
		if (!messageList.isEmpty()) {
			messageLV.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);

			messageAdapter = new SearchMerchantAdapter(SearchMerchantActivity.this,isChanged);
			messageAdapter.setCircleList(messageList);

			// With one page nothing more can load, so the add-merchant footer shows at once;
			// otherwise the loading footer is used.
			if (pageCount == 1) {
				messageLV.addFooterView(lv_add_footer);
			}else {
				messageLV.addFooterView(lv_footer);
			}
			// Footers are added before setAdapter, which ListView on older Android versions
			// requires.
			messageLV.setAdapter(messageAdapter);	
		}else {
			// On an empty result the list stays hidden, as set in initView, and the placeholder
			// shows the no-result text.
			messageLV.addFooterView(lv_add_footer);
			data_flag = 2;
			no_data();

		}

	}

	/**
	 * 数据添加到列表
	 * @param messageAdd
	 */
	private void addDataToList(String messageAdd) {
		ArrayList<Merchant> currentListAdd = Merchant.parse(messageAdd);
		// The new page is appended to the existing list; pageCount is left as computed from the
		// first reply.
		messageList.addAll(currentListAdd);

		lv_footer.setVisibility(View.GONE);
		// Clearing the tag releases the in-flight mark so the next scroll can load another page.
		lv_foot_more.setTag(null);
		// Once the last page is in, the footer stays visible with the end-of-list text.
		if (pageCurrent >= pageCount) {
			// 停止加载 
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE);
		}
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据设置
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 34 is the first page, 311 a later page, and 0 an error whose text is in msg.obj.
			switch (msg.what) {
			case 34:
				String messageStr = (String) msg.obj;
				System.out.println("messageStr::::" + messageStr);

				initListView(messageStr);

				break;

			case 311:
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
				//错误时处理
			case 0:
				String errorMsg = (String)msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);

				// The placeholder replaces the list only when nothing has loaded yet; rows already
				// shown stay.
				if(messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.nlife_net_error));
				// Only a failed page load steps pageCurrent back; an error on the first request
				// leaves it at 1.
				if ("more_text_tag_ing".equals(lv_foot_more.getTag())) {
					pageCurrent--;
					lv_foot_more.setTag(null);
				}

				break;

			}

			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});
	
	private void no_data(){
		if (data_flag == 0){//正在加载
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if (data_flag == 1){//网路未打开
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		}else if (data_flag == 2) {// 加载出来为空
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.search_all_no_result));
		}else { //需要刷新
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	private void no_network(boolean flag){
		if (flag){
			no_network_tv.setText(getString(R.string.nlife_net_no));
		}else {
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
	public void onClick(View v) {
		switch (v.getId()) {
		// Both add buttons share this branch; without a Sina login the user is sent to
		// LoginActivity tagged "merchant_add".
		case R.id.foot_add:
		case R.id.listview_foot_add:
			if (Util.isSinaLogin(this)) {
				UIHelper.showMerchantAdd(this);
			} else {
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag", "merchant_add");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Refresh reruns initData, which rereads the intent and the stored properties and
			// requests pageCurrent again.
			if (check()){
				data_flag = 0;
				no_data();
				initData();
			}else {
				data_flag = 1;
				no_data();
			}


			break;
		}
	}

	/**
	 * 返回发帖界面
	 */
	public void backToPost() {

		// The merchant id and name go back with RESULT_OK to the activity that started this one
		// for a result.
		Intent data = new Intent();
		data.putExtra("MerId", merID);
		data.putExtra("MerName", merName);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

}
