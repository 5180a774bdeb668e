/*
 * Runs the screen for an invite-for-reward program: it shows the user's own invite code and the
 * rules image, lists reward bills, accepts someone else's invite code, shares the user's code over
 * WeChat, and collects payout details in a dialog. Each server call builds a Task with a numeric
 * id and hands it to ApiClient together with the shared handler. The handler's switch sends each
 * reply to the parser for that same id (991, 992, 993, 995, 996, 997). onCreate must build the
 * payment dialog before initData runs, because the info reply fills the dialog's fields.
 */
package com.weldatix.vlife.view.recommend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.InvitePayList;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.sina.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParserError")
public class RecommActivity extends BaseActivity implements View.OnClickListener {
	private ListView paylistLv;
	User user;
	private EditText invitecodeEdt,verEdt;
	public Handler handler;
	private RadioGroup tabGroup;
	String cityId="";
	/**
	 * Replaced wholesale by setInvitePayList each time the bill list reply arrives.
	 */
	private ArrayList<InvitePayList> invitePayLists = new ArrayList<InvitePayList>();
	/**
	 * Payout region taken from the invite-code reply; "1" selects the bank-transfer wording in the
	 * payment dialog and any other value selects the cheque wording.
	 */
	private String region = "1";
	private String invite_my_code = "";
	/**
	 * Minimum invite count a bill needs before a payout can be requested; it stays 0 until the
	 * invite-code reply sets it.
	 */
	private int lower_invited = 0;
	private PayListAdapter payListAdapter;
	private boolean isSend = true;
	/**
	 * Bill chosen in the 10001 message and read again by setPaymentNow once the payout reply
	 * arrives.
	 */
	private int bill_id;
	private EditText addressEdt,nameEdt, telEdt, emailEdt; 
	View recommend_merchant;
	private Dialog dialog_recommend;
	
