/*
 * Shows one merchant's detail screen. onCreate runs initView to bind views and clicks, then
 * initData reads the merchant id and source from the launching Intent and, when check() passes,
 * getData fetches the detail JSON on a Volley queue owned by this activity. setData fills the
 * name, rating, logo, phone, address, up to two reviews, the introduction and the favourite
 * button. When the merchant's ifLucky is "1", getLuckyResult posts to the lucky endpoint, and the
 * returned code either opens an animated envelope overlay, shows an alert, or turns the top-right
 * button into a link to coupon history. Favouriting goes through ApiClient, which reports to
 * mHandler, and the handler updates favoriteType and the button; onDestroy cancels and stops the
 * queue.
 */
package com.weldatix.vlife.view.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.LuckyCoupon;
import com.weldatix.vlife.model.MyFavorite;
import com.weldatix.vlife.model.Review;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.usercenter.OrderHistoryActivity;
import com.weldatix.vlife.view.luckymoney.LuckyMoneyResultActivityV2;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity_v4 extends BaseActivity implements View.OnClickListener{

	private LinearLayout no_data_layout, top_data_layout, no_network_layout;
	private TextView no_data_tv, no_network_tv;
	private Button no_data_refresh_btn, fav_btn;
	/**
	 * Parsed merchant from the last successful detail response; it stays null until getData's
	 * listener runs, and the share, map, call and lucky paths all read it.
	 */
	private MerchantDetails details;
	/**
	 * Read from appContext under "user_instation" in initData and again after a login result;
	 * getData, getLuckyResult and addFavorite call getUserid on it when the login check passes.
	 */
	private User user;
	private WebView introductTxt;

	/**
	 * merid comes from the "merid" Intent extra and cityid from a stored property; both go into
	 * the share link.
	 */
	private String merid,cityid;

	private String countryCode;
	private String isGoogleEnable;
	private ProgressDialog progressDialog;

	/**
	 * Chooses the message no_data shows: 0 loading, 1 failed check(), 2 no-merchant text, anything
	 * else (getData's error path sets 3) the retry text.
	 */
	private int data_flag = 0;
	/**
	 * Value of the "merchant_detail_from" Intent extra, default 0, passed on to the detail URL.
	 */
	private int source = 0;
	private ScrollView detail_content_sv;
	/**
	 * 1 while the merchant is shown as favourited, 0 otherwise; sent as "ftype" by addFavorite and
	 * updated by handler case 72.
	 */
	private int favoriteType = 0;
	
	/**
	 * mask and luckyView form the lucky overlay animated by showLucky and hideLucky; qiangButton
	 * is the top-right button whose visibility follows the merchant's ifLucky flag.
	 */
	private View mask;
	private ImageView luckyView;
	private android.widget.Button qiangButton;
	private Locale mLocale;

	/**
	 * Replaced by setLuckyData with the parsed result and handed to LuckyMoneyResultActivityV2 by
	 * openLucky.
	 */
	private LuckyCoupon luckyCoupon;
	/**
	 * Created lazily by detailRequestQueue and torn down in onDestroy.
	 */
	private RequestQueue detailQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_v4);
		appContext.setProperty("", "");
		
		initView();
		initData();
	}

	/**
	 * One dispatcher for every view registered in initView; the share, map and call branches read
	 * details, so they need setData to have run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_details_menu_comments:
			Intent intent = new Intent(DetailsActivity_v4.this,WriteReviewActivity.class);
			startActivity(intent);
			break;
		case R.id.merchant_details_menu_save:
			// Favouriting needs check() to pass and a logged-in user; otherwise LoginActivity is
			// opened with request code 1, and onActivityResult handles that code by reloading
			// user.
			if (check()) {
				if (Util.isSinaLogin(this)) {
					addFavorite();
				} else {
					Intent intentReview = new Intent(DetailsActivity_v4.this, LoginActivity.class);
					intentReview.putExtra("login_tag", "favorite");
					intentReview.putExtra("favorite", merid);
					startActivityForResult(intentReview, 1);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			} else {
				Toast.makeText(this, getString(R.string.nlife_net_no), Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.merchant_details_menu_share:
			Intent intent_share = new Intent(this, ShareActivity.class);
			// The share subject joins name and oname with a newline, and the image is AQuery's
			// cached copy of the small logo at target width 100.
			String merchant_url = "http://www.merchant-guide.example/merchant/appmerchantdetail/c/" + cityid + "/id/" + merid;
			intent_share.setType("text/plain");
			intent_share.putExtra(Intent.EXTRA_SUBJECT, details.getName() + "\n" + details.getOname());
			intent_share.putExtra("url", merchant_url);
			intent_share.putExtra("slogan", details.getSlogan());
			intent_share.putExtra("tel", details.getPhone());
			intent_share.putExtra("image", aq.getCachedImage(details.getLogo_s(), 100));
			intent_share.putExtra(Intent.ACTION_CHOOSER, "merchant");
			startActivity(intent_share);
			break;
		case R.id.top_title_left:
			finish();
			break;
		case R.id.merchant_details_tomap:
			try {
				String geo = "geo:" + details.getLat() + "," + details.getLng()
						+ "?q=" + details.getAddress();
				// The geo URI is launched only when both coordinates are nonzero, so a merchant
				// stored at 0.0 gets no map; any exception, such as no activity for ACTION_VIEW,
				// shows the no-map toast.
				if (details.getLat() != 0.0 && details.getLng() != 0.0) {
					Uri mUri = Uri.parse(geo);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				}
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.merchant_nomap),Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.merchantdetails_call_tel:
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intent_tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + details.getPhone()));
			intent_tel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_tel);
			break;

		case R.id.textView31:
			UIHelper.showReviewList(this);
			break;
		
		case R.id.lucky_mask:
			hideLucky();
			break;
		case R.id.lucky_fold:
			openLucky();
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Reruns initData, which re-reads the Intent and properties and retries the request.
			initData();
			break;
		case R.id.top_button_right:
			// Once a 301 reply has set gotLucky, the button opens OrderHistoryActivity; otherwise
			// it asks the server again with auto false, so a 301 reply now also shows an alert.
			if(gotLucky){
				Intent intent_coupon = new Intent(this,OrderHistoryActivity.class);
				startActivity(intent_coupon);
			}
			else{
				getLuckyResult(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		// Captured once here; setData uses its language to pick the review-count suffix.
		mLocale = getResources().getConfiguration().locale;
				
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.merchant_details_tomap).clicked(this);
		aq.id(R.id.merchantdetails_call_tel).clicked(this);
		aq.id(R.id.textView31).clicked(this);
		aq.id(R.id.merchant_details_menu_save).clicked(this);
		aq.id(R.id.merchant_details_menu_comments).clicked(this);
		aq.id(R.id.merchant_details_menu_share).clicked(this);
		aq.id(R.id.lucky_mask).clicked(this);
		aq.id(R.id.lucky_fold).clicked(this);
		aq.id(R.id.top_button_right).clicked(this);
		
		detail_content_sv = (ScrollView) findViewById(R.id.n_details_content);
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data);
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv);
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn);
		no_data_refresh_btn.setOnClickListener(this);
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);
		
		// The content stays hidden until setData shows it, so only the status panels are visible
		// while loading.
		detail_content_sv.setVisibility(View.GONE);
		
		fav_btn = (Button)findViewById(R.id.merchant_details_menu_save);
		fav_btn.setOnClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.merchant_submiting));
		
		mask = findViewById(R.id.lucky_mask);
		luckyView = (ImageView) findViewById(R.id.lucky_fold);
		qiangButton = (android.widget.Button) findViewById(R.id.top_button_right);
	}
	


	@Override
	public void initData() {
		countryCode = appContext.getProperty("change_country_name_code");
		isGoogleEnable = appContext.getProperty("true");

		Intent intent = getIntent();
		merid = intent.getStringExtra("merid");

		source = intent.getIntExtra("merchant_detail_from", 0);
		
		cityid = appContext.getProperty("change_loc_city_id");
		// user is loaded from storage only when the login check passes and none is held yet, so a
		// user set by onActivityResult is kept.
		if(Util.isSinaLogin(this)){
			if(user ==null ){
				user = (User) appContext.readObject("user_instation");
			}
		}

		// With check() passing, flag 0 shows the loading state; a null or empty merid keeps that
		// state and sends no request. Without it, flag 1 shows the retry button.
		if (check()) {
			data_flag = 0;
			no_data();
			if(merid!=null && !"".equals(merid)){
				getData();
			}
			
		} else {
			data_flag = 1;
			no_data();
		}
		// Reset to an empty instance on every initData, refreshes included.
		luckyCoupon = new LuckyCoupon();
	}



	@Override
	public void getData() {
		
		// Stays 0 for a user who is not logged in.
		int user_id = 0;
		if(Util.isSinaLogin(this))
			user_id = user.getUserid();
		
		String url = URLs.merchant_detail_v4(merid,user_id,source);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url
				,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response.optInt("code") == 200){
					top_data_layout.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.GONE);
					details = MerchantDetails.parseDetail(response.optJSONObject("result").optJSONArray("merchant").optJSONObject(0));
					appContext.saveObject(details,"merchant_Detail");
					setData();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				top_data_layout.setVisibility(View.GONE);
				// A request or parse failure sets flag 3, so no_data shows nlife_no_date3 together
				// with the refresh button.
				data_flag = 3;
				no_data();
			}
		});
		detailRequestQueue().add(jsonRequest);
	}

	public void setData(){
		detail_content_sv.setVisibility(View.VISIBLE);
		aq.id(R.id.merchant_details_name).text(details.getName());
		aq.id(R.id.merchant_details_oname).text(details.getOname());
		
		RatingBar star = (RatingBar) findViewById(R.id.merchant_details_rating);
		star.setRating((float) details.getStar());
		// A review count of 12 gives "12 Reviews" in a non-"zh" locale; a "zh" language appends a
		// Chinese suffix instead.
		String reviewNum="";
		if (mLocale.getLanguage().equals("zh")) {
			reviewNum = (details.getReview_num()+" 条评价");		
		} else {
			reviewNum = details.getReview_num()+" Reviews";
		}
		
		aq.id(R.id.n_details_renjunjiage).text(reviewNum);
		aq.id(R.id.merchant_details_sign_tv).text(details.getSlogan());
		
		// present is the placeholder shown while AQuery loads the logo, which is cached in memory
		// and on file with result_list_no_pic as fallback; a null or empty logo URL only sets that
		// background.
		Bitmap present = BitmapFactory.decodeResource(this.getResources(), R.drawable.result_list_default);
		if(details.getLogo_s() == null || "".equals(details.getLogo_s())) {
			aq.id(R.id.merchant_details_logo_img).background(R.drawable.result_list_no_pic);
		} else {
			aq.id(R.id.merchant_details_logo_img).image(details.getLogo_s(), true, true, 0, R.drawable.result_list_no_pic, present, 0, Float.MAX_VALUE);
		}
		
		// An empty phone makes the call row invisible, so it keeps its space, while an empty
		// address removes the map row with gone.
		if(details.getPhone().equalsIgnoreCase("")){
			aq.id(R.id.merchantdetails_call_tel).invisible();
		}else{
			aq.id(R.id.merchant_tel_telnum).text(details.getPhone());
		}			
		
		if(details.getAddress().equalsIgnoreCase("")){
			aq.id(R.id.merchant_details_tomap).gone();
		}else{
			aq.id(R.id.n_details_map_tv).text(details.getAddress());
		}
		
		// At most two reviews are shown: 0 hides both slots and sets a Chinese "no reviews" text,
		// 1 fills review_1 only, and 2 or more fill both. textView31 opens the full list through
		// onClick.
		if(details.getReviews().size()<1){
			aq.id(R.id.textView31).text("该商户还没有评论");
			findViewById(R.id.review_1).setVisibility(View.GONE);
			findViewById(R.id.review_2).setVisibility(View.GONE);
		}
		else if (details.getReviews().size()<2) {
			aq.id(R.id.textView31).text("查看全部评论");
			findViewById(R.id.review_1).setVisibility(View.VISIBLE);
			findViewById(R.id.review_2).setVisibility(View.GONE);
			aq.id(R.id.imageView5).image(((Review) details.getReviews().get(0)).getUserpic(), true, true);
			aq.id(R.id.textView5).text(((Review) details.getReviews().get(0)).getUserName());
			aq.id(R.id.textView7).text(((Review) details.getReviews().get(0)).getAddTime());
			aq.id(R.id.textView11).text(((Review) details.getReviews().get(0)).getContent());
			RatingBar r_star_1 = (RatingBar) findViewById(R.id.ratingBar2);
			r_star_1.setRating((float) ((Review) details.getReviews().get(0)).getStar());
		}
		else{

			aq.id(R.id.textView31).text("查看全部评论");
			findViewById(R.id.review_1).setVisibility(View.VISIBLE);
			findViewById(R.id.review_2).setVisibility(View.VISIBLE);		
			aq.id(R.id.imageView5).image(((Review) details.getReviews().get(0)).getUserpic(), true, true);
			aq.id(R.id.textView5).text(((Review) details.getReviews().get(0)).getUserName());
			aq.id(R.id.textView7).text(((Review) details.getReviews().get(0)).getAddTime());
			aq.id(R.id.textView11).text(((Review) details.getReviews().get(0)).getContent());
			RatingBar r_star_1 = (RatingBar) findViewById(R.id.ratingBar2);
			r_star_1.setRating((float) ((Review) details.getReviews().get(0)).getStar());
			aq.id(R.id.imageView7).image(((Review) details.getReviews().get(1)).getUserpic(), true, true);
			aq.id(R.id.textView23).text(((Review) details.getReviews().get(1)).getUserName());
			aq.id(R.id.textView29).text(((Review) details.getReviews().get(1)).getAddTime());
			aq.id(R.id.textView30).text(((Review) details.getReviews().get(1)).getContent());
			RatingBar r_star_2 = (RatingBar) findViewById(R.id.ratingBar3);
			r_star_2.setRating((float) ((Review) details.getReviews().get(1)).getStar());
		}
		
		// The introduction arrives as HTML and is rendered into a TextView through Html.fromHtml.
		aq.id(R.id.textView41).text(Html.fromHtml(details.getIntroduce()));
		
		
		// The server's favorited flag seeds favoriteType, so the next addFavorite sends ftype 1
		// for a merchant already favourited.
		if(details.getFavorited()== 1){
			fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorate_selec, 0, 0);
			fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
			favoriteType = 1;
		}else{
			fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorite_v4, 0, 0);
			fav_btn.setText(getResources().getString(R.string.merchant_favorite));
			favoriteType = 0;
		}
		
		// A "1" starts an automatic lucky query with auto true, so a 301 reply updates the button
		// silently.
		if(details.getIfLucky().equals("1")){
			getLuckyResult(true);
			qiangButton.setVisibility(View.VISIBLE);
		} else{
			qiangButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives the results that ApiClient posts; case 72 matches the id given to the Task in
	 * addFavorite. Returning false lets the Handler go on to its own handleMessage, which is not
	 * overridden here.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 72:
				try {
					String strData = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(strData);
					String result = jsonObject.getString("result");
					// On "ok", the state and the button flip between favourited and not, with a
					// matching toast. On any other result, an unfavourited button is still
					// switched to favourited without a toast, while a favourited one shows
					// system_error.
					if("ok".equals(result)){
						if(favoriteType ==0){
							favoriteType = 1;
							fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorate_selec, 0, 0);
							fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
							Toast.makeText(DetailsActivity_v4.this, getResources().getString(R.string.merchant_favorite_ok), Toast.LENGTH_SHORT).show();
						}else{
							favoriteType = 0;
							fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorite_v4, 0, 0);
							fav_btn.setText(getResources().getString(R.string.merchant_favorite));
							Toast.makeText(DetailsActivity_v4.this, getResources().getString(R.string.merchant_not_favorite_ok), Toast.LENGTH_SHORT).show();
						}
						
					}else {
						if(favoriteType ==0){
							favoriteType = 1;
							fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorate_selec, 0, 0);
							fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
						}else{
							Toast.makeText(DetailsActivity_v4.this, getResources().getString(R.string.system_error), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 73:
				// Parses a favourite list and marks the button as favourited when any entry's
				// merid equals this merid read as an int; an empty list changes nothing.
				String favoriteStr =(String)msg.obj;
				ArrayList<MyFavorite> favoriteList= MyFavorite.parseList(favoriteStr);
				if(!favoriteList.isEmpty()){
					for(MyFavorite mFavorite:favoriteList){
						if(mFavorite.getMerid()==Integer.parseInt(merid)){
							 fav_btn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.favorate_selec, 0, 0);
							 fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
							 favoriteType = 1;
						}
					}
				}
				break;
			// Hides the loading layout and shows the panel with the general network error text.
			case 0:
				String resultCheck = (String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				
				break;
			case 102:
				// A null or empty payload is ignored; otherwise the toast depends only on whether
				// "result" is "ok".
				String strData = (String) msg.obj;
				if (strData != null && !"".equals(strData)) {
					try {
						JSONObject jsonObject = new JSONObject(strData);
						String code = jsonObject.getString("code");
						String result = jsonObject.getString("result");
						if ("ok".equals(result)) {
							ToastUtil.showMessage(DetailsActivity_v4.this, getResources().getString(R.string.merchant_modify_other_ok));
						} else {
							ToastUtil.showMessage(DetailsActivity_v4.this, getResources().getString(R.string.add_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});


	/**
	 * Flag 0 shows loading without the retry button, and 1 hides loading and shows retry with the
	 * no-network text. Flag 2 shows the no-merchant text without retry, and any other value shows
	 * retry with nlife_no_date3. The no-data panel becomes visible in every case, and flags 2 and
	 * above leave top_data_layout as it was.
	 */
	private void no_data() {
		if (data_flag == 0) {
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		} else if(data_flag ==1){
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		} else if(data_flag ==2){
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.no_merchant_message));
		} else{
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * true selects the no-network text and false the generic network error; the panel is shown
	 * either way.
	 */
	private void no_network(boolean flag) {
		if (flag) {
			no_network_tv.setText(getString(R.string.nlife_net_no));
		} else {
			no_network_tv.setText(getString(R.string.nlife_net_error));
		}
		no_network_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * Both views are made visible before animating: the mask fades in over 300 ms while the
	 * envelope grows from 10% scale around its top-left corner, the default pivot, and fades in at
	 * the same time.
	 */
	private void showLucky(){
		mask.setVisibility(View.VISIBLE);
		luckyView.setVisibility(View.VISIBLE);
		AlphaAnimation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
		animationAlpha.setDuration(300);
		mask.startAnimation(animationAlpha);
		ScaleAnimation animationScale = new ScaleAnimation(0.1f, 1.0f, 0.1f,1.0f);
		animationScale.setDuration(300);
		AlphaAnimation animationAlpha2 = new AlphaAnimation(0.0f, 1.0f);
		animationAlpha2.setDuration(300);
		
		AnimationSet s = new AnimationSet(false);
		s.addAnimation(animationScale);
		s.addAnimation(animationAlpha2);
		luckyView.startAnimation(s);
	}
	/**
	 * Plays showLucky in reverse. The views are hidden only in onAnimationEnd of the mask fade,
	 * which has the same 300 ms as the envelope's shrink, so neither disappears before its
	 * animation ends.
	 */
	private void hideLucky(){
		AlphaAnimation animationAlpha = new AlphaAnimation(1.0f, 0.0f);
		animationAlpha.setDuration(300);
		mask.startAnimation(animationAlpha);
		animationAlpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mask.setVisibility(View.GONE);
				luckyView.setVisibility(View.GONE);
				mask.clearAnimation();
				luckyView.clearAnimation();
			}
		});
		
		ScaleAnimation animationScale = new ScaleAnimation(1.0f, 0.1f, 1.0f,0.1f);
		animationScale.setDuration(300);
		AlphaAnimation animationAlpha2 = new AlphaAnimation(1.0f, 0.0f);
		animationAlpha2.setDuration(300);
		
		AnimationSet s = new AnimationSet(false);
		s.addAnimation(animationScale);
		s.addAnimation(animationAlpha2);
		luckyView.startAnimation(s);

	}
	/**
	 * Set true only by a 301 reply; it decides what the top-right button does and which alert
	 * luckyFailAlert builds.
	 */
	private boolean gotLucky = false;
	/**
	 * Posts merid, userid and share as form fields when logged in, and otherwise offers a login
	 * dialog that uses request code 1, like favouriting. auto is true only for the call from
	 * setData.
	 */
	private void getLuckyResult(final boolean auto){
		if(Util.isSinaLogin(this)){
			final int user_id = user.getUserid();
			final int ifShared = user.getIfShared();
			StringRequest postSystemInfo = new StringRequest(Request.Method.POST, URLs.getLuckyResult(), new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.optInt("code");
						// 200 parses result.lucky and opens the overlay, while 300 and 302 show
						// their alerts and keep the grab text. 301 marks gotLucky and relabels the
						// button, alerting only when auto is false. Other codes and failures
						// change nothing on screen.
						switch(code){
							case 200:
								gotLucky = false;
								setLuckyData(jsonObject.optJSONObject("result").optJSONObject("lucky"));
								aq.id(R.id.top_button_right).text(getString(R.string.lucky_qiang_button));
								break;
							case 300:
								gotLucky = false;
								luckyFailAlert(getString(R.string.lucky_no_attempt),gotLucky);
								aq.id(R.id.top_button_right).text(getString(R.string.lucky_qiang_button));
								break;
							case 301:
								gotLucky = true;
								aq.id(R.id.top_button_right).text(getString(R.string.user_center_my_coupons));
								if(!auto)
									luckyFailAlert(getString(R.string.lucky_second_money),gotLucky);
								break;
							case 302:
								gotLucky = false;
								luckyFailAlert(getString(R.string.lucky_late_money),gotLucky);
								aq.id(R.id.top_button_right).text(getString(R.string.lucky_qiang_button));
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("merid",details.getMerid());
					params.put("userid",String.valueOf(user_id));
					params.put("share", String.valueOf(ifShared));
					return params;
				}
			};

			detailRequestQueue().add(postSystemInfo);
		}
		else{
			new AlertDialog.Builder(DetailsActivity_v4.this)  
			.setTitle("Sorry")  
			.setMessage(R.string.lucky_login)  
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {  
				
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					Intent intentReview = new Intent(DetailsActivity_v4.this, LoginActivity.class);
					intentReview.putExtra("login_tag", "favorite");
					intentReview.putExtra("favorite", merid);					
					startActivityForResult(intentReview, 1);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}  

			})  

			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {  

				@Override  
				public void onClick(DialogInterface dialog, int which) {  
				}  

			})  

			.setIcon(android.R.drawable.ic_dialog_alert)  
			.show();
		}		
	}
	
	/**
	 * Copies the merchant name, id and small logo plus the user's share flag into the parsed
	 * coupon before showing the overlay, so details and user must both be set.
	 */
	private void setLuckyData(JSONObject jsonObject){
		luckyCoupon =LuckyCoupon.parseLuckyResult(jsonObject);
		luckyCoupon.setMerName(details.getName());
		luckyCoupon.setMerId(details.getMerid());
		luckyCoupon.setMerLogo(details.getLogo_s());
		luckyCoupon.setCouponStatus(user.getIfShared());
		showLucky();
	}
	private void openLucky(){
		// Putting luckyCoupon as an extra needs LuckyCoupon to be Serializable or Parcelable;
		// request code 100 lets onActivityResult recognise the return, and the overlay is hidden
		// at once.
		Intent intent = new Intent(DetailsActivity_v4.this,LuckyMoneyResultActivityV2.class);
		intent.putExtra("luckyCoupon", luckyCoupon);
		startActivityForResult(intent,100);
		hideLucky();
	}
	
	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 from the lucky screen re-queries with auto false, so a 301 reply now shows
		// the coupons alert.
		if(requestCode==100 && resultCode == 101){
			getLuckyResult(false);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {// after a login (favourite or lucky money): the user taps again
			user = (User) appContext.readObject("user_instation");
		}
	}
	/**
	 * The gotLucky parameter shadows the field; when it is true the dialog offers the coupon
	 * history, otherwise just a dismiss button.
	 */
	private void luckyFailAlert(String content,boolean gotLucky){
		if(gotLucky){
			new AlertDialog.Builder(DetailsActivity_v4.this)  
			.setTitle("Sorry")  
			.setMessage(content)  
			.setPositiveButton(R.string.user_center_my_coupons, new DialogInterface.OnClickListener() {  

				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					Intent intent = new Intent(DetailsActivity_v4.this,OrderHistoryActivity.class);
					startActivity(intent);
				}  

			})  

			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {  

				@Override  
				public void onClick(DialogInterface dialog, int which) {  
				}  

			})  

			.setIcon(android.R.drawable.ic_dialog_alert)  
			.show();
		}
		else{
			new AlertDialog.Builder(DetailsActivity_v4.this)  
		   .setTitle("Sorry")  
		   .setMessage(content)  
		   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {  

		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  

		    }  
		   })  
		  
		   .setIcon(android.R.drawable.ic_dialog_alert)  
		   .show();
		}
		
	 }
	/**
	 * Sends the current favoriteType as ftype, so the server receives 0 or 1 and handler case 72
	 * flips the state. Task id 72 routes the reply to that case, and the user must already be
	 * loaded.
	 */
	private void addFavorite(){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("userid",user.getUserid());
		params.put("merid",merid);
		params.put("ftype", favoriteType);
		Task ts_favorite = new Task(72,params,URLs.addFavorite());
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.writeReview( progressDialog, ts_favorite, mHandler);
	}

	/**
	 * One queue per activity instance; if it is called after onDestroy has cleared the field, it
	 * builds a new queue.
	 */
	private RequestQueue detailRequestQueue() {
		if (detailQueue == null) {
			detailQueue = Volley.newRequestQueue(this);
		}
		return detailQueue;
	}

	/**
	 * Cancelling every request with an always-true filter stops Volley from delivering late
	 * responses to destroyed views; stop ends the worker threads before the reference is dropped.
	 */
	@Override
	public void onDestroy() {
		if (detailQueue != null) {
			detailQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			detailQueue.stop();
			detailQueue = null;
		}
		super.onDestroy();
	}

}
