/*
 * Shows a city's typed ads in a paged list filtered by category tabs, with ad groups from a shared
 * pool mixed in between the rows. onCreate asks for the category list (message 970), and the
 * handler turns it into radio tabs and requests page 1 of the chosen category (170). A tab change
 * reloads page 1, scrolling to the bottom requests the next page (172), and message 0 is handled
 * as a failed request. Every reply comes back through the one handler, which shares typeid,
 * pageCurrent, pageCount and isLoading with the scroll and tab listeners; isLoading blocks new
 * list requests while one is pending, and a tab change clears it.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.AdCate;
import com.weldatix.vlife.model.AdsPool;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.post.PostActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAdActivity_v4 extends BaseActivity implements View.OnClickListener {
	private int typeid=0;
	private int merid=0;
	
	private TypeAdAdapter_v4 messageAdapter;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private LinearLayout top_data_layout;
	
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	/**
	 * 1-based page of the list being shown; reset to 1 on each tab change and rolled back by one
	 * when a request fails.
	 */
	private int pageCurrent=1;
	private int totalItems=0;
	private int totalDataCount = 0;
    private String fromSource = "tab";

	
	private ArrayList<AdCate> cateList=new ArrayList<AdCate>();
	
	private ImageView backButton;
	private String countryCode;
	
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	private ListView messageLV;
	/**
	 * Rows handed to the adapter: TypeAd items mixed with ad groups taken from mAdsPool.
	 */
	private ArrayList<Object> dataList=new ArrayList<Object>();
	private ArrayList<TypeAd> messageList;
	/**
	 * Number of 20-item pages, derived from the server's total in message 170; the scroll listener
	 * stops requesting once pageCurrent passes it.
	 */
	private int pageCount;
	private ArrayList<Ad> adPool = new ArrayList<Ad>(); 
	private AdsPool mAdsPool = AdsPool.getInstance();
    /**
     * Ads inserted into dataList so far; it is subtracted from a row index to find the matching
     * item in messageList, so it must stay in step with dataList between initListView and
     * addDataToList.
     */
    private int adsCounter = 0;
	private Boolean isLoading =false;//是否正在加载新数据中
	/**
	 * Category that a pending next-page request was made for; a 172 reply for any other category
	 * is dropped.
	 */
	private int pageTypeid=0;
	private int data_flag=1;//1: No data  2:No data in this city 3:Find data occur error
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_type_ad_list);
		// initData must run first because initView reads merid and fromSource.
		initData();
		initView();
		// When check() fails, nothing is requested and the no-data text and no-network banner are
		// shown instead.
		if(check()){
			initTypeData();
		}else{
			data_flag=1;
			no_data();
			no_network(true);
			messageLV.setVisibility(View.GONE);
		}
		
		
		/* Google Tracker */
		AppContext application = (AppContext) getApplication();
		// One screen-view hit is sent each time the activity is created.
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("TypeAdScreen");
		t.send(new HitBuilders.AppViewBuilder().build());	
		
	}
		
	@Override
	public void initView() {
		backButton =(ImageView) findViewById(R.id.title_btn_left);
        // The back arrow appears only when the intent's fromSource is "home".
        if(fromSource != null && fromSource.equals("home")){
        	backButton.setVisibility(View.VISIBLE);
        }else{
        	backButton.setVisibility(View.INVISIBLE);
        }
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.home_type_ad_tv));//default
		no_data_layout =(LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv=(TextView)findViewById(R.id.nlife_no_data_tv);
		
		
		top_data_layout =(LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		
		no_network_layout=(LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv=(TextView)findViewById(R.id.network_no_conn);
		
		messageLV=(ListView) findViewById(R.id.n_type_ad_lv);
        // Outside "home" the list gets 60 px of bottom padding, and setClipToPadding(false) lets
        // rows still scroll into that space.
        if(fromSource != null && fromSource.equals("home")){
        	messageLV.setPadding(0,0,0,0);
        }else{
        	messageLV.setPadding(0, 0, 0, 60);
    		messageLV.setClipToPadding(false);
        }
		

		tabGroup =(RadioGroup) findViewById(R.id.type_ad_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every check change blanks the list and resets to page 1, but only a different id
				// triggers a fetch; setTypeAdData sets typeid before its own check() call, so that
				// call fetches nothing here and setTypeAdData calls getData itself.
				data_flag=1;
				no_data();
				pageCurrent=1;
				if(checkedId!=typeid){
					typeid=checkedId;
					appContext.setProperty("typead_typeid", typeid+"");
					isLoading=false;
					getData(checkedId);
				}
			}
		});
		
		
		lv_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView)lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar)lv_footer.findViewById(R.id.listview_foot_progress);
		messageLV.addFooterView(lv_footer);//添加底部视图  必须在setAdapter前
		
		
		appContext=(AppContext) AppContext.getApp().getApplicationContext();
		
		//ListView滚动监听
		messageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// getCount includes the footer view, so this is true when the footer's row is the
				// last visible one after scrolling stops.
				int lastItemScreen = view.getLastVisiblePosition();
				int itemsPerPage = view.getCount();
				if(lastItemScreen == itemsPerPage -1){ //滚动到底部
					if(check()){
		                //判断是否需要加载新数据
			            //停止滚动后，再判断是否要加载数据
		                if(!isLoading ){
		                	// The page number is advanced before it is compared with pageCount:
		                	// with pageCount 3 and pageCurrent 3 it becomes 4, and the footer
		                	// shows the list-ending text instead of sending a request.
		                	pageCurrent++;//获取下一页
		                	if(pageCurrent<=pageCount){
		                		isLoading=true;
		                		pageTypeid=typeid;
		                		lv_foot_more.setText(TypeAdActivity_v4.this.getString(R.string.nlife_loading));
		                		lv_foot_more.setTag("more_text_tag_ing");
		                		lv_foot_progress.setVisibility(View.VISIBLE);
		                		Task ts_message = new Task(172, URLs.type_ad_list_v4(typeid,merid,appContext.getProperty("change_loc_city_id"),20,pageCurrent));
				    			ApiClient.getDataLifeCache(ts_message,true,0,handler);
		                	}else{
		                		lv_foot_more.setText(TypeAdActivity_v4.this.getString(R.string.nlife_list_ending));
		                		lv_foot_more.setTag("more_text_tag_ing");
		                		lv_foot_progress.setVisibility(View.GONE);
		                	}
		                }
					}else{
						// Offline, the footer says there is no network and pageCurrent is left
						// unchanged.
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
		
		
		messageLV.setVisibility(View.GONE);
		data_flag=1;
		no_data();
		no_network_layout.setVisibility(View.GONE);
		// The category strip is shown only when no merid was passed (merid 0).
		if(merid==0){
			aq.id(R.id.type_ad_cate_hsv).visible();
		}else{
			aq.id(R.id.type_ad_cate_hsv).gone();
		}
		appContext.setProperty("ad_num", "0");
		
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		merid = intent.getIntExtra("merid",0);
		String selectedId = intent.getStringExtra("selectedIndex");
		fromSource = intent.getStringExtra("fromSource");
       
        // Stored so that setTypeAdData can select the initial tab once the categories arrive.
        appContext.setProperty("typead_typeid", selectedId);
		countryCode=appContext.getProperty("change_country_name_code");
		
	}
	
	
	private void getData(int typeid){
		// Ignored while another list request is pending; the tab listener clears isLoading before
		// calling this, so a switch is not blocked.
		if(!isLoading){
			isLoading=true;
			top_data_layout.setVisibility(View.VISIBLE);
			messageLV.setVisibility(View.GONE);
			Task ts_message = new Task(170, URLs.type_ad_list_v4(typeid,merid,appContext.getProperty("change_loc_city_id"),20,pageCurrent));
			ApiClient.getDataLifeCache(ts_message,true,0,handler);
		}
	}
	
	
	RadioGroup tabGroup;
	
	public void initTypeData() {
		top_data_layout.setVisibility(View.VISIBLE);
		messageLV.setVisibility(View.GONE);
		// Requests up to 1000 categories, page 1, for the current city; the reply arrives as
		// message 970.
		Task ts_message = new Task(970, URLs.type_ad_cate(appContext.getProperty("change_loc_city_id"),1000,1));
		ApiClient.getDataLifeCache(ts_message,true,0,handler);
	}
	

	private void setTypeAdData(String type_ad_list){
		cateList=AdCate.parse(type_ad_list);
		AdCate ac=new AdCate();
		ac.setCatid(0);
		ac.setCatname(getString(R.string.n_all));
		// An "all" entry with id 0 goes first, so a stored id of "0", or none at all, selects it.
		cateList.add(0, ac);
	    String typead_typeid=appContext.getProperty("typead_typeid");
	   
		if(typead_typeid==null || "".equals(typead_typeid)){
	    	typead_typeid="0";
	    }
	    typeid=Integer.valueOf(typead_typeid);
		if(typeid==0 && !cateList.isEmpty()){
			typeid=cateList.get(0).getCatid();
		}
		if(!cateList.isEmpty()){
			for(AdCate cate:cateList){
				LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				RadioButton  rb=(RadioButton) inflate.inflate(R.layout.type_ad_radbtn, null);
				// Each tab's view id is its category id, which the tab listener receives as
				// checkedId and passes on to getData.
				rb.setId(cate.getCatid());
				rb.setText(cate.getCatname());
				tabGroup.addView(rb);
			}
		    tabGroup.check(typeid);
		  //get data
		  getData(typeid);
		}
	}
	
	private void no_data(){
		messageLV.setVisibility(View.GONE);
		// Any data_flag other than 1 or 2 gives the lookup-error text.
		if(data_flag==1){
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag==2){
			no_data_tv.setText(getString(R.string.nlife_no_date2));
		}else{
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
		
	}
	private void no_network(boolean flag){
		if(flag){
			no_network_tv.setText(getString(R.string.no_network));
		}else{
			no_network_tv.setText(getString(R.string.network_fail));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself after 3 seconds if it is still shown; the Runnable runs through
		// the same handler.
		handler.postDelayed(new Runnable() {	
			@Override
			public void run() {
				if(no_network_layout.isShown()){
					no_network_layout.setVisibility(View.GONE);					
				}
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity reports every key as unhandled and
		// skips the default Activity key handling.
		return false;
	}

	@Override
      public void getData() {
      }
	
	//Processing data
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The cases match the task ids created in this activity: 170 first page, 172 next
				// page, 970 categories, and 0 a failed request.
				switch (msg.what) {
				case 170:
					String messageStr=(String)msg.obj;
					try {
						// A missing "result" becomes an empty object, so total reads as 0.
						JSONObject jsonObject = new JSONObject(messageStr);
						JSONObject resultObj = jsonObject.optJSONObject("result");
						if (resultObj == null) {
							resultObj = new JSONObject();
						}
						if (jsonObject.optInt("code") != 300 && resultObj.optInt("total") == 0) {
						}
						String result = resultObj.optString("total");
						totalItems = resultObj.optInt("total");
						if (result != null) {
							// 20 items per page
							if (totalItems % 20 == 0) {
								// Ceiling division: a total of 45 gives 45 % 20 = 5, so 2 + 1 = 3
								// pages; 40 gives exactly 2; 0 gives 0.
								pageCount = totalItems / 20;
							} else {
								pageCount = totalItems / 20 + 1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparseable reply yields pageCount 0, which the check below treats
						// like a single page.
						pageCount = 0;
					}
					// With one page or fewer, the footer shows end-of-list right away;
					// initListView then parses the same reply string for the rows.
					if (pageCount <= 1) {
						lv_foot_more.setText(TypeAdActivity_v4.this.getString(R.string.nlife_list_ending));
						lv_foot_more.setTag("more_text_tag_ing");
						lv_foot_progress.setVisibility(View.GONE);
					}
					initListView(messageStr);
					isLoading=false;
					break;
				case 172:
					// A next-page reply for a category the user has already left is dropped; the
					// tab listener has already cleared isLoading.
					if(pageTypeid!=typeid){
						break;
					}
					String messageAdd=(String)msg.obj;
					addDataToList(messageAdd);
					isLoading=false;
					break;
				case 970:
					String type_ad_list=(String)msg.obj;
					setTypeAdData(type_ad_list);
					break;
				case 0:
					// Undoes the page increment made by the scroll listener, so the same page is
					// requested again on the next bottom scroll.
					isLoading=false;
					if(pageCurrent>1){
						pageCurrent--;
					}
					top_data_layout.setVisibility(View.GONE);
					no_network(false);
					// Only an existing but empty list switches to the error text; before any list
					// has loaded, messageList is null and this is skipped.
					if(messageList!=null && messageList.isEmpty()){
						messageLV.setVisibility(View.GONE);
						data_flag=3;
						no_data();
					}
					lv_footer.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.GONE);
					lv_foot_more.setText(com.weldatix.vlife.view.login.TypeAdActivity_v4.this.getString(R.string.network_fail));
					break;
				}
				return false;
			}
		});
		private void initListView(String obj) {
			// A fresh page 1 restarts the interleave from an empty dataList.
			adsCounter = 0;
            top_data_layout.setVisibility(View.GONE);
			messageList=TypeAd.parse(obj);
			dataList = new ArrayList<Object>();
			if (mAdsPool.getTotal() > 0 && messageList.size() > 0) {
				// Every sixth row is an ad group: the items loaded so far plus one ad row after
				// each five of them (a full page of 20 items takes 24 rows).
				totalDataCount = messageList.size() + messageList.size() / 5;
				// With 7 items there are 7 + 1 = 8 rows: row 5 is an ad, and rows 6 and 7 take
				// items 5 and 6 (row index minus adsCounter 1). Fewer than 5 items add no ad, and
				// an empty pool gives items only.
				for (int i = dataList.size(); i < totalDataCount; i++) {
					if ((i + 1) % 6 == 0) {
						dataList.add(mAdsPool.getNextAdsGroup());
						adsCounter++;
					} else {
						dataList.add(messageList.get(i - adsCounter));
					}
				}
			} else {
				dataList = new ArrayList<Object>();
				dataList.addAll(messageList);
			}
			if (messageList.isEmpty()) {
				data_flag = 2;
				no_data();
			} else {
				no_data_layout.setVisibility(View.GONE);
				messageLV.setVisibility(View.VISIBLE);
				messageAdapter=new TypeAdAdapter_v4(this);
				messageAdapter.setList(dataList);
				messageLV.setAdapter(messageAdapter);
			}
		}
		// Append data to listview
		private void addDataToList(String messageAdd) {
			// The parsed page is appended to messageList, then the interleave resumes at the
			// current dataList size with the same adsCounter. After 24 rows holding 4 ads, 40
			// items give 48 rows; row 24 takes item 20 and row 29 is the fifth ad.
			ArrayList<TypeAd> currentListAdd = TypeAd.parse(messageAdd);
			messageList.addAll(currentListAdd);
			if (mAdsPool.getTotal() > 0 && messageList.size() > 0) {
				totalDataCount = messageList.size() + messageList.size() / 5;
				for (int i = dataList.size(); i < totalDataCount; i++) {
					if ((i + 1) % 6 == 0) {
						dataList.add(mAdsPool.getNextAdsGroup());
						adsCounter++;
					} else {
						dataList.add(messageList.get(i - adsCounter));
					}
				}
			} else {
				// Without ads, the rows are rebuilt from every item and handed to the adapter
				// again.
				dataList = new ArrayList<Object>();
				dataList.addAll(messageList);
				messageAdapter.setList(dataList);
			}
			// Once the last page is in, the footer switches to the list-ending text.
			if (pageCurrent >= pageCount) {
				lv_foot_more.setText(com.weldatix.vlife.view.login.TypeAdActivity_v4.this.getString(R.string.nlife_list_ending));
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setTag("more_text_tag_no_network");
			}
			messageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		// The title back arrow, registered in initView, finishes the activity; the title text id
		// goes back and the post button id opens PostActivity.
		switch(v.getId()){
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_txt1:
			onBackPressed();
			break;
		case R.id.classified_title_post:
			Intent intentPost = new Intent(TypeAdActivity_v4.this, PostActivity.class);
			startActivity(intentPost);
			break;
		}
		
	}
}
