/*
 * Hosts the app's five tab screens, and before building them routes an optional deep link from the
 * launching Intent. The type extra picks the target: a merchant detail screen, a subject screen,
 * an ad fetched with Volley, or DetailWebView with a built coupon address or a raw address. After
 * the tabs are built, it makes sure that the per-city count stored under likeNum has an entry for
 * the current city. It then asks ApiClient for subject updates; the reply comes back to mHandler
 * as message 341, which compares the newest subject id with the stored count. Back must be pressed
 * twice within two seconds to exit.
 */
package com.weldatix.vlife.view.common;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.app.AppManager;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.StringKeyValue;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.TypeAdActivity_v4;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.login.usercenter.UserCenterActivityV4;
import com.weldatix.vlife.view.mainpage.MainPageActivityV5;
import com.weldatix.vlife.view.nlife.LifeCircleActivity;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.yellowpage.YellowPageRootActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Tags for setCurrentTabByTag; onCreate adds tabs only for home, coupons, life, ads and my.
	 */
	public static final String TAB_HOME = "home";
	public static final String TAB_COUPONS = "coupons";
	public static final String TAB_CARD = "card";
	public static final String TAB_ORDER = "order";
	public static final String TAB_SEARCH = "search";
	public static final String TAB_ADS = "ads";
	public static final String TAB_LIFE = "life";
	public static final String TAB_MORE = "more";
	public static final String TAB_MY = "my";

	private AppContext appContext;

	/**
	 * Static, so these hold the badge views of the MainTabActivity that was created most recently.
	 */
	public static TextView countTxt;
	public static TextView lifeTagTxt;
	private TabHost tabHost = null;
	private TabHost.TabSpec spec = null;
	private RadioGroup tab_group;
	private String cityId;
	private SharedPreferences sp;
	/**
	 * num holds the first subject id from the last update reply, and likeNum holds the stored
	 * count for cityId as a decimal string.
	 */
	private Integer num = 0;
	private String likeNum = "0";
	private String likeNumStr;
	
	/**
	 * Runs on the thread that created the activity; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
         @Override
         public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 341:
				// Result of the life-circle subject update request

				String updateStr = (String) msg.obj;
				// Stays empty on a JSON error or a non-200 code, and that leads to the branch that
				// only hides the life badge.
				ArrayList<Integer> list = new ArrayList<Integer>();
				try {
					JSONObject jsonObj = new JSONObject(updateStr);
					if (jsonObj.getInt("code") == 200) {
						JSONArray jsonArray = jsonObj.getJSONObject("result")
								.getJSONArray("csli");

						for (int i = 0; i < jsonArray.length(); i++) {
							// Only the csid of each item is kept, in reply order; list.get(0)
							// below takes the first one.
							list.add(jsonArray.getJSONObject(i).getInt("csid"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(list.size() > 0){
					num = list.get(0);
					// This repeats the repair done in onCreate: likeNum is read again, starts as
					// the city id followed by @0 when empty, and gets a 0 entry for the city if
					// that is missing before it is written back.
					likeNumStr = appContext.getProperty("likeNum");
					if(StringUtils.isEmpty(likeNumStr)){
						likeNumStr = cityId + "@0";
					}
					
					HashMap<String, String> needMap = StringKeyValue
							.parseString(likeNumStr);
					if(!needMap.containsKey(cityId)) {
						needMap.put(cityId,"0");
					}
					appContext.setProperty("likeNum", StringKeyValue.parseMap(needMap));
					likeNum = needMap.get(cityId);

					//提示生活圈的红点的逻辑
					if(num > Integer.parseInt(likeNum)){
						isBig = true;
						lifeTagTxt.setVisibility(View.GONE);
					}else{
						isBig = false;
						lifeTagTxt.setVisibility(View.GONE);
					}
				}else{
					lifeTagTxt.setVisibility(View.GONE);
				}
				break;
			default:

			}
			return false;
		}
	});
	
	private boolean isBig=false;
	
	
	/**
	 * The static flag is shared by all instances and is true for the two seconds after the first
	 * Back press; the timer resets it, and onDestroy clears both.
	 */
	Timer tExit = new Timer();
	private static Boolean isExit = false;
	private RequestQueue queue;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_tab);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		countTxt = (TextView) findViewById(R.id.main_pao_txt);
		lifeTagTxt = (TextView) findViewById(R.id.main_life_txt);
		Intent intent = getIntent();

		int tag;
		// When this stored property holds the shown value, the default tab index is 3 instead of
		// 0; an explicit tag extra is used in either case.
		String s = appContext.getProperty("goto_search_activity");
		if(s!=null && s.equals("gotoNewSearchActivity")){
			tag = intent.getIntExtra("tag", 3);
		}else{
			tag = intent.getIntExtra("tag", 0);
		}
		
		String type = intent.getStringExtra("type");
		String img = intent.getStringExtra("img");
		final String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");

		AppContext ac2 = ((AppContext) AppContext.getApp()
				.getApplicationContext());
		final User user_instation = (User) ac2.readObject("user_instation");
		// Deep links run only with a type and a non-empty id; each case starts its screen on top
		// of this one, and the tabs are still built below.
		if (type != null && id != null && !id.equals(""))
			switch (type) {
			case "1":
				Intent intent1 = new Intent(this, DetailsActivity_v4.class);
				intent1.putExtra("merid", id);
				startActivity(intent1);
				break;
			case "2"://文章
				Intent intent2 = new Intent(this, ThemeDetailActivity.class);
				Subject sub2 = new Subject();
				// A non-numeric id is logged, and the subject then opens with csid 0.
				int sid = 0;
				try {
					sid = Integer.parseInt(id);
				} catch (NumberFormatException nfe) {
					System.out.println("Could not parse " + nfe);
				}
				sub2.setCsid(sid);
				intent2.putExtra("nlife_subject", sub2);
				startActivity(intent2);
				break;
			case "3":
				String url = URLs.getTypeAd(Integer.parseInt(id));
				// Request a JSON response from the provided URL.
				JsonObjectRequest jsonObjectReq = new JsonObjectRequest(
						Request.Method.GET, url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								int code = response.optInt("code");
								// A reply with any other code, or a network error, opens nothing.
								if (code == 200) {
									try {
										Bundle bundle = new Bundle();
										JSONObject resultJsonObj = response
												.getJSONObject("result");
										// The ad list may come as cfad, events or prmtmsg
										JSONArray jarray = resultJsonObj
												.optJSONArray("cfad");
										if (jarray == null ) {
											jarray = resultJsonObj
													.optJSONArray("events");
										}
										 if (jarray == null ) {
												jarray = resultJsonObj
														.optJSONArray("prmtmsg");
										 }
										if (jarray == null) {
											return;
										}
										// Only the first ad of the chosen array opens the detail
										// screen.
										JSONObject typeAdobj = (JSONObject) jarray
												.get(0);
										Intent in = new Intent(
												MainTabActivity.this,
												TypeAdDetailActivity_v4.class);
										TypeAd typeAd = TypeAd
												.parseJSONOBJECT(typeAdobj);
										bundle.putSerializable("typead", typeAd);
										in.putExtras(bundle);
										startActivity(in);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});

				// Add the request to the RequestQueue.
				if (queue == null) {
					// The queue is created on first use and kept in the field so that onDestroy
					// can stop it.
					queue = Volley.newRequestQueue(this);
				}
				queue.add(jsonObjectReq);
				break;
			case "4":
				// A guest opens the free coupon as the placeholder user id 0, as the home does.
				User couponUser = user_instation != null ? user_instation : new User(0, "", "");
				Intent intent3 = new Intent(this, DetailWebView.class);
				// The user id and name are appended as path segments, so a guest gives user id 0
				// followed by an empty username segment.
				intent3.putExtra("url",
						"https://www.app-host.example/coupon/detail_free/id/" + id
								+ "/userid/" + couponUser.getUserid()
								+ "/username/" + couponUser.getUsername());
				intent3.putExtra("img",img);
				intent3.putExtra("title",title);
				startActivity(intent3);
				break;
			case "5":
				// Unlike case 4, the purchase page needs a signed-in user; without one, the deep
				// link is ignored.
				if (user_instation == null) break;
				Intent intent4 = new Intent(this, DetailWebView.class);
				intent4.putExtra("url",
						"https://www.app-host.example/coupon/detail_purchase/id/"
								+ id + "/userid/" + user_instation.getUserid()
								+ "/username/" + user_instation.getUsername());
				intent4.putExtra("img",img);
				intent4.putExtra("title",title);
				startActivity(intent4);
				break;
			case "6":
				Intent intent5 = new Intent(this, DetailWebView.class);
				// Here the id is taken as the full web address; this case then falls into the
				// empty default.
				intent5.putExtra("url", id);
				intent5.putExtra("img",img);
				intent5.putExtra("title",title);
				startActivity(intent5);
			default:
			}

	

		tabHost = getTabHost();

		Intent intent_home = new Intent(this, MainPageActivityV5.class);
		spec = tabHost.newTabSpec(TAB_HOME);
		spec.setContent(intent_home).setIndicator(TAB_HOME);
		tabHost.addTab(spec);

		Intent intent_coupons = new Intent(this, YellowPageRootActivity.class);
		spec = tabHost.newTabSpec(TAB_COUPONS);
		spec.setContent(intent_coupons).setIndicator(TAB_COUPONS);
		tabHost.addTab(spec);

		Intent intent_life = new Intent(this, LifeCircleActivity.class);

		spec = tabHost.newTabSpec(TAB_LIFE);
		spec.setContent(intent_life).setIndicator(TAB_LIFE);
		tabHost.addTab(spec);

		Intent intent_ads = new Intent(this, TypeAdActivity_v4.class);
		intent_ads.putExtra("selectedIndex", "0");
		spec = tabHost.newTabSpec(TAB_ADS);
		spec.setContent(intent_ads).setIndicator(TAB_ADS);
		tabHost.addTab(spec);

		Intent intent_my = new Intent(this,
				UserCenterActivityV4.class);
		spec = tabHost.newTabSpec(TAB_MY);
		spec.setContent(intent_my).setIndicator(TAB_MY);
		tabHost.addTab(spec);

		setDefaultTab(tag);

		tab_group = (RadioGroup) findViewById(R.id.main_tab_group);

		// The radio group and the tab host are both set to home before the listener is attached,
		// so this check triggers no tab switch.
		tab_group.check(R.id.tab_home_v4);
		tabHost.setCurrentTabByTag(TAB_HOME);
		tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.tab_home_v4:
							tabHost.setCurrentTabByTag(TAB_HOME);
							break;
						case R.id.tab_coupon_v4:
							tabHost.setCurrentTabByTag(TAB_SEARCH);
							break;

                          case R.id.tab_coupons:
                        	  tabHost.setCurrentTabByTag(TAB_COUPONS);
                           break;

						case R.id.tab_yellowpage_v4:
							tabHost.setCurrentTabByTag(TAB_COUPONS);
							break;
						case R.id.tab_ads_v4:
							tabHost.setCurrentTabByTag(TAB_ADS);
							break;
						case R.id.tab_card:
							tabHost.setCurrentTabByTag(TAB_CARD);
							break;

						case R.id.tab_life_circle:
							 tabHost.setCurrentTabByTag(TAB_LIFE);
							break;

						case R.id.tab_my_v4:
							tabHost.setCurrentTabByTag(TAB_MY);
							break;

						default:
							break;
						}
					}
				});
		
		//城市ID
		cityId = appContext.getProperty("change_loc_city_id");

		// An absent, empty or non-integer city id falls back to a fixed default, so the update
		// request below always gets a number.
		if (cityId == null || StringUtils.isEmpty(cityId) || !StringUtils.isInteger(cityId)) {

			cityId ="361";
		}
		
		// likeNum keeps counts for several cities in one string; it starts as the city id followed
		// by @0 when empty, and the current city gets a 0 entry before the map is written back.
		likeNumStr = appContext.getProperty("likeNum");
		if(StringUtils.isEmpty(likeNumStr)){
			likeNumStr = cityId + "@0";
		}
		
		HashMap<String, String> m = StringKeyValue
				.parseString(likeNumStr);
		if(!m.containsKey(cityId)) {
			m.put(cityId,"0");
		}
		appContext.setProperty("likeNum", StringKeyValue.parseMap(m));
		
		
		Task csTask = null;
			// Integer.parseInt cannot fail here, because cityId was checked above; the reply
			// reaches mHandler with what set to 341.
			csTask = new Task(341,
					URLs.nlife_subjectUpdate(Integer.parseInt(cityId)));
			// 请求返回
			ApiClient.commentList(csTask, mHandler);

		
		
		
	}
	@Override
	protected void onRestart() {
        super.onRestart();
     
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppContext ac2 = ((AppContext) AppContext.getApp().getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any pending reset, and clearing the static flag keeps it from
		// carrying over to the next instance; the Volley queue is stopped too.
		tExit.cancel();
		isExit = false;
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first Back press shows a toast and opens a two-second window; a second press
			// within that window finishes the activity and ends the process.
			if (isExit == false) {
				isExit = true;

				Toast.makeText(this, "再按一次退出程序!", Toast.LENGTH_SHORT).show();
				// Each press needs a new TimerTask, because a TimerTask cannot be scheduled twice.
				task = null;
				task = new TimerTask() {

					@Override
					public void run() {
						isExit = false;
					}
				};
				tExit.schedule(task, 2000);
			} else {
				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}

		}
		// Every key, not only Back, is consumed here and never reaches the default handling.
		return true;
	}

	/**
	 * This first task is replaced on the first Back press before it is ever scheduled.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;
		}
	};

}
