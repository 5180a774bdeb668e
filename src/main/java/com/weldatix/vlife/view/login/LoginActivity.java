/*
 * Signs a user in with an email and password, or through Facebook, QQ, Weibo or WeChat, and then
 * sends them on to a screen chosen by the "login_tag" extra. The email path posts task 1.
 * Facebook, QQ and Weibo first fill the shared user profile and tag4login, and then call getData.
 * WeChat posts its own task 43 once its token and profile requests have finished. Every server
 * reply arrives in mHandler. On success, mHandler saves the parsed User, records which provider
 * was used, reports system info, persists the static accessToken, and routes through isJump. The
 * progress dialog is shown when a third-party exchange starts and is dismissed when the task 43
 * reply is handled.
 */
package com.weldatix.vlife.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Recommend;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.UserFrom3;
import com.weldatix.vlife.service.RecommendService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.detail.LabelActivity;
import com.weldatix.vlife.view.details.checkin.WriteCheckinActivity;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.facebook.AsyncFacebookRunner;
import com.weldatix.vlife.view.login.facebook.DialogError;
import com.weldatix.vlife.view.login.facebook.Facebook;
import com.weldatix.vlife.view.login.facebook.FacebookError;
import com.weldatix.vlife.view.login.sina.SinaAPI;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.Oauth2AccessToken;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.Weibo;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboAuthListener;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboDialogError;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,RequestListener{

	private static final String SCOPE = "all";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private static final String SINA_CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
	public static final String TAG = "sinasdk";

	private ProgressDialog dialog;
	/**
	 * Requested permissions passed to the Facebook authorize call in onClick.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream", "offline_access" };
	
	/**
	 * The access token shared by every login path. Facebook, Weibo, QQ and WeChat each replace it
	 * with their own token, and the email path sets its token text. AccessTokenKeeper persists it
	 * after a successful server login, and the Weibo button shows it when a Weibo login is already
	 * recorded.
	 */
	public static Oauth2AccessToken accessToken ;

	/**
	 * Form reused by loginAndRegisterAction. Each call overwrites the same three keys.
	 */
	private HashMap<String, Object> mPostForm;
	private User loginUser;
	
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook mFacebook;
	private Weibo mSinaWeibo;
	public Tencent mTencent;
	private IWXAPI mWeixinAPI;
	private EditText mEmail;
	private EditText mPassword;
	/**
	 * Profile gathered from a third-party provider. getData sends it, and the task 43 success
	 * branch copies its gender into the saved User.
	 */
	private UserFrom3 user;

	private String resetEmail;
	/**
	 * Destination key read from the launching intent. login() branches on it.
	 */
	private String loginTag;
	/**
	 * Provider marker that saveLoginTag persists. It starts empty and is set by whichever login
	 * path runs last.
	 */
	private String tag4login ="";
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.login);
    	
    	if(mPostForm == null){
			mPostForm = new HashMap<String, Object>();
		}else {
			mPostForm.clear();
		}
    	
    	// Provider clients are built once per activity. mAsyncRunner wraps mFacebook, so its Graph
    	// requests run against the session that authorize creates.
    	mSinaWeibo = Weibo.getInstance(SINA_CONSUMER_KEY, SINA_REDIRECT_URL);
		mFacebook = new Facebook(APP_ID);
		mTencent = Tencent.createInstance(QQ_APP_ID, this);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		
		// A single progress dialog serves every third-party flow. It cannot be dismissed by
		// touching outside it, so only the task 43 handler closes it.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.login_your_message));
    	dialog.setCanceledOnTouchOutside(false);  
        initView();
        initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If appContext holds a non-empty WeChat authorization code and no Weibo login is
		// recorded, the code is exchanged for a token when the activity comes back to the
		// foreground.
		if (!Util.isSinaLogin(this) && !appContext.getWeChatCode().equals("")) {
			getWeChatToken(appContext.getWeChatCode());
			appContext.setWeChatCode(""); // a code is used once
		}
	}

	@Override
	public void onDestroy() {
		// The queue exists only after a WeChat request has been made, which is why it is checked
		// for null. Stopping it halts its dispatchers along with the activity.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Created lazily on the first WeChat request. The same queue then carries both the token call
	 * and the user-info call.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
        aq.id(R.id.title_btn_right2).gone();
        aq.id(R.id.title_txt1).text(getString(R.string.login_login));
		aq.id(R.id.login_wechat).clicked(this);
		aq.id(R.id.login_sina).clicked(this);
		aq.id(R.id.login_facebook).clicked(this);
		aq.id(R.id.login_qq).clicked(this);
		aq.id(R.id.registerBtn).clicked(this);
		aq.id(R.id.loginBtn).clicked(this);
		aq.id(R.id.forgetPassword).clicked(this);
		aq.id(R.id.title_btn_right1_layout).gone();
        aq.id(R.id.title_btn_right1).getImageView().setVisibility(View.GONE);
        aq.id(R.id.title_btn_left).clicked(this);
		mEmail = (EditText) findViewById(R.id.loginEmail);
		mPassword = (EditText) findViewById(R.id.loginPassword);
	}
	
	/** 
	 * 登录成功后判断页面的跳转
	 */
	private void isJump(){

		// Both the email success path and the third-party success path come through here after the
		// user has been saved.
		login();
	}
	
	private void login() {

		// Each literal is compared with equals on the literal, so a null loginTag (no extra
		// supplied) falls through to the final else and just finishes. For example, "favorite"
		// returns RESULT_OK to the caller, while "review" opens the review editor before
		// finishing.
		if("home_map".equals(loginTag)){
			intent2Account();
			finish();
		} else if("lable".equals(loginTag)) {
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, LabelActivity.class);
			startActivity(intent);
			finish();
		} else if("review".equals(loginTag)) {
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, WriteReviewActivity.class);
			startActivity(intent);
			finish();
		} else if("checkin".equals(loginTag)) {
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, WriteCheckinActivity.class);
			startActivity(intent);
			finish();
		} else if("merchant_add".equals(loginTag)) {
			UIHelper.showMerchantAdd(LoginActivity.this);
			finish();
		} else if ("favorite".equals(loginTag)) {
			setResult(RESULT_OK);
			finish();
		} else if ("merchant_detail".equals(loginTag)) {
			setResult(RESULT_OK);
			finish();
		} else if ("coupons_detail_share".equals(loginTag)) {
			setResult(RESULT_OK);
			finish();
		} else if ("merchant_ERROR".equals(loginTag)) {
			setResult(RESULT_OK);
			finish();
		} else if ("merchant_pic".equals(loginTag)) {
			setResult(RESULT_OK);
			finish();
		} else if("lifehome".equals(loginTag)){
			setResult(RESULT_OK);
			finish();
		}else if("theme_detail".equals(loginTag)){
			setResult(RESULT_OK);
			finish();
		}else if("nlife_subject_like".equals(loginTag)){
			setResult(RESULT_OK);
			finish();
		}else if("message".equals(loginTag)){
			Intent intent=new Intent(LoginActivity.this, ChattingActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
		
	}

	/**
	 * Weibo user id set by AuthDialogListener.onComplete. UserInfoAsync reads it on its background
	 * thread.
	 */
	private String uid;
	
	/**
	 * Invite-code dialog built by initPaymentView. Its cancel button routes on and dismisses it.
	 */
	private Dialog dialog_recommend;

	// 邀请码输入对话框
	private void initPaymentView() {
		// The inflated view has no parent, so the dialog's width is set explicitly below.
		recommend_merchant = LayoutInflater.from(this).inflate(R.layout.recommend_add_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		dialog_recommend.setCanceledOnTouchOutside(false);
		LinearLayout bill_layout = (LinearLayout) recommend_merchant.findViewById(R.id.bill_payment_layout);
		// Width is 90% of the display, computed in integer math by multiplying first. For example,
		// a display 1080 wide gives 1080*90/100 = 972.
		bill_layout.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() * 90 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
		invitecodeEdt = (EditText) recommend_merchant.findViewById(R.id.recommend_invite_code_edittext);
		verEdt = (EditText) recommend_merchant.findViewById(R.id.recommend_invite_verification_edittext);

		recommend_merchant.findViewById(R.id.invite_vcode_layout).setOnClickListener(this);
		vcodeIv = (ImageView) recommend_merchant.findViewById(R.id.vcode);
		// Loads the captcha image with both flags true. Tapping invite_vcode_layout repeats the
		// load with both flags false.
		aq.id(vcodeIv).image(URLs.invite_vcode(), true, true, 0, 0, null, R.anim.imganimation, Float.MAX_VALUE);

		Button submit_btn = (Button) recommend_merchant.findViewById(R.id.payment_submit_btn);
		submit_btn.setOnClickListener(this);
		Button cancel_btn = (Button) recommend_merchant.findViewById(R.id.payment_cancel_btn);
		cancel_btn.setOnClickListener(this);
		dialog_recommend.show();
	}

	// 用戶输入邀请码
	private void initInviteCode() {
		// Requires loginUser to be set, which happens only after a successful login reply. The
		// invite is sent as task 993, which the handler passes to setInviteCode.
		String invitecode = invitecodeEdt.getText().toString().trim();
		String vercode = verEdt.getText().toString().trim();
		if (validate(invitecode, vercode)) {
			String url = URLs.invite_accept(loginUser.getUserid(), invitecode, vercode);
			Task ts = new Task(993, url);
			ApiClient.merchantList(ts, mHandler);
		}
	}

	private void setInviteCode(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			// On code 200, a toast confirms the invite and login() routes on. On code 300, the
			// server's result text is shown. Any other code, or unparseable JSON, leaves the
			// dialog open with no message.
			int code = jsonObj.optInt("code");
			if (code == 200) {
				JSONObject jsonObject = jsonObj.optJSONObject("result");
				String memo = jsonObject.optString("memo");
				Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
				login();
			} else if (code == 300) {
				String result = jsonObj.optString("result");
				Toast.makeText(this, result + "", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean validate(String invitecode, String vercode) {
		// The invite code is checked first, so when both fields are empty only the invite-code
		// toast appears.
		boolean flag = false;
		if (StringUtils.isEmpty(invitecode)) {
			Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(vercode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	View recommend_merchant;

	private EditText invitecodeEdt;
	private EditText verEdt;

	ImageView vcodeIv;

	@Override
	public void initData() {
		// This is null when the launching intent carries no "login_tag" extra.
		loginTag = getIntent().getStringExtra("login_tag");
	}

	private String judgeCountry() {
		// Falls back to "1" when no country has been stored.
		String country = appContext.getProperty("change_country_name_code");
		if (country == null) {
			country = "1";
		}
		return country;
	}

	/** 
	 * 保存登录标记
	 */
	private void saveLoginTag(){
		// Only the five known markers are written. If tag4login is still empty, the previously
		// stored "login_from_3_tag" value is left unchanged.
		if("login_from_3_sina".equals(tag4login)){
			appContext.setProperty("login_from_3_tag", "login_from_3_sina");
		} else if("login_from_3_facebook".equals(tag4login)){
			appContext.setProperty("login_from_3_tag", "login_from_3_facebook");
		} else if("login_from_3_qq".equals(tag4login)){
			appContext.setProperty("login_from_3_tag", "login_from_3_qq");
		} else if("login_from_3_vlife".equals(tag4login)){
			appContext.setProperty("login_from_3_tag", "login_from_3_vlife");
		} else if("login_from_3_wechat".equals(tag4login)){
			appContext.setProperty("login_from_3_tag", "login_from_3_wechat");
		}
	}
	
	private void systemCode(){

		// Adds the stored city id to the map from BaseUtils.getSystemCode and posts it as task
		// 150. mHandler has no case 150, so the reply reaches the default branch.
		HashMap<String, Object> systemCode = BaseUtils.getSystemCode(this, appContext, this);
		systemCode.put("cityid",appContext.getProperty("change_loc_city_id"));
    	Task ts_sys = new Task(150, systemCode, URLs.systemCode());
    	ApiClient.system(ts_sys, mHandler);
	}
	
	/**
	 * 向服务器提交第三方登录信息，无用户信息时以游客身份登录
	 */
	@Override
	public void getData() {
		// If no provider profile was collected (for example, the Weibo fetch returned null), a
		// guest profile with a fixed account id and from 1 is sent instead, after a toast.
		// Provider codes elsewhere are 2 for QQ, 3 for Facebook and 5 for WeChat. The reply comes
		// back as task 43.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(user == null){
			Toast.makeText(this, getString(R.string.n_login_tongzhi), Toast.LENGTH_LONG).show();
			
			user = new UserFrom3();
			user.setAccount(getString(R.string.n_login_youke));
			user.setAccountid("11111");
			user.setFrom(1);
			user.setUserpic("http://img.example/merchant/201301/13578752447547.png");
		}
		params.put("userpic", user.getUserpic());
		params.put("account", user.getAccount());
		params.put("accountid", user.getAccountid());
		params.put("from", user.getFrom());
		Task ts_sina_login = new Task(43, params, URLs.sinaLogin());
		ApiClient.picReport(ts_sina_login, mHandler);	
	}

	public void getCommentData(int userid) {
		// The reply arrives as task 45. That case replaces the stored recommendations with this
		// list.
		Task ts_Comment = new Task(45, URLs.commentList(userid));
		ApiClient.picReport(ts_Comment, mHandler);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {

		// Both fields are read on every click, but only the register and login buttons use them.
		String currentEmail = String.valueOf(mEmail.getText());
		String currentPassword = String.valueOf(mPassword.getText());

		switch (v.getId()) {

		// 用 FaceBook 登录
		case R.id.login_facebook:
			// Each provider button checks the network first. Without a network it shows the
			// server_disabled toast and starts nothing.
			if (BaseUtils.checkNetIsAvailable()) {
				mFacebook.authorize(this, PERMISSIONS, new LoginDialogListener());
			} else {
				Toast.makeText(this, getString(R.string.server_disabled), Toast.LENGTH_SHORT).show();
			}
			break;
			
		//用QQ登录
		case R.id.login_qq:
			if (BaseUtils.checkNetIsAvailable()) {
				onClickLogin();
			} else {
				Toast.makeText(this, getString(R.string.server_disabled), Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 用微博登录
		case R.id.login_sina:
			// If a Weibo login is already recorded, the stored accessToken is shown and the
			// account screen opens instead of a new authorization.
			if (!Util.isSinaLogin(this)) {
				if (BaseUtils.checkNetIsAvailable()) {
					mSinaWeibo.authorize(this, new AuthDialogListener());
				} else {
					Toast.makeText(this, getString(R.string.server_disabled), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.n_login_signed) + accessToken.getToken(), Toast.LENGTH_SHORT).show();
				intent2Account();
			}
			break;
		case R.id.title_btn_left:// 返回
			this.finish();
			break;
		case R.id.title_btn_right1:// 注册按钮
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.payment_submit_btn:
			initInviteCode();
			break;
		case R.id.payment_cancel_btn:
			login();
			dialog_recommend.dismiss();
			break;
			
		//用微信登录
		case R.id.login_wechat:
			if (BaseUtils.checkNetIsAvailable()) {
                // The WeChat API is created on the first tap and then reused. If the WeChat app is
                // not installed, the tap does nothing further.
                if (mWeixinAPI == null) {
    				mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID" , false);
    			}
    			
                if (mWeixinAPI.isWXAppInstalled()) {
                	mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                    final SendAuth.Req req = new SendAuth.Req();
                    // The snsapi_userinfo scope is needed for the later userinfo call. The
                    // resulting code is picked up from appContext in onResume.
                    req.scope = "snsapi_userinfo";
                    req.state = "";
                    mWeixinAPI.sendReq(req);
                }
			} else {
				Toast.makeText(this, getString(R.string.server_disabled), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.forgetPassword:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(R.string.login_foget_password);
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setHint(R.string.reset_password_hint);
			builder1.setView(input);

			// The entered text is posted as task 116 without any format check, and an empty string
			// is sent as it is.
			builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					resetEmail = input.getText().toString();
					String url = URLs.resetPassword();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("email", resetEmail);
					Task ts = new Task(116, params, url);
					ApiClient.apiPostNoProgress(ts, mHandler);
				}
			});
			builder1.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			final AlertDialog dialog = builder1.create();
			
			// Forces the soft keyboard open when the input gains focus.
			input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}

			});

			dialog.show();

			break;
			
		case R.id.registerBtn:
			// Register (act 2) and login (act 1) both require a valid-looking email and a
			// non-empty password. Otherwise the click does nothing and shows no message.
			if (StringUtils.isEmail(currentEmail) && !currentPassword.isEmpty()) {
				loginAndRegisterAction(2,currentEmail,currentPassword);
			}
			break;
		case R.id.loginBtn:
			if (StringUtils.isEmail(currentEmail) && !currentPassword.isEmpty()) {
			loginAndRegisterAction(1,currentEmail,currentPassword);
			} 
			break;
		case R.id.invite_vcode_layout:
			aq.id(vcodeIv).image(URLs.invite_vcode(), false, false, 0, 0, null, R.anim.imganimation, Float.MAX_VALUE);
			break;
		}
	}

	/** 
	* 获取微信access_token
	*/
	private void getWeChatToken(String code) {
		
		// Exchanges the authorization code for access_token, openid and expires_in. optString
		// gives "" for a missing key, and the error listener is empty, so a failed exchange shows
		// nothing.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
			new Response.Listener<JSONObject>() {
         		@Override
         		public void onResponse(JSONObject response) {
         			String token = response.optString("access_token");
         			String openid = response.optString("openid");
         			// Volley delivers the next response later on the main thread, so accessToken
         			// is assigned before getWeChatUserInfo's listener runs.
         			getWeChatUserInfo(token, openid);
         			accessToken = new Oauth2AccessToken(token,response.optString("expires_in"));
         		}
			}, new Response.ErrorListener() {
	        		 
         		@Override
         		public void onErrorResponse(VolleyError error) {
         		}
			}
        );
		
		getRequestQueue().add(jsonRequest);
	}
	
	/** 
	* 获取微信用户信息
	*/
	private void getWeChatUserInfo(String token, String openid) {
		
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
				    @Override
				    public void onResponse(JSONObject response) {
				    	   // The dialog appears only once the profile has arrived. The task 43
				    	   // handler dismisses it.
				    	   dialog.show();
				    	   tag4login = "login_from_3_wechat";
				    	   // user is filled only while it is empty. The request parameters below
				    	   // come straight from this response.
				    	   if (user == null) {
				    		   user  = new UserFrom3();
				    		   user.setAccount(response.optString("nickname"));
				    		   user.setAccountid(response.optString("openid"));
				           user.setFrom(5);
				           user.setUserpic(response.optString("headimgurl"));
				           // A sex value of 1 maps to "m". Every other value, including 0 or a
				           // missing field, maps to "f".
				           user.setGender(response.optInt("sex") == 1 ? "m" : "f");
				         }
						 
						 HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("userpic", response.optString("headimgurl"));
							params.put("account", response.optString("nickname"));
							params.put("accountid", response.optString("openid"));
							params.put("from", "5");
							Task ts_sina_login = new Task(43, params, URLs.sinaLogin());
							ApiClient.picReport(ts_sina_login, mHandler);
				    }
				}, new Response.ErrorListener() {
				    
				    @Override
				    public void onErrorResponse(VolleyError error) {
				    }
				}
		);
		
		getRequestQueue().add(jsonRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to Tencent so a QQ login started from this activity reaches
		// loginListener.
		super.onActivityResult(requestCode, resultCode, data);
		// 将QQ登录的结果交给loginListener处理
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}
	
	/**
	 * Handler,处理从网络返回数据
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){

		// Runs on the thread that created the activity, so every ApiClient and QQ reply is handled
		// there. Returning false also lets Handler.handleMessage run.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			// 登录或注册返回的数据
			case 1:
				// The reply must contain both "result" and "code". If either is missing, getString
				// or getInt throws before any code is checked.
				String loginStr = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(loginStr);
					System.out.println(jsonObj.getString("result"));
					int code = jsonObj.getInt("code");
					if (code == 301) {
						Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_wrong_password), Toast.LENGTH_SHORT).show();
					}
					if (code == 302) {
						Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_email_exist), Toast.LENGTH_SHORT).show();
					}
					if (code == 200) {
						// 保存用户信息
						loginUser = User.parseUser(loginStr);
						appContext.saveObject(loginUser, "user_instation");
						// 保存标记
						saveLoginTag();
						// 上报系统信息
						systemCode();
						// 保存访问令牌
						AccessTokenKeeper.keepAccessToken(LoginActivity.this, accessToken);
						isJump();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 无 break，继续执行下一个 case
			// 重置密码返回的数据
			case 116:
				String loginStr2 = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(loginStr2);
					
					// Success is read from a nested "ok" object. If that object is absent, a
					// JSONException is thrown and caught, and no dialog appears.
					if(jsonObj.getJSONObject("ok").getInt("code") == 200){
						AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle(R.string.login_foget_password);
						builder.setMessage(R.string.reset_password_success);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						
						AlertDialog dialog = builder.create();
						
						dialog.show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 第三方登录返回的数据，并与服务器端通信获取CODE=200
			case 43: {
				String loginStr1 = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(loginStr1);
					System.out.println(jsonObj.getString("result"));
					int code = jsonObj.getInt("code");
					// The dialog is closed before the code checks, so it closes on both 300 and
					// 200. It stays open if the reply fails to parse.
					dialog.dismiss();
					if (code == 300) {
						Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
					}
					if (code == 200) {

						loginUser =(User) User.parseUser(loginStr1);
						// Gender comes from the provider profile in user and replaces whatever
						// parseUser set. user has been filled by getData or the WeChat listener
						// before this task is sent.
						loginUser.setGender(user.getGender());
						appContext.saveObject(loginUser, "user_instation");
						// 保存标记
						saveLoginTag();
						// 上报系统信息
						systemCode();
						// 保存访问令牌
						AccessTokenKeeper.keepAccessToken(LoginActivity.this, accessToken);
						isJump();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			
			// 服务器端返回错误
			case 0: {
				// The server's error text is shown as a toast.
				String error = (String) msg.obj;
				Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			// 获取推荐商户信息
			case 45: {
				ArrayList<Recommend> list;
				String recommendStr = (String) msg.obj;
				list = Recommend.parse(recommendStr);
				RecommendService recommendService = new RecommendService(LoginActivity.this);
				// All stored recommendations are removed before the new list is inserted under
				// loginUser's id, so loginUser must already be set.
				recommendService.remove();
				for (Recommend recommend : list) {
					recommendService.insert(recommend, loginUser.getUserid());
				}
				System.out.println("login:" + list);
			}
				break;
			case 993:
				String str_edit_info = (String) msg.obj;
				setInviteCode(str_edit_info);
				break;
			case 47:
				// The QQ profile JSON posted by updateUserInfo is parsed with from 2 and the
				// openid saved in loginListener, then sent through getData.
				JSONObject json = (JSONObject) msg.obj;
				user=UserFrom3.parseQQ(json, 2,openid);
				tag4login ="login_from_3_qq";
				getData();
				break;
			default:
				break;
			}

			return false;
		}
		
	});

	/**
	 * Facebook authorization result. On success, it stores the token and expiry, shows the dialog,
	 * and requests the "me" profile.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d("FB Sample App", "LoginDialogListener.onComplete()");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			dialog.show();
			Bundle params = new Bundle();
			// Asks only for id, name, gender and a 100x100 picture, which is what parseFacebook
			// reads.
			params.putString("fields", "id,name,gender,picture.width(100).height(100)");
			mAsyncRunner.request("me", params, new SelfListener());
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d("FB Sample App", "LoginDialogListener.onFacebookError()");
		}

		@Override
		public void onError(DialogError error) {
			Log.d("FB Sample App", "LoginDialogListener.onError()");
		}

		@Override
		public void onCancel() {
			Log.d("FB Sample App", "LoginDialogListener.onCancel()");
		}
	}

	/**
	 * Receives the "me" response, parses it with from 3, marks the login as Facebook, and sends it
	 * through getData. The error callbacks are empty, so a failed request leaves the dialog
	 * showing.
	 */
	class SelfListener implements AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, final Object state) {
			System.out.println("----" + response);
			user=UserFrom3.parseFacebook(response, 3);
			tag4login ="login_from_3_facebook";
			getData();
		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}
	}

	class UserInfoAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The Weibo profile is fetched in the background by uid. It may yield null, which
			// getData replaces with the guest profile.
			user = SinaAPI.openUserInfoByUid(uid);
			System.out.println(user + "----------------------");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// onPostExecute runs on the main thread, so getData's toast and request start there.
			getData();

		}

	}

	class AuthDialogListener implements WeiboAuthListener, RequestListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The uid is stored both in the field used by UserInfoAsync and in the "sina_uid"
			// property.
			uid = values.getString("uid");
			appContext.setProperty("sina_uid", uid);
			accessToken = new Oauth2AccessToken(token, expires_in);

			// Only a valid session shows the dialog and starts the profile fetch. An invalid one
			// ends the flow silently.
			if (accessToken.isSessionValid()) {
				new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss").format(new Date(
						accessToken.getExpiresTime()));
				
				dialog.show();
				tag4login ="login_from_3_sina";
				new UserInfoAsync().execute(new Void[] { null, null });
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Weibo error, cancel and exception cases each show a long toast with the reason.
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(String response) {
		}

		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}

	}

	private void loginAndRegisterAction(int act, String email, String password) {

		// act 1 logs in and act 2 registers. The reply comes back as task 1 on mHandler.
		mPostForm.put("act", act);
		mPostForm.put("email", email);
		mPostForm.put("password", password);

		Task submitTask = new Task(1, mPostForm, URLs.loginUrl());
		ApiClient.postLogin(submitTask, mHandler);
		tag4login ="login_from_3_vlife";
		accessToken.setToken("vlifeLogin");
	}

	public void intent2Account() {
		// Opens the account screen without finishing this activity. Callers finish it themselves
		// where needed.
		Intent intent = new Intent(this, MyInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onComplete(String response) {

	}

	@Override
	public void onIOException(IOException e) {

	}

	@Override
	public void onError(WeiboException e) {

	}
	
	private void onClickLogin() {

		mTencent.login(this, "all", loginListener);

		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			mTencent.logout(this);

		}
	}
	
	private String openid;
	
	/**
	 * Runs after a successful QQ login. openid, token and expiry are stored as appContext
	 * properties and in accessToken. If any key is missing, a JSONException is thrown and the
	 * remaining steps, including the profile request, are skipped.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				openid = values.getString("openid");
				appContext.setProperty("qq_openid", openid);
				String token = values.getString("access_token");
				appContext.setProperty("token", token);
				String expires =  values.getString("expires_in");
				appContext.setProperty("expires_in", expires);
				accessToken = new Oauth2AccessToken(token, expires);
				
				dialog.show();
				
				// The Tencent client must hold the token and openid before updateUserInfo, because
				// that method checks isSessionValid.
				initOpenidAndToken(values);
				updateUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Adapts the raw QQ callback by casting its response to JSONObject and passing it to
	 * doComplete, which subclasses override. Errors are logged with their detail, and cancel does
	 * nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Log.e("错误信息",e.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}

	private boolean ready() {
		// Needs both a valid QQ session and a known openid. Otherwise a toast asks the user to log
		// in first.
		boolean ready = mTencent.isSessionValid() && mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
		return ready;
}

	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// The token is applied only when all three values are non-empty. Any exception, such
			// as a missing key, is swallowed and leaves the client unchanged.
			if (!token.equals("") && !expires.equals("") && !openId.equals("")) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
		}
	
	/**
	 * Holds the QQ UserInfo request created in updateUserInfo.
	 */
	private UserInfo mInfo;
	
	private void updateUserInfo() {
		// Requests the QQ profile only when a valid session exists. Otherwise no profile request
		// is made, and the dialog shown by loginListener stays open.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {

					// The profile is posted as message 47 rather than processed here, so parsing
					// and getData run on mHandler's thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 47;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {

				}

			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}

	}
	
}
