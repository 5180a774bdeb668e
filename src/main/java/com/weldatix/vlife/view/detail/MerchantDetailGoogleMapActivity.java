/*
 * Shows one merchant on a Google Maps view with its phone, address and opening hours. onCreate
 * inflates the layout and then calls initView, which sets up the map controller at zoom 17 and the
 * title bar. It then calls initData, which reads the merchant stored in AppContext under
 * "merchant_Detail", fills the info rows and places a single pin overlay centred on the merchant.
 * initView has to come first, because initData uses mapView, mapController and mapOverlays.
 * onClick handles going back, dialling the merchant and passing the location to an external map
 * app.
 */
package com.weldatix.vlife.view.detail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MerchantDetailGoogleMapActivity extends MapActivity implements
		OnClickListener {

	private AppContext appContext;

	private AQuery aq;

	private MapView mapView;

	private MapController mapController;

	private List<Overlay> mapOverlays;

	private Drawable pin_normal_drawable;

	private GeoPoint merchantPoint;

	private MItemizedGoogleOverlay itemizedOverlay;

	private MerchantDetails merchant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_map);
		aq = new AQuery(this);
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	/**
	 * Resume and pause are forwarded to the MobclickAgent analytics library so it can time the
	 * screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	public void initView() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setClickable(true);

		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();

		mapController.setZoom(17);
		mapOverlays = mapView.getOverlays();

		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
				.clicked(this);
		aq.id(R.id.top_title_right)
				.text(getString(R.string.n_detail_map_guid)).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.n_merchantadress));
	}

	public void initData() {
		pin_normal_drawable = getResources().getDrawable(
				R.drawable.home_middle_pin_normal);
		itemizedOverlay = new MItemizedGoogleOverlay(pin_normal_drawable,
				mapView);
		merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		// A row is shown only when its field is non-null and non-empty. Phone and address turn
		// invisible and keep their space, while the hours row uses gone and collapses.
		if (merchant.getPhone() != null && !"".equals(merchant.getPhone())) {
			aq.id(R.id.n_detail_map_phone).visible().clicked(this);
		} else {
			aq.id(R.id.n_detail_map_phone).invisible();
		}

		if (merchant.getAddress() != null && !"".equals(merchant.getAddress())) {
			aq.id(R.id.n_detail_map_address).text(merchant.getAddress())
					.visible();
		} else {
			aq.id(R.id.n_detail_map_address).invisible();
		}

		if (merchant.getBussiness() != null
				&& !"".equals(merchant.getBussiness())) {
			// Every "#A" in the n_alivetime template is replaced with the merchant's
			// business-hours text.
			String str = getString(R.string.n_alivetime);
			aq.id(R.id.n_detail_map_time).text(
					str.replace("#A", merchant.getBussiness())).visible();
		} else {
			aq.id(R.id.n_detail_map_time).gone();
		}

		// GeoPoint takes integer microdegrees, so degrees are scaled by one million and truncated
		// toward zero: 31.2304 becomes 31230400.
		int lat = (int) (Double.valueOf(merchant.getLat()) * 1E6);// 纬度
		int lng = (int) (Double.valueOf(merchant.getLng()) * 1E6);// 经度

		merchantPoint = new GeoPoint(lat, lng);

		// The same item is both added to the overlay's list and passed to setData, and it carries
		// the shared pin drawable as its marker.
		MGoogleOverlayItem overlayItem = new MGoogleOverlayItem(merchantPoint,
				merchant);
		overlayItem.setMarker(pin_normal_drawable);
		itemizedOverlay.addOverlay(overlayItem);
		itemizedOverlay.setData(overlayItem);
		mapOverlays.add(itemizedOverlay);

		// Centres the map on the merchant with an animation, keeping the zoom of 17 set in
		// initView.
		mapController.animateTo(merchantPoint);
		mapView.invalidate();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_title_left:
			this.finish();
			break;

		case R.id.n_detail_map_phone:
			// ACTION_CALL places the call straight away rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ merchant.getPhone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.top_title_right:
			try {

				// For latitude 31.23, longitude 121.47 and address X, this builds
				// "geo:31.23,121.47?q=X".
				String uriString = "geo:" + merchant.getLat() + ","
						+ merchant.getLng() + "?q=" + merchant.getAddress();
				// Nothing is launched when either coordinate is exactly 0, and no message is shown
				// in that case.
				if(merchant.getLat()!=0&&merchant.getLng()!=0){
					Uri mUri = Uri.parse(uriString);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				}

			} catch (Exception e) {
				// This is reached when startActivity throws, for example when no installed app
				// handles geo: URIs.
				Toast.makeText(this, getString(R.string.merchant_nomap), Toast.LENGTH_LONG)
				.show();
			}
			break;
		default:

			break;
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; false tells the map service that no route is drawn.
		return false;
	}

}
