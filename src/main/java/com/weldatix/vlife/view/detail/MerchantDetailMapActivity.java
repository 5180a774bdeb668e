/*
 * Shows one merchant on a Baidu map with its phone, address and opening hours, following the same
 * steps as the Google Maps screen. onCreate runs initView, which sets the map to zoom 18 and sets
 * up the title bar, and then initData. initData reads the merchant stored in AppContext under
 * "merchant_Detail", fills the info rows, centres the map on the merchant and adds a single
 * marker. The MapView has to be told about resume, pause and destroy. The pin's BitmapDescriptor
 * is created when the activity is constructed and is recycled in onDestroy once the map has been
 * destroyed.
 */
package com.weldatix.vlife.view.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.umeng.analytics.MobclickAgent;

public class MerchantDetailMapActivity extends Activity implements OnClickListener {

	private AppContext appContext;

	private AQuery aq;

	private MapView mapView;
	
	private BaiduMap mBaiduMap;
	
	/**
	 * A single descriptor serves as the marker icon and is only released in onDestroy.
	 */
	private BitmapDescriptor pin_normal_drawable = BitmapDescriptorFactory.fromResource(R.drawable.home_middle_pin_normal);

	private MerchantDetails merchant;

	private Marker mMarkerA;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_map_baidu);
		aq = new AQuery(this);
		
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	protected void onResume() {
		super.onResume();
		// The Baidu MapView must receive lifecycle calls so it can pause and resume rendering
		// along with the activity.
		mapView.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
		 
		MobclickAgent.onPause(this);
	};

	@Override
    protected void onDestroy() {
        // The map is destroyed before the descriptor is recycled, so the marker never refers to a
        // released bitmap while the map is alive.
        mapView.onDestroy();
        super.onDestroy();
        //回收BitmapDescriptor所占用的内存资源，应在地图使用完毕时调用
        pin_normal_drawable.recycle();
    }
	
	public void initView() {
		mapView = (MapView) findViewById(R.id.marker_bmapView);
		mBaiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mBaiduMap.setMapStatus(msu);
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
				.clicked(this);
		aq.id(R.id.top_title_right)
				.text(getString(R.string.n_detail_map_guid)).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.n_merchantadress));
	}

	public void initData() {
		
		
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
			String str = getString(R.string.n_alivetime);
			aq.id(R.id.n_detail_map_time).text(
					str.replace("#A", merchant.getBussiness())).visible();
		} else {
			aq.id(R.id.n_detail_map_time).gone();
		}
		// Baidu's LatLng takes degrees directly, unlike the microdegree GeoPoint used by the
		// Google Maps screen.
		LatLng point = new LatLng(merchant.getLat(), merchant.getLng());
		OverlayOptions option = new MarkerOptions().position(point).icon(pin_normal_drawable);
		
		//创建LatLngBounds的构造器,用于获取最小经纬度和最大经纬度
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Bounds built from one point have that point as their centre. newLatLng then only moves
		// the map and keeps the zoom of 18 set in initView.
		builder.include(point).include(point);
		//得到地图更新的经纬度范围
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(builder.build().getCenter());
		//调用BaiduMap对象的setMapStatus方法设置地图范围
		mBaiduMap.setMapStatus(u);

		// The marker is added after the map has been centred, and the returned overlay is cast to
		// Marker and kept in mMarkerA.
		mMarkerA = (Marker) mBaiduMap.addOverlay(option);
		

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

}
