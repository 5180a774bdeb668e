/*
 * Landing screen for the city card section: it fetches images for the selected city and shows the
 * first one as a tappable background that opens CardActivity. The city comes from the app property
 * "change_loc_city_id", and onResume reloads when that has changed since the last load. onCreate
 * also reports a screen view to the analytics tracker.
 */
package com.weldatix.vlife.view.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.CityImage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class CardTabActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Task code that routes the image reply back to mHandler.
	 */
	private final int TS_CARD_IMG=10;
	private ArrayList<CityImage> list;
	private String cityid="";

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case TS_CARD_IMG:
				Log.e("json", ""+msg.obj);
				String result = (String)msg.obj;
				list = CityImage.parseList(result);
				// A null parse result means the city has no card service: a toast says so, the
				// progress view is hidden and the background stops reacting to taps. A non-null
				// but empty list changes nothing.
				if(list!=null){
					if(list.size()>0){
						String url = list.get(0).getCityimage();
						aq.id(R.id.card_bg).clickable(true);
						// Loads the first image's URL into the background, showing the progress
						// view while it loads.
						aq.id(R.id.card_bg).progress(R.id.cardtab_progress).image(url, true, true, 0, 0, null,R.anim.imganimation,Float.MAX_VALUE);	    	
					}
				}else{
					Toast.makeText(CardTabActivity.this, getString(R.string.card_not_open_city), Toast.LENGTH_SHORT).show();	
					aq.id(R.id.cardtab_progress).gone();
					aq.id(R.id.card_bg).clickable(false);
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
		setContentView(R.layout.n_card);
		initView();
		initData();
		getData();
		
		AppContext application = (AppContext) getApplication();
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("CityCardScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_left).clicked(this).gone();
		aq.id(R.id.card_bg).clicked(this);
	}

	@Override
	public void initData() {
		aq.id(R.id.top_title_txt).text(appContext.getProperty("change_loc_city_name")+getString(R.string.card));
		cityid = appContext.getProperty("change_loc_city_id");
		list = new ArrayList<CityImage>();
	}

	 /**
	  * Returns false for every key without calling the superclass, so the activity's default key
	  * handling, including back, is skipped.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		 if (keyCode==KeyEvent.KEYCODE_BACK) {
			 return false;
	     }
	    return false;
	 }
	 
	@Override
	public void getData() {
		Task ts = new Task(TS_CARD_IMG, URLs.card_vail_bigimg(cityid));
		ApiClient.getDataNoCache(ts,mHandler);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Compares against the stored id, so the title, id and image are refreshed only after a
		// city change.
		if(!cityid.equals(appContext.getProperty("change_loc_city_id"))){
			initData();
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		case R.id.card_bg:
			Intent intents = new Intent(CardTabActivity.this, CardActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

}
