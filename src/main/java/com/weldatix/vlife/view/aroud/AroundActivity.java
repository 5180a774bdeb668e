/*
 * Shows a paged list of merchants for the chosen or detected city, filtered by category and area
 * through one drop-down popup, loaded ten rows per page as the user scrolls or pulls to refresh.
 * Every network reply reaches mHandler as a Message keyed by the task id of its request: 301 for
 * merchant pages, 600 and 601 for ads, 106 and 109 for geocoding, 107 for a location fix. The int
 * field tag records which kind of load is running, so the handler and setData know whether to
 * replace or append rows. City, coordinates and address are shared through appContext properties:
 * gps_ keys hold the detected position and change_ keys the one in use.
 */
package com.weldatix.vlife.view.aroud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.androidquery.AQuery;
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
import com.weldatix.vlife.app.AppContext;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * One onClick method serves the title buttons, footer button, filter tabs, no-data views and the
 * ad dialog close button, switching on the view id.
 */
public class AroundActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Row positions are offset by one from mMerchantList: onItemClick ignores position 0 and reads
	 * index position - 1.
	 */
	private PullToRefreshListView mLifeLv;
	private View lv_footer;
	private View lv_add_footer;
	private Button lv_foot_add;
	/**
	 * The tag string on this footer text drives paging: more_text_tag_no stops scroll loading,
	 * while more_text_tag_ing and more_text_tag_no_network still let a scroll to the end start
	 * another request.
	 */
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private LinearLayout no_data_layout;
	private Button no_data_refresh_btn;
	private TextView no_data_tv;
	/**
	 * Progress area shown during a fresh load; while it is visible, row clicks, pull-to-refresh
	 * and scroll paging are all ignored.
	 */
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	/**
	 * Every merchant shown so far across all loaded pages; the list adapter and the map screen
	 * both read it.
	 */
	private ArrayList<Merchant> mMerchantList;

	private int versionid = 10;
	/**
	 * Page number sent with each request: it starts at 1, grows by one for each scroll-triggered
	 * load and drops by one again when message 0 arrives during that load.
	 */
	private int pageSize = 1;
	private String url;
	private ResultData resultData;
	/**
	 * Only the page parsed from the latest 301 reply; setData checks it together with
	 * mMerchantList to detect a result with no rows.
	 */
	private ArrayList<Merchant> merchantList;
	private AroundAdapter mCircleAdapter;
	/**
	 * City id used in every merchant and ad request, taken in initData from change_loc_city_id or
	 * gps_current_loc_city_id.
	 */
	private String cityId = "0";
	/**
	 * Chooses what no_data shows: 0 the top progress area, 1 the no-network text, 2 the no-result
	 * text, any other value the refresh message. It is set right before each no_data call.
	 */
	private int data_flag = 0;

	private Category category;
	private Category allCategory;
	private Category hotCategory;
	/**
	 * All categories for the current country code; the popup's child columns are filtered out of
	 * this list by parent id or by the hot flag.
	 */
	private ArrayList<Category> mCategoryList;
	private ArrayList<Area> areaAllList;
	/**
	 * Placeholder entries that open the area parent column; hotArea is added only when the city
	 * has hot areas.
	 */
	private Area allArea = new Area();
	private Area hotArea = new Area();

	/**
	 * Parent entries picked last in the left popup column, used to label the "all ..." row and to
	 * find their children.
	 */
	private Category choose1Category;
	private Area choose1Area;

	private CategoryService cateService;

	/**
	 * Popup columns: each parent list starts with the all entry and, where present, the hot entry,
	 * followed by top-level items; each child list holds what the selected parent offers.
	 */
	private ArrayList<Category> mParentCateList;
	private ArrayList<Category> mChildCateList;
	private ArrayList<Area> mParentAreaList;
	private ArrayList<Area> mChildAreaList;
	private ArrayList<Area> mChildHotList;

	private LinearLayout filter_layout;
	private ListView leftLv;
	private ListView rightLv;

	/**
	 * One popup serves both filters; isClassisy says whether it currently shows categories or
	 * areas.
	 */
	private PopupWindow window;
	private FilterLeftCityAdapter leftAreaAdapter;
	private FilterRightCityAdapter righAreaAdapter;
	private FilterLeftCateAdapter leftCateAdapter;
	private FilterRightCateAdapter rightCateAdapter;
	private int displayWidth;
	private int displayHeight;
	private DisplayMetrics metric;
	private LayoutInflater inflater;
	private ResultData mAdData;

	/**
	 * Labels read from resources in initData, before initPopupData builds the lists that use them.
	 */
	public static String ALL_CATEGORY;
	public static String ALL_AREA;
	public static String HOT_CATEGORY;
	public static String HOT_AREA;

	/**
	 * Kind of load in progress: 1 first load, 2 reload after a location change or a second fetch,
	 * 3 pull-to-refresh, 4 next page on scroll, 5 reload after a filter pick, 6 set once a page
	 * load has been handled.
	 */
	private int tag = 1;

	/**
	 * Receives every request result on the main thread; msg.what is the task id given when the
	 * request was built.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 hides the progress area, ends a pull refresh when tag is 3, shows the
			// no-data panel, and for a page load undoes the page step.
			case 0:
				String obj = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				if (tag == 3) {
					no_network(false);
					isRefresh = false;
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
				}
				// && binds tighter than ||, so this holds when the list is empty, or when it has
				// rows but a filter reload (tag 5) was running.
				if (mMerchantList.isEmpty() || !mMerchantList.isEmpty() && tag == 5) {
					no_network(false);
					mLifeLv.setVisibility(View.GONE);
					data_flag = 3;
					no_data();
				}
				// For a page load the page number goes back one, e.g. a scroll that moved from
				// page 2 to 3 returns to 2, so the next scroll asks for page 3 again; tag 6 allows
				// that retry.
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
			case 106:
				String geo_code_address = (String) msg.obj;
				setGeoAddress(geo_code_address);
				break;
			// Location fix: a latitude equal to Double.MIN_VALUE falls back to getCurrentLocation,
			// a move beyond 20.0 by gps2m from the stored change_ coordinates re-resolves the
			// city, and a null fix shows a toast.
			case 107:
				BDLocation bdLocation = (BDLocation) msg.obj;
				if (bdLocation != null) {
					if (bdLocation.getLatitude() == Double.MIN_VALUE) {
						getCurrentLocation();
						break;
					}
					if (LocationUtil.gps2m(Double.valueOf(appContext.getProperty("change_current_loc_lat")),
							Double.valueOf(appContext.getProperty("change_current_loc_lon")),
							bdLocation.getLatitude(), bdLocation.getLongitude()) > 20.0) {
						setLocation(bdLocation);
						break;
					}
					if (!mMerchantList.isEmpty()) {
						top_data_layout.setVisibility(View.GONE);
					}
					break;
				}
				Toast.makeText(AroundActivity.this, getResources().getString(R.string.search_gps_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 109:
				String geo_code_baidu_address = (String) msg.obj;
				setGeoBaiduAddress(geo_code_baidu_address);
				break;
			// A merchant page arrived; it is parsed, appended to mMerchantList and handed to
			// setData.
			case 301:
				resultData = (ResultData) msg.obj;
				if (resultData != null) {
					String nlife_circle_list = resultData.getResult_data();
					if (nlife_circle_list != null) {
						// Tags 2, 3 and 5 start a new result set, so both lists and the adapter
						// are recreated before the page is appended; tags 1 and 4 append to the
						// rows already there.
						if (tag == 2 || tag == 3 || tag == 5) {
							mMerchantList.clear();
							merchantList.clear();
							mMerchantList = new ArrayList<Merchant>();
							merchantList = new ArrayList<Merchant>();
							top_data_layout.setVisibility(View.GONE);
							mCircleAdapter = new AroundAdapter(AroundActivity.this, isChanged);
						}
						merchantList = Merchant.parse(nlife_circle_list);
						mMerchantList.addAll(merchantList);
						setData();
					}
					// Clearing isRefresh lets the scroll listener page again, since it does
					// nothing while the flag is set.
					if (tag == 3 || tag == 1 || tag == 2) {
						isRefresh = false;
					}
				}
				break;
			// Ad list for the gallery; setAdData fills the recommend dialog's gallery views.
			case 600:
				mAdData = (ResultData) msg.obj;
				if (mAdData != null) {
					String nlife_adlist_list = mAdData.getResult_data();
					setAdData(nlife_adlist_list);
				}
				break;
			// Result of initAdList: the recommend logo appears only when the ad list parses to at
			// least one entry, and mAdData is kept for recommend_merchant to reuse.
			case 601:
				mAdData = (ResultData) msg.obj;
				if (!Ad.parse4Cate(mAdData.getResult_data()).isEmpty()) {
					showVLogo();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler run its own handleMessage after this callback; the
			// plain Handler built here does nothing there.
			return false;
		}
	});

	/**
	 * Zero means no filter; getData leaves areaId out of the URL when it is 0, and a category id
	 * of 0 is what the all-category entry carries.
	 */
	private int areaId = 0;
	private int categoryId = 0;
	/**
	 * Number of pages for Merchant.total at ten rows per page, worked out in setData.
	 */
	private int pageCount = 0;
	/**
	 * When this equals home_guessyoulike_more, ignoring case, getData replaces the filtered URL
	 * with the guess-you-like list.
	 */
	private String guessyoulikeMore;

	private LinearLayout re_layout;
	private boolean isClassisy = false;
	/**
	 * True while a first load or pull refresh is running; the scroll listener does not request
	 * another page while it is set.
	 */
	private boolean isRefresh = false;
	/**
	 * Boolean form of isChangeLocation, handed to every AroundAdapter that is created.
	 */
	private boolean isChanged = false;
	private AdAdapterForVLogo adAdapterForVLogo;
	private ArrayList<Ad> adList;

	private Dialog dialog_recommend;
	MyGalleryPoint myGalleryPoint;
	MyGallery2 myGallery;
	private MyGalleryPointAdapter gAdapter;
	/**
	 * Count of ads and dots in the recommend gallery, set by setAdData and used by refreshPoint.
	 */
	int pointSize = 0;
	private int currentPosition = 1;
	private int num = 0;
	private String isGoogleEnable;
	TextView recommend_no_tv;
	/**
	 * Language code of the current locale; it picks between name, converted name and English name
	 * for filter labels.
	 */
	private String able;
	/**
	 * Parent and child entries matched in initCateData so the popup can reopen on the preselected
	 * category.
	 */
	Category parentCate = new Category();
	Category childCate = new Category();
	private String countryCode;
	/**
	 * "true" while a chosen city is in use (change_ properties), "false" while the detected
	 * position is in use.
	 */
	private String isChangeLocation;

	/**
	 * Order matters: initView finds the views the later setup steps use, and initData must run
	 * before initPopupData because it sets cityId and the label strings the popup lists need.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_around);
		initView();
		initListView();
		initPopupView();
		// Blocks scroll paging until the first page has arrived.
		isRefresh = true;
		countryCode = appContext.getProperty("change_country_name_code");
		isChangeLocation = appContext.getProperty("change_loc_city_tag");
		// For country code "851" with isGoogleEnable equal to "false" the map button is hidden; in
		// every other case it shows.
		if ("851".equals(countryCode) && "false".equals(isGoogleEnable)) {
			aq.id(R.id.top_title_right_image_button).invisible();
		} else {
			aq.id(R.id.top_title_right_image_button).visible();
		}
		tag = 1;
		areaId = 0;
		Intent intent = getIntent();
		// A category passed by the caller filters the first load; 0 means all categories.
		categoryId = intent.getIntExtra("category_merchant_list", 0);
		guessyoulikeMore = intent.getStringExtra("guessyoulike_more_tag");
		if (guessyoulikeMore == null || guessyoulikeMore.equals("")) {
			guessyoulikeMore = "";
		}
		// A stored category, when present, makes initCateData preselect it in the popup and title.
		category = (Category) appContext.readObject("category");
		initData();
		initPopupData();
		// These defaults apply only after initData has run, so initData still saw the raw property
		// values; a null countryCode there picks the n_hot_areas label.
		if (countryCode == null) {
			countryCode = "1";
		}
		if (isChangeLocation == null) {
			isChangeLocation = "true";
		}
		// A detected city id of "0", which setCity and setGeoAddress write when the city is not
		// found, hides the current-location bar.
		if ("0".equals(appContext.getProperty("gps_current_loc_city_id"))) {
			aq.id(R.id.n_around_current_location_layout).gone();
		} else {
			aq.id(R.id.n_around_current_location_layout).visible();
		}
		initAdList();
				
		// Sends one screen-view hit for this screen to the app tracker.
		AppContext application = (AppContext) getApplication();
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
	    t.setScreenName("GuessYouLikeScreen");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		// Popups reopen on their first entries; initCateData may set the category indices again
		// right after.
		SaveChoice.areaLeft = 0;
		SaveChoice.areaRight = 0;
		SaveChoice.cateLeft = 0;
		SaveChoice.cateRight = 0;
		ALL_CATEGORY = this.getResources().getString(R.string.n_all_category);
		HOT_CATEGORY = this.getResources().getString(R.string.n_hot_category);
		// The country code only changes which hot-area label is used; the all-area label is the
		// same either way.
		if ("1".equals(countryCode)) {
			ALL_AREA = this.getResources().getString(R.string.n_all_area);
			HOT_AREA = this.getResources().getString(R.string.n_hot_area);
		} else {
			ALL_AREA = this.getResources().getString(R.string.n_all_area);
			HOT_AREA = this.getResources().getString(R.string.n_hot_areas);
		}
		aq.id(R.id.n_around_classify).text(ALL_CATEGORY);
		aq.id(R.id.n_around_bus).text(ALL_AREA);
		if ("true".equals(isChangeLocation)) {
			isChanged = true;
		} else {
			isChanged = false;
		}
		// A chosen city takes its id from the change_ properties, the detected one from the gps_
		// properties.
		if ("true".equals(isChangeLocation)) {
			cityId = appContext.getProperty("change_loc_city_id");
		} else {
			cityId = appContext.getProperty("gps_current_loc_city_id");
		}
		mMerchantList = new ArrayList<Merchant>();
		merchantList = new ArrayList<Merchant>();
		mCircleAdapter = new AroundAdapter(this, isChanged);
		setCurrentAddress();
		// Fresh data starts on page 1 with the footer tag allowing paging, and data_flag 0 shows
		// the progress area until the reply arrives.
		lv_foot_more.setTag("more_text_tag_ing");
		pageSize = 1;
		data_flag = 0;
		no_data();
		getData();
	}

	@Override
	public void getData() {
		// A chosen city is queried by city id; the detected position also sends the gps latitude
		// and longitude. The area id is added only when it is not 0.
		if ("true".equals(isChangeLocation)) {
			if (areaId != 0) {
				url = URLs.merchantList(cityId, areaId, categoryId, 10, pageSize);
			} else {
				url = URLs.merchantList(cityId, categoryId, 10, pageSize);
			}
		} else {
			if (areaId != 0) {
				url = URLs.merchantList(appContext.getProperty("gps_current_loc_lat"), appContext.getProperty("gps_current_loc_lon"), categoryId, 10, pageSize, cityId, areaId + "");
			} else {
				url = URLs.merchantList(appContext.getProperty("gps_current_loc_lat"), appContext.getProperty("gps_current_loc_lon"), categoryId, 10, pageSize, cityId);
			}
		}
		// The guess-you-like mode overrides every filter and keeps only city and page.
		if ("home_guessyoulike_more".equalsIgnoreCase(guessyoulikeMore)) {
			url = URLs.merchantGuessYouLikeMoreList(cityId, 10, pageSize);
		}
		Task ts = new Task(301, url);
		ApiClient.getDataResultCache(ts, true, mHandler);
	}

	/**
	 * Called after a 301 page was appended; updates the panels, the footer and the adapter, and
	 * then acts on tag.
	 */
	public void setData() {
		top_data_layout.setVisibility(View.GONE);

		// A page load keeps the earlier page count. Otherwise total 23 gives 23 % 10 = 3, so
		// pageCount = 2 + 1 = 3, and total 20 gives exactly 2.
		if (tag != 4) {
			if (Merchant.total % 10 == 0) {
				pageCount = Merchant.total / 10;
			} else {
				pageCount = Merchant.total / 10 + 1;
			}
		}
		// No rows at all: data_flag 2 shows the no-result text above the otherwise empty list.
		if (Merchant.total == 0 && mMerchantList.isEmpty()) {
			no_network_layout.setVisibility(View.GONE);
			data_flag = 2;
			no_data();
			mLifeLv.setVisibility(View.VISIBLE);
		} else if (check()) {
			no_data_layout.setVisibility(View.GONE);
			no_network_layout.setVisibility(View.GONE);
			mLifeLv.setVisibility(View.VISIBLE);
		} else {
			no_data_layout.setVisibility(View.GONE);
			no_network(true);
			mLifeLv.setVisibility(View.VISIBLE);
		}
		if (merchantList.isEmpty() && mMerchantList.isEmpty()) {
			lv_foot_more.setText(this.getResources().getString(R.string.n_no_search_bus));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_foot_add.setVisibility(View.GONE);
			lv_foot_more.setVisibility(View.VISIBLE);
			lv_footer.setVisibility(View.VISIBLE);
		} else {
			// On the last page, e.g. pageSize 3 with pageCount 3, the footer shows the
			// add-merchant button and the tag more_text_tag_no stops further scroll loads.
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

		// A first or filter load sets the adapter anew; a first load whose status source is
		// anything other than 1 asks again at once with tag 2 and the progress area shown.
		if (tag == 1 || tag == 5) {
			mCircleAdapter.setMerchantList(mMerchantList);
			mLifeLv.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyDataSetChanged();
			if (resultData.getStatus().getSource() != 1 && tag == 1) {
				tag = 2;
				top_data_layout.setVisibility(View.VISIBLE);
				getData();
			}
		} else if (tag == 2 || tag == 3) {
			mCircleAdapter.setMerchantList(mMerchantList);
			mLifeLv.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyDataSetChanged();
			mLifeLv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + StringUtils.getCurrentDateFormat5());
			mLifeLv.setSelection(0);
		} else if (tag == 4) {
			tag = 6;
			lv_footer.setVisibility(View.VISIBLE);
			lv_foot_progress.setVisibility(View.GONE);
			mCircleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the no-data panel with the text and refresh button that data_flag selects; flags 0 and
	 * 1 also show or hide the top progress area.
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
	 * Shows the network banner, with flag true for the no-network text and false for the error
	 * text, and hides it after 3000 ms if it is still showing.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	/**
	 * Finds and wires the fixed views; the footer is added before any adapter is set, which
	 * ListView requires on older Android versions.
	 */
	@Override
	public void initView() {
		// 设置标题
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui_white).clicked(this);
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_right_image_button).image(R.drawable.map_button).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.guess_like_merchant));

		// 网络异常及无数据页面
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);

		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		// listView展示区
		mLifeLv = (PullToRefreshListView) findViewById(R.id.life_lv);

		// 筛选模块
		tv02 = (TextView) findViewById(R.id.n_around_classify);
		tv01 = (TextView) findViewById(R.id.n_around_bus);

		lv_add_footer = LayoutInflater.from(AroundActivity.this).inflate(R.layout.list_footer_add_merchant, null);
		Button addMerchant = (Button) lv_add_footer.findViewById(R.id.foot_add);
		addMerchant.setOnClickListener(this);

		// 列表底部刷新页面
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_add = (Button) lv_footer.findViewById(R.id.listview_foot_add);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_foot_progress.setVisibility(View.GONE);
		mLifeLv.addFooterView(lv_footer);
		aq.id(R.id.n_around_current_loaction).clicked(this);
		aq.id(R.id.title_btn_right1).clicked(this);
		lv_foot_add.setOnClickListener(this);
		// Footer, banner and list stay hidden until the first result decides what to show.
		lv_footer.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.GONE);
		mLifeLv.setVisibility(View.GONE);
		isGoogleEnable = appContext.getProperty("true");
		// Only the language part of the locale is kept here; the country part is read later where
		// a zh label is chosen.
		able = this.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// Position 0 is skipped and the rest map to position - 1 in mMerchantList; clicks on the
		// footer or during a fresh load do nothing.
		mLifeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (position != 0) {
					if (view == lv_footer || top_data_layout.isShown()) {
						return;
					}
					Intent intent = new Intent(AroundActivity.this, DetailsActivity_v4.class);
					intent.putExtra("merid", "" + mMerchantList.get(position - 1).getMerid());
					startActivity(intent);
				}
			}
		});
		mLifeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging runs only when at least ten rows are listed and no refresh is running, so
				// a single short page never triggers another request.
				if (!mMerchantList.isEmpty() && mMerchantList.size() >= 10 && !isRefresh) {
					mLifeLv.onScrollStateChanged(view, scrollState);
					boolean scrollEnd = false;
					try {
						// The footer being the last visible position means the list end is on
						// screen; any exception here counts as not at the end.
						if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition()) {
							scrollEnd = true;
						}
					} catch (Exception e) {
						scrollEnd = false;
					}
					if (scrollEnd && !"more_text_tag_no".equals(lv_foot_more.getTag())) {
						if (check()) {
							// A new page starts only when no page load is already running (tag 4)
							// and no fresh load shows progress; pending requests are cancelled
							// first.
							if (pageSize <= pageCount) {
								if (tag != 4 && !top_data_layout.isShown()) {
									AjaxCallback.cancel();
									tag = 4;
									pageSize = pageSize + 1;
									mLifeLv.setTag(Integer.valueOf(0));
									lv_foot_more.setText(getString(R.string.nlife_loading));
									lv_foot_more.setTag("more_text_tag_ing");
									lv_footer.setVisibility(View.VISIBLE);
									lv_foot_progress.setVisibility(View.VISIBLE);
									getData();
								}
							}
						} else {
							// Without a connection the footer shows the no-network text and its
							// tag still allows a later retry.
							lv_footer.setVisibility(View.VISIBLE);
							lv_foot_more.setText(getString(R.string.nlife_net_no));
							lv_foot_progress.setVisibility(View.GONE);
							lv_foot_more.setTag("more_text_tag_no_network");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLifeLv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// Pull-to-refresh reloads page 1 with tag 3; during a fresh load it closes at once, and
		// without a connection it shows both no-network messages.
		mLifeLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (top_data_layout.isShown()) {
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
				} else if (check()) {
					tag = 3;
					lv_foot_more.setTag("more_text_tag_ing");
					pageSize = 1;
					isRefresh = true;
					getData();
				} else {
					data_flag = 1;
					no_data();
					no_network(true);
					mLifeLv.onRefreshComplete();
					mLifeLv.setSelection(0);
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
			if (Util.isSinaLogin(this)) {
				UIHelper.showMerchantAdd(this);
			} else {
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag", "merchant_add");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.n_around_classify:
			aq.id(R.id.n_around_classify).background(R.drawable.n_around_xiala_highlight);
			aq.id(R.id.n_around_bus).background(R.drawable.n_around_xiala_normal);
			// Tapping the category tab closes the popup if it already shows categories, switches
			// it to categories if it shows areas, or opens it below the filter bar.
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
			aq.id(R.id.n_around_bus).background(R.drawable.n_around_xiala_highlight);
			aq.id(R.id.n_around_classify).background(R.drawable.n_around_xiala_normal);
			// The area tab works the same way with the roles swapped: it switches to areas, opens
			// the popup, or closes it when areas are already shown.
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
		// A chosen city asks first whether to return to the detected one; otherwise the detected
		// location is applied again directly.
		case R.id.n_around_current_loaction:
			if ("true".equals(isChangeLocation)) {
				changeLocation();
			} else {
				refreshCurrentLocation();
			}
			break;
		case R.id.n_around_ad_close:
			dialog_recommend.cancel();
			break;
		case R.id.network_no_conn_del:
			no_network_layout.setVisibility(View.GONE);
			break;

		// Tapping the no-data text triggers the list's refresh and puts the panel back into its
		// progress state.
		case R.id.nlife_no_data_tv:
			mLifeLv.clickRefresh();
			data_flag = 0;
			no_data();
			break;
		// The refresh button retries the current request only when check() passes; otherwise it
		// keeps the no-network text.
		case R.id.nlife_no_data_refresh_btn:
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
			// The map screen gets the loaded merchants through appContext before it starts.
			Intent intent = new Intent(this, MerchantMapActivity.class);
			appContext.setMerchantList(mMerchantList);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求广告数据
	 * 
	 */
	private void initAdList() {
		// Requests ads for the current city and category as task 601, but only when check()
		// passes.
		if (check()) {
			String adUrl = URLs.getAdList(cityId, categoryId, 0);
			Task ts = new Task(601, adUrl);
			ApiClient.getDataResultCache(ts, true, mHandler);
		}
	}

	/**
	 * Adds the animated recommend image to the around_recommend layout and makes that layout open
	 * the ad dialog on click.
	 */
	private void showVLogo() {
		re_layout = (LinearLayout) aq.id(R.id.around_recommend).clicked(this).getView();
		ImageView image = new GifView(this);
		LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(la);
		image.setImageResource(R.drawable.around_recommoed);
		image.setFocusable(false);
		image.setFocusableInTouchMode(false);
		re_layout.addView(image);
	}

	/**
	 * Builds the ad dialog around the gallery views that setAdData fills, dims what lies behind it
	 * and lets an outside touch close it.
	 */
	private void recommend_merchant() {
		View recommend_merchant = LayoutInflater.from(this).inflate(R.layout.n_around_ad_img, null);
		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		WindowManager.LayoutParams lp = dialog_recommend.getWindow().getAttributes();
		lp.dimAmount = 0.85f;
		dialog_recommend.getWindow().setAttributes(lp);
		dialog_recommend.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_recommend.setCanceledOnTouchOutside(true);
		myGalleryPoint = (MyGalleryPoint) recommend_merchant.findViewById(R.id.n_card_brand_gallery);
		myGallery = (MyGallery2) recommend_merchant.findViewById(R.id.n_card_myGallery);
		ImageView recommend_btn = (ImageView) recommend_merchant.findViewById(R.id.n_around_ad_close);
		recommend_btn.setOnClickListener(this);
		recommend_no_tv = (TextView) recommend_merchant.findViewById(R.id.n_around_ad_no);
		// Integer sizing from the screen width: for width 720 the gallery is 720 * 90 / 100 = 648
		// wide and 720 * 75 * 9 / 580 = 837 high.
		FrameLayout.LayoutParams myGallery_lp = new FrameLayout.LayoutParams(
				(int) (getWindowManager().getDefaultDisplay().getWidth() * 90 / 100), (int) (getWindowManager().getDefaultDisplay().getWidth() * 75 * 9 / 580));
		myGallery.setLayoutParams(myGallery_lp);
		String resultDataStr = mAdData.getResult_data();
		// Reuses the ads from the 601 reply instead of requesting them again.
		if (!Ad.parse4Cate(resultDataStr).isEmpty()) {
			setAdData(mAdData.getResult_data());
		} else {
			recommend_no_tv.setVisibility(View.VISIBLE);
			recommend_no_tv.setText(getString(R.string.nlife_net_no));
		}
		dialog_recommend.show();
	}

	/**
	 * Expects recommend_no_tv, myGallery and myGalleryPoint to come from the dialog layout, which
	 * recommend_merchant assigns before calling here.
	 */
	private void setAdData(String json) {
		adList = Ad.parse4Cate(json);
		if (adList.isEmpty()) {
			recommend_no_tv.setVisibility(View.VISIBLE);
			recommend_no_tv.setText(getString(R.string.no_ad));
		} else {
			recommend_no_tv.setVisibility(View.GONE);
			currentPosition = 1;
			pointSize = adList.size();
			myGallery.setFocusable(true);
			num = pointSize;
			// The counter starts as "1/N", with N the number of ads.
			aq.id(R.id.card_brand_total_num).text(currentPosition + "/" + num);
			Display currDisplay = getWindowManager().getDefaultDisplay();
			adAdapterForVLogo = new AdAdapterForVLogo(adList, this, currDisplay.getWidth(), currDisplay.getHeight());
			myGallery.setAdapter(adAdapterForVLogo);
			myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
					Intent intent = new Intent(AroundActivity.this, DetailsActivity_v4.class);
					intent.putExtra("merid", "" + adList.get(postion).getMerid());
					startActivity(intent);
				}
			});
			myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					refreshPoint(position);
					// Reaching the last ad shows a toast.
					if (position == adList.size() - 1) {
						Toast.makeText(AroundActivity.this, getString(R.string.lastpage), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			gAdapter = new MyGalleryPointAdapter(this, adList.subList(0, pointSize));
			myGalleryPoint.setAdapter(gAdapter);
			// Starts the dot strip in the middle: 5 ads give 5 / 2 = 2 as an int before the floor.
			myGalleryPoint.setSelection((int) Math.floor(pointSize / 2));
		}
	}

	/**
	 * Dots are lit in reverse order, and positions past the end wrap with modulo: with 4 dots,
	 * position 1 lights dot 2 and position 6 gives 6 % 4 = 2 and lights dot 1.
	 */
	protected void refreshPoint(int position) {
		for (int i = 0; i < pointSize; i++) {
			ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
			if (imageview != null) {
				if (position < pointSize) {
					if (i == pointSize - 1 - position) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				} else {
					int postion = position % pointSize;
					if (i == pointSize - 1 - postion) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				}
			}
		}
	}

	private TextView tv01, tv02;

	/**
	 * Builds both popup data sets; initPopupView must already have run so the popup exists when
	 * showPopClassify uses them.
	 */
	public void initPopupData() {
		initCateData();
		initAreaData();
	}

	/**
	 * Builds the single popup once, with full display width and three fifths of the display
	 * height, e.g. 1280 high gives 768.
	 */
	public void initPopupView() {

		aq.id(R.id.n_around_bus).clicked(this);
		aq.id(R.id.n_around_classify).clicked(this);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		filter_layout = (LinearLayout) findViewById(R.id.n_around_filter_layout);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout rllayout = new LinearLayout(this);
		View view = inflater.inflate(R.layout.n_around_popupwindow, null);
		leftLv = (ListView) view.findViewById(R.id.n_around_pop_lv01);
		rightLv = (ListView) view.findViewById(R.id.n_around_pop_lv02);
		view.setBackgroundColor(this.getResources().getColor(R.color.n_around_gray));
		rllayout.addView(view);
		window = new PopupWindow(rllayout, displayWidth, displayHeight * 3 / 5);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// A background drawable on the popup lets outside touches dismiss it on older Android
		// versions.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.PopupWindowAnimation);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing the popup in any way resets both filter tabs to their normal
				// background.
				tv01.setBackgroundDrawable(AroundActivity.this.getResources().getDrawable(R.drawable.n_around_xiala_normal));
				tv02.setBackgroundDrawable(AroundActivity.this.getResources().getDrawable(R.drawable.n_around_xiala_normal));

			}
		});

	}

	private AreaService areaService;

	/**
	 * The parent column holds allArea, hotArea when the city has hot areas, then areas whose
	 * parent id equals cityId; the child column opens with allArea only.
	 */
	private void initAreaData() {
		mParentAreaList = new ArrayList<Area>();
		mChildAreaList = new ArrayList<Area>();
		mChildHotList = new ArrayList<Area>();
		areaId = 0;
		areaService = new AreaService(this);
		areaAllList = areaService.queryByFid(cityId);
		allArea.setName(ALL_AREA);
		mParentAreaList.add(allArea);
		mChildHotList = areaService.queryByFidHot(cityId);
		if (!mChildHotList.isEmpty()) {
			hotArea.setName(HOT_AREA);
			mParentAreaList.add(hotArea);
		}
		for (Area area : areaAllList) {
			if (area.getParentid() == Integer.parseInt(cityId)) {
				mParentAreaList.add(area);
			}
		}
		mChildAreaList.add(allArea);
	}

	/**
	 * The parent column holds the all and hot entries, then every category whose parent id is 0;
	 * with a stored category the child column and both SaveChoice indices are set to match it.
	 */
	private void initCateData() {
		mParentCateList = new ArrayList<Category>();
		mChildCateList = new ArrayList<Category>();
		cateService = new CategoryService(this);
		mCategoryList = cateService.queryAll(appContext.getProperty("change_country_name_code"));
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
		if (category == null) {
			for (Category ca : mCategoryList) {
				if (ca.getParentid() == 0) {
					mParentCateList.add(ca);
				}
			}
			mChildCateList.add(allCategory);
		} else {
			// A top-level stored category lists its children after an "all" row at index 0, and
			// the right column opens on that row.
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
				cate.setName(this.getResources().getString(R.string.n_all) + category.getName());
				cate.setEname(this.getResources().getString(R.string.n_all) + category.getEname());
				mChildCateList.add(0, cate);
				SaveChoice.cateLeft = mParentCateList.indexOf(parentCate);
				SaveChoice.cateRight = 0;
			} else {
				// For a child category the "all" row of its parent is put at index 0 when the
				// parent is met, so siblings already added shift right by one; the stored child is
				// then found by indexOf.
				for (Category ca : mCategoryList) {
					if (ca.getParentid() == 0) {
						mParentCateList.add(ca);
					}
					if (category.getParentid() == ca.getId()) {
						parentCate = ca;
						Category cate = new Category();
						cate.setName(this.getResources().getString(R.string.n_all) + ca.getName());
						cate.setEname(this.getResources().getString(R.string.n_all) + ca.getEname());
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
			// indexOf returns -1 when the stored child was not found; the title is then left at
			// its default label.
			if (SaveChoice.cateRight != -1) {
				if (able.equals("zh")) {
					if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
						aq.id(R.id.n_around_classify).text(mChildCateList.get(SaveChoice.cateRight).getName());
					} else {
						aq.id(R.id.n_around_classify).text(StringUtils.change(mChildCateList.get(SaveChoice.cateRight).getName()));
					}
				} else if (able.equals("en")) {
					aq.id(R.id.n_around_classify).text(mChildCateList.get(SaveChoice.cateRight).getEname());
				} else {
					aq.id(R.id.n_around_classify).text(mChildCateList.get(SaveChoice.cateRight).getEname());
				}
			}
		}
	}

	/**
	 * Refills both columns for the current mode and binds the click listeners again each time the
	 * popup opens or switches.
	 */
	private void showPopClassify() {
		initPopData();
		leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isClassisy) {
					// Picking a different parent resets the right selection to the first row, so
					// an old index does not carry into a new list.
					if (position != SaveChoice.cateLeft) {
						SaveChoice.cateRight = 0;
					}
					leftCateLv(position);
				} else {
					if (position != SaveChoice.areaLeft) {
						SaveChoice.areaRight = 0;
					}
					leftAreaLv(position);
					// For country code "851" a left pick applies the first right row at once,
					// which sets the area, closes the popup and reloads.
					if ("851".equals(countryCode)) {
						rightAreaLv(0);
					}
				}

			}

		});
		rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isClassisy) {
					rightCateLv(position);
				} else {
					rightAreaLv(position);
				}

			}

		});
	}

	// 分类<左
	private void leftCateLv(int position) {
		// Left row 0 offers only the all-category entry, row 1 every category flagged hot with
		// "1", and any other row an "all" entry followed by that parent's children.
		leftCateAdapter.setSelectItem(position);
		SaveChoice.cateLeft = position;
		leftCateAdapter.notifyDataSetChanged();
		mChildCateList = new ArrayList<Category>();
		choose1Category = mParentCateList.get(position);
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
			cate.setName(this.getResources().getString(R.string.n_all) + choose1Category.getName());
			cate.setEname(this.getResources().getString(R.string.n_all) + choose1Category.getEname());
			mChildCateList.add(0, cate);
			for (Category ca : mCategoryList) {
				if (ca.getParentid() == choose1Category.getId()) {
					mChildCateList.add(ca);
				}
			}
		}
		notifyCateRight(mChildCateList);
	}

	// 分类>右
	private void rightCateLv(int position) {
		// zh with country CN shows the name as stored, other zh locales pass it through
		// StringUtils.change, and every other language shows the English name.
		if (able.equals("zh")) {
			if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				aq.id(R.id.n_around_classify).text(mChildCateList.get(position).getName());
			} else {
				aq.id(R.id.n_around_classify).text(StringUtils.change(mChildCateList.get(position).getName()));
			}
		} else if (able.equals("en")) {
			aq.id(R.id.n_around_classify).text(mChildCateList.get(position).getEname());
		} else {
			aq.id(R.id.n_around_classify).text(mChildCateList.get(position).getEname());
		}
		rightCateAdapter.setSelectItem(position);
		SaveChoice.cateRight = position;
		rightCateAdapter.notifyDataSetChanged();
		// Right row 0 under the hot parent uses that first hot category's id; under any other
		// parent it uses the parent's id, e.g. 0 for the all entry. Any other row uses its own id.
		if (position == 0) {
			if (SaveChoice.cateLeft == 1) {
				categoryId = mChildCateList.get(position).getId();
			} else {
				categoryId = mParentCateList.get(SaveChoice.cateLeft).getId();
			}
		} else {
			categoryId = mChildCateList.get(position).getId();
		}

		// After picking, the popup closes and page 1 is requested with tag 5, which replaces the
		// rows; without a connection only the no-network panel shows.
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
			data_flag = 1;
			no_data();
		}

	}

	// 区域<左
	private void leftAreaLv(int position) {
		// The hot entry sits at index 1 only when the city has hot areas, so its name is checked
		// before the hot list is used; otherwise index 1 is an ordinary area.
		leftAreaAdapter.setSelectItem(position);
		SaveChoice.areaLeft = position;
		leftAreaAdapter.notifyDataSetChanged();
		choose1Area = mParentAreaList.get(position);
		mChildAreaList = new ArrayList<Area>();
		if (position == 0) {
			mChildAreaList.add(allArea);
		} else if (position == 1 && HOT_AREA.equals(mParentAreaList.get(1).getName())) {
			mChildAreaList.addAll(mChildHotList);
		} else {
			Area ar = new Area();
			ar.setName(this.getResources().getString(R.string.n_all) + choose1Area.getName());
			mChildAreaList.add(ar);
			for (Area area : areaAllList) {
				if (choose1Area.getId() == area.getParentid()) {
					mChildAreaList.add(area);
				}
			}
		}
		// A parent with no sub-areas has only its "all" row, so the right column is hidden.
		if (position != 0 && mChildAreaList.size() == 1) {
			rightLv.setVisibility(View.GONE);
		} else {
			rightLv.setVisibility(View.VISIBLE);
		}
		notifyAreaRight(mChildAreaList);
	}

	// 区域>右
	private void rightAreaLv(int position) {
		// The area label comes from the name in every language; zh outside CN and languages other
		// than en pass it through StringUtils.change.
		if (able.equals("zh")) {
			if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				aq.id(R.id.n_around_bus).text(mChildAreaList.get(position).getName());
			} else {
				aq.id(R.id.n_around_bus).text(StringUtils.change(mChildAreaList.get(position).getName()));
			}
		} else if (able.equals("en")) {
			aq.id(R.id.n_around_bus).text(mChildAreaList.get(position).getName());
		} else {
			aq.id(R.id.n_around_bus).text(StringUtils.change(mChildAreaList.get(position).getName()));
		}
		righAreaAdapter.setSelectItem(position);
		righAreaAdapter.notifyDataSetChanged();
		SaveChoice.areaRight = position;
		// Row 0 under the hot parent takes the first hot area's id; row 0 elsewhere takes the
		// parent's id; other rows take their own.
		if (position == 0) {
			if (!mChildHotList.isEmpty() && SaveChoice.areaLeft == 1) {
				areaId = mChildAreaList.get(position).getId();
			} else {
				areaId = mParentAreaList.get(SaveChoice.areaLeft).getId();
			}
		} else {
			areaId = mChildAreaList.get(position).getId();
		}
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
			data_flag = 1;
			no_data();
		}

	}

	/**
	 * New adapters are built each time from the current lists and the saved SaveChoice indices.
	 */
	private void initPopData() {
		if (isClassisy) {
			notifyCateLeft(mParentCateList);
			notifyCateRight(mChildCateList);
		} else {
			notifyAreaLeft(mParentAreaList);
			notifyAreaRight(mChildAreaList);
		}
	}

	public void notifyCateLeft(ArrayList<Category> list) {
		leftCateAdapter = new FilterLeftCateAdapter(this, list, metric.density, SaveChoice.cateLeft);
		leftLv.setSelection(SaveChoice.cateLeft);
		leftLv.setAdapter(leftCateAdapter);
		leftCateAdapter.notifyDataSetChanged();
	}

	public void notifyCateRight(ArrayList<Category> list) {
		rightCateAdapter = new FilterRightCateAdapter(this, list, SaveChoice.cateRight);
		rightLv.setSelection(SaveChoice.cateRight);
		rightLv.setAdapter(rightCateAdapter);
		rightCateAdapter.notifyDataSetChanged();
	}

	public void notifyAreaLeft(ArrayList<Area> parentList) {
		leftAreaAdapter = new FilterLeftCityAdapter(this, parentList, SaveChoice.areaLeft);
		leftLv.setAdapter(leftAreaAdapter);
		leftAreaAdapter.notifyDataSetChanged();
	}

	public void notifyAreaRight(ArrayList<Area> list) {
		righAreaAdapter = new FilterRightCityAdapter(this, list, SaveChoice.areaRight);
		rightLv.setAdapter(righAreaAdapter);
		righAreaAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies every gps_ property to its change_ counterpart and marks the location as detected,
	 * then resets all filters and reloads with tag 2 when check() passes.
	 */
	private void refreshCurrentLocation() {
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
			data_flag = 1;
			no_data();
		}
		setCurrentAddress();
	}

	/**
	 * Fills the #A placeholder with the detected address, using the changed-area text for a chosen
	 * city and the located text otherwise; with no address it shows a no-GPS message.
	 */
	private void setCurrentAddress() {
		String currentAddress = appContext.getProperty("gps_current_loc_address");
		if (currentAddress != null && !"".equals(currentAddress)) {
			if ("true".equals(isChangeLocation)) {
				String s = this.getResources().getString(R.string.n_changearea);
				aq.id(R.id.n_around_current_loaction_tv).text(s.replace("#A", currentAddress));

			} else {
				String str = this.getResources().getString(R.string.n_dingwei);
				aq.id(R.id.n_around_current_loaction_tv).text(str.replace("#A", currentAddress));
			}

		} else {
			aq.id(R.id.n_around_current_loaction_tv).text(this.getResources().getString(R.string.no_gps_message));
		}
	}

	/**
	 * Asks whether to switch to the detected city; only the confirm button applies it, then closes
	 * the dialog.
	 */
	private void changeLocation() {
		View change_location = LayoutInflater.from(this).inflate(R.layout.n_change_loaction, null);
		AlertDialog.Builder builde = new AlertDialog.Builder(this);
		final AlertDialog dialog = builde.setView(change_location).create();
		dialog.setView(change_location, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView change_city_tv = (TextView) change_location.findViewById(R.id.n_change_location_text);
		String s = this.getResources().getString(R.string.n_changearea);
		change_city_tv.setText(s.replace("#A", appContext.getProperty("gps_current_loc_city_name")));
		TextView cancelBtn = (TextView) change_location.findViewById(R.id.no);
		TextView submitBtn = (TextView) change_location.findViewById(R.id.yes);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshCurrentLocation();
				dialog.cancel();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}

		});
	}

	/**
	 * 成功获取定位
	 * 
	 * @param location
	 */
	private void setLocation(final BDLocation location) {
		// Stores the fix as the gps coordinates, then resolves the city: negative longitudes go to
		// geoCodeAddress (task 106), the rest to geoCodeBaiduAddress (task 109). A network fix
		// that already has an address skips the request and calls setCity with its city.
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		appContext.setProperty("gps_current_loc_lat", lat);
		appContext.setProperty("gps_current_loc_lon", lng);
		if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			if (location.getAddrStr() != null) {
				appContext.setProperty("gps_current_loc_address", location.getAddrStr());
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

	/**
	 * The reply arrives in mHandler as message 106 and goes on to setGeoAddress.
	 */
	private void geoCodeAddress(String latitude, String longitude) {
		String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, mHandler);
	}

	/**
	 * The reply arrives in mHandler as message 109 and goes on to setGeoBaiduAddress.
	 */
	private void geoCodeBaiduAddress(String latitude, String longitude) {
		String url = URLs.geoCodeBaiduAddressLocation(latitude, longitude);
		Task ts = new Task(109, url);
		ApiClient.getDataCache(ts, mHandler);
	}

	private void setGeoBaiduAddress(String geo_code_address) {
		// An unparseable reply only alerts; otherwise the formatted address is stored and the city
		// name goes to setCity.
		BaiDuAddressLocation geoLocation = BaiDuAddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {

			appContext.setProperty("gps_current_loc_address",
					geoLocation.getFormatted_address());
			setCity(geoLocation.getCity());
		}

	}

	/**
	 * Looks up the city by its name minus the last character, so a five-character name is searched
	 * as four. A match stores its region and id and reloads with tag 2; no match stores city id
	 * "0".
	 */
	private void setCity(String cityName) {
		if (cityName.length() > 0) {
			String city = cityName.substring(0, (cityName.length() - 1));
			AreaService arService = new AreaService(this);
			Area areas = arService.queryAreaByName(city);
			if (areas != null) {
				appContext.setProperty("gps_country_name_code", areas.getRegion() + "");
				appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas.getId()));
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
	 * 处理谷歌返回的地址经纬度
	 * 
	 * @param geo_code_address
	 */
	private void setGeoAddress(String geo_code_address) {
		// Handles the task 106 reply: sets the city name, looks up the country, and for country id
		// 1 passes on to the task 109 lookup; otherwise it stores the address and finds the city.
		top_data_layout.setVisibility(View.GONE);
		AreaService arService = new AreaService(this);
		AddressLocation geoLocation = AddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {

			appContext.setProperty("gps_current_loc_lat", lat);
			appContext.setProperty("gps_current_loc_lon", lng);
			// The locality is the city name unless it is missing and administrative level 3 is
			// present.
			if (geoLocation.getLocality() == null && geoLocation.getAdministrative_area_level_3() != null) {
				appContext.setProperty("gps_current_loc_city_name",
						geoLocation.getAdministrative_area_level_3());
			} else {
				appContext.setProperty("gps_current_loc_city_name", geoLocation.getLocality());
			}
			Area area_country = arService.queryAreaByName(geoLocation.getCountry_code());
			if (area_country == null) {
				alertLocation(R.string.not_open_city);
			} else {
				appContext.setProperty("gps_country_name_code", area_country.getId() + "");
				if ("1".equals(area_country.getId() + "")) {
					geoCodeBaiduAddress(lat, lng);
				} else {

					// Drops the last comma-separated part and every double quote, so a,b,c is
					// stored as a,b; an address with no comma is stored as an empty string.
					String address = geoLocation.getAddress();
					String addr = "";
					if (address != null && !"".equals(address)) {
						String[] retList = address.split(",");
						// 去掉最后一段（逗号之后的部分）
						if (retList.length > 0 && address.contains(",")) {
							addr = address.substring(0, address.lastIndexOf(","))
									.replace("\"", "");
						}
					}
					appContext.setProperty("gps_current_loc_address", addr);
					if (geoLocation.getLocality() != null) {
						String city = geoLocation.getLocality();
						// Areas of level "3" with the locality's name are looked up; one match
						// gives its parent as the city, several are narrowed by matching the oname
						// to the level-1 short name.
						ArrayList<Area> areas = arService.queryAreaByNameLevel(city, "3");
						if (areas != null) {
							if (areas.size() == 1) {
								Area areas2 = arService.query(areas.get(0).getParentid());
								appContext.setProperty("gps_current_loc_city_id",
										String.valueOf(areas2.getId()));
								appContext.setProperty("gps_current_loc_city_name",
										areas2.getName());
							} else {
								for (Area area : areas) {
									if (area.getOname()
											.equals(geoLocation.getAdministrative_area_level_1_short())) {
										Area areas2 = arService.query(area.getParentid());
										appContext.setProperty("gps_current_loc_city_id",
												String.valueOf(areas2.getId()));
										appContext.setProperty("gps_current_loc_city_name",
												areas2.getName());
									}
								}
							}

							// The reload with tag 2 runs whenever the lookup returned a list, even
							// when no entry in it matched.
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
		} else {
			if ("".equals(geoLocation)) {
				alertLocation(R.string.not_get_address);
			}
		}
	}

	/**
	 * Always hides the progress area; the toast appears only while the detected location is in
	 * use.
	 */
	private void alertLocation(int id) {
		top_data_layout.setVisibility(View.GONE);
		if ("false".equals(isChangeLocation)) {
			Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
		}
	}

	private LocationAjaxCallback cb;
	private Location currentLocation;
	/**
	 * Last coordinates as strings, "0" until a fix arrives; setGeoAddress and the geocoding
	 * requests read them.
	 */
	String lat = "0";
	String lng = "0";
	boolean typeNetWorkLocation = false;
	String address = "";

	/**
	 * Starts a location request whose result goes to the method named by the string locationCb, so
	 * that name has to stay in step with the method below.
	 */
	private void getCurrentLocation() {
		cb = new LocationAjaxCallback();
		cb.weakHandler(this, "locationCb").timeout(10000).accuracy(3000).iteration(3);
		cb.async(this);
	}

	/**
	 * 获取当前位置
	 * 
	 * @param url
	 * @param loc
	 * @param status
	 */
	public void locationCb(String url, Location loc, AjaxStatus status) {
		// A fix farther than 20.0 by gps2m from the stored change_ coordinates is geocoded,
		// negative longitudes by task 106 and the rest by task 109; a closer fix keeps the current
		// list.
		if (loc != null) {
			currentLocation = loc;
			lat = String.valueOf(currentLocation.getLatitude());
			lng = String.valueOf(currentLocation.getLongitude());
			if (LocationUtil.gps2m(
					Double.valueOf(appContext.getProperty("change_current_loc_lat")),
					Double.valueOf(appContext.getProperty("change_current_loc_lon")),
					currentLocation.getLatitude(), currentLocation.getLongitude()) > 20.0) {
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
			// Stops further location updates once a fix has been used.
			if (cb != null) {
				cb.stop();
			}
		} else {
			// No fix: CurrentLocationAsync tries LocationUtil instead; the two null arguments are
			// never read.
			new CurrentLocationAsync().execute(new String[] { null, null });
		}
	}

	/**
	 * doInBackground fetches the location off the main thread into currentLocation, and
	 * onPostExecute, back on the main thread, applies the same distance check as locationCb or
	 * alerts when nothing was found.
	 */
	class CurrentLocationAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				currentLocation = LocationUtil.getLocationInfo(AroundActivity.this);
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
				if (LocationUtil.gps2m(
						Double.valueOf(appContext.getProperty("change_current_loc_lat")),
						Double.valueOf(appContext.getProperty("change_current_loc_lon")),
						currentLocation.getLatitude(), currentLocation.getLongitude()) > 20.0) {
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

}
