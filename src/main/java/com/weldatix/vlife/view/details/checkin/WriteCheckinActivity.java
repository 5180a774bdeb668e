/*
 * Lets a user write a check-in for the merchant stored under "merchant_Detail": a text of up to
 * 140 trimmed characters, an optional star rating and an optional picture. The check-in is posted
 * through ApiClient.writeReview as task 70. A picture comes from the camera (request 3023) or the
 * gallery (request 3021) and is decoded into a bitmap, which is put into appContext before
 * FilterPicActivity starts. The edited file's path comes back under WRITE_CHECKIN_REQUEST, or
 * through onNewIntent, into localPath. The handler parses the server's JSON reply and, on code
 * 200, runs share2Sinaweibo, opens CheckinActivity and finishes. Share checkboxes appear only for
 * the third-party login recorded at sign-in.
 */
package com.weldatix.vlife.view.details.checkin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.FileUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.sina.SinaAPI;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RequestListener lets this activity be the callback passed to SinaAPI.share2Weibo;
 * its three callbacks at the end of the class are empty, so the share outcome changes nothing on
 * screen.
 */
public class WriteCheckinActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {
	/**
	 * Request code for FilterPicActivity; its result carries the edited picture's file path in the
	 * "path" extra.
	 */
	private static final int WRITE_CHECKIN_REQUEST = 2101;
	/**
	 * Property key where doTakePhoto stores the camera target path; onActivityResult reads the
	 * path back from this property for request 3023 rather than from mPath.
	 */
	private static final String WRITE_CHECKIN_PIC_PATH = "writeCheckin_picPath";

	/**
	 * Visibility and the initial checked state of the three share boxes are set in initView from
	 * the login tag.
	 */
	private CheckBox sinaBox;
	private CheckBox faceBox;

	private CheckBox qqBox;
	private Intent intent;
	/**
	 * Path of the attached picture, or null when none; set by initData, onNewIntent and the filter
	 * result, and cleared by the delete option of the picture menu.
	 */
	private String localPath;
	private ImageView img;
	/**
	 * Most recently decoded bitmap; it is recycled before each new decode, on confirmed exit and
	 * after a successful submit.
	 */
	private Bitmap mBitmap;
	private MerchantDetails merchant;
	/**
	 * Screen width in pixels, used as the target width when ImageUtil.parseBitmap decodes a picked
	 * or taken photo.
	 */
	private int mWidth;

