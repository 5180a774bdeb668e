/*
 * Drives the home screen. On creation it wires the views, loads four fixed hot categories, sends a
 * launch request and attaches a sliding user-center menu; on resume it settles which city to show
 * and loads that city's content. Results come back on two paths: ApiClient tasks post their
 * replies to mHandler, which switches on the task code (150, 170, 190, 302, 900, 901), while the
 * four home sections come from a Volley JSON request whose listener fills the grids directly.
 * Shared state lives in AppContext properties, where the change_* keys hold the chosen city and
 * location and the gps_* keys hold the detected one. The cityId field records which city the
 * screen last loaded, so later resumes can spot a change. The launch reply is handled in a
 * background task that applies incremental area and category cache changes to local storage and
 * may offer an app update dialog.
 */
package com.weldatix.vlife.view.mainpage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.aroud.AroundActivity;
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
import com.weldatix.vlife.view.luckymoney.LuckyMoneyListActivity;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.nlife.widget.SlidingMenu;
import com.weldatix.vlife.view.order.OnlineShoppingRootActivity;
import com.weldatix.vlife.view.order.OrderFoodActivity;
import com.weldatix.vlife.view.recommend.RecommActivity;
import com.weldatix.vlife.view.widget.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends BaseActivity implements View.OnClickListener {

	private User user;
	private MyGallery gallery;
	private MyGalleryPoint myGalleryPoint;
	/**
	 * Result of the Sina login check. It is refreshed in initView and on every onResume, and read
	 * by the push receiver, the lucky-banner click and initCountNum.
	 */
	private boolean isLoad;
	private UserCenterFragment mUserCenterFragment;

	SharedPreferences share;
	private AppContext appContext;
	private AreaService arService;
	private CategoryService cateService;
	private AlertDialog.Builder updateDialog;
	private String url;
	private TextView appTxt;
	private ArrayList<FirstFlash> mSubjectList;
	private MyGalleryPointAdapter gAdapter;
	/**
	 * City id the screen last loaded content for. onResume and setView compare it with
	 * change_loc_city_id to decide whether to reload.
	 */
	private String cityId = "";
	/**
	 * Number of flash items, set when the gallery is filled; refreshPoint walks this many
	 * indicator children.
	 */
	int pointSize = 0;
	private boolean isShowUpdate = false;
	private BroadcastReceiver br;
	private CategoryService mCategoryService;
	private List<Category> mHotCategories;
	private SlidingMenu mSlidingMenu;
	/**
	 * True until the first onResume, which runs the full location check; later resumes reload only
	 * when the city changed.
	 */
	private boolean mFirstLoading;
	private GridView homeProGridView, homeFunGridView, homeClassGridView, homeGuessGridView;
	private JSONArray promotionCateList, eventsCateList, adCateList, guessYouLikeMerchantList;
	/**
	 * Each home grid's cell width is its original laid-out width divided by this, so five items
	 * fill the original width.
	 */
	private static final int MAX_ADS_PER_ROW = 5;
	/**
	 * Created by the first getFirstHomeDataList call, reused afterwards, and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_mainpager);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		mFirstLoading = true;
		// Order matters here. initView reads appContext and creates mUserCenterFragment, which
		// initSlidingMenu then attaches. getLaunch creates the area and category services that the
		// launch reply writes to.
		initView();
		initHotCategory();
		getLaunch();
		initSlidingMenu();
	}

	/**
	 * Looks up four categories in local storage by fixed ids. The first two hot buttons open the
	 * entries at index 0 and 1.
	 */
	private void initHotCategory() {
		mCategoryService = new CategoryService(this);

		mHotCategories = new ArrayList<Category>();
		mHotCategories.add(mCategoryService.query(333));
		mHotCategories.add(mCategoryService.query(275));
		mHotCategories.add(mCategoryService.query(274));

		mHotCategories.add(mCategoryService.query(373));
	}

	/**
	 * Opens the detail screen that matches the item's ptype: 0 Promotion, 1 TypeAd, 2 Events, each
	 * passing the parsed model as a serializable extra. If parsing the item throws, the matching
	 * list screen opens instead, without extras.
	 */
	protected void showThreadDetail(JSONObject item) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (Integer.parseInt(item.optString("ptype"))) {
		case 0:
			try {
				intent = new Intent(this, SalesDetailActivity.class);
				Promotion p = Promotion.parseJSONOBJECT(item);
				bundle.putSerializable("promotion", p);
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
				Events events = Events.parseJSONOBJECT(item);
				bundle.putSerializable("events", events);
				intent.putExtras(bundle);
			} catch (Exception e) {
				intent = new Intent(this, VlifeMsgActivity.class);
			}
			break;
		default:

			break;
		}
		startActivity(intent);
	}

	/**
	 * Fetches the four home sections for the chosen latitude, longitude and city. Volley delivers
	 * the listener on the main thread, so it can update views directly.
	 */
	public void getFirstHomeDataList() {
	
		String url = URLs.getfirst_home_dataList(appContext.getProperty("change_current_loc_lat"),
				appContext.getProperty("change_current_loc_lon"), appContext.getProperty("change_loc_city_id"));
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						// Only code 200 changes the screen; any other code leaves the previous
						// sections as they were.
						int optInt = response.optInt("code");
						
						try {
							if (optInt == 200) {
								
								JSONObject jsonResult = response.getJSONObject("result");

								JSONObject optJSONObject = jsonResult.optJSONObject("four");
								promotionCateList = optJSONObject.optJSONArray("prmtmsg");
								eventsCateList = optJSONObject.optJSONArray("events");
								adCateList = optJSONObject.optJSONArray("cfad");
								guessYouLikeMerchantList = optJSONObject.optJSONArray("guess");
								
								// Each section is hidden when its array is empty and shown
								// otherwise, and then all four grids are rebuilt.
								if (promotionCateList.length() <= 0) {
									   aq.id(R.id.home_pro_linearLayout).gone();
								}else {
									 aq.id(R.id.home_pro_linearLayout).visible();
								}
								if (eventsCateList.length() <= 0) {
									aq.id(R.id.home_fun_linearLayout).gone();
								}else {
									aq.id(R.id.home_fun_linearLayout).visible();
								}
								if (adCateList.length() <= 0) {
									aq.id(R.id.home_class_linearLayout).gone();
								}else {
									aq.id(R.id.home_class_linearLayout).visible();
								}
								if (guessYouLikeMerchantList.length() <= 0) {
									aq.id(R.id.home_guess_linearLayout).gone();
								}else {
									aq.id(R.id.home_guess_linearLayout).visible();
								}
								showHomeProDataList();
								showHomeEventDataList();
								showHomeAdsDataList();
								showHomeGuessDataList();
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

		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(jsonRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state is read again on every resume; when logged in, the credits are fetched again
		// as task 190.
		isLoad = Util.isSinaLogin(this);
		if (isLoad) {
			getUserCredits();
		}
		if (mFirstLoading) {
			// On the first resume, a GPS city id of "0" skips the location logic and loads the
			// already chosen city; any other id goes through changeLocation.
			if (!"0".equals(appContext.getProperty("gps_current_loc_city_id"))) {
				changeLocation();
			} else {
				initData();
				getFirstHomeDataList();
			}
			mFirstLoading = false;
		} else {
			// Later resumes reload only when the chosen city differs from the one last loaded, for
			// example after change_loc_city_id was changed elsewhere.
			if (!cityId.equals(appContext.getProperty("change_loc_city_id"))) {
				initData();
				getFirstHomeDataList();
			}
		}

	}

	@Override
	public void initView() {
		
		aq.id(R.id.main_search).clicked(this);
		
		aq.id(R.id.home_funactivities_more).clicked(this);
		aq.id(R.id.home_classified_more).clicked(this);
		aq.id(R.id.home_guessyoulike_more).clicked(this);
		aq.id(R.id.home_promotional_more).clicked(this);
		
		// The hot-category "more" button gets a click handler but stays hidden.
		aq.id(R.id.new_home_hotcat_more_btnevent).clicked(this).gone();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		aq.id(R.id.myaccount_default_btn).clicked(this);

		aq.id(R.id.home_hotcta_btn_frist).clicked(this);
		aq.id(R.id.home_hotcta_btn_second).clicked(this);
		aq.id(R.id.home_hotcta_btn_third).clicked(this);
		aq.id(R.id.home_hotcta_btn_four).clicked(this);

		aq.id(R.id.main_change_city).clicked(this);

		aq.id(R.id.lucky_banner).clicked(this);

		gallery = (MyGallery) findViewById(R.id.n_card_imgs);

		ScrollView croll = (ScrollView) findViewById(R.id.croll);

		myGalleryPoint = (MyGalleryPoint) findViewById(R.id.n_card_imgs_point);
		gallery.setFocusable(true);
		gallery.setSoundEffectsEnabled(false);
		// Keeps the indicator dots and the caption in step with the gallery. The modulo folds any
		// gallery position into the list range; for example, with 3 items, position 7 maps to item
		// 1.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!mSubjectList.isEmpty()) {
					int p = arg2 % mSubjectList.size();
					refreshPoint(p);
					aq.id(R.id.main_img_name).text(mSubjectList.get(p).getTitle());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!mSubjectList.isEmpty()) {
					int p = arg2 % mSubjectList.size();


					FirstFlash firstflash = mSubjectList.get(p);
					Intent intentl = null;
					// For ftype 1, 2 and 3 the linked TypeAd, promotion or event is fetched as
					// task 170, and mHandler later opens it through showThreadDetail, so the
					// method returns without starting an activity here.
					if (firstflash.getFtype() == 1) {

						Task ts_message = new Task(170, URLs.getTypeAd(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
						return;
					}  if (firstflash.getFtype() == 2) {
						Task ts_message = new Task(170, URLs.getPromotion(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
						return;
					}  if (firstflash.getFtype() == 3) {

						Task ts_message = new Task(170, URLs.getEvent(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
						return;

					}  if (firstflash.getFtype() == 4) {
						// ftype 4 requires login; without it the login screen opens, tagged
						// main_page.
						if (Util.isSinaLogin(MainPageActivity.this)) {
							intentl = new Intent(MainPageActivity.this, RecommActivity.class);
						} else {
							intentl = new Intent(MainPageActivity.this, LoginActivity.class);
							intentl.putExtra("login_tag", "main_page");
						}

					} else if (firstflash.getFtype() == 5) {
						// ftype 5 builds a Subject from the link id and title for the theme detail
						// screen. Any other ftype leaves intentl null, so nothing opens.
						intentl = new Intent(MainPageActivity.this, ThemeDetailActivity.class);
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
		// Until flash data arrives, the dots and caption are hidden and the gallery shows the
		// default background.
		aq.id(R.id.n_card_imgs_point).gone();
		aq.id(R.id.main_img_name).gone();
		gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));

		isLoad = Util.isSinaLogin(this);
		mUserCenterFragment = new UserCenterFragment();

		// Seeds the menu's credit count from the cached user so a value shows before the credit
		// refresh returns.
		if (isLoad) {
			user = (User) appContext.readObject("user_instation");
			mUserCenterFragment.userCredits = user.getCredits();
		}
	}

	/**
	 * Builds the sliding menu and places the user-center fragment into its layout. It must run
	 * after initView, which creates that fragment.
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
	 * Decides which city to show on the first resume. If no change_loc_city_tag is stored yet, the
	 * GPS values are copied into the change_* keys, the system code is sent and the home list
	 * loads. Otherwise the saved choice stays: if it differs from the GPS city the user is asked
	 * whether to switch, and if not the home list loads at once.
	 */
	private void changeLocation() {
		String cityId1 = appContext.getProperty("change_loc_city_id");
		String cityId2 = appContext.getProperty("gps_current_loc_city_id");
		String isChange = appContext.getProperty("change_loc_city_tag");
		if ("".equals(isChange) || isChange == null) {
			appContext.setProperty("change_country_name_code", appContext
					.getProperty("gps_country_name_code"));
			appContext.setProperty("change_loc_city_tag", "false");
			appContext.setProperty("change_current_loc_lat", appContext
					.getProperty("gps_current_loc_lat"));
			appContext.setProperty("change_current_loc_lon", appContext
					.getProperty("gps_current_loc_lon"));
			appContext.setProperty("change_loc_city_id", appContext
					.getProperty("gps_current_loc_city_id"));
			appContext.setProperty("change_loc_city_name", appContext
					.getProperty("gps_current_loc_city_name"));
			initData();
			systemCode();
			getFirstHomeDataList();

		} else {
			// initData runs first, so cityId holds the saved city. refreshCurrentLocation later
			// relies on that difference to make setView reload the flash gallery.
			initData();
			if (!cityId1.equals(cityId2)) {
				changeLocationShow();
			} else {
				getFirstHomeDataList();
			}
		}
	}

	/**
	 * Asks whether to switch to the GPS city, whose name replaces the #A marker in the message.
	 * Confirming copies the GPS values over the chosen ones, sends the system code again and
	 * reloads. Cancelling keeps the saved city and only loads its home list.
	 */
	private void changeLocationShow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.n_change_title);
		builder
				.setMessage(getString(R.string.n_changearea).replace("#A",
						appContext.getProperty("gps_current_loc_city_name")));
		builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				refreshCurrentLocation();
				systemCode();
				getFirstHomeDataList();
			}
		});
		builder.setNegativeButton(R.string.n_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getFirstHomeDataList();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Sends the device system code with the chosen city id as task 150, so its reply also goes
	 * through LanuchAsync.
	 */
	private void systemCode() {
		HashMap<String, Object> systemCode = BaseUtils.getSystemCode(this, appContext, this);
		systemCode.put("cityid", appContext.getProperty("change_loc_city_id"));
		Task ts_sys = new Task(150, systemCode, URLs.systemCode());
		ApiClient.system(ts_sys, mHandler);
	}

	/**
	 * Copies every gps_* location value, including the address, into its change_* key. It then
	 * calls setView, which reloads the flash gallery when the city changed.
	 */
	private void refreshCurrentLocation() {
		appContext
				.setProperty("change_country_name_code", appContext.getProperty("gps_country_name_code"));
		appContext.setProperty("change_loc_city_tag", "false");
		appContext.setProperty("change_current_loc_lat", appContext.getProperty("gps_current_loc_lat"));
		appContext.setProperty("change_current_loc_lon", appContext.getProperty("gps_current_loc_lon"));
		appContext.setProperty("change_loc_city_id", appContext.getProperty("gps_current_loc_city_id"));
		appContext
				.setProperty("change_loc_city_name", appContext.getProperty("gps_current_loc_city_name"));
		appContext.setProperty("change_current_loc_address", appContext
				.getProperty("gps_current_loc_address"));
		setView();
	}

	/**
	 * Counts received push broadcasts; the count is only printed.
	 */
	int i = 1;

	@Override
	public void initData() {
		cityId = appContext.getProperty("change_loc_city_id");
		if (appContext.getProperty("change_loc_city_name") != null) {
			aq.id(R.id.main_change_city).text(appContext.getProperty("change_loc_city_name"));
			mSubjectList = new ArrayList<FirstFlash>();
			getData();
		}
		// drop the receiver of an earlier call so only one stays registered
		if (br != null) {
			unregisterReceiver(br);
		}
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				if (isLoad) {
					initCountNum();
				}
				System.out.println("i==" + i++);
			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldatix.vlife.push");
		registerReceiver(br, filter);
	}

	/**
	 * Requests the unread counts for the cached user and current city as task 900; setMessageNum
	 * stores the reply.
	 */
	private void initCountNum() {
		if (isLoad) {
			user = (User) appContext.readObject("user_instation");
			String message_url = URLs.message_count(user.getUserid(), cityId);
			Task ts = new Task(900, message_url);
			ApiClient.getDataLifeCache(ts, true, 0, mHandler);
		}
	}

	@Override
	public void getData() {
		// Without a network nothing is requested, so the gallery keeps its default look.
		if (BaseUtils.checkNetIsAvailable()) {
			String url = URLs.getfirst_flash(cityId);
			Task ts = new Task(302, url);
			ApiClient.getDataLifeCache(ts, true, 0, mHandler);
		}
	}

	/**
	 * Reloads the flash gallery only when change_loc_city_id differs from cityId. The gallery is
	 * destroyed, the list emptied, the label updated and cityId advanced before the new request,
	 * so a repeat call with the same city does nothing.
	 */
	private void setView() {
		String cityId = appContext.getProperty("change_loc_city_id");
		if (!this.cityId.equals(cityId)) {
			if (gallery != null)
				gallery.destroy();
			mSubjectList = new ArrayList<FirstFlash>();
			aq.id(R.id.main_change_city).text(appContext.getProperty("change_loc_city_name"));
			this.cityId = cityId;
			getData();
		}
	}

	/**
	 * Receives ApiClient results: msg.what is the task code and msg.obj the reply string. Because
	 * it is built in a field initializer, it uses the looper of the thread that constructs the
	 * activity. Returning false lets the Handler's own handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String result;
			JSONObject jsonObj;
			switch (msg.what) {
			case 150:
				result = (String) msg.obj;
				// The launch reply is parsed off the main thread.
				new LanuchAsync().execute(result);
				break;
			case 170:
				String result1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result1);
					JSONObject jsonResult = jsonObject.getJSONObject("result");
					// The detail reply holds one of cfad, events or prmtmsg. The first of these
					// arrays that is present is used and its first item opened; any parse failure
					// is swallowed.
					JSONArray list = jsonResult.optJSONArray("cfad");
					if (null == list) {
						list = jsonResult.optJSONArray("events");
					}
					if (null == list) {
						list = jsonResult.optJSONArray("prmtmsg");
					}
					JSONObject item = (JSONObject) list.get(0);
					showThreadDetail(item);
				} catch (Exception exp) {
				}
				// no break: the response also runs through the credits handling below
			case 190:
				String loginStr = (String) msg.obj;
				try {
					jsonObj = new JSONObject(loginStr);
					System.out.println(jsonObj.getString("result"));
					int code = jsonObj.getInt("code");
					// Code 300 sets the credits to zero. Code 200 updates them and saves the
					// cached user again only when the value changed; for example, a stored 40 and
					// a returned 45 write both.
					if (code == 300) {
						mUserCenterFragment.userCredits = 0;
					}
					if (code == 200) {
						JSONObject resultObj = jsonObj.getJSONObject("result");
						JSONObject userObj = resultObj.getJSONObject("user");

						if (mUserCenterFragment.userCredits != userObj.getInt("credits")) {
							mUserCenterFragment.userCredits = userObj.getInt("credits");
							appContext.saveObject(User.parseUser(loginStr), "user_instation");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 302:
				result = (String) msg.obj;
				if (result != null) {
					// A non-empty flash list shows the dots and caption, starts the dot strip at
					// the middle entry (5 items select index 2) and starts the gallery. An empty
					// list or a null reply falls back to the default background.
					mSubjectList = FirstFlash.parse(result);
					MainPageAdapter adapter = new MainPageAdapter(MainPageActivity.this,
							mSubjectList);
					if (mSubjectList.size() > 0) {
						aq.id(R.id.n_card_imgs_point).visible();
						aq.id(R.id.main_img_name).visible();
						pointSize = mSubjectList.size();
						gAdapter = new MyGalleryPointAdapter(MainPageActivity.this, mSubjectList);
						myGalleryPoint.setAdapter(gAdapter);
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
				break;
			case 900:
				result = (String) msg.obj;
				setMessageNum(result);
				break;
			case 901:
				result = (String) msg.obj;
				setActNum(result);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Highlights one dot and clears the rest. Dots are counted from the end, so the selected child
	 * is pointSize - 1 - position, and positions of 5 or more first wrap modulo 5. For example,
	 * with 4 dots, position 1 highlights child 2; with 8 dots, position 7 wraps to 2 and
	 * highlights child 5. Children that don't exist are skipped.
	 */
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

	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {
		case R.id.n_card_imgs:

			// Opens the first subject's theme detail and passes the city id as an integer.
			if (mSubjectList.size() > 0) {
				Intent intentl = new Intent(MainPageActivity.this, ThemeDetailActivity.class);
				intentl.putExtra("nlife_subject", mSubjectList.get(0));
				intentl.putExtra("nlife_city_id", Integer.valueOf(cityId));
				startActivity(intentl);
			}
			break;

		case R.id.lucky_banner:

			// The lucky-money list requires login; without it the login screen opens, tagged
			// main_page.
			if (isLoad) {
				Intent lucky_intent = new Intent(MainPageActivity.this, LuckyMoneyListActivity.class);
				lucky_intent.putExtra("cityId", cityId);
				startActivity(lucky_intent);
			} else {
				Intent intentl = new Intent(MainPageActivity.this, LoginActivity.class);
				intentl.putExtra("login_tag", "main_page");
				startActivity(intentl);
			}

			break;
		case R.id.main_search:
			UIHelper.showSearchAll(this);
			break;
		case R.id.home_promotional_more:
			Intent intentSalesActivityMore = new Intent(MainPageActivity.this, SalesActivity.class);
			startActivity(intentSalesActivityMore);
			break;
		case R.id.myaccount_default_btn:
			mSlidingMenu.showMenu();
			break;
		case R.id.main_change_city:
			Intent intents = new Intent(MainPageActivity.this, ChangeCityActivity.class);
			// Request code 2222 is matched in onActivityResult.
			startActivityForResult(intents, 2222);
			break;
		case R.id.home_hotcta_btn_frist: {
			// Saves the category under the "category" key before opening its merchant list.
			Category category = mHotCategories.get(0);
			appContext.saveObject(category, "category");
			UIHelper.showClassifiedFromCategory(MainPageActivity.this, category.getId(),
					"category_merchant_list");
		}
			break;
		case R.id.home_hotcta_btn_second: {
			Category category = mHotCategories.get(1);
			appContext.saveObject(category, "category");
			UIHelper.showClassifiedFromCategory(MainPageActivity.this, category.getId(),
					"category_merchant_list");
		}
			break;

		case R.id.home_hotcta_btn_third: {
			Intent intent_food = new Intent(MainPageActivity.this, OrderFoodActivity.class);
			startActivity(intent_food);
		}
			break;
		case R.id.home_hotcta_btn_four: {
			Intent intent_shopping = new Intent(MainPageActivity.this, OnlineShoppingRootActivity.class);
			startActivity(intent_shopping);
		}
			break;
		case R.id.home_funactivities_more:
			{
				Intent intentVlifeMsgActivityMore = new Intent(MainPageActivity.this, VlifeMsgActivity.class);
				startActivity(intentVlifeMsgActivityMore);
				break;
			}
		case R.id.home_classified_more:
			{
				Intent intentMessageMore = new Intent(MainPageActivity.this, TypeAdActivity.class);
				startActivity(intentMessageMore);
				break;
			}
		case R.id.home_guessyoulike_more:
			{
				intent = new Intent(MainPageActivity.this, AroundActivity.class);
				intent.putExtra("guessyoulike_more_tag", "home_guessyoulike_more");
				startActivity(intent);
				break;
			}
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed city choice reloads. setView refreshes the gallery when the id changed,
		// and the home sections are fetched again either way.
		if ((requestCode == 2222) && (resultCode == RESULT_OK)) {
			setView();
			getFirstHomeDataList();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Refreshes the credits as task 190; with no cached user, the request uses user id 0.
	 */
	public void getUserCredits() {
		if (user == null) {
			user = (User) appContext.readObject("user_instation");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task ts_refresh = new Task(190, params, URLs.refreshInfo(user == null ? 0 : user.getUserid()));
		ApiClient.picReport(ts_refresh, mHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		if (br != null) {
			unregisterReceiver(br);
		}
		// Only when this activity is the task's root does it trim the AQuery file cache: once the
		// cache exceeds triggerSize bytes, it is cut down toward targetSize.
		if (this.isTaskRoot()) {

			long triggerSize = 3000000;
			long targetSize = 2000000;

			AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open sliding menu and consumes the key; otherwise normal back
		// handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			boolean isShowing = mSlidingMenu.isMenuShowing();

			if (isShowing) {
				mSlidingMenu.showContent();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies the launch reply off the main thread. When a newer app version is announced, it
	 * prepares an update dialog that onPostExecute shows on the main thread.
	 */
	class LanuchAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... paramss) {
			try {
				String result = paramss[0];
				JSONObject jsonObject = new JSONObject(result);
				JSONObject resultObject = jsonObject.getJSONObject("result");
				JSONObject lanchObject = resultObject.getJSONObject("lanch");
				String uid = lanchObject.optString("uid");
				// Stores the server-issued uid as SYSTEMCODE.
				appContext.setProperty("SYSTEMCODE", uid);
				JSONObject versionObject = lanchObject.getJSONObject("cacheversion");
				int verid2 = Integer.parseInt(versionObject.getString("cacheverid"));
				// Cache changes apply only when the server's cache version is newer than the
				// stored one. For example, with 20 stored and 21 from the server, the area and
				// category add, update and del lists are applied and then 21 is stored, so the
				// same changes are not applied twice.
				if (verid2 > curVerid) {
					JSONObject optArea = versionObject.optJSONObject("area");
					if (null != optArea) {

						JSONArray areaAddArray = optArea.optJSONArray("add");
						if (null != areaAddArray) {
							ArrayList<Area> areaAddList = Area.parseAreaByArray(areaAddArray);
							arService.insert(areaAddList);
						}
						JSONArray areaUpdateArray = optArea.optJSONArray("update");
						if (null != areaUpdateArray) {
							ArrayList<Area> areaUpdateList = Area.parseAreaByArray(areaUpdateArray);
							arService.update(areaUpdateList);
						}
						JSONArray areaDelArray = optArea.optJSONArray("del");
						if (null != areaDelArray) {
							// Delete entries carry only ids, read as text and parsed to int.
							ArrayList<Integer> areaidList = new ArrayList<Integer>();
							for (int i = 0; i < areaDelArray.length(); i++) {
								JSONObject areaObj = (JSONObject) areaDelArray.get(i);
								areaidList.add(Integer.parseInt(areaObj.optString("areaid")));
							}
							arService.deleteById(areaidList);
						}
					}
					JSONObject optCategory = versionObject.optJSONObject("category");
					if (null != optCategory) {
						JSONArray cateAddArray = optCategory.optJSONArray("add");
						if (null != cateAddArray) {
							ArrayList<Category> cateAddList = Category.parseCategoryByArray(cateAddArray);
							cateService.insert(cateAddList);
						}

						JSONArray cateUpdateArray = optCategory.optJSONArray("update");
						if (null != cateUpdateArray) {
							ArrayList<Category> cateUpdateList = Category
									.parseCategoryByArray(cateUpdateArray);
							cateService.updates(cateUpdateList);
						}

						JSONArray cateDelArray = optCategory.optJSONArray("del");
						if (null != cateDelArray) {
							ArrayList<Integer> cateidList = new ArrayList<Integer>();
							for (int i = 0; i < cateDelArray.length(); i++) {
								JSONObject cateObj = (JSONObject) cateDelArray.get(i);
								cateidList.add(Integer.parseInt(cateObj.optString("cateid")));
							}
							cateService.deleteById(cateidList);
						}
					}
					SharedPreferences.Editor spe = getSharedPreferences("update", MODE_PRIVATE).edit();
					spe.putInt("update", verid2);
					spe.commit();
				}
				int verid = Integer.parseInt(lanchObject.getString("version"));
				// verCode stays -1 if the package lookup failed, so any non-negative server
				// version then offers the update.
				if (verid > verCode) {
					JSONObject machineObject = lanchObject.getJSONObject("machine");
					url = machineObject.getString("verurl");
					// Only the builder is prepared here; showing waits for onPostExecute, because
					// dialogs must be shown on the main thread.
					updateDialog = new AlertDialog.Builder(MainPageActivity.this);
					updateDialog.setTitle(getString(R.string.update_title));
					updateDialog.setMessage(machineObject.optString("detail"));
					updateDialog.setNegativeButton(getString(R.string.n_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							});
					updateDialog.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirm button opens the download address in whatever app
							// handles ACTION_VIEW.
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
			// isShowUpdate is only ever set to true, so once an update has been found it gates the
			// show.
			if (isShowUpdate) {
				updateDialog.create().show();
			}
		}
	}

	/**
	 * Stored cache version of the local area and category data, loaded in getLaunch.
	 */
	private int curVerid = 0;
	/**
	 * App versionCode, -1 until getLaunch reads it.
	 */
	private double verCode = -1;

	/**
	 * Creates the services that LanuchAsync writes to, then sends the app version, cached data
	 * version and chosen city as task 150. The stored cache version falls back to a fixed default
	 * when none has been saved yet.
	 */
	private void getLaunch() {
		arService = new AreaService(this);
		cateService = new CategoryService(this);
		HashMap<String, Object> systemCode = BaseUtils.getSystemCode(this, appContext, this);
		share = getSharedPreferences("update", MODE_PRIVATE);
		curVerid = share.getInt("update", 13533);
		try {
			verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		systemCode.put("verid", verCode);
		systemCode.put("cacheverid", curVerid);
		systemCode.put("cityid", appContext.getProperty("change_loc_city_id"));
		Task ts_sys = new Task(150, systemCode, URLs.systemLanuchCode());
		ApiClient.system_lanuch(ts_sys, mHandler);
	}

	/**
	 * Applies the same section handling as the Volley listener, but to a reply already held as a
	 * string.
	 */
	private void setFirstHomeDataList(String home_dataList) {
		try {
			JSONObject jsonObj = new JSONObject(home_dataList);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			if (jsonObj.optInt("code") == 200) {

				JSONObject optJSONObject = resultObj.optJSONObject("four");
				
				promotionCateList = optJSONObject.optJSONArray("prmtmsg");
				eventsCateList = optJSONObject.optJSONArray("events");
				adCateList = optJSONObject.optJSONArray("cfad");
		
				guessYouLikeMerchantList = optJSONObject.optJSONArray("guess");
				
				if (promotionCateList.length() <= 0) {
					   aq.id(R.id.home_pro_linearLayout).gone();
				}else {
					 aq.id(R.id.home_pro_linearLayout).visible();
				}
				if (eventsCateList.length() <= 0) {
					aq.id(R.id.home_fun_linearLayout).gone();
				}else {
					aq.id(R.id.home_fun_linearLayout).visible();
				}
				if (adCateList.length() <= 0) {
					aq.id(R.id.home_class_linearLayout).gone();
				}else {
					aq.id(R.id.home_class_linearLayout).visible();
				}
				if (guessYouLikeMerchantList.length() <= 0) {
					aq.id(R.id.home_guess_linearLayout).gone();
				}else {
					aq.id(R.id.home_guess_linearLayout).visible();
				}
				showHomeProDataList();
				showHomeEventDataList();
				showHomeAdsDataList();
				showHomeGuessDataList();
				
			}
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Cached cell width for each home grid, -1 until first computed.
	 */
	private int mProGridWidth = -1, mFunGridWidth = -1, mClassGridWidth = -1, mGuessGridWidth = -1;
	private void showHomeProDataList() {
		
		homeProGridView = (GridView) findViewById(R.id.home_pro_gridview);
		HomeDataListAdapter proAdapter = new HomeDataListAdapter(this);
		proAdapter.setDataList(promotionCateList);
		homeProGridView.setAdapter(proAdapter);
		int size = promotionCateList.length();
		// One column per item, so all items sit in a single row.
		homeProGridView.setNumColumns(size);
		homeProGridView.setHorizontalSpacing(20);
		// The cell width is computed only once, from the grid's original width, because the next
		// step overwrites that width. For example, a 500 px grid gives 100 px cells and 3 items
		// set it to 300; recomputing would then give 60.
		if (mProGridWidth < 0) {
			mProGridWidth = homeProGridView.getLayoutParams().width / MAX_ADS_PER_ROW;
		}
	
		homeProGridView.getLayoutParams().width = mProGridWidth * size;
	}
	/**
	 * Same layout rule as showHomeProDataList, applied to the events section.
	 */
	private void showHomeEventDataList() {
		
		homeFunGridView = (GridView) findViewById(R.id.home_fun_gridview);
		HomeDataListAdapter funAdapter = new HomeDataListAdapter(this);
		funAdapter.setDataList(eventsCateList);
		homeFunGridView.setAdapter(funAdapter);
		int size = eventsCateList.length();
		homeFunGridView.setNumColumns(size);
		homeFunGridView.setHorizontalSpacing(20);
		if (mFunGridWidth < 0) {
			mFunGridWidth = homeFunGridView.getLayoutParams().width / MAX_ADS_PER_ROW;
		}
		homeFunGridView.getLayoutParams().width = mFunGridWidth * size;
	}
	/**
	 * Same layout rule as showHomeProDataList, applied to the cfad section.
	 */
	private void showHomeAdsDataList() {
		
		homeClassGridView = (GridView) findViewById(R.id.home_class_gridview);
		HomeDataListAdapter classAdapter = new HomeDataListAdapter(this);
		classAdapter.setDataList(adCateList);
		homeClassGridView.setAdapter(classAdapter);
		int size = adCateList.length();
		homeClassGridView.setNumColumns(size);
		homeClassGridView.setHorizontalSpacing(20);
		if (mClassGridWidth < 0) {
			mClassGridWidth = homeClassGridView.getLayoutParams().width / MAX_ADS_PER_ROW;
		}
		homeClassGridView.getLayoutParams().width = mClassGridWidth * size;
	}
	/**
	 * Same layout rule as showHomeProDataList, applied to the guess section.
	 */
	private void showHomeGuessDataList() {
		
		homeGuessGridView = (GridView) findViewById(R.id.home_guess_gridview);
		HomeDataListAdapter guessAdapter = new HomeDataListAdapter(this);
		guessAdapter.setDataList(guessYouLikeMerchantList);
		homeGuessGridView.setAdapter(guessAdapter);
		int size = guessYouLikeMerchantList.length();
		homeGuessGridView.setNumColumns(size);
		homeGuessGridView.setHorizontalSpacing(20);
		if (mGuessGridWidth < 0) {
			mGuessGridWidth = homeGuessGridView.getLayoutParams().width / MAX_ADS_PER_ROW;
		}
		homeGuessGridView.getLayoutParams().width = mGuessGridWidth * size;
	}


	/**
	 * Stores the four unread counts from a code-200 reply as string properties; other codes change
	 * nothing.
	 */
	private void setMessageNum(String message_send) {
		try {
			JSONObject jsonObj = new JSONObject(message_send);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			if (jsonObj.optInt("code") == 200) {

				int msgcnt = resultObj.optInt("msgcnt");
				int evtcnt = resultObj.optInt("evtcnt");
				int prmtcnt = resultObj.optInt("prmtcnt");
				int cfadcnt = resultObj.optInt("cfadcnt");

				appContext.setProperty("sales_num", "" + prmtcnt);
				appContext.setProperty("ad_num", "" + cfadcnt);
				appContext.setProperty("app_num", "" + evtcnt);

				appContext.setProperty("private_num", "" + msgcnt);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows appTxt when the reply's actcnt is above zero and hides it otherwise.
	 */
	private void setActNum(String message_send) {
		try {
			JSONObject jsonObj = new JSONObject(message_send);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			if (jsonObj.optInt("code") == 200) {

				int msgcnt = resultObj.optInt("actcnt");
				if (msgcnt > 0) {
					appTxt.setVisibility(View.VISIBLE);
				} else {
					appTxt.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the clicked view to the user-center fragment's click handler.
	 */
	public void clickOnSlidingMenu(View view) {
		mUserCenterFragment.click(view);
	}
}
