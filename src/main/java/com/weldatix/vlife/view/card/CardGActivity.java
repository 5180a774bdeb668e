/*
 * Shows a city's cards in a cover-flow carousel with a row of up to five indicator dots, plus a
 * drop-down popup that filters the cards by type. onCreate builds the views and sends two requests
 * whose replies come back to mHandler. Code 307 carries the card list, which setData pushes into
 * the carousel. Code 309 carries the type list, which setTypePopup puts into the popup list.
 * data_flag picks what no_data shows: loading, offline or empty. Picking a type stores its id in
 * ctype and calls initData again, so the card request uses the current filter.
 */
package com.weldatix.vlife.view.card;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.Card;
import com.weldatix.vlife.model.card.CardType;
import com.weldatix.vlife.view.aroud.MyGalleryPointAdapter;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.widget.FancyCoverFlow;

import java.io.Serializable;
import java.util.ArrayList;

public class CardGActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private int displayHeight;
	private int displayWidth;
	private LinearLayout detail_content_sv; // 内容
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	private LinearLayout top_data_layout; // 顶部加载
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private ToggleButton subject_type_btn;
	private int data_flag = 0; // 0加载数据中,1 无网络，其他 无数据
	private ArrayList<CardType> sujectTypeList = new ArrayList<CardType>();
	private View contentView;
	private ListView typelv;
	private LinearLayout type_top_progress_layout;
	private LinearLayout type_data_content_layout;
	private TextView type_data_tv;
	private CardTypeAdapter subjectTypeAdapter;
	private int currentPosition = 1; // 当前页数
	/**
	 * Number of cards in the last loaded list; the page counter in mHandler never steps past it.
	 */
	private int num = 0;

	private FancyCoverFlow fancyCoverFlow;
	private FancyCoverFlowSampleAdapter fCoverFlowSampleAdapter;

	/**
	 * Receives the ApiClient replies, keyed by the Task code, and the page-step messages; it
	 * returns false for every message.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 307:
				String n_card_list = (String) msg.obj;
				if (n_card_list != null) {
					// Replaces the card list and the counter bound before setData redraws; a null
					// body leaves the previous list on screen.
					cardList = Card
							.parseList(n_card_list);
					num = cardList.size();
					setData();
				}
				break;
			case 309:
				String nlife_subject_type_list = (String) msg.obj;
				if (nlife_subject_type_list != null) {
					sujectTypeList = CardType
							.parseList(nlife_subject_type_list);
					// This branch needs allType and the popup views from initTypePopup, so
					// initTypePopup must have run before this reply is handled.
					sujectTypeList.add(0, allType);
					setTypePopup();
				}
				break;

			case 0:
				String obj = (String) msg.obj;
				// Error path: hides the loader and content, flashes the network-error banner for
				// three seconds and leaves the no-data panel with its refresh button.
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				detail_content_sv.setVisibility(View.GONE);
				data_flag = 3;
				no_data();
				break;
				
			case 163:
				// Steps the counter back one page, never below 1; for example 3/7 becomes 2/7.
				if (currentPosition > 1) {
					currentPosition--;
					aq.id(R.id.card_brand_total_num).text(""+currentPosition + "/" + num);
				}
				break;
			case 164:
				// Steps forward, never past num; at 7/7 nothing changes.
				if (currentPosition < num) {
					currentPosition++;
					aq.id(R.id.card_brand_total_num).text(""+currentPosition + "/" + num);
				}
				break;
			}
			return false;
		}
	});

	private ArrayList<Card> cardList;
	MyGallery2 myGallery;
	MyGalleryPoint myGalleryPoint;
	/**
	 * How many indicator dots exist: the card count, capped at 5.
	 */
	int pointSize = 0;
	private MyGalleryPointAdapter gAdapter;
	private int pageSize;
	/**
	 * Type id sent with the card request; 0 matches allType's id, so the first load and the "all"
	 * choice ask for the same thing.
	 */
	private int ctype = 0;
	private String cityid;
	private CardAdapter postAdapter;
	/**
	 * Extra first entry of the type list; created in initTypePopup and inserted at index 0 each
	 * time the type list arrives.
	 */
	private CardType allType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_card_brand);

		initView();
		initData();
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

		myGalleryPoint = (MyGalleryPoint) findViewById(R.id.n_card_brand_gallery);
		initGalleryView();
	}

	@SuppressWarnings("deprecation")
	private void initGalleryView() {
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		// The adapter gets the screen width and height in pixels when it is created.
		fCoverFlowSampleAdapter = new FancyCoverFlowSampleAdapter(this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		fancyCoverFlow.setUnselectedAlpha(0.6f);
		fancyCoverFlow.setUnselectedSaturation(0.0f);
		fancyCoverFlow.setUnselectedScale(0.92f);
		fancyCoverFlow.setSpacing(0);
		fancyCoverFlow.setMaxRotation(10);
		fancyCoverFlow.setScaleDownGravity(0.15f);
		fancyCoverFlow.setReflectionEnabled(true);
		fancyCoverFlow.setReflectionRatio(0.1f);
		fancyCoverFlow.setReflectionGap(0);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
			    Intent intent = new Intent(CardGActivity.this, BrandActivity.class);		
			    // Positions inside the list map straight to a card; a larger position is folded
			    // back with size-1-position%size, so with 3 cards position 4 gives 3-1-1 = 1.
			    if(cardList.size()-1>=postion){		    	
			    	intent.putExtra("card", (Serializable) cardList.get(postion));	
			    }else{
			    	intent.putExtra("card", (Serializable) cardList.get(cardList.size()-1-postion%cardList.size()));
			    }	   
			    startActivity(intent);
			}
		});
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// Repaints the dot row each time the carousel settles on an item.
		    	refreshPoint(position);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }

		});
	}

	@Override
	public void initData() {
		cardList = new ArrayList<Card>();
		// The city id is read fresh on each load, so a city change made elsewhere is picked up by
		// the next refresh or filter.
		cityid = appContext.getProperty("change_loc_city_id");
		// check() gates the request; when it fails no request is sent and the offline message with
		// a refresh button is shown instead.
		if (check()) {
			data_flag = 0;
			no_data();
			// Asks for the card list with the current cityid and ctype; the reply arrives as code
			// 307.
			String url_type = URLs.card_list(1000, pageSize, cityid, ctype);
			Task ts = new Task(307, url_type);
			ApiClient.getDataNoCache(ts, mHandler);
		} else {
			data_flag = 1;
			no_data();
		}
	}

	/**
	 * Renders the status panel from data_flag and always makes it visible; callers hide the
	 * content area themselves.
	 */
	private void no_data() {
		if (data_flag == 0) {
			top_data_layout.setVisibility(View.VISIBLE);

			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if (data_flag == 1) {
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * true shows the no-connection text, false the generic network-error text.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		// Hides the banner 3000 ms later, and only if it is still showing.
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
	 * Resets the counter to page 1 and swaps the loader and no-data views for the content, or
	 * shows the no-data state when the list is empty.
	 */
	private void setData() {
		currentPosition = 1;
		if (cardList.isEmpty()) {
			top_data_layout.setVisibility(View.GONE);
			detail_content_sv.setVisibility(View.GONE);
			data_flag = 3;
			no_data();
			return;
		}
		detail_content_sv.setVisibility(View.VISIBLE);
		top_data_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		// Caps the dots at five: 3 cards give 3 dots, 12 cards give 5.
		pointSize = cardList.size() <= 5 ? cardList.size() : 5;

		fCoverFlowSampleAdapter.setCardList(cardList);
		fancyCoverFlow.setAdapter(fCoverFlowSampleAdapter);
		
		 // The dot row is built from the first pointSize cards only, one dot per card.
		 gAdapter = new MyGalleryPointAdapter(this,cardList.subList(0, pointSize));
		 myGalleryPoint.setAdapter(gAdapter);	
		 // Starts on the middle dot: 5 or 4 dots select index 2, and a single dot selects index 0.
		 myGalleryPoint.setSelection((int) Math.floor(pointSize/2));
	}

	/**
	 * Paints one dot blue and the rest gray, counting the blue index from the right as
	 * pointSize-1-position. Positions above 5 are first reduced modulo 5. With 5 dots, position 1
	 * lights index 3, and position 7 gives 7%5 = 2 and lights index 2.
	 */
	protected void refreshPoint(int position) {
		for (int i = 0; i < pointSize; i++) {
			ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
			if (position <= 5) { // 小灯定为五个
				if (i == pointSize - 1 - position) {
	                imageview.setBackgroundResource(R.drawable.n_card_brand_blue);
				} else {
					imageview.setBackgroundResource(R.drawable.n_card_brand_gray);
				}
			} else {
				int postion = position % 5;
				if (i == pointSize - 1 - postion) {
					imageview.setBackgroundResource(R.drawable.n_card_brand_blue);
				} else {
					imageview.setBackgroundResource(R.drawable.n_card_brand_gray);
				}
			}
		}
	}

	@Override
	public void getData() {

	}

	/**
	 * Requests the type list for the current city; the reply arrives as code 309 and fills the
	 * popup.
	 */
	private void initTypeData() {
		String url_type = URLs.card_type_list(cityid);
		Task ts = new Task(309, url_type);
		ApiClient.getDataNoCache(ts, mHandler);

	}

	/**
	 * Builds the popup once. The list panel is a third of the screen tall with a quarter-width
	 * margin on each side, inside a window that covers the whole screen. On a 1080×1920 display
	 * the panel is 540 px wide and 640 px tall. Until the types arrive, the popup shows its
	 * progress view.
	 */
	private void initTypePopup() {
		allType = new CardType();
		allType.setCtid(0);
		allType.setCtname(getString(R.string.n_all));

		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		LinearLayout rllayout = new LinearLayout(this);
		LinearLayout.LayoutParams rlView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, displayHeight / 3);
		rlView.leftMargin = displayWidth / 4;
		rlView.rightMargin = displayWidth / 4;
		contentView = LayoutInflater.from(this).inflate(
				R.layout.nlife_subject_type_layout, null);
		typelv = (ListView) contentView.findViewById(R.id.nlife_subject_type_lv);
		type_top_progress_layout = (LinearLayout) contentView
				.findViewById(R.id.nlife_subject_type_progress_layout);
		type_data_content_layout = (LinearLayout) contentView
				.findViewById(R.id.nlife_subject_type_no_conn_layout);
		type_data_tv = (TextView) contentView
				.findViewById(R.id.nlife_subject_type_no_conn_txt);

		type_top_progress_layout.setVisibility(View.VISIBLE);
		type_data_content_layout.setVisibility(View.GONE);

		rllayout.addView(contentView, rlView);
		mPopupWindow = new PopupWindow(rllayout, displayWidth, displayHeight);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A zero color gives a fully transparent background around the list panel.
		ColorDrawable dw = new ColorDrawable(0x00);
		mPopupWindow.setBackgroundDrawable(dw);
		typelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positions, long arg3) {
				// Index 0 is allType, so choosing "all" keeps the button's current label.
				if (positions != 0) {
					subject_type_btn.setText(sujectTypeList.get(positions)
							.getCtname());
					subject_type_btn.setTextOff(sujectTypeList.get(positions)
							.getCtname());
					subject_type_btn.setTextOn(sujectTypeList.get(positions)
							.getCtname());
				}
				subjectTypeAdapter.setselectPostion(positions);
				subjectTypeAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_top_ithink_normal, 0);
				// 类型
				ctype = sujectTypeList.get(positions).getCtid();
										
				// Shows the loader and hides the old results and banner before reloading.
				data_flag = 0;
				no_data();
				no_network_layout.setVisibility(View.GONE);
				detail_content_sv.setVisibility(View.GONE);
				initData();
			}
		});
		typelv.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key on the list closes the popup; returning false lets the key event go on
				// to other handlers.
				mPopupWindow.dismiss();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_top_ithink_normal, 0);
				return false;
			}
		});
		// Also runs on outside-touch dismissal, so the arrow icon is reset however the popup
		// closes.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_top_ithink_normal, 0);
			}
		});
	}

	/**
	 * Replaces the popup's progress view with either the type list or a message when the list is
	 * empty; a new adapter is built each time the types arrive.
	 */
	private void setTypePopup() {
		type_top_progress_layout.setVisibility(View.GONE);
		if (sujectTypeList.isEmpty()) {
			type_data_tv.setText(getString(R.string.nlife_net_no2));
			type_data_content_layout.setVisibility(View.VISIBLE);
			typelv.setVisibility(View.GONE);
		} else {
			type_data_content_layout.setVisibility(View.GONE);
			typelv.setVisibility(View.VISIBLE);
			subjectTypeAdapter = new CardTypeAdapter(this);
			subjectTypeAdapter.setSujectTypeList(sujectTypeList);
			typelv.setAdapter(subjectTypeAdapter);

		}
	}

	private void show() {
		int[] location = new int[2];
		subject_type_btn.getLocationOnScreen(location);
		// Anchors the popup directly below the type button.
		mPopupWindow.showAsDropDown(subject_type_btn, 0, 0);
		mPopupWindow.setFocusable(true);
	}

	private void close() {
		mPopupWindow.setFocusable(false);
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.card_type_layout_btn: // 精选分类
			if (!mPopupWindow.isShowing()) {
				show();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_top_ithink_hightlight, 0);
			} else {
				close();
				subject_type_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.home_top_ithink_normal, 0);
			}
			break;
		case R.id.nlife_no_data_refresh_btn: // 重新刷新
			if (check()) {
				initData();
			} else {
				data_flag = 1;
				no_data();
			}
			break;
		default:
			break;
		}
	}

}
