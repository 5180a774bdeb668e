/*
 * Builds the app's home screen: a header with a rotating banner gallery and four hot-category
 * shortcuts, a list of home sections below it, and a sliding user-center menu. Most state is
 * shared through string properties on the app context: the gps_* keys hold the detected location,
 * and the change_* keys hold the city actually shown. onResume compares these against the cityId
 * field to decide whether to reload. Home sections, banners, user credits and the launch check all
 * go through one lazily created Volley queue. Banner clicks instead go through ApiClient and come
 * back to mHandler as message 170. The launch response is parsed in LanuchAsync, which applies
 * local area and category changes and may raise an update dialog.
 */
package com.weldatix.vlife.view.mainpage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.util.AQUtility;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.FirstFlash;
import com.weldatix.vlife.model.HomeSectionData;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.aroud.MyGalleryPointAdapter;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.SalesActivity;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.TypeAdActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity;
import com.weldatix.vlife.view.login.UserCenterFragment;
import com.weldatix.vlife.view.login.VlifeMsgActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.mainpage.adapter.SectionAdapter;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.nlife.widget.SlidingMenu;
import com.weldatix.vlife.view.order.OnlineShoppingRootActivity;
import com.weldatix.vlife.view.order.OrderFoodActivity;
import com.weldatix.vlife.view.recommend.RecommActivity;
import com.weldatix.vlife.view.search.SearchActivity;
import com.weldatix.vlife.view.widget.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexMainPageActivity extends BaseActivity implements View.OnClickListener {
	private UserCenterFragment mUserCenterFragment;
	/**
	 * True only until the first onResume has run. That first resume decides between the
	 * GPS-location check and a plain load.
	 */
	private boolean mFirstLoading;
	private ListView mHomeSectionList;
	private ArrayList<HomeSectionData> mSectionList;
	private SectionAdapter sectionadapter;
	/**
	 * Requires mUserCenterFragment to exist already, so initView must run before this method, as
	 * onCreate orders them. The fragment is placed into the menu layout's container once setMenu
	 * has inflated it.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(0);
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_large);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, 0);
		mSlidingMenu.setMenu(R.layout.slidingmenumain);
		getFragmentManager().beginTransaction().replace(R.id.slidingmenumain, mUserCenterFragment).commit();
	}
	/**
	 * The city whose banners are currently shown. onResume and setView compare it with the stored
	 * change_loc_city_id to detect a city switch.
	 */
	private String cityId = "";
	// 广告大图
	private MyGallery gallery;
	private MyGalleryPoint myGalleryPoint;
	private MyGalleryPointAdapter gAdapter;
	/**
	 * The number of banner entries from the last successful banner load. refreshPoint loops over
	 * this many indicator children.
	 */
	int pointSize = 0;
	private boolean isLoad;
	private User user;

	private AppContext appContext;
	private ArrayList<FirstFlash> mSubjectList;
	private AlertDialog.Builder updateDialog;
	private boolean isShowUpdate = false;
	private ProgressDialog dialog;
	/*
	 * 顶部四个热点分类
	 */
	private List<Category> mHotCategories;
	private CategoryService mCategoryService;
	private SlidingMenu mSlidingMenu;
	private RequestQueue mRequestQueue;
	private View mHeader;
	/**
	 * Receives results of ApiClient tasks posted with this handler. Returning false leaves the
	 * message unconsumed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			JSONArray list;
			switch (msg.what) {

			// Answer to a banner click of type 1, 2 or 3. The detail sits in the first element of
			// whichever of the cfad, events or prmtmsg arrays is present, checked in that order.
			case 170:// 消息详情
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonResult = new JSONObject(messageStr).getJSONObject("result");
					list = jsonResult.optJSONArray("cfad");
					if (list == null) {
						list = jsonResult.optJSONArray("events");
					}
					if (list == null) {
						list = jsonResult.optJSONArray("prmtmsg");
					}
					// If none of the three arrays exists, list is null here. The exception is
					// caught below, so no detail screen opens.
					JSONObject item = (JSONObject) list.get(0);
					showThreadDetail(item);
				} catch (Exception e) {
				}
				break;

			}
			return false;
		}
	});
	SharedPreferences share;
	/**
	 * Counter printed and incremented on each broadcast the receiver gets.
	 */
	int i = 1;
	private BroadcastReceiver br;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flex_mainpage);
		// The header must be inflated before initView, which looks up the gallery and category
		// buttons inside it. It is attached to the section list only when the first home-section
		// response arrives.
		mHeader = View.inflate(this, R.layout.flex_mainpage_header, null);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();

		mFirstLoading = true;
		// This dialog is cancelled once getFirstHomeDataList gets a response or an error.
		dialog = ProgressDialog.show(this, "", "Loading something cool...", true);
		initView();
		initHotCategory();
		getLaunch();
		initSlidingMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLoad = Util.isSinaLogin(FlexMainPageActivity.this);
		if (isLoad) {
			getUserCredits();
		}

		// On the first resume, a stored GPS city id other than "0" goes through changeLocation.
		// That path may ask the user before switching city.
		if (mFirstLoading) {
			if (!"0".equals(appContext.getProperty("gps_current_loc_city_id"))) {
				changeLocation();
			} else {
				initData();
				getFirstHomeDataList();
			}
			mFirstLoading = false;
		} else {
			// Later resumes reload banners and sections only when the shown city no longer matches
			// change_loc_city_id, for example after another screen changed it.
			if (!cityId.equals(appContext.getProperty("change_loc_city_id"))) {
				initData();
				getFirstHomeDataList();
			}
		}
	}

	public void initView() {

		aq.id(R.id.main_search).clicked(this);
		aq.id(R.id.new_home_hotcat_more_btnevent).clicked(this).gone();
		aq.id(R.id.myaccount_default_btn).clicked(this);

		aq.id(R.id.home_hotcta_frist).clicked(this);
		aq.id(R.id.home_hotcta_second).clicked(this);
		aq.id(R.id.home_hotcta_third).clicked(this);
		aq.id(R.id.home_hotcta_four).clicked(this);

		// The first two shortcuts open the merchant list for entries 0 and 1 of mHotCategories.
		// They also save the chosen category under the key "category" before leaving.
		mHeader.findViewById(R.id.home_hotcta_frist).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Category category = mHotCategories.get(0);
				appContext.saveObject(category, "category");
				UIHelper.showClassifiedFromCategory(FlexMainPageActivity.this, category.getId(), "category_merchant_list");
			}
		});

		mHeader.findViewById(R.id.home_hotcta_second).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Category category = mHotCategories.get(1);
				appContext.saveObject(category, "category");
				UIHelper.showClassifiedFromCategory(FlexMainPageActivity.this, category.getId(), "category_merchant_list");
			}
		});
		// The third and fourth shortcuts open fixed screens and do not read mHotCategories.
		mHeader.findViewById(R.id.home_hotcta_third).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_food = new Intent(FlexMainPageActivity.this, OrderFoodActivity.class);
				startActivity(intent_food);
			}
		});

		mHeader.findViewById(R.id.home_hotcta_four).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_shopping = new Intent(FlexMainPageActivity.this, OnlineShoppingRootActivity.class);
				startActivity(intent_shopping);
			}
		});
		aq.id(R.id.main_change_city).clicked(this);
		aq.id(R.id.lucky_banner).clicked(this);

		gallery = (MyGallery) mHeader.findViewById(R.id.n_card_imgs);
		myGalleryPoint = (MyGalleryPoint) mHeader.findViewById(R.id.n_card_imgs_point);
		gallery.setFocusable(true);
		gallery.setSoundEffectsEnabled(false);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!mSubjectList.isEmpty()) {
					// The gallery position can exceed the list size, so it is wrapped with modulo.
					// For example, with 3 banners, position 7 maps to entry 1.
					int p = position % mSubjectList.size();
					refreshPoint(p);
					aq.id(R.id.main_img_name).text(mSubjectList.get(p).getTitle());
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
				return;
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!mSubjectList.isEmpty()) {
					int p = position % mSubjectList.size();
					final FirstFlash firstflash = mSubjectList.get(p);
					Intent intentl = null;
					// Types 1 to 3 fetch a detail record asynchronously; the result reaches
					// mHandler under what 170. Type 4 opens recommendations when logged in, or
					// login tagged "main_page" otherwise. Type 5 opens a theme built from the
					// banner's link id and title. Any other type starts nothing.
					if (firstflash.getFtype() == 1) {
						Task ts_message = new Task(170, URLs.getTypeAd(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
					} else if (firstflash.getFtype() == 2) {
						Task ts_message = new Task(170, URLs.getPromotion(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
					} else if (firstflash.getFtype() == 3) {
						Task ts_message = new Task(170, URLs.getEvent(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
					} else if (firstflash.getFtype() == 4) {
						if (Util.isSinaLogin(FlexMainPageActivity.this)) {
							intentl = new Intent(FlexMainPageActivity.this, RecommActivity.class);
						} else {
							intentl = new Intent(FlexMainPageActivity.this, LoginActivity.class);
							intentl.putExtra("login_tag", "main_page");
						}
					} else if (firstflash.getFtype() == 5) {
						intentl = new Intent(FlexMainPageActivity.this, ThemeDetailActivity.class);
						Subject subject = new Subject();
						subject.setCsid(firstflash.getFlinkid());
						subject.setCsname(firstflash.getTitle());
						intentl.putExtra("nlife_subject", subject);
					}
					if (intentl != null) {
						startActivity(intentl);
					}
				}
			}
		});
		// Until banners load, the indicator and title are hidden and the gallery shows the default
		// background.
		aq.id(R.id.n_card_imgs_point).gone();
		aq.id(R.id.main_img_name).gone();
		gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));

		isLoad = Util.isSinaLogin(FlexMainPageActivity.this);
		// Created here so that initSlidingMenu can place it. When logged in, it starts with the
		// credits of the saved user.
		mUserCenterFragment = new UserCenterFragment();
		if (isLoad) {
			user = (User) appContext.readObject("user_instation");
			mUserCenterFragment.userCredits = user.getCredits();
		}

	}

	/**
	 * A missing or empty change_loc_city_tag means no city has been chosen yet. In that case every
	 * gps_* value is copied to its change_* key and everything is loaded for that city. Otherwise,
	 * if the chosen city differs from the GPS city, the user is asked whether to switch. If the
	 * two match, only the sections are loaded.
	 */
	private void changeLocation() {
		String cityId1 = appContext.getProperty("change_loc_city_id");
		String cityId2 = appContext.getProperty("gps_current_loc_city_id");
		String isChange = appContext.getProperty("change_loc_city_tag");
		if ("".equals(isChange) || isChange == null) {
			appContext.setProperty("change_country_name_code", appContext.getProperty("gps_country_name_code"));
			appContext.setProperty("change_loc_city_tag", "false");
			appContext.setProperty("change_current_loc_lat", appContext.getProperty("gps_current_loc_lat"));
			appContext.setProperty("change_current_loc_lon", appContext.getProperty("gps_current_loc_lon"));
			appContext.setProperty("change_loc_city_id", appContext.getProperty("gps_current_loc_city_id"));
			appContext.setProperty("change_loc_city_name", appContext.getProperty("gps_current_loc_city_name"));
			initData();
			getLaunch();
			getFirstHomeDataList();
		} else {
			initData();
			if (!cityId1.equals(cityId2)) {
				changeLocationShow();
			} else {
				getFirstHomeDataList();
			}
		}
	}

	private void changeLocationShow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.n_change_title);
		// The #A placeholder in the message is replaced with the GPS city name.
		builder.setMessage(getString(R.string.n_changearea).replace("#A", appContext.getProperty("gps_current_loc_city_name")));
		builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming copies the GPS location over the chosen one before the launch check
				// and sections are requested, so both use the new city. Cancelling keeps the
				// chosen city and just loads its sections.
				refreshCurrentLocation();
				getLaunch();
				getFirstHomeDataList();
			}
		});
		builder.setNegativeButton(R.string.n_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getFirstHomeDataList();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Copies every gps_* value onto its change_* key, including the address, which
	 * changeLocation's copy leaves out. setView then reloads the banners if the city id changed.
	 */
	private void refreshCurrentLocation() {
		appContext.setProperty("change_country_name_code", appContext.getProperty("gps_country_name_code"));
		appContext.setProperty("change_loc_city_tag", "false");
		appContext.setProperty("change_current_loc_lat", appContext.getProperty("gps_current_loc_lat"));
		appContext.setProperty("change_current_loc_lon", appContext.getProperty("gps_current_loc_lon"));
		appContext.setProperty("change_loc_city_id", appContext.getProperty("gps_current_loc_city_id"));
		appContext.setProperty("change_loc_city_name", appContext.getProperty("gps_current_loc_city_name"));
		appContext.setProperty("change_current_loc_address", appContext.getProperty("gps_current_loc_address"));
		setView();
	}

	private void initHotCategory() {
		mCategoryService = new CategoryService(this);
		mHotCategories = new ArrayList<Category>();
		// Looks up the four fixed category ids in the local category store. The list order matches
		// the header's first and second shortcut buttons.
		mHotCategories.add(mCategoryService.query(333));
		mHotCategories.add(mCategoryService.query(275));
		mHotCategories.add(mCategoryService.query(274));
		mHotCategories.add(mCategoryService.query(373));

	}

	protected void showThreadDetail(JSONObject item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Picks the screen by ptype: 0 for promotion, 1 for typed ad, 2 for event. If parsing the
		// item into its model throws, the matching list screen opens instead of the detail screen.
		switch (Integer.parseInt(item.optString("ptype"))) {
		case 0:
			try {
				intent = new Intent(this, SalesDetailActivity.class);
				Promotion promotion = Promotion.parseJSONOBJECT(item);
				bundle.putSerializable("promotion", promotion);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(this, SalesActivity.class);
			}
			break;
		case 1:
			try {
				intent = new Intent(this, TypeAdDetailActivity.class);
				TypeAd typeAd = TypeAd.parseJSONOBJECT(item);
				bundle.putSerializable("typead", typeAd);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(this, TypeAdActivity.class);
			}
			break;
		case 2:
			try {
				intent = new Intent(this, VlifeMsgDetailActivity.class);
				Events event = Events.parseJSONOBJECT(item);
				bundle.putSerializable("events", event);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(this, VlifeMsgActivity.class);
			}
			break;
		}

		startActivity(intent);
	}

	/**
	 * Created on first use and shared by every Volley request here. onDestroy stops it.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * Uses the chosen latitude, longitude and city id. The first successful response creates the
	 * adapter and attaches the header. Later responses replace the list contents in place and
	 * notify the adapter, so the header is added only once. The progress dialog from onCreate is
	 * cancelled on any response, including a non-200 code, and on error.
	 */
	public void getFirstHomeDataList() {
		String url = URLs.get_home_sections(appContext.getProperty("change_current_loc_lat"),
				appContext.getProperty("change_current_loc_lon"), appContext.getProperty("change_loc_city_id"));
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("code") == 200) {
					if (mSectionList == null) {
						mSectionList = HomeSectionData.parse(response);
						mHomeSectionList = (ListView) findViewById(R.id.home_sections);
						// Added before setAdapter, as ListView requires for header views on older
						// platform versions.
						mHomeSectionList.addHeaderView(mHeader);

						sectionadapter = new SectionAdapter(FlexMainPageActivity.this, mSectionList);
						mHomeSectionList.setAdapter(sectionadapter);
					} else {
						ArrayList<HomeSectionData> newdata = HomeSectionData.parse(response);
						mSectionList.clear();
						mSectionList.addAll(newdata);
						sectionadapter.notifyDataSetChanged();
					}
				}
				dialog.cancel();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dialog.cancel();
			}
		});
		getRequestQueue().add(jsonRequest);
	}

	/**
	 * Records the chosen city as shown. Banners are requested only when a city name is stored.
	 */
	public void initData() {
		cityId = appContext.getProperty("change_loc_city_id");
		if (appContext.getProperty("change_loc_city_name") != null) {
			aq.id(R.id.main_change_city).text(appContext.getProperty("change_loc_city_name"));
			mSubjectList = new ArrayList<FirstFlash>();
			getData();
		}
		// 重复调用时先注销旧的广播接收器
		if (br != null) {
			unregisterReceiver(br);
		}
		// Listens for the push action. It only prints and counts what it receives.
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("i==" + i++);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldatix.vlife.push");
		registerReceiver(br, filter);

	}

	/**
	 * Does nothing when no network is available. On a 200 response with entries, it shows the
	 * indicator and title and starts the gallery. An empty list or other code restores the default
	 * background. Errors are only logged.
	 */
	public void getData() {
		if (BaseUtils.checkNetIsAvailable()) {
			String url = URLs.getfirst_flash(cityId);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response.optInt("code") == 200) {
						mSubjectList = FirstFlash.parseJSON(response);
						MainPageAdapter adapter = new MainPageAdapter(FlexMainPageActivity.this, mSubjectList);
						if (mSubjectList.size() > 0) {
							aq.id(R.id.n_card_imgs_point).visible();
							aq.id(R.id.main_img_name).visible();
							pointSize = mSubjectList.size();
							gAdapter = new MyGalleryPointAdapter(FlexMainPageActivity.this, mSubjectList);
							myGalleryPoint.setAdapter(gAdapter);
							// Starts the indicator in the middle. With 5 banners, 5 / 2 gives 2
							// through integer division.
							myGalleryPoint.setSelection((int) Math.floor(pointSize / 2));
							gallery.setAdapter(adapter);
							gallery.start();
						} else {
							aq.id(R.id.n_card_imgs_point).gone();
							aq.id(R.id.main_img_name).gone();
							gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
						}
					} else {
						aq.id(R.id.n_card_imgs_point).gone();
						aq.id(R.id.main_img_name).gone();
						gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			});
			getRequestQueue().add(jsonRequest);

		}

	}

	/**
	 * The local cityId shadows the field. It is compared with the field, then copied into it, so
	 * banners reload only on a real change. The old gallery is destroyed before new banners are
	 * fetched.
	 */
	private void setView() {
		String cityId = appContext.getProperty("change_loc_city_id");
		if (!this.cityId.equals(cityId)) {

			if (gallery != null) {
				gallery.destroy();
			}
			mSubjectList = new ArrayList<FirstFlash>();
			aq.id(R.id.main_change_city).text(appContext.getProperty("change_loc_city_name"));
			this.cityId = cityId;
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_search:
			Intent intent = new Intent(this, SearchActivity.class);
			// The search screen receives type "1".
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.myaccount_default_btn:
			mSlidingMenu.showMenu();
			break;
		case R.id.main_change_city:
			Intent intents = new Intent(this, ChangeCityActivity.class);
			// 2222 is matched in onActivityResult to reload after a city is picked.
			startActivityForResult(intents, 2222);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a city choice that returns RESULT_OK reloads banners and sections.
		if (requestCode == 2222 && resultCode == RESULT_OK) {
			setView();
			getFirstHomeDataList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 根据当前图片位置刷新指示点
	protected void refreshPoint(int position) {
		for (int i = 0; i < pointSize; i++) {
			ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
			if (imageview != null) {
				if (position < 5) {
					if (i == pointSize - 1 - position) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				} else {
					int postion = position % 5;
					if (i == pointSize - 1 - postion) {
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					} else {
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);
					}
				}
			}
		}
	}

	/**
	 * Reads the saved user lazily. Without one, user id 0 is sent. A 300 code resets the displayed
	 * credits to 0. A 200 code stores the new credits and re-saves the parsed user only when the
	 * credits changed.
	 */
	public void getUserCredits() {
		if (user == null) {
			user = (User) appContext.readObject("user_instation");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task ts_refresh = new Task(190, params, URLs.refreshInfo(user == null ? 0 : user.getUserid()));
		ApiClient.picReport(ts_refresh, mHandler);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, URLs.refreshInfo(user == null ? 0 : user.getUserid()), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int code = response.optInt("code");
							if (code == 300) {
								mUserCenterFragment.userCredits = 0;
							}
							if (code == 200) {
								JSONObject userObj = response.getJSONObject("result").getJSONObject("user");
								if (mUserCenterFragment.userCredits != userObj.getInt("credits")) {
									mUserCenterFragment.userCredits = userObj.getInt("credits");
									appContext.saveObject(User.parseUser(response.toString()), "user_instation");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		getRequestQueue().add(jsonRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in initData.
		if (br != null) {
			unregisterReceiver(br);
		}
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		// The cache is cleaned only when this screen is the task's root, passing the trigger and
		// target sizes declared just above.
		if (isTaskRoot()) {
			long triggerSize = 3000000L;
			long targetSize = 2000000L;

			AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z = false;
		// Back first closes an open sliding menu and consumes the key. Otherwise the key goes to
		// the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			z = true;
		}
		return z || super.onKeyDown(keyCode, event);
	}

	/**
	 * Cache version sent with the launch request and compared with the server's. It is read from
	 * the "update" preferences on each getLaunch.
	 */
	private int curVerid = 0;
	/**
	 * The installed versionCode, stored as a double. It stays -1 if the package lookup fails.
	 */
	private double verCode = -1;
	private String url;
	private AreaService arService;
	private CategoryService cateService;

	/**
	 * Posts the system info together with the app version, the cached data version and the chosen
	 * city. The response is handed to LanuchAsync off the main thread. The services are created
	 * here because LanuchAsync writes through them.
	 */
	private void getLaunch() {
		arService = new AreaService(this);
		cateService = new CategoryService(this);

		final Map<String, Object> systemCode = BaseUtils.getSystemCode(this, appContext, this);
		share = getSharedPreferences("update", MODE_PRIVATE);
		curVerid = share.getInt("update", 13533);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			verCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Double.toString turns a versionCode of 13 into "13.0", so verid is sent in that form.
		systemCode.put("verid", Double.toString(verCode));
		systemCode.put("cacheverid", Integer.toString(curVerid));
		systemCode.put("cityid", appContext.getProperty("change_loc_city_id"));
		StringRequest postSystemInfo = new StringRequest(Method.POST, URLs.systemLanuchCode(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				new LanuchAsync().execute(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Only String values from the system code map are posted. Entries of any other
				// type are dropped.
				for (Map.Entry<String, Object> entry : systemCode.entrySet()) {
					if (entry.getValue() instanceof String) {
						params.put(entry.getKey(), (String) entry.getValue());
					}

				}
				return params;
			}
		};

		getRequestQueue().add(postSystemInfo);
	}

	class LanuchAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... paramss) {
			try {
				JSONObject jsonObject = new JSONObject(paramss[0]);
				JSONObject resultObject = jsonObject.getJSONObject("result");
				JSONObject lanchObject = resultObject.getJSONObject("lanch");

				String uid = lanchObject.optString("uid");
				appContext.setProperty("SYSTEMCODE", uid);

				JSONObject versionObject = lanchObject.getJSONObject("cacheversion");
				int verid2 = Integer.parseInt(versionObject.getString("cacheverid"));
				// Area and category changes are applied only when the server's cache version is
				// newer than the one sent. Add, update and delete each run only if their array is
				// present.
				if (verid2 > curVerid) {
					JSONObject optArea = versionObject.optJSONObject("area");

					if (optArea != null) {

						JSONArray areaAddArray = optArea.optJSONArray("add");
						if (areaAddArray != null) {
							ArrayList<Area> areaAddList = Area.parseAreaByArray(areaAddArray);
							arService.insert(areaAddList);
						}

						JSONArray areaUpdateArray = optArea.optJSONArray("update");
						if (areaUpdateArray != null) {
							ArrayList<Area> areaUpdateList = Area.parseAreaByArray(areaUpdateArray);
							arService.update(areaUpdateList);
						}

						JSONArray areaDelArray = optArea.optJSONArray("del");
						if (areaDelArray != null) {
							ArrayList<Integer> areaidList = new ArrayList<Integer>();
							for (int i = 0; i < areaDelArray.length(); i++) {
								JSONObject areaObj = (JSONObject) areaDelArray.get(i);
								// Ids to delete arrive as strings under "areaid" and are parsed to
								// integers.
								areaidList.add(Integer.parseInt(areaObj.optString("areaid")));
							}
							arService.deleteById(areaidList);
						}
					}
					JSONObject optCategory = versionObject.optJSONObject("category");

					if (optCategory != null) {
						JSONArray cateAddArray = optCategory.optJSONArray("add");
						if (cateAddArray != null) {
							ArrayList<Category> cateAddList = Category.parseCategoryByArray(cateAddArray);
							cateService.insert(cateAddList);
						}

						JSONArray cateUpdateArray = optCategory.optJSONArray("update");
						if (cateUpdateArray != null) {
							ArrayList<Category> cateUpdateList = Category.parseCategoryByArray(cateUpdateArray);
							cateService.updates(cateUpdateList);
						}

						JSONArray cateDelArray = optCategory.optJSONArray("del");
						if (cateDelArray != null) {
							ArrayList<Integer> cateidList = new ArrayList<Integer>();
							for (int i = 0; i < cateDelArray.length(); i++) {
								JSONObject cateObj = (JSONObject) cateDelArray.get(i);
								cateidList.add(Integer.parseInt(cateObj.optString("cateid")));
							}
							cateService.deleteById(cateidList);
						}
					}
					// Saved only after the changes are applied, so the next getLaunch sends the
					// new version. The same diff is then not applied again.
					SharedPreferences.Editor edit = getSharedPreferences("update", MODE_PRIVATE).edit();
					edit.putInt("update", verid2);
					edit.commit();
				}

				int verid = Integer.parseInt(lanchObject.getString("version"));
				// A newer server version builds an update dialog whose OK button opens verurl. The
				// dialog is only shown in onPostExecute, on the main thread.
				if (verid > verCode) {
					JSONObject machineObject = lanchObject.getJSONObject("machine");
					url = machineObject.getString("verurl");
					updateDialog = new AlertDialog.Builder(FlexMainPageActivity.this);
					updateDialog.setTitle(getString(R.string.update_title));
					updateDialog.setMessage(machineObject.optString("detail"));
					updateDialog.setNegativeButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					updateDialog.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
					updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return false;
						}
					});
					isShowUpdate = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isShowUpdate) {
				updateDialog.create().show();
			}
		}

	}

	/**
	 * Forwards menu view clicks to the user-center fragment.
	 */
	public void clickOnSlidingMenu(View view) {
		mUserCenterFragment.click(view);
	}
}
