/*
 * Shows the topic list of one circle passed in by intent: a pull-to-refresh list that pages 10
 * topics at a time, a popup that filters topics by type, and a sliding side panel listing the
 * circle's merchants and followers plus a subscribe control. onCreate must build the views before
 * initData reads the intent's circle, because every later request URL uses that circle and cityId.
 * Each request goes through ApiClient with mHandler as its target. Replies come back as messages
 * whose what code (302, 309, 304, 305, 355, 356, 306, 307, 308, 0, 1000) picks the method that
 * parses them. The fields tag, pageSize, data_flag and currentLV carry state from the call that
 * starts an operation to the handler branch that finishes it.
 */
package com.weldatix.vlife.view.nlife;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.TaskType;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Circle;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.SubjectType;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.nlife.adapter.NlifeMerchantListAdapter;
import com.weldatix.vlife.view.nlife.adapter.NlifeUserListAdapter;
import com.weldatix.vlife.view.nlife.adapter.SubjectAdapter;
import com.weldatix.vlife.view.nlife.adapter.SubjectTypeAdapter;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.nlife.widget.SlidingActivity;
import com.weldatix.vlife.view.nlife.widget.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门话题界面
 */
public class SubjectActivity extends SlidingActivity implements View.OnClickListener,TaskType
{
	/**
	 * AQuery helper, used in initView to attach this activity as click listener on the back button
	 * and the no-network close button.
	 */
	private AQuery aq;
	
	/**
	 * Pull-to-refresh topic list with lv_footer as its footer; position 0 is not a topic, so item
	 * clicks subtract one to index mSujectList.
	 */
	private PullToRefreshListView subjectlv;
	private SubjectAdapter subjectAdapter;

	//话题列表
	private ArrayList<Subject> mSujectList = new ArrayList<Subject>();
	/**
	 * Holds only the page parsed from the latest 302 reply, while mSujectList accumulates every
	 * page shown; setData reads both to decide whether the end of the list is reached.
	 */
	private ArrayList<Subject> sujectList = new ArrayList<Subject>();
	
	private String url;
	private Circle circle;
	private User user;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View contentView=null;
	/**
	 * Sent with every topic-list request. It starts from the stored likeNumOld value, may be
	 * raised to the cached num in setData, and after a refresh takes the crcid of the last topic
	 * returned.
	 */
	private int versionid = 1;//获取的订阅id
	private LinearLayout top_data_layout;
	private LinearLayout no_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_data_tv, no_network_tv;
	private Button no_data_refresh_btn; 	
	private ToggleButton subject_type_btn;
	private int postion = 0; //PopupWindow上的ListView选择项
	private SubjectTypeAdapter subjectTypeAdapter;// 话题类型
	private ListView typelv; // 全部话题PopupWindow
	/**
	 * A page number, not a size: reset to 1 by initData and by pull refresh, raised by one for
	 * each load-more, and lowered again by the error branch when that load-more fails.
	 */
	private int pageSize = 1;//循环页，第几个一页
	
	/**
	 * Type list shown in the popup; once setTypePopup has run it starts with allType, so popup
	 * position n maps directly to index n here.
	 */
	private ArrayList<SubjectType> sujectTypeList = new ArrayList<SubjectType>();
	private LinearLayout type_top_progress_layout;
	private LinearLayout type_data_content_layout;
	private TextView type_data_tv;

	private int data_flag = 0;//0没数据，1没网络，2改城市没数据，3错误
	private int tag = 1; //1刚从圈子进入，2下拉刷新，3改型话题 4上拉加在更多

	private String num = "0";	//本体上的最新话题缓存ID
	private String likeNum = "0";//服务端最新话题ID
	/**
	 * True when the subscribe text, icon and title bar should be shown; it is set true for guests
	 * and when the server reports followadd "0".
	 */
	private boolean isShowLike = false;
	
	private AppContext appContext;
	private String cityId = "";
	/**
	 * Set to 0 by initMerchantData, 1 by the first follower-tab request, 2 by a merchant load-more
	 * and 3 by a follower load-more; only the error branch of mHandler reads it.
	 */
	int currentLV = 0;
	private int displayWidth, displayHeight;
	private SlidingMenu mSlidingMenu;
	private PopupWindow mPopupWindow;

	// 圈子的订阅
	private ImageView likeImg;

	private TextView likeTxt;

	LinearLayout title;

	private RadioButton userBtn;

	private RadioButton merchantBtn;

	private ListView merchantLV;

	private ListView userLV;

	/**
	 * Pseudo type with ctid 0 placed at the head of the type list, so choosing it sends ctype 0,
	 * the same value used on first load.
	 */
	private SubjectType allType;
	private NlifeMerchantListAdapter merchantAdapter;
	private ArrayList<Merchant> merchantList;
	LinearLayout merchantFrame;
	LinearLayout userFrame;
	LinearLayout merchantBar;

	LinearLayout userBar;

	private View merchant_footer;

	private TextView merchant_foot_more;

	private ProgressBar merchant_foot_progress;

	private LinearLayout noNetMerchantLinear;

	private LinearLayout noNetUserLinear;

