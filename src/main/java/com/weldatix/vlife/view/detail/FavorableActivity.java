/*
 * Shows a merchant's promotions in a paged list. onCreate builds the views, then either requests
 * the first page or, when check() fails, shows the no-network page and banner. Results arrive on
 * the handler as message 500 (first page), 311 (more rows) or 0 (failure), which route to
 * initListView, addDataToList or the error display. data_flag selects the text no_data shows,
 * while pageCurrent and pageCount decide whether the list keeps its load-more footer.
 */
package com.weldatix.vlife.view.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.MerchantDetails;

import java.util.ArrayList;

public class FavorableActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 优惠信息
	 */
	private ListView messageLV;
	
	/**
	 * Read from application storage under "merchant_Detail" in initData. Its merid is the id sent
	 * with the promotion request.
	 */
	private MerchantDetails merchant;
	
	private ArrayList<Promotion> messageList = new ArrayList<Promotion>();
	private FavorableAdapter messageAdapter;
	/**
	 * 页头
	 */
	private LinearLayout top_data_layout;
	/**
	 * 无网络
	 */
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	
	/**
	 * 无数据
	 */
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	
	/**
	 * 当前页面的标记
	 */
	private int data_flag = 0;
	/**
	 * list列表footer
	 */
	private View lv_footer;
	
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_add_footer;
	/**
	 * 当前需要加载的数据页数
	 */
	private int pageCurrent = 1;
	/**
	 * 总的数据页数
	 */
	private int pageCount;
	/**
	 * list列表当前footview下总共的滚动条数
	 */
	private int currentScrollCount = 0;
	
	private String cityid = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_favorable);
		initView();
		if (this.check()) {
			initData();
		} else {
			// Flag 1 gives the no-connection text with a refresh button, and the list stays hidden
			// until a retry succeeds.
			data_flag = 1;
			no_data();
			this.no_network(true);
			messageLV.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void initView() {
		//title
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.tab_promotions));

		// 没数据的page显示
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		// 无网络的page显示
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) findViewById(R.id.n_favorable_lv);
		
		lv_add_footer = LayoutInflater.from(this).inflate(R.layout.list_footer_add_merchant, null);
		Button addMerchant = (Button) lv_add_footer.findViewById(R.id.foot_add);
		addMerchant.setOnClickListener(this);
		
		// 为list设置footview
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		// The load-more footer starts hidden and is attached only in initListView, and only when
		// more than one page exists.
		lv_footer.setVisibility(View.GONE);
		
		messageLV.setVisibility(View.GONE);
		// Flag 0 is the loading state: no_data shows the progress header and hides the refresh
		// button until a handler message arrives.
		data_flag = 0;
		no_data();
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		merchant=(MerchantDetails)appContext.readObject("merchant_Detail");
		// Task id 500 makes the success reply arrive as message 500. The merchant id must parse as
		// an int, or parseInt throws NumberFormatException before any request is sent.
		Task ts_merchant_cut = new Task(500, URLs.promotionList(1000, pageCurrent, Integer.parseInt(merchant.getMerid())));
		ApiClient.areaList(ts_merchant_cut, handler);
	}

	@Override
	public void getData() {
		
	}
	// 无数据的时候显示
	private void no_data() {
		// The flags map to these branches: 0 loading, 1 no network with refresh, 2 no promotions,
		// and any other value (3 from the failure message) a load error with refresh. Every branch
		// ends by showing the no-data layout.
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
			no_data_tv.setText(getString(R.string.n_no_favorable));
		} else {
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
			
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	
	//************************************* initlistview add data **************************************
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// 3秒后自动消失
		handler.postDelayed(new Runnable() {
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}
	// 初始化listview
		private void initListView(String obj) {
			top_data_layout.setVisibility(View.GONE);
		  messageList = Promotion.parse(obj);
			
			// The page count uses the shared static Merchant.total at 10 rows per page, rounding
			// up: 25 gives 3, 20 gives 2, and 0 gives 0.
			if (Merchant.total % 10 == 0) {
				pageCount = Merchant.total / 10;
			} else {
				pageCount = Merchant.total / 10 + 1;
			}
			// An empty parse result switches to flag 2, the no-promotions page, and leaves the
			// list hidden.
			if (messageList.isEmpty()) {
				data_flag = 2;
				no_data();
			} else {
				messageLV.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				messageAdapter = new FavorableAdapter(this,messageList, handler);
				// The footer is added before setAdapter because older Android versions reject
				// addFooterView once an adapter is set.
				if(pageCount > 1){
					messageLV.addFooterView(lv_footer);
				}
				messageLV.setAdapter(messageAdapter);
			}
		}
		
		// list中增加数据
		private void addDataToList(String messageAdd) {
			// Requires initListView to have run first, since messageAdapter is created there. Rows
			// are appended to the same list object the adapter holds, so notifyDataSetChanged
			// shows them.
			ArrayList<Promotion> currentListAdd = Promotion.parse(messageAdd);
			messageList.addAll(currentListAdd);
			lv_footer.setVisibility(View.GONE);
			// Once the last page is reached, the footer is detached so no further load is offered.
			if (pageCurrent >= pageCount) {
				messageLV.removeFooterView(lv_footer);
			}
			messageAdapter.notifyDataSetChanged();
		}
	//************************************* initlistview add data **************************************
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_title_left:
				finish();
				break;
			case R.id.nlife_no_data_refresh_btn:
				// The refresh button retries only when check() passes, and resets to the loading
				// state first; otherwise it stays on the no-network text.
				if (check()) {
					data_flag = 0;
					no_data();
					this.initData();
				} else {
					data_flag = 1;
					no_data();
				}
				break;
				default:
					break;
			}
	}
	/**
	 * Created along with the activity instance, so it already exists when onCreate calls initData.
	 * handleMessage returns false, which lets the Handler's own handleMessage run after it.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case 500: // 初始化ListView
				String str = (String) msg.obj;
				initListView(str);
				break;
				
			case 311: // Success_add list数据
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;

			// On failure, the error banner always shows, while the full error page shows only when
			// no rows are loaded yet. The footer switches to the error text and hides its spinner.
			case 0:
				String ms = (String) msg.obj;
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
	

}
