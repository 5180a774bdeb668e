/*
 * Presents four shopping categories as image buttons under a title bar whose side controls are
 * hidden. The coupon button opens OrderCouponActivity directly. Each of the other three opens
 * ShoppingWebviewActivity with a Bundle holding a title and a category list address under the keys
 * title and url. onCreate must run initView before setTitleBar, because setTitleBar uses the views
 * that initView looks up.
 */
package com.weldatix.vlife.view.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;

public class OnlineShoppingRootActivity extends Activity implements View.OnClickListener{
	private ImageView mTitleLeft;
	private TextView mTitleText;
	private Button mTitleRight;
	private ImageButton mCoupon;
	private ImageButton mHealth;
	private ImageButton mSpecialty;
	private ImageButton mBaby;
	
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		initView();
		setTitleBar();
	}
	
	/**
	 * setContentView has to come before the findViewById calls, which would otherwise return null.
	 * This activity is the click listener for all four buttons.
	 */
	public void initView(){
		setContentView(R.layout.online_shopping_root);
		
		mTitleLeft = (ImageView)findViewById(R.id.top_title_left);
		mTitleText = (TextView)findViewById(R.id.top_title_txt);
		mTitleRight = (Button)findViewById(R.id.top_title_right);
		mCoupon = (ImageButton)findViewById(R.id.coupon_button);
		mHealth = (ImageButton)findViewById(R.id.health_button);
		mSpecialty = (ImageButton)findViewById(R.id.specialty_button);
		mBaby = (ImageButton)findViewById(R.id.baby_button);
		
		mCoupon.setOnClickListener(this);
		mHealth.setOnClickListener(this);
		mSpecialty.setOnClickListener(this);
		mBaby.setOnClickListener(this);
	}
	
	public void setTitleBar(){
		// INVISIBLE, unlike GONE, keeps the space of the side controls in the layout.
		mTitleLeft.setVisibility(View.INVISIBLE);
		mTitleRight.setVisibility(View.INVISIBLE);
		mTitleText.setText(R.string.home_hotcta_coupon);
	}

	@Override
	public void onClick(View v) {
		Intent intent_coupon;
		Intent intent_health;
		Intent intent_specialty;
		Intent intent_baby;
		// A click from any view not registered here falls through to the default case and does
		// nothing.
		switch (v.getId()){
		case R.id.coupon_button:
			intent_coupon = new Intent(this,OrderCouponActivity.class);
			startActivity(intent_coupon);
			break;
		case R.id.health_button:
			// All three web categories share the same title string and differ only in the url
			// extra.
			intent_health = new Intent(this,ShoppingWebviewActivity.class);
			Bundle b_health = new Bundle();
			b_health.putString("title", getString(R.string.home_hotcta_coupon));
			b_health.putString("url", "http://app.example/apphealth/lists");
			intent_health.putExtras(b_health);
			startActivity(intent_health);
			break;
		case R.id.specialty_button:
			intent_specialty = new Intent(this, ShoppingWebviewActivity.class);
			Bundle b_specialty = new Bundle();
			b_specialty.putString("title", getString(R.string.home_hotcta_coupon));
			b_specialty.putString("url", "http://app.example/appspecialty/lists");
			intent_specialty.putExtras(b_specialty);
			startActivity(intent_specialty);
			break;	
		case R.id.baby_button:
			intent_baby = new Intent(this, ShoppingWebviewActivity.class);
			Bundle b_baby = new Bundle();
			b_baby.putString("title", getString(R.string.home_hotcta_coupon));
			b_baby.putString("url", "http://app.example/appbaby/lists");
			intent_baby.putExtras(b_baby);
			startActivity(intent_baby);
			break;				
		default:
			break;
		}
	}

}
