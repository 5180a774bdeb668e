/*
 * Shows a paged list of events for the current city, with radio-button tabs to filter by category.
 * onCreate reads the intent extras, builds the views and, if check() passes, requests the category
 * list. setTypeAdData then builds one tab per category and requests page 1 of the selected
 * category. Replies come back as messages to the handler: 170 fills the list and works out
 * pageCount, 172 appends a further page, and 0 rolls the page back and shows a failure. The scroll
 * listener and the handler share pageCurrent, pageCount and loadingPage, which together stop
 * overlapping page requests and stop requests past the last page.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.EventsCate;
import com.weldatix.vlife.view.search.SearchActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VlifeMsgActivity extends BaseActivity implements View.OnClickListener {
	private ListView messageLV;
	private VlifeMsgAdapter messageAdapter;
	private ArrayList<Events> messageList;
	private RadioGroup tabGroup;
	/**
	 * One-based number of the page last requested. The scroll listener raises it before sending a
	 * request, and message 0 lowers it again if that request fails.
	 */
	private int pageCurrent = 1;
	/**
	 * Set from the reply to a first-page request. It stays zero until that reply arrives, so an
	 * earlier scroll to the bottom makes pageCurrent 2, which is more than 0, and only the
	 * end-of-list text is shown.
	 */
	private int pageCount;
	/**
	 * Set while a page request is in flight. The scroll listener returns early while it is set, so
	 * a fast scroll sends only one request.
	 */
	private boolean loadingPage = false;
	private String countryCode;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private ArrayList<EventsCate> cateList = new ArrayList<EventsCate>();
	private int data_flag = 1;
	// data_flag-- 为1是初始或无网络，为2是列表无数据，请求失败且列表为空时为3
	Handler handler = new Handler(new Handler.Callback() {
		// Runs on the main thread, because the Handler is built in a field initializer when the
		// activity is constructed. Every case returns false.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingPage = false;
				// Lowering the page lets the next scroll retry the same page. The guard keeps the
				// page from ever dropping below 1.
				if (pageCurrent > 1) {
					pageCurrent = pageCurrent - 1;
				}
				String messageBody = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// A null list means nothing has loaded yet, so the no-data view is shown only when
				// a loaded list is empty.
				if (messageList != null && messageList.isEmpty()) {
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				// 手动把listview底部的布局显示出来
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.network_fail));
				break;
			case 170:
				loadingPage = false;
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if (jsonObject.optInt("code") != 300) {
						if (Integer.parseInt(resultObj.getString("total")) == 0) {
						}
					}
					String result = resultObj.optString("total");
					if (result != null) {
						// Page count is the ceiling of total over a page size of 10, e.g. total 25
						// gives 3 pages, total 20 gives 2 and total 0 gives 0. A missing or
						// non-numeric total is caught below and leaves pageCount unchanged.
						if (Integer.parseInt(result)
								% 10 == 0) {
							pageCount = Integer.parseInt(resultObj
									.getString("total"))
									/ 10;
						} else {
							pageCount = Integer.parseInt(resultObj
									.getString("total"))
									/ 10 + 1;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// With one page or none, the footer shows the end text straight away. If parsing
				// failed, pageCount keeps its value from the previous category.
				if (pageCount <= 1) {
					lv_foot_more.setText(getString(R.string.nlife_list_ending));
					lv_foot_more
							.setTag("more_text_tag_ing");
					lv_foot_progress.setVisibility(View.GONE);
				}
				// Replaces the whole list and its adapter, so switching category drops any pages
				// appended before.
				initListView(messageStr);
				break;
			case 172:
				loadingPage = false;
				String messageAdd = (String) msg.obj;
				// Appends the page to the current list. This relies on a first-page reply having
				// already set messageList and messageAdapter.
				addDataToList(messageAdd);
				break;
			case 970:
				String type_ad_list = (String) msg.obj;
				System.out.println("type_ad_list=" + type_ad_list);
				// Builds the category tabs, and that in turn starts the first-page request.
				setTypeAdData(type_ad_list);
				break;
			default:
			}
			return false;
		}
	});
	/**
	 * Id of the selected category. It is also the id given to that category's RadioButton.
	 */
	private int typeid = 0;
	private int merid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initView reads the merid that initData sets
		// in order to show or hide the category strip.
		setContentView(R.layout.n_type_ad_list);
		initData();
		initView();
		// When check() fails, no request is sent and the no-network banner and the initial no-data
		// text are shown instead.
		if (check()) {
			initTypeData();
		} else {
			data_flag = 1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
		// 统计
		AppContext application = (AppContext) getApplication();
		// Records one screen view under a fixed screen name with the app tracker.
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("FunEventsScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.main_search).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.home_activity_tv));
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		messageLV = (ListView) findViewById(R.id.n_type_ad_lv);
		tabGroup = (RadioGroup) findViewById(R.id.type_ad_group);
		// Each change resets to page 1. A fetch is sent only for a different category, so the
		// tabGroup.check(typeid) call in setTypeAdData fires this with the same id and sends
		// nothing, since setTypeAdData sends its own request.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				data_flag = 1;
				no_data();
				pageCurrent = 1;
				if (checkedId != typeid) {
					typeid = checkedId;
					appContext.setProperty("app_typeid", typeid + "");
					getData(checkedId);
				}
			}
		});
		// 添加listview底部的“加载更多”布局
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		messageLV.addFooterView(lv_footer);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The last position is the footer view. For example, with 10 events getCount() is
				// 11, so this fires when position 10 is visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (check()) {
						if (loadingPage) {
							return;
						}
						// The page is raised before the check. For example, with pageCount 3 and
						// pageCurrent 3, it becomes 4, and the end text is shown without any
						// request.
						pageCurrent++;
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							Task ts_message = new Task(172, URLs
									.events_list(typeid, merid, appContext
											.getProperty("change_loc_city_id"),
											10,
											pageCurrent));
							// Set only after the Task is built and just before the call, so the
							// matching 172 or 0 message clears it.
							loadingPage = true;
							ApiClient.getDataLifeCache(ts_message, true,
									0, handler);
						} else {
							lv_foot_more.setText(getString(R.string.nlife_list_ending));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.GONE);
						}
					} else {
						// The footer is shown with the no-network text and no progress, and
						// pageCurrent is left unchanged.
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_more.setText(getString(R.string.no_network));
						lv_foot_progress.setVisibility(View.GONE);
						lv_foot_more.setTag("more_text_tag_no_network");
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == lv_footer) {
				}
			}
		});
		// The list stays hidden and the initial no-data text stays up until the first page
		// arrives.
		messageLV.setVisibility(View.GONE);
		data_flag = 1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
		// 商家id不为0时隐藏分类列表
		if (merid == 0) {
			aq.id(R.id.type_ad_cate_hsv).visible();
		} else {
			aq.id(R.id.type_ad_cate_hsv).gone();
		}
		appContext.setProperty("app_num", "0");
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// A merid of 0 is the default and keeps the category strip visible.
		merid = intent.getIntExtra("merid", 0);
		String selectedId = intent.getStringExtra("selectedIndex");
		// Stored as a string and parsed later in setTypeAdData, where null or empty becomes 0.
		appContext.setProperty("app_typeid", selectedId);
		countryCode = appContext.getProperty("change_country_name_code");
	}

	@Override
	public void getData() {
	}

	/**
	 * Shows the top progress view and requests page pageCurrent of the given category at 10 items
	 * a page. The reply is handled as message 170.
	 */
	private void getData(int typeid) {
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		loadingPage = true;
		Task ts_message = new Task(170, URLs.events_list(typeid, merid, appContext .getProperty("change_loc_city_id"), 10, pageCurrent));
		ApiClient.getDataLifeCache(ts_message, true, 0, handler);
	}

	public void initTypeData() {
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		// Requests page 1 of the categories with a page size of 1000. The reply is handled as
		// message 970.
		Task ts_message = new Task(970, URLs .events_cate(appContext.getProperty("change_loc_city_id"), 1000, 1));
		ApiClient.getDataLifeCache(ts_message, true, 0, handler);
	}

	private void setTypeAdData(String type_ad_list) {
		cateList = EventsCate.parse(type_ad_list);
		// Puts an "all" entry with id 0 at index 0, so the tab list is never empty once this runs.
		EventsCate ac = new EventsCate();
		ac.setCateid(0);
		ac.setCatename(getString(R.string.n_all));
		cateList.add(0, ac);
		String app_typeid = appContext.getProperty("app_typeid");
		if (app_typeid == null || "".equals(app_typeid)) {
			app_typeid = 0 + "";
		}
		// A stored value that is not numeric makes Integer.valueOf throw NumberFormatException
		// here.
		typeid = Integer.valueOf(app_typeid);
		// With the "all" entry at index 0, a typeid of 0 stays 0. For example, an empty
		// selectedIndex gives 0, which selects the "all" tab.
		if (typeid == 0 && !cateList.isEmpty()) {
			typeid = cateList.get(0).getCateid();
		}
		if (!cateList.isEmpty()) {
			for (EventsCate cate : cateList) {
				RadioButton rb = (RadioButton) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.type_ad_radbtn, null);
				// Using the category id as the view id lets tabGroup.check(typeid) and the
				// listener's checkedId work directly with category ids.
				rb.setId(cate.getCateid());
				rb.setText(cate.getCatename());
				tabGroup.addView(rb);
			}
			tabGroup.check(typeid);
			// 此处现在在ini里面初始化一次，再在点击时候再初始化一次
			getData(typeid);
		}
	}

	/**
	 * Always hides the list and shows the no-data layout. A data_flag of 1 or 2 picks its own
	 * text, and any other value picks the third text.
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
	 * true shows the no-network text and false shows the request-failed text. The banner hides
	 * itself 3000 ms later through the same handler, if it is still on screen then.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.no_network));
		} else {
			no_network_tv.setText(getString(R.string.network_fail));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	/**
	 * Hides the top progress view, then shows either the empty-state text with data_flag 2 or a
	 * new adapter over the parsed events.
	 */
	private void initListView(String messageStr) {
		top_data_layout.setVisibility(View.GONE);
		messageList = Events.parse(messageStr);
		if (messageList.isEmpty()) {
			data_flag = 2;
			no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new VlifeMsgAdapter(this, countryCode, merid);
			messageAdapter.setList(messageList);
			messageLV.setAdapter(messageAdapter);
		}
	}

	private void addDataToList(String messageAdd) {
		ArrayList<Events> currentListAdd = Events.parse(messageAdd);
		messageList.addAll(currentListAdd);
		// Reaching the last page switches the footer to the end text and hides its progress bar.
		if (pageCurrent >= pageCount) {
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no_network");
		}
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only title_btn_left and main_search are given this listener in initView.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_txt1:
			onBackPressed();
			break;
		case R.id.main_search:
			// Opens search with the extra type set to "3".
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish() after the default back handling.
		super.onBackPressed();
		finish();
	}
}
