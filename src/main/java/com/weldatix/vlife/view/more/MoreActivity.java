/*
 * Drives the settings screen: shortcuts to about, feedback, accounts, language and a merchant
 * page, a version check, and a row of recommended apps loaded from the server. Server calls go
 * through ApiClient with a Task id, and the replies come back to the one handler, which switches
 * on msg.what (180 for the app list, 13 for the version check). Choosing a language rewrites the
 * resource configuration, closes every activity through AppManager and broadcasts the action
 * string. Logging out clears the stored tokens and the saved user, sends the system-code request
 * and finishes the screen.
 */
package com.weldatix.vlife.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.app.AppManager;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.App;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.BoundAccountActivity;
import com.weldatix.vlife.view.login.MyAccountActivity;
import com.weldatix.vlife.view.login.facebook.AsyncFacebookRunner;
import com.weldatix.vlife.view.login.facebook.Facebook;
import com.weldatix.vlife.view.login.facebook.FacebookError;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Download address of the newer version, set by the version reply and read later when the user
	 * taps OK in the update dialog.
	 */
	private String url;

	private ArrayList<App> appList = new ArrayList<App>();
	private LinearLayout appLayout;
	private LinearLayout appsLayout;
	/**
	 * Action of the broadcast sent after a language switch.
	 */
	private final String action = "com.weldatix.vlife.language";

	/**
	 * Installed versionCode, filled only when the version check is tapped; it stays 0 until then.
	 */
	int verCode = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.set));
		aq.id(R.id.more_about_layout).clicked(this);
		aq.id(R.id.more_feedback_layout).clicked(this);
		aq.id(R.id.more_checkVersion_layout).clicked(this);
		aq.id(R.id.more_add_cms_layout).clicked(this);
		aq.id(R.id.more_set_lang_layout).clicked(this);
		aq.id(R.id.more_myAccount_layout).clicked(this);
		aq.id(R.id.more_boundAccount_layout).clicked(this);
		TextView language = (TextView)findViewById(R.id.more_language_name);
		appLayout = (LinearLayout)findViewById(R.id.more_soft_layout);
		appsLayout = (LinearLayout)findViewById(R.id.more_app_layout);
		
		// 只有在WEIBO授权时显示退出按钮
		if (Util.isSinaLogin(this))
			aq.id(R.id.n_account_exit).clicked(this).visible();
		else
			aq.id(R.id.n_account_exit).clicked(this).gone();
		
		// Shows the name stored by the language dialog, such as "English".
		String chosenLanguage = appContext.getProperty("choseLanguage");
		language.setText(chosenLanguage);
	}

	@Override
	public void initData() {
		final String url = URLs.appList(10, 1);
		// Id 180 routes the reply to the handler's app-list case, which parses it and calls
		// setData.
		Task task = new Task(180, url);
		ApiClient.getDataCache(task, handler);
	}

	@Override
	public void getData() {
		
	}
	
	
	private void systemCode() {
		// Builds the request map from BaseUtils, adds the chosen city id and sends it as task 150;
		// the handler has no case 150, so the reply falls through to default.
		HashMap<String, Object> systemCode = BaseUtils.getSystemCode(this, appContext,  MoreActivity.this);
		systemCode.put("cityid",appContext.getProperty("change_loc_city_id"));
		Task ts_sys = new Task(150, systemCode,
				URLs.systemCode());
		ApiClient.system(ts_sys, handler);
	}
	
	/**
	 * Adds views to appLayout without removing earlier ones. Five apps or fewer each get an icon;
	 * with more, only four icons are shown, followed by a "more apps" button that opens
	 * AppActivity.
	 */
	private void setData() {
		if (appList.size() <= 0) {
			appsLayout.setVisibility(View.GONE);
		} else {
			appsLayout.setVisibility(View.VISIBLE);
			if (appList.size() <= 5) {
				for(final App app : appList) {
					LinearLayout layout = new LinearLayout(this);
					// Sizes are raw pixels: a 96 by 96 cell with weight 1, so the cells share the
					// row's width.
					layout.setLayoutParams(new LinearLayout.LayoutParams(96, 96, 1));
					layout.setPadding(10, 10, 10, 10);
					
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.height = 70;
					params.width = 70;
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					aq.id(imageView).image(app.getAppicon(), true, true, 0, 0, null,  0, 1f);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(app.getAppurl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
					layout.addView(imageView);
					appLayout.addView(layout);
				}
			} else if (appList.size() > 5) {
				// subList(0, 4) covers indices 0 to 3. With 7 apps, four icons and the button fill
				// the row's five slots.
				for(final App app : appList.subList(0, 4)) {
					LinearLayout layout = new LinearLayout(this);
					layout.setLayoutParams(new LinearLayout.LayoutParams(96, 96, 1));
					layout.setPadding(10, 10, 10, 10);
					
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.height = 70;
					params.width = 70;
					imageView.setLayoutParams(params);
					aq.id(imageView).image(app.getAppicon(), true, true, 0, 0, null,  0, 1f);
					
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(app.getAppurl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
					layout.addView(imageView);
					appLayout.addView(layout);
				}
				// The button cell has a fixed 96 px height but wraps its width.
				final Button button = new Button(this);
				LinearLayout layout = new LinearLayout(this);
				layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 96, 1));
				layout.setPadding(10, 10, 10, 10);
				
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(params);
				button.setText("更多应用");
				button.setTextSize(14);
				button.setBackgroundResource(R.drawable.more_middle_gengduoyingyong);
				button.setTextColor(MoreActivity.this.getResources().getColor(R.color.white));
				button.setOnClickListener(new View.OnClickListener() {
					/**
					 * 直接跳转
					 */
					public void onClick(View v) {
						Intent intent=new Intent(MoreActivity.this,AppActivity.class);
						startActivity(intent);
					}

				});
				layout.addView(button);
				appLayout.addView(layout);
			}
		}
	}

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				String json = (String) msg.obj;
				try {
					// Expects result.version. result.machine with verurl and detail is read only
					// when a newer version exists. A JSON error is printed and a short failure
					// message is shown to the user.
					JSONObject resultObj = new JSONObject(json).getJSONObject("result");
					// The server version is compared with the installed code. For example, 12
					// against 11 opens the update dialog, while 11 against 11 shows the "up to
					// date" toast.
					int verid = resultObj.getInt("version");
					if (verid > verCode) {
						JSONObject machineObject = resultObj.getJSONObject("machine");
						// Kept in a field because the OK listener runs later, after this handler
						// call has returned.
						url = machineObject.getString("verurl");
						AlertDialog.Builder udpateDialog = new AlertDialog.Builder(MoreActivity.this);
						udpateDialog.setTitle(getString(R.string.update_title));
						udpateDialog.setMessage(machineObject.optString("detail"));
						udpateDialog.setNegativeButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						udpateDialog.setPositiveButton(getString(R.string.n_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse(url);  
								Intent it = new Intent(Intent.ACTION_VIEW, uri);  
								MoreActivity.this.startActivity(it); 
							}
						});
						udpateDialog.create().show();
					} else {
						Toast.makeText(MoreActivity.this, getString(R.string.update_is_new), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MoreActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case 180:
				String appJson = (String)msg.obj;
				appList = App.parse(appJson);
				setData();
				break;
				
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.more_about_layout:
			UIHelper.showAbout(this);
			break;
		case R.id.more_feedback_layout:
			UIHelper.showFeedBack(this);
			break;
		case R.id.more_checkVersion_layout:
			try {
				// If the package lookup fails, verCode keeps its earlier value and the request is
				// still sent with it.
				this.verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// Id 13 routes the reply to the handler's update-dialog case.
			Task ts_version = new Task(13, URLs.version(verCode));
			ApiClient.getVersion(ts_version, handler);
			break;
		case R.id.more_add_cms_layout:
			// Opens the merchant login page in an external viewer through ACTION_VIEW.
			Uri uri = Uri.parse("http://merchant.example/moblogin");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.more_set_lang_layout:
			showLanguageChoice();
			break;
		case R.id.more_myAccount_layout:
			Intent accountIntent = new Intent(this, MyAccountActivity.class);
			startActivity(accountIntent);
			break;
		case R.id.more_boundAccount_layout:
			Intent boundIntent = new Intent(this, BoundAccountActivity.class);
			startActivity(boundIntent);
			break;
		case R.id.n_account_exit:
			// The first listener performs the logout and the second only closes the dialog.
			BaseUtils.confirm(this, R.string.confirm_exit_account, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 清除SINA授权信息
					AccessTokenKeeper.clear(MoreActivity.this);

					// 关闭登录状态的Message显示
					appContext.setProperty("message", "0");
					// Runs after the local token and the message flag are cleared, so exit sees
					// the logged-out state.
					exit();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			break;
		}
	}
	
	private void showLanguageChoice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.language));
		// The dialog's which index follows this array: 0 to 2 pick a locale and 3 is cancel.
		builder.setItems(new String[]{"简体中文", "繁體中文", "English", getString(R.string.n_cancel)},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							// 简体中文
							case 0:
								switchLanguage(Locale.SIMPLIFIED_CHINESE);
								// The name is stored after switchLanguage returns, so initView
								// shows it the next time this screen is built.
								appContext.setProperty("choseLanguage", "简体中文");
								break;
							// 繁体中文
							case 1:
								switchLanguage(Locale.TRADITIONAL_CHINESE);
								appContext.setProperty("choseLanguage", "繁體中文");
								break;
							// 英文
							case 2:
								switchLanguage(Locale.ENGLISH);
								appContext.setProperty("choseLanguage", "English");
								break;
							case 3: 
								dialog.dismiss();
								break;
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * updateConfiguration applies the locale to this Resources object; the activities are then
	 * closed, and the broadcast goes out last.
	 */
	private void switchLanguage(Locale locale) {
		// 改变语言环境
		Intent intent = new Intent(action);
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		
		// 关闭页面
		AppManager.getAppManager().finishAllActivity();

		sendBroadcast(intent);
	}
	
	/**
	 * 退出登录（Facebook登录时同时退出Facebook）
	 */
	private void exit() {
		// The constant comes first in equals, so a missing tag property simply skips the
		// third-party logout.
		if ("login_from_3_facebook".equals(appContext.getProperty("login_from_3_tag"))) {
			//facebook退出登录
			String APP_ID = "YOUR_FACEBOOK_APP_ID";
			Facebook mFacebook = new Facebook(APP_ID);
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
			// The logout runs asynchronously, and its listener ignores every outcome, so exit goes
			// on at once.
			asyncRunner.logout(getBaseContext(), new LogoutRequestListener());
		}
		
		// 去掉本地登录用户信息
		appContext.saveObject(null, "user_instation");
		
		// Sends the system-code request after the user is cleared, then finish closes this screen.
		systemCode();
		
		finish();
	}
	
	/**
	 * Facebook退出结果不做处理
	 */
	private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {}
		@Override
		public void onIOException(IOException e, Object state) {}
		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {}
		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {}
		@Override
		public void onFacebookError(FacebookError e, Object state) {}
	}
}