	private IWXAPI api;
	public RecommActivity() {
		// The handler is created in the constructor so it already exists when initData hands it to
		// ApiClient and when setInvitePayList gives it to PayListAdapter.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 991:
					String str_invite_my_code = (String) msg.obj;
					RecommActivity.this.setInviteMyCode(str_invite_my_code);
					break;
				case 992:
					String str_paylist = (String) msg.obj;
					RecommActivity.this.setInvitePayList(str_paylist);
					break;
				case 993:
					String str_accept = (String) msg.obj;
					RecommActivity.this.setInviteCode(str_accept);
					break;
				case 997:
					String str_paynow = (String) msg.obj;
					RecommActivity.this.setPaymentNow(str_paynow);
					break;
				case 995:
					String str_view_info = (String) msg.obj;
					RecommActivity.this.setPaymentInfoView(str_view_info);
					break;
				case 996:
					String str_edit_info = (String) msg.obj;
					RecommActivity.this.setInvitePayment(str_edit_info);
					break;
				// Unlike the other cases, 10001 carries an InvitePayList rather than a reply
				// string. No request in this class uses that number, and the handler is also given
				// to PayListAdapter. For example, with lower_invited 5 a bill with 3 invites only
				// shows a toast, while a bill with 5 invites records bill_id and sends the payout
				// request.
				case 10001:
					InvitePayList invitepay = (InvitePayList) msg.obj;
					bill_id = invitepay.getInvite_bill_id();
					if (invitepay.getInvite_number() < lower_invited) {
						Toast.makeText(
								RecommActivity.this,
								"亲,最小兑换邀请数为" + lower_invited + "才能兑现,加油哦!",
								0).show();
					} else {
						isSend = true;
						savePaymentNow(bill_id);
					}
				default:
					break;
				}
				return false;
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		// The order of the next calls matters: the dialog views built by initPaymentView must
		// exist before initData's replies can write into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_prize);
		initView();
		initPaymentView();
		initData();
		initMM();

	}
	protected void onResume() {
		super.onResume();
	}
	@SuppressWarnings("deprecation")
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_txt).text("有奖邀请");
		aq.id(R.id.recommend_contact_layout).clicked(this);
		aq.id(R.id.recommend_wchat_layout).clicked(this);
		paylistLv = aq.id(R.id.n_my_recommend_lv).getListView();
		invitecodeEdt = aq.id(R.id.recommend_invite_code_edittext).getEditText();
		verEdt = aq.id(R.id.recommend_invite_verification_edittext).getEditText();
		aq.id(R.id.recommend_submit_ver_layout).clicked(this);
		aq.id(R.id.invite_vcode_layout).clicked(this);
		aq.id(R.id.recommend_payment_layout).clicked(this);
		// The tab is checked before the listener is attached, so the listener does not run for
		// this first selection.
		tabGroup  = (RadioGroup) this.findViewById(R.id.like_tab_group);
		tabGroup.check(R.id.like_merchant); 
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab shows exactly one of the three content layouts and hides the other two.
				switch (checkedId) {
				case R.id.like_merchant:
					aq.id(R.id.recommend_content_layout_1).visible();
					aq.id(R.id.recommend_content_layout_2).gone();
					aq.id(R.id.recommend_content_layout_3).gone();
					break;
				case R.id.like_promotion:
					aq.id(R.id.recommend_content_layout_1).gone();
					aq.id(R.id.recommend_content_layout_2).visible();
					aq.id(R.id.recommend_content_layout_3).gone();
					break;
				case R.id.like_coupons:
					aq.id(R.id.recommend_content_layout_1).gone();
					aq.id(R.id.recommend_content_layout_2).gone();
					aq.id(R.id.recommend_content_layout_3).visible();
					break;
				}
			}
		});

	}
	private void initMM() {
		
		// Registers with WeChat using the app id so that sendMMData can send requests through api
		// afterwards.
		api = WXAPIFactory.createWXAPI(RecommActivity.this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
	}
	private void sendMMData() {
		// The shared text embeds invite_my_code, which is empty until the invite-code reply has
		// been handled.
		String content = "我在参与#V生活#的有奖邀请活动，每邀请一个朋友就可得一笔现金奖励，我的邀请号是："+invite_my_code+"，支持我一下吧！V生活手机APP下载地址："+"www.app-download.example";
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// WXSceneSession sends the text to a single chat instead of posting it to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		
		api.sendReq(req);
		
	}
	private String buildTransaction(String type ) {
		// Produces a value that changes each millisecond to tag the request. For example, "text"
		// at millis 12345 gives "text12345"; a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	public void getData() {
		
	}
	public void initData() {
		// The user is read from stored app state only after a Sina login and only while the field
		// is still null. The requests below call user.getUserid(), so a user must be available by
		// this point.
		if(Util.isSinaLogin(this) && user == null){
			user = (User) appContext.readObject("user_instation");
		}
		cityId = appContext.getProperty("change_loc_city_id");
		initInviteMyCode();
		initPaylist();
		initPayMentInfoView();
		// Loads the verification-code image with true for both flags that the refresh in onClick
		// sets false.
		aq.id(R.id.vcode).image(URLs.invite_vcode(), true, true, 0, 
				0, null, R.anim.imganimation, Float.MAX_VALUE);
	}
	
	private void initInviteMyCode() {
		String url = URLs.invite_mycode(user.getUserid(),cityId);
		Task task = new Task(991, url);
		ApiClient.merchantList(task, handler);
	}
	private void initPaylist() {
		String url = URLs.invite_paylist(user.getUserid());
		Task task = new Task(992, url);
		ApiClient.merchantList(task, handler);
	}
	
	private void setInvitePayList(String str) {
		// A new adapter is built on every reply, so the list always shows the latest parsed bills.
		invitePayLists = InvitePayList.parse(str);
		payListAdapter = new PayListAdapter(this,handler);
		payListAdapter.setList(invitePayLists);
		paylistLv.setAdapter(payListAdapter);
		payListAdapter.notifyDataSetChanged();
	}
	
	private void setInviteMyCode(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			// A code of 200 carries a result object, while 300 carries a message string under
			// "result"; any other code is ignored.
			int code = jsonObj.optInt("code");
			if(code == 200){
				// Only the first element of "mycode" is used. If the array is missing,
				// getJSONArray throws JSONException, which is caught below.
				JSONObject ruleobj = resultObj.getJSONArray("mycode").getJSONObject(0);
				String rule = ruleobj.optString("rule_memo");
				region  = ruleobj.optString("region");
				invite_my_code = ruleobj.optString("code_mine");
				lower_invited = ruleobj.optInt("invited");
				aq.id(R.id.invite_rule_img).image(rule, true, true, 0, 
						0, null, R.anim.imganimation, Float.MAX_VALUE);
				aq.id(R.id.recommend_invite_my_code_tv).text("您的邀请号 :"+invite_my_code);
			}else if(code == 300){
				String result = jsonObj.optString("result");
				Toast.makeText(this, ""+result, 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("InflateParams")
	private void initPaymentView() {
		recommend_merchant = LayoutInflater.from(this).inflate(R.layout.bill_payment, null);
		new AlertDialog.Builder(this);
		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		dialog_recommend.setCanceledOnTouchOutside(true);
		LinearLayout bill_layout = (LinearLayout) recommend_merchant.findViewById(R.id.bill_payment_layout);
		// The dialog body is sized to 90% of the screen width, multiplying before dividing in
		// integer arithmetic. For example, 1080 pixels gives 1080*90/100 = 972.
		bill_layout.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth()*90/100,LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView titleTv = (TextView) recommend_merchant.findViewById(R.id.bill_payment_title);
		nameEdt = (EditText) recommend_merchant.findViewById(R.id.payment_name_edit);
		telEdt = (EditText) recommend_merchant.findViewById(R.id.payment_tel_edit);
		emailEdt = (EditText) recommend_merchant.findViewById(R.id.payment_email_edit);
		addressEdt = (EditText) recommend_merchant.findViewById(R.id.payment_address_edit);
		// This runs before any reply arrives, so region still holds its default "1" here;
		// showPayment sets the title again.
		if("1".equals(region)){
			titleTv.setText("以下信息用于银行转账，请如实填写。");
		}else{
			titleTv.setText("以下信息用于邮寄支票，请如实填写。");
		}
		Button submit_btn = (Button) recommend_merchant.findViewById(R.id.payment_submit_btn);
		submit_btn.setOnClickListener(this);
		Button cancel_btn = (Button) recommend_merchant.findViewById(R.id.payment_cancel_btn);
		cancel_btn.setOnClickListener(this);
	
	
	}
	
	private void showPayment() {
		TextView titleTv = (TextView) recommend_merchant.findViewById(R.id.bill_payment_title);
		// The title is recomputed on every show because the invite-code reply may have changed
		// region after the dialog was built.
		titleTv.setText("1".equals(region) ? "以下信息用于银行转账，请如实填写。" : "以下信息用于邮寄支票，请如实填写。");
		dialog_recommend.show();
	}
	private void savePaymentNow(int bill_id) {
		// The bill id is passed into the payout URL as a string, and the dialog is closed without
		// waiting for the reply.
		String url = URLs.invite_paynow(user.getUserid(), bill_id+"");
		Task ts = new Task(997, url);
		ApiClient.merchantList(ts, handler);
		dialog_recommend.dismiss();
	}
	
	private void setPaymentNow(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			int code = jsonObj.optInt("code");
			
			if(code == 200){
				JSONObject resultObj = jsonObj.optJSONObject("result");
				String msg = resultObj.optString("memo");
				// On success the adapter is given the bill stored by the 10001 case, and the list
				// is redrawn.
				payListAdapter.setNum(bill_id);
				payListAdapter.notifyDataSetChanged();
				Toast.makeText(this, "兑现请求已提交，客服将尽快处理您的请求并发邮件给你，请留意查看邮件了解详情。您预计将在两周内收到支票。", 0).show();
			}else if(code == 300){
				String result = jsonObj.optString("result");
				Toast.makeText(this, ""+result, 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void savePayment() {
		String name = nameEdt.getText().toString().trim();
		String tel = telEdt.getText().toString().trim();
		String email = emailEdt.getText().toString().trim();
		String address = addressEdt.getText().toString().trim();
		// No request is sent unless all four trimmed fields are non-empty.
		if(validate_payment(name,tel,email,address)){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("bill_truename", name);
			params.put("userid", user.getUserid() + "");
			params.put("bill_phone", tel);
			params.put("bill_email", email);
			params.put("bill_address", address);
			String url = URLs.invite_editinfo();
			// This Task carries a parameter map instead of a query URL and goes through
			// ApiClient.writeReview. The dialog is closed right away, and the outcome is shown
			// when reply 996 arrives.
			Task ts = new Task(996, params, url);
			ApiClient.writeReview(ts, handler);
			dialog_recommend.dismiss();
		}
		
	}
	
	private void setInvitePayment(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			int code = jsonObj.optInt("code");
			if(code == 200){
				JSONObject resultObj = jsonObj.optJSONObject("result");
				String msg = resultObj.optString("memo");
				Toast.makeText(this, "发送成功", 0).show();
			}else if(code == 300){
				String result = jsonObj.optString("result");
				Toast.makeText(this, ""+result, 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean validate_payment(String name,String tel,String email,String address){
		boolean flag = false;
		// Fields are checked in the order name, phone, email, address, and only the first empty
		// one is reported; for example, if both phone and email are blank, only the phone prompt
		// appears.
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入姓名", 0).show();
		} else if (StringUtils.isEmpty(tel)) {
			Toast.makeText(this, "请输入电话", 0).show();
		} else if (StringUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入邮箱", 0).show();
		} else if (StringUtils.isEmpty(address)) {
			Toast.makeText(this, "请输入地址", 0).show();
		}else {
			flag = true;
		}
		return flag;
	}
	
	private void initPayMentInfoView() {
		String url = URLs.invite_viewinfo(user.getUserid());
		Task task = new Task(995, url);
		ApiClient.merchantList(task, handler);
	}
	
	private void setPaymentInfoView(String str) {
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject resultObj = jsonObj.optJSONObject("result");
			int code = jsonObj.optInt("code");
			if(code == 200){
				// Prefills the payment dialog from the first "viewinfo" entry. optString yields ""
				// for a missing key, so the checks below leave fields that have no stored value
				// untouched.
				JSONObject ruleobj = resultObj.getJSONArray("viewinfo").getJSONObject(0);
				ruleobj.optInt("userid");
				String name = ruleobj.optString("bill_truename");
				String tel = ruleobj.optString("bill_phone");
				String email  = ruleobj.optString("bill_email");
				String address = ruleobj.optString("bill_address");
				if(name!=null && !"".equals(name)){
					nameEdt.setText(name);
				}
				if(tel!=null && !"".equals(tel)){
					telEdt.setText(tel);
				}
				if(email!=null && !"".equals(email)){
					emailEdt.setText(email);
				}
				if(address!=null && !"".equals(address)){
					addressEdt.setText(address);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_submit_btn:
			savePayment();
			break;
		case R.id.payment_cancel_btn:
			dialog_recommend.dismiss();
			break;
		case R.id.top_title_left:
			finish();
			break;
		case R.id.invite_vcode_layout:
			// Reloads the verification-code image with the two flags set false, unlike the initial
			// load in initData, so the image is requested again after the user taps it.
			aq.id(R.id.vcode).image(URLs.invite_vcode(), false, false, 0, 
					0, null, R.anim.imganimation, Float.MAX_VALUE);
			break;
		case R.id.recommend_contact_layout:
			Intent intent_contact = new Intent(this, ContactsSelectActivity.class);
			intent_contact.putExtra("invite_my_code", invite_my_code);
			startActivity(intent_contact);
			break;
		case R.id.recommend_wchat_layout:
			sendMMData();
			break;
		case R.id.recommend_payment_layout:
			// This only opens the dialog; the submit button then saves contact details through
			// savePayment, whereas the payout request itself starts from message 10001.
			isSend = false;
			showPayment();
			break;
		case R.id.recommend_submit_ver_layout:
			initInviteCode();
			break;
		}

	}
	
	private void initInviteCode() {
		String invitecode = invitecodeEdt.getText().toString().trim();
		String vercode = verEdt.getText().toString().trim();
		// Both codes must be non-empty before the accept request (993) is sent; the reply is
		// handled by setInviteCode.
		if(validate(invitecode,vercode)){
			String url = URLs.invite_accept(user.getUserid(),invitecode, vercode);
			Task ts = new Task(993, url);
			ApiClient.merchantList(ts, handler);
		}
	}
	
	private void setInviteCode(String str) {
		try {
			JSONObject  jsonObj = new JSONObject(str);
			int code = jsonObj.optInt("code");
			if(code == 200){
				JSONObject resultObj = jsonObj.optJSONObject("result");
				String msg = resultObj.optString("memo");
				Toast.makeText(this, "发送成功", 0).show();
			}else if(code == 300){
				String result = jsonObj.optString("result");
				Toast.makeText(this, ""+result, 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean validate(String invitecode,String vercode){
		boolean flag = false;
		// The invite code is checked before the verification code, so only the first missing one
		// is reported.
		if (StringUtils.isEmpty(invitecode)) {
			Toast.makeText(this, "请输入邀请码", 0).show();
		} else if (StringUtils.isEmpty(vercode)) {
			Toast.makeText(this, "请输入验证码", 0).show();
		} else {
			flag = true;
		}
		return flag;
		
	}
	public void setData() {
		
	}

}
