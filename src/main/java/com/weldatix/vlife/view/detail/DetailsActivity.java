/*
 * Shows the detail screen for one merchant. onCreate binds the views, and initData reads the merid
 * extra and stored properties. getData then queues a Task, and its JSON comes back through
 * mHandler as message 14, where setData renders it. All requests name mHandler as their reply
 * target, and its cases line up with the ids given to new Task. The fields details, user and
 * favoriteType are the state the click handlers share. Loading, empty and error states are chosen
 * through data_flag and no_data. Favoriting, photo upload and map routing may first go through a
 * login or picker screen and then continue in onActivityResult.
 */
package com.weldatix.vlife.view.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.MerchantDetailsReview;
import com.weldatix.vlife.model.MyFavorite;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.card.MerchantDetailsAd;
import com.weldatix.vlife.model.card.MerchantDetailsCoupon;
import com.weldatix.vlife.utils.ImageHelper;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.WebActivity;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.ChattingActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.MessageActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.weldatix.vlife.view.share.ShareActivity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Property key under which doTakePhoto stores the camera output path; the 3023 branch of
	 * onActivityResult reads it back by this same key.
	 */
	private static final String MERCHANT_DETAIL_PIC_PATH = "merchantDetail_picPath";
	
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;

	/**
	 * Target file chosen just before the camera or gallery intent is built; it is replaced on each
	 * photo request.
	 */
	private File mCurrentPhotoFile;
	
	/**
	 * Request code for the login started from the photo button; when that login returns OK,
	 * onActivityResult reopens the waiting photo dialog.
	 */
	public static final int LOGIN_REQUEST_CODE = 3333;
	private String pppPath;
	/**
	 * Read from the stored object "user_instation". getData, addFavorite and sendMerchantError
	 * call user.getUserid() while logged in, so it must be loaded before they run.
	 */
	private User user;
	private ListView around_lv;
	private Intent intent;

	private WebView introductTxt;

	private LinearLayout no_data_layout; //没有数据的view
	private LinearLayout no_network_layout; //无网的view
	private LinearLayout top_data_layout; //圆圈的view
	private Button no_data_refresh_btn;  //刷新
	private TextView tvad;
	private TextView no_data_tv; //没有数据文字
	private TextView no_network_tv; //没网文字
	private ScrollView detail_content_sv;
	private String countryCode = null;
	private int country;

	private AlertDialog.Builder builder2;
	private Dialog dialog_recommend;

	/**
	 * Screen width in pixels, set in initData and used as the target width when decoding picked or
	 * captured photos.
	 */
	private int mWidth;
	private Button pictureImg;
	private Button signinImg;
	private Button fav_btn;
	private Button commentsImg;
	private Button shareImg;
	private String lat;
	private String lng;
	private Bitmap mBitmap;
	private String url;
	/**
	 * Comes from the launching intent and is sent as text in requests. Case 73 parses it with
	 * Integer.parseInt, so on that path it must hold digits.
	 */
	private String merid;
	private Animation animation;
	/**
	 * Passed unchanged to ApiClient.getDataLifeCache with the detail request.
	 */
	private int versionid = 0;
	

	/**
	 * Holds the first merchant parsed in setData. Most click handlers dereference it, and the
	 * bottom menu that exposes them stays hidden until setData assigns it.
	 */
	private MerchantDetails details;
	/**
	 * Equals View.NO_ID, so the onClick case for it matches any clicked view that has no id.
	 */
	private final int MOREBTN = -1;
	/**
	 * Also sent as ftype by addFavorite, and flipped in case 72 when the server answers ok.
	 */
	private int favoriteType = 0; // 0:un favorited   1:favorited
	private int uid;
	private int data_flag = 0; //0:加载圈圈圈  1:无网络连接 ,2: 无商家,3：未知错误

	private String cityid;
	
	private boolean introduce = false;
	private ArrayList<Merchant> aroundList = new ArrayList<Merchant>();
	private DetailMerchantAdapter messageAdapter;

	private ProgressDialog progressDialog;

	private AlertDialog.Builder builder_error;

	private String isGoogleEnable; 
    
    /**
     * Built on the thread that constructs the activity, so replies are handled on the main looper.
     * Returning false lets the handler's own handleMessage run afterwards, and that method does
     * nothing here. Known ids: 14 detail, 72 favorite toggle, 73 favorite list, 102 error report,
     * 981 review like.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			// Hides the spinner and shows the banner with the generic network-error text, because
			// false is passed.
			case 0:
				String obj_no_network=(String) msg.obj;
				top_data_layout.setVisibility(View.GONE);
				no_network(false);
				break;
			case 51:
				String REGREF_QRCODE = (String) msg.obj;	
				break;
			case 14:
				String json =(String) msg.obj;
				// A null body leaves the spinner and the no-data layout as initData set them.
				if(json !=null){
					setData(json);
				}
				break;
			case 16://附近
				String obj_rim=(String) msg.obj;					
				break;
			case 91:
				JSONObject json_91;
				try {
					json_91 = new JSONObject((String) msg.obj);
					int code = json_91.getInt("code");
					if(code == 200){
						System.out.print(code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 72:
				try {
					JSONObject json_72= new JSONObject((String) msg.obj);
					String str = json_72.getString("result");
					// On ok the local state flips. A value of 0 becomes 1 with the selected icon
					// and the favorite-added toast; 1 becomes 0 with the plain icon and the
					// removed toast.
					if("ok".equals(str)){
						if(favoriteType == 0){
	        				favoriteType = 1;
	        				//收藏
	        				fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorate_selec, 0, 0);
	        				fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
	            			Toast.makeText(DetailsActivity.this, getResources().getString(R.string.merchant_favorite_ok), Toast.LENGTH_SHORT).show();
	        			
	        			}else{
	        				favoriteType = 0;
	        				//不收藏
	        				fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_v4, 0, 0);
	        				fav_btn.setText(getResources().getString(R.string.merchant_favorite));
	            			Toast.makeText(DetailsActivity.this, getResources().getString(R.string.merchant_not_favorite_ok), Toast.LENGTH_SHORT).show();
	        			}
					}else{
						// A non-ok answer while not favorited still gives the button the favorited
						// look, with no toast. While favorited it only shows system_error and
						// leaves favoriteType at 1.
						if(favoriteType == 0){
			        		favoriteType = 1;
			        		fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorate_selec, 0, 0);
			        		fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
			        	}else{
			        		Toast.makeText(DetailsActivity.this, getResources().getString(R.string.system_error), Toast.LENGTH_SHORT).show();
			        	}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 73:
				String favoriteStr = (String) msg.obj;
				ArrayList<MyFavorite> favoriteList = MyFavorite.parseList(favoriteStr);
				// This only ever sets the favorited look, when some entry's merid equals this
				// merid; no entry matching changes nothing. Example: merid "42" matches a favorite
				// whose getMerid() is 42.
				if(!favoriteList.isEmpty()){
					 for(MyFavorite favorite : favoriteList){
		        		if(favorite.getMerid() == Integer.parseInt(merid)){
		        			fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorate_selec, 0, 0);
			        		fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
		        			favoriteType = 1;
		        		}
		        	}
				}
				break;
			case 102:
				
				String strData = (String) msg.obj;
				// An empty or null reply is ignored. Otherwise result ok shows the success toast
				// and any other result shows add_error; malformed JSON only prints the stack
				// trace.
				if(strData != null && !"".equals(strData)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strData);
						jsonObject.getString("code");
						String result = jsonObject.getString("result");
						if("ok".equals(result)){
							ToastUtil.showMessage(DetailsActivity.this, getResources().getString(R.string.merchant_modify_other_ok));
						}else{
							ToastUtil.showMessage(DetailsActivity.this, getResources().getString(R.string.add_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 981:	
				String fav_review = (String) msg.obj;
				// On success this bumps the displayed like count; see setFavReview.
				setFavReview(fav_review);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private boolean isDetail = false;
	/**
	 * Set once the poster dialog is shown, so that setData calls from later reloads do not show it
	 * again.
	 */
	private boolean adShow = false;
	/**
	 * Taken from the extra merchant_detail_from (default 0) and forwarded in the detail URL.
	 */
	private int source = 0;
	/**
	 * True when the stored city tag says the city was switched. It picks the form of the nearby
	 * URL and is also passed to the adapter.
	 */
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_v4);
		// Clears the flag that onResume checks, so the first onResume after creation does not run
		// the whole load a second time.
		appContext.setProperty("", "");
		initView();
		initOptionMenuView();
		initData();
		// Runs after initData because the nearby URL needs the merid read there.
		getAround();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the user if a login happened while this screen was in the background, so later
		// user.getUserid() calls have an object.
		if(Util.isSinaLogin(this) && user==null){
			user = (User)appContext.readObject("user_instation");
		}

		// When the flag reads ok the whole screen is rebuilt, and the flag is cleared so the
		// rebuild happens once per signal.
		if(appContext.getProperty("").equals("ok")){
			initView();
			initOptionMenuView();
			initData();
			appContext.setProperty("", "");
		}

	}

	@Override
	public void onDestroy() {
		// Drops the queued replies and the pending 3 s banner hide and 5 s poster auto-close, so
		// none of them touch views after destroy. The dialog is dismissed so its window is not
		// leaked.
		mHandler.removeCallbacksAndMessages(null);
		if(dialog_recommend != null && dialog_recommend.isShowing()){
			dialog_recommend.dismiss();
		}
		super.onDestroy();
	}


	@Override
	public void initView() {
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.top_title_right).invisible();
		aq.id(R.id.merchant_details_tomap).clicked(this);
		aq.id(R.id.merchant_pinglun_more).clicked(this);
		aq.id(R.id.merchant_pinglun_more_img).clicked(this);
		aq.id(R.id.meichant_details_pinglun_02).clicked(this);
		aq.id(R.id.merchant_details_other).clicked(this);
		aq.id(R.id.merchant_detail_car).clicked(this);
		
		detail_content_sv = (ScrollView) findViewById(R.id.n_details_content);
		no_data_layout = (LinearLayout) findViewById(R.id.nlife_no_data); //没有数据
		no_data_tv = (TextView) findViewById(R.id.nlife_no_data_tv); //没有数据进行提示
		no_data_refresh_btn = (Button) findViewById(R.id.nlife_no_data_refresh_btn); //刷新
		no_data_refresh_btn.setOnClickListener(this); //刷新点击
		top_data_layout = (LinearLayout) findViewById(R.id.nlife_top_data_progress_layout);
		no_network_layout = (LinearLayout) findViewById(R.id.network_no_conn_layout);
		no_network_tv = (TextView) findViewById(R.id.network_no_conn);

		// The content stays hidden until setData has a merchant to show.
		detail_content_sv.setVisibility(View.GONE);  
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.merchant_submiting));
		
		animation=AnimationUtils.loadAnimation(this, R.anim.n_detail_add_one);
	}

	@Override
	public void initData() {
		
		// onClick uses countryCode to choose the map screen and compares isGoogleEnable with
		// "true".
		countryCode = appContext.getProperty("change_country_name_code");
		isGoogleEnable= appContext.getProperty("true");
		
		mWidth = BaseUtils.getScreenDisplay(this).getWidth();
		
		Intent intent = getIntent();
		merid = intent.getStringExtra("merid");
		source = intent.getIntExtra("merchant_detail_from", 0);

        // The user must be loaded here, before getData, which reads user.getUserid() when logged
        // in.
        if(Util.isSinaLogin(this)&& user==null) {


            user = (User)appContext.readObject("user_instation");
          
        }

		// If check() passes, flag 0 shows the spinner and data is requested only for a non-empty
		// merid. If it fails, flag 1 shows the refresh button, which calls initData again.
		if (check()) {
			data_flag = 0;
			no_data();
			if (!"".equals(merid) && merid != null) {
				getData();
			}
		} else {
			data_flag = 1;
			no_data();
		}
		
		// For the one merid tested below, change_page 1 makes setData open a login or chat screen
		// right after rendering.
		change_page = intent.getIntExtra("change_page", 0);
		
		// For this fixed merid the title and the right button are relabelled and the price views
		// are hidden.
		if("1002131751".equals(merid)){
			 aq.id(R.id.top_title_txt).text("活动详情");
			 aq.id(R.id.merchant_detail_pinglun_price).gone();
			 aq.id(R.id.merchant_details_price).gone();
			 aq.id(R.id.n_details_renjunjiage).gone();
			 aq.id(R.id.top_title_right).text("报名");
		}
		
	}

	@Override
	public void getData() {
		
		// The user id sent is 0 when not logged in. Task id 14 routes the reply through mHandler
		// to setData.
		isDetail = true; 
		if(Util.isSinaLogin(this)){//登录后
			url = URLs.merchant_detail(merid, user.getUserid(), source);
		}else{
			url = URLs.merchant_detail(merid, 0, source);
		}
		Task ts = new Task(14, url);
		ApiClient.getDataLifeCache(ts, true, versionid, mHandler);
		
	}

	private void no_data() {
		// Flags 2 and 3 leave the spinner as it was, and setData hides it before choosing them.
		// Every flag ends with the no-data layout visible.
		if(data_flag == 0){
			top_data_layout.setVisibility(View.VISIBLE);
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.nlife_no_date1));
		}else if(data_flag == 1){
			top_data_layout.setVisibility(View.GONE);
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_net_no));
		}else if(data_flag == 2){
			no_data_refresh_btn.setVisibility(View.GONE);
			no_data_tv.setText(getString(R.string.no_merchant_message));
		}else{
			no_data_refresh_btn.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.nlife_no_date3));
		}
		no_data_layout.setVisibility(View.VISIBLE);
	}

	private void no_network(boolean flag) {
		// true selects the no-network text and false the generic error text. The banner hides
		// itself after 3000 ms if it is still shown.
		if(flag){
			no_network_tv.setText(getString(R.string.nlife_net_no));
		}else{
			no_network_tv.setText(getString(R.string.nlife_net_error));

		}
		no_network_layout.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (no_network_layout.isShown()) {
					no_network_layout.setVisibility(View.GONE);
				}
			}
		}, 3000);

	}
	
	private int change_page;
	private int revid;
	/**
	 * 获取附近餐馆
	 */
	private void getAround(){

		lat= appContext.getProperty("gps_current_loc_lat");
		lng= appContext.getProperty("gps_current_loc_lon");

		cityid = appContext.getProperty("change_loc_city_id"); //获取附近list的cityid
		// Because of equalsIgnoreCase, a stored "TRUE" also counts as a city switch.
		if(appContext.getProperty("change_loc_city_tag").equalsIgnoreCase("true")){
			isChanged = true;
		}else{
			isChanged = false;
		} //cityid发生了变化
		
		String nearby;
		// After a city switch the request uses only the city. Otherwise it uses the stored GPS
		// position, with 10, 1 and the city id as further arguments. The reply is tagged 16.
		if(isChanged){//城市切换了
			nearby = URLs.nearby(merid, cityid, 1);
		}else{//没有
			nearby = URLs.nearby(merid, lat, lng, 10, 1, cityid);
		}
	
		Task ts_merchant_rim = new Task(16, nearby);
		ApiClient.merchantDetailRim(ts_merchant_rim, mHandler);
	}
	
	/**
	 * 设置附近餐馆数据
	 * @param messageStr json字符串
	 */
	private void setAround(String messageStr){
		aroundList = Merchant.parse(messageStr);
		messageAdapter = new DetailMerchantAdapter(this, isChanged);
		// Shows at most the first two merchants. Five parsed gives subList(0, 2), one gives
		// subList(0, 1), and none gives an empty list.
		messageAdapter.setCircleList(aroundList.subList(0, aroundList.size()<2?aroundList.size() : 2));
		around_lv.setAdapter(messageAdapter);
		BaseUtils.setListViewHeightBasedOnChildren(around_lv); 
	}
	
	
	/**
	 * 设置数据
	 * @param json
	 */
	private void setData(String json){

		// Both placeholders are hidden first; the empty-result branch below shows the no-data
		// layout again.
		top_data_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		ArrayList<MerchantDetails> list = MerchantDetails.parseList(json);
			// Only the first parsed merchant is displayed.
			if(list.size() > 0){
				aq.id(R.id.top_title_right_image_button).visible().image(R.drawable.msg_merchant).clicked(this);
				aq.id(R.id.n_details_bottom_menu_layout).visible();
				detail_content_sv.setVisibility(View.VISIBLE);
				details = list.get(0);

				// The poster dialog shows at most once per activity instance and not while
				// finishing, since showing a dialog for a finishing activity can fail with a bad
				// window token.
				if(!StringUtils.isEmpty(list.get(0).getPosterad())&&!adShow){
					if(!isFinishing()){
						recommend_merchant(list.get(0).getPosterad());
						adShow = true;
					}												
				}
				
				Bitmap present = BitmapFactory.decodeResource(getResources(),R.drawable.result_list_default);
				
				if(details.getLogo_s() != null && !"".equals(details.getLogo_s())){
					// The logo is cached in memory and on file. present is shown while it loads
					// and result_list_no_pic if loading fails.
					aq.id(R.id.merchant_details_logo_img).image(details.getLogo_s(), true, true, 0, R.drawable.result_list_no_pic,present,0, Float.MAX_VALUE);
				}else{
					aq.id(R.id.merchant_details_logo_img).background(R.drawable.result_list_no_pic);
				}
				
				//判断该商家是否已经被收藏了
				if(details.getFavorited() == 1){
					// The button text names the opposite action, so a favorited merchant shows
					// merchant_not_favorite.
					fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorate_selec, 0, 0);
					fav_btn.setText(getResources().getString(R.string.merchant_not_favorite));
					favoriteType = 1;
				}else{
					fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_v4, 0, 0);
					fav_btn.setText(getResources().getString(R.string.merchant_favorite));
					favoriteType = 0;
				}
					aq.id(R.id.merchant_details_name).text(details.getName());


					// getOname, getAverageprice, getPhone, getAddress and getSlogan are called
					// without null checks, so the parsed details must supply non-null strings.
					if(details.getOname().equalsIgnoreCase("")){
						aq.id(R.id.merchant_details_oname).gone();
					}else{
						aq.id(R.id.merchant_details_oname).visible();
						aq.id(R.id.merchant_details_oname).visible().text(details.getOname());
					}
					
					
					
					
				// The price is hidden when empty or numerically zero, e.g. "0.00". Otherwise it
				// must parse as a double and getRegion as an int; region 1 selects priceFormateCN
				// and any other value priceFormateUSA.
				if(details.getAverageprice().equalsIgnoreCase("") || (Double.parseDouble(details.getAverageprice()) == 0 )){
                    aq.id(R.id.merchant_details_price).invisible();
                    aq.id(R.id.n_details_renjunjiage).gone();
                }else{//均价
					 country = Integer.parseInt(details.getRegion());
					 if((Integer.parseInt(details.getRegion()) == 1)){
						 aq.id(R.id.merchant_details_price).text(MyDateFormat.priceFormateCN(details.getAverageprice()));
					 }else{
						 aq.id(R.id.merchant_details_price).text(MyDateFormat.priceFormateUSA(details.getAverageprice()));
					 }
				}
					//星级
					RatingBar star = (RatingBar)findViewById(R.id.merchant_details_rating);
					star.setRating((float)details.getStar());
					// An empty phone leaves the layout's default text.
					if(!details.getPhone().equalsIgnoreCase("")){
						aq.id(R.id.merchant_tel_telnum).text(details.getPhone());
					}
					// An empty address hides the whole map row, including its click target.
					if(details.getAddress().equalsIgnoreCase("")){
						aq.id(R.id.merchant_details_tomap).gone();
					}else{
						aq.id(R.id.n_details_map_tv).text(details.getAddress());
					}
					if(details.getAds()!=null&&details.getAds().size()>0){
						aq.id(R.id.merchant_detail_type_ad).text(((MerchantDetailsAd) details.getAds().get(0)).getTitle());
					}					
					if(details.getSlogan().equalsIgnoreCase("")){
						aq.id(R.id.merchant_details_sign_tv).gone();
					}else{
						aq.id(R.id.merchant_details_sign_tv).text(details.getSlogan());
					}
					// Overrides the visible() call above: the message button shows only when
					// getUserid() is non-zero.
					if(details.getUserid() != 0 ){//如果不是系统录入
						aq.id(R.id.top_title_right_image_button).visible();
					}else{
						aq.id(R.id.top_title_right_image_button).invisible();
					}
					appContext.saveObject(details, "merchant_Detail");
					
					//activity跳转
					if("1002131751".equals(merid)&&change_page==1){
						
		        		if(!Util.isSinaLogin(this)){
		            		
							Intent intentReview = new Intent(this, LoginActivity.class);
							intentReview.putExtra("login_tag","message");
							startActivity(intentReview);
							overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		            		
		            	}else{
		            		
		            		Intent intent =  new Intent(this,ChattingActivity.class);
							
							startActivity(intent);
		            		
		            	}
					}
					
			} else if (list.size() == 0) {
				data_flag = 2;
				no_data();
				aq.id(R.id.n_details_bottom_menu_layout).gone();
			}

			else {
				data_flag = 3;
				no_data();
				aq.id(R.id.n_details_bottom_menu_layout).gone();
			}

	}
	
	private void recommend_merchant(String url){
		
		fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);  
		fadeInAnimation.setDuration(3000);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);  
		fadeOutAnimation.setDuration(3000); 
		Display currDisplay = getWindowManager().getDefaultDisplay();
		View recommend_merchant= LayoutInflater.from(this).inflate(R.layout.n_detail_ad_img, null);
		// The dialog dims the background to 0.85 and closes on an outside touch, which is why the
		// delayed close checks isShowing.
		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		dialog_recommend.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog_recommend.getWindow().getAttributes();
		lp.dimAmount=0.85f;
		dialog_recommend.getWindow().setAttributes(lp);
		
		ImageView imageView = (ImageView) recommend_merchant.findViewById(R.id.n_around_ad_img);
		Button recommend_btn = (Button) recommend_merchant.findViewById(R.id.n_around_ad_close);
		tvad = (TextView) recommend_merchant.findViewById(R.id.n_around_ad_no);
		// Width is 90% of the screen and height is width*75*9/580 in integer math. A 1080 px
		// screen gives 972 by 1256.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() * 90/100, (getWindowManager().getDefaultDisplay().getWidth() * 75 * 9)/580));
		
		String url_temp = url;
		// The cache name is the text after the last '/', e.g. .../ad/p1.jpg gives p1.jpg. A URL
		// with no '/' keeps the whole string, since lastIndexOf returns -1.
		String currentFilename = url_temp.substring(url_temp.lastIndexOf('/')+1);
		File file = new File(Constants.PIC_Life + "/" + currentFilename); 
		// A cached file is decoded to screen width. Any other exception falls back to downloading,
		// but OutOfMemoryError returns before show(), so no dialog appears.
		if(file != null && file.isFile()){
			try {
				try {
					Bitmap bmp = ImageHelper.createImage(Constants.PIC_Life + "/" + currentFilename, currDisplay.getWidth());
					Animation animations = AnimationUtils.loadAnimation(this, R.anim.imganimation);
					imageView.setAnimation(animations);		
					imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 10.0f));
					// Closes the dialog after 5000 ms. The exit animation style is set on the
					// window before cancel so the close animates; the step is skipped if the user
					// already closed it.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(dialog_recommend.isShowing()){		
								
								
								Window window = dialog_recommend.getWindow();
								WindowManager.LayoutParams lp = window.getAttributes();
								lp.alpha = 0.97f; 
								lp.dimAmount=0.7f; 
								window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
							    window.setWindowAnimations(R.style.addissmisAnimation);
								dialog_recommend.cancel();
							}
						}
					},5000);
					
				} catch (OutOfMemoryError e) {
					return;
				}
				// The placeholder text is hidden only once a bitmap has been set.
				tvad.setVisibility(View.GONE);
			} catch (Exception e) {
				downloadPic(url, imageView); 	
			}
			
		}else {
			downloadPic(url, imageView); 
			
		}
		imageView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		recommend_btn.setOnClickListener(this);
		dialog_recommend.show();
		
	}

    public void downloadPic(String img_url, final ImageView img){
    	File file = BaseUtils.createPicFile(img_url);
    	// aq.download runs in the background and calls cb with the saved file, or null on failure.
    	// A null file leaves the placeholder text and skips the auto-close.
    	AjaxCallback<File> cb = new AjaxCallback<File>(){
    		@Override
    		public void callback(String url, File file, AjaxStatus status) {	
				if(file != null ){
					tvad.setVisibility(View.GONE);
					tvad.setVisibility(View.GONE);
					Animation animations = AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.imganimation);
					Bitmap bitmap = ImageUtils.getBitmapByFile(file); 
					img.setAnimation(animations);		
					img.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 10.0f));
					
					// Same 5000 ms animated auto-close as the cached path in recommend_merchant.
					mHandler.postDelayed(new Runnable() {
						public void run() {	
							if(dialog_recommend.isShowing()){		
								
								
								Window window = dialog_recommend.getWindow();
								WindowManager.LayoutParams lp = window.getAttributes();
								lp.alpha = 0.97f; 
								lp.dimAmount=0.7f; 
								window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
							    window.setWindowAnimations(R.style.addissmisAnimation);
								dialog_recommend.cancel();

		
							}
						}
					},5000);
				}	    			
    		}			
    	};
    	aq.download(img_url, file, cb);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case MOREBTN:
			
		  	// Logged-out users are sent to login with tag lable; logged-in users open
		  	// LabelActivity.
		  	if (!Util.isSinaLogin(this)) {
				  Intent intentReview = new Intent(this, LoginActivity.class);
				  intentReview.putExtra("login_tag","lable");
				  startActivity(intentReview);
				  overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else{
				intent = new Intent(this,LabelActivity.class);
				startActivity(intent);
			}
			
			break;
		// The car button asks getMap for driving mode d and the bus button for transit mode r.
		case R.id.merchant_detail_car://开车
			getMap("d");
			break;
		case R.id.merchant_detail_bus://搭车
			getMap("r");
			break;
		case R.id.merchant_detail_save://联系信息保存入通讯录
			// The contact name comes from the on-screen text; the other fields come from details.
			UIHelper.showAddTel(this, ((TextView)findViewById(R.id.merchant_detail_name)).getText().toString(), details.getPhone(), details.getEmail(), details.getAddress(), details.getUrl());  
			break;
		case R.id.top_title_right_image_button:
			
			if (!Util.isSinaLogin(this)) {
				Intent intentReview = new Intent(this, LoginActivity.class);
				intentReview.putExtra("login_tag","message");
				startActivity(intentReview);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        	}else{
        		// Merchant admins (getAdmined 1) get the message list with admined=1; everyone
        		// else opens the chat screen.
        		if(details.getAdmined()==1){//是商家
        			intent = new Intent(this, MessageActivity.class); 
        			intent.putExtra("admined", 1);
    				startActivity(intent);
        		}else{
        			intent =  new Intent(this,ChattingActivity.class);
					
					startActivity(intent);
        		}
        		      		
        	}
			
			break;
		case R.id.merchant_pinglun_more:
		case R.id.meichant_details_pinglun_01:
			UIHelper.showReviewList(this);
			break;
		case R.id.merchant_details_menu_save://收藏
			//判断有没有网络连接
			if(check()){
				//判断用户有没有登录
				if(Util.isSinaLogin(this)){
					addFavorite();
				}else{
					Intent intentReview = new Intent(this, LoginActivity.class);
					intentReview.putExtra("login_tag","favorite");
					intentReview.putExtra("favorite",merid);
					// Request code 1 makes onActivityResult call addFavorite after a successful
					// login.
					startActivityForResult(intentReview, 1);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			}else{
				Toast.makeText(DetailsActivity.this, getString(R.string.nlife_net_no), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.merchant_details_menu_signin://check in
			if(Util.isSinaLogin(this)){	

				UIHelper.showWriteCheckinAndMerchant(this, details);
			}else{
				Intent intentCheck = new Intent(this, LoginActivity.class);
				intentCheck.putExtra("login_tag","checkin");
				startActivity(intentCheck);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.merchant_details_menu_picture:
			// builder2 is kept in a field so onActivityResult can show it once the
			// LOGIN_REQUEST_CODE login returns OK.
			builder2 = new AlertDialog.Builder(this);	
			builder2.create();
			builder2.setTitle(getString(R.string.photo_up));
			builder2.setItems(new String[] { getString(R.string.choose_upload_1), getString(R.string.choose_upload_2),
					getString(R.string.n_cancel) }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item indices follow the array order: 0 camera, 1 gallery, 2 cancel.
					switch (which) {
					case 0:
						doTakePhoto();

						break;
					case 1:

						doPickPhotoFromGallery();
						break;
					case 2:

						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			if(Util.isSinaLogin(this)){
				builder2.create().show();
			}else{

				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("login_tag", "merchant_detail");
				startActivityForResult(login, LOGIN_REQUEST_CODE);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;
		case R.id.merchant_details_menu_comments:
		case R.id.meichant_details_pinglun_02:	

			Intent intent1 = new Intent(this, WriteReviewActivity.class);
			startActivity(intent1);
			break;

		case R.id.merchant_details_menu_share: //分享
			Intent intent_share = new Intent(this,ShareActivity.class);  
			// The share link combines the cityid read in getAround with merid.
			String merchant_url = "http://www.merchant-share.example/merchant/appmerchantdetail/c/"+ cityid+"/id/"+ merid;
			intent_share.setType("text/plain");
	        intent_share.putExtra(Intent.EXTRA_SUBJECT, details.getName()+"\n"+details.getOname());
	        intent_share.putExtra("url", merchant_url);
	        intent_share.putExtra("slogan", details.getSlogan());
	        intent_share.putExtra("tel", details.getPhone());
	        // The logo bitmap is looked up in the image cache at target width 100, as setData
	        // loaded it; if it is not cached the extra is null.
	        intent_share.putExtra("image", (Bitmap)aq.getCachedImage(details.getLogo_s(), 100));
	        intent_share.putExtra(Intent.ACTION_CHOOSER, "merchant");
	        startActivity(intent_share);
	        break;
		case R.id.n_around_ad_close:  //活动弹窗
			// Same animated close as the timed auto-close.
			Window window = dialog_recommend.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.97f; 
			lp.dimAmount=0.7f; 
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		    window.setWindowAnimations(R.style.addissmisAnimation);
			dialog_recommend.cancel();
			break;
		case R.id.merchantdetails_call_tel:
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			Intent intent_tel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+details.getPhone()));
			intent_tel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_tel);
			break;
		case R.id.merchant_details_tomap://map 和导航	
			
			// countryCode "1" opens MerchantDetailMapActivity. Otherwise isGoogleEnable "true"
			// opens the Google map screen, and anything else sends an external geo: intent.
			if("1".equals(countryCode)){
				
				 Intent mintent1 = new Intent(this, MerchantDetailMapActivity.class); 
			     startActivity(mintent1);
				
			}else{
				
				 if("true".equals(isGoogleEnable)){
					 
					 Intent mintent1 = new Intent(this, MerchantDetailGoogleMapActivity.class); 
				     startActivity(mintent1);
					 
				 }else{
					 
					try {
					    String geo="geo:"+details.getLat()+","+details.getLng()+"?q="+details.getAddress();
					    // Sent only when both coordinates are non-zero; e.g. 22.3, 114.1 and
					    // address A give geo:22.3,114.1?q=A. A launch failure, such as no app for
					    // geo:, shows merchant_nomap.
					    if(details.getLat()!=0&&details.getLng()!=0){
					   
					    Uri mUri = Uri.parse(geo); 
						Intent mIntent = new Intent(Intent.ACTION_VIEW,mUri);
						startActivity(mIntent);
						
					    }
					} catch (Exception e) {
						Toast.makeText(DetailsActivity.this, getString(R.string.merchant_nomap), Toast.LENGTH_SHORT)
						.show();
					}
					
				 }
			}
							
			break;
		case R.id.merchant_details_other:
			Intent intents = new Intent(this, OtherMerchant.class);
			intents.putExtra("merid", details.getMerid());
			startActivity(intents);
			break;
		case R.id.nlife_no_data_refresh_btn:
			// Refresh reruns all of initData when check() passes; otherwise the screen stays on
			// flag 1.
			if (check()) {
				initData();
			} else {
				top_data_layout.setVisibility(View.GONE);
				data_flag = 1;
				no_data();
			}
			break;
		case R.id.top_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void favReview(){
		// Task 981 routes the reply to setFavReview. Logged-out users are sent to login instead,
		// and the like is not sent again afterwards.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ftype", "0");
		params.put("revid", revid);
		
		if(Util.isSinaLogin(this)){
			// The user is re-read from storage here rather than taken from the field.
			user = (User)appContext.readObject("user_instation");
			params.put("userid", String.valueOf(user.getUserid()));
			String url = URLs.fav_review();
			Task ts_fav_review = new Task(981, params, url);
			ApiClient.writeReview(ts_fav_review, mHandler);
		}else{
			//点赞， 没有登录， 去登录
			Intent intentReview = new Intent(this, LoginActivity.class);
			intentReview.putExtra("login_tag","");
			startActivity(intentReview);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	private void setFavReview(String fav_review) {
		try {
			JSONObject jsonObj = new JSONObject(fav_review);
			JSONObject result = jsonObj.optJSONObject("result");
			int code = jsonObj.optInt("code");
			if(code == 200){			
				// Shows the first review's recommendnum plus one, padded with spaces, so "7"
				// becomes " 8 ". details needs at least one review with a numeric count.
				aq.id(R.id.merchant_detail_pinglun_favour).text(" " + (Integer.valueOf(((MerchantDetailsReview) details.getReview().get(0)).getRecommendnum())+1) + " ");
				Toast.makeText(DetailsActivity.this,getString(R.string.pic_recommend_success), Toast.LENGTH_SHORT).show();			
			} else if(code == 20016){
				Toast.makeText(DetailsActivity.this,getString(R.string.pic_recommend_done), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void getMap(String params) {
		
		// The start point is the stored current location and the end point is the merchant, both
		// written as lat,lng.
		String saddr = appContext.getProperty("change_current_loc_lat")+","+appContext.getProperty("change_current_loc_lon");		
		String daddr = details.getLat()+","+details.getLng();
		
		String countryCode = appContext.getProperty("change_country_name_code");
		
		// For 851 only the Google Maps app is tried, using an http directions URL with dirflg set
		// to the mode. If that package is missing, a dialog offers its store page.
		if("851".equals(countryCode)){//google map
			
			try { 
		        if (isInstallByread("com.google.android.apps.maps")) {
					
					String url = "http://ditu.google.cn/maps?f=d&source=s_d&saddr="+saddr+"&daddr="+daddr+"&hl=en&t=m&&dirflg="+params;
			        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
			        i.addFlags(0); 
			        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			        startActivity(i); 
		        } else {
		        	
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.merchant_nomap_google));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.n_ok),
							new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK opens the store listing and finishes this screen; Cancel
									// only closes the dialog.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.google.android.apps.maps"));
									startActivity(intent);
									finish();
								}
							});
					builder.setNegativeButton(getResources().getString(R.string.n_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					final AlertDialog dialog = builder.create();
					dialog.show();
					
		        }
		    } catch (Exception e) {
		    	Toast.makeText(DetailsActivity.this, getResources().getString(R.string.merchant_nomap), Toast.LENGTH_SHORT).show();
		    }
			
		}else{
			
			String url_b ="";
			
			// Mode letters: r is transit, d driving and w walking. Any other letter leaves url_b
			// empty, and onClick passes only d and r.
			if("r".equals(params)){

				url_b= "intent://map/direction?origin=latlng:"+saddr+"|name:当前位置&destination=latlng:"+daddr+"|name:"+details.getName()+"&mode=transit&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    			
			}else if("d".equals(params)){

				url_b= "intent://map/direction?origin=latlng:"+saddr+"|name:当前位置&destination=latlng:"+daddr+"|name:"+details.getName()+"&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			
			}else if("w".equals(params)){

				url_b= "intent://map/direction?origin=latlng:"+saddr+"|name:当前位置&destination=latlng:"+daddr+"|name:"+details.getName()+"&mode=walking&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    			
			}
			
			try {
				// Fallback order: the Baidu map app through the intent: URI, then Google Maps with
				// the http URL, then a dialog offering the Baidu app's store page.
				if (isInstallByread("com.baidu.BaiduMap")) {									
					// Intent.getIntent parses the intent: URI and throws URISyntaxException on
					// malformed text, which the catch below handles.
					Intent i = Intent.getIntent(url_b);			
					startActivity(i);
					
				}else if(isInstallByread("com.google.android.apps.maps")){
				
					String url = "http://ditu.google.cn/maps?f=d&source=s_d&saddr="+saddr+"&daddr="+daddr+"&hl=zh&t=m&&dirflg="+params;
			        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
			        i.addFlags(0); 
			        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"); 
			        startActivity(i); 
				    
				}else {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.merchant_nomap_baidu));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.n_ok),
							new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.baidu.BaiduMap"));
									startActivity(intent);
									finish();
								}
							});
					builder.setNegativeButton(getResources().getString(R.string.n_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
		}
	}

	
	/**
	 * getPackageInfo with flags 0 requests no extra package data. getMap uses the result to choose
	 * which map app to launch.
	 */
	private boolean isInstallByread(String packageName) {  
        // Treats an app as installed when the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
	} 
	
	/**增加我的收藏*/
	private void addFavorite(){
		// favoriteType goes out as ftype, and case 72 flips the local state when the reply is ok.
		// The user must already be loaded, since user.getUserid() is called.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", user.getUserid());
		params.put("merid", merid);
		params.put("ftype", favoriteType);

		Task ts_favorite = new Task(72, params, URLs.addFavorite());
		// A new ProgressDialog is created per call and handed to ApiClient.writeReview along with
		// the request.
		ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.nlife_loading));
		ApiClient.writeReview(progressDialog, ts_favorite, mHandler);
		
	}
		
	/**
	 * 获取是否被收藏
	 */
	public void getFavoriteStatu(){
		if(Util.isSinaLogin(this)){
			user = (User)appContext.readObject("user_instation");
			// The reply is handled in case 73. Logged-out users just get the un-favorited look.
			Task ts_favorite_list = new Task(73, URLs.favoriteAll(user.getUserid()));
			ApiClient.favoriteAllList(ts_favorite_list, mHandler);
		}else{
			fav_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_v4, 0, 0);
			fav_btn.setText(getResources().getString(R.string.merchant_favorite));
		}

	}
	
	/**收藏赞动画效果
	 *  */
	private void likeButtonScale() {
		
		// Grows to 1.2x around the view's centre over 1000 ms. Without setFillAfter the button
		// returns to normal size when the animation ends.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
                0.5f);  
        animation.setDuration(1000);  
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});

		Button likeBtn=aq.id(R.id.merchant_details_menu_save).getButton();
		likeBtn.startAnimation(animation);

	}
	
	private void initOptionMenuView() {
		// The bottom menu starts hidden, and setData shows it only when a merchant was parsed, so
		// its buttons never see a null details.
		aq.id(R.id.n_details_bottom_menu_layout).gone();
		fav_btn = (Button) findViewById(R.id.merchant_details_menu_save);
		commentsImg  = (Button) findViewById(R.id.merchant_details_menu_comments);
		shareImg  = (Button) findViewById(R.id.merchant_details_menu_share);
		fav_btn.setOnClickListener(this);
		commentsImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
	}
	

	protected void doTakePhoto() {
		try {

			// Uses PHOTO_DIR when checkSDCard passes and PHOTO_DIR_NO_CARD otherwise, creating the
			// directory first if needed.
			if(SDCardUtil.checkSDCard()){
				if(!UIHelper.PHOTO_DIR.exists()){
					UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());// 给新照的照片文件命名
			    pppPath = mCurrentPhotoFile.getPath();
			    // The path is stored in app properties because the 3023 result branch reads it
			    // back from there, not from mCurrentPhotoFile. Both branches store it.
			    appContext.setProperty(MERCHANT_DETAIL_PIC_PATH, pppPath);				
			}else{ //没有sd卡
				if(!UIHelper.PHOTO_DIR_NO_CARD.exists()){
					UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());// 给新照的照片文件命名
				pppPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(MERCHANT_DETAIL_PIC_PATH, pppPath);
			}

		    Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			// The result arrives in onActivityResult with code 3023; a missing camera app shows a
			// toast.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();

		}

	}

	protected void doPickPhotoFromGallery() {
		try {

			// Same directory choice as doTakePhoto. No path is stored, because the 3021 branch
			// reads the picked image from the result Uri.
			if(SDCardUtil.checkSDCard()){
				if(!UIHelper.PHOTO_DIR.exists()){
					UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}else{ //没有sd卡
				if(!UIHelper.PHOTO_DIR_NO_CARD.exists()){
					UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}	
			
			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			// The result arrives with code 3021; if no activity handles the intent, a toast is
			// shown.
			startActivityForResult(intent, 3021);
		
		
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	
	private void sendMerchantError(HashMap<String, Object> params){
		// Adds the user id when logged in and the merchant id from details, then posts the report
		// as task 102; case 102 turns the reply into a toast.
		if (Util.isSinaLogin(this)) {

			params.put("userid", String.valueOf(((User)appContext.readObject("user_instation")).getUserid()));
		}
		params.put("merid", details.getMerid());
		
		ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.merchant_submiting));


		Task ts = new Task(102, params, URLs.merchant_error());
		ApiClient.merchantSave(progressDialog, ts, mHandler);
	
	}

	
	

	/**
	 * 处理登录、拍照、选图等页面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Loads the user before any branch that may call addFavorite, which reads
		// user.getUserid().
		if (Util.isSinaLogin(this) && user == null) {
			user = (User) appContext.readObject("user_instation");
		}

		// Branch order matters: codes 101 and 1 are matched before the general RESULT_OK block. A
		// 101 result with no result extra defaults to 404 and clears the first coupon's voucher id
		// and url; data must be non-null and details must have a coupon.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			int result = data.getIntExtra("result", 404);
			if (result == 404) {

				((MerchantDetailsCoupon) details.getCoupons().get(0)).setVoucherId("");
				((MerchantDetailsCoupon) details.getCoupons().get(0)).setUrl("");
			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {//登陆到收藏
			addFavorite();
		} else if (resultCode == RESULT_OK) {

			if (requestCode == LOGIN_REQUEST_CODE) {
				// Reopens whichever dialog was waiting for the login: the photo dialog first,
				// otherwise builder_error.
				if (builder2 != null) {
					builder2.create().show();
				} else if (builder_error != null) {
					builder_error.create().show();
				}

			}else if(requestCode == 1113 && resultCode == RESULT_OK){
				
				HashMap<String, Object> params = new HashMap<String, Object>();
        		
        		String markmapLat = data.getStringExtra("lat");
        		String markmapLng = data.getStringExtra("lng");  
				
				params.put("type", "2");
        		params.put("lat", markmapLat);
        		params.put("lng", markmapLng);
				
        		sendMerchantError(params);
				
			} else {
				// Reached for every OK result not matched above. Only 3021 and 3023 load a bitmap
				// before FilterPicActivity opens.
				Intent intent = new Intent(this, FilterPicActivity.class);

				if (requestCode == 3021) {

					ContentResolver cr = getContentResolver();
					
					// The picked Uri is resolved to a file path; an empty path shows
					// review_no_photo and stops.
					String p = ImageUtils.getUriString(data.getData(), cr);
					if(StringUtils.isEmpty(p)){
						Toast.makeText(this, getResources().getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
						return;	
					}else{
						// The previous bitmap is recycled before it is replaced, to release its
						// memory. A null decode at mWidth shows review_photo_bigger and stops.
						if(mBitmap != null){
							mBitmap.recycle();
						}
						mBitmap = ImageUtil.parseBitmap(p, mWidth);
					    if(mBitmap == null){	
					    	Toast.makeText(this, getResources().getString(R.string.review_photo_bigger), Toast.LENGTH_SHORT).show();
							return;
						 }
					}
					
					// The bitmap reaches the filter screen through appContext rather than through
					// the intent.
					appContext.setmBitmap(mBitmap); 
				} else if (requestCode == 3023) {
					// Reads the path doTakePhoto stored; an empty path or a failed decode shows
					// review_no_photo and stops.
					if(StringUtils.isEmpty(appContext.getProperty(MERCHANT_DETAIL_PIC_PATH))){
						
						Toast.makeText(this, getResources().getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
					    return;
					}else{
						if(mBitmap != null){
							mBitmap.recycle();
						}
						mBitmap = ImageUtil.parseBitmap(appContext.getProperty(MERCHANT_DETAIL_PIC_PATH), mWidth);
						if(mBitmap == null){
							Toast.makeText(this, getResources().getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
						    return;
						}
					}
					
					appContext.setmBitmap(mBitmap);
				
				}
				startActivity(intent);
				
			}
		}
	}
	
	
	 /**
	  * Sends every link the WebView tries to load to WebActivity, with the merchant name.
	  * Returning true stops the WebView from loading the link itself.
	  */
	 class webViewClient extends WebViewClient{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(DetailsActivity.this,WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", details.getName());
				startActivity(intent);
				return true;
			}

	 }
	 
}
