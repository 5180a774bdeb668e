/*
 * Lists promotions, either for all merchants with a row of category tabs or for one merchant, and
 * loads them 10 at a time. onCreate calls initData and then initView; if check() passes it
 * requests the categories, and otherwise it shows the no-data and no-network notices. Every
 * request goes through ApiClient.getDataLifeCache with this activity's handler, and each reply
 * arrives as a message. Message 970 builds the tabs and requests the first page. Message 170 sets
 * the page count and fills the list, 172 appends a further page, and 0 reports a failure. The
 * fields pageCurrent, pageCount and loadingMore link the scroll listener to these replies.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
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
import com.weldatix.vlife.model.AdCate;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.search.SearchActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商家活动（促销）列表界面
 */
public class TypeAdActivity extends BaseActivity implements View.OnClickListener { 
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	private ListView messageLV;
	private TypeAdAdapter messageAdapter;
	private ArrayList<TypeAd> messageList;
	/**
	 * Number of 10-item pages, taken from the "total" in a first-page reply; it stays 0 until one
	 * arrives.
	 */
	private int pageCount ;
	/**
	 * 1-based number of the last page requested; the scroll listener raises it before a request,
	 * and a failed append lowers it again.
	 */
	private int pageCurrent = 1;
	/**
	 * True while a page-172 request is pending, so further scrolls do not start another one.
	 */
	private boolean loadingMore = false;
	private String countryCode;
	private RadioGroup tabGroup;
	private ArrayList<AdCate> cateList = new ArrayList<AdCate>();
	/**
	 * no_data() 显示哪种提示文案的标记：1、2、3 分别对应 nlife_no_date1、nlife_no_date2、nlife_no_date3
	 */
	private int data_flag = 1;
	/**
	 * Created as a field, so it uses the Looper of the thread that builds the activity; its
	 * callbacks, and the delayed Runnable in no_network, run on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 170:// 分页获取列表数据
				String messageStr = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(messageStr);
					JSONObject resultObj = jsonObject.optJSONObject("result");
					if (jsonObject.optInt("code") == 300 || resultObj == null || resultObj.optInt("total") == 0) {

					} else {
					}
					// The page count is total divided by 10, rounded up: a total of 25 gives 25 %
					// 10 = 5, so 25 / 10 + 1 = 3 pages, while 30 gives exactly 3. With no total,
					// or on a JSONException, pageCount keeps its old value and the list is still
					// built.
					String result = resultObj == null ? null : resultObj.optString("total", null);
					if (result != null) {
						if (Integer.parseInt(result) % 10 == 0) {
							pageCount = Integer.parseInt(resultObj.getString("total")) / 10;
						} else {
							pageCount = Integer.parseInt(resultObj.getString("total")) / 10 + 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With at most one page there is nothing more to load, so the footer shows the
				// end-of-list text and hides its spinner straight away.
				if (pageCount <= 1) {
					lv_foot_more.setText(getString(R.string.nlife_list_ending));
					lv_foot_more.setTag("more_text_tag_ing");
					lv_foot_progress.setVisibility(View.GONE);
				}
				initListView(messageStr);
				break;
			case 970://获取活动分类
				String type_ad_list = (String)msg.obj;
				setTypeAdData(type_ad_list);
				break;
			case 172:
				String messageAdd = (String) msg.obj;
				// Cleared before appending, so the next scroll to the bottom can request another
				// page.
				loadingMore = false;
				addDataToList(messageAdd);
				break;
			case 0:
				String errorMsg = (String) msg.obj;
				// Only a failed append rolls back the page number, so the next scroll asks for the
				// same page again; for example, a failed request for page 3 sets pageCurrent back
				// to 2.
				if (loadingMore && pageCurrent > 1) {
					pageCurrent--;
				}
				loadingMore = false;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				// The list is replaced by no-data text 3 only when a list was loaded and is empty;
				// if no first page has arrived, messageList is null and this is skipped.
				if(messageList != null && messageList.isEmpty()){
					messageLV.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setText(getString(R.string.network_fail));
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Id of the selected category, which is also the view id of its RadioButton.
	 */
	private int typeid=0;
	/**
	 * 0 means the list covers all merchants and the category tabs are shown; any other value
	 * restricts the list to that merchant and hides the tabs.
	 */
	private int merid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_type_ad_list);
		initData();
		initView();
		if (check()) {
			initTypeData();
		}else{
			data_flag = 1;
            no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
	    /**
    	* Google Analytics 页面统计
    	*/
    	AppContext application = (AppContext)  this.getApplication();
    	Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER); 
    	t.setScreenName("TypeAdScreen"); 
    	t.send(new HitBuilders.AppViewBuilder().build());
	}
	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.main_search).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.home_type_ad_tv));
        no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
        no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
        top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
        no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
        no_network_tv = (TextView) findViewById(R.id.network_no_conn);
        messageLV = (ListView)findViewById(R.id.n_type_ad_lv);
        tabGroup = (RadioGroup)findViewById(R.id.type_ad_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // Every check resets to page 1 and shows the first no-data text, but a request is
		        // made only when the id differs from typeid. setTypeAdData sets typeid before
		        // calling tabGroup.check, so that check makes no second request.
		        data_flag = 1;
		        no_data();
		        pageCurrent = 1;
		        if(checkedId != typeid){
		        	typeid = checkedId;
		        	appContext.setProperty("typead_typeid", ""+typeid);
		        	getData(checkedId);
		        }
			}
        });
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);  
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		messageLV.addFooterView(lv_footer);
		// appContext is reassigned here; initData, which runs before initView, used the instance
		// already set by BaseActivity.
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The load triggers when the last visible position is the last adapter position,
				// which is the footer. For example, 10 items plus the footer give a count of 11,
				// so a load starts once position 10 is visible.
				if (!loadingMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (check()) {
						pageCurrent++;
						// Past the last page no request is sent, and the footer shows the
						// end-of-list text.
						if (pageCurrent <= pageCount) {
							lv_foot_more.setText(getString(R.string.nlife_loading));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.VISIBLE);
							loadingMore = true;
							Task ts_message = new Task(172,URLs.type_ad_list(typeid, merid,appContext.getProperty("change_loc_city_id"),10,pageCurrent));
							ApiClient.getDataLifeCache(ts_message, true,0, handler);
						} else {
							lv_foot_more.setText(getString(R.string.nlife_list_ending));
							lv_foot_more.setTag("more_text_tag_ing");
							lv_foot_progress.setVisibility(View.GONE);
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
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				if (view == lv_footer) {
					
				} else {
				}
			}
		});
		// Starting state: the list is hidden and the first no-data text is shown until a reply
		// arrives.
		messageLV.setVisibility(View.GONE);
        data_flag = 1;
        no_data();
        no_network_layout.setVisibility(View.GONE);
        if(merid == 0){//总的活动列表
        	aq.id(R.id.type_ad_cate_hsv).visible();
        }else{//商家活动列表
        	aq.id(R.id.type_ad_cate_hsv).gone();
        }
        // Resets the shared "ad_num" property to "0" each time the view is built.
        appContext.setProperty("ad_num", "0");
	}
	@Override
	public void initData() {
		Intent intent = this.getIntent();
		// merid defaults to 0, which selects the all-merchants list. selectedIndex is stored as
		// the starting category id and may be null; setTypeAdData treats null or empty as "0".
		merid = intent.getIntExtra("merid", 0);
		String selectedId = intent.getStringExtra("selectedIndex");
		appContext.setProperty("typead_typeid",selectedId);
		countryCode = appContext.getProperty("change_country_name_code");
	}
	//获取对应某种类型的活动
	private void getData(int typeid){
		// Shows the top spinner, hides the list and requests page pageCurrent of the given
		// category; the reply comes back as message 170.
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		Task ts_message = new Task(170,URLs.type_ad_list(typeid, merid,appContext.getProperty("change_loc_city_id"),10,pageCurrent));
		ApiClient.getDataLifeCache(ts_message, true, 0, handler);
	}
	//获取活动分类
	public void initTypeData(){
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		// Requests categories with a page size of 1000 and page 1, so one request fetches the
		// whole category list.
		Task ts_message = new Task(970,URLs.type_ad_cate(appContext.getProperty("change_loc_city_id"),1000, 1));
		ApiClient.getDataLifeCache(ts_message, true, 0,handler);
	}
	private void setTypeAdData(String type_ad_list){
		// An "all" entry with id 0 is put first. A stored id of null or "" becomes "0"; an id of 0
		// is then replaced by the first entry's id, which is that "all" entry, so it stays 0.
		cateList = AdCate.parse(type_ad_list);
		AdCate ac = new AdCate();
		ac.setCatid(0);
		ac.setCatname(getString(R.string.n_all));
		cateList.add(0, ac);
		String typead_typeid  = appContext.getProperty("typead_typeid");
		if(typead_typeid == null || "".equals(typead_typeid)){
			typead_typeid = "0";
		}
		typeid = Integer.valueOf(typead_typeid);
		if(typeid == 0 && !cateList.isEmpty()){
			typeid = cateList.get(0).getCatid();
		}
		if(!cateList.isEmpty()){
			for (AdCate cate : cateList) {
				LayoutInflater from = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        RadioButton rb = (RadioButton)from.inflate(R.layout.type_ad_radbtn,null);
		        // Using the category id as the view id makes checkedId in the tab listener equal
		        // to the category id.
		        rb.setId(cate.getCatid());
		        rb.setText(cate.getCatname());
		        tabGroup.addView(rb);
			}
			// Selects the stored category and then fetches its first page directly.
			tabGroup.check(typeid);
			getData(typeid);
		}
	}
	@Override
	public void getData() {}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	// 解析活动列表并显示
	private void initListView(String obj) {
		top_data_layout.setVisibility(View.GONE);// 隐藏首次进入顶部转圈状态
		// Each first-page reply replaces messageList and builds a new adapter around it;
		// addDataToList relies on both already existing.
		messageList = TypeAd.parse(obj);
		if (messageList.isEmpty()) {
			data_flag = 2;
            no_data();
		} else {
			no_data_layout.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			messageAdapter = new TypeAdAdapter(this,countryCode,merid);
			messageAdapter.setList(messageList);
			messageLV.setAdapter(messageAdapter);
		}
	}
	/**
	 * data_flag picks the text: 1 for the starting or switching state, 2 when a reply had no
	 * items, 3 after a failure with an empty list; any other value also shows text 3.
	 */
	private void no_data() {
		messageLV.setVisibility(View.GONE);
		if (data_flag==1) {
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag==2) {
			no_data_tv.setText(getString(R.string.nlife_no_date2));
		} else {
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * true shows the no-network text and false the request-failed text; the banner hides itself
	 * after 3 seconds if it is still on screen.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.no_network));
		} else {
			no_network_tv.setText(getString(R.string.network_fail));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3 * 1000);
	}
	private void addDataToList(String messageAdd) {
		// Appends the parsed page to the list the adapter holds. Once pageCurrent reaches
		// pageCount, the footer switches to the end-of-list text.
		ArrayList<TypeAd> currentListAdd = TypeAd.parse(messageAdd);
		messageList.addAll(currentListAdd);
		if (pageCurrent >= pageCount) {
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no_network");
		}
		messageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_txt1:
			onBackPressed();
			break;
        // Opens the search screen with type "4".
        case R.id.main_search:
        	Intent intent = new Intent(this,SearchActivity.class);
        	intent.putExtra("type", "4");
        	startActivity(intent);
        	break;
		}
	}
}
