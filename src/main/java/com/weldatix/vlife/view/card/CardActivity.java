/*
 * Shows a city's cards in a horizontally scrolling gallery, filtered by a category picked from a
 * drop-down popup. Startup runs initView, then a category request, then builds the popup. The
 * category reply (message 309) fills the popup list, picks the first category and requests its
 * cards. The card reply (307) fills the gallery through setData. Every network reply and every
 * gallery step message is handled by the one handler mHandler, which switches on msg.what, while
 * data_flag and isType decide which empty-state text and buttons no_data shows.
 */
package com.weldatix.vlife.view.card;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.ResultData;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.Card;
import com.weldatix.vlife.model.card.CardType;
import com.weldatix.vlife.view.aroud.MyGalleryPointAdapter;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.widget.FancyCoverFlow;

import java.io.Serializable;
import java.util.ArrayList;

public class CardActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Selects the no_data state: 0 is loading with the progress layout shown, 1 is no connection
	 * with the refresh button, 2 is empty for a chosen category and 5 is empty before any category
	 * was chosen. Any other value, such as 3 after a failed load, shows the refresh button with
	 * the nlife_no_date3 text.
	 */
	private int data_flag = 0; // 显示无数据标记
	private ToggleButton subject_type_btn;
	private LinearLayout no_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	private LinearLayout top_data_layout;
	private TextView no_network_tv;
	private LinearLayout detail_content_sv;
	private PopupWindow mPopupWindow;
	private ListView typelv;
	private LinearLayout type_top_progress_layout;
	private TextView type_data_tv;
	private LinearLayout type_data_content_layout;
	private MyGalleryPointAdapter gAdapter;
	MyGalleryPoint myGalleryPoint;
	private ArrayList<CardType> sujectTypeList = new ArrayList<CardType>();
	private CardTypeAdapter subjectTypeAdapter;//分类适配器
	private ArrayList<Card> cardList;
	private FancyCoverFlowSampleAdapter fCoverFlowSampleAdapter;//适配器
	MyGallery2 myGallery;
	private CardAdapter postAdapter;//内容适配器
	private FancyCoverFlow fancyCoverFlow;
	private String cityid;
	private int pageSize;
	private CardType allType;
	/**
	 * 1-based index of the card on screen, kept within 1..num by messages 163 and 164 and reset to
	 * 1 by setData.
	 */
	private int currentPosition = 1;
	private int num = 0;//总数
	/**
	 * Stays 1 until the first card list is shown; setData then sets it to 2, so the follow-up
	 * getDataNew request is made at most once.
	 */
	private int tag = 1;//获取资讯
	private View contentView;
	private ResultData resultData;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Dispatches on msg.what: 309 carries the category list text, 307 a card result, 0 a load
	 * error, 1000 a category load failure, and 163/164 step the card counter back or forward.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 309:
				String nlife_subject_type_list = (String) msg.obj;
				if (nlife_subject_type_list != null) { 
					sujectTypeList = CardType.parseList(nlife_subject_type_list);
					setTypePopup();
				}
				break;
			case 307:
				resultData = (ResultData) msg.obj;
				// Only a status code of 200 replaces the card list; any other result leaves the
				// current list and views as they are.
				if (resultData != null && resultData.getStatus().getCode() == 200) {
					cardList = Card.parseList(resultData.getResult_data());
					num = cardList.size();
					setData();
				}
				break;
			case 0:
				String errorCode =  (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				// Cards already on screen stay visible on error, and only an empty list brings up
				// the no-data panel; in both cases a short-lived error banner follows.
				if (cardList.isEmpty()) {
					detail_content_sv.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				} 
				no_network(false);
				break;
			case 1000:
				// Category loading failed, so the popup shows nlife_net_no2 in place of its
				// spinner and the main screen falls back to the refresh state (flag 3).
				type_top_progress_layout.setVisibility(View.GONE);
				type_data_tv.setText(getString(R.string.nlife_net_no2));
				type_data_content_layout.setVisibility(View.VISIBLE);
				top_data_layout.setVisibility(View.GONE);
				data_flag = 3;
				no_data();
				break;
			case 163:
				// With num = 4, two 164 messages from 1 give 2 and then 3, and the label reads
				// 3/4; a 164 at 4 or a 163 at 1 changes nothing.
				if (currentPosition > 1) {
					currentPosition--;
					aq.id(R.id.card_brand_total_num).text(currentPosition+"/"+num);
				}
				break;
			case 164:
				if (currentPosition < num) {
					currentPosition++;
					aq.id(R.id.card_brand_total_num).text(currentPosition+"/"+num);
				}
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
		setContentView(R.layout.n_card_brand);
		initView();
		// initView must run first because it reads cityid, which the category URL uses.
		// setTypePopup later reads the popup views, so initTypePopup must have built them before
		// the 309 reply is handled.
		initTypeData();
		initTypePopup();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		subject_type_btn = (ToggleButton) findViewById(R.id.card_type_layout_btn);
		subject_type_btn.setOnClickListener(this);
		detail_content_sv = (LinearLayout) findViewById(R.id.n_card_content);
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		detail_content_sv.setVisibility(View.GONE);
		myGalleryPoint = (MyGalleryPoint)findViewById(R.id.n_card_brand_gallery);
		myGallery = (MyGallery2) findViewById(R.id.n_card_myGallery);
		// Read once here; every category and card URL in this activity is built from it.
		cityid = appContext.getProperty("change_loc_city_id");
	}
	@Override
	public void initData() {
		// A fresh empty list makes the error branch of message 0 treat the screen as having no
		// cards until the reply arrives.
		cardList = new ArrayList<Card>();
		getData();
	}
	/**
	 * desc:无数据
	 */
	private void no_data() {
		detail_content_sv.setVisibility(View.GONE);
		//加载中
		if (data_flag == 0) {
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 1) {//无网络连接
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		} else if (data_flag == 2) {//根据分类
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.n_no_city_informention));
		} else if (data_flag == 5) {//全部 
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.n_no_city_informention));
		} else {
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		// The panel is shown in every state, including loading, where it sits together with the
		// progress layout.
		no_data_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * desc:无网络
	 */
	private void no_network(boolean isNetwork) {
		if(isNetwork) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// The banner hides itself 3000 ms later; if it is already hidden by then, the check leaves
		// it alone.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}
	/**
	 * desc:设置 数据
	 */
	private void setData() {
		// Each new list restarts the counter at the first card, so the label reads 1/num.
		currentPosition = 1;
		top_data_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		if (cardList.isEmpty()) {
			// isType becomes true once a category is picked in the popup, so an empty result then
			// says that category has nothing (flag 2); before any pick, flag 5 is used.
			if (isType) {
				data_flag = 2;
			} else {
				data_flag = 5;
			}
			detail_content_sv.setVisibility(View.GONE);
			no_data();
		} else {
			detail_content_sv.setVisibility(View.VISIBLE);
			// At most five indicator dots are used: 3 cards give 3 dots and 12 cards give 5.
			pointSize = (cardList.size() <= 5) ? cardList.size() : 5 ;
			//myGallery
			myGallery.setHandler(mHandler);
			myGallery.setFocusable(true);//设置是可聚焦的
			myGallery.setSpacing(30);// 设置图片间的间隔
			myGallery.setUnselectedAlpha(0.6f);//设置了Gallery中未选项内容的透明度
			aq.id(R.id.card_brand_total_num).text(currentPosition+"/"+num);
			
			//为Gallery添加内容
			@SuppressWarnings("deprecation")
			Display currDisplay = getWindowManager().getDefaultDisplay();//获取屏幕当前分辨率
			// The adapter sizes each item from the current screen width.
			postAdapter = new CardAdapter(cardList, this, currDisplay.getWidth(), currDisplay.getHeight());
			myGallery.setAdapter(postAdapter);
			//为Gallery添加监听器
			myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					Intent intent = new Intent(CardActivity.this, BrandActivity.class);
					// The tapped card goes to BrandActivity as the "card" extra, so Card has to
					// implement Serializable or this cast throws.
					intent.putExtra("card", (Serializable) cardList.get(postion));
					startActivity(intent);
				}
			});
			//设置每当选择的项发生改变的时候，调用的方法。
			myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					refreshPoint(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			//myGalleryPoint
			gAdapter = new MyGalleryPointAdapter(this, cardList.subList(0, pointSize));
			myGalleryPoint.setAdapter(gAdapter);
			// Centers the dot strip: pointSize 5 selects index 2, pointSize 4 also selects 2, and
			// pointSize 3 selects 1.
			myGalleryPoint.setSelection((int) Math.floor(pointSize/2));
			//判断是否获取最新的资讯列表
			if (tag == 1) {
				tag = 2;
				// On the first shown list only, a second request for the same URL is sent with the
				// flag true, unless the result's status source is 1. Its reply re-enters setData
				// through message 307, but with tag now 2 it sends nothing further.
				if (resultData.getStatus().getSource() != 1) {
					getDataNew();
				}
			}
		}
	}
	int pointSize = 0;//显示的点数
	/** 刷新小点 */
    protected void refreshPoint(int position) {
    	// Highlights one dot counted from the right end: dot pointSize-1-position for the first
    	// five positions, and position modulo 5 for later ones. With 5 dots, position 0 lights dot
    	// 4, position 2 lights dot 2, and position 7 gives 7 % 5 = 2, which also lights dot 2. All
    	// other dots turn gray, and children not yet laid out come back null and are skipped.
    	for (int i = 0; i < pointSize ; i++){
    		ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
    	    if (imageview != null) {
    	    	if (position < 5) {
    	    		if (i == (pointSize-1-position))//where the highlighted imageview is located 
    	    			imageview.setBackgroundResource(R.drawable.n_card_brand_blue);
    	    			else
    	    				imageview.setBackgroundResource(R.drawable.n_card_brand_gray);//the normal imageviews
				} else {
					int postion = position % 5;
					 if (i == (pointSize-1-postion))  {
        	    			imageview.setBackgroundResource(R.drawable.n_card_brand_blue);
        	    			 } else {
        	    				imageview.setBackgroundResource(R.drawable.n_card_brand_gray);//the normal imageviews
        	    		}
				}
        	}
        }
    }
	/**
	 * Category id sent in every card URL; it is set to the first category's id when the list
	 * arrives and to the picked id after a popup choice.
	 */
	private int ctype = 0;
	private boolean isType = false;
	/**
	 * desc:加载卡包分类
	 */
	private void initTypeData() {
		// Shows the loading state before the category request, whose reply arrives as message 309.
		data_flag = 0;
		no_data();
		String url_type = URLs.card_type_list(cityid);
		Task ts = new Task(309, url_type);
		ApiClient.getDataLifeTypeCache(ts, true, mHandler);
	}
	/**
	 * desc:动态构建Popup
	 */
	@SuppressWarnings("deprecation")
	private void initTypePopup() {
		allType = new CardType();
		allType.setCtid(0);
		allType.setCtname(getString(R.string.n_all));
		// Popup sizes derive from the screen. On a 1080x1920 display the list gets 270 px side
		// margins (540 px wide), a 640 px bottom margin and content height, while the popup itself
		// spans the whole screen.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();		
		LinearLayout rllayout = new LinearLayout(this);
		LinearLayout.LayoutParams rlView =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, displayHeight / 3);
		rlView.leftMargin = displayWidth / 4;
		rlView.rightMargin = displayWidth / 4;
		rlView.bottomMargin = displayHeight / 3;
		rlView.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		contentView = LayoutInflater.from(this).inflate(R.layout.nlife_subject_type_layout,null);
		typelv = (ListView) contentView.findViewById(R.id.nlife_subject_type_lv);
		type_top_progress_layout = (LinearLayout) contentView.findViewById(R.id.nlife_subject_type_progress_layout);
		type_data_content_layout = (LinearLayout) contentView.findViewById(R.id.nlife_subject_type_no_conn_layout);
		type_data_tv = (TextView) contentView.findViewById(R.id.nlife_subject_type_no_conn_txt);
		// The spinner shows until setTypePopup or message 1000 replaces it.
		type_top_progress_layout.setVisibility(View.VISIBLE);
		type_data_content_layout.setVisibility(View.GONE);
		rllayout.addView(contentView, rlView);
		mPopupWindow = new PopupWindow(rllayout,displayWidth, displayHeight);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// 使其聚集 
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失 
		mPopupWindow.setOutsideTouchable(true);
		// 设置背景
		ColorDrawable dw = new ColorDrawable(0x00000);
		mPopupWindow.setBackgroundDrawable(dw);
		typelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				if (check()) {
					// All three texts are set so the toggle keeps showing the chosen category name
					// in both its checked and unchecked states.
					subject_type_btn.setText(sujectTypeList.get(positions).getCtname());
					subject_type_btn.setTextOff(sujectTypeList.get(positions).getCtname());
					subject_type_btn.setTextOn(sujectTypeList.get(positions).getCtname());
					subjectTypeAdapter.setselectPostion(positions);
					subjectTypeAdapter.notifyDataSetChanged();
					mPopupWindow.dismiss();
					subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
					// The new category id and the loading state are set before the request,
					// because the request URL is built from ctype.
					ctype = sujectTypeList.get(positions).getCtid();
					data_flag = 0;
					no_data();
					getByTypeData();
					isType = true;//标识为根据分类取数据
				} else {
					no_network(true);
				}
				// The popup closes after any tap on a row, whether or not check() passed.
				mPopupWindow.dismiss();
			}
		});
		typelv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event on the list closes the popup; returning false leaves the key for
				// normal handling.
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				return false;
			}
		});
		
		// The content view is the full-screen wrapper around the list, so a touch in it that the
		// list does not take closes the popup. Focus is dropped first, and show() restores it.
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失  
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				return true;  
			} 
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
			@Override
			public void onDismiss() {
				// Restores the normal arrow icon however the popup was closed.
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
			}
		});
	}

	/**
	 * Fills the popup from sujectTypeList after message 309. A non-empty list preselects row 0,
	 * labels the toggle with it, takes its id as ctype and then loads the cards. An empty list
	 * shows a no-information message and loads nothing.
	 */
	private void setTypePopup() {
		type_top_progress_layout.setVisibility(View.GONE);
		if (sujectTypeList.isEmpty()) {
			type_data_tv.setText(getString(R.string.n_no_city_informention));
			type_data_content_layout.setVisibility(View.VISIBLE);
			typelv.setVisibility(View.GONE);
		} else {
			type_data_content_layout.setVisibility(View.GONE);
			typelv.setVisibility(View.VISIBLE);
			subjectTypeAdapter = new CardTypeAdapter(this);
			subjectTypeAdapter.setSujectTypeList(sujectTypeList);
			subjectTypeAdapter.setselectPostion(0);
			subject_type_btn.setText(sujectTypeList.get(0).getCtname());
			subject_type_btn.setTextOff(sujectTypeList.get(0).getCtname());
			subject_type_btn.setTextOn(sujectTypeList.get(0).getCtname());
			typelv.setAdapter(subjectTypeAdapter);
			ctype = sujectTypeList.get(0).getCtid();
			initData();
		}
	}
	private void show() {
		int[] location = new int[2];
		subject_type_btn.getLocationOnScreen(location);
		// Focus and touch are turned back on because close() and the touch handler clear
		// focusable; the popup then opens directly under the toggle.
		mPopupWindow.setFocusable(true); 
		mPopupWindow.setTouchable(true); 
		mPopupWindow.showAsDropDown(subject_type_btn, 0, 0);
	}

	private void close() {
		// 取消聚焦
		mPopupWindow.setFocusable(false);
		mPopupWindow.dismiss();
	}
	
	@Override
	public void getData() {
		// getData, getDataNew and getByTypeData all request the same card_list URL under message
		// 307. They differ in the boolean passed to ApiClient (false only here) and in whether
		// check() and the progress layout are involved.
		String url_type = URLs.card_list(1000, pageSize, cityid, ctype);
		Task ts = new Task(307, url_type);
		ApiClient.getDataResultCache(ts, false, mHandler);
	}

	public void getDataNew() {
		if (check()) {
			no_data_layout.setVisibility(View.GONE);
			top_data_layout.setVisibility(View.VISIBLE);
			String url_type = URLs.card_list(1000, pageSize, cityid, ctype);
			Task ts = new Task(307, url_type);
			ApiClient.getDataResultCache(ts, true, mHandler);
		} else {
			no_network(true);
		}
	}
	public void getByTypeData() {
		String url_type = URLs.card_list(1000, pageSize, cityid, ctype);
		Task ts = new Task(307, url_type);
		ApiClient.getDataResultCache(ts, true, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			//返回
			finish();
			break;
		case R.id.card_type_layout_btn:
			// The arrow icon tracks the popup: highlighted while it is open, normal when it is
			// closed.
			if (mPopupWindow.isShowing()) {
				close();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
			} else {
				show();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_hightlight, 0);
			}
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Refresh reloads the category list, which then loads the cards, or only the cards once
			// the categories are in.
			if (check()) {
				if (subjectTypeAdapter == null) {
					initTypeData();
				} else {
					data_flag = 0;
					no_data();
					initData();
				}
			} else {
				// When check() fails, flag 1 shows the no-connection text with the refresh button.
				data_flag = 1;
				no_data();
			}
			break;
		default:
			break;
		}
	}
	
}