	private RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlife_subject);
		setBehindContentView(R.layout.nlife_subject_right_menu);
		aq = new AQuery(this);
		// AppContext supplies the stored properties and the saved user object read later in this
		// class.
		appContext = ((AppContext)AppContext.getApp().getApplicationContext());
		initMenuView();
		
		// initView and initListView must run before initData, which writes to the type button and
		// footer they create; initData in turn sets circle and cityId, which initMerchantData and
		// initTypeData put into their requests.
		initView();
		initListView();
		initData();
		/** 右边滑动页面中的内容*/
		initMerchantView();
		initMerchantData();
		// Requests the topic types (reply 309). setTypePopup, which handles that reply, uses
		// allType and the popup views that initTypePopup creates.
		initTypeData(false);
		initTypePopup();

	}

	/**
	 * 根据ctstr获得话题类型列表
	 */
	private void initTypeData(boolean isrefresh)
	{
		// Asks for up to 1000 types in one page, filtered by the circle's type string; pageSize is
		// 1 here because initData has just reset it.
		String url_type = URLs.nlife_subjectTypeList(1000, pageSize, circle.getCstypestr());
		Task ts = new Task(309, url_type);
		ApiClient.getDataLifeTypeCache(ts, mHandler);
		
	}

	/**
	 *初始化话题类型的弹出窗口
	 */
	private void initTypePopup() {
		//显示“全部话题”
		allType = new SubjectType();
		allType.setCtid(0);
		allType.setCtname(getString(R.string.nlife_all_subject));
		// The margins leave the middle half of the screen width for the list: on a 480x800 display
		// the left and right margins are 120 px each and the bottom margin is 266 px.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout rllayout = new LinearLayout(this);
		LinearLayout.LayoutParams rlView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, displayHeight/3);
        rlView.leftMargin = displayWidth/4;
        rlView.rightMargin = displayWidth/4;
        rlView.bottomMargin = displayHeight/3;
        // Replaces the displayHeight/3 height passed to the constructor, so the list area sizes to
        // its content.
        rlView.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        contentView = LayoutInflater.from(this).inflate(R.layout.nlife_subject_type_layout, null);
		typelv = (ListView) contentView.findViewById(R.id.nlife_subject_type_lv);
		//初始化找不到网络提示
		type_top_progress_layout = (LinearLayout)contentView.findViewById(R.id.nlife_subject_type_progress_layout);
		type_data_content_layout = (LinearLayout)contentView.findViewById(R.id.nlife_subject_type_no_conn_layout);
		type_data_tv = (TextView)contentView.findViewById(R.id.nlife_subject_type_no_conn_txt);
		// The progress view shows until the 309 or 1000 reply arrives and either setTypePopup or
		// the handler swaps it out.
		type_top_progress_layout.setVisibility(View.VISIBLE);
		type_data_content_layout.setVisibility(View.GONE);	
        //添加界面到linearlayout中
		rllayout.addView(contentView,rlView);
		//为popupwindow设置动画，style，背景图片
		mPopupWindow = new PopupWindow(rllayout,displayWidth,displayHeight);
		
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets a PopupWindow close on
		// outside touches and the back key on older Android versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		//响应点击事件
		typelv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positions, long arg3) {
				// Position 0 is allType, inserted by setTypePopup, so it shows the all-topics
				// label on both toggle states.
				if(positions == 0){
					//显示全部话题
					subject_type_btn.setTextOff(getString(R.string.nlife_all_subject));
					subject_type_btn.setTextOn(getString(R.string.nlife_all_subject));
					subject_type_btn.setText(getString(R.string.nlife_all_subject));
					
				}else{
					subject_type_btn.setText(sujectTypeList.get(positions).getCtname());
					subject_type_btn.setTextOff(sujectTypeList.get(positions).getCtname());
					subject_type_btn.setTextOn(sujectTypeList.get(positions).getCtname());
				}
				postion = positions;
				subjectTypeAdapter.setselectPostion(positions);
				subjectTypeAdapter.notifyDataSetChanged();
				
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				// 按类型查询
				ctype = sujectTypeList.get(positions).getCtid();
				// tag 3 makes the 302 handler drop the old topics and makes setData rebind the
				// adapter and scroll to the top; initData skips reading the intent for any tag
				// other than 1.
				tag = 3;
				initData();

				// Hides the list behind the loading panel until the filtered reply arrives.
				top_data_layout.setVisibility(View.VISIBLE);
				data_flag = 0;
				no_data();
				no_network_layout.setVisibility(View.GONE);	
				subjectlv.setVisibility(View.GONE);	
				
			}
		});
		// Any key closes the popup; returning false lets the key event go on to other handlers.
		typelv.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				return false;
			}
			
		});
		// Touches on the popup's outer layout that the list does not handle close the popup, and
		// returning true consumes them.
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				return true;
			}
		});
		
		// Resets the arrow icon however the popup is closed, including by outside touches and the
		// back key.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
			}
			
		});
	}

	/** 设置类型PopupWindow的数据 */
	private void setTypePopup() {
		// Runs on the 309 reply. An empty parse shows the no-network text inside the popup instead
		// of a list.
		type_top_progress_layout.setVisibility(View.GONE);	
		if(sujectTypeList.isEmpty()){
			type_data_tv.setText(getString(R.string.nlife_net_no2));
			type_data_content_layout.setVisibility(View.VISIBLE);	
			typelv.setVisibility(View.GONE);
		}else{
			type_data_content_layout.setVisibility(View.GONE);
			typelv.setVisibility(View.VISIBLE);
			subjectTypeAdapter = new SubjectTypeAdapter(this);
			// Puts allType ahead of the server types, so each popup position matches an index of
			// sujectTypeList.
			sujectTypeList.add(0,allType);
			subjectTypeAdapter.setSujectTypeList(sujectTypeList);
			typelv.setAdapter(subjectTypeAdapter);
		}
	}

	private void show()
	{
		int[] location = new int[2];
		subject_type_btn.getLocationOnScreen(location);
		// Anchors the popup directly below the type button with no offset.
		mPopupWindow.showAsDropDown(subject_type_btn, 0, 0);
		mPopupWindow.setFocusable(true);

	}

	private void close()
	{
		mPopupWindow.setFocusable(false);
		mPopupWindow.dismiss();
	}
	
	private void initMenuView()
	{
		// Configures the side menu whose content onCreate set with setBehindContentView: no
		// shadow, a 0.35 fade and the offset from the dimension resource.
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setShadowWidth(0);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setTouchModeAbove(1);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//数据初始化 
		if(tag == 1){
			// Only on first entry (tag 1): reads the circle and city from the intent and the
			// stored subscription counters, and creates fresh lists and adapter.
			Intent intent = getIntent();
			circle = (Circle)intent.getSerializableExtra("nlife_circle");
			// An intent city of 0 means none was passed, so the stored changed-location city id is
			// used.
			int cityid = intent.getIntExtra("nlife_city_id", 0);
			if(cityid==0){
				cityId = appContext.getProperty("change_loc_city_id");
			}else{
				cityId = cityid+"";
			}
			mSujectList = new ArrayList<Subject>();
			sujectList = new ArrayList<Subject>();
			subjectAdapter = new SubjectAdapter(this);
			subject_type_btn.setTextOff(getString(R.string.nlife_all_subject));
			subject_type_btn.setTextOn(getString(R.string.nlife_all_subject));
			subject_type_btn.setText(getString(R.string.nlife_all_subject));

			// likeNumOld holds the server-side id; likeNum is parsed below into a map keyed by
			// city id, and both default to "0".
			likeNum = appContext.getProperty("likeNumOld");
			num = appContext.getProperty("likeNum");
 			//第一次设个默认值
			if(StringUtils.isEmpty(num)){
				num = cityId+"@0";
			}			
			HashMap<String,String> hashMap = StringKeyValue.parseString(num);
			// A city missing from the map gets "0", so num ends as this city's cached id or "0".
			if(!hashMap.containsKey(cityId)){
				hashMap.put(cityId, "0");
			}
				num = hashMap.get(cityId);
				if("".equals(num) || num == null){
					num = "0";
				}
				
			if("".equals(likeNum) || likeNum == null){
				likeNum = "0";
			}
				
			// versionid starts from the server-side id; setData may later raise it to num.
			versionid = Integer.valueOf(likeNum);
		}
		// Clears any earlier end-of-list tag on the footer, shows the loading panel and fetches
		// page 1; type changes reach only this part.
		lv_foot_more.setTag("more_text_tag_ing");
		data_flag = 0;
		no_data();
		pageSize = 1;
		getData(pageSize);

	}


	/**
	 * 网络请求得到json字符串,下拉刷新用
	 */
	public void getData(){
		// Same request as getData(int) but reads the pageSize field and passes true to
		// getDataLifeCache; pull refresh calls it after setting pageSize to 1.
		url = URLs.nlife_subjectList(10,pageSize,circle.getCrcid(),ctype);
		Task ts = new Task(302,url);
		ApiClient.getDataLifeCache(ts,true,versionid,mHandler);		
	}

	/**
	 * 网络请求得到json字符串,用于初始化和底部加载更多
	 */
	public void getData(int pageSize){
		// The parameter hides the field; callers pass the field itself after changing it. Both
		// variants reply with message 302.
		url = URLs.nlife_subjectList(10,pageSize,circle.getCrcid(),ctype);
		Task ts = new Task(302,url);
		ApiClient.getDataLifeCache(ts,false,versionid,mHandler);		
	}

	/**
	 * 根据请求结果刷新话题列表的显示
	 */
	public void setData(){
		//没有话题数据时显示无数据提示
		top_data_layout.setVisibility(View.GONE);
		// With the static Subject.total at 0 and no topics shown, the city-specific empty text
		// replaces the list. Otherwise the list shows, plus a 3-second no-network banner when
		// offline.
		if(Subject.total == 0 && mSujectList.isEmpty()){
			no_network_layout.setVisibility(View.GONE);	
			data_flag = 2;
			no_data();
			subjectlv.setVisibility(View.GONE);	
		}else if(BaseUtils.checkNetIsAvailable()){
			no_data_layout.setVisibility(View.GONE);
			no_network_layout.setVisibility(View.GONE);	
			subjectlv.setVisibility(View.VISIBLE);	
		}else{
			no_data_layout.setVisibility(View.GONE);
			no_network(true);
			subjectlv.setVisibility(View.VISIBLE);	
		}	
		//数据已全部加载时显示列表结束
		if(sujectList.isEmpty() || mSujectList.size() < 10){
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE);
		}else if(Subject.total == 10){
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE);
		}else if(Subject.total <= mSujectList.size()){
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE);
		}
		// tag 1 binds the first page; tags 2 and 3 rebind the new list and end the refresh
		// animation with the update time; tag 4 only notifies the existing adapter.
		if(tag == 1){
			// 设置适配器
			subjectAdapter.setSujectList(mSujectList);
			// 为ListView设置适配器
			subjectlv.setAdapter(subjectAdapter);
			//如果sp中的订阅》服务端的并那么刷新
			if(Integer.parseInt(num)>Integer.parseInt(likeNum) && BaseUtils.checkNetIsAvailable()){
				versionid = Integer.valueOf(num);
				tag = 2;
				subjectlv.clickRefresh();
			}
		}else if(tag == 2 || tag == 3){
			// 设置话题适配器
			subjectAdapter.setSujectList(mSujectList);
			// 为ListView设置适配器
			subjectlv.setAdapter(subjectAdapter);
			subjectlv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+StringUtils.getCurrentDateFormat5());
			subjectlv.setSelection(0);
		}else if(tag == 4){
			lv_footer.setVisibility(View.VISIBLE);
			lv_foot_progress.setVisibility(View.GONE);
			// 否则更新适配器
			subjectAdapter.notifyDataSetChanged();
		}	
	}

	/**
	 * 无网络情况的处理
	 * @param show
	 */
	private void no_network(boolean show) {
		// show true gives the no-network text and false the request-error text; the banner hides
		// itself after 3000 ms unless it is already hidden.
		if(show){
			no_network_tv.setText(getString(R.string.nlife_net_no));		
		}else{
			no_network_tv.setText(getString(R.string.nlife_net_error));		
		}
		no_network_layout.setVisibility(View.VISIBLE);		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//消失提示
				if(no_network_layout.isShown()){
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);

	}

	/**
	 * 判断弹出哪个no_data
	 */
	private void no_data() {
		// data_flag 0 is the loading state and also shows the top progress layout; 1 (no network)
		// and 3 (error) add the retry button; 2 only changes the text. Every case ends by showing
		// no_data_layout, which setData hides again when topics arrive.
		if(data_flag == 0){
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 1){
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		}else if(data_flag == 2){
			no_data_tv.setText(getString(R.string.nlife_no_date2));
		}else{
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**初始化控件*/
	public void initView(){
		// Wires the click handlers and the shared footer; the list starts hidden until setData
		// decides what to show.
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.network_no_conn_del).clicked(this);
		no_data_layout = (LinearLayout)findViewById(R.id.nlife_no_data);		
		no_data_tv = (TextView)findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button)findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout)findViewById(R.id.nlife_top_data_progress_layout);		
		no_network_layout = (LinearLayout)findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView)findViewById(R.id.network_no_conn);
		subjectlv = (PullToRefreshListView)findViewById(R.id.subject_lv);
	
		subject_type_btn = (ToggleButton) findViewById(R.id.nlife_subject_layout_btn);
		subject_type_btn.setOnClickListener(this);

		// The footer is added before any adapter is set, which older ListView versions require.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lv_foot_more = (TextView)lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar)lv_footer.findViewById(R.id.listview_foot_progress);
		subjectlv.addFooterView(lv_footer);
		subjectlv.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
	}
	/**初始化listview*/
	private void initListView(){
		subjectlv.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Position 0 and the footer are not topics, and other positions are
						// shifted by one, so position 3 opens mSujectList.get(2). cityId must be
						// numeric here because Integer.valueOf parses it.
						if(position == 0 ||view == lv_footer)
							return;
						//跳转详情
						Intent intent = new Intent(SubjectActivity.this,ThemeDetailActivity.class );
						intent.putExtra("nlife_subject",(Serializable) mSujectList.get(position-1));
						intent.putExtra("nlife_city_id",Integer.valueOf(cityId));
						startActivity(intent);
					}
				});
		//绑定滚动事件,上拉也要刷新
		subjectlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll events are forwarded to the list's own handlers so the pull-to-refresh
				// widget keeps tracking them.
				subjectlv.onScrollStateChanged(view,scrollState);		


				//数据为空--不用继续下面代码了
				if(mSujectList.isEmpty() || mSujectList.size()<10)
					return;
				boolean scrollEnd = false;
				// Any exception from the footer lookup counts as not at the end.
				try {
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				//加载更多数据
				if(scrollEnd && !"more_text_tag_no".equals(lv_foot_more.getTag())){
					if(BaseUtils.checkNetIsAvailable()){
						// 设置正在加载
						tag = 4;
						// Raised before the request so getData sends the next page; the error
						// branch lowers it again if this request fails while the footer progress
						// is visible.
						pageSize++; //页加1
						subjectlv.setTag(0);
						lv_foot_more.setText(getString(R.string.nlife_loading));
						lv_foot_more.setTag("more_text_tag_ing");
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_progress.setVisibility(View.VISIBLE);							
						getData(pageSize);
					}else{
						//显示没有网络重试界面
						lv_footer.setVisibility(View.VISIBLE);
						lv_foot_more.setText(getString(R.string.nlife_net_no2));
						lv_foot_progress.setVisibility(View.GONE);
						lv_foot_more.setTag("more_text_tag_no_network");

					}
				}			

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				subjectlv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		});
		// 刷新
		subjectlv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				// Pull refresh restarts from page 1 with tag 3, so the 302 handler replaces the
				// list and records the new versionid.
				if (BaseUtils.checkNetIsAvailable()) {
					//请求最新的数据
					tag = 3;
					lv_foot_more.setTag("more_text_tag_ing");
					pageSize = 1;
					getData();
					
				} else {
					no_network(true);
					subjectlv.onRefreshComplete();
					subjectlv.setSelection(0);
				}
			}
		});

	}

	/**
	 * Requests the first merchant page (reply 304) and, for a logged-in user, the subscription
	 * state (reply 306, last argument 0); guests get the subscribe control shown at once.
	 */
	private void initMerchantData() {
		// Empties the follower list so the follower tab loads it afresh the first time it is
		// chosen.
		userList = new ArrayList<User>();
		if (BaseUtils.checkNetIsAvailable()) {
			merchantBar.setVisibility(View.VISIBLE);
			merchantLV.setVisibility(View.GONE);
			noNetMerchantLinear.setVisibility(View.GONE);

			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("merid", circle.getCrcmerid());
			params.put("cityid", cityId);
			params.put("count", 10);
			params.put("page", merchantPage);
			String nlife_merchantList = URLs.nlife_merchantList();
			Task ts_merchant = new Task(304, params, nlife_merchantList);
			ApiClient.getMerchantListCache(ts_merchant, mHandler);
			// Marks the merchant panel as the pending side request for the error branch.
			currentLV = 0;
		} else {
			noNetMerchantLinear.setVisibility(View.VISIBLE);
			merchantBar.setVisibility(View.GONE);
		}
		if (Util.isSinaLogin(this)) {
			// The stored user object is read here and reused by the subscribe click.
			user = (User) appContext.readObject("user_instation");
			String nlife_circleAddOrCancel = URLs.nlife_circleAddOrCancel(circle.getCrcid(), user.getUserid(), 0);
			Task ts_add = new Task(306, nlife_circleAddOrCancel);
			ApiClient.queryLike(ts_add, mHandler);
		} else {
			isShowLike = true;
		}
		refushLike();
	}

	/**初始化控件*/
	public void initMerchantView() {
		// Finds the side-panel views; the radio group below swaps between the merchant and
		// follower panels and recolours the two buttons.
		title = (LinearLayout) findViewById(R.id.nlife_add_title);
		noNetMerchantLinear = (LinearLayout) findViewById(R.id.nlife_suject_merchant_no_net);
		noNetUserLinear = (LinearLayout) findViewById(R.id.nlife_suject_user_no_net);
		userBar = (LinearLayout) findViewById(R.id.nlife_suject_user_progress);
		merchantBar = (LinearLayout) findViewById(R.id.nlife_suject_merchant_progress);
		userFrame = (LinearLayout) findViewById(R.id.nlife_suject_user_fram);
		merchantFrame = (LinearLayout) findViewById(R.id.nlife_suject_merchant_fram);
		merchantLV = (ListView) findViewById(R.id.nlife_suject_merchant_list);
		userLV = (ListView) findViewById(R.id.nlife_suject_user_list);
		merchantBtn = (RadioButton) findViewById(R.id.life_right_choose_merchant);
		userBtn = (RadioButton) findViewById(R.id.life_right_choose_user);
		radioGroup = (RadioGroup) findViewById(R.id.life_right_choose);

		merchantBtn.setOnClickListener(this);
		userBtn.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.life_right_choose_merchant:
					userBtn.setTextColor(Color.rgb(0x82, 0x82, 0x82));
					merchantBtn.setTextColor(Color.rgb(0x00, 0xa0, 0xea));
					merchantFrame.setVisibility(View.VISIBLE);
					merchantLV.setVisibility(View.VISIBLE);
					userLV.setVisibility(View.GONE);
					userFrame.setVisibility(View.GONE);
					noNetMerchantLinear.setVisibility(View.GONE);
					break;
				case R.id.life_right_choose_user:
					noNetUserLinear.setVisibility(View.GONE);
					merchantBtn.setTextColor(Color.rgb(0x82, 0x82, 0x82));
					userBtn.setTextColor(Color.rgb(0x00, 0xa0, 0xea));
					merchantLV.setVisibility(View.GONE);
					merchantFrame.setVisibility(View.GONE);
					userFrame.setVisibility(View.VISIBLE);
					// Followers load lazily: the first time the tab is chosen with an empty list,
					// page userPage is requested (reply 305); later selections just show what is
					// already loaded.
					if (userList == null || userList.size() == 0) {
						userBar.setVisibility(View.VISIBLE);
						if (BaseUtils.checkNetIsAvailable()) {
							String nlife_userList = URLs.nlife_circleUserList(10, userPage, circle.getCrcid());
							Task ts_user = new Task(305, nlife_userList);
							ApiClient.getDataLifeTypeCache(ts_user, true, mHandler);
							currentLV = 1;
						} else {
							noNetUserLinear.setVisibility(View.VISIBLE);
							userBar.setVisibility(View.GONE);
						}
					} else {
						userLV.setVisibility(View.VISIBLE);
						userBar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	/**根据订阅状态显示或隐藏订阅按钮*/
	private void refushLike(){
		// Looks the views up and sets their listeners on every call, so it can run before any
		// reply; the text, icon and title bar follow isShowLike together.
		likeTxt = (TextView) findViewById(R.id.life_right_add_like);
		likeImg = (ImageView) findViewById(R.id.life_right_add_img);
		likeTxt.setOnClickListener(this);
		likeImg.setOnClickListener(this);
		if (isShowLike) {
			likeTxt.setVisibility(View.VISIBLE);
			likeImg.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		} else {
			likeTxt.setVisibility(View.GONE);
			likeImg.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// 返回
			finish();
			break;
		case R.id.title_btn_right1:
			// 点击显示右边的滑动菜单
			toggle();

			break;
		case R.id.life_right_add_img:
		case R.id.life_right_add_like:
			// 加订阅
			if (Util.isSinaLogin(this)) {
				String nlife_circleAddOrCancel = URLs.nlife_circleAddOrCancel(circle.getCrcid(), user.getUserid(), 1);
				likeTxt.setText(getString(R.string.nlife_liking));
				Task ts_add = new Task(307, nlife_circleAddOrCancel);
				ApiClient.addLike(ts_add,mHandler);
			} else {
				Intent intentSubjcet = new Intent(SubjectActivity.this, LoginActivity.class);
				intentSubjcet.putExtra("login_tag", "nlife_subject_like");
				startActivityForResult(intentSubjcet, 1);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Retry fetches whatever page pageSize holds, with the loading panel shown meanwhile.
			if(BaseUtils.checkNetIsAvailable()){
				data_flag = 0;
				no_data();
				getData(pageSize);

			}else{
				data_flag = 1;
				no_data();
			}
			break;
		case R.id.nlife_subject_layout_btn:
			//类型
			if (mPopupWindow.isShowing()) {
				close();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
			} else {
				show();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_hightlight, 0);
			}
			break;
			
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login the user is re-read and the subscription state is queried with
		// reply 308, which addLikeLogin turns into a subscribe request if the user is still
		// unsubscribed.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			user = (User) appContext.readObject("user_instation");						
			String nlife_circleAddOrCancel = URLs.nlife_circleAddOrCancel(circle.getCrcid(), user.getUserid(), 0);
			Task ts_add = new Task(308, nlife_circleAddOrCancel);
			ApiClient.queryLike(ts_add, mHandler);
		}
	}


	/**
	 * 查询是否已订阅圈子
	 * @param str
	 */
	private void queryLike(String str) {	
		// Only a code of "200" changes state: followadd "0" shows the subscribe control and any
		// other value hides it; other codes leave isShowLike as it was.
		try {
			JSONObject likeObj = new JSONObject(str);
			String code = likeObj.optString("code");
			if ("200".equals(code)) {
				JSONObject resultObj = likeObj.optJSONObject("result");
				String followadd = resultObj.optString("followadd");
				if ("0".equals(followadd)) {// 没订阅
					isShowLike = true;
				} else {// 已经订阅
					isShowLike = false;
				}
				refushLike();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addLike(String str) {	
		// Builds a centred toast with a custom text view for the result of the subscribe request.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		try {
			JSONObject addlikeObj = new JSONObject(str);
			String code = addlikeObj.optString("code");
			if ("200".equals(code)) {
				JSONObject resultObj = addlikeObj.optJSONObject("result");
				String followadd = resultObj.optString("followadd");
				if ("0".equals(followadd)) {// 没订阅
					TextView text = new TextView(SubjectActivity.this);  
					text.setText(getString(R.string.merchant_favorite_wrong));
					text.setTextSize(16);
					text.setPadding(50, 50, 50, 50);
					text.setBackgroundColor(getResources().getColor(R.color.toa_bg));
					toast.setView(text);
					toast.setDuration(500);
					toast.show();
					isShowLike = true;
				} else {// 已经订阅
					TextView text = new TextView(SubjectActivity.this);  
					text.setText(getString(R.string.merchant_favorite_ok));
					text.setTextSize(16);
					text.setPadding(50, 50, 50, 50);
					text.setBackgroundColor(getResources().getColor(R.color.toa_bg));
					toast.setView(text);
					toast.setDuration(500);
					toast.show();
					// On success the current user joins the follower list once it has been loaded.
					// The adapter is rebuilt so the side panel shows the new follower.
					if (userAdapter != null) {
						userList.add(user);
						userTotal++;
						userAdapter = new NlifeUserListAdapter(SubjectActivity.this, userList);
						userLV.setAdapter(userAdapter);
					}
					isShowLike = false;
				}
				refushLike();
			}
			// While the control is still needed it stays; otherwise the title slides out and 600
			// ms later the text and icon are hidden on the UI thread, because Timer tasks run on
			// their own thread. The timer cancels itself after its one run.
			if (isShowLike) return;
			title.setAnimation(AnimationUtils.loadAnimation(this, R.anim.nlife_push_left_out));
			final Timer time = new Timer();
			time.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							likeTxt.setVisibility(View.GONE);
							likeImg.setVisibility(View.GONE);
						}
					});
					time.cancel();

				}
			}, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLikeLogin(String str) {		
		// Reply 308: unlike queryLike it does not check the code; an unsubscribed result sends the
		// subscribe request at once, reusing the user read in onActivityResult.
		try {
			JSONObject addlikeObj = new JSONObject(str);
			JSONObject resultObj = addlikeObj.optJSONObject("result");
			String followadd = resultObj.optString("followadd");
			if ("0".equals(followadd)) {// 没订阅
				isShowLike = true;
				String nlife_circleAddOrCancel = URLs.nlife_circleAddOrCancel(circle.getCrcid(), user.getUserid(), 1);
				likeTxt.setText(getString(R.string.nlife_liking));
				Task ts_add = new Task(307, nlife_circleAddOrCancel);
				ApiClient.addLike(ts_add,mHandler);
			} else {// 已经订阅
				isShowLike = false;
				refushLike();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Topic type id sent with each list request; 0, the starting value and allType's id, lists
	 * every type.
	 */
	private int ctype = 0; // 话题类型

	private boolean isType = true;

	/**
	 * Created while the activity is being built, so its messages run on the UI thread; returning
	 * false also lets the plain Handler's own handleMessage run, which does nothing.
	 */
	public Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			/** 圈子话题 */
			case 302:
				String nlife_subject_list = (String)msg.obj;
				if(nlife_subject_list != null){
					// On a refresh or type change (tag 2 or 3) the old topics and adapter are
					// dropped before the new page is stored; on first load and load-more the page
					// is appended. A null reply changes nothing.
					if (tag == 2 || tag == 3)
					{
						mSujectList = new ArrayList<Subject>();
						sujectList = new ArrayList<Subject>();
						subjectAdapter = new SubjectAdapter(SubjectActivity.this);
					}
					sujectList = Subject.parseList(nlife_subject_list);
					// 从新获取订阅
					if ((tag == 2 || tag == 3) && !sujectList.isEmpty())
					{
						// After a refresh, versionid becomes the crcid of the last topic in the
						// reply, and the next request sends it.
						versionid = sujectList.get(sujectList.size() - 1).getCrcid();
					}
					mSujectList.addAll(sujectList);
					setData();
				}
				
				break;
			/** 圈子话题类型 */
			case 309:
				String nlife_subject_type_list = (String)msg.obj;
				if(nlife_subject_type_list != null){
					// The new list replaces the old one; setTypePopup then puts allType at its
					// head.
					sujectTypeList = SubjectType.parseList(nlife_subject_type_list);
					setTypePopup();
				}
				break;
			/** 请求出错 */
			case 0:
				// Every failed request lands here without saying which one failed, so each block
				// decides from tag, the topic list and currentLV, and more than one block can run
				// for one failure.
				top_data_layout.setVisibility(View.GONE);
				if (tag == 3)
				{
					no_network(false);
					subjectlv.onRefreshComplete();
					subjectlv.setSelection(0);
				}

				if (mSujectList.isEmpty())
				{
					no_network(false);
					subjectlv.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}

				if (tag == 4)
				{
					// Load-more failure: pageSize is lowered only while the footer progress still
					// shows, and the no-network tag lets a later scroll retry.
					if (lv_foot_progress.getVisibility() == View.VISIBLE)
						pageSize--;
					subjectlv.onRefreshComplete();
					lv_footer.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.GONE);
					lv_foot_more.setTag("more_text_tag_no_network");
					lv_foot_more.setText(getString(R.string.nlife_net_error));				
				}
				// currentLV records the last side-panel request: 0 merchants (while loading) and 1
				// users get the no-network panel. 2 re-enables a pending merchant load-more; 3
				// changes nothing here.
				if (currentLV == 0 && merchantBar.getVisibility() == View.VISIBLE) {
					noNetMerchantLinear.setVisibility(View.VISIBLE);
					merchantBar.setVisibility(View.GONE);
				} else if (currentLV == 1) {
					noNetUserLinear.setVisibility(View.VISIBLE);
					userBar.setVisibility(View.GONE);
				} else if (currentLV == 2) {
					// Example: a failed request for merchant page 3 of 3 goes back to 2 and
					// re-enables load-more, so the next scroll asks for page 3 again.
					if (!merchantCanAdd && merchantPage <= totalMerchantPage) {
						merchantPage--;
						merchantCanAdd = true;
						merchant_foot_progress.setVisibility(View.GONE);
					}
				} else if (currentLV == 3) {
				}
				break;
			/** 圈子商户列表 */
			case 304:
				String str_merchant = (String) msg.obj;
				initMerchantLV(str_merchant);
				break;
			/** 圈子用户列表 */
			case 305:
				String str_user = (String) msg.obj;
				initUserLV(str_user);
				break;
			/** 商户列表加载更多 */
			case 355:
				String str_merchant_add = (String) msg.obj;
				addMerchantLV(str_merchant_add);
				break;
			/** 用户列表加载更多 */
			case 356:
				String str_user_add = (String) msg.obj;
				addUserLV(str_user_add);
				break;
			/** 查询订阅状态 */
			case 306:
				String likeStr = (String) msg.obj;
				queryLike(likeStr);
				break;
			/** 添加订阅 */
			case 307:
				String addlikeStr = (String) msg.obj;
				addLike(addlikeStr);
				break;
			/** 登录后查询订阅状态 */
			case 308:
				String likeLStr = (String) msg.obj;
				addLikeLogin(likeLStr);
				break;
			/** 话题类型加载失败 */
			case 1000:
				// Shows the same empty-popup text that setTypePopup uses for an empty type list.
				type_top_progress_layout.setVisibility(View.GONE);
				type_data_tv.setText(getString(R.string.nlife_net_no2));
				type_data_content_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private int merchantTotal;
	/**
	 * Reply 304: parses the first merchant page, reads the static Merchant.total, and sets up the
	 * list, its footer and the load-more listener.
	 */
	private void initMerchantLV(String str) {
		merchantList = Merchant.parse(str);
		merchantTotal = Merchant.total;
		merchantBar.setVisibility(View.GONE);
		noNetMerchantLinear.setVisibility(View.GONE);
		merchantLV.setVisibility(View.VISIBLE);
		merchant_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		merchant_foot_more = (TextView) merchant_footer.findViewById(R.id.listview_foot_more);
		merchant_foot_progress = (ProgressBar) merchant_footer.findViewById(R.id.listview_foot_progress);
		merchant_foot_more.setTextColor(Color.WHITE);
		merchantAdapter = new NlifeMerchantListAdapter(SubjectActivity.this, merchantList);
		// Pages of 10 are rounded up: 23 merchants give 2 + 1 = 3 pages, and 20 give 2.
		if (merchantTotal % 10 == 0) {
			totalMerchantPage = merchantTotal / 10;
		} else {
			totalMerchantPage = (int) (merchantTotal / 10) + 1;
		}
		// The footer is added only when there are merchants, and before setAdapter; with 10 or
		// fewer it shows the end text at once.
		if (!merchantList.isEmpty()) {
			if (merchantTotal <= 10) {
				merchant_foot_more.setText(getString(R.string.nlife_list_ending));
				merchant_foot_progress.setVisibility(View.GONE);
				merchantLV.addFooterView(merchant_footer);
				merchantCanAdd = true;
			} else {
				merchantLV.addFooterView(merchant_footer);
				merchantCanAdd = true;
			}
		}
		merchantLV.setAdapter(merchantAdapter);
		merchantLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (view != merchant_footer) {
					Intent intent = new Intent(SubjectActivity.this, DetailsActivity_v4.class);
					// The merchant list has no header, so position indexes merchantList directly.
					intent.putExtra("merid", "" + merchantList.get(position).getMerid());
					intent.putExtra("merchant_detail_from", 3);
					startActivity(intent);
				}

			}
		});

		merchantLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 数据为空或只有一页--不用继续下面代码了
				if (merchantList.isEmpty() || merchantTotal <= 10)
					return;
				// 滚动到底部时
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// getCount includes the footer, so the bottom is reached when the footer is
					// the last visible row. merchantCanAdd is false while a page is loading, which
					// blocks a second request.
					if ((BaseUtils.checkNetIsAvailable() && merchantCanAdd)) {
						// 设置正在加载
						merchantPage++; // 页加1
						merchantLV.setTag(0);
						merchant_foot_more.setText(getString(R.string.nlife_loading));
						merchant_foot_more.setTag("more_text_tag_ing");
						merchant_footer.setVisibility(View.VISIBLE);
						merchant_foot_progress.setVisibility(View.VISIBLE);
						merchantCanAdd = false;
						// merchantPage has already been raised, so with 3 pages a scroll after
						// page 3 gives 4 and shows the end text without a request; merchantCanAdd
						// then stays false.
						if (merchantPage <= totalMerchantPage) {
							merchant_foot_more.setText(getString(R.string.nlife_loading));
							merchant_foot_more.setTag("more_text_tag_ing");
							merchant_footer.setVisibility(View.VISIBLE);
							merchant_foot_progress.setVisibility(View.VISIBLE);
							merchantCanAdd = false;
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("merid", circle.getCrcmerid());
							params.put("cityid", cityId);
							params.put("count", 10);
							params.put("page", merchantPage);
							String nlife_merchantList = URLs.nlife_merchantList();
							Task ts_merchant = new Task(355, params, nlife_merchantList);
							ApiClient.getMerchantListCache(ts_merchant, mHandler);
							currentLV = 2;
						} else {
							merchant_foot_more.setText(getString(R.string.nlife_list_ending));
							merchant_foot_more.setTag("more_text_tag_ing");
							merchant_footer.setVisibility(View.VISIBLE);
							merchantCanAdd = false;						}
					} else {
						// 显示没有网络重试界面
						merchant_footer.setVisibility(View.VISIBLE);
						merchant_foot_progress.setVisibility(View.GONE);
						merchant_foot_more.setTag("more_text_tag_no_network");
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			}

		});

	}

	/**
	 * totalMerchantPage is set by initMerchantLV, merchantPage is the last page requested, and
	 * merchantCanAdd gates load-more, staying false while a request is pending or after the last
	 * page.
	 */
	private int totalMerchantPage = 0;
	private int merchantPage = 1;
	private boolean merchantCanAdd = false;

	private void addMerchantLV(String str) {
		// Reply 355: re-enables load-more, appends the page and hides the footer until the next
		// scroll to the bottom shows it again.
		merchantCanAdd = true;
		ArrayList<Merchant> addMerchantList = Merchant.parse(str);
		merchantList.addAll(addMerchantList);
		merchantBar.setVisibility(View.GONE);
		merchant_footer.setVisibility(View.GONE);
		merchantAdapter.notifyDataSetChanged();
	}

	/**
	 * Follower total from the server, refreshed by each follower reply and raised by one when
	 * addLike adds the current user.
	 */
	int userTotal;
	private int userPage = 1;
	private boolean userCanAdd = false;
	/**
	 * Reply 305: reads result.total and the follows array, builds the footer and list, and
	 * installs the follower load-more listener.
	 */
	private void initUserLV(String str) {
		try {
			JSONObject resultObj = new JSONObject(str);
			resultObj = resultObj.optJSONObject("result");
			userTotal = resultObj.optInt("total");
			JSONArray userArray = resultObj.optJSONArray("follows");
			userList = User.parseUserArray(userArray);
			userBar.setVisibility(View.GONE);
			noNetUserLinear.setVisibility(View.GONE);
			user_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
			user_foot_more = (TextView) user_footer.findViewById(R.id.listview_foot_more);
			user_foot_progress = (ProgressBar) user_footer.findViewById(R.id.listview_foot_progress);
			user_foot_more.setTextColor(Color.WHITE);

			if (!userList.isEmpty()) {
				// Fewer than 10 users in the first reply shows the end text at once; the scroll
				// listener below returns early under the same limit.
				if (userList.size() < 10) {
					user_foot_more.setText(getString(R.string.nlife_list_ending));
					user_foot_progress.setVisibility(View.GONE);
					userLV.addFooterView(user_footer);
					userCanAdd = true;
				} else {
					userLV.addFooterView(user_footer);
					userCanAdd = true;
				}
			}
			// The adapter is created even for an empty list; addLike checks it before adding the
			// current user.
			userAdapter = new NlifeUserListAdapter(SubjectActivity.this, userList);
			userLV.setAdapter(userAdapter);
			userLV.setVisibility(View.VISIBLE);
			userLV.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 数据为空--不用继续下面代码了
					if (userList.isEmpty() || userList.size() < 10)
						return;
					// 滚动到底部时
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// userPage is raised even when no request follows, and userCanAdd stays
						// false until addUserLV sets it back.
						if ((BaseUtils.checkNetIsAvailable() && userCanAdd)) {
							// 设置正在加载
							userPage++; // 页加1
							userLV.setTag(0);
							
							// Example: with a total of 14, page 2 is requested after the first 10;
							// once 14 are loaded, the next scroll shows the end text instead.
							if (userList.size() < userTotal) {
								user_foot_more.setText(getString(R.string.nlife_loading));
								user_foot_more.setTag("more_text_tag_ing");
								user_footer.setVisibility(View.VISIBLE);
								user_foot_progress.setVisibility(View.VISIBLE);
								userCanAdd = false;
								String nlife_userList = URLs.nlife_circleUserList(10, userPage, circle.getCrcid());
								Task ts_user = new Task(356, nlife_userList);
								ApiClient.getDataLifeTypeCache(ts_user, true, mHandler);
								currentLV = 3;
							} else {
								user_foot_more.setText(getString(R.string.nlife_list_ending));
								user_foot_more.setTag("more_text_tag_ing");
								user_footer.setVisibility(View.VISIBLE);
								userCanAdd = false;						}
						} else {
							// 显示没有网络重试界面
							user_footer.setVisibility(View.VISIBLE);
							user_foot_progress.setVisibility(View.GONE);
							user_foot_more.setTag("more_text_tag_no_network");
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Null until initUserLV runs; addLike uses that to tell whether the follower list has been
	 * loaded.
	 */
	private NlifeUserListAdapter userAdapter;
	private ArrayList<User> userList = new ArrayList<User>();
	private View user_footer;
	private TextView user_foot_more;
	private ProgressBar user_foot_progress;
	private void addUserLV(String str) {
		// Reply 356: re-enables load-more, refreshes userTotal from the reply, appends the follows
		// and hides the footer.
		userCanAdd = true;
		try {
			JSONObject resultObj = new JSONObject(str);
			resultObj = resultObj.optJSONObject("result");
			userTotal = resultObj.optInt("total");
			JSONArray userArray = resultObj.optJSONArray("follows");
			ArrayList<User> addUserList = User.parseUserArray(userArray);
			userList.addAll(addUserList);
			userBar.setVisibility(View.GONE);
			user_footer.setVisibility(View.GONE);
			userAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
