/*
 * Lets the user choose a location by moving a Baidu map, shows the reverse-geocoded address of the
 * chosen point in a balloon, and hands lat, lng and that address back to the caller. onCreate runs
 * initView, which prepares the map manager, map view and locate button, and then initData, which
 * builds the overlays, sets the start point and registers the move listener. Whenever the map
 * stops moving or the locate button is pressed, setCenterLocation records the point, formats its
 * coordinates and requests an address; the reply arrives in the handler as message 106 and
 * replaces the single item in itemizedOverlay. lat, lng, currentAdddress and centerPoint2 are the
 * state read when the title-bar submit button sets the result.
 */
package com.weldatix.vlife.view.map.baidu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.BaiDuAddressLocation;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.merchant.add.MerchantAddActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MarkerMapActivity extends MapActivity implements View.OnClickListener {
	private AQuery aq;
	private MapView mapView;
	/* 地图控制 */
	private MapController mapController;
	/* 地图Overlay */
	private List<Overlay> mapOverlays;
	/* 图标 */
	private Drawable pin_normal_drawable,pin_select_drawable;
	private GeoPoint currentPoint;
	private GeoPoint merchantPoint = new GeoPoint(0, 0);
	private GeoPoint centertPoint;
	private MerchantAddMapOverlay markerOverlay;
	private String currentAdddress;
	private int map_zoom = 15;
	private Button button;
	private String lat, lng;
	private GeoPoint centerPoint2;
	private MItemizedOverlay itemizedOverlay;
	private MItemizedOverlay itemizedOverlays;
	private AppContext appContext;
	/**
	 * 请求handler
	 */
	private Handler hander = new Handler() {
		/**
		 * 处理界面的消息
		 */
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries an error text and 106 a reverse-geocode reply; both cases re-enable
			// the locate button, which its click handler disabled.
			switch (msg.what) {
			// 错误消息
			case 0: {
				String errorInfo = (String) msg.obj;
				Toast.makeText(MarkerMapActivity.this, errorInfo,
						Toast.LENGTH_SHORT).show();
				button.setEnabled(true);
			}
				break;
			// 逆地理编码结果
			case 106: {
				String geo_code_address=(String)  msg.obj;
					if(geo_code_address!=null){
						BaiDuAddressLocation geoLocation =BaiDuAddressLocation.parseJson(geo_code_address);
						String address=null;
						// The displayed text falls back to a string resource, but currentAdddress
						// keeps the raw value, which can be null and is what submit returns.
						if(geoLocation.getFormatted_address()==null ){
							address=getString( R.string.not_get_address);
						}else{address=geoLocation.getFormatted_address();}
						currentAdddress=geoLocation.getFormatted_address();
						// The item is placed at centerPoint2, the point from the latest
						// setCenterLocation call, not at a point carried in the reply.
						OverlayItem overlayItem = new OverlayItem(centerPoint2,address,address);
						overlayItem.setMarker(pin_normal_drawable);
						itemizedOverlay.hideBalloon();
						// The overlay is emptied, taken out of the map's list, refilled with this
						// one item and appended again, so it always holds exactly the latest
						// address.
						itemizedOverlay.clearAllOverlay();
						mapOverlays.remove(itemizedOverlay);
						itemizedOverlay.addOverlay(overlayItem);
						mapOverlays.add(itemizedOverlay);
						mapController.animateTo(centerPoint2);
						mapView.invalidate();
					}
					button.setEnabled(true);
			}
				break;		
			}
		}
	};

	/**
	 * 创建Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.merchant_marker_map_baidu);

		aq = new AQuery(this);
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();

		initData();

	}

	// 以下都是生命周期
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the map manager that onPause stops.
		appContext.mBMapMan.start();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appContext.mBMapMan != null) {
			appContext.mBMapMan.stop();
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化UI界面
	 */
	public void initView() {

		aq.id(R.id.top_title_left).clicked(this);

		aq.id(R.id.top_title_txt).text(getString(R.string.merchant_marker_map_title));

		aq.id(R.id.top_title_right).text(getString(R.string.review_submit))
				.clicked(this);

		FrameLayout mapView_layout = (FrameLayout) findViewById(R.id.mapview_layout);
		

		// The manager lives on the application object, so it is created and initialized with the
		// key only if no earlier screen did so.
		if (appContext.mBMapMan == null) {
			appContext.mBMapMan = new BMapManager(getApplication());
			appContext.mBMapMan.init(appContext.mStrKey, null);
		}
		appContext.mBMapMan.start();

		// Called once the manager is started and before the map view is looked up and configured.
		super.initMapActivity(appContext.mBMapMan);
		mapView = (MapView) findViewById(R.id.marker_bmapView);
		mapView.setClickable(true);
		mapView.setDrawOverlayWhenZooming(true);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// 设置MapView放大倍数
		mapController.setZoom(map_zoom);

		// 设置定位button
		button = new Button(this);
		button.setBackgroundResource(R.drawable.home_middle_position);
		LinearLayout linear = new LinearLayout(this);
		linear.setPadding(15, 15, 15, 15);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(15, 15, 0, 0);
		linear.setLayoutParams(para);
		linear.addView(button);
		mapView_layout.addView(linear);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network only a toast is shown and the button stays enabled; otherwise
				// it stays disabled until the handler gets a reply or an error.
				if (NetType.NONE.equals(NetUtils.checkNet())) {
					ToastUtil.showMessage(MarkerMapActivity.this,
							R.string.network_not_connected);
				} else {
					refreshCurrentLocation();
					button.setEnabled(false);
				}
				
			}
		});

		// This is the map's own overlay list, so adding or removing entries here changes what the
		// map draws.
		mapOverlays = mapView.getOverlays();
		pin_normal_drawable = this.getResources().getDrawable(
				R.drawable.home_middle_pin_normal);
		pin_select_drawable = this.getResources().getDrawable(
				R.drawable.home_middle_pin_highlight);

	}

	/**
	 * 初始化数据内容
	 */
	public void initData() {
		 // The drawables are reloaded here, and pin_select_drawable gets a different resource than
		 // in initView; these values are the ones the overlays below use.
		 pin_normal_drawable = this.getResources().getDrawable(R.drawable.home_middle_pin_normal);
		 pin_select_drawable = this. getResources().getDrawable(R.drawable.home_middle_redhot_normal);

		 itemizedOverlay = new MItemizedOverlay(pin_normal_drawable,
				mapView);
		 itemizedOverlays = new MItemizedOverlay(pin_select_drawable,
				mapView);
			// 初始化当前定位经纬度
			lat = appContext.getProperty("gps_current_loc_lat");
			lng = appContext.getProperty("gps_current_loc_lon");
			Intent intent = getIntent();
			MerchantDetails merchant = (MerchantDetails) intent
					.getSerializableExtra("merchant");
			String lat2 = intent.getStringExtra("lat");
			String lng2 = intent.getStringExtra("lng");
			// Coordinates passed in the intent override the GPS values and are geocoded right
			// away, e.g. "31.2304" × 1E6 gives 31230400 microdegrees.
			if (lat2 != null && lng2 != null) {
				lat = lat2;
				lng = lng2;
				int lats = (int) (Double.valueOf(lat2) * 1E6);
				int lngs = (int) (Double.valueOf(lng2) * 1E6);
				GeoPoint merchantPoint = new GeoPoint(lats, lngs);
				setCenterLocation(merchantPoint);
			}
			// A given merchant is shown in the separate itemizedOverlays layer, which the move
			// listener never clears, so its marker stays while the center item changes.
			if (merchant != null) {
				aq.id(R.id.title_txt1).text(getString(R.string.map_marker_mord));
				int lats = (int) (Double.valueOf(merchant.getLat()) * 1E6);
				int lngs = (int) (Double.valueOf(merchant.getLng()) * 1E6);
				// 设置商家位置
				merchantPoint = new GeoPoint(lats, lngs);
				OverlayItem overlayItem = new OverlayItem(merchantPoint,getString(R.string.map_marker_merchant_location) + merchant.getAddress(),getString(R.string.map_marker_merchant_location) + merchant.getAddress());
				overlayItem.setMarker(pin_select_drawable);
				itemizedOverlays.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlays);
				mapController.animateTo(merchantPoint);
				mapView.invalidate();
			}
			// Each time the map stops moving, the old center item and its balloon are removed and
			// the new map center is sent for geocoding; the work is posted through runOnUiThread
			// so views and overlays are changed on the UI thread.
			MKMapViewListener   mapViewListener  = new MKMapViewListener (){
				@Override
				public void onMapMoveFinish() {
					final GeoPoint newCenter= mapView.getMapCenter();
					runOnUiThread(new Runnable() {
						public void run() {
							itemizedOverlay.hideBalloon();
							itemizedOverlay.clearAllOverlay();
							mapOverlays.remove(itemizedOverlay);
							mapView.invalidate();
							setCenterLocation(newCenter );
						}
					});
				}
				 
			}; 
			mapView.regMapViewListener(appContext.mBMapMan, mapViewListener);
			// This call sets currentPoint, which the locate button later moves to, and adds the
			// overlay that draws the GPS marker and the center crosshair.
			setCenterLocation();
	}

	private void setCenterLocation(GeoPoint newCenter) {
		centerPoint2=newCenter;
		// Coordinates are turned back into decimal degree strings, e.g. 31230400 / 1e6 gives
		// "31.2304", and these are what submit returns.
		lat = String.valueOf(newCenter.getLatitudeE6()/1e6);
		lng = String.valueOf(newCenter.getLongitudeE6()/1e6);
		geoCodeAddress(lat, lng);
	}
	/**
	 * 设置中心点
	 */
	private void setCenterLocation() {
		int lats = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lat")) * 1E6);
		int lngs = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lon")) * 1E6);
		currentPoint = new GeoPoint(lats, lngs);
		markerOverlay = new MerchantAddMapOverlay(currentPoint);
		mapOverlays.add(markerOverlay);
		mapView.invalidate();
	}

	/**
	 * 设置当前GPS定位点
	 */
	private void setCurrentLocation() {

		int lats = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lat")) * 1E6);
		int lngs = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lon")) * 1E6);
		currentPoint = new GeoPoint(lats, lngs);
		markerOverlay = new MerchantAddMapOverlay(currentPoint);
		mapOverlays.add(markerOverlay);
		mapView.invalidate();

	}

	/**
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.top_title_right:
			// finish runs in both branches, so with no network the screen closes without setting a
			// result.
			if (NetType.NONE.equals(NetUtils.checkNet())) {
				ToastUtil.showMessage(this, R.string.network_not_connected);
			} else {
				Intent intent;
				intent = new Intent(this, MerchantAddActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("merchant_add_address", currentAdddress);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}

	/**
	 * 事件返回
	 */
	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation; only the positive button closes the screen, and cancel
		// just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.merchant_marker_map_exit))
				.setPositiveButton(getString(R.string.n_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton(getString(R.string.n_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.create().show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Moves the map back to the GPS point set in initData and geocodes it, which also makes it the
	 * point that submit returns.
	 */
	private void refreshCurrentLocation() {
		mapController.animateTo(currentPoint);
		mapView.invalidate();
		setCenterLocation(currentPoint);
	}

	/**
	 * 根据经纬度取得地址
	 * 
	 * @param lat
	 * @param lng
	 */
	private void geoCodeAddress(String lat, String lng) {

		String url = URLs.geoCodeBaiduAddressLocation(lat, lng);

		// The task id 106 is the what value the handler's reverse-geocode case matches.
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, hander);

	}

}
