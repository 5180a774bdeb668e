/*
 * Form for reporting an "other" kind of error about a merchant. The user enters a description and
 * an optional email. Submit validates both fields and posts them with type "0" and the merchant id
 * to the merchant_error URL. The handler's code-101 branch reads the JSON reply and closes the
 * screen when the result is "ok". The merchant comes from the "merchant" intent extra, and its id
 * is needed at submit time.
 */
package com.weldatix.vlife.view.details;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请纠错-其他
 */
public class OtherErrorActivity extends BaseActivity implements View.OnClickListener {

	private EditText mFeedback_content;
	private EditText mFeedback_email;
	private MerchantDetails merchant;
	/**
	 * Progress dialog created on each submit and handed to ApiClient with the request.
	 */
	ProgressDialog mpDialog;
	private String content;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_error_other);
		initView();
		initData();
	}

	@Override
	public void initView() {
		mFeedback_content = aq.id(R.id.feedback_content).getEditText();
		mFeedback_email = aq.id(R.id.feedback_email).getEditText();
		aq.id(R.id.top_title_left).clicked(this); // 返回按钮
		aq.id(R.id.top_title_txt).text(getString(R.string.merchant_error_other));
		aq.id(R.id.top_title_right).text(getString(R.string.review_submit)).clicked(this); // 提交
	}

	@Override
	public void initData() {
		merchant = (MerchantDetails) getIntent().getSerializableExtra(
				"merchant");
	}

	@Override
	public void getData() {
	}

	/**
	 * Code 0 shows msg.obj as a toast, and code 101 is the submit reply matching the task built in
	 * onClick.
	 */
	private Handler hander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(OtherErrorActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case 101:
				String strData = (String) msg.obj;
				// A null or empty reply is ignored without any message.
				if (strData != null && !"".equals(strData)) {
					try {
						JSONObject jsonObject = new JSONObject(strData);
						String status = jsonObject.getString("code");
						String result = jsonObject.getString("result");
						// Only the literal result "ok" counts as success. A missing "code" or
						// "result" key throws JSONException, which is only logged.
						if ("ok".equals(result)) {
							Toast.makeText(
									OtherErrorActivity.this,
									getString(R.string.merchant_modify_ok),
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							ToastUtil.showMessage(OtherErrorActivity.this,
									"提交失败!");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left: // 返回按钮
			finish();
			break;
		case R.id.top_title_right:
			// Both inputs are trimmed before validation, so surrounding spaces are neither checked
			// nor sent.
			content = mFeedback_content.getText().toString().trim();
			email = mFeedback_email.getText().toString().trim();

			if (validate(content, email)) {
				mpDialog = new ProgressDialog(OtherErrorActivity.this);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setMessage("正在提交……");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("type", "0"); // 类型:0:其他错误
				params.put("detail", content); // 用户填写的问题原因
				params.put("email", email); // 用户填写的电子邮箱地址
				params.put("merid", merchant.getMerid());
				boolean login = Util.isSinaLogin(OtherErrorActivity.this);
				System.out.println("login==" + login);
				// The user id is added only when isSinaLogin reports true, and it is read from the
				// stored "user_instation" object.
				if (Util.isSinaLogin(OtherErrorActivity.this)) {
					params.put("userid", String
							.valueOf((((User) appContext.readObject("user_instation"))
									.getUserid())));
				}

				String url = URLs.merchant_error();
				// Task code 101 is the one the handler's case 101 handles.
				Task ts = new Task(101, params, url);

				ApiClient.merchantSave(mpDialog, ts, hander);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 校验反馈内容和邮箱格式
	 */
	private boolean validate(String content, String email) {
		// Content is checked first and must be non-empty. The email is checked only when given,
		// e.g. content "x" with an empty email passes, but email "abc" fails.
		boolean isSuccess = false;
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
			Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

}
