/*
 * Runs the home page. onCreate shows a loading dialog, and initView routes the search bar, city
 * switch and fixed article slots to onClick. onResume loads on the first resume and whenever the
 * stored city id differs from cityId: initData refreshes cityId, then getData builds its URL from
 * it and sends one Volley request. A successful response replaces the section list fields, and
 * setData spreads them over a flash gallery, two icon grids and fixed image and text slots.
 * onClick and the grid listeners read those same fields at click time, so they act on the last
 * stored lists.
 */
package com.weldatix.vlife.view.mainpage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.FirstFlash;
import com.weldatix.vlife.model.HomeDataV4;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.vLifeGridView;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.coupon.CouponListActivity;
import com.weldatix.vlife.view.login.TypeAdActivity;
import com.weldatix.vlife.view.mainpage.adapter.IconGridAdapter;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.search.SearchActivity;
import com.weldatix.vlife.view.widget.MyGallery;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivityV4 extends BaseActivity implements View.OnClickListener
{

	/**
	 * Section lists, null until a response is parsed and replaced on each later one; onClick and
	 * the grid listeners read them when clicked.
	 */
	private ArrayList<FirstFlash> mFlashList;
	private ArrayList<HomeDataV4> mCouponList;
	private ArrayList<HomeDataV4> mFoodList;
	private ArrayList<HomeDataV4> mAdsList;
	private ArrayList<HomeDataV4> mLifeList;

	private ArrayList<HomeDataV4> mNewsList;
	private ArrayList<HomeDataV4> mTravelList;
	private ArrayList<HomeDataV4> mSportsList;
	private EditText mSearchBar;
	private vLifeGridView mCouponGV,mAdsGV;
	private MyGallery gallery;
	private AppContext appContext;

	private BroadcastReceiver br;
	private boolean mFirstLoading;
	/**
	 * City id used for the last load; onResume reloads when the stored property no longer matches
	 * it.
	 */
	private String cityId="";
	private JSONObject dataJson;

	/**
	 * Set to the flash item count by setFlashData.
	 */
	int pointSize=0;
	/**
	 * Counter that the push receiver prints and increments.
	 */
	int i=1;
	private User user;

	
	private ProgressDialog dialog;
	private RequestQueue mRequestQueue;
	@Override
	public void onClick(View v) {
		// Each slot id reads a fixed index of its list: food 3, life 6, news 2, travel 2, sports 3.
		// A slot whose list is not loaded or too short does nothing.
		switch(v.getId()){
		case R.id.search_bar_v4:
			Intent intent = new Intent(this, SearchActivity.class);

			intent.putExtra("type","1");

			startActivity(intent);
			break;
		case R.id.main_change_city_v4:
			Intent intents = new Intent(this, ChangeCityActivity.class);
			// onActivityResult only forwards to super, so a city picked here takes effect through
			// the city id check in onResume rather than through this result.
			startActivityForResult(intents,2222);
			break;
		case R.id.home_food_0:
			jumpToArticle(mFoodList, 0);
			break;
		case R.id.home_food_1:
			jumpToArticle(mFoodList, 1);
			break;
		case R.id.home_food_2:
			jumpToArticle(mFoodList, 2);
			break;
		case R.id.home_life_0:
			jumpToArticle(mLifeList, 0);
			break;
		case R.id.home_life_1:
			jumpToArticle(mLifeList, 1);
			break;
		case R.id.home_life_2:
			jumpToArticle(mLifeList, 2);
			break;
		case R.id.home_life_3:
			jumpToArticle(mLifeList, 3);
			break;
		case R.id.home_life_4:
			jumpToArticle(mLifeList, 4);
			break;
		case R.id.home_life_5:
			jumpToArticle(mLifeList, 5);
			break;
		case R.id.home_news_0:
			jumpToArticle(mNewsList, 0);
			break;
		case R.id.home_news_1:
			jumpToArticle(mNewsList, 1);
			break;
		case R.id.home_travel_0:
			jumpToArticle(mTravelList, 0);
			break;
		case R.id.home_travel_1:
			jumpToArticle(mTravelList, 1);
			break;
		case R.id.home_sports_0:
			jumpToArticle(mSportsList, 0);
			break;
		case R.id.home_sports_1:
			jumpToArticle(mSportsList, 1);
			break;
		case R.id.home_sports_2:
			jumpToArticle(mSportsList, 2);
			break;
		}
	}
	
	/**
	 * Does nothing when the section has not loaded or has fewer items than the slot index, for
	 * example index 5 of a four-item life list.
	 */
	private void jumpToArticle(ArrayList<HomeDataV4> list, int index) {
		if (list != null && index < list.size()) {
			jumpToArticle(list.get(index).getId());
		}
	}

	/**
	 * Opens the theme detail for an id string; an id that is null or not a number, say "abc",
	 * makes parseInt throw, the error is printed and the screen still opens with csid 0.
	 */
	public void jumpToArticle(String idstring){
    	
    	Intent intent = new Intent(this, ThemeDetailActivity.class);
        Subject subject = new Subject();
    	int csid=0;
    	try {
    	    csid = Integer.parseInt(idstring);
    	    
    	} catch(NumberFormatException nfe) {
    	    System.out.println("Could not parse " + nfe);
    	}
    	subject.setCsid(csid);
    	intent.putExtra("nlife_subject", subject);
    	
    	startActivity(intent);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initView() {
		mSearchBar = (EditText) findViewById(R.id.search_bar_v4);
		mCouponGV = (vLifeGridView) findViewById(R.id.coupon_icon_grid_v4);
		mAdsGV = (vLifeGridView) findViewById(R.id.ads_icon_grid_v4);
		
		gallery = (MyGallery) findViewById(R.id.n_card_imgs_v4);
		gallery.setFocusable(true);
		gallery.setSoundEffectsEnabled(false);
		// The placeholder background stays until flash data arrives; setFlashData sets it again
		// when the list is empty.
		gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {
                
                if (!mFlashList.isEmpty()) {
                	// the gallery wraps around, so map the position back onto the flash list
                	int p=position%mFlashList.size();
                	// For example, with 3 flash items a position of 7 gives 7 % 3 = 1, the second
                	// title.
                	aq.id(R.id.main_img_name).text(mFlashList.get(p).getTitle());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		// Every id wired here must have a case in onClick, or its click is ignored.
		aq.id(R.id.search_bar_v4).clicked(this);
		aq.id(R.id.main_change_city_v4).clicked(this);
		aq.id(R.id.home_food_0).clicked(this);
		aq.id(R.id.home_food_1).clicked(this);
		aq.id(R.id.home_food_2).clicked(this);
		aq.id(R.id.home_life_0).clicked(this);
		aq.id(R.id.home_life_1).clicked(this);
		aq.id(R.id.home_life_2).clicked(this);
		aq.id(R.id.home_life_3).clicked(this);
		aq.id(R.id.home_life_4).clicked(this);
		aq.id(R.id.home_life_5).clicked(this);
		aq.id(R.id.home_news_0).clicked(this);
		aq.id(R.id.home_news_1).clicked(this);
		aq.id(R.id.home_travel_0).clicked(this);
		aq.id(R.id.home_travel_1).clicked(this);
		aq.id(R.id.home_sports_0).clicked(this);
		aq.id(R.id.home_sports_1).clicked(this);
		aq.id(R.id.home_sports_2).clicked(this);
	


	}

	@Override
	public void initData() {
		// Must run before getData, which builds the request URL from cityId; onResume keeps this
		// order.
		cityId = appContext.getProperty("change_loc_city_id");
		// The flash list is reset to empty only when a city name is stored; getData replaces it
		// anyway once a response parses.
		if(appContext.getProperty("change_loc_city_name") != null){
			aq.id(R.id.main_change_city).text(appContext.getProperty("change_loc_city_name"));
			mFlashList = new ArrayList<FirstFlash>();
		}
		
		// The receiver only logs and increments i. initData runs on first resume and on each city
		// change; the receiver is registered on the first one only, and released in onDestroy.
		if (br == null) {
			br = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					System.out.println("i=="+i++);
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.weldatix.vlife.push");
			this.registerReceiver(br, filter);
		}
		
	}

	@Override
	public void getData() {
		String url = URLs.get_home_data_v4(cityId,1);

		// Volley delivers these callbacks on the main thread, so they can touch views and the
		// dialog directly.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				
				// optInt gives 0 when code is missing, which takes the failure branch that hides
				// the flash title and dots.
				if(response.optInt("code")==200){
					try {

						// Fields are assigned in order, so a missing key throws part way: without
						// life, for example, flash, coupon, food and ads hold new data while life,
						// news, trip and sport keep their previous lists, and setData is skipped.
						dataJson = response.getJSONObject("result").getJSONObject("first");
						mFlashList = FirstFlash.parseJSONV4(dataJson.getJSONArray("flash"));
						mCouponList = HomeDataV4.parseCouponJSON(dataJson.getJSONArray("coupon"));
						mFoodList = HomeDataV4.parseFoodJSON(dataJson.getJSONObject("food"));
						mAdsList = HomeDataV4.parseAdsJSON(dataJson.getJSONArray("message"));
						mLifeList = HomeDataV4.parseLifeJSON(dataJson.getJSONArray("life"));

						// news is read as an object with the food parser, and trip and sport as
						// arrays with the life parser.
						mNewsList = HomeDataV4.parseFoodJSON(dataJson.getJSONObject("news"));
						mTravelList = HomeDataV4.parseLifeJSON(dataJson.getJSONArray("trip"));
						mSportsList = HomeDataV4.parseLifeJSON(dataJson.getJSONArray("sport"));
						setData();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Cancelled after the parse whether or not it threw a JSONException.
					dialog.cancel();
				}else{
					aq.id(R.id.n_card_imgs_point).gone();
					aq.id(R.id.main_img_name).gone();
					gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
					dialog.cancel();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.cancel();
			}
		});
		// The queue is created once and reused for every reload; onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(jsonRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flex_mainpage_v4);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		// The dialog stays up until the home data request is answered or fails.
		dialog = ProgressDialog.show(this,"","Loading something cool...",true);

		// Makes the first onResume load even if cityId already matches the stored property.
		mFirstLoading=true;
		initView();
	}


	@Override
	protected void onResume(){
		super.onResume();

		// reload on first start or when the selected city has changed
		if(mFirstLoading){
			initData();
			getData();
			mFirstLoading=false;
		}else if(!TextUtils.equals(cityId, appContext.getProperty("change_loc_city_id"))){
			initData();
			getData();
		}
	}

	@Override
	public void onDestroy() {
		// br is null if initData never ran, so the receiver is unregistered only when it was
		// registered.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		if (br != null) {
			unregisterReceiver(br);
		}
		super.onDestroy();
	}

	/**
	 * Each setter reads a list from the same response; setFoodData and setNewsData return early on
	 * short lists, while the others index into theirs directly.
	 */
	public void setData() {
		setFlashData();
		setCouponData();
		setFoodData();
		setAdsData();
		setLifeData();
		setNewsData();
		setTravelData();
		setSportsData();
	}

	public void setFlashData() {

		if (mFlashList.size() > 0) {
			aq.id(R.id.n_card_imgs_point).visible();
			aq.id(R.id.main_img_name).visible();
			pointSize=mFlashList.size();
			MainPageAdapter adapter = new MainPageAdapter(this, mFlashList);
			gallery.setAdapter(adapter);
			gallery.start();

		} else {
			aq.id(R.id.n_card_imgs_point).gone();
			aq.id(R.id.main_img_name).gone();
			gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
		}

	}

	public void setCouponData() {
		// A new adapter is built for each response, so the grid shows the latest coupon list.
		IconGridAdapter adapter = new IconGridAdapter(this, mCouponList);

		mCouponGV.setAdapter(adapter);

		mCouponGV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// position maps straight onto mCouponList, the list the adapter was built from.
				HomeDataV4 data = mCouponList.get(position);

				Intent intent = new Intent(MainPageActivityV4.this,
						CouponListActivity.class);
				// The item's id, not the grid position, goes out as selectedIndex.
				intent.putExtra("selectedIndex", data.getId());
				startActivity(intent);


			}
		});
	}
	
	/**
	 * Fills the 3 food slots; a city with fewer food entries leaves them unfilled.
	 */
	public void setFoodData() {
		if (mFoodList.size() < 3) {
			return;
		}
		aq.id(R.id.home_food_img_0).image(mFoodList.get(0).getImg());
		aq.id(R.id.home_food_img_1).image(mFoodList.get(1).getImg());
		aq.id(R.id.home_food_img_2).image(mFoodList.get(2).getImg());
		aq.id(R.id.home_food_text_0).text(mFoodList.get(0).getName());
		aq.id(R.id.home_food_text_1).text(mFoodList.get(1).getName());
		aq.id(R.id.home_food_text_2).text(mFoodList.get(2).getName());
	}
	
	public void setAdsData() {
		IconGridAdapter adapter = new IconGridAdapter(this, mAdsList);

		mAdsGV.setAdapter(adapter);

		mAdsGV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Same mapping as the coupon grid, but it opens the classified ad list.
				HomeDataV4 data = mAdsList.get(position);

				Intent intentMessageMore = new Intent(MainPageActivityV4.this,
						TypeAdActivity.class);
				intentMessageMore.putExtra("selectedIndex", data.getId());
				startActivity(intentMessageMore);


			}
		});
	}
	
	public void setLifeData() {
		// Needs at least six life entries, one per slot 0 to 5, as there is no size check here.
		aq.id(R.id.home_life_img_0).image(mLifeList.get(0).getImg());
		aq.id(R.id.home_life_img_1).image(mLifeList.get(1).getImg());
		aq.id(R.id.home_life_img_2).image(mLifeList.get(2).getImg());
		aq.id(R.id.home_life_img_3).image(mLifeList.get(3).getImg());
		aq.id(R.id.home_life_img_4).image(mLifeList.get(4).getImg());
		aq.id(R.id.home_life_img_5).image(mLifeList.get(5).getImg());
		aq.id(R.id.home_life_text_0).text(mLifeList.get(0).getName());
		aq.id(R.id.home_life_text_1).text(mLifeList.get(1).getName());
		aq.id(R.id.home_life_text_2).text(mLifeList.get(2).getName());
		aq.id(R.id.home_life_text_3).text(mLifeList.get(3).getName());
		aq.id(R.id.home_life_text_4).text(mLifeList.get(4).getName());
		aq.id(R.id.home_life_text_5).text(mLifeList.get(5).getName());
	}
	
	/**
	 * Fills the 2 news slots; a city with fewer news entries leaves them unfilled.
	 */
	public void setNewsData() {
		if (mNewsList.size() < 2) {
			return;
		}
		aq.id(R.id.home_news_img_0).image(mNewsList.get(0).getImg());
		aq.id(R.id.home_news_img_1).image(mNewsList.get(1).getImg());
		aq.id(R.id.home_news_text_0).text(mNewsList.get(0).getName());
		aq.id(R.id.home_news_text_1).text(mNewsList.get(1).getName());
	}
	
	public void setTravelData() {
		// Needs at least two trip entries, one per travel slot.
		aq.id(R.id.home_travel_img_0).image(mTravelList.get(0).getImg());
		aq.id(R.id.home_travel_img_1).image(mTravelList.get(1).getImg());
		aq.id(R.id.home_travel_text_0).text(mTravelList.get(0).getName());
		aq.id(R.id.home_travel_text_1).text(mTravelList.get(1).getName());
	}
	
	public void setSportsData() {
		// Needs at least three sport entries, one per sports slot.
		aq.id(R.id.home_sports_img_0).image(mSportsList.get(0).getImg());
		aq.id(R.id.home_sports_img_1).image(mSportsList.get(1).getImg());
		aq.id(R.id.home_sports_img_2).image(mSportsList.get(2).getImg());
		aq.id(R.id.home_sports_text_0).text(mSportsList.get(0).getName());
		aq.id(R.id.home_sports_text_1).text(mSportsList.get(1).getName());
		aq.id(R.id.home_sports_text_2).text(mSportsList.get(2).getName());
	}


}
