/*
 * Builds a city home screen: a list header with a flash-image gallery, two icon grids, three
 * coupon slots, three merchant slots and event and lucky banners, above a paged, pull-to-refresh
 * coupon list. onCreate finds the views and posts a launch request; LanuchAsync parses its answer
 * to sync the local area and category tables and may offer an app update. onResume calls initData
 * on the first show, and later whenever cityId no longer matches the stored chosen city. initData
 * calls getData, whose home response fills the header through setData, which then requests a
 * coupon page (getCouponData, then setCouponData) and the shared ad pool. The field tag carries
 * the load mode across these asynchronous steps: 1 first load, 2 loaded, 3 refresh or city change,
 * 4 next page.
 */
package com.weldatix.vlife.view.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.callback.ImageOptions;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.PushReceiver;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.AdsPool;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.CouponListItem;
import com.weldatix.vlife.model.Events;
import com.weldatix.vlife.model.FirstFlash;
import com.weldatix.vlife.model.HomeDataV4;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.vLifeGridView;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.coupon.CouponListActivity;
import com.weldatix.vlife.view.coupon.CouponListAdapter;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.SalesActivity;
import com.weldatix.vlife.view.login.SalesDetailActivity;
import com.weldatix.vlife.view.login.TypeAdActivity;
import com.weldatix.vlife.view.login.TypeAdActivity_v4;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.login.VlifeMsgActivity;
import com.weldatix.vlife.view.login.VlifeMsgDetailActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.luckymoney.LuckyMoneyListActivity;
import com.weldatix.vlife.view.mainpage.adapter.IconGridAdapter;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.post.PostActivity;
import com.weldatix.vlife.view.search.SearchActivity;
import com.weldatix.vlife.view.widget.MyGallery;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivityV5 extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;
	/**
	 * City whose content is shown and put into every request URL. onResume and onActivityResult
	 * compare it with the stored chosen city to decide whether to reload.
	 */
	private String cityId = "";
	private View mHeader;
	private ArrayList<FirstFlash> mFlashList;
	private ArrayList<HomeDataV4> mCouponIconList;
	private ArrayList<HomeDataV4> mClassifiedAdsList;
	private ArrayList<Ad> mCouponAdList;
	private ArrayList<Ad> mMerAdsList;
	private vLifeGridView mCouponGV;
	private vLifeGridView mAdsGV;
	private ArrayList<CouponListItem> mCouponList;
	private PercentFrameLayout mEventBanner;
	private Button luckyIcon;
	private PullToRefreshListView mHomeCouponLv;
	private LinearLayout top_data_layout;
	private LinearLayout no_network_layout;
	private TextView no_network_tv;
	private LinearLayout no_data_layout;
	private TextView no_data_tv;
	private Button no_data_refresh_btn;
	private CouponListAdapter couponAdapter;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private LinearLayout mCouponAdsBanner;
	private LinearLayout mMerAdsBanner;
	private CategoryService cateService;
	private AreaService arService;
	private PercentFrameLayout mLuckyBanner;
	private ProgressDialog dialog;
	private BroadcastReceiver br;
	/**
	 * The "first" object of the last successful home response, from which all header lists are
	 * parsed.
	 */
	private JSONObject dataJson;
	/**
	 * "true" means the chosen city from the properties is used, and coupons are listed by city
	 * only. Any other value uses the GPS city and its stored coordinates. onCreate falls back to
	 * "true" when the property is absent.
	 */
	private String isChangeLocation;
	/**
	 * True only until the first onResume, which loads unconditionally and then clears it.
	 */
	private boolean mFirstLoading;

	SharedPreferences share;

	int pointSize = 0;

	/**
	 * The 1-based page number of the coupon list being requested, not a count of items per page.
	 * It is reset to 1 on first load and on refresh, and raised by one for each next page.
	 */
	private int pageSize = 1;
	private Boolean hasEvent = false;
	private Boolean hasLucky = false;
	private String eventUrl="";
	private String eventImg="";
	private MyGallery gallery;
	private EditText mSearchBar;
	private int data_flag = 0;// 0: loading, 1: no network, 2: no data, other: error

	/**
	 * Load mode read by the response handlers: 1 first load, 2 after the first list is shown, 3
	 * pull refresh or city change (lists are replaced), 4 next page (items are appended and
	 * pageCount is kept).
	 */
	private int tag = 1;

	private int maxId = 0;
	/**
	 * Number of 20-item pages, derived from totalCount in getCouponData. Scrolling stops asking
	 * for pages once pageSize reaches it.
	 */
	private int pageCount = 0;
	private int totalCount = 0;
	private String fireToken = "";
	/**
	 * Shared singleton that getAdPool fills with the city's merchant ads, for use outside this
	 * screen.
	 */
	private AdsPool mAdsPool = AdsPool.getInstance();

	/**
	 * Drop-down menu opened by the lucky button, with a mask view behind it; clicking the mask
	 * closes the menu.
	 */
	private CardView menuView;
	private View maskView;

	/**
	 * Read from the stored object "user_instation". If nothing is stored, a blank user with id 0
	 * is saved, so the detail and lottery URLs built in onClick can still read an id and a name.
	 */
	private User user;
	/**
	 * Created lazily by getRequestQueue and shared by every request of this activity.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flex_mainpage_v5);
		mHeader = View.inflate(this, R.layout.main_page_header_v5, null);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		// The Firebase token is sent as "device" in the launch request.
		fireToken=FirebaseInstanceId.getInstance().getToken();
		mFirstLoading=true;
		isChangeLocation = appContext.getProperty("change_loc_city_tag");

		if(isChangeLocation==null){
            isChangeLocation="true";
        }

        // A blank user is stored on first run so that later reads of "user_instation" find an
        // object.
        user=(User)appContext.readObject("user_instation");
        if(user==null){
            user=new User(0,"","");
            appContext.saveObject(user, "user_instation");
        }

		// initView must run first: it assigns mHomeCouponLv, lv_footer and top_data_layout, which
		// initListView's listeners use. getLaunch is independent of the page load.
		initView();
		initListView();
		getLaunch();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The first show always loads, even when cityId is still empty.
		if(mFirstLoading){
			initData();
			mFirstLoading=false;
		}else{
			// Later resumes reload only when cityId differs from the stored change_loc_city_id,
			// for example after a city was chosen elsewhere in the app.
			if(!TextUtils.equals(cityId, appContext.getProperty("change_loc_city_id"))){
				initData();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stopping the queue keeps pending Volley responses from being dispatched to this activity
		// after it is destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		// The receiver exists only if initData ran, which registered it.
		if (br != null) {
			unregisterReceiver(br);
		}
		super.onDestroy();
	}

	/**
	 * Each caller gets the same queue, so onDestroy can stop every outstanding request at once.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The coupon title and its "more" link both open the coupon list on tab "0".
			case R.id.coupon_title_v4:
				Intent intentCoupon = new Intent(this,CouponListActivity.class);
				intentCoupon.putExtra("selectedIndex", "0");
				startActivity(intentCoupon);
				break;
			case R.id.menu_mask:
				hideMenu();
				break;
			case R.id.menu_button_0:
				Intent luckyIntentButton = new Intent(this, LuckyMoneyListActivity.class);
				luckyIntentButton.putExtra("cityId",cityId);
				startActivity(luckyIntentButton);
				hideMenu();
				break;
			case R.id.menu_button_1:
				// The device id from URLs.getUUID goes into the lottery URL path together with the
				// user id.
				String uuid=URLs.getUUID();
				System.out.print(uuid);
				Intent chouIntent = new Intent(this,DetailWebView.class);
				// The menu entry reuses the image and title of the first coupon ad, when one is loaded.
				if (mCouponAdList != null && !mCouponAdList.isEmpty()) {
					chouIntent.putExtra("img", mCouponAdList.get(0).getAdImgS());
					chouIntent.putExtra("title", mCouponAdList.get(0).getAdTitle());
				}
				chouIntent.putExtra("source", "choujiang");
				chouIntent.putExtra("url", "https://www.coupon-app.example/lottery/lists/device/" + uuid + "/userid/" + user.getUserid());
				startActivity(chouIntent);

				hideMenu();
				break;
			case R.id.coupon_title_more:
				Intent intentCouponMore = new Intent(this,CouponListActivity.class);
				intentCouponMore.putExtra("selectedIndex", "0");
				startActivity(intentCouponMore);
				break;
			case R.id.home_lucky_img:
				Intent luckyIntent = new Intent(this, LuckyMoneyListActivity.class);
				luckyIntent.putExtra("cityId",cityId);
				startActivity(luckyIntent);
				break;
			case R.id.home_event_ads:
				Intent intentWeb = new Intent(this,DetailWebView.class);
				intentWeb.putExtra("url", eventUrl);
				startActivity(intentWeb);
				break;
			// The three coupon slots read fixed indexes 0 to 2. The slots are only visible once
			// getData has received at least three coupon ads.
			case R.id.home_coupon_ads_0:
				Intent coupon0 = new Intent(this,DetailWebView.class);
				coupon0.putExtra("img", mCouponAdList.get(0).getAdImgS());
				coupon0.putExtra("title", mCouponAdList.get(0).getAdTitle());
				// Ad type "1" opens the purchase detail page, and any other type opens the free
				// detail page; both carry the user id and name.
				if(mCouponAdList.get(0).getAdType().equals("1")){
                    coupon0.putExtra("url", "https://www.coupon-app.example/coupon/detail_purchase/id/" + mCouponAdList.get(0).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());

                }else{
                    coupon0.putExtra("url", "https://www.coupon-app.example/coupon/detail_free/id/" + mCouponAdList.get(0).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());
                }
				// A type "1" coupon needs a login: when the login check fails, the login screen
				// opens instead of the detail page.
				if(mCouponAdList.get(0).getAdType().equals("1")&&(!Util.isSinaLogin(this))){
					Intent loginIntent = new Intent(this,LoginActivity.class);
					startActivity(loginIntent);
				}else{
					startActivity(coupon0);
				}
				break;
			case R.id.home_coupon_ads_1:
				Intent coupon1 = new Intent(this,DetailWebView.class);
				coupon1.putExtra("img", mCouponAdList.get(1).getAdImgS());
				coupon1.putExtra("title", mCouponAdList.get(1).getAdTitle());
				if(mCouponAdList.get(1).getAdType().equals("1")){
                    coupon1.putExtra("url", "https://www.coupon-app.example/coupon/detail_purchase/id/" + mCouponAdList.get(1).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());

                }else{
                    coupon1.putExtra("url", "https://www.coupon-app.example/coupon/detail_free/id/" + mCouponAdList.get(1).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());
                }
				if(mCouponAdList.get(1).getAdType().equals("1")&&(!Util.isSinaLogin(this))){
					Intent loginIntent = new Intent(this,LoginActivity.class);
					startActivity(loginIntent);
				}else{
					startActivity(coupon1);
				}
				
				break;
			case R.id.home_coupon_ads_2:
				Intent coupon2 = new Intent(this,DetailWebView.class);
				coupon2.putExtra("img", mCouponAdList.get(2).getAdImgS());
				coupon2.putExtra("title", mCouponAdList.get(2).getAdTitle());
				if(mCouponAdList.get(2).getAdType().equals("1")){
                    coupon2.putExtra("url", "https://www.coupon-app.example/coupon/detail_purchase/id/" + mCouponAdList.get(2).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());

                }else{
                    coupon2.putExtra("url", "https://www.coupon-app.example/coupon/detail_free/id/" + mCouponAdList.get(2).getCouponid()
                            + "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());
                }
				if(mCouponAdList.get(2).getAdType().equals("1")&&(!Util.isSinaLogin(this))){
					Intent loginIntent = new Intent(this,LoginActivity.class);
					startActivity(loginIntent);
				}else{
					startActivity(coupon2);
				}
				
				break;
			// Merchant slots pass the merchant id to the detail screen as a string.
			case R.id.home_mer_ads_0:
				Intent mer0 = new Intent(this,DetailsActivity_v4.class);
				mer0.putExtra("merid", mMerAdsList.get(0).getMerid()+"" );
				startActivity(mer0);
				break;
			case R.id.home_mer_ads_1:
				Intent mer1 = new Intent(this,DetailsActivity_v4.class);
				mer1.putExtra("merid", mMerAdsList.get(1).getMerid()+"" );
				startActivity(mer1);
				break;
			case R.id.home_mer_ads_2:
				Intent mer2 = new Intent(this,DetailsActivity_v4.class);
				mer2.putExtra("merid", mMerAdsList.get(2).getMerid()+"" );
				startActivity(mer2);
				break;
			case R.id.classified_title_post:
				Intent intentPost = new Intent(this, PostActivity.class);
				startActivity(intentPost);
				break;
			// Request code 2222 is matched in onActivityResult to reload the page for the newly
			// chosen city.
			case R.id.main_change_city_v4:
				Intent intents = new Intent(this, ChangeCityActivity.class);
				startActivityForResult(intents, 2222);
				break;
			// The search screen is opened with type "1".
			case R.id.search_bar_v4:
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.home_lucky_qiang_button:
				showMenu();
				break;
			default:
				break;
		}
	}


	/**
	 * Shows the menu and mask at once, then animates them in over 300 ms: the mask fades in, and
	 * the menu fades in while it scales up.
	 */
	private void showMenu() {
		menuView.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
		AlphaAnimation animationAlpha = new AlphaAnimation(0f, 1f);  
		animationAlpha.setDuration(300);  
		maskView.startAnimation(animationAlpha);

		// Scale grows from 10% to full size around pivot (1.0, 0.0) relative to the view, which is
		// its top-right corner, so the menu opens out of that corner.
		ScaleAnimation animationScale = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);  
        animationScale.setDuration(300);

        AlphaAnimation animationAlpha2 = new AlphaAnimation(0f, 1f);  
		animationAlpha2.setDuration(300);  

		// false makes each child animation keep its own interpolator instead of sharing the set's.
		AnimationSet s=new AnimationSet(false);  
		s.addAnimation(animationScale);  
		s.addAnimation(animationAlpha2);  
		menuView.startAnimation(s); 
	}

	/**
	 * Reverses showMenu. Both views stay visible while they fade and shrink, and are set to GONE
	 * only when the mask's fade ends.
	 */
	private void hideMenu() {	
		AlphaAnimation animationAlpha = new AlphaAnimation(1f, 0f);  
		animationAlpha.setDuration(300);  
		maskView.startAnimation(animationAlpha);
		animationAlpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// clearAnimation after hiding stops the ended animations from keeping the views in
			// their final transformed state.
			@Override
			public void onAnimationEnd(Animation animation) {
				maskView.setVisibility(View.GONE);
				menuView.setVisibility(View.GONE);
				maskView.clearAnimation();
				menuView.clearAnimation();
			}		
		});

		ScaleAnimation animationScale = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);  
        animationScale.setDuration(300);

		AlphaAnimation animationAlpha2 = new AlphaAnimation(1f, 0f);  
		animationAlpha2.setDuration(300);  

		AnimationSet s=new AnimationSet(false);  
		s.addAnimation(animationScale);  
		s.addAnimation(animationAlpha2);  
		menuView.startAnimation(s); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the change-city screen (request 2222) triggers a reload.
		if(requestCode==2222&&resultCode==Activity.RESULT_OK)
		{
			// This local shadows the field; the field is updated below only when the city really
			// changed.
			String cityId = appContext.getProperty("change_loc_city_id");
			// Choosing the same city again does nothing, so no request is sent.
			if(!this.cityId.equals(cityId)) {
				if(gallery!=null){
					gallery.destroy();
				}
				mFlashList = new ArrayList<FirstFlash>();
				aq.id(R.id.main_change_city_v4).text(appContext.getProperty("change_loc_city_name"));
				this.cityId = cityId;
				// Mode 3 makes the home and coupon responses replace the lists and scroll the
				// coupon list back to the top.
				tag = 3;
				getData();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initView() {
		mSearchBar= (EditText) findViewById(R.id.search_bar_v4);
		luckyIcon = (Button) findViewById(R.id.home_lucky_qiang_button);
		// The header's views are looked up in mHeader, not in the activity layout, because the
		// header is inflated separately and added to the list.
		mCouponGV = (vLifeGridView) mHeader.findViewById(R.id.coupon_icon_grid_v4);
		mAdsGV = (vLifeGridView)mHeader.findViewById(R.id.ads_icon_grid_v4);
		mCouponAdsBanner = (LinearLayout)mHeader.findViewById(R.id.ads_coupon);
		mMerAdsBanner = (LinearLayout)mHeader.findViewById(R.id.home_mer_ads);
		mLuckyBanner = (PercentFrameLayout)mHeader.findViewById(R.id.home_lucky_banner);
		mEventBanner = (PercentFrameLayout)mHeader.findViewById(R.id.home_event_banner);
		// All banners start hidden; getData shows each one only when its data is complete.
		luckyIcon.setVisibility(View.VISIBLE);
		mCouponAdsBanner.setVisibility(View.GONE);
		mMerAdsBanner.setVisibility(View.GONE);
		mEventBanner.setVisibility(View.GONE);
		mLuckyBanner.setVisibility(View.GONE);

		menuView = (CardView)findViewById(R.id.drop_menu);
		maskView = (View)findViewById(R.id.menu_mask);

		gallery = (MyGallery) mHeader.findViewById(R.id.n_card_imgs_v5);
		gallery.setFocusable(true);
		gallery.setSoundEffectsEnabled(false);
		gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					AdapterView<?> arg0, 
					View view, int position,
					long arg3) {
				// The modulo maps any gallery position onto the list, so the title shown matches
				// the flash: with 3 flashes, position 7 gives index 1.
				if (!mFlashList.isEmpty()) {
					int p = position % mFlashList.size();

					aq.id(R.id.main_img_name_v5).text(mFlashList .get(p).getTitle());

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!mFlashList.isEmpty()) {
					int p = position % mFlashList.size();

					FirstFlash firstflash = mFlashList.get(p);

					Intent intentl = null;

					// type 1 links to a classified ad, type 2 to a subject
					if (firstflash.getFtype() == 1){
						// A type 1 flash needs the ad's full record first. The request is tagged
						// 170, and mHandler opens the matching detail screen when the response
						// arrives, so intentl stays null here.
						Task ts_message = new Task(170, URLs.getTypeAd(firstflash.getFlinkid()));
						ApiClient.getDataLifeCache(ts_message, true, 0, mHandler);
					}else if (firstflash.getFtype() == 2) {
						intentl = new Intent(MainPageActivityV5.this, ThemeDetailActivity.class);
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

		// Clicks on these views are routed through AndroidQuery to this activity's onClick switch.
		aq.id(R.id.search_bar_v4).clicked(this);
		aq.id(R.id.main_change_city_v4).clicked(this);
		aq.id(R.id.home_coupon_ads_0).clicked(this);
		aq.id(R.id.home_coupon_ads_1).clicked(this);
		aq.id(R.id.home_coupon_ads_2).clicked(this);
		aq.id(R.id.home_mer_ads_0).clicked(this);
		aq.id(R.id.home_mer_ads_1).clicked(this);
		aq.id(R.id.home_mer_ads_2).clicked(this);
		aq.id(R.id.home_lucky_qiang_button).clicked(this);
		aq.id(R.id.menu_button_0).clicked(this);
		aq.id(R.id.menu_button_1).clicked(this);

		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		mHomeCouponLv= (PullToRefreshListView) findViewById(R.id.home_coupon_lv);
		// Header and footer are added here, before setCouponData sets any adapter; older ListView
		// versions require that order.
		mHomeCouponLv.addHeaderView(mHeader);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		mHomeCouponLv.addFooterView(lv_footer);
		// The footer stays hidden until a next page is loading or the last page has been reached.
		lv_footer.setVisibility(View.GONE);
		top_data_layout.setVisibility(View.VISIBLE);
		no_network_layout.setVisibility(View.GONE);
		mHomeCouponLv.setVisibility(View.GONE);
		// Mode 0 makes no_data show the loading layout and message, with no refresh button.
		data_flag = 0;
		no_data();
	}

	@Override
	public void initData() {
		
		String cityName = appContext.getProperty("change_loc_city_name");
		if("true".equals(isChangeLocation)){
			cityId = appContext.getProperty("change_loc_city_id");
		}else{
			cityId = appContext.getProperty("gps_current_loc_city_id");
			cityName = appContext.getProperty("gps_current_loc_city_name");
		}

		// Nothing is loaded until a GPS city name has been stored. The label names the city whose
		// content is loaded.
		if(appContext.getProperty("gps_current_loc_city_name")!=null){

			aq.id(R.id.main_change_city_v4).text(cityName);
			// Lists and the adapter are created on the first load only, so later reloads reuse the
			// same adapter object.
			if(tag==1){
				mFlashList = new ArrayList<FirstFlash>();
				mCouponList = new ArrayList<CouponListItem>();

				mCouponAdList = new ArrayList<Ad>();
				mMerAdsList = new ArrayList<Ad>();
				couponAdapter = new CouponListAdapter(this,mCouponList);
			}
			// Every reload starts paging again from page 1.
			pageSize=1;
			getData();
			// Any footer tag except "more_text_tag_no" lets scrolling load another page, so this
			// clears a previous end-of-list state.
			lv_foot_more.setTag("more_text_tag_ing");
		}

		// The push receiver is registered on the first load only, and released in onDestroy.
		if (br == null) {
			IntentFilter filter = new IntentFilter("com.vlife.Push");
			br = new PushReceiver();
			registerReceiver(br, filter);
		}
	}

	@Override
	public void getData() {

		// The home request carries only cityId; its response drives everything in the header.
		String url = URLs.get_home_data_v5(cityId);

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Any code other than 200 hides the flash title and indicator and shows
						// the default gallery background. Network errors are handled in
						// nextPageFailed.
						if(response.optInt("code")==200){
							try{
							if(tag==2||tag==3){
								mFlashList = new ArrayList<FirstFlash>();
							}
								// Each get call below throws when its key is missing. The catch
								// then skips the rest, including setData, so the header keeps its
								// previous content.
								dataJson = response.getJSONObject("result").getJSONObject("first");
								mFlashList = FirstFlash.parseJSONV4(dataJson.getJSONArray("flash"));
								mCouponIconList = HomeDataV4.parseCouponJSON(dataJson.getJSONArray("coupon"));
								mClassifiedAdsList = HomeDataV4.parseAdsJSON(dataJson.getJSONArray("message"));
								mCouponAdList = Ad.parseHomeAds(dataJson.getJSONObject("coupon_AD").getJSONArray("result"));
								mMerAdsList = Ad.parseHomeAds(dataJson.getJSONObject("merchant").getJSONArray("result"));

								// A missing image or URL becomes "", and an empty URL hides the
								// event banner.
								eventImg = dataJson.getJSONObject("banner").optString("img","");
								eventUrl = dataJson.getJSONObject("banner").optString("url","");

								if (!eventUrl.equals("")) {
									hasEvent = true;
								} else {
									hasEvent = false;
								}

								// A missing or zero "lucky" value hides the lucky banner; any
								// other number shows it.
								if(dataJson.optInt("lucky")==0){
									hasLucky=false;
								}else{
									hasLucky=true;
								}

								// The slots hold exactly three ads, so with fewer than three the
								// whole banner is hidden and setCouponAds leaves it unfilled.
								if (mCouponAdList.size()<3) {
									mCouponAdsBanner.setVisibility(View.GONE);
								}else{
									mCouponAdsBanner.setVisibility(View.VISIBLE);
								}

								if (mMerAdsList.size()<3) {
									mMerAdsBanner.setVisibility(View.GONE);
								}else{
									mMerAdsBanner.setVisibility(View.VISIBLE);
								}
								// setData runs only after every field above was parsed, and it in
								// turn starts the coupon page and ad pool requests.
								setData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							aq.id(R.id.n_card_imgs_point).gone();
							aq.id(R.id.main_img_name).gone();
							gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error in the home request goes through the same handling as a
						// failed coupon page, chosen by tag.
						nextPageFailed();
					}
				});

		getRequestQueue().add(jsonRequest);
	}

	/**
	 * Fills the header in a fixed order, then starts two independent requests: one for the coupon
	 * page and one for the ad pool.
	 */
	public void setData(){
		setFlashData();
		setCouponIconData();
		setClassifiedAdsData();
		setCouponAds();
		if (hasEvent) {
			mEventBanner.setVisibility(View.VISIBLE);
			aq.id(R.id.home_event_ads).image(eventImg, true, true);
		} else {
			mEventBanner.setVisibility(View.GONE);
		}
		
		if (hasLucky) {
			mLuckyBanner.setVisibility(View.VISIBLE);
		} else {
			mLuckyBanner.setVisibility(View.GONE);
		}
		setMerAds();
		getCouponData();
		getAdPool();
		
	}

	public void setFlashData(){
		// With no flashes the indicator and title are hidden, and an empty adapter replaces any
		// gallery shown before.
		if(mFlashList.size()>0){
			aq.id(R.id.n_card_imgs_point).visible();
			aq.id(R.id.main_img_name).visible();

			// Number of flashes, kept as the count of indicator points.
			pointSize = mFlashList.size();

			MainPageAdapter adapter = new MainPageAdapter(this, mFlashList);
			gallery.setAdapter(adapter);
			gallery.start();
		}else{
			aq.id(R.id.n_card_imgs_point).gone();
			aq.id(R.id.main_img_name).gone();
			gallery.setAdapter(new ArrayAdapter<FirstFlash>(this, 0)); // no previous city's flashes
			gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
		}
	}
	public void setCouponIconData(){
		IconGridAdapter adapter = new IconGridAdapter(this, mCouponIconList);
		mCouponGV.setAdapter(adapter);

		mCouponGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Grid positions match list indexes because the adapter was built from this same
				// list.
				HomeDataV4 data = mCouponIconList.get(position);

				Intent intent = new Intent(MainPageActivityV5.this,CouponListActivity.class);
				intent.putExtra("selectedIndex", data.getId());
				startActivity(intent);

			}
		});

	}
	public void setClassifiedAdsData(){
		IconGridAdapter adapter = new IconGridAdapter(this, mClassifiedAdsList);
		mAdsGV.setAdapter(adapter);

		mAdsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The classified grid opens the ad list on the chosen category, and marks that it
				// came from the home screen.
				HomeDataV4 data = mClassifiedAdsList.get(position);
				Intent intentMessageMore = new Intent(MainPageActivityV5.this, TypeAdActivity_v4.class);
				intentMessageMore.putExtra("selectedIndex", data.getId());
				intentMessageMore.putExtra("fromSource", "home");
				startActivity(intentMessageMore);
			}
		});

	}
	/**
	 * Fills three fixed slots from entries 0 to 2 of mCouponAdList, using round, square (ratio
	 * 1.0) images cached in memory. With fewer than three the banner is hidden and left unfilled.
	 */
	public void setCouponAds(){		
		if (mCouponAdList.size() < 3) {
			return;
		}
		// Round corners, a 1.0 ratio (square) and memory caching apply to all three coupon images.
		ImageOptions options=new ImageOptions();
		options.round=100;
		options.ratio=1.0f;
		options.memCache=true;

		aq.id(R.id.home_coupon_ads_text_0).text(mCouponAdList.get(0).getAdTitle());
		aq.id(R.id.home_coupon_ads_text_1).text(mCouponAdList.get(1).getAdTitle());
		aq.id(R.id.home_coupon_ads_text_2).text(mCouponAdList.get(2).getAdTitle());

		aq.id(R.id.home_coupon_ads_img_0).image(mCouponAdList.get(0).getAdImgS(), options );
		aq.id(R.id.home_coupon_ads_img_1).image(mCouponAdList.get(1).getAdImgS(), options );
		aq.id(R.id.home_coupon_ads_img_2).image(mCouponAdList.get(2).getAdImgS(), options );

	}
	/**
	 * Fills three fixed merchant slots from entries 0 to 2 of mMerAdsList. With fewer than three
	 * the banner is hidden and left unfilled.
	 */
	public void setMerAds(){
		if (mMerAdsList.size() < 3) {
			return;
		}
		aq.id(R.id.home_mer_ads_name0).text(mMerAdsList.get(0).getAdTitle());
		aq.id(R.id.home_mer_ads_name1).text(mMerAdsList.get(1).getAdTitle());
		aq.id(R.id.home_mer_ads_name2).text(mMerAdsList.get(2).getAdTitle());

		aq.id(R.id.home_mer_ads_slogan0).text(mMerAdsList.get(0).getAdContent());
		aq.id(R.id.home_mer_ads_slogan1).text(mMerAdsList.get(1).getAdContent());
		aq.id(R.id.home_mer_ads_slogan2).text(mMerAdsList.get(2).getAdContent());

		// The two flags are AndroidQuery's memory-cache and file-cache switches.
		aq.id(R.id.home_mer_ads_img0).image(mMerAdsList.get(0).getAdImgS(), true, true);
		aq.id(R.id.home_mer_ads_img1).image(mMerAdsList.get(1).getAdImgS(), true, true);
		aq.id(R.id.home_mer_ads_img2).image(mMerAdsList.get(2).getAdImgS(), true, true);
	}

	public void getCouponData(){
		String url = "";
		// With the chosen city the list is queried by city only; in GPS mode the stored latitude
		// and longitude are added.
		if("true".equals(isChangeLocation)){
			url = URLs.get_coupon_list(cityId, pageSize, 0, 0);
		}else{
			url = URLs.get_coupon_list(cityId, pageSize, 0,0, appContext.getProperty("gps_current_loc_lat"), appContext.getProperty("gps_current_loc_lon"));
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						int optInt = response.optInt("code");
						try {
							// A code other than 200 changes nothing, so placeholders and the list
							// stay as they were.
							if (optInt==200)
							{
								// Refresh and city change start from an empty list. Modes 1 and 4
								// append, to the list made in initData or to the pages already
								// loaded.
								if(tag==2||tag==3){
									mCouponList = new ArrayList<CouponListItem>();	
								}
								totalCount = response.getJSONObject("result").getInt("total");
								// the page count is not recomputed while loading the next page
								if (tag != 4) {
									// Ceiling division at 20 items per page: a total of 45 gives 2
									// + 1 = 3 pages, and a total of 40 gives exactly 2.
									if (totalCount % 20 == 0) {
										pageCount = totalCount / 20;
									}else {
										pageCount = (totalCount / 20) + 1;
									}
								}
								// Items are parsed from the whole response object, not from
								// "result".
								mCouponList.addAll(CouponListItem.parse(response));
								setCouponData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						nextPageFailed();
					}
				});

		getRequestQueue().add(jsonRequest);

	}

	/**
	 * A failed next page rolls pageSize back, so the next scroll to the end asks for it again. A
	 * failed first load or refresh ends its loading layout and pull indicator and shows the network
	 * notice.
	 */
	private void nextPageFailed() {
		if (tag == 4) {
			// The page counter was raised before the request, so it is lowered again here to retry
			// the same page later.
			pageSize--;
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setText(getString(R.string.nlife_net_no));
			lv_foot_more.setTag("more_text_tag_no_network");
		} else {
			top_data_layout.setVisibility(View.GONE);
			mHomeCouponLv.onRefreshComplete();
			no_network_tv.setText(getString(R.string.nlife_net_error));
			no_network_layout.setVisibility(View.VISIBLE);
		}
	}
	public void setCouponData()
	{
		
		// On the first load the loading layout stays up until the adapter is set further down.
		if (tag != 1) {
			top_data_layout.setVisibility(View.GONE);
		}
		// Ends any pull-to-refresh indicator, whichever mode started the load.
		mHomeCouponLv.onRefreshComplete();
		if (tag != 4) {
			// Next pages keep the scroll position so the appended rows do not jump; other modes go
			// back to the top.
			mHomeCouponLv.setSelection(0);
		}
		// An empty result shows the "no product" state with mode 2 and hides the list.
		if (totalCount == 0 && mCouponList.isEmpty()) {
			no_network_layout.setVisibility(View.GONE);
			data_flag = 2;
			no_data();
			mHomeCouponLv.setVisibility(View.GONE);
		} else {
			// Both branches show the list; only when check() passes is the network notice hidden
			// as well.
			if (check()) {
				no_data_layout.setVisibility(View.GONE);
				no_network_layout.setVisibility(View.GONE);
				mHomeCouponLv.setVisibility(View.VISIBLE);
			}else{
				no_data_layout.setVisibility(View.GONE);
				mHomeCouponLv.setVisibility(View.VISIBLE);
			}
		}
		// On the last page the footer shows the end text. Its "more_text_tag_no" tag then blocks
		// further loads: with pageCount 3, loading page 3 reaches this, and so does a total of 0,
		// where pageCount is 0.
		if (pageSize >= pageCount) {
			lv_foot_more.setText(getString(R.string.nlife_list_ending));
			lv_foot_progress.setVisibility(View.GONE);
			lv_foot_more.setTag("more_text_tag_no");
			lv_footer.setVisibility(View.VISIBLE);
		}
		// After the first adapter is set, the mode moves to 2 so later loads are treated as
		// reloads.
		if(tag==1){
			couponAdapter.setCouponList(mCouponList);
			mHomeCouponLv.setAdapter(couponAdapter);
			tag = 2;
			top_data_layout.setVisibility(View.GONE);
		}else{
			// A full reload sets the adapter again and labels the pull indicator with the update
			// time.
			if(tag==2||tag==3){
				couponAdapter.setCouponList(mCouponList);
				mHomeCouponLv.setAdapter(couponAdapter);
				mHomeCouponLv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+StringUtils.getCurrentDateFormat5());
				mHomeCouponLv.setSelection(0);
				
			}else if(tag==4){
				lv_footer.setVisibility(View.VISIBLE);
				lv_foot_progress.setVisibility(View.GONE);
				couponAdapter.notifyDataSetChanged();
				
			}
		}

	}

	/**
	 * Stores the total and the merchant array in the shared AdsPool. A non-200 code or a network
	 * error leaves the pool unchanged.
	 */
	private void getAdPool(){
		String url = URLs.getAdsPoolData(cityId);
		JsonObjectRequest jsonRequest = new JsonObjectRequest
				(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(response.optInt("code")==200){
							mAdsPool.setTotal(response.optJSONObject("result").optInt("total"));
							mAdsPool.setAdsPool(response.optJSONObject("result").optJSONArray("merchant"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});

		getRequestQueue().add(jsonRequest);
	}
	private void initListView() {
		mHomeCouponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Taps on position 0, on the footer, or while the loading layout is visible are
				// ignored.
				if (position != 0&& view != lv_footer && !top_data_layout.isShown()) {
					
					// The item is read from the parent's adapter, which takes the added header
					// into account when it maps the position.
					CouponListItem item = (CouponListItem)parent.getAdapter().getItem(position);
					Intent intent = new Intent(MainPageActivityV5.this, DetailWebView.class);
					intent.putExtra("img", item.getImageurl());
					intent.putExtra("title", item.getTitle());
					// Same rule as the coupon slots: type "1" opens the purchase page and needs a
					// login, other types open the free page.
					if(item.getCouponType().equals("1")){
						intent.putExtra("url", "https://www.coupon-app.example/coupon/detail_purchase/id/" + item.getCouponId()
						+ "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());
						
					}else{
						intent.putExtra("url", "https://www.coupon-app.example/coupon/detail_free/id/" + item.getCouponId()
						+ "/userid/"+ user.getUserid()  + "/username/" + user.getUsername());
					}
					if(item.getCouponType().equals("1")&&(!Util.isSinaLogin(MainPageActivityV5.this))){
						Intent loginIntent = new Intent(MainPageActivityV5.this,LoginActivity.class);
						startActivity(loginIntent);
					}else{
						startActivity(intent);
					}
				}
			}
		});
		mHomeCouponLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The pull-to-refresh list needs the scroll events forwarded to keep its own
				// state.
				mHomeCouponLv.onScrollStateChanged(view, scrollState);
				if (!mCouponList.isEmpty()) {
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer is the last visible row. The
						// exception case, such as the footer not being on screen, counts as not at
						// the end.
						if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					// refresh state 3: the list is not refreshing
					if (!top_data_layout.isShown() && mHomeCouponLv.getRefreshState() == 3) {
						// A next page is requested only at the end, when the footer does not mark
						// the end of the list, and while pageSize is at most pageCount.
						if (scrollEnd && !"more_text_tag_no".equals(lv_foot_more.getTag()) && pageSize <= pageCount) {

							if (check()) {
								// Mode 4 and the next page number are set before getData. The home
								// request runs again, and its setData then fetches page pageSize
								// and appends it without recomputing pageCount.
								tag = 4;
								pageSize++;
								mHomeCouponLv.setTag(0);
								lv_foot_more.setText(getString(R.string.nlife_loading));
								lv_foot_more.setTag("more_text_tag_ing");
								lv_footer.setVisibility(View.VISIBLE);
								lv_foot_progress.setVisibility(View.VISIBLE);

								getData();
							} else {
								lv_footer.setVisibility(View.VISIBLE);
								lv_foot_more.setText(getString(R.string.nlife_net_no));
								lv_foot_progress.setVisibility(View.GONE);
								lv_foot_more.setTag("more_text_tag_no_network");
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mHomeCouponLv.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}

		});

		mHomeCouponLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during the initial load is cancelled at once so that two loads do not
				// overlap.
				if(top_data_layout.isShown())
				{
					mHomeCouponLv.onRefreshComplete();
					mHomeCouponLv.setSelection(0);
				}else{
					if(check()){
						// A refresh reloads in mode 3 from page 1 and clears any end-of-list tag.
						tag = 3;

						lv_foot_more.setTag("more_text_tag_ing");

						pageSize=1;
						getData();
					} else {
						mHomeCouponLv.onRefreshComplete();
						mHomeCouponLv.setSelection(0);
					}
				}
			}
		});
	}

	/**
	 * Hides the list and shows the placeholder text for data_flag. Only mode 0 shows the loading
	 * layout, and mode 2 leaves the refresh button as it was.
	 */
	private void no_data() {
		mHomeCouponLv.setVisibility(View.GONE);
		if(data_flag == 0){
			top_data_layout.setVisibility(View.VISIBLE);
			
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 1){
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		}else if(data_flag == 2){
			no_data_tv.setText(getString(R.string.boutique_no_product));
		}else{	
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);	
	}

	protected void showThreadDetail(JSONObject item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// The ptype string is parsed to pick the screen: 0 promotion, 1 classified ad, 2 event. A
		// non-numeric value throws to the caller.
		switch (Integer.parseInt(item.optString("ptype"))) {
			case 0:
				try {
					intent = new Intent(MainPageActivityV5.this,SalesDetailActivity.class);
					Promotion promotion = Promotion.parseJSONOBJECT(item);
					bundle.putSerializable("promotion", promotion);
					intent.putExtras(bundle);
				} catch (Exception e) {
					// When the record cannot be parsed, the list screen of the same kind opens
					// instead of the detail.
					intent = new Intent(MainPageActivityV5.this,SalesActivity.class);
				}
				break;
			case 1:
				try {
					intent = new Intent(MainPageActivityV5.this,TypeAdDetailActivity_v4.class);
					TypeAd typeAd = TypeAd.parseJSONOBJECT(item);
					bundle.putSerializable("typead", typeAd);
					intent.putExtras(bundle);
				} catch (Exception e) {
					intent = new Intent(MainPageActivityV5.this,TypeAdActivity.class);
				}
				break;
			case 2:
				try {
					intent = new Intent(MainPageActivityV5.this,VlifeMsgDetailActivity.class);
					Events event = Events.parseJSONOBJECT(item);
					bundle.putSerializable("events",event);
					intent.putExtras(bundle);
				} catch (Exception e) {
					intent = new Intent(MainPageActivityV5.this,VlifeMsgActivity.class);
				}
				break;
		}
		startActivity(intent);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as not handled, and the base key handling is not called.
		return false;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may start activities.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// result of the classified ad request started from the gallery
			case 170:
				String messageStr = (String) msg.obj;

				try {
					JSONObject jsonResult = new JSONObject(messageStr)
					.getJSONObject("result");
					// The first array present among "cfad", "events" and "prmtmsg" supplies the
					// record; if none is present, the failure is swallowed by the catch and
					// nothing opens.
					JSONArray list = jsonResult.optJSONArray("cfad");
					if (list == null) {
						list = jsonResult.optJSONArray("events");
					}
					if (list == null) {
						list = jsonResult.optJSONArray("prmtmsg");
					}
					// Only the first record of the array is opened.
					JSONObject item = (JSONObject) list.get(0);
					showThreadDetail(item);

				} catch (Exception e) {

				}
				break;
			}
			return false;
		}
	});


	int i=1;	
	/**
	 * Cached data version sent as "cacheverid"; the local tables are synced only when the server
	 * reports a higher one.
	 */
	private int curVerid =0;
	/**
	 * Installed versionCode, compared with the server's version; it stays -1 if the package lookup
	 * fails.
	 */
	private double verCode=-1;
	/**
	 * Download link for the update dialog, set in the background and read when the user confirms.
	 */
	private String url;
	/**
	 * Set in doInBackground and read in onPostExecute to decide whether to show the dialog.
	 */
	private boolean isShowUpdate=false;
	private AlertDialog.Builder updateDialog;

	private void getLaunch(){

		// LanuchAsync later writes the launch data through these services.
		arService=new AreaService(this);
		cateService=new CategoryService(this);

		final HashMap<String, Object> systemCode = BaseUtils.getSystemCode(this,appContext,this);

		share = getSharedPreferences("update", MODE_PRIVATE);
		// The stored cache version, or 13533 when nothing is stored yet.
		curVerid= share.getInt("update",13533);

		try {
			verCode=this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Sent as a decimal string, so a versionCode of 25 is posted as "25.0".
		systemCode.put("verid", Double.toString(verCode));
		systemCode.put("cacheverid", Integer.toString(curVerid));
		// If no chosen city is stored, the value is null, and getParams leaves the key out because
		// null is not a String.
		systemCode.put("cityid", appContext.getProperty("change_loc_city_id"));
		systemCode.put("device",fireToken);

		StringRequest postSystemInfo = new StringRequest(Request.Method.POST, URLs.systemLanuchCode(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// The launch response is parsed off the main thread because it may write
						// to the database.
						new LanuchAsync().execute(s);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				// Only String values are posted; other types and nulls in the map are dropped.
				for(Map.Entry<String, Object> entry : systemCode.entrySet()){
					if(entry.getValue() instanceof String)
						params.put(entry.getKey(), (String)entry.getValue());
				}

				return params;
			}
		};
		getRequestQueue().add(postSystemInfo);
	}

	/**
	 * Applies the launch response: it stores the system code, syncs areas and categories when the
	 * cache version is newer, and prepares an update dialog when a newer app version exists.
	 */
	class LanuchAsync extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject(params[0]);
				JSONObject resultObject = jsonObject.getJSONObject("result");
				JSONObject lanchObject = resultObject.getJSONObject("lanch");
				String uid = lanchObject.optString("uid");
				// The returned uid is saved as the property "SYSTEMCODE".
				appContext.setProperty("SYSTEMCODE", uid);
				JSONObject versionObject = lanchObject.getJSONObject("cacheversion");
				int cacheVerid = Integer.parseInt(versionObject.getString("cacheverid"));
				// The sync runs only for a strictly higher version: stored 10 and server 12 syncs,
				// while stored 12 and server 12 skips.
				if (cacheVerid > curVerid) {

					// The "area" and "category" groups and each of their add, update and del
					// arrays are optional and are skipped when absent.
					JSONObject optArea = versionObject.optJSONObject("area");

					if(optArea!=null){

						JSONArray areaAddArray = optArea.optJSONArray("add");
						if(areaAddArray!=null){
							ArrayList<Area> areaAddList=Area.parseAreaByArray(areaAddArray);
							arService.insert(areaAddList);
						}

						JSONArray areaUpdateArray = optArea.optJSONArray("update");
						if(areaUpdateArray!=null){
							ArrayList<Area> areaUpdateList=Area.parseAreaByArray(areaUpdateArray);
							arService.update(areaUpdateList);
						}

						JSONArray areaDelArray = optArea.optJSONArray("del");
						if(areaDelArray!=null){
							ArrayList<Integer> areaidList=new ArrayList<Integer>();
							for (int i = 0; i < areaDelArray.length(); i++) {
								JSONObject areaObj = (JSONObject) areaDelArray.get(i);
								// Deletions carry only ids, parsed from strings.
								areaidList.add(Integer.parseInt(areaObj.optString("areaid")));
							}
							arService.deleteById(areaidList);
						}
					}

					JSONObject optCategory = versionObject.optJSONObject("category");
					if(optCategory!=null){

						JSONArray cateAddArray = optCategory.optJSONArray("add");
						if (cateAddArray!=null) {
							ArrayList<Category> cateAddList=Category.parseCategoryByArray(cateAddArray);
							cateService.insert(cateAddList);
						}

						JSONArray cateUpdateArray = optCategory.optJSONArray("update");
						if (cateUpdateArray!=null) {
							ArrayList<Category> cateUpdateList=Category.parseCategoryByArray(cateUpdateArray);
							cateService.updates(cateUpdateList);
						}

						JSONArray cateDelArray = optCategory.optJSONArray("del");
						if(cateDelArray!=null){
							ArrayList<Integer> cateidList=new ArrayList<Integer>();
							for (int i = 0; i < cateDelArray.length(); i++) {
								JSONObject cateObj = (JSONObject) cateDelArray.get(i);
								cateidList.add(Integer.parseInt(cateObj.optString("cateid")));
							}
							cateService.deleteById(cateidList);
						}
					}

					// The new version is saved only after every change was applied. A
					// JSONException before this point leaves the old version, so the next launch
					// asks for the same changes again.
					SharedPreferences.Editor edit = getSharedPreferences("update",MODE_PRIVATE).edit();	

					edit.putInt("update",cacheVerid);

					edit.commit();
				}

				// The app version is checked on every launch, whether or not the cache was synced.
				int verid = Integer.parseInt(lanchObject.getString("version"));

				// The int is compared with the double versionCode: installed 12 (12.0) and server
				// "13" offers the update.
				if (verid > verCode) {
					JSONObject machineObject = lanchObject.getJSONObject("machine");

					url=machineObject.getString("verurl");
					// The dialog is only built in the background; onPostExecute shows it on the
					// main thread.
					updateDialog = new AlertDialog.Builder(MainPageActivityV5.this);
					updateDialog.setTitle(getString(R.string.update_title));
					updateDialog.setMessage(machineObject.optString("detail"));
					updateDialog.setNegativeButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					// Confirming opens the download link with ACTION_VIEW; cancelling only closes
					// the dialog.
					updateDialog.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(url);    
							Intent it = new Intent(Intent.ACTION_VIEW, uri);    
							startActivity(it);
						}
					});

					// Returning false leaves every key, including back, to the dialog's normal
					// handling.
					updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return false;
						}
					});

					isShowUpdate=true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog appears only when doInBackground found a newer version.
			if (isShowUpdate) {
				updateDialog.create().show();
			}
		}
	}
}
