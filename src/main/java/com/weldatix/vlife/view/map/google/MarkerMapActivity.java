/*
 * Lets the user pick a location on a map and returns it to the caller. It draws a crosshair
 * overlay at the stored GPS fix and can also show a merchant's pin passed in the intent. Panning
 * to a new center or pressing the locate button runs setCenterLocation(GeoPoint), which starts a
 * reverse-geocode request. The handler receives the reply and pins the resulting address at that
 * point. The fields lat, lng and currentAdddress are written by these steps and read when the
 * submit button puts them in the result intent. initView must run before initData, because
 * initData uses the map view and overlay list it creates.
 */
package com.weldatix.vlife.view.map.google;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.weldatix.vlife.model.AddressLocation;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.merchant.add.MerchantAddActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MarkerMapActivity extends MapActivity implements View.OnClickListener {
	
	/**
	 * Locate button; it is disabled while a lookup runs, and the handler re-enables it on both
	 * success and error.
	 */
	private Button button;
	private List<Overlay> mapOverlays;
    private MapController mapController;
    private EnhancedMapView mapView;
    /**
     * Holds the single address pin for the geocoded center; it is cleared and removed before each
     * new lookup.
     */
    private MItemizedOverlay itemizedOverlay;
    /**
     * Holds the merchant pin, kept separate so panning does not clear it.
     */
    private MItemizedOverlay itemizedOverlays;
    private MerchantAddMapOverlay markerOverlay;
    private AppContext appContext;
    /**
     * Decimal-degree strings of the selected point, sent back as the result; they start as the
     * stored GPS fix.
     */
    private String lat,lng;
    private int map_zoom = 15;
    /**
     * currentPoint is the GPS fix in microdegrees, and centerPoint2 is the point of the latest
     * geocode request.
     */
    private GeoPoint currentPoint,centerPoint2,centertPoint;
    /**
     * Address from the last geocode reply; it may be null when the reply has no address.
     */
    private String currentAdddress;
    private Drawable pin_normal_drawable, pin_select_drawable;
	private AQuery aq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_marker_map);
		aq = new AQuery(this);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		// initView runs first because initData adds overlays to the map view and overlay list
		// built there.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.merchant_marker_map_title));
		aq.id(R.id.top_title_right).text(getString(R.string.review_submit)).clicked(this);
		
		FrameLayout mapView_layout = (FrameLayout) findViewById(R.id.mapview_layout);
		// The map view is built in code with the API key from resources and placed inside the
		// layout's frame.
		mapView = new EnhancedMapView(this,getString(R.string.google_api_key));
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true); // 开启控制缩放的按钮
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        mapController.setZoom(map_zoom);
        mapView_layout.addView(mapView);
		// 添加 定位按钮
		button = new Button(this);
		button.setBackgroundResource(R.drawable.home_middle_position);
		// A padded LinearLayout wraps the button so it sits inset at the top-left corner over the
		// map.
		final LinearLayout linear = new LinearLayout(this);
		linear.setPadding(15, 15, 15, 15);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(15, 15, 0, 0);
		linear.setLayoutParams(para);
		linear.addView(button);
		mapView_layout.addView(linear);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the button only shows a toast and starts no lookup.
				if(NetType.NONE.equals(NetUtils.checkNet())){
					ToastUtil.showMessage(MarkerMapActivity.this, R.string.network_not_connected);
				}else{
					// The button is disabled only when the map is not already centered on the GPS
					// fix.
					if(!currentPoint.equals(mapView.getMapCenter())){
						button.setEnabled(false);
					}
					refreshCurrentLocation();
				}
			}
		});
		
		// This is the map's live overlay list, so adding or removing an overlay here changes what
		// the map draws.
		mapOverlays = mapView.getOverlays();
		pin_normal_drawable = getResources().getDrawable(R.drawable.home_middle_pin_normal);
        pin_select_drawable = getResources().getDrawable(R.drawable.home_middle_pin_highlight);
        
        mapView.setOnZoomChangeListener(new EnhancedMapView.OnZoomChangeListener() {
        	
			@Override
			public void onZoomChange(MapView view, int newZoom, int oldZoom) {
			}
        });
        mapView.setOnPanChangeListener(new EnhancedMapView.OnPanChangeListener() {
			@Override
			public void onPanChange(MapView view, final GeoPoint newCenter,final GeoPoint oldCenter) {
				// Skips pans that did not move the center and pans that land on merchantPoint,
				// which stays (0,0) until a merchant is loaded.
				if(!oldCenter.equals(newCenter) && !merchantPoint.equals(newCenter)){
					 // The listener's work is posted to the UI thread because it changes overlays
					 // and redraws the view.
					 runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Drops the previous address pin before the new lookup, so only one
							// address pin is shown at a time.
							itemizedOverlay.hideBalloon();
							itemizedOverlay.clearAllOverlay();
		                    mapOverlays.remove(itemizedOverlay);
		                    mapView.invalidate();
							setCenterLocation(newCenter);
						}
					});
				}
			}
		});
	}
	
	public void initData() {
		// Reassigns both drawables, so the merchant pin uses the red-hot drawable rather than the
		// highlight drawable set in initView.
		pin_normal_drawable = getResources().getDrawable(R.drawable.home_middle_pin_normal);
        pin_select_drawable = getResources().getDrawable(R.drawable.home_middle_redhot_normal);
		itemizedOverlay = new MItemizedOverlay(pin_normal_drawable, mapView);
		itemizedOverlays = new MItemizedOverlay(pin_select_drawable,mapView);
		// Defaults to the stored GPS fix, which is what submit returns if the user never pans.
		lat = appContext.getProperty("gps_current_loc_lat");
		lng = appContext.getProperty("gps_current_loc_lon");
		Intent intent = getIntent();
		MerchantDetails merchant = (MerchantDetails) intent.getSerializableExtra("merchant");
		String lat2 = intent.getStringExtra("lat");
		String lng2 = intent.getStringExtra("lng");
		// Intent coordinates replace the defaults and are geocoded at once; for example "1.5"
		// becomes 1.5*1E6 = 1500000 microdegrees.
		if(lat2 !=  null && lng2 != null){
			lat = lat2;
			lng = lng2;
			int lats = (int) (Double.valueOf(lat2)*1E6);
			int lngs = (int) (Double.valueOf(lng2)*1E6);
			// This declares a local variable, so the merchantPoint field used by the pan filter is
			// not changed here.
			GeoPoint merchantPoint = new GeoPoint(lats, lngs);
			setCenterLocation(merchantPoint);
		}
		// A merchant extra changes the title, adds a highlighted pin labelled with its address,
		// and animates the map to it.
		if(merchant != null){
			aq.id(R.id.title_txt1).text(getString(R.string.map_marker_mord));
			int lats = (int) (Double.valueOf(merchant.getLat())*1E6);
			int lngs = (int) (Double.valueOf(merchant.getLng())*1E6);
			merchantPoint = new GeoPoint(lats,lngs);
			OverlayItem overlayItem = new OverlayItem(merchantPoint, 
					getString(R.string.map_marker_merchant_location) + merchant.getAddress(), 
					getString(R.string.map_marker_merchant_location) + merchant.getAddress());
			
			overlayItem.setMarker(pin_select_drawable);
			itemizedOverlays.addOverlay(overlayItem);
			mapOverlays.add(itemizedOverlays);
			mapController.animateTo(merchantPoint);
			mapView.invalidate();
		}
		// Always runs last. It builds currentPoint, which the locate button relies on, and adds
		// the crosshair overlay.
		setCenterLocation();
	}
	
	private GeoPoint merchantPoint = new GeoPoint(0, 0);
	/**
	 * what 0 carries an error string to show; what 106 matches the Task id used in geoCodeAddress
	 * and carries the JSON reply.
	 */
	private Handler hander = new Handler(){
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String error =(String) msg.obj;
                Toast.makeText(MarkerMapActivity.this,error, Toast.LENGTH_SHORT).show();
				button.setEnabled(true);
			}
				break;
			case 106: {
				String geo_code_address = (String) msg.obj;
				// A null reply adds no pin, but the button is still re-enabled below.
				if(geo_code_address!=null){
					AddressLocation geoLocation = AddressLocation.parseJson(geo_code_address);
					String str = null;
					// The pin falls back to a "not found" label, while currentAdddress still
					// receives the null address.
					if(geoLocation.getAddress() == null){
						str = getString(R.string.not_get_address);
					}else{
						str = geoLocation.getAddress();
					}
					currentAdddress = geoLocation.getAddress();
					// The pin goes at centerPoint2, the point of the most recent request.
					OverlayItem overlayItem = new OverlayItem(centerPoint2, str, str);
					overlayItem.setMarker(pin_normal_drawable);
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
	 * Converts microdegrees back to degree strings, for example 1500000/1e6 gives "1.5", stores
	 * them for submit and starts the lookup.
	 */
	private void setCenterLocation(GeoPoint newCenter) {
		centerPoint2 = newCenter;
		lat = String.valueOf(centerPoint2.getLatitudeE6()/1e6);
		lng = String.valueOf(centerPoint2.getLongitudeE6()/1e6);
		geoCodeAddress(lat, lng);
	}
	
	/**
	 * Both GPS properties must hold numeric strings, or Double.valueOf throws.
	 */
	private void setCenterLocation() {
		int lat = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lat"))*1E6);
		int lng = (int) (Double.valueOf(appContext.getProperty("gps_current_loc_lon"))*1E6);
		currentPoint = new GeoPoint(lat, lng);
		markerOverlay = new MerchantAddMapOverlay(currentPoint);
		mapOverlays.add(markerOverlay);
		mapView.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_left:
				onBackPressed();
				break;
			case R.id.top_title_right:
				// Offline, no result is set, yet finish below still runs, so the caller gets the
				// default canceled result.
				if(NetType.NONE.equals(NetUtils.checkNet())){
					ToastUtil.showMessage(MarkerMapActivity.this, R.string.network_not_connected);
				}else{
					Intent intent = new Intent(this,MerchantAddActivity.class);
					// The address extra may be null if no lookup has succeeded.
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					intent.putExtra("merchant_add_address", currentAdddress);
					this.setResult(RESULT_OK, intent);
				}
				finish();
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.merchant_marker_map_exit)).setPositiveButton(getString(R.string.n_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							}
						}).setNegativeButton(getString(R.string.n_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

		builder.create().show();
		}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Recenters on the GPS fix, removes the old address pin and geocodes the fix.
	 */
	private void refreshCurrentLocation() {
		mapController.animateTo(currentPoint);
		itemizedOverlay.clearAllOverlay();
		mapOverlays.remove(itemizedOverlay);
		mapView.invalidate();
		setCenterLocation(currentPoint);
	}
	
	/**
	 * 反向获取地址信息
	 */
	private void geoCodeAddress(String latitude,String longitude) {
		// Task id 106 routes the reply to handler case 106; the progress dialog is handed to
		// ApiClient with the task.
		String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		Task ts = new Task(106, url);
		ApiClient.mapDataList(progressDialog, ts, hander);
	}
}
