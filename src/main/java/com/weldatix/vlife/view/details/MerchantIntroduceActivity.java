/*
 * Shows the details of the merchant passed in the "merchantDetail" intent extra and lets a user
 * report errors about it. initData fills each tagged field only when its value is non-empty,
 * counting filled fields in allNull to decide whether to show the "no info" hint. onResume renders
 * the introduction HTML in a WebView. Tapping the error view opens a four-item dialog if the user
 * is logged in; otherwise it opens login and shows the dialog again from onActivityResult. Reports
 * go out through sendMerchantError as task 102, and the handler toasts the server's result.
 */
package com.weldatix.vlife.view.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.map.google.MarkerMapActivity;
import com.weldatix.vlife.view.merchant.add.MerchantModifyActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantIntroduceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept in a field so that a successful login result can show the dialog that was built before
	 * login was required; it is null until the error view has been tapped.
	 */
	AlertDialog.Builder builder ;
	
	private Merchant merchant;
	private ProgressDialog mpDialog;
	private String introductStr;
	private String introductStrShort;
	/**
	 * True while merchant_name shows the full introduction; onClick flips it and onPause resets it
	 * to false.
	 */
	private boolean isOpen;
	/**
	 * Request code for the login screen; onActivityResult matches it to show the report dialog
	 * after login.
	 */
	public static final int LOGIN_REQUEST_CODE = 4444;
	private String url;

	MyScrollView myScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_introduce);
		myScrollView = (MyScrollView) findViewById(R.id.myScroll);
		myScrollView.setHaveScrollbar(false);
		initData();
		initView();
	}
	
	@Override 
	protected void onResume() {
		// merchant is set by initData, which onCreate runs before the first onResume.
		introductStr = merchant.getIntroduce();
		
		WebView introductTxt = aq.id(R.id.merchant_name).getWebView();
		if(!StringUtils.isEmpty(introductStr)){
			introductTxt.setVisibility(View.VISIBLE);
			Html.fromHtml(introductStr);
			// A null base URL and explicit utf-8 load the HTML as given; a background colour of 0
			// is fully transparent, so the layout behind shows through.
			introductTxt.loadDataWithBaseURL(null,introductStr, "text/html", "utf-8",null);
			introductTxt.setBackgroundColor(0);
		}else{
			introductTxt.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	
	@Override
	public void initView() {
		aq.id(R.id.merchant_error).clicked(this);
	}

	/**
	 * Raised by isNotNull for each non-empty value it checks. If it is still 0 after every check,
	 * all fields were empty.
	 */
	int allNull = 0 ;
	@Override
	public void initData() {
		merchant = (Merchant) getIntent().getSerializableExtra("merchantDetail");
		
		if(isNotNull(merchant.getBussiness())){
		aq.id(R.id.merchant_bussiness).text(merchant.getBussiness()).visible();
		aq.id(R.id.merchant_bussiness_tag).visible();
		}
		if (isNotNull(merchant.getTraffic())) {
			aq.id(R.id.merchant_traffic_tag).visible();
			aq.id(R.id.merchant_traffic).text(merchant.getTraffic()).visible();
		}
		if (isNotNull(merchant.getLandmark())) {
			aq.id(R.id.merchant_landmark_tag).visible();
			aq.id(R.id.merchant_landmark).text(merchant.getLandmark()).visible();
		}
		if(isNotNull(merchant.getFeature())){
			String feature = merchant.getFeature();
			aq.id(R.id.merchant_feature_tag).visible();
			// A 100-character feature is shown whole. A 150-character one is cut to its first 101
			// characters plus "...".
			if(feature.length() <= 100){
				aq.id(R.id.merchant_feature).text(feature).visible();
			}else{
			aq.id(R.id.merchant_feature).text(feature.substring(0,101)+"...").visible();
			}
		}
		
		if(isNotNull(merchant.getAmbient())){
			aq.id(R.id.merchant_ambient_tag).visible();
			String ambient = merchant.getAmbient();
			if(ambient.length() <= 100){
				aq.id(R.id.merchant_ambient).text(ambient).visible();
			}else{
			aq.id(R.id.merchant_ambient).text(ambient.substring(0,101)+"...").visible();
			}
		}
		if(isNotNull(merchant.getEmail())){
			aq.id(R.id.merchant_mail_tag).visible();
			// Only a non-empty email gets a click listener, which onClick turns into a send-mail
			// chooser.
			aq.id(R.id.merchant_mail).text(merchant.getEmail()).clicked(this).visible();
		}
		if(isNotNull(merchant.getUrl())){
			aq.id(R.id.merchant_web_tag).visible();
			aq.id(R.id.merchant_web).text(merchant.getUrl()).clicked(this).visible();
		}
		// Counted only so that an introduction alone hides the "no info" hint
		isNotNull(merchant.getIntroduce());
		
		if(allNull == 0){
			aq.id(R.id.info_no_result).visible();
		}else{
			aq.id(R.id.info_no_result).gone();
		}
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(getResources().getString(
				R.string.merchant_sending));
		
		// Fetched once here; every report sent later posts to this URL.
		url = URLs.merchant_error();
		
		
	}
	/**
	 * Each call also counts toward allNull, so checking the same non-empty field twice counts it
	 * twice.
	 */
	private boolean isNotNull(String merchant){
		if(merchant != null && !"".equals(merchant)){
			allNull++;
			return true;
		}
			return false;
	}

	@Override
	public void getData() {
		
	}
	
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			// Task 102 is the report sent by sendMerchantError. An empty or null reply is ignored.
			// The reply must have both "code" and "result" keys or a JSONException is logged, and
			// only "result" equal to "ok" gives the success toast.
			case 102:
				{
					String strData = (String) msg.obj;
					if (strData != null && !"".equals(strData)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(strData);
							 
							 jsonObject.getString("code");
							 String result = jsonObject.getString("result");
							 
							 if ("ok".equals(result)) {
								 
								 Toast.makeText(MerchantIntroduceActivity.this, getString(R.string.merchant_modify_other_ok), Toast.LENGTH_SHORT).show();
							 }
							 else 
							 {
								 ToastUtil.showMessage(MerchantIntroduceActivity.this,
											getResources().getString(R.string.add_error));
								 
							 }
						} catch (JSONException e) {
						
							e.printStackTrace();
						}
					}
					
				}
				break;
			// Here obj carries a message text, which is shown as it is.
			case 0:
				{
					String error_message = (String) msg.obj;
					Toast.makeText(MerchantIntroduceActivity.this, error_message, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			return false;
		}

	});

	@Override
	public void onClick(View v) {
		Intent intent;
		
		
		switch (v.getId()) {
		
		// Switches the introduction view between the short and full text on each tap.
		case R.id.merchant_name:
			
			if(isOpen){
				aq.id(R.id.merchant_name).text(introductStrShort);
				isOpen = false;				
			}else{		
				aq.id(R.id.merchant_name).text(introductStr);		
				isOpen = true;		
			}
			break;
		case R.id.merchant_web:
			
			intent = new Intent(this,WebActivity.class);
			intent.putExtra("url", merchant.getUrl());
			intent.putExtra("name", merchant.getName());
			startActivity(intent);
			
			break;
		
		case R.id.merchant_mail:
			 
			if(!"".equals(merchant.getEmail())){
	            // EXTRA_EMAIL takes an array of addresses, here just the merchant's one, and the
	            // chooser lets the user pick a mail app.
	            Intent email = new Intent(android.content.Intent.ACTION_SEND);
	            email.setType("text/plain"); 
	            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {merchant.getEmail()});//收件人
	            startActivity(   Intent.createChooser(email, getResources().getString(R.string.merchant_send_email)));
			}
			 break;
			 
		// Item 0 sends a type 1 report at once. Item 1 opens the map only when the country is not
		// "1" and the "true" property is "true". Item 2 opens the correction form, item 3 the
		// free-text report; each gets the kept MerchantDetails.
		case R.id.merchant_error:
			
			// A new builder is made on each tap, replacing the stored one.
			builder = new AlertDialog.Builder(this);
			final String[] mItems = { getResources().getString(R.string.merchant_has_close),
					getResources().getString(R.string.merchant_position_error),
					getResources().getString(R.string.merchant_info_error),
					getResources().getString(R.string.merchant_other)};
			
			builder.setTitle(getResources().getString(R.string.merchant_error_type));
			
			builder.setItems(mItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					switch (which) {
					case 0:
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("type", "1");
						sendMerchantError(params);
						break;
					case 1:
						if(!"1".equals(merchant.getCountry())){
							
							if("true".equals(appContext.getProperty("true"))){
								intent = new Intent(MerchantIntroduceActivity.this,MarkerMapActivity.class);
								intent.putExtra("merchant",appContext.readObject("merchant_Detail"));
								// 1113 ties this map screen to onActivityResult, which sends its
								// lat and lng as a type 2 report.
								startActivityForResult(intent, 1113);
							 
							}else{
								Toast.makeText(MerchantIntroduceActivity.this, getString(R.string.merchant_marker_no), Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 2:
						startActivity(new Intent(MerchantIntroduceActivity.this, MerchantModifyActivity.class).putExtra("merchant", appContext.readObject("merchant_Detail")));
						break;
					case 3:
						startActivity(new Intent(MerchantIntroduceActivity.this, OtherErrorActivity.class).putExtra("merchant", appContext.readObject("merchant_Detail")));
						break;
					default:
						
						break;
					}
				
				}
			});

			
			// Without a login, the dialog is built but not shown; the login result with
			// LOGIN_REQUEST_CODE shows it later.
			if(Util.isSinaLogin(this)){
				builder.create().show();
			}else{
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_tag","merchant_ERROR");
				startActivityForResult(intent,LOGIN_REQUEST_CODE);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			 
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A picked map position becomes a type 2 report carrying the lat and lng strings from the
		// result extras.
		if(requestCode == 1113 && resultCode == RESULT_OK){
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			String markmapLat = data.getStringExtra("lat");
			String markmapLng = data.getStringExtra("lng");
			params.put("type", "2");
			params.put("lat", markmapLat);
			params.put("lng", markmapLng);
			sendMerchantError(params);
		}
		
		// Every result other than a successful login, including the map result above, is also
		// passed to super.
		if(requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK){
			if(builder != null){
				builder.create().show();
			}else{
				// With no stored builder, onClick is replayed for the error view, which builds the
				// dialog and shows it if the login check now passes, or opens login again.
				onClick(findViewById(R.id.merchant_error));
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void sendMerchantError(HashMap<String, Object> params){
		
		// The user id is added only for a logged-in user, read from the object stored under
		// "user_instation".
		if(Util.isSinaLogin(this)){
			User user = (User) appContext.readObject("user_instation");
			params.put("userid", String.valueOf(user.getUserid()));
		}
		// merid is sent as an Integer, so a merid that is not numeric makes valueOf throw before
		// anything is sent.
		params.put("merid", Integer.valueOf(merchant.getMerid()));
		ProgressDialog mpDialog = new ProgressDialog(this);
		mpDialog.setMessage(getResources().getString(R.string.merchant_submiting));
		// Id 102 makes the reply arrive in the handler's case 102.
		Task ts = new Task(102, params, url);
		ApiClient.merchantSave(mpDialog, ts, handler);
	}

	/**
	 * 失去焦点
	 */
	@Override
	protected void onPause() {
		// Resets the introduction to its short text so that the next tap on merchant_name shows
		// the full text.
		aq.id(R.id.merchant_name).text(introductStrShort);
		isOpen = false;				
		super.onPause();
	}
	
	@Override
	public void onStop() {		
		super.onStop();
	}
	
}
