/*
 * Shows share buttons for a merchant, life or lucky item passed in by Intent and sends it to a
 * WeChat chat, WeChat Moments, Weibo or the system chooser. onCreate runs initView, initData and
 * getData in that order, and getData copies what initData read into the shared AppContext. WeChat
 * and Weibo clicks both register the SDK right before sending. Weibo replies return through
 * onNewIntent to onResponse, and a failed or cancelled lucky share posts a rollback whose JSON
 * reply mHandler turns into a toast and a result. Exits that set a result choose 201 or 202 from
 * the AppContext share-failed flag.
 */
package com.weldatix.vlife.view.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.sina.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		IWeiboHandler.Response {
	Button ShareToWeChat, ShareToMoments, ShareToWeiBo, ShareMore;
	ImageView TopLeft;
	Button TopRight;
	TextView TopTitle;

	// 微信
	private IWXAPI api;

	// 微博
	// IWeiboShareAPI 的实例构造方法，获取 IWeiboShareAPI 对象，用来与微博客户端互交。
	private IWeiboShareAPI mWeiboShareAPI = null;

	String mTitle, mDetails, mUrl;
	Bitmap mThumbImage;
	String lmid, qid, amount;
	/**
	 * True only for the lucky type. It selects rollback handling when Weibo fails and the
	 * confirmation dialog on leaving.
	 */
	Boolean isLucky = false;
	private AppContext appContext;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_page);

		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();

		// user is read only for a Sina login and stays null otherwise. getData checks the login
		// again, and luckyShareFailed sends userid only when user is set.
		if (Util.isSinaLogin(this)) {
			user = (User) appContext.readObject("user_instation");
		}

		/** 封装合并UI */
		initView();
		/** 数据查询 */
		initData();

		// Must follow initData, which fills the lmid, qid, amount and isLucky values this stores.
		getData();
	}

	@Override
	public void initView() {
		// 找到分享按钮，并分别设置点击监听
		ShareToWeChat = (Button) findViewById(R.id.share_WeChat);
		ShareToMoments = (Button) findViewById(R.id.share_WeChat_Moments);
		ShareToWeiBo = (Button) findViewById(R.id.share_weibo);
		ShareMore = (Button) findViewById(R.id.share_more);
		ShareToWeChat.setOnClickListener(this);
		ShareToMoments.setOnClickListener(this);
		ShareToWeiBo.setOnClickListener(this);
		ShareMore.setOnClickListener(this);

		// 找到左上角返回按钮，并设置相关属性和点击跳转监听
		aq.id(R.id.top_title_left).clicked(this);
		TopLeft = (ImageView) findViewById(R.id.top_title_left);
		TopTitle = (TextView) findViewById(R.id.top_title_txt);
		TopRight = (Button) findViewById(R.id.top_title_right);

		TopRight.setVisibility(View.GONE);
		TopTitle.setText(getString(R.string.merchant_share2));
		TopLeft.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// 接收传过来的intent，并按分享类型分别设置相关参数
		Intent intent = getIntent();
		isLucky = false;
		// The type extra must be present, since switching on a null String throws
		// NullPointerException. A value other than merchant, life or lucky leaves every share
		// field null.
		switch (getIntent().getStringExtra(Intent.ACTION_CHOOSER)) {

		case "merchant":
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			mThumbImage = (Bitmap) intent.getExtras().get("image");
			mDetails = intent.getStringExtra("slogan") + "\n"
					+ intent.getStringExtra("tel");

			break;

		case "life":
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			mThumbImage = (Bitmap) intent.getExtras().get("image");
			// mUrl must be non-null here. When it equals the site address the details are used as
			// they are; otherwise "..." is appended.
			if (mUrl.equals("www.shareapp.example")) {
				mDetails = intent.getStringExtra("details");
			} else {
				mDetails = intent.getStringExtra("details") + "...";
			}

			break;
		case "lucky":
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			mThumbImage = (Bitmap) intent.getExtras().get("image");
			mDetails = intent.getStringExtra("details");
			// Only this case sets isLucky and the ids that getData and luckyShareFailed send.
			isLucky = true;
			lmid = intent.getStringExtra("lmid");
			qid = intent.getStringExtra("qid");
			amount = intent.getStringExtra("amount");

			break;
		}
	}

	@Override
	public void getData() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// For non-lucky types these three keys hold null, since initData fills them only for
		// lucky.
		params.put("lmid", lmid);
		params.put("qid", qid);
		params.put("amount", amount);

		if (Util.isSinaLogin(this)) {
			params.put("userid", user.getUserid());
		}
		appContext.setmShareParamsParams(params);
		appContext.setIsLucky(isLucky);
	}

	private String buildTransaction(final String type) {
		// For example, "webPage" becomes "webPage" followed by the current millisecond count; a
		// null type gives the count alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 
	 * 微信分享
	 */
	private void initMM() {
		// Runs on every WeChat click, so the API object is rebuilt and registered again before
		// each send.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void shareUrl_WeChat(String mUrl, Boolean toContact) {

		WXWebpageObject webPage = new WXWebpageObject();

		webPage.webpageUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = mTitle;
		msg.description = mDetails;
		msg.setThumbImage(mThumbImage);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webPage");
		req.message = msg;
		// true sends to a chat session; false sends to the Moments timeline.
		req.scene = toContact ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}

	/**
	 * 
	 * 微博分享
	 */
	private void initWeibo() {
		// 1. 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// 2. 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
	}

	private void shareWebPage_Weibo() {
		boolean mText = false;
		boolean mImage = false;
		boolean mPage = false;
		// Each part goes into the message only when its source field is non-null, so without a URL
		// no web page object is built.
		if (mDetails != null) {
			mText = true;
		}
		if (mThumbImage != null) {
			mImage = true;
		}
		if (mUrl != null) {
			mPage = true;
		}

		sendMultiMessage(mText, mImage, mPage);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = mDetails + "(分享自@示例应用移动客户端)";
		return textObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mTitle;
		mediaObject.description = mDetails;
		// 设置 Bitmap 类型的缩略图到网页对象里，没有则使用默认图片
		if (mThumbImage != null) {
			mediaObject.setThumbImage(mThumbImage);
		} else {

			// Reached when a URL exists but no thumbnail came in. The bundled drawable is scaled
			// to 240 by 240 without filtering.
			mediaObject.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.qr_vlife), 240,
					240, false));

		}
		mediaObject.actionUrl = mUrl;
		mediaObject.defaultText = "示例应用官网：www.shareapp.example";
		return mediaObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Called only when mThumbImage is non-null, as checked in shareWebPage_Weibo.
		imageObject.setImageObject(mThumbImage);
		return imageObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(boolean mMessage, boolean mImage,
			boolean mPage) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (mMessage) {
			weiboMessage.textObject = getTextObj();
		}
		if (mImage) {

			weiboMessage.imageObject = getImageObj();
		}
		if (mPage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// mWeiboShareAPI is set only by initWeibo, so this relies on a Weibo share having been
		// started in this instance.
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 接收微博客户端返回的分享结果（0 成功，1 取消，2 失败）。
	 * 
	 * @param baseResp
	 *            微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Case 0 sets the failed flag to false just before reading it, so it returns 201; a
		// duration of 1 equals Toast.LENGTH_LONG. Codes other than 0, 1 and 2 do nothing and leave
		// the activity open.
		switch (baseResp.errCode) {
		case 0:
			if (isLucky) {
				Toast.makeText(this, getString(R.string.lucky_share_success), 1)
						.show();
				appContext.setShareDidFail(false);
			} else {
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				appContext.setProperty("", "ok");
				appContext.setShareDidFail(false);
			}

			if (appContext.getShareDidFail()) {
				ShareActivity.this.setResult(202);
			} else {
				ShareActivity.this.setResult(201);
			}
			ShareActivity.this.finish();

			break;
		case 1:
			// A non-lucky share has just set the flag, so it returns 202. A lucky share stays open
			// until mHandler gets the rollback reply.
			appContext.setShareDidFail(true);
			if (isLucky) {
				luckyShareFailed();
			} else {
				Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
				if (appContext.getShareDidFail()) {
					ShareActivity.this.setResult(202);
				} else {
					ShareActivity.this.setResult(201);
				}
				ShareActivity.this.finish();
			}
			break;
		case 2:
			appContext.setShareDidFail(true);
			if (isLucky) {
				luckyShareFailed();
			} else {
				// The error message from Weibo is put in front of the failure text.
				Toast.makeText(this, baseResp.errMsg + "分享失败！",
						Toast.LENGTH_LONG).show();
				if (appContext.getShareDidFail()) {
					ShareActivity.this.setResult(202);
				} else {
					ShareActivity.this.setResult(201);
				}
				ShareActivity.this.finish();
			}
			break;
		}
	}

	/**
	 * After a lucky share is cancelled or fails, this posts a rollback with the same lmid, qid and
	 * amount. The reply comes back as message 129, and userid is sent only when user is set.
	 */
	public void luckyShareFailed() {

		String url = URLs.qiangRollBack();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lmid", lmid);
		params.put("qid", qid);
		params.put("amount", amount);
		if (user != null) {
			params.put("userid", user.getUserid());
		}
		Task ts = new Task(129, params, url);
		// The post runs without a progress dialog, and its reply arrives on mHandler as message
		// 129.
		ApiClient.apiPostNoProgress(ts, mHandler);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 129:
				String resultString = (String) msg.obj;
				try {
					// Code 200 is reported as a failed share with result 202; codes 300 and 201
					// are reported as success with result 201. Any other code, or a reply that is
					// not JSON, shows nothing and leaves the activity open.
					JSONObject object = new JSONObject(resultString);
					int code = object.getInt("code");
					if (code == 200) {
						Toast.makeText(ShareActivity.this,
								getString(R.string.lucky_share_failed),
								Toast.LENGTH_LONG).show();
						appContext.setShareDidFail(true);
						ShareActivity.this.setResult(202);
						ShareActivity.this.finish();
					}
					if (code == 300) {
						Toast.makeText(ShareActivity.this,
								getString(R.string.lucky_share_success),
								Toast.LENGTH_LONG).show();
						appContext.setShareDidFail(false);
						ShareActivity.this.setResult(201);
						ShareActivity.this.finish();
					}
					if (code == 201) {
						Toast.makeText(ShareActivity.this,
								getString(R.string.lucky_share_success),
								Toast.LENGTH_LONG).show();
						appContext.setShareDidFail(false);
						ShareActivity.this.setResult(201);
						ShareActivity.this.finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			// Returning false lets Handler.handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			returnActivity();
			break;
		case R.id.share_WeChat:
			initMM();
			shareUrl_WeChat(mUrl, true);
			// No WeChat result is awaited: the share is marked successful and the activity
			// finishes right after the request is sent.
			appContext.setProperty("", "ok");
			appContext.setShareDidFail(false);

			ShareActivity.this.setResult(201);
			ShareActivity.this.finish();
			break;
		case R.id.share_WeChat_Moments:
			initMM();
			shareUrl_WeChat(mUrl, false);
			appContext.setProperty("", "ok");
			appContext.setShareDidFail(false);

			ShareActivity.this.setResult(201);
			ShareActivity.this.finish();
			break;
		case R.id.share_weibo:

			// The did-share flag is true only for a lucky share sent to Weibo. returnActivity
			// reads it together with the failed flag to decide whether to warn.
			if (isLucky) {
				appContext.setDidShare(true);

			} else {
				appContext.setDidShare(false);
			}
			initWeibo();
			shareWebPage_Weibo();
			break;
		case R.id.share_more:
			// Opens the system chooser for a plain-text intent, titled with this activity's title.
			startActivity(Intent
					.createChooser(createShareIntent(), getTitle()));
			break;
		default:
			break;
		}

	}

	private Intent createShareIntent() {

		String more_action_details = "";
		// mUrl must be non-null here. The site address gives title and details on two lines, and
		// any other URL adds a third line with the link.
		if (mUrl.equals("www.shareapp.example")) {
			more_action_details = mTitle + "\n" + mDetails;
		} else {
			more_action_details = mTitle + "\n" + mDetails + "\n" + "更多详情请点击："
					+ mUrl;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// sms_body is the extra that SMS apps read for their prefilled text; the subject and text
		// extras serve other apps.
		intent.putExtra("sms_body", getString(R.string.merchant_share2));
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, more_action_details);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void returnActivity() {
		if (isLucky) {
			// A lucky share that was sent to Weibo and not marked failed finishes without setting
			// a result. Otherwise a dialog asks the user to confirm: OK finishes, also without a
			// result here, and Cancel only closes the dialog.
			if (appContext.getDidShare() && !appContext.getShareDidFail()) {
				ShareActivity.this.finish();
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ShareActivity.this);
				alertDialogBuilder.setMessage(R.string.lucky_share_hint);
				alertDialogBuilder.setPositiveButton(R.string.n_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								ShareActivity.this.finish();

							}
						});
				alertDialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				// 显示对话框
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} else {
			if (appContext.getShareDidFail()) {
				ShareActivity.this.setResult(202);
			} else {
				ShareActivity.this.setResult(201);
			}
			ShareActivity.this.finish();
		}
	}

	/**
	 * 按下手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips the lucky confirmation that the top-left button shows and finishes
		// with 201 or 202. Returning true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			if (appContext.getShareDidFail()) {
				ShareActivity.this.setResult(202);
			} else {
				ShareActivity.this.setResult(201);
			}
			ShareActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
