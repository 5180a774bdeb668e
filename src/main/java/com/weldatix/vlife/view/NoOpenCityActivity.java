/*
 * Displays the saved location city and a three-digit apply count fetched for it, and lets the user
 * resend the count request, pick another city, or locate the device again. Every network and
 * location result arrives through the single handler, keyed by message code: 801 carries the count
 * JSON, 107 a BDLocation fix, and 106 and 109 reverse-geocoding JSON. A fix flows through
 * setLocation, or through the fallbacks locationCb and CurrentLocationAsync, to a geocoder chosen
 * by the sign of the longitude. The parsed reply ends in setGeoAddress or setGeoBaiduAddress,
 * which write coordinates, city and country into appContext properties.
 */
package com.weldatix.vlife.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.aquery.callback.LocationAjaxCallback;
import com.weldatix.core.map.location.LocationUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.AddressLocation;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.BaiDuAddressLocation;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.view.city.ChangeCityActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoOpenCityActivity extends BaseActivity implements View.OnClickListener{
	private List<Category> hotCategoryList;
	private String mDeviceID;
	private ProgressDialog progreDialog;
	private Location currentLocation;
	private String isChangeLocation;
	private LocationAjaxCallback cb;
	private String city;
	private ImageView img01;
	private ImageView img02;
	private ImageView img03;
	private TableLayout table;
	/**
	 * Digit images indexed by value 0 to 9; the 801 case picks one image per decimal digit of the
	 * count.
	 */
	private int[] ids=new int[]{R.drawable.citiesapply_0, R.drawable.citiesapply_1,R.drawable.citiesapply_2, R.drawable.citiesapply_3,R.drawable.citiesapply_4, R.drawable.citiesapply_5,R.drawable.citiesapply_6, R.drawable.citiesapply_7,R.drawable.citiesapply_8, R.drawable.citiesapply_9};
   /**
    * Receives every Task reply and location fix posted to it. Returning false still lets Handler
    * run its own handleMessage, which adds nothing here because it is not overridden.
    */
   Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Reply from geoCodeAddress. After it is applied, the progress dialog is closed and
			// the location bar button is enabled again; case 109 does the same for the Baidu path.
			case 106:
				String geo_code_address = (String) msg.obj;
	
				setGeoAddress(geo_code_address);
				progreDialog.dismiss();
				aq.id(R.id.location_bar_btn).enabled(true);
				break;
			case 109:
				String geo_code_baidu_address = (String) msg.obj;
		
				setGeoBaiduAddress(geo_code_baidu_address);
				progreDialog.dismiss();
				aq.id(R.id.location_bar_btn).enabled(true);
				break;		
			case 107:
				BDLocation NewLocation = (BDLocation) msg.obj;
				progreDialog.dismiss();
				if (NewLocation != null) {
					// A latitude of exactly Double.MIN_VALUE is treated as no usable fix, so
					// getCurrentLocation is tried instead. The dialog has already been dismissed
					// at this point.
					if (NewLocation.getLatitude() == (Double.MIN_VALUE)) {
						getCurrentLocation();
					} else {
						setLocation(NewLocation);
					}
				} else {
					Toast.makeText(
							NoOpenCityActivity.this,
							getResources().getString(R.string.search_gps_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 801:
				Log.e("this", "aa");
				String json1 = (String) msg.obj;
				Log.e("json", json1);
				try {
					JSONObject jsonObj1=new JSONObject(json1);
					JSONObject result1=jsonObj1.optJSONObject("result");
					Log.e("here", "here");
					// The digits change only when the reply's code is 200; any other code leaves
					// the images as they were.
					if (jsonObj1.optInt("code")==200) {
						// show the last three digits of the apply count, one image per digit
						int num=result1.optInt("apply");
						Log.e("num", num+"");
						// For apply = 1234: img03 gets ids[4]. Then num becomes 123 and img02 gets
						// ids[3], then num becomes 12 and img01 gets ids[2]. Digits above the
						// hundreds are not shown.
						img03.setBackgroundDrawable(getResources().getDrawable(ids[num%10]));
						Log.e("id", ids[num%10]+"");
						img02.setBackgroundDrawable(getResources().getDrawable(ids[(num=num/10)%10]));
						img01.setBackgroundDrawable(getResources().getDrawable(ids[(num=num/10)%10]));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			return false;
		}
	});

   @Override
   protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.n_apply4newcity);
	initView();
	initData();
   }
   
	@Override
	public void initView() {

		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).text(getString(R.string.n_map)).clicked(this).gone();

		aq.id(R.id.top_title_txt).text(getString(R.string.app_name));
		aq.id(R.id.newcity_num_btn).clicked(this);
		aq.id(R.id.newcity_othercity).clicked(this);
		aq.id(R.id.newcity_location).clicked(this);
		img01=(ImageView)findViewById(R.id.newcity_num01);
		img02=(ImageView)findViewById(R.id.newcity_num02);
		img03=(ImageView)findViewById(R.id.newcity_num03);
	
		progreDialog = new ProgressDialog(this);
		progreDialog.setMessage(getResources().getString(
				R.string.map_locationing));
		progreDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initData() {
		getIntent();
		
		// The device's ANDROID_ID goes into both count requests.
		mDeviceID = android.provider.Settings.Secure.getString(getContentResolver(),  
    	        android.provider.Settings.Secure.ANDROID_ID); 
		
		// A missing saved city becomes an empty string, so the label and the request URL get text
		// rather than null.
		city=appContext.getProperty("gps_current_loc_city_name");
		if (city==null) {
			city="";
		}
		aq.id(R.id.newcity_city).text(city);
		// The first request uses the action "view" and goes through getDataNoCache. The button
		// later resends with an empty action through getDataLifeCache, and both replies land in
		// case 801.
		Task ts_message = new Task(801,
                URLs.no_open_city("view",mDeviceID,city));
		ApiClient.getDataNoCache(ts_message, handler);
		
	}

	@Override
	public void getData() {
		Task ts_message = new Task(801,URLs.no_open_city("",mDeviceID,city));
		ApiClient.getDataLifeCache(ts_message,true,0, handler);
	}

	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		case R.id.top_title_left:
			this.onBackPressed();
			break;
		case R.id.newcity_num_btn:
			getData();
			break;
		case R.id.newcity_location:
			progreDialog.show();
			// The dialog stays up until the handler closes it in case 106, 107 or 109.
			appContext.locationUtil(handler);
		
			break;

		case R.id.newcity_othercity:
			Intent intent = new Intent(NoOpenCityActivity.this,ChangeCityActivity.class);
			// change_tag "1" is passed to ChangeCityActivity, and this screen finishes so it is
			// not left under the picker.
			intent.putExtra("change_tag", "1");
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Last coordinates as strings, starting at "0". They are written by setLocation, locationCb
	 * and CurrentLocationAsync, and read back by setGeoAddress.
	 */
	String lat="0";
	String lng="0";
	boolean typeNetWorkLocation = false;
	String address="";
	/**
	 * Saves the fix's coordinates, then routes it. A network fix that already has an address
	 * string and a non-negative longitude sends its Baidu city name straight to setCity. Every
	 * other case is reverse-geocoded first.
	 */
	private void setLocation(BDLocation nlocation){
		lat = String.valueOf(nlocation.getLatitude());
		lng = String.valueOf(nlocation.getLongitude());

		
		appContext.setProperty("gps_current_loc_lat", lat);
		appContext.setProperty("gps_current_loc_lon", lng);
		
		// negative longitude goes to the Google geocoder, otherwise Baidu
		if (nlocation.getLocType() == BDLocation.TypeNetWorkLocation) {
			if (nlocation.getAddrStr() != null) {
				appContext.setProperty("gps_current_loc_address", nlocation
						.getAddrStr());
				 if(nlocation.getLongitude()<0){
					 geoCodeAddress(String.valueOf(nlocation.getLatitude()),
 							String.valueOf(nlocation.getLongitude()));
				 }else{
				 setCity(nlocation.getCity());
				 }
			} else {
				if(nlocation.getLongitude()<0){
					 geoCodeAddress(String.valueOf(nlocation.getLatitude()),
						String.valueOf(nlocation.getLongitude()));
				}else{
					geoCodeBaiduAddress(
				String.valueOf(nlocation.getLatitude()),
						String.valueOf(nlocation.getLongitude()));
				}
			}
		} else {
			if(nlocation.getLongitude()<0){
				 geoCodeAddress(String.valueOf(nlocation.getLatitude()),
 						String.valueOf(nlocation.getLongitude()));
			}else{
			  geoCodeBaiduAddress(
					String.valueOf(nlocation.getLatitude()),
						String.valueOf(nlocation.getLongitude()));
			}
		}
	}
	
	/**
	 * The reply comes back as message 106 and is applied by setGeoAddress. The parameters shadow
	 * the lat and lng fields.
	 */
	private void geoCodeAddress(String lat,String lng){
		String url = URLs.geoCodeGoogleAddressLocation(
				lat,lng);
		Task ts = new Task(106, url);
		ApiClient.getDataCache(ts, handler);
	}
	
	/**
	 * The reply comes back as message 109 and is applied by setGeoBaiduAddress.
	 */
	private void geoCodeBaiduAddress(String lat,String lng){
		String url = URLs.geoCodeBaiduAddressLocation(
				lat,lng);
		Task ts = new Task(109, url);
		ApiClient.getDataCache(ts, handler);
	}
	
	private void setGeoBaiduAddress(String geo_code_address){
		BaiDuAddressLocation geoLocation = BaiDuAddressLocation
				.parseJson(geo_code_address);
		// A reply that does not parse only calls alertLocation with not_get_address and leaves the
		// stored properties unchanged.
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			appContext.setProperty("gps_current_loc_address",
					geoLocation.getFormatted_address());
			setCity(geoLocation.getCity());
		}
	}
	
	/**
	 * Maps a city name to a local Area record and stores its region, id and name. An unknown city
	 * is stored with id "0", country code "1" and the trimmed name. An empty name stores nothing.
	 */
	private void setCity(String cityName){
		
		if (cityName.length() > 0) {
			// drop the trailing character of the city name before the lookup
			String city = cityName.substring(0, (cityName.length() - 1));
			AreaService arService = new AreaService(this);
			Area areas = (Area) arService.queryAreaByName(city);
			
			if (areas != null) {
				
				appContext.setProperty("gps_country_name_code",
						"" + areas.getRegion());
				
				appContext.setProperty(
						"gps_current_loc_city_id", String
								.valueOf(areas.getId()));
				appContext.setProperty(
						"gps_current_loc_city_name", areas.getName());
			} else {
				alertLocation(R.string.not_open_city);
				appContext.setProperty("gps_country_name_code", "1");
				appContext.setProperty(
						"gps_current_loc_city_name", city);
				appContext.setProperty(
						"gps_current_loc_city_id", "0");
			}
		} else {
			alertLocation(R.string.not_get_city);
		}
	}
	
	private void setGeoAddress(String geo_code_address){
		AreaService arService = new AreaService(this);
		AddressLocation geoLocation = AddressLocation
				.parseJson(geo_code_address);
		if (geoLocation == null) {
			alertLocation(R.string.not_get_address);
		} else if (geoLocation != null && !"".equals(geoLocation)) {
			// The coordinates saved here come from the lat and lng fields set before the request,
			// not from the reply.
			appContext.setProperty("gps_current_loc_lat", lat);
			appContext.setProperty("gps_current_loc_lon", lng);
			// The city name prefers locality and falls back to administrative_area_level_3 only
			// when locality is missing.
			if (geoLocation.getLocality() == null
					&& geoLocation.getAdministrative_area_level_3() != null) {
				appContext
						.setProperty(
								"gps_current_loc_city_name",
								geoLocation
										.getAdministrative_area_level_3());
			} else if (geoLocation.getLocality() != null) {
				appContext.setProperty(
								"gps_current_loc_city_name",
								geoLocation.getLocality());
			}
			Area area_country = arService
					.queryAreaByName(geoLocation.getCountry_code());
			if (area_country == null) {
				alertLocation(R.string.not_open_city);
			} else {
				appContext.setProperty("gps_country_name_code", ""
						+ area_country.getId());
				// Country id 1 is geocoded again through the Baidu path. That reply passes through
				// setGeoBaiduAddress and setCity, which can overwrite the city name stored above.
				if ("1".equals("" + area_country.getId())) {
					geoCodeBaiduAddress(lat,
							lng);
				} else {
					String address = geoLocation.getAddress();
					String addr = "";
					if (address != null && !"".equals(address)) {
						String[] retList = address.split(",");
						if (retList.length > 0 && address.contains(",")) {
							// Keeps the text before the last comma and removes double quotes. For
							// example, "12 Main St, Springfield, USA" becomes "12 Main St,
							// Springfield". An address without a comma is stored as empty.
							addr = address.substring(0,address.lastIndexOf(",")).replace("\"", "");
						}
					}
					appContext.setProperty(
							"gps_current_loc_address", addr);
					if (geoLocation.getLocality() != null) {
						String city = geoLocation.getLocality();
						// Looks up level "3" areas with the locality's name. The city id and name
						// stored come from the parent of the chosen match.
						List<Area> areas = arService.queryAreaByNameLevel(city, "3");
						if (areas != null) {
							// A single match is used as is. With several, every match whose oname
							// equals the short level 1 area is written in turn, so the last one
							// stays stored. An empty list stores nothing.
							if (areas.size() == 1) {
								Area areas2 = arService.query(areas
										.get(0).getParentid());
								appContext.setProperty(
										"gps_current_loc_city_id",
										String.valueOf(areas2.getId()));
								appContext.setProperty(
										"gps_current_loc_city_name",
										areas2.getName());
							} else {
								for (Area area : areas) {
									if (area.getOname()
											.equals(
													geoLocation
															.getAdministrative_area_level_1_short())) {
										Area areas2 = arService
												.query(area
														.getParentid());

										appContext
												.setProperty(
														"gps_current_loc_city_id",
														String
																.valueOf(areas2
																		.getId()));
										appContext
												.setProperty(
														"gps_current_loc_city_name",
														areas2.getName());
									}
								}
							}

						} else {

							alertLocation(R.string.not_open_city);
							appContext.setProperty(
									"gps_current_loc_city_id",
									"0");

						}
					} else {
						alertLocation(R.string.not_get_city);
						appContext
								.setProperty(
										"gps_current_loc_city_id",
										"0");
					}
				}
			}
		} else if ("".equals(geoLocation)) {
			alertLocation(R.string.not_get_address);
		}
	}
	
	
	private void alertLocation(int id){
	}
	
	
	
	private void getCurrentLocation() {

		// Fallback lookup configured with a 10000 timeout, 3000.0 accuracy and 3 iterations. It
		// names locationCb as its target by string, so that method's name must match.
		cb = new LocationAjaxCallback();
		cb.weakHandler(this, "locationCb");
		cb.timeout(10000);
		cb.accuracy(3000.0F);

		cb.iteration(3);
		cb.async(this);
	}
	
	public void locationCb(String url, android.location.Location loc,
			AjaxStatus status) {

		// The fix is stored in the shared fields and geocoded by the same longitude-sign rule as
		// setLocation. cb is then stopped.
		if (loc != null) {
			currentLocation = loc;

			lat = String.valueOf(currentLocation.getLatitude());
			lng = String.valueOf(currentLocation.getLongitude());
		
			LocationUtil.gps2m(Double.valueOf(appContext.getProperty("change_current_loc_lat")),
			Double.valueOf(appContext.getProperty("change_current_loc_lon")),
			currentLocation.getLatitude(),currentLocation.getLongitude());

			
			if(Double.valueOf(lng)<0){
				geoCodeAddress(lat,
						lng);
			}else{
				geoCodeBaiduAddress(lat,lng);
			}
			if (cb != null)
				cb.stop();
		}else{
			
			// Without a fix, a background lookup runs. The two null arguments are not read by
			// doInBackground.
			new CurrentLocationAsync().execute(new String[] { null, null });
		}
	}
	
	
	/**
	 * Runs LocationUtil.getLocationInfo off the UI thread. Any exception leaves currentLocation
	 * null, and onPostExecute, back on the UI thread, then calls alertLocation with not_get_city
	 * instead of geocoding.
	 */
	class CurrentLocationAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			try {

				currentLocation = LocationUtil
						.getLocationInfo(NoOpenCityActivity.this);

			} catch (Exception e) {
				currentLocation = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((currentLocation != null)) {
				lat = String.valueOf(currentLocation.getLatitude());
				lng = String.valueOf(currentLocation.getLongitude());

				LocationUtil.gps2m(Double.valueOf(appContext.getProperty("change_current_loc_lat")),
						Double.valueOf(appContext.getProperty("change_current_loc_lon")),
						currentLocation.getLatitude(),
								currentLocation.getLongitude());

				if (Double.valueOf(lng) < 0) {
					geoCodeAddress(lat, lng);
				} else {
					geoCodeBaiduAddress(lat, lng);
				}

			} else {
				alertLocation(R.string.not_get_city);
			}

		}

	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	

}
