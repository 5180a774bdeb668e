/*
 * Lets the user report a picture or product whose id and type come from intent extras. Five radio
 * choices set the reason text, and the fifth reveals a free-text field that must then be filled.
 * Confirm calls getData, which checks the login, sends user id, target id, type, merchant id and
 * reason with task id 42, and shows a progress dialog. The handler closes the screen on a success
 * reply and toasts the error text of what 0. Cancel, the title back button and the hardware back
 * key all ask before leaving when the field has text, and close at once otherwise.
 */
package com.weldatix.vlife.view.pic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.HashMap;

public class PicReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	/**
	 * Passed to showDialog; onCreateDialog ignores the id and builds the one discard prompt.
	 */
	private static final int PIC_REPORT=2314;
	private RadioGroup mGroup;
	/**
	 * Text of the chosen reason. onCreate sets the first item because onCheckedChanged fires only
	 * on a change, so submitting without touching the group sends item 1.
	 */
	private String rexplain;//--举报说明
	/**
	 * -1 when the caller passed no "report_toid" extra.
	 */
	private int toid;
	/**
	 * 0 titles the screen for a picture and 3 for a product.
	 */
	private int rtype;
	private ProgressDialog dialog;
	private Handler mHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// What 42 matches the Task id built in getData.
			case 42:
				String reportStr=(String)msg.obj;
				// The raw reply is matched by substring rather than parsed. Only this success
				// branch closes the screen.
				if(reportStr.contains("200")&&reportStr.contains("ok")){
					Toast.makeText(PicReportActivity.this, getString(R.string.report_success), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					finish();
				}
				break;
			// What = 0 carries an error text to show. The progress dialog is dismissed.
			case 0:
				String error=(String)msg.obj;
				Toast.makeText(PicReportActivity.this, error, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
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
		setContentView(R.layout.pic_report);
		rexplain=getString(R.string.report_item1);
		initData();
		initView();
	}

	@Override
	public void initView() {
		mGroup = (RadioGroup)aq.id(R.id.pic_report_group).getView();
		mGroup.setOnCheckedChangeListener(this);
		aq.id(R.id.pic_report_yes).clicked(this);
		aq.id(R.id.pic_report_no).clicked(this);
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.pic_report_title));
	}

	@Override
	public void initData() {
		// Created here because getData shows it and the handler dismisses it.
		dialog=new ProgressDialog(this);
		Intent intent = getIntent(); 
		toid = intent.getIntExtra("report_toid",-1);
		rtype = intent.getIntExtra("report_rtype",0);
		
		if(rtype==0){
			aq.id(R.id.title_txt1).text(getString(R.string.pic_report_title));
		}
		if(rtype==3){
			aq.id(R.id.title_txt1).text(getString(R.string.product_report_title));
		}	
	}
	
	@Override
	public void getData() {
		// Without a login only the login screen opens and nothing is submitted.
		if (!Util.isSinaLogin(this)) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else {
			User currentUser=(User)appContext.readObject("user_instation");
			HashMap<String,Object>params=new HashMap<String,Object>();
			params.put("userid", currentUser.getUserid());
			params.put("toid",toid);
			params.put("rtype",rtype);
			MerchantDetails merchant = (MerchantDetails)appContext.readObject("merchant_Detail");
	        String merid = merchant.getMerid();
			// merid is sent as the string held by the merchant object.
			params.put("merid",merid);
			
			String explainStr=aq.id(R.id.pic_report_txt).getText().toString();
			// The typed text is used, and required, only when item 5 is chosen; an empty field
			// stops with a toast before the dialog shows. Any other choice sends that item's text
			// even if the field still holds text.
			if(getString(R.string.report_item5).equals(rexplain)){
				if(StringUtils.isEmpty(explainStr)){
					Toast.makeText(PicReportActivity.this,getString(R.string.review_please_write_reason), Toast.LENGTH_SHORT).show();
					return ;
				}
				params.put("rexplain",explainStr);
			}else{
				params.put("rexplain",rexplain);
			}
			dialog.show();
			Task ts_pic_report=new Task(42,params, URLs.picReport());
			ApiClient.picReport(ts_pic_report, mHandler);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.pic_report_item1:
			rexplain=getString(R.string.report_item1);
			// Items 1 to 4 hide the field but keep its text, so leaving afterwards can still
			// prompt.
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item2:
			rexplain=getString(R.string.report_item2);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item3:
			rexplain=getString(R.string.report_item3);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item4:
			rexplain=getString(R.string.report_item4);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item5:
			aq.id(R.id.pic_report_txt).visible();
			rexplain=getString(R.string.report_item5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_report_yes:
			//--是则提交数据
			getData();
			break;
		case R.id.pic_report_no:
			String content=aq.id(R.id.pic_report_txt).getText().toString();
			//--判断内容是否为空，若不为空则提示用户是否保存
			if(!StringUtils.isEmpty(content)){
				showDialog(PIC_REPORT);
			}else{
				finish();
			}
			break;
		case R.id.title_btn_left:
			String contentReason=aq.id(R.id.pic_report_txt).getText().toString();
			//--判断内容是否为空，若不为空则提示用户是否保存
			if(!StringUtils.isEmpty(contentReason)){
				showDialog(PIC_REPORT);
			}else{
				finish();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDowm=false;
		// The back key is consumed, so the system does not also finish the screen; other keys
		// return false and are not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			isKeyDowm=true;
			String content=aq.id(R.id.pic_report_txt).getText().toString();
			//--判断内容是否为空，若不为空则提示用户是否保存
			if(!StringUtils.isEmpty(content)){
				showDialog(PIC_REPORT);
			}else{
				finish();
			}
		}
		return isKeyDowm;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The positive button leaves and drops the typed text; the negative one only closes the
		// prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(PicReportActivity.this);
		builder.setTitle(getString(R.string.system_prompt));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.review_no_submint));
		builder.setPositiveButton(getString(R.string.n_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.n_cancel), null);
		return builder.create();
	}
}
