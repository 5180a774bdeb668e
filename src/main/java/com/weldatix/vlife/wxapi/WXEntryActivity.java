/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent hand the launching intent
 * to the SDK, which calls back onResp. Type 2 responses are treated as share results: they record
 * share flags on the shared AppContext, show a toast and finish. Type 1 responses are cast to
 * SendAuth.Resp and store the returned token as the WeChat code. A cancelled or denied share with
 * isLucky set calls luckyShareFailed, which posts the saved share parameters to a rollback URL and
 * leaves mHandler to finish the activity from the server's reply.
 */
package com.weldatix.vlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Read once in initData; it is unboxed in onResp, so a null from AppContext would throw there.
	 */
	private Boolean isLucky;
	private static long dataShareId;
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_entry_activity);

		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		// appContext must be assigned before initData, which reads isLucky from it.
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one rather than the
		// original launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void initData() {
		isLucky = appContext.getIsLucky();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Passes the launch intent to the SDK so its response reaches onResp.
		api.handleIntent(getIntent(), this);
	}

	public void onReq(BaseReq req) {

	}

	public void onResp(BaseResp resp) {
		int type = resp.getType();

		// didShare mirrors isLucky whatever errCode turns out to be.
		if (type==2) {
			if (isLucky) {
				appContext.setDidShare(true);
			} else {
				appContext.setDidShare(false);
			}

			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					if (isLucky) {
						Toast.makeText(WXEntryActivity.this,
								getString(R.string.lucky_share_success),
								Toast.LENGTH_LONG).show();
						appContext.setShareDidFail(false);
					} else {
						Toast.makeText(WXEntryActivity.this, "分享成功",
								Toast.LENGTH_LONG).show();
						appContext.setShareDidFail(false);
					}
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if (isLucky) {
						// The lucky path does not finish here; the activity stays open until
						// mHandler gets the server reply, which may then reset shareDidFail to
						// false.
						luckyShareFailed();
					} else {
						finish();
					}
					appContext.setShareDidFail(true);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					if (isLucky) {
						luckyShareFailed();
					} else {
						finish();
					}
					appContext.setShareDidFail(true);
					break;
				default:
					appContext.setShareDidFail(true);
					finish();
					break;
			}
		} else if(type==1){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// Only reached for type 1, so the cast to SendAuth.Resp relies on that type
					// check.
					String code=((SendAuth.Resp)resp).token;
					appContext.setWeChatCode(code);
					finish();
					break;
				default:
					finish();
					break;
			}
		}

	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 线程(Message)消息处理
			switch (msg.what) {
				// 129 matches the task id sent by luckyShareFailed.
				case 129:
					String resultString = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultString);
						int x = jsonObject.getInt("code");
						// Any code other than 200, 300 or 301, or a JSON parse failure, shows no
						// toast and leaves the activity open.
						if (x == 200) {
							Toast.makeText(WXEntryActivity.this,
									getString(R.string.lucky_share_failed),
									Toast.LENGTH_LONG).show();
							appContext.setShareDidFail(true);
							finish();
						}
						if (x == 300) {
							Toast.makeText(WXEntryActivity.this,
									getString(R.string.lucky_share_success),
									Toast.LENGTH_LONG).show();
							appContext.setShareDidFail(false);
							finish();
						}

						if (x == 301){
							Toast.makeText(WXEntryActivity.this,
									getString(R.string.lucky_share_success),
									Toast.LENGTH_LONG).show();
							appContext.setShareDidFail(false);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			return false;
		}
	});

	public void luckyShareFailed() {
		String SERVIER_URL = URLs.qiangRollBack();
		HashMap<String, Object> hash_params = appContext.getmShareParams();
		Task taskData = new Task(129, hash_params,
				SERVIER_URL);
		ApiClient.apiPostNoProgress(taskData, mHandler);
	}
}
