/*
 * Shows the app's merchant list on a clustering map together with the user's location, then fits
 * the view to all of them. onCreate runs initView to bind the ClusteringMapView, then initData,
 * which builds the clustering overlay and calls setMapData. setMapData feeds the merchants to the
 * overlay and collects one GeoPoint per merchant into GP. setCurrentLocation then adds a marker
 * for the user and calls adjustMapZoomCenter, which zooms to a bounding box over GP.
 */
package com.weldatix.vlife.view.map.google;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.Merchant;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MerchantMapActivity extends MapActivity implements View.OnClickListener {
	private AQuery aq;
	/**
	 * This field is static, so onDestroy clears it only when it still belongs to this instance.
	 */
	static ClusteringMapView mapView;
	List<Overlay> mapOverlays;
	private AppContext appContext;
	// 当前定位点
	private GeoPoint currentPoint;
	private ClusteringMapOverlay clusteringOverlay;

	private CenterPointOverlay centerOverlay;

	private CurrentPointOverlay currentOverlay;

	Drawable pin_normal_drawable, pin_select_drawable, marker_drawable;
	private MapController mapController;

	/**
	 * Taken from the app context and iterated directly, so it must not be null.
	 */
	private ArrayList<Merchant> mMerchantList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_map);
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		aq = new AQuery(this);
		// The layout view must be a ClusteringMapView, or the cast fails.
		mapView = (ClusteringMapView) findViewById(R.id.merchant_mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setSoundEffectsEnabled(true);
		mapView.setSatellite(false);
		mapOverlays = mapView.getOverlays();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt1).text(getString(R.string.merchant_map_title));
		aq.id(R.id.title_btn_right1_layout).gone();
	}
	
	private void initData() {
		pin_normal_drawable = getResources().getDrawable(R.drawable.home_middle_pin_normal);
		pin_select_drawable = getResources().getDrawable(R.drawable.home_middle_pin_highlight);
		marker_drawable = getResources().getDrawable(R.drawable.marker);
		// Uses mapView, so initView has to run first.
		clusteringOverlay = new ClusteringMapOverlay(pin_normal_drawable, pin_select_drawable, mapView);
		mMerchantList = appContext.getMerchantList();
		setMapData();
	}

	public void setMapData() {
		clusteringOverlay.addList(mMerchantList);
		for (Merchant merchant : mMerchantList) {
			// Each merchant adds one microdegree point, for example lat 1.5 gives 1500000.
			GP.add(new GeoPoint((int) (merchant.getLat()*1e6), (int) (merchant.getLng()*1e6)));
		}
		mapOverlays.add(clusteringOverlay);
		// The zoom listener is attached after the overlay joins the map's overlay list.
		clusteringOverlay.setClusterMapZoomListener();
		setCurrentLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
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
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null && mapView.getContext() == this) {
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Points are appended and never cleared, so each run of setMapData or adjustMapZoomCenter adds
	 * more.
	 */
	final List<GeoPoint> GP = new ArrayList<GeoPoint>();

	/**
	 * 设置当前点
	 */
	private void setCurrentLocation() {
		String isChangeLocation = appContext
				.getProperty("change_loc_city_tag");
		// The string "true" selects a manually chosen city location with a plain marker; otherwise
		// the GPS fix gets a sweeping marker.
		if ("true".equals(isChangeLocation)) {
			// lat
			int lat = (int) (Double.valueOf(appContext
					.getProperty("change_current_loc_lat")) * 1e6);
			// lng
			int lng = (int) (Double.valueOf(appContext
					.getProperty("change_current_loc_lon")) * 1e6);
			currentPoint = new GeoPoint(lat, lng);
			currentOverlay = new CurrentPointOverlay(currentPoint);
			mapOverlays.add(currentOverlay);
		}else{
			int lat = (int) (Double.valueOf(appContext
					.getProperty("gps_current_loc_lat")) * 1e6);
			int lng = (int) (Double.valueOf(appContext
					.getProperty("gps_current_loc_lon")) * 1e6);
			currentPoint = new GeoPoint(lat, lng);
			centerOverlay = new CenterPointOverlay(currentPoint);
			// Sweeping starts before the overlay is added to the map.
			centerOverlay.startSweep();
			mapOverlays.add(centerOverlay);
		}
		adjustMapZoomCenter();
	}

	/**
	 * 调整地图缩放级别
	 */
	private void adjustMapZoomCenter() {
		int minLat = 0, maxLat = 0, minLon = 0, maxLon = 0;
		// The MAX/MIN sentinels replace the zeros, so the first point sets both bounds of each
		// axis.
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;

		// Including the user's point makes the box cover both the user and the merchants.
		GP.add(currentPoint);
		mapController = mapView.getController();
		// With no merchants only the user's point is present, so the map centers on it at zoom 17.
		if (GP.size() <= 1) {
			mapController.animateTo(currentPoint);
			mapController.setZoom(17);
		} else {
			for (int i = 0; i < GP.size(); i++) {
				GeoPoint p = GP.get(i);
				int lat = p.getLatitudeE6();
				int lon = p.getLongitudeE6();
				maxLat = Math.max(lat, maxLat);
				minLat = Math.min(lat, minLat);
				maxLon = Math.max(lon, maxLon);
				minLon = Math.min(lon, minLon);
			}
			// For lats 1000000 and 3000000 and lons 2000000 and 2500000, the span is 2000000 by
			// 500000 and the center is (2000000, 2250000).
			mapController.zoomToSpan(Math.abs(maxLat - minLat),
					Math.abs(maxLon - minLon));
			mapController.animateTo(new GeoPoint(
					(maxLat + minLat) / 2, (maxLon + minLon) / 2));
		}
		mapView.invalidate();
	}
}
