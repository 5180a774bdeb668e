/*
 * Runs the startup screen: it prepares local data, finds the user's city, and then hands off to
 * the main tabs, a city picker or a "not open" screen. onCreate starts the push service and seeds
 * default location properties. On a first run or a changed app version, it also copies the bundled
 * area/category database from assets on a background task, and downloads both lists if the copy
 * lacks their tables. A one-second timer polls the shared flags hasFinish, isSave and isLocation,
 * and moves on once data and location are ready. Location comes from the Baidu client, then the
 * platform Geocoder or a remote reverse-geocode request whose reply returns through the handler;
 * each path writes gps_* properties into appContext.
 */
package com.weldatix.vlife.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.aquery.callback.LocationAjaxCallback;
import com.weldatix.core.map.location.LocationUtil;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.PushService;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.AddressLocation;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.BaiDuAddressLocation;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.DBHelper;
import com.weldatix.vlife.utils.PointF;
import com.weldatix.vlife.utils.Polygons;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.coupon.CouponDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InitActivity extends BaseActivity {
	private static final String TAG = InitActivity.class.getSimpleName();
	private AreaService arService;
	private CategoryService cateService;
	/**
	 * Counts finished list downloads: one for categories (message 11) and one for areas (message
	 * 12). The timer waits for the value 2.
	 */
	private int hasFinish;
	private LocationAjaxCallback cb;
	SharedPreferences share;
	private Location currentLocation = null;
	private Timer timer = new Timer();
	/**
	 * City name from setCity with its last character dropped. alertLocation and noOpenCity later
	 * store it as the gps city name.
	 */
	private String city = "";
	/**
	 * Set when the copied database already holds both tables. Together with isLocation, it lets
	 * the first-run timer branch move on without downloads.
	 */
	private boolean isSave = false;
	/**
	 * The timer's exit condition. It is set once a position has been resolved to a stored area, or
	 * on a repeat launch without a connection.
	 */
	private boolean isLocation = false;
	/**
	 * Copied from the "isFirst" property in initData. "1" means an earlier launch got past data
	 * setup; the timer only writes the property, not this field.
	 */
	private String isFirst = "0";

	/**
	 * True only when the stored version name equals the installed one. In that case the database
	 * copy is skipped.
	 */
	private boolean isUpdateVersion = false;
	private SharedPreferences versionShare;
	private boolean updateOk=false;

	/**
	 * Created on the activity's thread, so the messages below run there. The message codes match
	 * the Task ids used by the download and geocode requests, plus 100000 from the timer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					{
						String locationStr = (String) msg.obj;
						isLocation = true;
					}
					break;

				case 11:
					{
						String categoryStr = (String) msg.obj;
						ArrayList<Category> categoryList = Category.parseCategory(categoryStr);
						for (Category category : categoryList) {
							cateService.insert(category);
						}
						// Bumped only after every parsed row is inserted, so a value of 2 means
						// both tables are filled.
						hasFinish++;
					}
					break;
				case 12:
					{
						String areaStr = (String) msg.obj;
						ArrayList<Area> parseAreaJson = Area.parseAreaJson(areaStr);
						for (Area area : parseAreaJson) {
							arService.insert(area);
						}
						hasFinish++;
					}
					break;

				case 106:

					{
						String geo_code_address = (String) msg.obj;

						setGeoAddress(geo_code_address);
					}

					break;
				case 109:

					{
						String geo_code_baidu_address = (String) msg.obj;

						setGeoBaiduAddress(geo_code_baidu_address);
					}

					break;
				case 100000:
					// Posted by the timer so the language dialog is built on the handler's thread
					// rather than on the Timer thread.
					redirectToGuide();
					break;
				default:
					break;
			}
			return false;
		}
	});

	// 定位相关
	private LocationClient mLocationClient = null;
	/**
	 * Holds the "true" property as it stood before initData re-checks the maps class.
	 */
	private String enabled="false";

	/**
	 * Last coordinates as strings, still "0" until a fix arrives. The geocode calls and
	 * setGeoAddress read them.
	 */
	String lat = "0";
	String lng = "0";
	String mAddressStr = "";
	/**
	 * Non-empty once an address is known. The Baidu listener ignores all further fixes after that.
	 */
	private List<Address> mCurrentAddress = new ArrayList<Address>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onEvent(this, "init");
		View view = View.inflate(this, R.layout.init, null);
		setContentView(view);

		// Stores the device id before the push service starts, so the service can read it.
		startService();

		mLocale = getResources().getConfiguration().locale;
		// Geocoder replies are requested in US English, while mLocale keeps the device locale for
		// the placeholder Address made when a lookup fails.
		mGeocoder = new Geocoder(this, Locale.US);

		// initData must run first, because the timer started in initView reads isFirst and the
		// flags that initData sets.
		initData();
		initView();

		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();

		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			// Drops the first 8 characters of the URI. If the rest is "couponList/42",
			// substring(11) yields the coupon id "42".
			String shareString = uri.toString().substring(8);
			if (shareString.contains("couponList")) {
				String couponId = shareString.substring(11);
				Intent intent_free_coupon = new Intent(this,
						CouponDetailActivity.class);
				intent_free_coupon.putExtra("id", couponId);
				startActivity(intent_free_coupon);
				// Cancelling the timer stops it from redirecting after the coupon screen has
				// opened.
				timer.cancel();
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences settings = getSharedPreferences("DemoPushService", 0);
		boolean isOpened = settings.getBoolean("isStarted", false);

	}


	/**
	 * Reached from the timer on repeat launches once isLocation is set. The host is reset before
	 * leaving.
	 */
	private void redirectTo() {
		URLs.setHost();
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * First-launch exit: it shows the language dialog, and that dialog's choice opens the main
	 * tabs.
	 */
	private void redirectToGuide() {
		URLs.setHost();

		String tutorialVersion = getResources().getConfiguration().locale.getLanguage();
		showLanguageChoice();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void getData() {
	}

	/**
	 * commit() writes synchronously, so deviceID is saved before PushService.actionStart runs.
	 */
	private void startService() {

		String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences settings = getSharedPreferences("DemoPushService", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceID", mDeviceID);
		editor.commit();

		PushService.actionStart(getApplicationContext());
	}

	private void showLanguageChoice(){

		builder = new AlertDialog.Builder(this);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		builder.setCancelable(false); //设为false 点击返回键无效


		builder.setTitle(getString(R.string.language));
		final String[] cities = {"简体中文", "繁體中文","English"};

		// The item index maps to a locale. switchLanguage2 applies it and leaves for the main
		// tabs, and the name saved under "choseLanguage" is what initView reapplies on later
		// launches.
		builder.setItems(cities, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch (which){
					case 0:
						switchLanguage2(Locale.SIMPLIFIED_CHINESE);
						appContext.setProperty("choseLanguage", "简体中文");
						break;
					case 1:
						switchLanguage2(Locale.TRADITIONAL_CHINESE);
						appContext.setProperty("choseLanguage", "繁體中文");
						break;
					case 2:
						switchLanguage2(Locale.ENGLISH);
						appContext.setProperty("choseLanguage", "English");
						break;
				}

			}

		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void initView() {

		String lng = appContext.getProperty("choseLanguage");

		if(lng !=null && !"".equals(lng)){
			if("简体中文".equals(lng)){
				switchLanguage(Locale.SIMPLIFIED_CHINESE);
			}else if("繁體中文".equals(lng)){
				switchLanguage(Locale.TRADITIONAL_CHINESE);
			}else if("English".equals(lng)){
				switchLanguage(Locale.ENGLISH);
			}
		}

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Repeat launch: only a location is needed before going straight to the main tabs.
				if ("1".equals(isFirst)) {

					if (isLocation) {
						timer.cancel();
						redirectTo();
					}
				} else {
					// First launch: hasFinish reaches 2 only on the download path, where
					// DatabaseAsync did not start location, so the first tick here starts it. The
					// isSave path already started it.
					if (hasFinish == 2) {
						//将初始化的更新号保存起来
						SharedPreferences share = getSharedPreferences("update",0);
						SharedPreferences.Editor edit = share.edit();
						edit.putInt("update", 13533);
						edit.commit();
						// The location client is built and started only once, on the first tick
						// that gets here.
						if (mLocationClient == null) {
							getCurrentLocation();
						}
						if (isLocation) {
							timer.cancel();
							handler.sendEmptyMessage(100000);
						}
					} else if (isSave && isLocation) {
						timer.cancel();
						handler.sendEmptyMessage(100000);
					}
					// Runs on every first-launch tick. It changes only the stored property, so
					// this run stays in this branch.
					appContext.setProperty("isFirst", "1");
				}

			}
		}, 1000, 1000);

	}

	/**
	 * Changes the locale on the shared Resources configuration, so strings loaded afterwards use
	 * it. It also stores the current version name.
	 */
	private void switchLanguage(Locale locale) {
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		config.locale = locale;
		res.updateConfiguration(config, dm);

		appContext.setProperty("version_name",getVersionName());
	}


	/**
	 * Same as switchLanguage, but it then opens the main tabs and finishes, which ends the startup
	 * flow.
	 */
	private void switchLanguage2(Locale locale) {
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		config.locale = locale;
		res.updateConfiguration(config, dm);
		appContext.setProperty("version_name",getVersionName());

		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void initData() {
		appContext.setProperty("isExit", "true");
		isFirst = appContext.getProperty("isFirst");
		// 判断是否是升级版本，如果是最新版本，不再初始化数据库，根据是否存在isFirst，标志位，不进行初始化数据库
		if (appContext.getProperty("version_name") == null) {
			String version_name = getVersionName();
			appContext.setProperty("version_name",version_name);
		} else {
			isUpdateVersion = getVersionName().equals(
					appContext.getProperty("version_name"));
		}

		// A missing changed-location latitude marks a fresh install. Both the change_* and gps_*
		// keys get the same defaults, so screens have a city before a fix arrives.
		if (appContext.getProperty("change_current_loc_lat") == null) {
			appContext.setProperty("change_country_name_code", "851");
			appContext.setProperty("gps_country_name_code", "851");

			appContext.setProperty("change_current_loc_lat",
					String.valueOf(Constants.TEST_LOCATION_LAT));
			appContext.setProperty("change_current_loc_lon",
					String.valueOf(Constants.TEST_LOCATION_LON));

			appContext.setProperty("gps_current_loc_lat",
					String.valueOf(Constants.TEST_LOCATION_LAT));
			appContext.setProperty("gps_current_loc_lon",
					String.valueOf(Constants.TEST_LOCATION_LON));

			appContext.setProperty("change_current_loc_address", "示例地址1号");
			appContext.setProperty("gps_current_loc_address", "示例地址1号");

			appContext.setProperty("change_loc_city_id", "853");
			appContext.setProperty("change_loc_city_name", "达拉斯");

			appContext.setProperty("gps_current_loc_city_id", "853");
			appContext.setProperty("gps_current_loc_city_name", "达拉斯");

			appContext.setProperty("change_loc_city_tag", "");
		}
		// Category selection is reset to defaults on every launch.
		appContext.setProperty("cate_parent", "0");
		appContext.setProperty("cate_child", "0");
		appContext.setProperty("category_default_key", "10000");
		appContext.setProperty("category_default_key_us", "10000");
		appContext.setProperty("category_default_key_cn", "10000");

		enabled=appContext.getProperty("true");
		//判断有没安装谷歌
		try {
			// Class.forName throws when the class is not on the classpath, and any exception is
			// stored as "false".
			Class.forName("com.google.android.maps.MapActivity");
			appContext.setProperty("true", "true");
		}catch (Exception e) {
			appContext.setProperty("true", "false");
		}
		appContext.setProperty("", "");
		arService = new AreaService(this);
		cateService = new CategoryService(this);

		// isUpdateVersion is false when no version was stored or the stored one differs.
		if (!isUpdateVersion) {// 如果不是升级版本，需要初始化数据库
			String DB_PATH = getDatabasePath("YellowPage.db").getParent() + "/";
			String DB_NAME = "YellowPage.db";

			File file = new File(DB_PATH + DB_NAME);

			if (!file.exists()) {
				File f = new File(DB_PATH);
				if (!f.exists()) {
					f.mkdir();
				}
			} else {
				// The old file is deleted so the asset copy replaces it entirely. mkdir creates
				// only the last directory level.
				file.delete();
				File f = new File(DB_PATH);
				if (!f.exists()) {
					f.mkdir();
				}
			}

			initDatabase();
		}

		// The else branch is treated as no connection, as its toast shows. On a repeat launch,
		// isLocation is then set so the timer can still reach the main tabs. On a first launch,
		// location starts later, from the timer or DatabaseAsync.
		if (check()) {
			if ("1".equals(isFirst)) {
				getCurrentLocation();
			}

		} else {
			if ("1".equals(isFirst)) {
				isLocation = true;
			}

			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each call builds a new Baidu client through location_baidu_v42.
	 */
	private void getCurrentLocation() {
		//不根据谷歌服务判断 直接使用百度接口
		location_baidu_v42();
	}

	/**
	 * A non-null fix inside the polygon goes to Baidu reverse geocoding (reply 109); any other fix
	 * goes to the other geocode URL (reply 106). A null fix falls back to CurrentLocationAsync.
	 */
	public void locationCb(String url, Location loc, AjaxStatus status) {
		if (loc != null) {
			currentLocation = loc;
			lat = String.valueOf(currentLocation.getLatitude());
			lng = String.valueOf(currentLocation.getLongitude());
			if (isPolygon(currentLocation.getLatitude(), currentLocation.getLongitude())) {

				geoCodeBaiduAddress(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));

			} else {

				geoCodeAddress(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
			}
			if (cb != null) {
				cb.stop();
			}

		} else {

			new CurrentLocationAsync().execute(new String[]{null, null});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (cb != null) {
			cb.stop();
		}
	}

	/**
	 * scanSpan 1000 makes the client deliver a fix every second until stopped, with a 3000 ms
	 * timeout. The listener handles at most MAX_REQUESTS (5) callbacks while no address is known.
	 */
	public void location_baidu_v42() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption locaOption = new LocationClientOption();
		locaOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		locaOption.setOpenGps(true);    // 打开gps
		locaOption.setScanSpan(1000);
		locaOption.setIsNeedAddress(true);
		locaOption.setNeedDeviceDirect(true);
		locaOption.setProdName(getString(R.string.app_name));
		locaOption.setTimeOut(3000);
		mLocationClient.setLocOption(locaOption);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (mCurrentAddress.isEmpty() && mRequestTimes < MAX_REQUESTS) {
					// The counter rises before the type check, so location types other than 61 and
					// 161 also use up attempts. After 5 callbacks with no address, the next one
					// stops the client and alerts.
					mRequestTimes++;
					// 只处理定位成功的结果类型
					switch (location.getLocType()) {
						case 61:
						case 161:
							double latitude = location.getLatitude();
							double longitude = location.getLongitude();
							lat = String.valueOf(latitude);
							lng = String.valueOf(longitude);
							appContext.setProperty("gps_current_loc_lat", lat);
							appContext.setProperty("gps_current_loc_lon", lng);

							try {

								if (Geocoder.isPresent()) {
									mCurrentAddress = mGeocoder.getFromLocation(latitude, longitude, 1);

									// An empty result leaves the client running, so the next fix
									// retries the lookup.
									if (!mCurrentAddress.isEmpty()) {
										if (mLocationClient != null && mLocationClient.isStarted()) {
											mLocationClient.stop();
										}
										Address address = mCurrentAddress.get(0);

										// CN uses Baidu's own address string, or a Baidu reverse
										// geocode when that string is null. US goes through
										// setLocation, and any other country is reported as not
										// open.
										if (address.getCountryCode().equals("CN")) {
											if (location.getAddrStr() != null) {
												appContext.setProperty("gps_current_loc_address", location.getAddrStr());
												setCity(location.getCity());
											} else {
												geoCodeBaiduAddress(lat, lng);
											}
										} else {
											if (address.getCountryCode().equals("US")) {
												setLocation(address);
											} else {
												alertLocation(R.string.not_open_city);
											}
										}
									}
								} else {
									if (mLocationClient != null && mLocationClient.isStarted()) {
										mLocationClient.stop();
									}
									alertLocation(R.string.not_get_address);
								}
							} catch (IOException e1) {
								e1.printStackTrace();
								Polygons.initPolygon();
								if (isPolygon(latitude, longitude)) {
									// The placeholder Address makes mCurrentAddress non-empty, so
									// later fixes are ignored while the remote Baidu reply is
									// pending.
									mCurrentAddress.add(new Address(mLocale));
									geoCodeBaiduAddress(lat, lng);
								} else {
									alertLocation(R.string.not_get_address);
								}

								if (mLocationClient != null && mLocationClient.isStarted()) {
									mLocationClient.stop();
								}
							}
							break;
						default:
							break;
					}
				} else if (mRequestTimes >= MAX_REQUESTS) {
					if (mLocationClient != null && mLocationClient.isStarted()) {
						mLocationClient.stop();
					}
					alertLocation(R.string.not_get_address);
				}
			}
		});
		mLocationClient.start();
	}

	/**
	 * The reply reaches the handler as message 106, which calls setGeoAddress.
	 */
	private void geoCodeAddress(String latitude, String longitude) {

		String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, handler);
	}

	/**
	 * The reply reaches the handler as message 109, which calls setGeoBaiduAddress.
	 */
	private void geoCodeBaiduAddress(String latitude, String longitude) {
		String url = URLs.geoCodeBaiduAddressLocation(latitude, longitude);
		Task ts = new Task(109, url);
		ApiClient.getDataCache(ts, handler);

	}

	/**
	 * A null parse gives not_get_address, and a missing formatted address gives not_open_city.
	 * Otherwise the address is stored and the city is resolved through setCity.
	 */
	private void setGeoBaiduAddress(String geo_code_address) {
		BaiDuAddressLocation geoLocation = BaiDuAddressLocation.parseJson(geo_code_address);

		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);

		} else {
			if (geoLocation != null && !"".equals(geoLocation)) {
				if (geoLocation.getFormatted_address() != null) {
					appContext.setProperty("gps_current_loc_address", geoLocation.getFormatted_address());

					setCity(geoLocation.getCity());

				} else {
					alertLocation(R.string.not_open_city);
				}
			}
		}
	}

	@SuppressWarnings("static-access")
	private void setCity(String cityName) {
		if (cityName.length() > 0) {
			city = cityName.substring(0, cityName.length() - 1);

			Area areas = arService.queryAreaByName(city);
			if (areas != null) {

				appContext.setProperty("gps_country_name_code", areas.getRegion() + "");

				appContext.setProperty("gps_current_loc_city_id", String.valueOf((areas.getId())));
				appContext.setProperty("gps_current_loc_city_name", (areas.getName()));
				isLocation = true;

			} else {
				noOpenCity(R.string.not_open_city);
			}
		} else {
			alertLocation(R.string.not_get_city);
		}
	}

	protected int mRequestTimes = 0;
	/**
	 * Cap on Baidu callbacks handled before giving up; mRequestTimes counts them.
	 */
	protected  final int MAX_REQUESTS = 5;
	private Locale mLocale;
	private Geocoder mGeocoder;
	private AlertDialog.Builder builder;
	/**
	 * Makes noOpenCity start NoOpenCityActivity only once, even if several replies fail.
	 */
	private boolean isOpen = true;
	private void setLocation(Address address) {
		int lastLine = Math.max(address.getMaxAddressLineIndex() - 1, 0);
		String addrStr = address.getAddressLine(0);
		for (int i = 1; i <= lastLine; i++) {
			addrStr += ", " + address.getAddressLine(i);
		}

		Area area = null;
		appContext.setProperty("gps_current_loc_address", addrStr);
		if (address.getCountryCode().equals("US")) {

			area = arService.queryAreaByName("US");
		} else if (address.getCountryCode().equals("CN")) {

			area = arService.queryAreaByName("CN");
		}

		if (area == null) {
			alertLocation(R.string.not_open_city);
		} else {

			appContext.setProperty("gps_country_name_code", Integer.toString(area.getId()));
			String locality = address.getLocality();
			if (locality == null) {
				locality = address.getSubLocality();
			}
			if (locality == null) {
				alertLocation(R.string.not_open_city);
				return;
			}

			// Level "3" areas named like the locality are candidates. The first whose oname
			// appears in the last address line resolves to its parent area. If none matches, the
			// method returns without setting isLocation or alerting.
			ArrayList<Area> locList = arService.queryAreaByNameLevel(locality, "3");
			if (!locList.isEmpty()) {
				for (Area loc : locList) {
					if (address.getAddressLine(lastLine).contains(loc.getOname())) {
						Area metroArea = arService.query(loc.getParentid());
						if (metroArea == null) {
							alertLocation(R.string.not_open_city);
						} else {
							appContext.setProperty("gps_current_loc_city_id", String.valueOf(metroArea.getId()));
							appContext.setProperty("gps_current_loc_city_name", metroArea.getName());

							if (mLocationClient != null && mLocationClient.isStarted()) {
								mLocationClient.stop();
							}

							isLocation = true;
							return;
						}

					}
				}
			} else {
				alertLocation(R.string.not_open_city);
			}

		}

	}

	/**
	 * Stores the coordinates and a city name (locality, else administrative level 3), then looks
	 * up the country area by its code. A country area with id 1 is re-routed to the Baidu reverse
	 * geocode.
	 */
	private void setGeoAddress(String geo_code_address) {
		AddressLocation geoLocation = AddressLocation.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_open_city);
		} else {
			if (geoLocation != null && !"".equals(geoLocation)) {
				appContext.setProperty("gps_current_loc_lat", lat);
				appContext.setProperty("gps_current_loc_lon", lng);

				if (geoLocation.getLocality() == null && geoLocation.getAdministrative_area_level_3() != null) {

					appContext.setProperty("gps_current_loc_city_name", geoLocation.getAdministrative_area_level_3());
				} else if (geoLocation.getLocality() != null) {
					appContext.setProperty("gps_current_loc_city_name", geoLocation.getLocality());
				}

				if (geoLocation.getCountry_code() == null) {
					alertLocation(R.string.not_open_city);
				} else {
					Area area_country = arService.queryAreaByName(geoLocation.getCountry_code());

					if (area_country == null) {
						alertLocation(R.string.not_open_city);
					} else {
						appContext.setProperty("gps_country_name_code", area_country.getId() + "");

						if ("1".equals(area_country.getId() + "")) {

							geoCodeBaiduAddress(lat, lng);
						} else {

							String address = geoLocation.getAddress();
							String addr = "";
							if (address != null && !"".equals(address)) {
								String[] retList = address.split(",");

								// 去掉最后一段（国家）
								if (retList.length > 1) {
									// Removes the last comma-separated segment and any quotes: "1
									// Main St, Springfield, USA" becomes "1 Main St, Springfield".
									// Without a comma, addr stays "".
									addr = address.substring(0, address.lastIndexOf(",")).replace("\"", "");
								}
							}
							appContext.setProperty("gps_current_loc_address", addr);
							if (geoLocation.getLocality() != null) {
								String city = geoLocation.getLocality();

								@SuppressWarnings("static-access")
								ArrayList<Area> areas = arService.queryAreaByNameLevel(city, "3");
								if (areas != null) {
									// A single candidate resolves directly to its parent. With
									// several, each whose oname equals the short level-1 area name
									// is resolved. isLocation is set whenever the list is
									// non-null, even if nothing matched.
									if (areas.size() == 1) {
										Area areas2 = arService.query(areas.get(0).getParentid());
										if (areas2 != null) {
											appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas2.getId()));
											appContext.setProperty("gps_current_loc_city_name", areas2.getName());
										} else {
											alertLocation(R.string.not_get_city);
										}
									} else {
										for (Area area : areas) {
											if (area.getOname().equals(geoLocation.getAdministrative_area_level_1_short())) {
												Area areas2 = arService.query(area.getParentid());
												if (areas2 != null) {
													appContext.setProperty("gps_current_loc_city_id", String.valueOf(areas2.getId()));

													appContext.setProperty("gps_current_loc_city_name", (areas2.getName()));
												} else {
													alertLocation(R.string.not_get_city);
												}
											}
										}
									}
									isLocation = true;
								} else {
									noOpenCity(R.string.not_open_city);
								}

							} else {

								alertLocation(R.string.not_get_city);
							}
						}

					}
				}

			} else if ("".equals(geoLocation)) {
				alertLocation(R.string.not_get_address);
			}
		}
	}

	/**
	 * Cancels the timer so polling cannot redirect behind the dialog. For not_get_city and
	 * not_get_address, it writes fallback gps values (city id "0", country code "1"); other ids
	 * leave stored values alone. Confirming opens the city picker with change_tag "1".
	 */
	private void alertLocation(int id) {
		URLs.setHost();
		timer.cancel();

		if (id == R.string.not_get_city) {
			appContext.setProperty("gps_current_loc_city_id", "0");
			appContext.setProperty("gps_country_name_code", "1");

			appContext.setProperty("gps_current_loc_city_name", city);
		} else if (id == R.string.not_get_address) {
			appContext.setProperty("gps_current_loc_city_id", "0");
			appContext.setProperty("gps_country_name_code", "1");
			appContext.setProperty("gps_current_loc_city_name", "");
			appContext.setProperty("gps_current_loc_address", "");

		}

		BaseUtils.confirm(this, id, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(InitActivity.this, ChangeCityActivity.class);
				intent.putExtra("change_tag", "1");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Writes the same fallback values as alertLocation, keeping the last city name, then leaves
	 * for NoOpenCityActivity once.
	 */
	private void noOpenCity(int id) {
		URLs.setHost();
		appContext.setProperty("gps_current_loc_city_id", "0");
		appContext.setProperty("gps_country_name_code", "1");
		appContext.setProperty("gps_current_loc_city_name", city);

		if (isOpen) {
			isOpen = false;
			timer.cancel();
			Intent intent = new Intent(InitActivity.this, NoOpenCityActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private boolean isPolygon(double lat, double lng) {
		// Latitude is the point's first coordinate; Polygons decides containment.
		PointF p = new PointF(lat, lng);
		return Polygons.isPolygonContainPoint(p);
	}

	private void initDatabase() {
		new DatabaseAsync().execute(new String[]{null, null});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key, so it is swallowed while this screen is shown.
		return 4 == keyCode ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取当前版本号
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// Returns "0" if the package lookup fails. initData compares this value with the stored
		// one.
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}

	}

	/**
	 * Copies assets/db/YellowPage.db into the app's database directory in 1024-byte chunks, off
	 * the main thread. Any exception is printed and swallowed, which can leave a partial or
	 * missing file for onPostExecute to check.
	 */
	class DatabaseAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			String DB_PATH = getDatabasePath("YellowPage.db").getParent() + "/";

			try {
				String DB_NAME = "YellowPage.db";
				InputStream is = getBaseContext().getAssets().open("db/" + DB_NAME);
				OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.flush();
				os.close();
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			DBHelper dbHelper = new DBHelper(InitActivity.this);
			// If either table is missing, both lists are downloaded and each reply bumps
			// hasFinish. Otherwise the install is marked done, isSave is set and location starts
			// right away.
			if (!dbHelper.tabIsExist("t_area") || !dbHelper.tabIsExist("t_category")) {
				Task task_catecory = new Task(11, URLs.categoryList());
				ApiClient.categoryList(task_catecory, handler);

				Task task_area = new Task(12, URLs.areaList());
				ApiClient.areaList(task_area, handler);
			} else {
				appContext.setProperty("isFirst", "1");
				//将初始化的更新号保存起来
				SharedPreferences share = getSharedPreferences("update",0);
				SharedPreferences.Editor edit = share.edit();
				edit.putInt("update", 13533);
				edit.commit();
				isSave = true;
				getCurrentLocation();
			}

			// Saving the version here means the next launch of the same version skips the copy.
			appContext.setProperty("version_name",getVersionName());

		}
	}

	/**
	 * Fallback used when locationCb gets no fix. LocationUtil runs in the background, and a null
	 * result falls back to the Baidu client.
	 */
	class CurrentLocationAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... paramss) {

			try {
				currentLocation = LocationUtil.getLocationInfo(InitActivity.this);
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
				if (isPolygon(currentLocation.getLatitude(), currentLocation.getLongitude())) {

					geoCodeBaiduAddress(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));

				} else {

					geoCodeAddress(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
				}
			} else {

				//百度定位接口
				//百度地图版本4.2
				location_baidu_v42();
			}
		}
	}

	/**
	 * Shows loc in a non-cancelable dialog. OK shares message through an ACTION_SEND chooser with
	 * a subject and an sms_body; Cancel only closes the dialog.
	 */
	private void showError(final String message, String loc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(InitActivity.this);
		builder.setCancelable(false);
		builder.setMessage("发送信息?" + loc).setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra("sms_body", getString(R.string.merchant_share2));

				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vlife_mobile_name));

				intent.putExtra(android.content.Intent.EXTRA_TEXT, message);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));

			}
		}).setNegativeButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