	// 拍照的临时文件
	private File mCurrentPhotoFile;
	/**
	 * Path of the latest gallery pick or camera target file.
	 */
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writecheckin);
		mWidth = BaseUtils.getScreenDisplay(this).getWidth();
		// initData runs before initView, and both use aq only after setContentView has inflated
		// the layout.
		initData();
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance receives a new "path" extra here and repeats the preview logic of
		// initData; when the extra is absent, localPath becomes null while the preview is left as
		// it was.
		localPath = intent.getStringExtra("path");
		if (localPath != null) {
			aq.id(R.id.check_add_pic_area).gone();
			aq.id(R.id.check_pic)
					.image(ImageUtils.getBitmapByPath(localPath)).visible()
					.clicked(this);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui)
				.clicked(this);
		aq.id(R.id.top_title_right).text(getString(R.string.review_submit))
				.clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.checkining));
		aq.id(R.id.writecheckinImg).clicked(this);
		aq.id(R.id.check_add_pic_area).clicked(this);
		
		sinaBox = this.aq.id(R.id.share_sina).getCheckBox();
		faceBox = this.aq.id(R.id.share_facebook).getCheckBox();
		qqBox = this.aq.id(R.id.share_qq).getCheckBox();

		// One box is shown and pre-checked when the Sina login check passes, chosen by the
		// "login_from_3_tag" property; an unrecognised tag leaves all three boxes as the layout
		// declares them.
		boolean sinaLogin = Util.isSinaLogin(this);
		if (sinaLogin) {
			String tag = appContext.getProperty("login_from_3_tag");
			if ("login_from_3_sina".equals(tag)) {
				sinaBox.setVisibility(View.VISIBLE);
				sinaBox.setChecked(true);

				faceBox.setVisibility(View.GONE);
				qqBox.setVisibility(View.GONE);
			} else if ("login_from_3_facebook".equals(tag)) {
				faceBox.setVisibility(View.VISIBLE);
				faceBox.setChecked(true);

				sinaBox.setVisibility(View.GONE);
				qqBox.setVisibility(View.GONE);
			} else if ("login_from_3_qq".equals(tag)) {
				qqBox.setVisibility(View.VISIBLE);
				qqBox.setChecked(true);

				sinaBox.setVisibility(View.GONE);
				faceBox.setVisibility(View.GONE);
			}
		} else {
			sinaBox.setVisibility(View.GONE);
			faceBox.setVisibility(View.GONE);
			qqBox.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		intent = getIntent();
		// A picture path handed in by the caller hides the add-picture area and shows a clickable
		// preview, so tapping it opens the replace/delete menu.
		localPath = intent.getStringExtra("path");
		if (localPath != null) {
			aq.id(R.id.check_add_pic_area).gone();
			aq.id(R.id.check_pic)
					.image(ImageUtils.getBitmapByPath(localPath)).visible()
					.clicked(this);
		}
	}

	@Override
	public void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.top_title_right:
			// 检查字数小于140字
			String checkStr = this.aq.id(R.id.check_content).getEditText()
					.getText().toString();

			// The limit counts trimmed text: 141 letters are rejected, while 140 letters with
			// leading spaces pass and are sent untrimmed.
			if (checkStr.trim().length() > 140) {// 用户评论字数限制
				Toast.makeText(this,
						getResources().getString(R.string.review_error_evaluate)
						,Toast.LENGTH_SHORT).show();
				return;
			}
			// 填写checkin
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Both objects must already be stored in appContext; if readObject returned null, the
			// following calls would throw a NullPointerException.
			merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
			User user = (User) appContext.readObject("user_instation");
			params.put("merid", merchant.getMerid());
			params.put("userid", user.getUserid());
			params.put("username", user.getUsername());

			// An empty text sends no "content" key at all, but a text of only spaces is still
			// sent.
			if(!"".equals(checkStr)){
				params.put("content", checkStr);
			}
			
			// 判断输入图片
			ImageView imageView = this.aq.id(R.id.check_pic).getImageView();
			if (localPath != null) {
				// "Delete picture" hides the preview and clears localPath, so neither the upload
				// nor a share attaches it.
				if (!StringUtils.isEmpty(localPath) && imageView.getVisibility() == View.VISIBLE) {
					File file = new File(localPath);
					params.put("pic", file);
				}
			}
			
			RatingBar rb = aq.id(R.id.merchant_lv_item_star).getRatingBar();
			// A rating of 0 counts as no rating, so "star" is only added when the user touched the
			// bar.
			float score= rb.getRating();
			
			
			if(score!=0.0f){//有评分才设置
				params.put("star", score);
			}

			// Task id 70 is the msg.what value the handler parses as the check-in reply.
			Task ts_write_review = new Task(70, params,
					URLs.writeCheck());
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.checkin_ing));
			ApiClient.writeReview(progressDialog, ts_write_review, handler);
			break;
		case R.id.check_add_pic_area:
		case R.id.writecheckinImg:
			// Menu for adding a first picture: index 0 opens the camera, 1 the gallery and 2
			// cancels.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.create();
			builder.setTitle(getString(R.string.photo_up));
			builder.setItems(
					new String[] { getString(R.string.choose_upload_1),getString(R.string.choose_upload_2),getString(R.string.n_cancel) },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								//拍照
								doTakePhoto();
								break;
							case 1:
								//选择已有图片
								doPickPhotoFromGallery();
								break;
							case 2:
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			builder.create().show();
			break;
			
		case R.id.check_pic:
			// Menu shown when the preview is tapped: 0 camera, 1 gallery, 2 delete and 3 cancel.
			// Delete restores the add area and nulls localPath, so the next submit sends no
			// picture.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.create();
			builder2.setTitle(getString(R.string.photo_up));
			builder2.setItems(
					new String[] {getString(R.string.choose_upload_5), getString(R.string.choose_upload_2),getString(R.string.choose_upload_3),getString(R.string.n_cancel) },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								//拍照
								doTakePhoto();
								break;
							case 1:
								//选择已有图片
								doPickPhotoFromGallery();
								break;
							case 2:
								// 删除图片
								aq.id(R.id.check_pic).gone();
								localPath = null;
								aq.id(R.id.check_add_pic_area).visible();
								break;
							case 3:
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			builder2.create().show();
			break;
		}
	}
	
	
	/** 拍照获取 */
	protected void doTakePhoto() {
		try {
			// The photo directory depends on SD card availability; mkdirs creates it if missing,
			// and the chosen path is saved as a property for the 3023 result. If no camera app can
			// handle the intent, ActivityNotFoundException leads to a toast.
			if(SDCardUtil.checkSDCard()){
				//保存到手机
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,UIHelper.getPhotoFileName());
				mPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(WRITE_CHECKIN_PIC_PATH, mPath);
			}else{
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,UIHelper.getPhotoFileName());
				mPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(WRITE_CHECKIN_PIC_PATH, mPath);
			}
			
			Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.review_no_photo), Toast.LENGTH_LONG).show();
		}
	}

	/** 选择Library中已有的图片 */
	protected void doPickPhotoFromGallery() {
		// A target file is created and passed to the pick intent, but its path is not stored; the
		// 3021 result takes the path from the returned Uri instead.
		try {
			if(SDCardUtil.checkSDCard()){
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
			}else{
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
			}
			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.review_no_photo), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results leave the current picture and state untouched.
		if (resultCode != RESULT_OK)	
			return;
		
		// The same filter intent serves both photo sources, and "filter_pic_tag" tells
		// FilterPicActivity which screen launched it.
		Intent intent = new Intent(WriteCheckinActivity.this,FilterPicActivity.class);
		if (requestCode == 3021) {
			// 从相册选取
			ContentResolver cr = this.getContentResolver();// 获取内容解析
			// The gallery Uri is resolved to a file path through the content resolver; an empty
			// path ends with a toast and nothing else happens.
			String p = ImageUtils.getUriString(data .getData(), cr);// 通过内容解析获取图片地址
			
			// 未取得图片路径时提示
			if (StringUtils.isEmpty(p)){
				Toast.makeText(this, getResources().getString(R.string.review_no_photo),Toast.LENGTH_SHORT).show();
				return;
			}else{
				mPath = p;
				// 用图片路径得到图片
				if (mBitmap != null)
					mBitmap.recycle();
				// 加载图片
				mBitmap = ImageUtil.parseBitmap(mPath, mWidth);
				// A null bitmap from parseBitmap is reported with the "photo too big" message and
				// stops the flow.
				if (mBitmap == null) {
					Toast.makeText(this, getResources().getString(R.string.review_photo_bigger),Toast.LENGTH_SHORT).show();
					return;
				}
				if (mBitmap != null) { // 如果有上一张图片，先回收掉
					mBitmap.recycle();
				}
				mBitmap = ImageUtil.parseBitmap(mPath, mWidth);
				if (mBitmap == null) {
					Toast.makeText(this, getResources().getString(R.string.review_photo_bigger),Toast.LENGTH_SHORT).show();
					return;
				}else{//图片合适且不为空
					// The decoded bitmap is handed over through appContext rather than as an
					// intent extra before the filter screen starts.
					appContext.setmBitmap(mBitmap);
					intent.putExtra("filter_pic_tag", "write_checkin_tag");
					startActivityForResult(intent, WRITE_CHECKIN_REQUEST);
				}
			}
		} else if (requestCode == 3023) {
			// 拍照返回
			String picPath = appContext.getProperty(WRITE_CHECKIN_PIC_PATH);
			if (StringUtils.isEmpty(picPath)) {
				Toast.makeText(this, getResources().getString(R.string.review_no_photo),Toast.LENGTH_SHORT).show();
				return;
			}else{ //选取和拍摄后合适不为空
				// 释放原有原有资源
				if (mBitmap != null) {
					mBitmap.recycle();
				}
				// 加载图片
				mBitmap = ImageUtil.parseBitmap(picPath, mWidth);
				if (mBitmap == null) {
					Toast.makeText(this, getResources().getString( R.string.review_photo_bigger),Toast.LENGTH_SHORT).show();
					return;
				}else{
					appContext.setmBitmap(mBitmap);
					// 跳到编辑界面
					intent.putExtra("filter_pic_tag", "write_checkin_tag");
					startActivityForResult(intent, WRITE_CHECKIN_REQUEST);
				}
			}
		}else if (requestCode == WRITE_CHECKIN_REQUEST){
			// The filter result's "path" names the edited file, and the preview is rebuilt from
			// it.
			localPath = data.getStringExtra("path");
			aq.id(R.id.check_add_pic_area).gone();
			aq.id(R.id.check_pic)
			.image(ImageUtils.getBitmapByPath(localPath)).visible()
			.clicked(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back and the top-left button both ask for confirmation; OK finishes and recycles the
		// bitmap, and cancel keeps the user on the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.review_exit_sure))
				.setPositiveButton(getString(R.string.n_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								WriteCheckinActivity.this.finish();
								if (mBitmap != null) { // 如果有上一张图片，先回收掉
									mBitmap.recycle();
								}
							}
						})
				.setNegativeButton(getString(R.string.n_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.create().show();

	}
	
	
	/**
	 * Created in a field initializer on the main thread, this handler runs its callback on that
	 * thread, so it can show toasts and start activities directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
				// 获取checkin状态
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					// A reply missing either "code" or "result" throws JSONException and falls
					// into the catch.
					int code = jsonObj.getInt("code");
					// A reply without "result" throws and lands in the catch, which shows the
					// data error toast.
					jsonObj.getString("result");
					switch (code) {
					case 200:// 成功

						// Sharing runs before finish so it can still read the checkboxes, the
						// typed text and localPath.
						share2Sinaweibo();
						appContext.setProperty("", "ok");
						Intent intent = new Intent(WriteCheckinActivity.this,
								CheckinActivity.class);
						startActivity(intent);
						WriteCheckinActivity.this.finish();
						// 收图片
						if (mBitmap != null) // 如果有上一张图片，先回收掉
							mBitmap.recycle();

						break;
					// Code 20016 only shows a toast; the screen stays open so the user can leave
					// through back.
					case 20016:// 已经签到
						String msg_check = getResources().getString(R.string.has_checkined);
						Toast.makeText(WriteCheckinActivity.this, msg_check, Toast.LENGTH_SHORT)
								.show();

						break;
					default:
						Toast.makeText(
								WriteCheckinActivity.this,
								getResources().getString(R.string.error_data),
								Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(
							WriteCheckinActivity.this,
							getResources().getString(R.string.error_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Message 0 carries a ready-made string that is shown as is.
			case 0:
				String obj = (String) msg.obj;
				Toast.makeText(WriteCheckinActivity.this, obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			return false;
		}
	});
	
	// 获取国家代码，默认为"1"
	private String judgeCountry() {
		// An unset property defaults to "1", which selects the simple share templates; any other
		// code selects the complex ones.
		String country = appContext.getProperty("change_country_name_code");
		if (country == null) {
			country = "1";
		}
		return country;
	}

	// 分享到新浪微博-----------------------------
	public void share2Sinaweibo() {
		// Runs only when the Sina login check passes. A checked Sina box wins first, a checked
		// Facebook box ends the method without sharing, and otherwise the QQ box is checked.
		if (Util.isSinaLogin(this)) {
			MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
			// 登录时选中了新浪
			if (sinaBox.isChecked()) {
				String simpeStr_1 = "";
				String complexStr_1 = "";
				if ("1".equals(judgeCountry())) {// 国家代码为1
					simpeStr_1 = this.getResources().getString(R.string.checkin_share_content_simple_sina);
					// Placeholders #A, #B and #C become the merchant name, the typed text and the
					// address; for example, "#A: #B @ #C" with "Cafe", "hi" and "Main St" yields
					// "Cafe: hi @ Main St".
					String formatStr1 = simpeStr_1.replace("#A",merchant.getName());
					formatStr1 = formatStr1.replace("#B",aq.id(R.id.check_content).getEditText().getText().toString());
					formatStr1 = formatStr1.replace("#C",merchant.getAddress());
					SinaAPI.share2Weibo(formatStr1, localPath, this);
				} else {
					complexStr_1 = this.getResources().getString(R.string.checkin_share_content_complex_sina);
					String formatStr2 = complexStr_1.replace("#A",merchant.getName());
					formatStr2 = formatStr2.replace("#B",aq.id(R.id.check_content).getEditText().getText().toString());
					formatStr2 = formatStr2.replace("#C",merchant.getAddress());
					SinaAPI.share2Weibo(formatStr2, localPath, this);
				}
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(this, getResources().getString(R.string.review_share_sina), 0).show();
			} else if (!faceBox.isChecked()) {
				if (qqBox.isChecked()) {
					String appid= "YOUR_QQ_APP_ID";
					// The Tencent session is rebuilt from the stored "qq_openid", "token" and
					// "expires_in" properties.
					Tencent mTencent = Tencent.createInstance(appid, this.getApplicationContext());
					mTencent.setOpenId(appContext.getProperty("qq_openid"));
					mTencent.setAccessToken(appContext.getProperty("token"),appContext.getProperty("expires_in"));

					Bundle bundle = new Bundle();
					Bundle params = new Bundle();
					if ("1".equals(judgeCountry())) {
						String simpleStr = this.getResources().getString(R.string.checkin_share_content_simple_qq);
						String formatStr3 = simpleStr.replace("#A",merchant.getName());
						formatStr3 = formatStr3.replace("#B",aq.id(R.id.check_content).getEditText().getText().toString());
						formatStr3 = formatStr3.replace("#C",merchant.getAddress());
						params.putString("content", formatStr3);
					} else {
						String complexStr = this.getResources().getString(R.string.checkin_share_content_complex_qq);
						String formatStr4 = complexStr.replace("#A",merchant.getName());
						formatStr4 = formatStr4.replace("#B",aq.id(R.id.check_content).getEditText().getText().toString());
						formatStr4 = formatStr4.replace("#C",merchant.getAddress());
						params.putString("content", formatStr4);
					}
					
					try {
						// The whole picture file is read into a byte array under "pic"; read
						// errors are only logged, leaving a bundle with content only.
						if (!StringUtils.isEmpty(localPath)) {
							FileInputStream input = new FileInputStream(new File(localPath));
							byte[] buffer = FileUtils.toBytes(input);
							params.putByteArray("pic", buffer);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The share result is not used; success and both failure callbacks do nothing.
	 */
	@Override
	public void onComplete(String response) {}

	@Override
	public void onIOException(IOException e) {}

	@Override
	public void onError(WeiboException e) {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
