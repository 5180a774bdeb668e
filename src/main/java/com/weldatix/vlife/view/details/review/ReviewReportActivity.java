/*
 * Lets the user report a review by picking a reason from a radio group or typing one.
 * onCheckedChanged keeps the chosen reason in rexplain and shows the text box only for the last
 * option. The confirm button calls getData, which checks the login and builds the request from the
 * merchant and user saved in the app context and the target id from the intent. It sends the
 * request with code 42, and the handler closes the screen when a success reply arrives. Leaving
 * while the text box holds text first asks for confirmation through a dialog.
 */
package com.weldatix.vlife.view.details.review;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class ReviewReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	private RadioGroup mGroup;
	/**
	 * Id of the reported review, read from the "report_toid" extra. It is 0 when the extra is
	 * absent.
	 */
	private int toid;
	/**
	 * Dialog id passed to showDialog. onCreateDialog builds the same dialog for any id.
	 */
	private final static int REVIEW_REPORT = 2132;
	/**
	 * Sent as the reason when no radio option has been picked.
	 */
	private String rexplain = "炒作";
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String error = (String) msg.obj;
				Toast.makeText(ReviewReportActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			case 42:
				String report_result  = (String) msg.obj;
				// Success is judged by substrings: the reply must contain both "200" and "ok". Any
				// other reply leaves the screen open with no message.
				if (report_result.contains("200") && report_result.contains("ok")) {
					Toast.makeText(ReviewReportActivity.this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_report);
		initData();
		initView();
	}

	@Override
	public void initView() {
		mGroup = (RadioGroup) aq.id(R.id.pic_report_group).getView();
		mGroup.setOnCheckedChangeListener(this);
		
		aq.id(R.id.pic_report_yes).clicked(this);
		aq.id(R.id.pic_report_no).clicked(this);
		
		 aq.id(R.id.title_txt2).gone();
		 aq.id(R.id.title_btn_left).clicked(this);
		 aq.id(R.id.title_btn_right1_layout).gone();
		 aq.id(R.id.title_btn_right2).gone();
		 aq.id(R.id.title_txt1).text(getString(R.string.review_report));
	}

	@Override
	public void initData() {
		// Runs before initView, so toid is set before any button can send a report.
		toid = getIntent().getIntExtra("report_toid", 0);
	}

	@Override
	public void getData() {
		// Without a login, the login screen opens and nothing is sent, so the user must confirm
		// again afterwards.
		if (!Util.isSinaLogin(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			User user = (User)appContext.readObject("user_instation");
			HashMap<String, Object> params = new HashMap<String, Object>();
			MerchantDetails merchant = (MerchantDetails)appContext.readObject("merchant_Detail");
			params.put("merid", merchant.getMerid());
			params.put("userid", user.getUserid());
			params.put("toid", toid);
			// rtype is always 1 from this screen.
			params.put("rtype", 1);
			String rexplaintxt =  aq.id(R.id.pic_report_txt).getText().toString();
			// report_item5 in rexplain marks the free-text option, chosen through
			// pic_report_item7. In that case the typed text must be non-empty, and it is sent in
			// place of the marker.
			if (getString(R.string.report_item5).equals(rexplain)) {
				if (StringUtils.isEmpty(rexplaintxt)) {
					Toast.makeText(this, getResources().getString(R.string.review_please_write_reason), Toast.LENGTH_SHORT).show();
					return ;
				} else {
					params.put("rexplain", rexplaintxt);
				}
			} else {
				params.put("rexplain", rexplain);
			}
			Task ts_pic_report = new Task(42, params, URLs.picReport());
			// The reply is handled in mHandler under code 42.
			ApiClient.picReport(ts_pic_report, mHandler);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_report_no:
			// Leaving with typed text asks for confirmation first. With an empty box it goes back
			// at once.
			String rexplaintxt =  aq.id(R.id.pic_report_txt).getText().toString();
			if (!StringUtils.isEmpty(rexplaintxt)) {
				showDialog(REVIEW_REPORT);
			} else {
				onBackPressed();
			}
			break;
		case R.id.pic_report_yes:
			getData();
			break;
		case R.id.title_btn_left:
			String rexplaintxtLeft = aq.id(R.id.pic_report_txt).getText().toString();
			if (!StringUtils.isEmpty(rexplaintxtLeft)) {
				showDialog(REVIEW_REPORT);
			} else {
				onBackPressed();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the buttons, this path calls finish directly. It returns true so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			String rexplaintxt = aq.id(R.id.pic_report_txt).getText().toString();
			if (!StringUtils.isEmpty(rexplaintxt)) {
				showDialog(REVIEW_REPORT);
			} else {
				finish();
			}
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The positive button discards the text and finishes. The negative button only closes the
		// dialog, so the typed text stays.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.system_prompt));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getResources().getString(R.string.review_no_submint));
		builder.setPositiveButton(getResources().getString(R.string.n_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.n_cancel), null);
		return builder.create();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) { 
		// Options 1 to 6 hide the text box and store their own label. Option 7 shows the box and
		// stores the marker string that getData checks.
		switch (checkedId) {
		case R.id.pic_report_item1:
			rexplain = getString(R.string.review_item1);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item2:
			rexplain = getString(R.string.review_item2);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item3:
			rexplain = getString(R.string.review_item3);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item4:
			rexplain = getString(R.string.review_item4);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item5:
			rexplain = getString(R.string.review_item5);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item6:
			rexplain = getString(R.string.review_item6);
			aq.id(R.id.pic_report_txt).gone();
			break;
		case R.id.pic_report_item7:
			// Hiding the box later does not clear it, but getData reads the typed text only while
			// rexplain holds the report_item5 marker.
			aq.id(R.id.pic_report_txt).visible();
			rexplain = getString(R.string.report_item5);
			break;
		default:
			break;
		}
	}
}
