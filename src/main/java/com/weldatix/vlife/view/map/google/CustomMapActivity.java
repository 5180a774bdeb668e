/*
 * Shows merchants on a map around the device's position or a chosen city, with a compass, a
 * category popup and an optional mood advertisement. Each network request is a Task whose numeric
 * code comes back as the message code in the shared handler, which parses the reply and starts the
 * next step. Loading goes getData or getMapData, then the hot-merchant request (125), then for a
 * non-hot category a filtered request (7); each stage fills the clustering overlay and recentres
 * the map. Locating goes location fix (107), geocoding (106 or 109) and city lookup, storing
 * coordinates, address and city id as app properties before reloading merchants or opening the
 * main tab screen. Those properties are the state every stage reads.
 */
package com.weldatix.vlife.view.map.google;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.core.map.location.LocationUtil;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.DateUtil;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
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
import com.weldatix.vlife.utils.ExitUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.AddTelActivity;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;
import com.weldatix.vlife.view.map.MyOverLay;
import com.weldatix.vlife.view.map.RouteLine;
import com.weldatix.vlife.view.map.adapter.MyGalleryAdapter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomMapActivity extends MapActivity implements SensorEventListener, View.OnClickListener {
	private LinearLayout layout_panel;
	private ToggleButton ithink;
	private ClusteringMapView mapView;
	private List<Overlay> mapOverlays;
	private int map_zoom = 12;
	/**
	 * Points the map is fitted to; adjustMapZoomCenter rebuilds it on each call, starting with the
	 * current point.
	 */
	final List<GeoPoint> GP = new ArrayList<GeoPoint>();
	private MapController mapController;
	boolean flag = false;
	boolean flags = true;
	private ImageView compass;
	/**
	 * Rotation of the last compass animation, the negated azimuth, used as the start angle of the
	 * next one so the needle turns on from where it stopped.
	 */
	private float currentDegree = 0f;
	/**
	 * Only one of this and centerOverlay is on the map at a time; setCurrentLocation removes the
	 * other before adding its own.
	 */
	private CurrentPointOverlay currentOverlay;
	private CenterPointOverlay centerOverlay;
	private ArrayList<Category> hotCategoryList = new ArrayList<Category>();
	private ClusteringMapOverlay clusteringOverlay;
	/**
	 * Latest parsed reply of a merchant-list request, replaced on each reply of code 5, 7 or 8.
	 */
	private ArrayList<Merchant> mMerchantList = new ArrayList<Merchant>();
	/**
	 * Reply of the hot-merchant request (125); setMapData uses it to drop duplicates from the
	 * category reply.
	 */
	private ArrayList<Merchant> mMerchantNearHotList = new ArrayList<Merchant>();

	/**
	 * Every merchant loaded for the current query; handed to the list screen by the classified
	 * button and checked when a new fix arrives to decide whether a reload is needed.
	 */
	private ArrayList<Merchant> mMerchantAllList = new ArrayList<Merchant>();
	
	private Drawable pin_normal_drawable;
	private Drawable hot_normal_drawable;

	private SensorManager mSensorManager;
	/**
	 * Shown while merchant data loads, whereas progreDialog is shown while locating.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progreDialog;
	private RelativeLayout layout;

	private Button youpostionBtn;
	private Button refreshBtn;
	private Button arBtn;
	private AppContext appContext;

	private Button classifiedBtn;
	private Button starBtn;
	private Button likeBtn;

	private LinearLayout likeLayout;
	private TextView likeNum;
	private TextView postionTv;
	private TextView youpostionTv;
	private ArrayList<Category> queryAllPOI;

	private PopupWindow mPopupWindow;
	
	private MyGalleryAdapter gAdapter;
	private Intent intent;
	private DisplayMetrics metric;
	/**
	 * Query mode handed to the classified screen, set in getMapData: 0 hot near the position, 1
	 * hot in a city when the city tag is "true", 2 category near the position, 3 category in such
	 * a city.
	 */
	private int is_cateid_areaid = 0;
	/**
	 * 10000 marks the hot category, the entry initCateData puts first in the popup list.
	 */
	private int categoryId = 10000;
	private CategoryService categoryService;
	private MyOverLay mOverlay;
	private LinearLayout top_type;
	/**
	 * Copied from Merchant.total by setMapData and written back before the classified screen
	 * opens.
	 */
	private int total = 0;
	private String parentId = "-1";
	private String childId = "-1";
	private GridView gridView;
	private LinearLayout moodLayout;
	private ImageView happyImg;
	private ImageView nomalImg;
	private ImageView declineImg;
	private ImageView angerImg;
	private ImageView closeImg;

	private Dialog adDialog;
	private Timer timer;
	private Ad adDetail;
	private int moodImg;
	private String tel;
	
	private SharedPreferences sp;
	private View contentView;
	private LinearLayout navTitle;
	private View titleView;
	/**
	 * True while the mood layer counts as visible; the 20-second timer hides it only while this is
	 * still set.
	 */
	private boolean isShow = true;
	private int areaid;
	private String url;

	/**
	 * Receives every network and location reply on the thread that built the activity, keyed by
	 * the code the request was tagged with; codes not listed are ignored.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			String strData;

			switch (msg.what) {
			case 7: // 类别
				strData = (String) msg.obj;
				if (strData != null && !"".equals(strData)) {
					mMerchantList = Merchant.parse(strData);
					setMapData();
				} else {
					// An empty category reply still puts the overlay on the map, which already
					// holds up to five hot merchants from setMapNearHotData, and recentres on the
					// position.
					ToastUtil.showMessage(CustomMapActivity.this, getString(R.string.map_not_merchant_data));
					mapOverlays.add(clusteringOverlay);
					clusteringOverlay.setClusterMapZoomListener();
					setCurrentLocation();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			case 8: // 区域
				strData = (String) msg.obj;
				if (strData != null && !"".equals(strData)) {
					mMerchantList = Merchant.parse(strData);
					setMapData();
				} else {
					ToastUtil.showMessage(CustomMapActivity.this, getString(R.string.map_not_merchant_data));
				}
				break;
			case 5: // 商家列表
				strData = (String) msg.obj;
				if (strData != null && !"".equals(strData)) {
					mMerchantList = Merchant.parse(strData);
					setMapData();
				} else {
					ToastUtil.showMessage(CustomMapActivity.this, getString(R.string.map_not_merchant_data));
				}
				// Re-enables the location button that onClick disabled while the request ran.
				youpostionBtn.setEnabled(true);
				break;
			case 4: // 商家线路距离
				// Drops the previous route's points before the new reply is decoded.
				if (points != null) {
					points.clear();
				}
				String strResult = (String) msg.obj;
				if (strResult != null) {
					setRouteData(strResult);
				}
				break;
			case 107:// 获取当前坐标
				BDLocation bdLocation = (BDLocation) msg.obj;
				if (bdLocation != null) {
					// A latitude of Double.MIN_VALUE counts as no fix, so the platform provider is
					// tried through CurrentLocationAsync.
					if (bdLocation.getLatitude() == Double.MIN_VALUE) {
						new CurrentLocationAsync().execute(null, null);
					} else {
						double m = LocationUtil.gps2m(
								Double.valueOf(appContext.getProperty("change_current_loc_lat")),
								Double.valueOf(appContext.getProperty("change_current_loc_lon")),
								bdLocation.getLatitude(), bdLocation.getLongitude());
						// Compares the fix with the stored position. Example: gps2m giving 35
						// relocates; giving 5 with markers loaded only closes the dialog; giving 5
						// with nothing loaded relocates. A value of exactly 20 takes the else
						// branch.
						if (m > 20 || (m < 20 && mMerchantAllList.isEmpty())) {
							setLocation(bdLocation);
						} else {
							if (progreDialog != null && progreDialog.isShowing()) {
								progreDialog.dismiss();
							}
						}
					}
				} else {
					Toast.makeText(CustomMapActivity.this, getString(R.string.map_not_currentlocation), Toast.LENGTH_SHORT).show();
					if (progreDialog != null && progreDialog.isShowing()) {
						progreDialog.dismiss();
					}
				}
				youpostionBtn.setEnabled(true);
				break;
			case 106:// 获取位置地址信息
				String geo_code_address = (String) msg.obj;
				setGeoAddress(geo_code_address);
				if (progreDialog != null && progreDialog.isShowing()) {
					progreDialog.dismiss();
				}
				break;
			case 109: // 根据经纬度获得当前的位置信息
				String geo_code_baidu_address = (String) msg.obj;
				setGeoBaiduAddress(geo_code_baidu_address);
				if (progreDialog != null && progreDialog.isShowing()) {
					progreDialog.dismiss();
				}
				break;
			case 100000: // 到商家的路线
				Merchant merchant = (Merchant) msg.obj;
				if (merchant != null) {
					// currentPoint holds microdegrees; dividing by 1E6 gives decimal degrees, so
					// 31230000 becomes "31.23".
					getRouteData(String.valueOf((double)currentPoint.getLatitudeE6() / 1E6), String.valueOf((double)currentPoint.getLongitudeE6() / 1E6), String
							.valueOf(merchant.getLat()), String.valueOf(merchant.getLng()));
				}

				break;
			case 125: // 周边热门
				strData = (String) msg.obj;
				if (strData != null && !"".equals(strData)) {
					mMerchantNearHotList = Merchant.parse(strData);
					setMapNearHotData();
				}
				break;
			case 122: // 心情广告列表，随机取一条
				String moodStr = (String) msg.obj;
				ArrayList<Ad> adList = Ad.parse4Cate(moodStr);
				int size = adList.size();
				if (size != 0) {
					// Math.random is in [0, 1), so the index runs 0 to size-1; with three ads it
					// is 0, 1 or 2.
					int cm = (int) (Math.random() * size);
					Ad ad = adList.get(cm);
					Task ts_ad_details = new Task(123, URLs.adDetail(ad.getAdid()));
					ApiClient.ad(ts_ad_details, hander);
				}
				break;
			case 123: // 广告详情对话框
				String detailStr = (String) msg.obj;
				adDetail = Ad.parse(detailStr);
				adDialog = new Dialog(CustomMapActivity.this, R.style.Dialog);
				adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = LayoutInflater.from(CustomMapActivity.this).inflate(R.layout.mood_ad_dialog, null);
				AQuery aq = new AQuery(view);
				String pic = adDetail.getAdImgB();
				aq.id(R.id.mood_ad_dialog_imgb).image(pic, true, true, 0, 0, null, 0, 0.8F).clicked(CustomMapActivity.this);
				aq.id(R.id.mood_ad_dialog_ok).clicked(CustomMapActivity.this);
				aq.id(R.id.mood_ad_dialog_no).clicked(CustomMapActivity.this);
				tel = adDetail.getMerphone();
				aq.id(R.id.mood_ad_dialog_deltxt).text(tel).clicked(CustomMapActivity.this);
				aq.id(R.id.mood_ad_dialog_delbook).clicked(CustomMapActivity.this);
				aq.id(R.id.mood_ad_img).image(moodImg);

				// When splitting at "[" gives exactly two parts, the text between "[" and the next
				// "]" is coloured blue and the brackets stay visible. Example "Tap [here] now":
				// parts[0] is "Tap ", length 4, so the span runs from 5 to 9 and covers "here".
				// Any other text is shown plain.
				SpannableStringBuilder ssb = new SpannableStringBuilder(adDetail.getAdTextB());
				String adTextB = adDetail.getAdTextB();
				if (adTextB != null && !"".equals(adTextB)) {
					String[] parts = null;
					try {
						parts = adTextB.split("\\[");
					} catch (Exception e) {
						aq.id(R.id.mood_ad_txt).text(adDetail.getAdTextB()).clicked(CustomMapActivity.this);
						adDialog.setContentView(view);
						adDialog.show();
						break;
					}
					if (parts.length == 2) {
						String[] subParts = parts[1].split("]", -1);
						ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
						ssb.setSpan(span, parts[0].length() + 1, subParts[0].length() + parts[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						aq.id(R.id.mood_ad_txt).text(ssb).clicked(CustomMapActivity.this);
					} else {
						aq.id(R.id.mood_ad_txt).text(adDetail.getAdTextB()).clicked(CustomMapActivity.this);
					}
				}
				adDialog.setContentView(view);
				adDialog.show();
				break;
			case 0:
				// Error reply: shows the message, closes whichever dialog is open and re-enables
				// the location button so the user can retry.
				String error = (String) msg.obj;
				Toast.makeText(CustomMapActivity.this, error, Toast.LENGTH_SHORT).show();
				if (progreDialog != null && progreDialog.isShowing()) {
					progreDialog.dismiss();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				youpostionBtn.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Decoded polyline of the last route reply, drawn by MyOverLay.
	 */
	private List<GeoPoint> points;

	// 获取路线图
	public void getRouteData(String startLat, String startLon, String endLat, String endLon) {
		// Tagged 4, so the reply goes to setRouteData.
		Task ts = new Task(4, URLs.mapRouteList(startLat, startLon, endLat, endLon));
		ApiClient.mapRouteList(ts, hander);
	}

	// 设置路线图
	public void setRouteData(String strResult) {
		// Takes the first "<points>" after "<overview_polyline>"; adding 8 skips the "<points>"
		// tag itself, leaving only the encoded string for RouteLine.decodePoly.
		int pos = strResult.indexOf("<points>", strResult.indexOf("<overview_polyline>") + 1);
		int pos2 = strResult.indexOf("</points>", pos);
		points = RouteLine.decodePoly(strResult.substring(pos + 8, pos2));
		mOverlay = new MyOverLay(points);
		mapOverlays.add(mOverlay);
		mapView.invalidate();
	}

	boolean isHotCate = true; // 热门or 普通
	/**
	 * hot_url is built for every query, common_url only for non-hot categories; setMapNearHotData
	 * uses whether common_url is empty to decide if a second request follows.
	 */
	String hot_url = "";
	String common_url = "";
	/**
	 * Cleared in onStop when the app leaves the foreground, so the next getData locates again
	 * instead of reusing the stored position.
	 */
	private boolean isActive = true;
	boolean isHot = true;

	// 当前所在市的热门商家列表
	private void getData() {
		// Called from onResume. In GPS mode (city tag "false") after the app was in the
		// background, it closes the popup and locates again. Otherwise it reloads only when the
		// stored address differs from currentAddress. On the first resume currentAddress is "", so
		// a missing or non-empty stored address triggers a load.
		youpostionBtn.setEnabled(true);
		String isChangeLocation = appContext.getProperty("change_loc_city_tag");

		if ("false".equals(isChangeLocation)) {
			if (!isActive) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				isActive=true;
				progreDialog.show();
				appContext.locationUtil(hander);
			} else {
				if (!TextUtils.equals(currentAddress, appContext.getProperty("change_current_loc_address"))) {
					getMapData(categoryId);
				}
			}
		} else {
			if (!TextUtils.equals(currentAddress, appContext.getProperty("change_current_loc_address"))) {
				getMapData(categoryId);
			}
		}

	}
	
	private void getMapNearByHotData(String url) {
		// Tagged 125, so the reply lands in setMapNearHotData.
		Task ts = new Task(125, url);
		ApiClient.merchantList(ts, hander);
	}

	// 获取地图中的商家数据
	public void getMapData(long categoryId) {
		// Reset first so a common_url left by an earlier category cannot start a filter request
		// for a hot query.
		hot_url = "";
		common_url = "";
		this.progressDialog.show();
		this.categoryId = (int) categoryId;
		// Updates currentAddress, which getData compares on later resumes.
		setCurrentAddress();
		String isChangeLocation = appContext.getProperty("change_loc_city_tag");

		int cityid = Integer.valueOf(appContext.getProperty("change_loc_city_id"));
		if ("true".equals(isChangeLocation)) {
			// In this branch both areaid and cityid come from the same city-id property.
			int areaid = Integer.valueOf(appContext.getProperty("change_loc_city_id"));
			   if (categoryId == Long.valueOf("10000")) {// 人气热门
					is_cateid_areaid = 1;
					hot_url = URLs.merchantNearList(areaid, 20, 1);
				} else {
					is_cateid_areaid = 3;
					hot_url = URLs.merchantNearByCateList(areaid, cityid, categoryId, 20, 1);
					common_url = URLs.merchantByAreaCateList(areaid,cityid ,(int)categoryId, 20, 1);
				}
		} else {
			if (categoryId == Long.valueOf("10000")) {// 人气热门
				is_cateid_areaid = 0;
				hot_url = URLs.merchantNearList(cityid, appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"), 20, 1);
			} else {
				is_cateid_areaid = 2;
				hot_url = URLs.merchantNearByCateList(cityid, appContext.getProperty("change_current_loc_lat"),
						appContext.getProperty("change_current_loc_lon"), categoryId, 20, 1);
				common_url=URLs.merchantList(cityid, 20, 1,"cateid",(int)categoryId, appContext.getProperty("change_current_loc_lat"), appContext.getProperty("change_current_loc_lon"));
			}
		}
		// Only the hot request is sent here; the category request follows from setMapNearHotData
		// once the hot reply arrives.
		getMapNearByHotData(hot_url);

	}
	
	/**
	 *  过滤数据
	 *
	 */
	public void getMapDataFilter(String url) {
		// Tagged 7, so the reply goes to setMapData through the handler.
		Task ts = new Task(7, url);
		ApiClient.merchantList(ts, hander);

	}

	// 设置地图中的商家数据
	public void setMapData() {
		// Appends to the list cleared in setMapNearHotData, so the combined list holds hot and
		// category merchants. On the category path the overlay is added to the map here, or by
		// case 7 when the category reply is empty.
		total = Merchant.total;
		mMerchantAllList.addAll(mMerchantList);
		if (!mMerchantList.isEmpty()) {
			// Removes any category merchant with the same name, latitude and longitude as a hot
			// merchant, so one place is not pinned twice.
			for (Iterator<Merchant> it = mMerchantList.iterator(); it.hasNext();) {
				Merchant merchant = it.next();
				for (Merchant merchant2 : mMerchantNearHotList) {
					if (merchant2.getName().equals(merchant.getName()) && merchant2.getLat()== merchant.getLat() &&  merchant2.getLng()== merchant.getLng()) {
						it.remove();
						break;
					}
				}
			}
			// Hot pins count at most 5 and the map shows at most 15 in all. Example: 8 hot gives
			// size1 5; 12 category merchants left gives 17 > 15, so 10 are added; 4 left gives 9,
			// so all 4 are added.
			int size1 = mMerchantNearHotList.size() <= 5 ? mMerchantNearHotList.size()
					: 5;
			int i = (mMerchantList.size() + size1) > 15 ? (15 - size1)
					: mMerchantList.size();
			clusteringOverlay.addList(mMerchantList.subList(0, i));
		} 
		mapOverlays.add(clusteringOverlay);
		clusteringOverlay.setClusterMapZoomListener();
		setCurrentLocation();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void setMapNearHotData() {
		// Builds a fresh overlay per query and clears the map's overlays, which also removes the
		// route and position markers until setCurrentLocation adds a position marker back.
		clusteringOverlay = new ClusteringMapOverlay(pin_normal_drawable, hot_normal_drawable, mapView);
		clusteringOverlay.hideAllBalloons();
		clusteringOverlay.clearAllOverlay();
		mMerchantAllList.clear();
		mapOverlays.clear();
		if(!"".equals(common_url)){
			// Category query: at most five hot merchants go in now and the category request
			// follows; the overlay is put on the map later in setMapData or handler case 7.
			int size = mMerchantNearHotList.size() <= 5 ? mMerchantNearHotList.size():
				                                                                5;
			clusteringOverlay.addList(mMerchantNearHotList.subList(0, size));
			getMapDataFilter(common_url);
		}else{
			// Hot query: up to 15 are shown, e.g. 20 hot gives 15, while the combined list gets
			// every hot merchant, not only those shown.
			int i = mMerchantNearHotList.size() >= 15 ? 15
					: mMerchantNearHotList.size();
			clusteringOverlay.addList(mMerchantNearHotList.subList(0, i));
			mapOverlays.add(clusteringOverlay);
			clusteringOverlay.setClusterMapZoomListener();
			setCurrentLocation();
			mMerchantAllList.addAll(mMerchantNearHotList);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only views, dialogs and drawables are set up here; merchant loading starts in onResume.
		setContentView(R.layout.home_map);

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		sp = getSharedPreferences("nlife", 0);
		boolean b = sp.getBoolean("MainTabActivity", true);
		// The mood advertisement is armed only when the "MainTabActivity" preference is false and
		// a network is available.
		if(!b){
			if (BaseUtils.checkNetIsAvailable()) {
				initAd();
			}
		}
	}

	private void initAd() {
		// Timer tasks run off the main thread, so view changes are posted to moodLayout rather
		// than made directly.
		areaID = appContext.getProperty("change_loc_city_id");
		moodLayout = (LinearLayout) findViewById(R.id.home_mood);
		happyImg = (ImageView) findViewById(R.id.home_mood_happy);
		nomalImg = (ImageView) findViewById(R.id.home_mood_nomal);
		declineImg = (ImageView) findViewById(R.id.home_mood_decline);
		angerImg = (ImageView) findViewById(R.id.home_mood_anger);
		closeImg = (ImageView) findViewById(R.id.home_mood_close);
		happyImg.setOnClickListener(this);
		nomalImg.setOnClickListener(this);
		declineImg.setOnClickListener(this);
		angerImg.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		timer = new Timer();
		timer.schedule(new TimerTask() {// 5秒后按标记显示心情广告
					public void run() {
						String mood = (String) appContext.readObject("moodAd");
						
						String show=appContext.getProperty("showAd");
						// The "showAd" property works as a one-shot flag: it is set back to "0"
						// once shown, so later activity starts skip the ad until something sets it
						// to "1" again.
						if("1".equals(show)){
							showAd();
							appContext.setProperty("showAd", "0");
						}
						

					}
				}, 1000 * 5);
		
		timer.schedule(new TimerTask() {// 20秒后隐藏仍在显示的心情广告层
					public void run() {
						if (isShow) {
							moodLayout.post(new Runnable() {
								public void run() {
									hideAd();

								}
							});
						}
					}
				}, 1000 * 4 * 5);
	}

	private void initPopup() {
		// Rebuilt on every resume from queryAllPOI, with the current category handed to the
		// adapter.
		contentView = LayoutInflater.from(this).inflate(R.layout.iwant_layout, null);
		gridView = (GridView) contentView.findViewById(R.id.girdView);
		titleView=findViewById(R.id.nav_title);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		gridView.setAdapter(new MyGalleryAdapter(this, queryAllPOI, metric.density, categoryId));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Picking a category closes the popup, loads that category and saves it under both
				// keys, so initCateData restores it on the next resume.
				mPopupWindow.dismiss();
				ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				flag = false;
				Category category=queryAllPOI.get(position);
				getMapData(category.getId());
				appContext.setProperty("category_default_key", String.valueOf(category.getId()));
				appContext.setProperty("category_default_key_us", String.valueOf(category.getId()));
				gridView.setAdapter(new MyGalleryAdapter(CustomMapActivity.this, queryAllPOI, metric.density, category.getId()));
			}
			
		});
		gridView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key closes the popup; returning false leaves the key event unconsumed.
				mPopupWindow.dismiss();
				ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				flag = false;
				return false;
			}
		});
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup content closes it and is consumed.
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				flag = false;
				return true;
			}
		});
		
		
	}

	private void show() {
		// Drops the popup below the title bar.
		mPopupWindow.showAsDropDown(titleView);
		mPopupWindow.setFocusable(true);
	}

	private void close() {
		mPopupWindow.setFocusable(false);
		mPopupWindow.dismiss();
	}

	private void showAd() {
		// Stores today's date under "moodAd" before the layer is shown.
		String nowDate = DateUtil.getNowDate();
		appContext.saveObject(nowDate, "moodAd");
		isShow = true;
		moodLayout.post(new Runnable() {
			public void run() {
				moodLayout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(CustomMapActivity.this, R.anim.anim_dialog_show);
				moodLayout.setAnimation(animation);

			}
		});
	}

	private void hideAd() {
		// Touches views, so it must run on the main thread; the timer path posts it for that
		// reason.
		Animation animation = AnimationUtils.loadAnimation(CustomMapActivity.this, R.anim.anim_dialog_hide);
		moodLayout.setAnimation(animation);
		moodLayout.setVisibility(View.GONE);
		isShow = false;
	}

	private void initView() {
		mapView = (ClusteringMapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(false);
		mapView.setSoundEffectsEnabled(true);
		mapView.setSatellite(false);
		// The map's own overlay list: adding or removing entries changes what the map draws after
		// invalidate.
		mapOverlays = mapView.getOverlays();
		ithink = (ToggleButton) findViewById(R.id.ithink);
		ithink.setOnClickListener(this);
		navTitle=(LinearLayout)findViewById(R.id.nav_title);
		layout = (RelativeLayout) findViewById(R.id.home_top);
		top_type = (LinearLayout) findViewById(R.id.home_top_type);
		refreshBtn = (Button) findViewById(R.id.home_middle_refresh);
		refreshBtn.setOnClickListener(this);
		arBtn = (Button) findViewById(R.id.home_middle_cameralens);
		arBtn.setOnClickListener(this);
		classifiedBtn = (Button) findViewById(R.id.home_middle_classified);
		classifiedBtn.setOnClickListener(this);
		starBtn = (Button) findViewById(R.id.home_middle_star);
		starBtn.setOnClickListener(this);

		youpostionBtn = (Button) findViewById(R.id.home_middle_location_btn);
		youpostionBtn.setOnClickListener(this);
		compass = (ImageView) findViewById(R.id.compass);
		youpostionTv = (TextView) findViewById(R.id.home_middle_yourpotion_tv);
		likeLayout = (LinearLayout) findViewById(R.id.home_top_like_layout);
		likeLayout.setOnClickListener(this);
		likeBtn = (Button) findViewById(R.id.home_top_like_btn);
		likeBtn.setOnClickListener(this);
		likeNum = (TextView) findViewById(R.id.home_top_like_num);
		likeNum.setOnClickListener(this);

		layout_panel = (LinearLayout) findViewById(R.id.home_middle_yourpotion_panelContent);
		layout_panel.setOnClickListener(this);
	}

	// 初始化类别
	private void initCateData() {
		// Restores the last picked category; with no saved key the hot category 10000 is used.
		String cate_id = appContext.getProperty("category_default_key_us");
		// 读取上次点击获取的类别 为人气热门或者其他类别
		if (cate_id == null) {
			cate_id = "10000";
		}
		categoryId = Integer.valueOf(cate_id);
		categoryService = new CategoryService(CustomMapActivity.this);
		queryAllPOI = categoryService.queryAllPOI();

		Category cateHot = new Category();
		cateHot.setId(Integer.valueOf("10000"));
		cateHot.setName("人气");
		// The hot entry is inserted at index 0, ahead of the categories read by CategoryService.
		queryAllPOI.add(0, cateHot);
		hotCategoryList.addAll(queryAllPOI);
	}

	// 初始化基本数据
	private void initData() {
		progressDialog = new ProgressDialog(CustomMapActivity.this);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progreDialog = new ProgressDialog(CustomMapActivity.this);
		progreDialog.setMessage("正在定位中……");
		progreDialog.setCanceledOnTouchOutside(false);

		// 获取传感器管理服务
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		Resources res = this.getResources();
		pin_normal_drawable = res.getDrawable(R.drawable.home_middle_pin_normal);
		hot_normal_drawable = res.getDrawable(R.drawable.home_middle_redhot_normal);
	}

	/**
	 * Current position in microdegrees, read from the stored properties; start point of routes and
	 * anchor of the map fit.
	 */
	private GeoPoint currentPoint;

	private void setCurrentLocation() {
		// 当前的经纬度
		int lat;	
		int lng;
		try {
			// Example: 31.2304 becomes 31230400. A missing or malformed property falls back to 0,
			// 0.
			lat = (int) ((Double.valueOf(appContext.getProperty("change_current_loc_lat"))) * 1E6);
			lng = (int) ((Double.valueOf(appContext.getProperty("change_current_loc_lon"))) * 1E6);
		} catch (Exception e) {
			e.printStackTrace();
			lat = 0;
			lng = 0;
		}

		currentPoint = new GeoPoint(lat, lng);
		
		String isChangeLocation = appContext.getProperty("change_loc_city_tag");
		

		// City tag "true" draws a plain position marker; otherwise a sweeping centre marker is
		// drawn and map_zoom is reset to 12.
		if ("true".equals(isChangeLocation)) {
			if (centerOverlay != null) {
				mapOverlays.remove(centerOverlay);
			}
			currentOverlay = new CurrentPointOverlay(currentPoint);
			mapOverlays.add(currentOverlay);
		} else {
			map_zoom = 12;
			if (currentOverlay != null) {
				mapOverlays.remove(currentOverlay);
			}
			centerOverlay = new CenterPointOverlay(currentPoint);
			centerOverlay.startSweep();
			mapOverlays.add(centerOverlay);
		}

		setCurrentAddress();
		adjustMapZoomCenter();
	}

	/*
	 * 自定缩放比例和中心位置
	 */
	private void adjustMapZoomCenter() {

		// Items with latitude 0 are skipped, so unplaced merchants do not stretch the fitted area.
		GP.clear();
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		GP.add(currentPoint);
		for (int i = 0; clusteringOverlay != null && i < clusteringOverlay.size(); i++) {
			if (clusteringOverlay.getItem(i).getPoint().getLatitudeE6() != 0)
				GP.add(clusteringOverlay.getItem(i).getPoint());
		}

		mapController = mapView.getController();
		// With only the current point it centres there at zoom 17.
		if (GP.size() <= 1) {
			mapController.animateTo(currentPoint);
			mapController.setZoom(17);
		} else {
			for (int i = 0; i < GP.size(); i++) {
				GeoPoint point = GP.get(i);
				int lat = point.getLatitudeE6();
				int lon = point.getLongitudeE6();
				maxLat = Math.max(lat, maxLat);
				minLat = Math.min(lat, minLat);
				maxLon = Math.max(lon, maxLon);
				minLon = Math.min(lon, minLon);
			}
			// Fits the bounding box and centres on its middle. Example: points (31000000,
			// 121000000) and (31020000, 121010000) give spans 20000 and 10000 and centre
			// (31010000, 121005000).
			mapController.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
			mapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
		}
		mapView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取方向感应
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		initCateData();
		initPopup();
		// 有网络再去定位
		if (!NetType.NONE.equals(NetUtils.checkNet())) {
			getData();
		}
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending mood-ad tasks from touching views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// 要为节省电量，在不需要使用传感器时对它进行关闭
		mSensorManager.unregisterListener(this);
		super.onStop();
		// Only a real move to the background clears isActive; switching to another screen of the
		// app keeps it set.
		if(!isAppOnForeground()){
			isActive=false;
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
				
		}
	}
	 
	public boolean isAppOnForeground() {
	    // The app is in the foreground when a process named after its package reports
	    // IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
	    ActivityManager activityManager = (ActivityManager) getApplicationContext()
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    /**
	     * 获取Android设备中所有正在运行的App
	     */
	    List<RunningAppProcessInfo> appProcesses = activityManager
	            .getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	    	/**
	    	 * RunningAppProcessInfo.IMPORTANCE_FOREGROUND
	    	 *       该进程中由用户在前台看到的活动程序
	    	 * RunningAppProcessInfo.IMPORTANCE_VISIBLE
	    	 *       该进程中用户不直接感知的活动程序可见的一些程序。
	    	 * RunningAppProcessInfo.IMPORTANCE_SERVICE
	    	 * 	     该进程中提供运行服务的程序。
	    	 * RunningAppProcessInfo.IMPORTANCE_BACKGROUND
	    	 *       该进程中提供后台运行服务的程序
	    	 */
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		// 表示方向
		float degree;
		// values[0]: 方位角, 表示绕 Z 轴的旋转角度
		// values[1]: 倾斜角, 表示绕 X 轴的旋转角度
		// values[2]: 滚动角, 表示绕 Y 轴的旋转角度
		switch (sensorType) {
			case Sensor.TYPE_ORIENTATION:
				// Example: azimuth 90 rotates the compass from the previous angle to -90 about its
				// centre in 100 ms, so the image turns against the heading.
				degree = (float) event.values[0];
				RotateAnimation ra = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(100);
				compass.startAnimation(ra);
				currentDegree = -degree;
				break;
		}
	}

	@Override
	public void onClick(android.view.View btn) {
		switch (btn.getId()) {
			case R.id.home_middle_location_btn:
			case R.id.home_top_like_num:
			case R.id.home_top_like_btn:
				// Locating needs a network, so without one a toast is shown and nothing changes.
				if (NetType.NONE.equals(NetUtils.checkNet())) {
					ToastUtil.showMessage(CustomMapActivity.this, R.string.network_not_connected);
					return;
				}
				// Switches to GPS mode and disables the button until the handler replies with code
				// 107, 5 or 0.
				appContext.setProperty("change_loc_city_tag", "false");
				progreDialog.show();
				appContext.locationUtil(hander);
				youpostionBtn.setEnabled(false);
				break;
			case R.id.home_middle_classified:
				appContext.setMerchantList(mMerchantAllList);
				// Maps the category to parent and child keys for the list screen: hot gives
				// "-1"/"-1", a top-level category (parent 0) gives its id/"-1", and id 42 with
				// parent 7 gives "7"/"42".
				if (categoryId == Integer.valueOf("10000")) {
					appContext.setProperty("cate_parent", "-1");
					appContext.setProperty("cate_child", "-1");
				} else if (categoryService.query(categoryId).getParentid() == 0) {
					appContext.setProperty("cate_parent", "" + categoryId);
					appContext.setProperty("cate_child", "-1");
				} else {
					appContext.setProperty("cate_parent", "" + categoryService.query(categoryId).getParentid());
					appContext.setProperty("cate_child", "" + categoryId);
				}
				// Puts back the total counted for the current query so the list screen sees the
				// same count.
				com.weldatix.vlife.model.card.Merchant.total = total;
				// 0 商家距离 1 全部显示 。2类别距离 3 类别全部显示
				UIHelper.showClassified(this, categoryId, "home_merchant_list", is_cateid_areaid);

				break;
			case R.id.home_middle_yourpotion_panelContent:
				MobclickAgent.onEvent(this, "onClickAddressText");
				UIHelper.showChangeCity(this);
				appContext.setProperty("area_tag", String.valueOf("CustomMapActivity"));
				break;
			case R.id.ithink:
				// The button toggles the popup and swaps its arrow image to match.
				if (mPopupWindow.isShowing()) {
					close();
					ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_normal, 0);
				} else {
					show();
					MobclickAgent.onEvent(this, "onClickWant");
					ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_top_ithink_hightlight, 0);
				}
				break;
			case R.id.home_mood_close:
			case R.id.home_mood_happy:
				hideAd();
				break;
			case R.id.mood_ad_txt:
			case R.id.mood_ad_dialog_imgb:
			case R.id.mood_ad_dialog_ok:
				// Any tap on the ad image, text or OK button opens the advertised merchant's
				// details and closes the ad dialog.
				Intent intent = new Intent(CustomMapActivity.this, MerchantDetailsActivity.class);
				intent.putExtra("merid", adDetail.getMerid());
				startActivity(intent);
				adDialog.dismiss();
				break;
			case R.id.mood_ad_dialog_no:
				adDialog.dismiss();
				break;
			case R.id.mood_ad_dialog_deltxt:
				// Dialling needs a confirmation; the number is the one the ad dialog displayed.
				AlertDialog.Builder builder = new AlertDialog.Builder(CustomMapActivity.this);
				builder.setTitle(getString(R.string.merchant_tel_ok)).setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						adDialog.dismiss();
					}
				}).setNegativeButton(getString(android.R.string.cancel), null).create().show();
				break;
			case R.id.mood_ad_dialog_delbook:
				Intent intentTel = new Intent(CustomMapActivity.this, AddTelActivity.class);
				intentTel.putExtra("merid", adDetail.getMerid());
				startActivity(intentTel);
				break;
		}
	}
	

	/**
	 * Address last shown under the location button; getData compares it with the stored address to
	 * skip redundant reloads.
	 */
	private String currentAddress = "";

	// 刷新当前位置
	private void refreshCurrentLocation() {
		setCurrentAddress();
		getMapData(categoryId);
	}

	private void setCurrentAddress() {
		// A missing or empty stored address shows the no-GPS message instead.
		currentAddress = appContext.getProperty("change_current_loc_address");
		if (currentAddress == null || "".equals(currentAddress)) {
			youpostionTv.setText(getString(R.string.no_gps_message));
		} else {
			youpostionTv.setText(currentAddress);
		}
	}

	boolean typeNetWorkLocation = false;
	/**
	 * Coordinates of the latest fix as strings; setGeoAddress writes them back into the properties
	 * after geocoding.
	 */
	String lat = "0";
	String lng = "0";
	String address = "";
	private Location currentLocation;
	private String areaID;

	private void setLocation(BDLocation location) {
		// Stores the fix under both the change_ and gps_ keys so later loads and distance checks
		// use it.
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		appContext.setProperty("change_current_loc_lat", lat);
		appContext.setProperty("change_current_loc_lon", lng);
		appContext.setProperty("gps_current_loc_lat", lat);
		appContext.setProperty("gps_current_loc_lon", lng);

		// A network fix with an address and non-negative longitude uses the fix's own city
		// directly. A negative longitude, west of Greenwich, always goes to the Google geocoder
		// (106); the rest goes to Baidu reverse geocoding (109).
		if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			if (location.getAddrStr() != null) {
				appContext.setProperty("change_current_loc_address", location.getAddrStr());
				appContext.setProperty("gps_current_loc_address", location.getAddrStr());

				if (location.getLongitude() < 0) {
					geoCodeAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

				} else {
					setCity(location.getCity());
					progreDialog.dismiss();
				}
			} else {
				if (location.getLongitude() < 0) {
					geoCodeAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				} else {
					geoCodeBaiduAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				}
			}
		} else {
			if (location.getLongitude() < 0) {
				geoCodeAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			} else {
				geoCodeBaiduAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			}
		}
	}

	private void geoCodeAddress(String latitude, String longitude) {
		// Tagged 106, so the reply goes to setGeoAddress.
		String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, hander);
	}

	private void geoCodeBaiduAddress(String latitude, String longitude) {
		// Tagged 109, so the reply goes to setGeoBaiduAddress.
		String url = URLs.geoCodeBaiduAddressLocation(latitude, longitude);
		Task ts = new Task(109, url);
		ApiClient.getDataCache(ts, hander);
	}

	private void setGeoBaiduAddress(String geo_code_address) {
		// A null parse result asks the user to pick a city; otherwise the formatted address is
		// stored and the city is resolved.
		BaiDuAddressLocation geoLocation = BaiDuAddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			appContext.setProperty("change_current_loc_address", geoLocation.getFormatted_address());
			appContext.setProperty("gps_current_loc_address", geoLocation.getFormatted_address());
			setCity(geoLocation.getCity());
		}

	}

	private void setCity(String cityName) {
		// The previous country code is read before it is overwritten with "1", so a switch from
		// "851" opens the main tab screen and finishes this one; any other previous code reloads
		// merchants.
		final String countryCode = appContext.getProperty("change_country_name_code");
		appContext.setProperty("change_country_name_code", "1");
		if (cityName.length() > 0) {
			// Drops the last character of the name before the area lookup, so "ABC" is looked up
			// as "AB". An empty name or an unknown city raises a prompt to pick a city.
			String city = cityName.substring(0, (cityName.length() - 1));

			AreaService arService = new AreaService(CustomMapActivity.this);
			Area areas = arService.queryAreaByName(city);
			if (areas != null) {
				appContext.setProperty("change_loc_city_id", String.valueOf(areas.getId()));
				appContext.setProperty("change_loc_city_id", String.valueOf(areas.getId()));
				appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas.getId()));

				if("851".equals(countryCode)){
					UIHelper.showMainTab(this);
					finish();
				}else{
					refreshCurrentLocation();
				}
			} else {
				alertLocation(R.string.not_open_city);

			}
		} else {
			alertLocation(R.string.not_get_city);
		}
	}

	private void setGeoAddress(String geo_code_address) {
		// Handles Google reverse geocoding: country code "1" hands over to Baidu geocoding, "851"
		// resolves the address and city here, and any other code asks the user to pick a city.
		AddressLocation geoLocation = AddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			String countryCode = appContext.getProperty("change_country_name_code");
			appContext.setProperty("change_current_loc_lat", lat);
			appContext.setProperty("change_current_loc_lon", lng);
			appContext.setProperty("gps_current_loc_lat", lat);
			appContext.setProperty("gps_current_loc_lon", lng);
			if ("1".equals(geoLocation.getCountry_code())) {
				appContext.setProperty("change_country_name_code", "1");
				geoCodeBaiduAddress(lat, lng);
			} else if ("851".equals(geoLocation.getCountry_code())) {
				appContext.setProperty("change_country_name_code", "851");
				String address = geoLocation.getAddress();
				if (address == null) {
					address = "";
				}
				String retList[] = address.split(",");
				String addr = "";
				// 去掉最后一段地址，没有逗号时保持为空
				if (retList.length > 0 && address.lastIndexOf(",") >= 0) {
					addr = address.substring(0, address.lastIndexOf(",")).replace("\"", "");
				}
				appContext.setProperty("change_current_loc_address", addr);
				appContext.setProperty("gps_current_loc_address", addr);

				if (geoLocation.getLocality() != null) {
					String city = geoLocation.getLocality();
					AreaService arService = new AreaService(CustomMapActivity.this);
					// The stored city id is the parent of the matched level-3 area. With several
					// matches only those whose name equals the short first-level area name count,
					// and the last such match wins; with none, no id is stored.
					ArrayList<Area> areas = arService.queryAreaByNameLevel(city, "3");
					if (areas != null) {
						if (areas.size() == 1) {
							Area areas2 = arService.query(areas.get(0).getParentid());
							appContext.setProperty("change_loc_city_id", String.valueOf(areas2.getId()));
							appContext.setProperty("change_loc_city_id", String.valueOf(areas2.getId()));
							appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas2.getId()));
						} else {
							for (Area area : areas) {
								if (TextUtils.equals(area.getOname(), geoLocation.getAdministrative_area_level_1_short())) {
									Area areas2 = arService.query(area.getParentid());
									appContext.setProperty("change_loc_city_id", String.valueOf(areas2.getId()));
									appContext.setProperty("change_loc_city_id", String.valueOf(areas2.getId()));
									appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas2.getId()));
								}
							}
						}
						// countryCode was read before this call changed it, so a switch from "1"
						// to "851" opens the main tab screen and finishes this one.
						if("1".equals(countryCode)){
							UIHelper.showMainTab(this);
							finish();
						}else{
							refreshCurrentLocation();
						}
						
					} else {
						alertLocation(R.string.not_open_city);
					}
				} else {
					alertLocation(R.string.not_get_city);
				}
			} else {
				alertLocation(R.string.not_open_city);
			}
		} else if ("".equals(geoLocation)) {
			alertLocation(R.string.not_get_address);
		}
	}

	private void alertLocation(int id) {
		// The positive button opens the city picker and records this activity in "area_tag"; the
		// negative one only closes the prompt.
		BaseUtils.confirm(CustomMapActivity.this, id, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UIHelper.showChangeCity(CustomMapActivity.this);
				appContext.setProperty("area_tag", String.valueOf("CustomMapActivity"));

			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the popup hidden asks before exiting and consumes the key; with the popup
		// shown it closes the popup and leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mPopupWindow.isShowing()) {
				BaseUtils.confirm(CustomMapActivity.this, R.string.confirm_exit_msg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppManager.getAppManager().AppExit(CustomMapActivity.this);
						new ExitUtil(CustomMapActivity.this).exit();
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return true;
			} else {
				mPopupWindow.dismiss();
			}
		}
		return false;
	}

	/**
	 * Falls back to the platform location provider and geocodes through Google. A failure or null
	 * result shows a toast and closes the locating dialog.
	 */
	class CurrentLocationAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				currentLocation = LocationUtil.getLocationInfo(CustomMapActivity.this);
			} catch (Exception e) {
				currentLocation = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Copies the coordinates into lat and lng before geocoding, so setGeoAddress stores
			// this fix.
			if (currentLocation != null) {
				lat = String.valueOf(currentLocation.getLatitude());
				lng = String.valueOf(currentLocation.getLongitude());
				geoCodeAddress(lat, lng);

			} else {
				Toast.makeText(CustomMapActivity.this, getString(R.string.map_not_currentlocation), Toast.LENGTH_SHORT).show();
				if (progreDialog != null && progreDialog.isShowing()) {
					progreDialog.dismiss();
				}
			}

		}

	}
}
