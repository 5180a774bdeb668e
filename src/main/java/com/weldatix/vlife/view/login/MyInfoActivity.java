/*
 * Shows the account screen, switching between a signed-in menu and a sign-in prompt depending on
 * Util.isSinaLogin. onResume and a broadcast receiver for the action com.weldatix.vlife.push run
 * the same setup. For a signed-in user, initView enables the menu, initData fills the name and
 * counts from the stored user, and getData loads the avatar and requests fresh counts as task 190.
 * initViewComm then sets the title bar and the badge numbers. The 190 response writes the new
 * counts to the screen and back into the stored user.
 */
package com.weldatix.vlife.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.facebook.AsyncFacebookRunner;
import com.weldatix.vlife.view.login.facebook.Facebook;
import com.weldatix.vlife.view.login.facebook.FacebookError;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.more.MoreActivity;
import com.weldatix.vlife.view.more.MyLabelActivity;
import com.weldatix.vlife.view.nlife.MyCheckActivity;
import com.weldatix.vlife.view.nlife.MyCircleActivity;
import com.weldatix.vlife.view.nlife.MySubjectActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private User user;
	private Button exitBtn;
	private ImageView headImage;
	/**
	 * True only while the signed-in menu is shown; onClick opens the per-user screens only when it
	 * is set.
	 */
	private boolean tag = false;
	private AppContext appContext;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
	 * whole life of the activity.
	 */
	BroadcastReceiver br;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		headImage = (ImageView)findViewById(R.id.account_pic);
		// Used both for string properties such as the badge counts and for the stored user object.
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		//注册一个广播接收者   
        br = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Repeats the onResume refresh, so counts and badges update when a push broadcast
				// arrives while this screen exists.
				if(Util.isSinaLogin(MyInfoActivity.this)){
					initView();
					initData();
					getData();
				}else{
					initUnloginView();
				}
				initViewComm();
			}
		};
		IntentFilter filter = new IntentFilter();
		//为filter添加动作
		filter.addAction("com.weldatix.vlife.push");
		registerReceiver(br, filter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initData must run before getData, because getData reads the user that initData loads.
		if(Util.isSinaLogin(MyInfoActivity.this)){
			initView();
			initData();
			getData();
		}else{
			initUnloginView();
		}
		initViewComm();
		
	}

	@Override
	public void initView() {
		tag = true;
		// Hides the sign-in prompt and shows the menu; initUnloginView does the reverse.
		aq.id(R.id.title_btn_right1_layout).clicked(this).gone();
		aq.id(R.id.my_account_message).clicked(this);
		aq.id(R.id.my_account_favorite).clicked(this);
		aq.id(R.id.my_account_circle).clicked(this);
		aq.id(R.id.my_account_like).clicked(this);
		aq.id(R.id.my_account_review).clicked(this);
		aq.id(R.id.my_account_login_layout).clicked(this).gone();
		aq.id(R.id.my_account_login_yes_layout).clicked(this).visible();
		aq.id(R.id.my_account_review_nolabel).clicked(this);
		aq.id(R.id.my_account_checkin).clicked(this);
		
	}
	public void initUnloginView(){
		tag = false;
		// Replaces the user name with the sign-in hint and the avatar with the default head image.
		aq.id(R.id.account_name).text(getString(R.string.n_account_morepowerbylogin));
		aq.id(R.id.my_account_login_yes_layout).clicked(this).gone();
		aq.id(R.id.my_account_login_layout).clicked(this).visible();
		headImage.setImageResource(R.drawable.account_default_head);
	}
	public void initViewComm(){
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).text(getString(R.string.set)).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.home_my_tv));
		aq.id(R.id.account_name).visible();
		aq.id(R.id.my_account_suggest_rlay).clicked(this);
		aq.id(R.id.my_account_vlife_message).clicked(this);
		
		// Each badge is hidden when its property is missing or "0"; otherwise it shows the stored
		// string as is, so "5" shows 5.
		String message_num = appContext.getProperty("message_num");
		if(message_num == null){
			aq.id(R.id.push_message_num).gone();
		}else if(message_num.equals("0")){
			aq.id(R.id.push_message_num).gone();;
		}else{
			aq.id(R.id.push_message_num).visible().text(message_num);;
		}
		
		String circle_num = appContext.getProperty("subject_num");
		if(circle_num == null){
			aq.id(R.id.push_circle_num).gone();
		}else if(circle_num.equals("0")){
			aq.id(R.id.push_circle_num).gone();;
		}else{
			aq.id(R.id.push_circle_num).visible().text(circle_num);
		}
		
		String vlifemsg = appContext.getProperty("app_num");
		if(vlifemsg == null){
			aq.id(R.id.push_vlifemsg_num).gone();
		}else if(vlifemsg.equals("0")){
			aq.id(R.id.push_vlifemsg_num).gone();
		}else{
			aq.id(R.id.push_vlifemsg_num).visible().text(vlifemsg);
		}
	}

	@Override
	public void initData() {
		// Like and circle counts come from the stored user, so they appear before the 190 response
		// refreshes them.
		user = (User)appContext.readObject("user_instation");
		aq.id(R.id.account_name).text(user.getUsername());
		aq.id(R.id.like_num).text(""+user.getLikenum());//喜欢
		aq.id(R.id.circle_num).text(""+user.getFollownum());//圈子
	}

	@Override
	public void getData() {
		// Loads the stored avatar URL, then requests fresh counts as task 190, which mHandler
		// receives.
		aq.id(headImage).image(user.getUserpic(), true, true, 0, 0, null, 0, 1f);
		Task task = new Task(190, URLs.refreshInfo(user.getUserid()));
		ApiClient.merchantList(task, mHandler);
	}

	/**
	 * Only task 190 is handled; every other code is ignored.
	 */
	private Handler mHandler =  new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 刷新用户信息
			 */
			case 190:
				String messageStr = (String) msg.obj;
				User userTmp = User.parseUser(messageStr);
				
				aq.id(R.id.checkin_num).text(""+userTmp.getCheckinnum());//打卡
				aq.id(R.id.favorite_num).text(""+userTmp.getFavoritenum());//收藏
				aq.id(R.id.review_num).text(""+userTmp.getReviewnum());//评论
				aq.id(R.id.message_num).text(""+userTmp.getMessagenum());//消息
				aq.id(R.id.like_num).text(""+userTmp.getLikenum());//喜欢
				aq.id(R.id.circle_num).text(""+userTmp.getFollownum());//圈子
				aq.id(R.id.pic_num).text(""+userTmp.getLabelnum());//标签
				// Also keeps the message count as the "message" property.
				appContext.setProperty("message", "" + userTmp.getMessagenum());
				
				// Copies the fresh counts into the stored user and saves it, so initData shows
				// them on the next visit before any new response.
				user.setCheckinnum(userTmp.getCheckinnum());
				user.setFavoritenum(userTmp.getFavoritenum());
				user.setFollownum(userTmp.getFollownum());
				user.setLikenum(userTmp.getLikenum());
				user.setMessagenum(userTmp.getMessagenum());
				user.setReviewnum(userTmp.getReviewnum());
				user.setUploadnum(userTmp.getUploadnum());
				user.setLabelnum(userTmp.getLabelnum());
				appContext.saveObject(user, "user_instation");
				
				refreshNum();
				
				break;
			
			default:
				break;
			}
			return false;
		}
	});
	private void refreshNum() {
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//左上角
		case R.id.top_title_left:
			finish();
			break;
		case R.id.my_account_favorite:
			// Each per-user screen opens only when tag is set.
			if(tag){
				Intent intentFavorite = new Intent(this,MyFavoriteActivity.class);
				startActivity(intentFavorite);
			}
			break;
		case R.id.my_account_checkin:
			if(tag){
				Intent intentMessage = new Intent(this,MyCheckActivity.class);
				startActivity(intentMessage);
			}
			break;			
		case R.id.my_account_review_nolabel:
			if(tag){
				Intent intent = new Intent(this,MyReviewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_account_review:
			if(tag){
				Intent intentMessage2 = new Intent(this,MyLabelActivity.class);
				startActivity(intentMessage2);
			}
			break;
		case R.id.my_account_like:
			if(tag){
				Intent intentMessage3 = new Intent(this,MySubjectActivity.class);
				startActivity(intentMessage3);
			}
			break;
		case R.id.my_account_circle:
			if(tag){
				Intent intentMessage4 = new Intent(this,MyCircleActivity.class);
				startActivity(intentMessage4);
			}
			break;
		case R.id.my_account_message:
			if(tag){
				Intent intentMessage5 = new Intent(this,MessageActivity.class);
				startActivity(intentMessage5);
			}
			break;
		case R.id.my_account_login_layout:
			Intent intent1 = new Intent(MyInfoActivity.this, LoginActivity.class);
			// Tells the login screen it was opened from this screen.
			intent1.putExtra("login_tag", "my_info");
			startActivity(intent1);
			break;
			case R.id.my_account_suggest_rlay://意见反馈
				UIHelper.showFeedBack(this);
				break;
			case R.id.my_account_vlife_message://Vlife消息
				Intent vlifemsg = new Intent();
				vlifemsg.setClass(this, VlifeMsgActivity.class);
				startActivity(vlifemsg);
				break;
			case R.id.top_title_right:
				Intent intent2 = new Intent(this, MoreActivity.class);
				startActivity(intent2);
				break;
		}
	}

	/**
	 * 
	 * 功能描述：  退出操作
	 *
	 */
	private void exit(){
		// Logs out of Facebook only when the stored login source marks a Facebook login, then
		// clears the stored user by saving null.
		if("login_from_3_facebook".equals(appContext.getProperty("login_from_3_tag"))){
        	String APP_ID = "YOUR_FACEBOOK_APP_ID";
            Facebook mFacebook = new Facebook(APP_ID);
            AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
            asyncRunner.logout(this.getBaseContext(), new LogoutRequestListener());
        }
		appContext.saveObject(null, "user_instation");
	}
	 
	/*
     * 回调方法 - Facebook帐号退出
     */
    private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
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
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Unregisters only when onCreate created the receiver.
    	if(br!=null){
    		unregisterReceiver(br);
    	}
    }
	private void setIsShow(){
		// Resets the stored message count to "0".
		appContext.setProperty("message", "0");
	}
}
