/*
 * Shows one free coupon passed in through intent extras, lets the user redeem it on the server or
 * keep it, and reports the choice to the calling activity through a shared result intent. onCreate
 * runs initData before initView, because initView writes the fields initData fills. Pressing
 * redeem posts a form and hides the buttons at once. mHandler puts them back and clears
 * couponRedeemed unless the reply's code is 200. Leaving by back or close after a confirmed redeem
 * returns "result" 404, and saving returns 200.
 */
package com.weldatix.vlife.view.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;

import java.util.HashMap;

import org.json.JSONObject;

public class FreeCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from intent extras in initData; couponId and couponVoucherId are both shown on screen
	 * and sent in the redeem form.
	 */
	private String couponId;
	private String merName;
	private String couponName;
	private String couponUrl;
	private String couponVoucherId;
	
	private Button redeemButton;
	private Button saveButton;
	private TextView hintView;
	private AppContext appContext;
	private User user;
	
	/**
	 * Set once the redeem button is pressed, and cleared when the server does not confirm. It turns
	 * a later back or close into result 404.
	 */
	private Boolean couponRedeemed = false;
	/**
	 * One intent is reused by every exit path, so an extra put on it stays for any later setResult
	 * call.
	 */
	private Intent returnIntent = new Intent();
	/**
	 * Request form for redeemCoupon, which clears it before each fill so no keys from an earlier
	 * request remain.
	 */
	private HashMap<String, Object> mForm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freecoupon_result);
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		user = (User) appContext.readObject("user_instation");
		
		if (this.mForm == null)
			this.mForm=new HashMap<String, Object>();
		else
			this.mForm.clear();
		
		// initData must come first: initView puts merName into the title and the other coupon
		// fields into text views.
		initData();
		initView();
		getData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.coupon_use_button).clicked(this);
		aq.id(R.id.coupon_save_button).clicked(this);
		
		// The title string resource holds the marker #A, which is replaced by the merchant name.
		aq.id(R.id.coupon_title_text).text(getString(R.string.coupon_title_text).replace("#A", merName));
		aq.id(R.id.coupon_name_text).text(couponName);
		aq.id(R.id.coupon_id_text).text(couponId);
		aq.id(R.id.coupon_voucher_id_text).text(couponVoucherId);
		
		redeemButton = (Button) findViewById(R.id.coupon_use_button);
		saveButton = (Button) findViewById(R.id.coupon_save_button);
		hintView = (TextView) findViewById(R.id.coupon_use_hint);
		
		// Starting state: both buttons visible and the hint hidden. mHandler restores this same
		// state when a redeem is not confirmed.
		redeemButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			couponId = extras.getString("couponId");
			merName = extras.getString("merName");
			couponName = extras.getString("couponTitle");
			couponUrl = extras.getString("couponUrl");
			couponVoucherId = extras.getString("couponVoucherId");
		} else {
			// Without extras the ids fall back to empty strings, so a redeem request would send
			// empty voucher_id and coupon_id values.
			couponId = "";
			merName = "V\u751f\u6d3b";
			couponName = "";
			couponUrl = "www.coupon-app.example";
			couponVoucherId = "";
		}
	}
	
	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {		
		// Every click first sets RESULT_OK with the shared intent, so after a redeem click a
		// result is set even if the activity later closes without a "result" extra.
		setResult(RESULT_OK, returnIntent);
		switch(v.getId()){
		case R.id.top_title_left:
			if (couponRedeemed) {
				returnIntent.putExtra("result", 404);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
			break;
		// Redeeming hides both buttons and shows the hint, so the coupon can be redeemed only once
		// on this screen, unless the server does not confirm it.
		case R.id.coupon_use_button:
			// The request only starts here. The buttons are hidden at once without waiting for the
			// reply, which can undo this in mHandler.
			redeemCoupon();
			redeemButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			couponRedeemed = true;
			break;
		case R.id.coupon_save_button:
			// Saving never sends a request; it only returns 200 and closes.
			returnIntent.putExtra("result", 200);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// the result has to be set before the activity finishes
		if (couponRedeemed) {
			returnIntent.putExtra("result", 404);
			setResult(RESULT_OK, returnIntent);
		}
		// super.onBackPressed finishes the activity by default, so the later finish call closes an
		// activity that is already finishing.
		super.onBackPressed();
		
		finish();
	}

	private void redeemCoupon() {
		if (this.mForm == null) {
			this.mForm=new HashMap<String, Object>();
		} else {
			this.mForm.clear();
		}
		this.mForm.put("voucher_id", couponVoucherId);
		this.mForm.put("coupon_id", couponId);
		this.mForm.put("act", "red");
		// Task code 131 is the value the handler's case checks for this reply. The post shows no
		// progress dialog, so the hint view is the only feedback.
		Task couponTask = new Task(131, this.mForm, URLs.redeemFreeCoupon());
		ApiClient.apiPostNoProgress(couponTask, mHandler);
	}
	
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 shares the path below. Its msg.obj may not be a JSON string, and then the
			// cast or parse fails into the catch and the screen is restored.
			case 0: // no answer
			case 131:
				// The reply arrives as a JSON string in msg.obj. Anything but code 200 (a refusal,
				// an unreadable reply or no answer) puts the buttons back: the coupon is not redeemed.
				try {
					String jsonStr = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
					int returncode = jsonObject.getInt("code");
					if (returncode == 200) {
						// This break leaves the switch from inside the try and skips the restore
						// below. It is the only path that keeps the coupon marked as redeemed.
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				redeemButton.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				couponRedeemed = false;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
}
