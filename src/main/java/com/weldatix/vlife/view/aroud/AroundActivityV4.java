/*
 * Shows a paged list of merchants for one city, loaded ten at a time as JSON through a Volley
 * queue. It adds a popup of category and sort lists, a sort spinner, an ad dialog, and location
 * handling that turns coordinates into a city by reverse geocoding. The int field tag records what
 * kind of load is in flight, and getData's response, setData and mHandler case 0 all branch on it.
 * The static SaveChoice indices carry the selected left and right popup rows between initCateData,
 * the click handlers and the adapters. ApiClient results and the Volley error path reach mHandler,
 * which routes them by message code to the ad, geocoding and location steps, and those steps can
 * end by calling getData again.
 */
package com.weldatix.vlife.view.aroud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.aquery.callback.LocationAjaxCallback;
import com.weldatix.core.map.location.LocationUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.ResultData;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.AddressLocation;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.BaiDuAddressLocation;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.card.MyGallery2;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.map.google.MerchantMapActivity;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.widget.gif.GifView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AroundActivityV4 extends BaseActivity implements View.OnClickListener {

	private int versionid = 10;
	private TextView tv01, tv02, no_network_tv, lv_foot_more,
			no_data_tv, recommend_no_tv;
	private Spinner mSortSpinner;
	private PullToRefreshListView mLifeLv;
	private AroundAdapter mCircleAdapter;
	private ProgressBar lv_foot_progress;
	/**
	 * pageSize is the 1-based page number sent with each list request, with ten merchants per
	 * page, not a page length. It is reset to 1 for every replacing load and raised by one for
	 * each scroll load. totalNum is the server's total count, from which setData derives
	 * pageCount.
	 */
	private int pageSize = 1, totalNum = 0;
	private ResultData resultData, mAdData;
	/**
	 * mMerchantList holds every merchant shown so far and backs item clicks and the map screen;
	 * merchantList holds only the page parsed last.
	 */
	private ArrayList<Merchant> mMerchantList, merchantList;
	private PopupWindow window;
	private LayoutInflater inflater;
	private View lv_footer, lv_add_footer;
	private LinearLayout filter_layout, top_data_layout, no_network_layout,
			no_data_layout, re_layout;
	private Button no_data_refresh_btn, lv_foot_add;
	/**
	 * Replaced in initData by the chosen or GPS city id from app properties, and used in the list,
	 * ad and area queries.
	 */
	private String cityId = "0";
	private ListView leftLv, rightLv;
	private ArrayList<Area> areaAllList, mParentAreaList, mChildAreaList,
			mChildHotList;
	private ArrayList<Category> mParentCateList, mCategoryList, mChildCateList;
	private Area choose1Area;
	private Category choose1Category;
	private FilterLeftCateAdapter leftCateAdapter;
	private FilterRightCityAdapter righAreaAdapter;
	private FilterRightCateAdapter rightCateAdapter;
	private AreaService areaService;
	private CategoryService cateService;
	private Category category, hotCategory, allCategory;
	/**
	 * Chooses the state no_data shows: 0 loading, 1 no network with a retry button, 2 no results,
	 * and any other value (3 after a failed load) an error with a retry button.
	 */
	private int data_flag = 0;
	/**
	 * Kind of load in flight: 1 first load, 2 location change or the automatic second load, 3
	 * pull-to-refresh, 4 next page by scrolling, 5 new category or sort, 6 after a next page has
	 * been applied or has failed. Loads 2, 3 and 5 clear the list before adding the response; 1
	 * and 4 add to it.
	 */
	private int tag = 1;
	private Area allArea = new Area(), hotArea = new Area();
	/**
	 * ALL_CATEGORY and HOT_CATEGORY are filled from string resources in initData, before
	 * initCateData uses them as the names of the two fixed left-list entries.
	 */
	public static String ALL_AREA, ALL_CATEGORY, HOT_AREA, HOT_CATEGORY;
	private DisplayMetrics metric;
	private Dialog dialog_recommend;
	private int displayWidth;
	private int displayHeight;
	private MyGalleryPointAdapter gAdapter;
	private AdAdapterForVLogo adAdapterForVLogo;
	private ArrayList<Ad> adList;
	/**
	 * isClassisy is true while the popup shows category lists and false while it shows sort
	 * entries. isRefresh is true while a full reload runs and blocks scroll loading. isChanged
	 * tells AroundAdapter whether a chosen city, rather than the GPS one, is in use.
	 */
	private boolean isClassisy = false, isRefresh = false, isChanged = false;
	/**
	 * isChangeLocation holds the string "true" when a chosen city is in use and "false" for the
	 * GPS city; getData, setCurrentAddress and alertLocation compare against these exact strings.
	 */
	private String url, isChangeLocation, countryCode, isGoogleEnable;
	private LocationAjaxCallback cb;
	private RequestQueue requestQueue;
	private Location currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_around_v4);
		// The view lookups in initView and initPopupView must come before initData and
		// initPopupData, which write to the footer, the empty-state layout and rightLv, and read
		// the language code able.
		initView();
		initListView();
		initPopupView();
		initSortSpinner();
		// Set before the first load so scrolling cannot start a page load until the first response
		// or error clears it.
		isRefresh = true;
		countryCode = appContext.getProperty("change_country_name_code");
		isChangeLocation = appContext.getProperty("change_loc_city_tag");
		// The map button is hidden only for country code "851" with isGoogleEnable equal to
		// "false"; every other pair of values shows it.
		if ("851".equals(countryCode) && "false".equals(isGoogleEnable)) {
			aq.id(R.id.top_title_right_image_button).invisible();
		} else {
			aq.id(R.id.top_title_right_image_button).visible();
		}
		tag = 1;
		areaId = 0;
		Intent intent = getIntent();
		// A category id passed in by the caller filters the first load; 0, the default, requests
		// every category.
		categoryId = intent.getIntExtra("category_merchant_list", 0);
		// A guessyoulike_more_tag of "home_guessyoulike_more", in any case, makes getData use the
		// guess-you-like list URL instead of the merchant list.
		guessyoulikeMore = intent.getStringExtra("guessyoulike_more_tag");
		if (guessyoulikeMore == null || guessyoulikeMore.equals("")) {
			guessyoulikeMore = "";
		}
		// A saved Category, when present, makes initCateData preselect it in the popup and label
		// the category tab with it.
		category = (Category) appContext.readObject("category");
		// initData runs before the defaults below are applied. With no change_loc_city_tag
		// property, isChangeLocation is still null here, so the GPS city id and coordinates go
		// into the first request.
		initData();
		initPopupData();
		if (countryCode == null) {
			countryCode = "1";
		}
		if (isChangeLocation == null) {
			isChangeLocation = "true";
		}
		aq.id(R.id.n_around_current_location_layout).gone();
		// Ad data arrives later as mHandler message 601, which adds the recommend image only when
		// the ad list is not empty.
		initAdList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Null until the first getData call creates it; stopping it here halts the queue's
		// dispatch threads along with the activity.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void initData() {
		// All four popup selections go back to the first row; initCateData may then replace the
		// category pair from the saved category.
		SaveChoice.areaLeft = 0;
		SaveChoice.areaRight = 0;
		SaveChoice.cateLeft = 0;
		SaveChoice.cateRight = 0;
		ALL_CATEGORY = getResources().getString(R.string.n_all_category);
		HOT_CATEGORY = getResources().getString(R.string.n_hot_category);
		aq.id(R.id.n_around_classify).text(
				getResources().getString(R.string.n_all_category));
		aq.id(R.id.n_around_bus).text(
				getResources().getString(R.string.sort_dis_v4));
		isChanged = "true".equals(isChangeLocation) ? true : false;
		// A chosen city reads its id from the change_ properties; otherwise the GPS city id is
		// used.
		if ("true".equals(isChangeLocation)) {
			cityId = appContext.getProperty("change_loc_city_id");
		} else {
			cityId = appContext.getProperty("gps_current_loc_city_id");
		}
		mMerchantList = new ArrayList<Merchant>();
		merchantList = new ArrayList<Merchant>();
		// A fresh adapter for each init; it is only attached to the list when a response reaches
		// setData.
		mCircleAdapter = new AroundAdapter(this, isChanged);
		setCurrentAddress();
		// Footer tag values drive scroll loading: "more_text_tag_ing" allows it,
		// "more_text_tag_no" stops it, and "more_text_tag_no_network" lets the next scroll to the
		// end retry.
		lv_foot_more.setTag("more_text_tag_ing");
		pageSize = 1;
		data_flag = 0;
		// data_flag 0 with no_data shows the loading layout until setData or the error path
		// replaces it.
		no_data();
		getData();
	}

	@Override
	public void getData() {
		// Both URLs request page pageSize of 10 items with the current category and sort; only GPS
		// mode adds the stored coordinates.
		if ("true".equals(isChangeLocation)) {
			url = URLs.merchantListV4(cityId, categoryId, 10, pageSize, sort);
		} else {
			url = URLs.merchantListV4(cityId, categoryId, 10, pageSize, sort,
					appContext.getProperty("gps_current_loc_lat"),
					appContext.getProperty("gps_current_loc_lon"));
		}
		// Guess-you-like mode overrides the URL with one that takes only the city, the page length
		// and the page, so category and sort do not apply.
		if ("home_guessyoulike_more".equalsIgnoreCase(guessyoulikeMore)) {
			url = URLs.merchantGuessYouLikeMoreList(cityId, 10, pageSize);
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only a body whose code field is 200 is handled; any other code leaves
						// the list and the loading views unchanged.
						if (response.optInt("code") == 200) {
							// Replacing loads clear both lists and make a new adapter before the
							// page is added; first loads and scroll loads append to mMerchantList.
							if (tag == 2 || tag == 3 || tag == 5) {
								mMerchantList.clear();
								merchantList.clear();
								mMerchantList = new ArrayList<Merchant>();
								merchantList = new ArrayList<Merchant>();
								top_data_layout.setVisibility(View.GONE);
								mCircleAdapter = new AroundAdapter(
										AroundActivityV4.this, isChanged);
							}
							try {
								// total and merchant both come from the result object. A
								// JSONException is logged, and setData is then skipped for this
								// response.
								totalNum = response.getJSONObject("result")
										.optInt("total");
								merchantList = Merchant
										.parseMerchantV4(response.getJSONObject(
												"result").getJSONArray(
												"merchant"));
								mMerchantList.addAll(merchantList);
								setData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Checked after setData has run, so first, automatic and
							// pull-to-refresh loads unblock scroll loading here; for any other tag
							// isRefresh keeps its value.
							if (tag == 3 || tag == 1 || tag == 2) {
								isRefresh = false;
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Handler case 0 ends the load the same way as a failed list load.
						if (tag == 1 || tag == 2) {
							isRefresh = false;
						}
						mHandler.sendEmptyMessage(0);
					}
				});
		// Created lazily and reused for every later request, so scroll loads and reloads share the
		// one queue that onDestroy stops.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(jsonRequest);
	}

	/**
	 * 设置数据显示
	 */
	public void setData() {
		top_data_layout.setVisibility(View.GONE);
		if (tag != 4) {
			// Ceiling of totalNum over the page length of 10: 25 gives 2 + 1 = 3 pages, and 30
			// gives 3. Scroll loads (tag 4) keep the count from the earlier load.
			pageCount = (totalNum % (10) == 0) ? (totalNum / (10))
					: (totalNum / (10) + 1);
		}
		// Merchant.total is a static value on Merchant, read here along with the list. When both
		// are empty, the no-results state (data_flag 2) shows above the list.
		if (Merchant.total == 0 && mMerchantList.isEmpty()) {
			no_network_layout.setVisibility(View.GONE);
			data_flag = 2;
			no_data();
			mLifeLv.setVisibility(View.VISIBLE);
		} else {
			// With data present, a false check() keeps the list but shows the no-network banner
			// for three seconds.
			if (check()) {
				no_data_layout.setVisibility(View.GONE);
				no_network_layout.setVisibility(View.GONE);
				mLifeLv.setVisibility(View.VISIBLE);
			} else {
				no_data_layout.setVisibility(View.GONE);
				no_network(true);
				mLifeLv.setVisibility(View.VISIBLE);
			}
		}
		// Footer states: nothing loaded shows the no-merchants text and stops scroll loading. The
		// last page (pageSize 3 of pageCount 3) shows the add-merchant button and also stops it.
		// An earlier page (1 of 3) shows the load-more text and allows it.
		if (merchantList.isEmpty() && mMerchantList.isEmpty()) {
			lv_foot_more.setText(getResources().getString(
					R.string.n_no_search_bus));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_foot_add.setVisibility(View.GONE);
			lv_foot_more.setVisibility(View.VISIBLE);
			lv_footer.setVisibility(View.VISIBLE);
		} else {
			if (pageSize >= pageCount) {
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setVisibility(View.GONE);
				lv_foot_add.setVisibility(View.VISIBLE);
				lv_foot_more.setTag("more_text_tag_no");
				lv_footer.setVisibility(View.VISIBLE);
			} else {
				lv_foot_more.setText(getString(R.string.nlife_loading_more));
				lv_foot_progress.setVisibility(View.GONE);
				lv_foot_more.setVisibility(View.VISIBLE);
				lv_foot_add.setVisibility(View.GONE);
				lv_foot_more.setTag("more_text_tag_ing");
				lv_footer.setVisibility(View.VISIBLE);
			}
		}

		// A first load becomes tag 2 and at once requests page 1 again with the top progress
		// layout shown, so the first screen is loaded twice and the second response replaces the
		// first.
		if (tag == 1 || tag == 5) {
			mCircleAdapter.setMerchantList(mMerchantList);
			mLifeLv.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyDataSetChanged();
			if (tag == 1) {
				tag = 2;
				top_data_layout.setVisibility(View.VISIBLE);
				getData();
			}
		} else if (tag == 2 || tag == 3) {
			mCircleAdapter.setMerchantList(mMerchantList);
			mLifeLv.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyDataSetChanged();
			mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ StringUtils.getCurrentDateFormat5());
			mLifeLv.setSelection(0);

		} else if (tag == 4) {
			// Moving from 4 to 6 reopens scroll loading, which refuses to start while tag is 4.
			// The adapter is only notified, not rebound, so the scroll position is kept.
			tag = 6;
			lv_footer.setVisibility(View.VISIBLE);
			lv_foot_progress.setVisibility(View.GONE);
			mCircleAdapter.notifyDataSetChanged();
		}
	}

	private String guessyoulikeMore;

	/**
	 * 加载数据为空
	 */
	private void no_data() {
		// Loading (0) shows the top progress and hides the retry button. No network (1) hides the
		// progress and offers retry. No result (2) leaves the progress as it is. The layout itself
		// is made visible in every case.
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
			no_data_tv.setText(getString(R.string.search_all_no_result));
		} else {
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 无网络连接显示，3秒后自动隐藏
	 * 
	 * @param ischeck
	 *            true显示无网络提示，false显示网络错误提示
	 */
	private void no_network(boolean ischeck) {
		if (ischeck)
			no_network_tv.setText(getString(R.string.nlife_net_no));
		else
			no_network_tv.setText(getString(R.string.nlife_net_error));
		no_network_layout.setVisibility(View.VISIBLE);
		// The runnable runs on mHandler three seconds later and hides the banner only if it is
		// still shown, so a banner already closed by its delete button is left alone.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
				.clicked(this);
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_right_image_button).image(R.drawable.map_button)
				.clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.guess_like_merchant));
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		mLifeLv = (PullToRefreshListView) findViewById(R.id.life_lv);
		tv02 = (TextView) findViewById(R.id.n_around_classify);
		tv01 = (TextView) findViewById(R.id.n_around_bus);
		mSortSpinner = (Spinner) findViewById(R.id.sort_spinner);
		lv_add_footer = LayoutInflater.from(this).inflate(
				R.layout.list_footer_add_merchant, null);
		Button addMerchant = (Button) lv_add_footer.findViewById(R.id.foot_add);
		addMerchant.setOnClickListener(this);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_add = (Button) lv_footer.findViewById(R.id.listview_foot_add);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		lv_foot_progress.setVisibility(View.GONE);
		// The footer is added before the list gets an adapter in setData; older ListView versions
		// refuse addFooterView after setAdapter.
		mLifeLv.addFooterView(lv_footer);
		aq.id(R.id.n_around_current_loaction).clicked(this);

		aq.id(R.id.title_btn_right1).clicked(this);
		aq.id(R.id.listview_foot_add).clicked(this);

		// The footer and the list stay hidden until the first response reaches setData.
		lv_footer.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
		mLifeLv.setVisibility(View.GONE);
		isGoogleEnable = appContext.getProperty("true");
		// Language code of the current locale; the category and sort labels choose between name,
		// converted name and English name by it.
		able = getResources().getConfiguration().locale.getLanguage();

	}

	private String able;
	/**
	 * sort is the 0-based position of the chosen sort entry, sent with each list request;
	 * pageCount is set by setData from totalNum.
	 */
	private int areaId = 0, sort = 0, categoryId = 0, pageCount = 0;
	/**
	 * pointSize is the number of ads in the dialog, and currentPosition is the 1-based index shown
	 * as current/total.
	 */
	int pointSize = 0;
	private int currentPosition = 1, num = 0;
	/**
	 * Parent and child matched by initCateData for the saved category; when no match is found they
	 * stay as these new objects, which are never added to the lists.
	 */
	Category parentCate = new Category(), childCate = new Category();

	private void initListView() {
		mLifeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the pull-to-refresh header, so row n maps to mMerchantList index n - 1;
				// row 1 opens the first merchant. Footer clicks, and clicks while the top progress
				// layout is shown, are ignored.
				if (position != 0 && view != lv_footer
						&& !top_data_layout.isShown()) {
					Intent intent = new Intent(AroundActivityV4.this,
							DetailsActivity_v4.class);
					intent.putExtra("merid", ""
							+ mMerchantList.get(position - 1).getMerid());
					startActivity(intent);
				}
			}
		});
		/**
		 * 滑动监听事件
		 */
		mLifeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll loading needs at least one full page of 10 merchants and no full reload
				// in flight.
				if (!mMerchantList.isEmpty() && mMerchantList.size() >= 10
						&& !isRefresh) {
					// Forwards the state change so the pull-to-refresh list keeps its own header
					// handling.
					mLifeLv.onScrollStateChanged(view, scrollState);
					// 数据是否加载完了,当滑动到ListView 的最后一个Item,就去加载
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer is the last visible row; any
						// exception from the lookup counts as not at the end.
						if (view.getPositionForView(lv_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					System.out.print(lv_foot_more.getTag());
					// 滑到底部且还有下一页时加载
					if (scrollEnd
							&& !"more_text_tag_no".equals(lv_foot_more.getTag())) {
						if (check()) {
							// tag 4 means a page load is already running, so a second scroll
							// cannot stack another request or raise pageSize twice.
							if (pageSize <= pageCount && tag != 4) {
								if (!top_data_layout.isShown()) {
									// Pending AjaxCallback requests are cancelled first. pageSize
									// is raised before getData so the URL asks for the next page,
									// and the error path lowers it again.
									AjaxCallback.cancel();
									tag = 4;
									pageSize++;
									mLifeLv.setTag(0);
									lv_foot_more
											.setText(getString(R.string.nlife_loading));
									lv_foot_more.setTag("more_text_tag_ing");
									lv_footer.setVisibility(View.VISIBLE);
									lv_foot_progress
											.setVisibility(View.VISIBLE);
									getData();
								}
							}
						} else {
							// Offline, the footer shows the no-network text and takes the
							// no-network tag, which is not "more_text_tag_no", so a later scroll
							// tries again.
							lv_footer.setVisibility(View.VISIBLE);
							lv_foot_more
									.setText(getString(R.string.nlife_net_no));
							lv_foot_progress.setVisibility(View.GONE);
							lv_foot_more.setTag("more_text_tag_no_network");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarded on every scroll, unlike the state change, so the header tracks
				// scrolling even on short lists.
				mLifeLv.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while the top progress layout is shown ends at once without a request,
				// since a load is already showing.
				if (top_data_layout.isShown()) {
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
				} else {
					if (check()) {
						// A refresh reloads page 1 as tag 3, which clears the list when the
						// response arrives; isRefresh blocks scroll loading meanwhile.
						tag = 3;
						lv_foot_more.setTag("more_text_tag_ing");
						pageSize = 1;
						isRefresh = true;
						getData();
					} else {
						// Offline, the no-network empty state and banner show and the header is
						// closed.
						data_flag = 1;
						no_data();
						no_network(true);
						mLifeLv.onRefreshComplete();
						mLifeLv.setSelection(0);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		case R.id.listview_foot_add:
			// 跳转登陆，然后跳转商户添加
			if (Util.isSinaLogin(AroundActivityV4.this)) {
				UIHelper.showMerchantAdd(this);
			} else {
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag", "merchant_add");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

			}
			break;
		case R.id.n_around_classify:
			aq.id(R.id.n_around_classify).background(
					R.drawable.n_around_xiala_highlight);
			aq.id(R.id.n_around_bus).background(
					R.drawable.n_around_xiala_normal);
			// The category tab toggles. A popup showing categories closes, a popup showing sort
			// entries switches to categories, and a closed popup opens below the filter bar with
			// categories.
			if (window.isShowing() && isClassisy) {
				window.dismiss();
			} else if (window.isShowing() && !isClassisy) {
				isClassisy = true;
				showPopClassify();
				rightLv.setVisibility(View.VISIBLE);
			} else if (!window.isShowing()) {
				rightLv.setVisibility(View.VISIBLE);
				isClassisy = true;
				window.showAsDropDown(filter_layout, 0, 0);
				showPopClassify();
			}

			break;
		case R.id.n_around_bus:
			aq.id(R.id.n_around_bus).background(
					R.drawable.n_around_xiala_highlight);
			aq.id(R.id.n_around_classify).background(
					R.drawable.n_around_xiala_normal);
			// The sort tab mirrors the category tab. Categories switch to sort entries, a closed
			// popup opens with sort entries, and a popup already on sort entries closes.
			if (window.isShowing() && isClassisy) {
				isClassisy = false;
				showPopClassify();
			} else if (!window.isShowing()) {
				isClassisy = false;
				window.showAsDropDown(filter_layout, 0, 0);
				showPopClassify();
			} else if (window.isShowing() && !isClassisy) {
				window.dismiss();
			}
			break;
		case R.id.around_recommend:
			recommend_merchant();
			break;
		case R.id.n_around_current_loaction:
			// With a chosen city, a dialog offers to switch to the GPS city; in GPS mode the GPS
			// values are copied again and the list reloads.
			if ("true".equals(isChangeLocation)) {
				changeLocation();
			} else {
				// 使用gps当前位置
				refreshCurrentLocation();
			}
			break;
		case R.id.n_around_ad_close:
			dialog_recommend.cancel();
			break;
		case R.id.network_no_conn_del:
			no_network_layout.setVisibility(View.GONE);
			break;
		case R.id.nlife_no_data_tv:
			// Triggers the list's own refresh and shows the loading state.
			mLifeLv.clickRefresh();
			data_flag = 0;
			no_data();
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Retry: online it shows loading and requests the current page with the current tag;
			// offline it keeps the no-network state.
			if (check()) {
				data_flag = 0;
				no_data();
				getData();
			} else {
				top_data_layout.setVisibility(View.GONE);
				data_flag = 1;
				no_data();
			}
			break;
		case R.id.top_title_right_image_button:
			Intent intent = new Intent(this, MerchantMapActivity.class);
			// The merchants loaded so far are handed to the map screen through appContext before
			// it starts.
			appContext.setMerchantList(mMerchantList);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initAdList() {
		// Ads are only requested when check() passes, and message 601 carries the result to
		// mHandler.
		if (check()) {
			String adUrl;
			adUrl = URLs.getAdList(cityId, categoryId, 0);
			Task ts = new Task(601, adUrl);
			ApiClient.getDataResultCache(ts, true, mHandler);
		}
	}

	private void showVLogo() {
		// The recommend area becomes clickable here, after ads were found, and opens
		// recommend_merchant, which reads the mAdData set by the same message.
		re_layout = (LinearLayout) aq.id(R.id.around_recommend).clicked(this)
				.getView();
		GifView image = new GifView(this);
		LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(la);
		image.setImageResource(R.drawable.around_recommoed);
		image.setFocusable(false);
		image.setFocusableInTouchMode(false);
		re_layout.addView(image);
	}

	/**
	 * 商户推荐
	 */
	private void recommend_merchant() {
		View recommend_merchant = LayoutInflater.from(this).inflate(
				R.layout.n_around_ad_img, null);
		// A new Dialog is built on every open and kept in dialog_recommend so that the close
		// button, handled in onClick, can cancel it.
		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		WindowManager.LayoutParams lp = dialog_recommend.getWindow()
				.getAttributes();
		// FLAG_DIM_BEHIND with dimAmount 0.85 darkens the screen behind the dialog.
		lp.dimAmount = 0.85f;
		dialog_recommend.getWindow().setAttributes(lp);
		dialog_recommend.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_recommend.setCanceledOnTouchOutside(true);
		myGalleryPoint = (MyGalleryPoint) recommend_merchant
				.findViewById(R.id.n_card_brand_gallery);
		myGallery = (MyGallery2) recommend_merchant
				.findViewById(R.id.n_card_myGallery);
		ImageView recommend_btn = (ImageView) recommend_merchant
				.findViewById(R.id.n_around_ad_close);
		recommend_btn.setOnClickListener(this);
		recommend_no_tv = (TextView) recommend_merchant
				.findViewById(R.id.n_around_ad_no);
		// The gallery is 90% of the screen width wide and width × 75 × 9 / 580 high in integer
		// math: a 720-pixel screen gives 648 by 837.
		myGallery.setLayoutParams(new FrameLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth() * 90 / 100,
				(getWindowManager().getDefaultDisplay().getWidth()) * 75 * 9 / 580));
		// mAdData comes from message 601, which also made this dialog reachable; the ads are
		// parsed here and again in setAdData.
		String recommend_ad = mAdData.getResult_data();
		if (!Ad.parse4Cate(recommend_ad).isEmpty()) {
			setAdData(mAdData.getResult_data());
		} else {
			recommend_no_tv.setVisibility(View.VISIBLE);
			recommend_no_tv.setText(getString(R.string.nlife_net_no));
		}
		dialog_recommend.show();
	}

	private void setAdData(String json) {
		adList = Ad.parse4Cate(json);
		if (adList.isEmpty()) {
			recommend_no_tv.setVisibility(View.VISIBLE);
			recommend_no_tv.setText(getString(R.string.no_ad));
		} else {
			recommend_no_tv.setVisibility(View.GONE);
			// The counter starts at 1 of pointSize, for example "1/4" for four ads.
			currentPosition = 1;
			pointSize = adList.size();
			myGallery.setFocusable(true);
			aq.id(R.id.card_brand_total_num).text(
					currentPosition + "/" + pointSize);
			Display currDisplay = getWindowManager().getDefaultDisplay();
			adAdapterForVLogo = new AdAdapterForVLogo(adList,
					AroundActivityV4.this, currDisplay.getWidth(),
					currDisplay.getHeight());
			myGallery.setAdapter(adAdapterForVLogo);
			// Gallery positions index adList directly, with no header offset as in the merchant
			// list.
			myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long arg3) {
					Intent intent = new Intent(AroundActivityV4.this,
							DetailsActivity_v4.class);
					intent.putExtra("merid", ""
							+ adList.get(postion).getMerid());
					startActivity(intent);

				}
			});
			myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each selection moves the lit dot, and the last ad also shows a last-page
					// toast.
					refreshPoint(position);
					if (position == adList.size() - 1) {
						Toast.makeText(AroundActivityV4.this,
								getString(R.string.lastpage), Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// subList(0, pointSize) covers every ad, giving one dot per ad; the dot strip is
			// centred on pointSize / 2, which is 2 for five ads.
			gAdapter = new MyGalleryPointAdapter(this, adList.subList(0,
					pointSize));
			myGalleryPoint.setAdapter(gAdapter);
			myGalleryPoint.setSelection((int) Math.floor(pointSize / 2));
		}
	}

	MyGalleryPoint myGalleryPoint;
	MyGallery2 myGallery;

	/*
	 * 轮播广告上的点随着广告的变化
	 */
	protected void refreshPoint(int position) {
		// Dots are lit in reverse order: with four ads, position 0 lights dot 3 and position 1
		// lights dot 2. Positions past the end wrap by modulo, so position 6 becomes 2 and lights
		// dot 1. Children not yet laid out return null and are skipped.
		for (int i = 0; i < pointSize; i++) {
			ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
			if (imageview != null) {
				if (position < pointSize) {
					if (i == pointSize - 1 - position) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview
								.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				} else {
					int postion = position % pointSize;
					if (i == pointSize - 1 - postion) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview
								.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				}
			}
		}
	}

	public void initPopupData() {
		// Categories are built before the area and sort lists; initAreaData reads the cityId set
		// by initData.
		initCateData();
		initAreaData();
	}

	public void initPopupView() {
		aq.id(R.id.n_around_bus).clicked(this);
		aq.id(R.id.n_around_classify).clicked(this);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		filter_layout = (LinearLayout) findViewById(R.id.n_around_filter_layout);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout rllayout = new LinearLayout(this);
		View view = inflater.inflate(R.layout.n_around_popupwindow, null);
		leftLv = (ListView) view.findViewById(R.id.n_around_pop_lv01);
		rightLv = (ListView) view.findViewById(R.id.n_around_pop_lv02);
		view.setBackgroundColor(getResources()
				.getColor(R.color.n_around_gray));
		rllayout.addView(view);
		// The popup spans the full width and three fifths of the screen height, for example 768 of
		// 1280 pixels.
		window = new PopupWindow(rllayout, displayWidth, displayHeight * 3 / 5);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// A background drawable is set because, on older Android versions, a PopupWindow without
		// one does not close on outside touches.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.PopupWindowAnimation);
		// Closing by any path returns both tab backgrounds to normal, undoing the highlight set in
		// onClick.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv01.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.n_around_xiala_normal));
				tv02.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.n_around_xiala_normal));
			}
		});

	}

	private void initAreaData() {
		mParentAreaList = new ArrayList<Area>();
		mChildAreaList = new ArrayList<Area>();
		mChildHotList = new ArrayList<Area>();
		areaId = 0;
		areaService = new AreaService(AroundActivityV4.this);
		// Areas and hot areas come from the local AreaService for cityId. mParentAreaList gets the
		// all entry, plus the hot entry only when hot areas exist.
		areaAllList = areaService.queryByFid(cityId);
		allArea.setName(ALL_AREA);
		mParentAreaList.add(allArea);
		mChildHotList = areaService.queryByFidHot(cityId);
		if (!mChildHotList.isEmpty()) {
			hotArea.setName(HOT_AREA);
			mParentAreaList.add(hotArea);
		}
		// The three sort entries get ids 0 to 2 in list order. rightAreaLv sends the tapped
		// position as sort, so this order fixes which value each label sends.
		for (int i = 0; i < 3; i++) {
			Area sortMethod = new Area();
			switch (i) {
			case 0:
				sortMethod.setId(0);
				sortMethod.setName("离我最近");
				sortMethod.setOname("Nearby");
				break;
			case 1:
				sortMethod.setId(1);
				sortMethod.setName("按评价排序");
				sortMethod.setOname("Most Reviewed");
				break;
			default:
				sortMethod.setId(2);
				sortMethod.setName("按热度排序");
				sortMethod.setOname("Most Popular");
				break;
			}

			mChildAreaList.add(sortMethod);
		}
		// Binds the sort entries to rightLv at start, with the saved right index marked.
		notifyAreaRight(mChildAreaList);
	}

	/**
	 * 初始化分类数据
	 * 
	 */
	private void initCateData() {
		mParentCateList = new ArrayList<Category>();
		mChildCateList = new ArrayList<Category>();
		cateService = new CategoryService(AroundActivityV4.this);
		// Every category for the stored country code is loaded once; the left and right lists are
		// cut from this list without further queries.
		mCategoryList = cateService.queryAll(appContext.getProperty("change_country_name_code"));
		// The fixed all entry (id 0) and hot entry (id 10000) always take left positions 0 and 1,
		// which leftCateLv and rightCateLv rely on.
		allCategory = new Category();
		allCategory.setName(ALL_CATEGORY);
		allCategory.setEname(ALL_CATEGORY);
		allCategory.setId(0);
		mParentCateList.add(allCategory);
		hotCategory = new Category();
		hotCategory.setName(HOT_CATEGORY);
		hotCategory.setEname(HOT_CATEGORY);
		hotCategory.setId(10000);
		mParentCateList.add(hotCategory);
		/**
		 * 根据已保存的分类初始化选中项
		 */
		if (category == null) {
			for (Category ca : mCategoryList) {
				if (ca.getParentid() == 0) {
					mParentCateList.add(ca);
				}
			}
			mChildCateList.add(allCategory);
		} else {
			// A saved top-level category is its own parent. Its children fill the right list
			// behind an "All <name>" entry at index 0, which has no id set, and that entry is
			// selected.
			if (category.getParentid() == 0) {
				for (Category ca : mCategoryList) {
					if (ca.getParentid() == 0) {
						mParentCateList.add(ca);
					}
					if (category.getId() == ca.getId()) {
						parentCate = ca;

					}
					if (category.getId() == ca.getParentid()) {
						mChildCateList.add(ca);
					}
				}
				Category cate = new Category();
				cate.setName(getResources().getString(R.string.n_all)
						+ category.getName());
				cate.setEname(getResources().getString(R.string.n_all)
						+ category.getEname());
				mChildCateList.add(0, cate);
				SaveChoice.cateLeft = mParentCateList.indexOf(parentCate);
				SaveChoice.cateRight = 0;
			} else {
				for (Category ca : mCategoryList) {
					if (ca.getParentid() == 0) {
						mParentCateList.add(ca);
					}
					if (category.getParentid() == ca.getId()) {
						parentCate = ca;
						Category cate = new Category();
						cate.setName(getResources().getString(R.string.n_all)
								+ ca.getName());
						cate.setEname(getResources().getString(R.string.n_all)
								+ ca.getEname());
						mChildCateList.add(0, cate);
					}
					if (category.getParentid() == ca.getParentid()) {
						mChildCateList.add(ca);
					}

					if (category.getId() == ca.getId()) {
						childCate = ca;
					}
				}
				SaveChoice.cateLeft = mParentCateList.indexOf(parentCate);
				SaveChoice.cateRight = mChildCateList.indexOf(childCate);
			}
			// cateRight is -1 only when the saved sub-category was not matched, and then the tab
			// keeps the all-categories text from initData. zh-CN locales show the name, other zh
			// locales the name through StringUtils.change, and every other language the English
			// name.
			if (SaveChoice.cateRight != -1) {
				if (able.equals("zh")) {
					if (getResources().getConfiguration().locale.getCountry()
							.equals("CN")) {
						aq.id(R.id.n_around_classify).text(
								mChildCateList.get(SaveChoice.cateRight)
										.getName());
					} else {
						aq.id(R.id.n_around_classify)
								.text(StringUtils.change(mChildCateList.get(
										SaveChoice.cateRight).getName()));
					}
				} else if (able.equals("en")) {
					aq.id(R.id.n_around_classify).text(
							mChildCateList.get(SaveChoice.cateRight).getEname());
				} else {
					aq.id(R.id.n_around_classify).text(
							mChildCateList.get(SaveChoice.cateRight).getEname());
				}
			}

		}
	}

	private void showPopClassify() {
		// Adapters are rebuilt from the current lists each time the popup opens or switches, and
		// the click listeners are set again.
		initPopData();
		leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isClassisy) {
					// Choosing another left row resets the right selection to its first entry.
					if (position != SaveChoice.cateLeft) {
						SaveChoice.cateRight = 0;
					}
					leftCateLv(position);
				} else {
					if (position != SaveChoice.areaLeft) {
						SaveChoice.areaRight = 0;
					}
					// In sort mode a left-row tap applies the first sort entry only for country
					// code "851"; for other codes it only resets areaRight.
					if ("851".equals(countryCode)) {
						rightAreaLv(0);
					}
					
				}
			}
		});
		rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isClassisy) {
					rightCateLv(position);
				} else {
					rightAreaLv(position);
				}
			}
		});
	}

	/**
	 * 分类leftList点击事件
	 * 
	 * @param position
	 */
	private void leftCateLv(int position) {
		leftCateAdapter.setSelectItem(position);
		SaveChoice.cateLeft = position;
		leftCateAdapter.notifyDataSetChanged();
		mChildCateList = new ArrayList<Category>();
		choose1Category = mParentCateList.get(position);
		// Left row 0 gives only the all entry, row 1 the categories flagged ishot "1", and any
		// other row an "All <name>" entry followed by that parent's children. For example, tapping
		// a parent with id 7 lists every category whose parentid is 7.
		if (position == 0) {
			mChildCateList.add(0, allCategory);
		} else if (position == 1) {
			for (Category ca : mCategoryList) {
				if ("1".equals(ca.getIshot())) {
					mChildCateList.add(ca);
				}
			}
		} else {
			Category cate = new Category();
			cate.setName(getResources().getString(R.string.n_all)
					+ choose1Category.getName());
			cate.setEname(getResources().getString(R.string.n_all)
					+ choose1Category.getEname());
			mChildCateList.add(0, cate);
			for (Category ca : mCategoryList) {
				if (ca.getParentid() == choose1Category.getId()) {
					mChildCateList.add(ca);
				}
			}
		}
		// Rebinds rightLv with SaveChoice.cateRight, which a changed left row has just set to 0.
		notifyCateRight(mChildCateList);
	}

	/**
	 * 分类rightList点击事件
	 * 
	 * @param position
	 */
	private void rightCateLv(int position) {
		if (able.equals("zh")) {
			if (getResources().getConfiguration().locale.getCountry().equals(
					"CN")) {
				aq.id(R.id.n_around_classify).text(
						mChildCateList.get(position).getName());
			} else {
				aq.id(R.id.n_around_classify).text(
						StringUtils.change(mChildCateList.get(position)
								.getName()));
			}
		} else if (able.equals("en")) {
			aq.id(R.id.n_around_classify).text(
					mChildCateList.get(position).getEname());
		} else {
			aq.id(R.id.n_around_classify).text(
					mChildCateList.get(position).getEname());
		}
		rightCateAdapter.setSelectItem(position);
		SaveChoice.cateRight = position;
		rightCateAdapter.notifyDataSetChanged();
		// Under a real parent, entry 0 is the made-up "All" item, so the parent's id is used.
		// Under hot (cateLeft 1), entry 0 is a real category and keeps its own id. Under all, both
		// paths give 0. When the saved parent is missing from the list, the saved category's own
		// id is used for its "All" item.
		if (position == 0) {
			if (SaveChoice.cateLeft == 1 || (SaveChoice.cateLeft < 0
					&& category.getParentid() != 0)) {
				categoryId = mChildCateList.get(position).getId();
			} else if (SaveChoice.cateLeft < 0) {
				categoryId = category.getId();
			} else {
				categoryId = mParentCateList.get(SaveChoice.cateLeft).getId();
			}
		} else {
			categoryId = mChildCateList.get(position).getId();
		}
		// The popup closes and the list hides while the filtered page 1 loads as tag 5, which
		// replaces the list when it arrives.
		window.dismiss();
		mLifeLv.setVisibility(View.GONE);
		if (check()) {
			aq.ajaxCancel();
			pageSize = 1;
			data_flag = 0;
			no_data();
			tag = 5;
			getData();
		} else {
			// Offline, the no-network state shows and categoryId keeps the new value for the next
			// request.
			data_flag = 1;
			no_data();
		}
	}

	/**
	 * 区域rightList点击事件
	 * 
	 * @param position
	 */
	private void rightAreaLv(int position) {
		// The sort tab label uses the entry's name on zh-CN, the converted name on other zh
		// locales, and oname elsewhere.
		if (able.equals("zh")) {
			if (getResources().getConfiguration().locale.getCountry().equals(
					"CN")) {
				aq.id(R.id.n_around_bus).text(
						mChildAreaList.get(position).getName());
			} else {
				aq.id(R.id.n_around_bus).text(
						StringUtils.change(mChildAreaList.get(position)
								.getName()));
			}
		} else if (able.equals("en")) {
			aq.id(R.id.n_around_bus).text(
					mChildAreaList.get(position).getOname());
		} else {
			aq.id(R.id.n_around_bus).text(
					mChildAreaList.get(position).getOname());
		}
		righAreaAdapter.setSelectItem(position);
		righAreaAdapter.notifyDataSetChanged();
		SaveChoice.areaRight = position;
		// The tapped position becomes the sort value, 0 to 2, while category and city stay as they
		// are.
		sort = position;
		window.dismiss();
		mLifeLv.setVisibility(View.GONE);
		if (check()) {
			pageSize = 1;
			data_flag = 0;
			no_data();
			tag = 5;
			getData();
		} else {
			data_flag = 1;
			no_data();
		}
	}

	/**
	 * 初始化popwindowList内容数据
	 */
	private void initPopData() {
		// Category mode rebinds both lists; sort mode rebinds only rightLv, so leftLv keeps the
		// last adapter it was given.
		if (isClassisy) {
			notifyCateLeft(mParentCateList);
			notifyCateRight(mChildCateList);
		} else {
			notifyAreaRight(mChildAreaList);
		}
	}

	/**
	 * 分类leftList适配器 初始化
	 * 
	 * @param list
	 */
	public void notifyCateLeft(ArrayList<Category> list) {

		// A new adapter is built on each call with the screen density and the saved left index;
		// the selection is requested before the adapter is set.
		leftCateAdapter = new FilterLeftCateAdapter(this, list, metric.density,
				SaveChoice.cateLeft);
		leftLv.setSelection(SaveChoice.cateLeft);
		leftLv.setAdapter(leftCateAdapter);
		leftCateAdapter.notifyDataSetChanged();

	}

	/**
	 * 分类rightList适配器
	 * 
	 * @param list
	 *            适配器需要加载的数据
	 */
	public void notifyCateRight(ArrayList<Category> list) {
		rightCateAdapter = new FilterRightCateAdapter(this, list,
				SaveChoice.cateRight);
		rightLv.setSelection(SaveChoice.cateRight);
		rightLv.setAdapter(rightCateAdapter);
		rightCateAdapter.notifyDataSetChanged();

	}

	/**
	 * 区域rightList适配器
	 * 
	 * @param list
	 */
	public void notifyAreaRight(ArrayList<Area> list) {
		// Rebound with the saved areaRight so the chosen sort row stays marked.
		righAreaAdapter = new FilterRightCityAdapter(AroundActivityV4.this,
				list, SaveChoice.areaRight);
		rightLv.setAdapter(righAreaAdapter);
		righAreaAdapter.notifyDataSetChanged();
	}

	private void initSortSpinner() {
		// Three spinner entries are built in a fixed order; each gets an id (2, 1, 3) and names,
		// but the selection handler uses only the position.
		ArrayList<Category> sortList = new ArrayList<Category>();
		ArrayList<Integer> sortMethodId = new ArrayList<Integer>();
		sortMethodId.add(0);
		sortMethodId.add(1);
		sortMethodId.add(2);
		for (int i : sortMethodId) {
			Category sl = new Category();
			switch (i) {
			case 0:
				sl.setId(2);
				sl.setName("离我最近");
				sl.setEname_s("Nearest First");
				break;
			case 1:
				sl.setId(1);
				sl.setName("按评价排序");
				sl.setEname_s("Most Reviewed");
				break;
			default:
				sl.setId(3);
				sl.setName("按热度排序");
				sl.setEname_s("Most Popular");
				break;
			}
			sortList.add(sl);
		}
		YellowPageSortSpinnerAdapter adapter = new YellowPageSortSpinnerAdapter(
				AroundActivityV4.this, sortList);
		mSortSpinner.setAdapter(adapter);
		mSortSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The sort value is the spinner position, not the id stored on the entry.
						// A position equal to the current sort, as on first layout, needs no
						// request.
						if (position == sort) {
							return;
						}
						sort = position;
						if (check()) {
							pageSize = 1;
							data_flag = 0;
							no_data();
							tag = 5;
							getData();
						} else {
							data_flag = 1;
							no_data();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/*
	 * ======= start 定位=========================
	 */

	/*
	 * 刷新当前gps位置
	 */
	private void refreshCurrentLocation() {
		// Every change_ property is overwritten with its gps_ counterpart and the tag is set to
		// "false", so later reads treat the GPS location as current.
		appContext.setProperty("change_loc_city_tag", "false");
		appContext.setProperty("change_country_name_code",
				appContext.getProperty("gps_country_name_code"));
		appContext.setProperty("change_current_loc_lat",
				appContext.getProperty("gps_current_loc_lat"));
		appContext.setProperty("change_current_loc_lon",
				appContext.getProperty("gps_current_loc_lon"));
		appContext.setProperty("change_loc_city_id",
				appContext.getProperty("gps_current_loc_city_id"));
		appContext.setProperty("change_loc_city_name",
				appContext.getProperty("gps_current_loc_city_name"));
		appContext.setProperty("change_current_loc_address",
				appContext.getProperty("gps_current_loc_address"));
		if (check()) {
			// Online, the state reloads as for a new city. Country code and mode are reread, the
			// saved category and filters are dropped, initData reloads as tag 2, and initPopupData
			// rebuilds the lists without a saved category.
			tag = 2;
			countryCode = appContext.getProperty("change_country_name_code");
			isChangeLocation = appContext.getProperty("change_loc_city_tag");
			if ("851".equals(countryCode) && "false".equals(isGoogleEnable)) {
				aq.id(R.id.top_title_right_image_button).invisible();
			} else {
				aq.id(R.id.top_title_right_image_button).visible();
			}
			category = null;
			categoryId = 0;
			areaId = 0;
			initData();
			initPopupData();
		} else {
			// Offline, only the no-network state changes; the properties were already switched
			// above.
			data_flag = 1;
			no_data();
		}
		setCurrentAddress();
	}

	private void setCurrentAddress() {
		// The text always shows gps_current_loc_address; only the template differs, n_changearea
		// for a chosen city and n_dingwei for GPS, each with "#A" replaced by the address. No
		// stored address shows the no-GPS message.
		String currentAddress = appContext
				.getProperty("gps_current_loc_address");
		if (currentAddress == null || "".equals(currentAddress)) {
			aq.id(R.id.n_around_current_loaction_tv)
					.text(getResources().getString(R.string.no_gps_message));
		} else {
			if ("true".equals(isChangeLocation)) {
				String s = getResources().getString(R.string.n_changearea);
				aq.id(R.id.n_around_current_loaction_tv).text(
						s.replace("#A", currentAddress));
			} else {
				String str = getResources().getString(R.string.n_dingwei);
				aq.id(R.id.n_around_current_loaction_tv).text(
						str.replace("#A", currentAddress));
			}

		}
	}

	/*
	 * 自定义定位的城市
	 */
	private void changeLocation() {
		View change_location = LayoutInflater.from(this).inflate(
				R.layout.n_change_loaction, null);
		final AlertDialog.Builder builde = new AlertDialog.Builder(this);
		final AlertDialog dialog = builde.setView(change_location).create();
		// Setting the view again with zero spacing removes the dialog's default padding around the
		// custom layout.
		dialog.setView(change_location, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView change_city_tv = (TextView) change_location
				.findViewById(R.id.n_change_location_text);
		String s = getResources().getString(R.string.n_changearea);
		// The prompt names the GPS city through the same "#A" template.
		change_city_tv.setText(s.replace("#A",
				appContext.getProperty("gps_current_loc_city_name")));
		TextView cancelBtn = (TextView) change_location.findViewById(R.id.no);
		TextView submitBtn = (TextView) change_location.findViewById(R.id.yes);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming copies the GPS values over the chosen ones and reloads, then closes
				// the dialog.
				refreshCurrentLocation();
				dialog.cancel();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Last known coordinates as strings, written by setLocation, locationCb and
	 * CurrentLocationAsync and stored again by setGeoAddress.
	 */
	private String lat = "0", lng = "0";

	/**
	 * 根据定位结果设置地址
	 * 
	 * @param location
	 */
	private void setLocation(BDLocation location) {
		// Coordinates are stored before geocoding so that setGeoAddress and getData in GPS mode
		// can read them.
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		appContext.setProperty("gps_current_loc_lat", lat);
		appContext.setProperty("gps_current_loc_lon", lng);
		// A negative longitude always goes to geoCodeAddress (task 106). Otherwise a network fix
		// with an address string stores it and takes the city from the fix, and every other fix
		// goes to geoCodeBaiduAddress (task 109). Longitude -1.5 uses geoCodeAddress; 116.4 with a
		// network address uses setCity.
		if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			if (location.getAddrStr() != null) {
				appContext.setProperty("gps_current_loc_address",
						location.getAddrStr());
				if (location.getLongitude() < 0) {
					geoCodeAddress(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()));
				} else {
					setCity(location.getCity());
				}
			} else {
				if (location.getLongitude() < 0) {
					geoCodeAddress(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()));
				} else {
					geoCodeBaiduAddress(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()));
				}
			}
		} else {
			if (location.getLongitude() < 0) {
				geoCodeAddress(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()));
			} else {
				geoCodeBaiduAddress(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()));
			}
		}
	}

	private void geoCodeAddress(String latitude, String longitude) {
		String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
		// Task 106 routes the reply to mHandler case 106, which hands the string to setGeoAddress.
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, mHandler);
	}

	private void geoCodeBaiduAddress(String latitude, String longitude) {
		String url = URLs.geoCodeBaiduAddressLocation(latitude, longitude);
		// Task 109 routes the reply to mHandler case 109 and on to setGeoBaiduAddress.
		Task ts = new Task(109, url);
		ApiClient.getDataCache(ts, mHandler);
	}

	/**
	 * 设置百度地址
	 * 
	 * @param geo_code_address
	 */
	private void setGeoBaiduAddress(String geo_code_address) {
		BaiDuAddressLocation geoLocation = BaiDuAddressLocation
				.parseJson(geo_code_address);
		// An unparsable reply only raises the not-get-address toast, and only in GPS mode. A
		// parsed one stores its formatted address and resolves the city by name.
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			appContext.setProperty("gps_current_loc_address",
					geoLocation.getFormatted_address());
			setCity(geoLocation.getCity());
		}
	}

	private void setCity(String cityName) {
		// The last character of the city name is dropped before the local lookup, so "ABCD" is
		// looked up as "ABC". An empty name gives the not-get-city toast.
		if (cityName.length() > 0) {
			String city = cityName.substring(0, cityName.length() - 1);
			AreaService arService = new AreaService(AroundActivityV4.this);
			Area areas = arService.queryAreaByName(city);
			// A known city stores its region as the GPS country code and its id as the GPS city
			// id, then reloads the list as tag 2 when check() passes. An unknown one sets country
			// code "1", the trimmed name and city id "0".
			if (areas != null) {
				appContext.setProperty("gps_country_name_code",
						"" + areas.getRegion());
				appContext.setProperty("gps_current_loc_city_id",
						String.valueOf(areas.getId()));
				if (check()) {
					setCurrentAddress();
					tag = 2;
					getData();
				}
			} else {
				alertLocation(R.string.not_open_city);
				appContext.setProperty("gps_country_name_code", "1");
				appContext.setProperty("gps_current_loc_city_name", city);
				appContext.setProperty("gps_current_loc_city_id", "0");
			}
		} else {
			alertLocation(R.string.not_get_city);
		}
	}

	/**
	 * 设置地址
	 * 
	 * @param geo_code_address
	 */
	private void setGeoAddress(String geo_code_address) {
		// Hides the top progress before any branch; alertLocation does the same on failures.
		top_data_layout.setVisibility(View.GONE);
		AreaService arService = new AreaService(AroundActivityV4.this);
		AddressLocation geoLocation = AddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			appContext.setProperty("gps_current_loc_lat", lat);
			appContext.setProperty("gps_current_loc_lon", lng);
			// When the reply has no locality, the level-3 administrative area, if present, names
			// the city.
			if (geoLocation.getLocality() == null
					&& geoLocation.getAdministrative_area_level_3() != null) {
				appContext.setProperty("gps_current_loc_city_name",
						geoLocation.getAdministrative_area_level_3());
			} else {
				appContext.setProperty("gps_current_loc_city_name", geoLocation.getLocality());
			}

			// The country row is looked up by the reply's country code; an unknown country stops
			// here with the not-open-city toast.
			Area area_country = arService.queryAreaByName(geoLocation.getCountry_code());
			if (area_country == null) {
				alertLocation(R.string.not_open_city);
			} else {
				appContext.setProperty("gps_country_name_code", "" + area_country.getId());
				// Country id 1 sends the same coordinates to geoCodeBaiduAddress, and message 109
				// finishes the lookup there.
				if("1".equals(area_country.getId()+"")){
					// 国内改用百度逆地理编码
					geoCodeBaiduAddress(lat, lng);
				}else{
					// The stored address drops everything from the last comma on and removes
					// double quotes: "12 Main St, Town, Country" becomes "12 Main St, Town".
					String addr = "";
					String address = geoLocation.getAddress();
					if (address != null && !"".equals(address)) {
						String[] retList = address.split(",");
						if (retList.length > 0) {
							addr = address
									.substring(0, address.lastIndexOf(","))
									.replace("\"", "");
						}
					}
					appContext.setProperty("gps_current_loc_address", addr);
					if (geoLocation.getLocality() != null) {
						String city = geoLocation.getLocality();
						// Level-3 rows named like the locality are searched, and one match gives
						// its parent as the city. With several matches, each row whose oname
						// equals the short level-1 name sets its parent as the city, so the last
						// such row wins.
						ArrayList<Area> areas = arService.queryAreaByNameLevel(city, "3");
						if (areas != null) {
							if(areas.size()==1){
								Area areas2 = arService.query(areas.get(0).getParentid());
								appContext.setProperty("gps_current_loc_city_id",String.valueOf(areas2.getId()));
								appContext.setProperty("gps_current_loc_city_name",areas2.getName());
							}else{
								for(Area area:areas){
									if(area.getOname().equals(geoLocation.getAdministrative_area_level_1_short())){
										Area areas2 = arService.query(area.getParentid());
										appContext.setProperty("gps_current_loc_city_id",String.valueOf(areas2.getId()));
										appContext.setProperty("gps_current_loc_city_name",areas2.getName());
									}
								}
							}
							// The list reloads as tag 2 once a result list came back and check()
							// passes.
							if (check()) {
								setCurrentAddress();
								tag = 2;
								getData();
							}
						} else {
							alertLocation(R.string.not_open_city);
							appContext.setProperty("gps_current_loc_city_id", "0");
						}
	
					} else {
						alertLocation(R.string.not_get_city);
						appContext.setProperty("gps_current_loc_city_id", "0");
					}
				}
			}
		} else if ("".equals(geoLocation)) {
			alertLocation(R.string.not_get_address);
		}
	}

	private void alertLocation(int id) {
		// Toasts show only in GPS mode ("false"); a chosen city or a null mode shows none, but the
		// top progress layout is hidden either way.
		top_data_layout.setVisibility(View.GONE);
		if ("false".equals(isChangeLocation)) {
			Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取当前位置
	 */
	private void getCurrentLocation() {
		cb = new LocationAjaxCallback();
		// Results come back to locationCb by name through a weak handler on this activity; timeout
		// 10000, accuracy 3000 and up to 3 iterations are passed to the callback.
		cb.weakHandler(this, "locationCb").timeout(10000).accuracy(3000)
				.iteration(3);
		cb.async(this);
	}

	/**
	 * 位置回调
	 * 
	 * @param url
	 * @param loc
	 * @param status
	 */
	public void locationCb(String url, Location loc, AjaxStatus status) {
		if (loc != null) {
			currentLocation = loc;
			lat = String.valueOf(currentLocation.getLatitude());
			lng = String.valueOf(currentLocation.getLongitude());
			// The fix is geocoded only when gps2m puts it more than 20 from the stored change_
			// coordinates; otherwise the top progress is hidden if merchants are already shown. A
			// negative longitude picks geoCodeAddress and any other geoCodeBaiduAddress, e.g. -1.5
			// versus 116.4.
			if (LocationUtil.gps2m(Double.valueOf(appContext
					.getProperty("change_current_loc_lat")), Double
					.valueOf(appContext
							.getProperty("change_current_loc_lon")),
					currentLocation.getLatitude(), currentLocation
							.getLongitude()) > 20) {
				if (Double.valueOf(lng) < 0) {
					geoCodeAddress(lat, lng);
				} else {
					geoCodeBaiduAddress(lat, lng);
				}
			} else {
				if (!mMerchantList.isEmpty()) {
					top_data_layout.setVisibility(View.GONE);
				}
			}
			// The callback is stopped once a fix has been handled.
			if (cb != null) {
				cb.stop();
			}
		} else {
			// With no fix, the location is requested from LocationUtil on a background thread.
			new CurrentLocationAsync().execute(null, null);
		}
	}

	/**
	 * Reads the location off the main thread, where any exception gives null, then repeats
	 * locationCb's distance check on the main thread in onPostExecute; null gives the not-get-city
	 * toast.
	 */
	class CurrentLocationAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... paramss) {
			try {
				currentLocation = LocationUtil.getLocationInfo(AroundActivityV4.this);

			} catch (Exception e) {
				currentLocation = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (currentLocation != null) {
				lat = String.valueOf(currentLocation.getLatitude());
				lng = String.valueOf(currentLocation.getLongitude());
				if (LocationUtil.gps2m(Double.valueOf(appContext
						.getProperty("change_current_loc_lat")), Double
						.valueOf(appContext
								.getProperty("change_current_loc_lon")),
						currentLocation.getLatitude(), currentLocation
								.getLongitude()) > 20) {
					if (Double.valueOf(lng) < 0) {
						geoCodeAddress(lat, lng);
					} else {
						geoCodeBaiduAddress(lat, lng);
					}
				} else {
					if (!mMerchantList.isEmpty()) {
						top_data_layout.setVisibility(View.GONE);
					}
				}

			} else {
				alertLocation(R.string.not_get_city);
			}
		}
	}

	/*
	 * ======== end 定位 =============================
	 */
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			/*
			 * 列表页数据加载失败
			 */
			case 0:
				// The Volley error path sends an empty message, so errorMsg is null in that case.
				String errorMsg = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				// A failed pull-to-refresh shows the network-error banner, unblocks scroll loading
				// and closes the header.
				if (tag == 3) {
					no_network(false);
					isRefresh = false;
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
				}
				// The condition reduces to an empty list or a tag 5 reload; either one shows the
				// error empty state (data_flag 3) with retry and hides the list.
				if (mMerchantList.isEmpty()
						|| (!mMerchantList.isEmpty() && tag == 5)) {
					no_network(false);
					mLifeLv.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}

				// A failed scroll load undoes its page increment (page 3 back to 2) and reopens
				// scroll loading through tag 6. It also sets the no-network footer tag so the next
				// scroll to the end retries.
				if (tag == 4) {
					tag = 6;
					pageSize = pageSize - 1;
					mLifeLv.onRefreshComplete();
					lv_footer.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.GONE);
					lv_foot_more.setTag("more_text_tag_no_network");
					lv_foot_more.setText(getString(R.string.n_around_no_date));
				}
				break;
			case 301:
				// Same replace-or-append rule as the Volley response, but the list is parsed with
				// Merchant.parse from a ResultData string.
				resultData = (ResultData) msg.obj;
				if (resultData != null) {
					String nlife_circle_list = resultData.getResult_data();
					if (nlife_circle_list != null) {
						if (tag == 2 || tag == 3 || tag == 5) {
							mMerchantList.clear();
							merchantList.clear();
							mMerchantList = new ArrayList<Merchant>();
							merchantList = new ArrayList<Merchant>();
							top_data_layout.setVisibility(View.GONE);
							mCircleAdapter = new AroundAdapter(
									AroundActivityV4.this, isChanged);
						}
						merchantList = Merchant.parse(nlife_circle_list);
						mMerchantList.addAll(merchantList);
						setData();
					}
					if (tag == 3 || tag == 1 || tag == 2) {
						isRefresh = false;
					}
				}
				break;
			case 600:
				// Passes the ad string to setAdData, which writes into the dialog gallery views.
				mAdData = (ResultData) msg.obj;
				if (mAdData != null) {
					String nlife_adlist_list = mAdData.getResult_data();
					setAdData(nlife_adlist_list);
				}
				break;
			case 601:
				mAdData = (ResultData) msg.obj;
				// The recommend image is added only when the ad list parses to at least one ad;
				// mAdData is kept for recommend_merchant.
				if (!Ad.parse4Cate(mAdData.getResult_data()).isEmpty()) {
					showVLogo();
				}
				break;
			/*
			 * 地址获取
			 */
			case 106:
				String geo_code_address = (String) msg.obj;
				setGeoAddress(geo_code_address);
				break;
			case 109:
				String geo_code_baidu_address = (String) msg.obj;
				setGeoBaiduAddress(geo_code_baidu_address);
				break;
			case 107:
				BDLocation location = (BDLocation) msg.obj;
				if (location != null) {
					// A latitude of Double.MIN_VALUE is treated as no fix and starts
					// getCurrentLocation; a fix more than 20 away by gps2m from the change_
					// coordinates goes to setLocation.
					if(location.getLatitude() == Double.MIN_VALUE){
						getCurrentLocation();
					} else if (LocationUtil.gps2m(Double.valueOf(appContext
							.getProperty("change_current_loc_lat")),
							Double.valueOf(appContext
									.getProperty("change_current_loc_lon")),
							location.getLatitude(), location.getLongitude()) > 20) {
						setLocation(location);
					} else {
						if (!mMerchantList.isEmpty()) {
							top_data_layout.setVisibility(View.GONE);
						}
					}
				} else {
					// A null location only shows the GPS error toast.
					Toast.makeText(
							AroundActivityV4.this,
							getResources().getString(R.string.search_gps_error),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	
}
