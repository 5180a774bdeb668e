/*
 * Shows a paged list of promotions, optionally limited to one merchant, with a row of category
 * radio buttons above it. onCreate reads the intent, builds the views and, if check() passes,
 * requests the category list; that reply builds the tabs, selects one and requests page 1 of
 * promotions. Every request is answered through the shared handler, keyed by task code: 170
 * replaces the list and derives pageCount, 172 appends a later page, 970 builds the tabs, and 0
 * undoes the page step and shows failure text. pageCurrent, pageCount and loadingPage are shared
 * by the scroll listener and the handler, so one page request runs at a time.
 */
package com.weldatix.vlife.view.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.PromotionCate;
import com.weldatix.vlife.view.search.SearchActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesActivity extends BaseActivity implements View.OnClickListener{
	private ListView messageLV = null;

	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;

	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	
	private String countryCode;
	/**
	 * 页数
	 */
	private int pageCurrent = 1;
	/**
	 * Number of 10-item pages, derived from "total" in each 170 reply; for example total 23 gives
	 * 23 % 10 = 3, so 23 / 10 + 1 = 3 pages, while total 20 gives exactly 2.
	 */
	private int pageCount;
	/**
	 * Set just before a page request is sent and cleared by the 170, 172 and 0 replies; the scroll
	 * listener returns early while it is true.
	 */
	private boolean loadingPage = false;

	private SalesAdapter messageAdapter;
	private ArrayList<Promotion> messageList;
	private ArrayList<PromotionCate> cateList = new ArrayList<PromotionCate>();//分类列表
	private RadioGroup tabGroup;

	/**
	 * Chooses the empty-panel text in no_data: 1 while nothing has loaded yet, 2 when the server
	 * returned an empty list, any other value (3 after a failure) the third text.
	 */
	private int data_flag = 1;
	/**
	 * Built with the activity, so the callback runs on that thread's looper; msg.what is the Task
	 * code the request was created with and msg.obj the response text.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// 更新数据列表
			switch (msg.what) {
			case 170:// 第一次加载
				loadingPage = false;

				String messageStr = (String) msg.obj;

				try {
					// If parsing throws, the exception is only printed, pageCount keeps its
					// previous value, and initListView below still runs with the same text.
					JSONObject jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					
					int code = jsonObject.optInt("code");
					if (code == 300) {
						
					} else if(Integer.parseInt(resultObj.getString("total"))==0){
						
					}
					String result = resultObj.optString("total");
					if (result != null) {
						if (Integer.parseInt(result) % 10 == 0) {
							pageCount = Integer.parseInt(resultObj.getString("total"))
									/ 10;
						} else {
							pageCount = Integer.parseInt(resultObj.getString("total"))
									/ 10 + 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With one page or less there is nothing more to fetch, so the footer shows the
				// end text at once.
				if(pageCount<=1){
					lv_foot_more.setText(getString(R.string.nlife_list_ending));
					lv_foot_more.setTag("more_text_tag_ing");
					lv_foot_progress.setVisibility(View.GONE);
				}
				initListView(messageStr);

				break;
			case 172:// 添加后加载
				loadingPage = false;
				String messageAdd = (String) msg.obj;
				addDataToList(messageAdd);
				break;
			case 0:// 网络请求失败
				loadingPage = false;
				// Undoes the increment the scroll listener made before the failed request, so the
				// next scroll asks for the same page again; e.g. a failed page 3 leaves
				// pageCurrent at 2. Page 1 is never stepped back.
				if (pageCurrent > 1) {
					pageCurrent = pageCurrent - 1;
				}

				top_data_layout.setVisibility(View.GONE);
				no_network(false);

				// messageList is null until a first page has loaded, so only an already loaded
				// empty list switches to the failure text (flag 3).
				if (messageList != null && messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.network_fail));
				break;
				
			case 970://分类广告列表
				String type_ad_list = (String) msg.obj;
				setTypeAdData(type_ad_list);
				break;
			default:
				break;
			}
			return false;
		}
	});

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_type_ad_list);
		initData();
		initView();
		// Without connectivity no request is made; the empty panel and the no-network banner are
		// shown, and the banner hides itself after 3 seconds.
		if (check()) {
			initTypeData();
		} else {
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
		
	    // Get tracker.
	    AppContext application = (AppContext) getApplication();
	    Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
	    
	    t.setScreenName("PromotionScreen");

	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.home_sales_tv));
		
		aq.id(R.id.main_search).clicked(this);

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		messageLV = (ListView) this.findViewById(R.id.n_type_ad_lv);
		tabGroup = (RadioGroup) findViewById(R.id.type_ad_group);
		
		//点击radio事件
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			// Any tab change resets to page 1 and shows the empty panel until the reply arrives.
			// Re-checking the current id sends nothing, which is what stops tabGroup.check in
			// setTypeAdData from requesting twice.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				data_flag = 1;
				no_data();
				pageCurrent = 1;
// 如果点击的是原来的，则不去取数据
				if (checkedId !=typeid) {
					typeid = checkedId;
					// Saved so that setTypeAdData restores this category the next time the tabs
					// are built.
					appContext.setProperty("sales_typeid", ""+typeid);
					getData(typeid);
				}
			}
		});
		
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		messageLV.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前

		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		// 添加滚动监听
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Runs when the scroll state changes while the last row, the footer, is visible.
				// pageCurrent is stepped before the bound check; e.g. with pageCount 3 and
				// pageCurrent 3 it becomes 4 and the end text is shown.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (check()) {// 可用
						if (loadingPage) {
							return;
						}
						pageCurrent = pageCurrent + 1;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							// Same category, merchant and stored city id as the first page, 10
							// items per page.
							Task ts_message = new Task(172,
									URLs.promote_list(typeid,merid, appContext.getProperty("change_loc_city_id"), 10,
											pageCurrent));
							// Set before sending so a second scroll event before the reply is
							// ignored.
							loadingPage = true;
							ApiClient.getDataLifeCache(ts_message, true, 0,
									handler);
						} else {// 滚到底了
							lv_foot_more.setText(getString(R.string.nlife_list_ending));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.GONE);
						}
					} else {// 不可用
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
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {

				if (view == lv_footer) {

				}
			}

		});
		// List stays hidden behind the empty panel until the first 170 reply.
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();

		no_network_layout.setVisibility(View.GONE);
		// The category bar is only shown when the list is not limited to one merchant.
		if (merid == 0) {
			aq.id(R.id.type_ad_cate_hsv).visible();
		} else {
			aq.id(R.id.type_ad_cate_hsv).gone();
		}
		appContext.setProperty("sales_num", "0");
		hs = (HorizontalScrollView)findViewById(R.id.type_ad_cate_hsv);
	}

	
	private int typeid = 0;
	/**
	 * 商户ID，为0时不限
	 */
	private int merid =0;
	@Override
	public void initData() {
		Intent intent = getIntent();
		merid = intent.getIntExtra("merid", 0);
		String selectedId = intent.getStringExtra("selectedIndex");//从广告点击时，跳到对应商户ID的菜单上
		// Stores the selectedIndex extra, which may be absent; setTypeAdData treats a null or
		// empty value as category 0.
		appContext.setProperty("sales_typeid", selectedId);
	
		countryCode = appContext.getProperty("change_country_name_code");
	}

	/**
	 * Replaces the list: shows the top progress, hides the list, marks loading and requests page
	 * pageCurrent with code 170. Callers reach it with pageCurrent at 1.
	 */
	@SuppressWarnings("static-access")
	private void getData(int typeid) {
		
		// 显示页面刷新进度
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		loadingPage = true;
		Task ts_message = new Task(170,
				URLs.promote_list(typeid,merid, appContext.getProperty("change_loc_city_id"), 10,
						pageCurrent));
		ApiClient.getDataLifeCache(ts_message, true, 0, handler);
	}
	
	/**
	 * 获取分类数据
	 */
	public void initTypeData() {
		// 显示页面刷新进度
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		// Page 1 with a page size of 1000, so the categories arrive in one reply.
		Task ts_message = new Task(970,
				URLs.promote_cate(appContext.getProperty("change_loc_city_id"),1000,1));
		ApiClient.getDataLifeCache(ts_message, true, 0, handler);
	}
	private HorizontalScrollView hs;
// 设置分类广告数据
	@SuppressLint("InflateParams")
	private void setTypeAdData(String type_ad_list) {
		
		// A synthetic "all" entry with id 0 is put first, so radio id 0 means no category filter.
		cateList = PromotionCate.parse(type_ad_list);
		PromotionCate ac= new PromotionCate();
		ac.setCateid(0);
		ac.setCatename(getString(R.string.n_all));
		cateList.add(0, ac);
		
		final String sales_typeid = appContext.getProperty("sales_typeid");
		if (sales_typeid != null  && !"".equals(sales_typeid)) {
			// The stored value must be numeric, since Integer.valueOf throws otherwise.
			typeid = Integer.valueOf(sales_typeid);
		} else {
			typeid = 0;
		}
// 未指定分类时，默认选中第一个

		if (typeid == 0 && !cateList.isEmpty()) {
			typeid = cateList.get(0).getCateid();
		}
		
		if (!cateList.isEmpty()) {
			LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (PromotionCate cate : cateList) {
				RadioButton rb = (RadioButton) inflater1.inflate(R.layout.type_ad_radbtn, null);
				// Radio ids are the category ids, so check(typeid) and checkedId in the tab
				// listener map straight to categories.
				rb.setId(cate.getCateid());
				rb.setText(cate.getCatename());
				tabGroup.addView(rb);
			}
			// check fires the tab listener, which finds checkedId equal to typeid and sends
			// nothing, so getData below makes the only request.
			tabGroup.check(typeid);
			getData(typeid);
		}
		
	}

	/**
	 * 显示无数据区域
	 */
	private void no_data() {
		messageLV.setVisibility(View.GONE);
		if (data_flag == 1) {
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 2) {
			no_data_tv.setText(getString(R.string.nlife_no_date2));
		} else {
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 无网显示无网布局并消失
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.no_network));
		} else {
			no_network_tv.setText(getString(R.string.network_fail));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// Posted on the activity's handler; after 3000 ms the banner is hidden if it is still
		// shown.
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(no_network_layout.isShown()){
            		no_network_layout.setVisibility(View.GONE);
            	}
            }
        }, 3000);
	}

	/**
	 * Required override left empty; loading goes through getData(int).
	 */
	@Override
	public void getData() {
		

	}

	/**
	 * 初始化列表
	 * 
	 * @param messageStr
	 *            列表源数据
	 */
	private void initListView(String messageStr) {
		top_data_layout.setVisibility(View.GONE);
		// The new list replaces the old one and a new adapter is built around it, so later pages
		// append to this list.
		messageList = Promotion.parse(messageStr);

		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new SalesAdapter(SalesActivity.this,countryCode,merid);
			messageAdapter.setList(messageList);
			messageLV.setAdapter(messageAdapter);
		}
	}

	/**
	 * 添加数据到当前List
	 * 
	 * @param messageAdd
	 *            list数据
	 */
	private void addDataToList(String messageAdd) {
		// The adapter holds this same list object from setList, so adding to it and calling
		// notifyDataSetChanged shows the new rows.
		ArrayList<Promotion> currentListAdd = Promotion.parse(messageAdd);// 将add的内容解析出来
		messageList.addAll(currentListAdd);// 放入mesList
		// Reached once the last page has been added, e.g. page 3 of 3, after which the footer
		// shows the end text.
		if (pageCurrent >= pageCount) {
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no_network");
		}
		messageAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// Tapping the title text also leaves the screen, through onBackPressed.
		case R.id.title_txt1:
			onBackPressed();
			break;

		case R.id.main_search:
// 搜索框
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			
			break;
			
		default:
			break;
		}
		
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
