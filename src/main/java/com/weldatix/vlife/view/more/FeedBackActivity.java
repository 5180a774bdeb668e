/*
 * Lets a user send text feedback and shows how many questions they have asked as a row of digit
 * views. onCreate calls initView, then getData, which requests the count as task 810. The hander
 * field gets both server replies on the activity's thread: code 810 sets askNum and draws it, and
 * code 101 is the reply to a submit. A successful submit clears the input and adds one to askNum,
 * so askNum is the state the two replies share.
 */
package com.weldatix.vlife.view.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.sina.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
    private EditText mFeedback_content;
    private String content,email;
    private ProgressDialog mpDialog;
    private LinearLayout ask_layout;
    /**
     * Stays 0 until the 810 reply sets it. A submit that succeeds before then shows 1, and the
     * later count overwrites it.
     */
    private int askNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		initView();
		getData();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_commit:
				 content = mFeedback_content.getText().toString().trim();
	             // Empty or all-space input shows a toast and sends nothing. Valid input is sent
	             // only when Util.isSinaLogin is true, and otherwise nothing happens.
	             if(validate(content)){
					 if (Util.isSinaLogin(this)) {
						 User user = (User) appContext.readObject("user_instation");
						 HashMap<String, Object> params = new HashMap<String, Object>();
						 // merid comes from a stored app property, and userid is sent as a string.
						 params.put("merid", appContext.getProperty("change_country_name_code"));
						 params.put("userid", user.getUserid()+"");
						 params.put("content", content);

						 String url = URLs.message_send();
						 final Task ts = new Task(101, params, url);
						 ApiClient.writeReview(ts, hander);
					 }
	             }
				break;
			case R.id.top_title_left:
				this.finish();
				break;
			default:
				break;
		}
	}
	
	private boolean validate(String content) {
		if(StringUtils.isEmpty(content)){
		    Toast.makeText(this, getString(R.string.feedback_content_error), Toast.LENGTH_SHORT).show();
		    return false;
		}
	    return true;
	}
	@Override
	public void initView() {
		mFeedback_content=aq.id(R.id.feedback_content).getEditText();
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.more_feedback));
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.feedback_commit).clicked(this);
		ask_layout=(LinearLayout)findViewById(R.id.feedback_ask_num_layout);
		
	}

	@Override
	public void initData() {
		
	}

	/**
	 * Created at field initialisation, so it runs on the thread that builds the activity. It
	 * returns false, which leaves the message unconsumed.
	 */
	private Handler hander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int message = msg.what;
			JSONObject json = null;
			JSONObject result = null;
			switch (message) {
				case 101:
					String strData = (String) msg.obj;
					// A null or empty reply, or a JSONException, leaves the input and the count
					// unchanged.
					if (strData != null && !"".equals(strData)) {
						try {
							json = new JSONObject(strData);
							int code = json.optInt("code");
							if(code==200){
								Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
								mFeedback_content.setText("");
								//更新反馈数量
								askNum++;
								setMessageNum(""+askNum);
							}else{
								Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
								mFeedback_content.setText("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 810:
					String json2 =(String)msg.obj;
					// An empty string passes this check but makes the JSONObject constructor
					// throw, so it ends in the catch that blanks feedback_num.
					if(json2!=null){
						try {
							json = new JSONObject(json2);
							int code = json.optInt("code");
							if(code==200){
								// getJSONObject throws if result is missing, while a missing
								// askcnt makes optInt return 0.
								result = json.getJSONObject("result");
								askNum=result.optInt("askcnt");
								setMessageNum(""+askNum);
							}else{
								// Blanks feedback_num only. The digits in ask_layout are left as
								// they were.
								aq.id(R.id.feedback_num).text("");
							}
							
					    } catch (JSONException e) {
					    	e.printStackTrace();
					    	aq.id(R.id.feedback_num).text("");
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
	public void getData() {
		Task ts = new Task(810, URLs.message_num());
		ApiClient.getDataNoCache(ts, hander);
	}
	
	//数字设置
	private void setMessageNum(String messagenum){
		// Removes the old digits first, then adds one inflated TextView per character with a
		// 10-pixel left margin. For example, "27" gives two views, "2" and "7".
		ask_layout.removeAllViews();
		for(int i=0;i<messagenum.length();i++){
			LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView tv = (TextView)mInflater.inflate(R.layout.m_ask_num, null);
			tv.setText(""+messagenum.charAt(i));
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			params.leftMargin=10;
			ask_layout.addView(tv, params);
		}
	}
}
