/*
 * Collects a star rating, a review text of 5 to 500 characters, an optional average price, an
 * optional photo and a list of chosen products, then posts them as one review request. A photo
 * comes from the camera (request 3023) or the gallery (request 3021). It is decoded to screen
 * width and passed through appContext to FilterPicActivity (request 2100), whose returned path is
 * shown and kept in localPath. Chosen products come back from ChooseProductActivity under request
 * 1 into favoriteList. Submit builds a parameter map and a Task with id 51 for
 * ApiClient.writeReview, and the handler reads the reply; on code 200 it may share to Sina, sets a
 * coupon flag and closes the screen.
 */
package com.weldatix.vlife.view.details.review;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.MyGridView;
import com.weldatix.vlife.view.login.sina.SinaAPI;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.weldatix.vlife.view.product.ChooseProductActivity;
import com.weldatix.vlife.view.product.adapter.FavoriteProductAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写点评
 */
public class WriteReviewActivity extends BaseActivity implements View.OnClickListener,RequestListener {

	/**
	 * Request code for FilterPicActivity; onActivityResult reads its "path" extra only under this
	 * code with RESULT_OK.
	 */
	private static final int WRITE_REVIEW_REQUEST = 2100;

	/**
	 * Path of the photo shown in review_img. It is set from the launching intent, from a new
	 * intent or from the filter result, and set to null when the user deletes the photo; both
	 * upload and share read it.
	 */
	private String localPath;
	/**
	 * Starts empty in initData and is replaced whole by the list from ChooseProductActivity; it is
	 * sent back to that screen so earlier choices are kept.
	 */
	private ArrayList<Product> favoriteList;//选中的产品收藏列表
	private FavoriteProductAdapter favoriteAdapter;//已选中的产品的适配器
	private MyGridView favoriteGV;//已选中的产品的grid界面
	private CheckBox sinaBox,faceBox,qqBox;
	private TextView loseTxt;//还有几个字
	private EditText reviewEditTxt;
	/**
	 * Launching intent, read again at submit time for "merid"; onNewIntent does not replace it.
	 */
	private Intent intent;

	/**
	 * appContext property that holds the camera target path, which the 3023 branch reads back
	 * instead of mPath.
	 */
	private static final String WRITE_REVIEW_PIC_PATH="writeReview_picPath";
	//图片
	private File mCurrentPhotoFile;	
	private String mPath;//照片路径
	private Bitmap mBitmap;//将拍的照赋值给Bitmap
	private int mWidth;//屏幕的宽度
	/**
	 * Set only on submit when the launching intent has no "merid".
	 */
	private MerchantDetails merchant;
	
	/**
	 * Built during activity construction on the main thread, so ApiClient's messages are handled
	 * on the main looper; returning false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj already holds the text to show.
			case 0://通用返回错误提示
				String firm = (String) msg.obj;
				Toast.makeText(WriteReviewActivity.this, firm, Toast.LENGTH_SHORT).show();
				break;
			case 51://发表点评 
				try {
					// Code 51 matches the Task id built on submit. A body without "result" or
					// "code" throws JSONException, which shows the data error toast and the
					// screen stays open.
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					jsonObj.getString("result");
					int code = jsonObj.getInt("code");
					// 200 means success, 20016 shows the has_reviewed message, and any other code
					// shows the generic data error with the screen kept open.
					switch (code) {
					case 200:
						// Sharing runs before finish so sinaBox, reviewEditTxt and localPath still
						// hold the submitted values.
						share2Sinaweibo();
						// The "couponIsReady" flag in the CouponStatus preferences is written as
						// "1" only on a successful review; apply saves it asynchronously.
						SharedPreferences preferences = getSharedPreferences("CouponStatus", MODE_PRIVATE);
						SharedPreferences.Editor editorSave = preferences.edit();
						editorSave.putString("couponIsReady", "1");
						editorSave.apply();
						finish();
						appContext.setProperty("", "ok");
						finish();
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						break;
					case 20016:
						Toast.makeText(WriteReviewActivity.this, getResources().getString(R.string.has_reviewed), Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(WriteReviewActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WriteReviewActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
				}
				break;
			case 173://上传图片之后
				String path = (String) msg.obj;
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writerreview);
		// Width is read first so it is set before any picked photo is decoded to it.
		mWidth = BaseUtils.getScreenDisplay(this).getWidth();
		// initData already works on the review image view, so it must run after setContentView.
		initData();
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent that carries "path" shows that photo in place of the add-picture area; one
		// without it leaves the current photo as it is.
		localPath = intent.getStringExtra("path");
		if(localPath != null){
			aq.id(R.id.review_img).image(ImageUtils.getBitmapByPath(localPath)).visible().clicked(this);
			aq.id(R.id.review_add_pic_area).gone();
		}
		super.onNewIntent(intent);
	}

	@Override
	public void initView() {
		// info_into and review_choose_product both open the product chooser in onClick.
		aq.id(R.id.info_into).clicked(this);
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui_white).clicked(this);
		Button submit = (Button) findViewById(R.id.top_title_right);
		submit.setVisibility(View.VISIBLE);
		submit.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		aq.id(R.id.top_title_right).text(getString(R.string.review_submit)).clicked(this);
		aq.id(R.id.top_title_txt).text(getString(R.string.reviewing));
		aq.id(R.id.review_add_pic).clicked(this);
		aq.id(R.id.review_add_pic_area).clicked(this);
		aq.id(R.id.review_choose_product).clicked(this);
		// Code "1" selects the mainland average-price label; any other value, null included,
		// selects the overseas one, while judgeCountry maps null to "1".
		String country=appContext.getProperty("change_country_name_code");//国家code		
		if("1".equalsIgnoreCase(country)){
			aq.id(R.id.review_aver_tag).text(getResources().getString(R.string.review_aver_cn));
		}else{
			aq.id(R.id.review_aver_tag).text(getResources().getString(R.string.review_aver_us));
		}	
		favoriteGV = (MyGridView) findViewById(R.id.merchant_product_grid);
		favoriteGV.setHaveScrollbar(false);
		reviewEditTxt = aq.id(R.id.review_review_edit).getEditText();
		reviewEditTxt.addTextChangedListener(new EdtWatcher());
		loseTxt = aq.id(R.id.review_lose_txt).getTextView();
		sinaBox=aq.id(R.id.share_sina).getCheckBox();
		faceBox=aq.id(R.id.share_facebook).getCheckBox();
		qqBox=aq.id(R.id.share_qq).getCheckBox();
		// Share boxes appear only with a Sina login; login_from_3_tag then leaves one box visible
		// and checked. If the tag matches none of the three values, the boxes keep their layout
		// visibility.
		boolean bSina = Util.isSinaLogin(this);
		if(bSina){
			String tag=appContext.getProperty("login_from_3_tag");
			if("login_from_3_sina".equals(tag)){
				sinaBox.setVisibility(View.VISIBLE);		
				sinaBox.setChecked(true);
				faceBox.setVisibility(View.GONE);
				qqBox.setVisibility(View.GONE);
			}else if("login_from_3_facebook".equals(tag)){
				faceBox.setVisibility(View.VISIBLE);		
				faceBox.setChecked(true);
				sinaBox.setVisibility(View.GONE);
				qqBox.setVisibility(View.GONE);
			}else if("login_from_3_qq".equals(tag)){
				qqBox.setVisibility(View.VISIBLE);		
				qqBox.setChecked(true);
				sinaBox.setVisibility(View.GONE);
				faceBox.setVisibility(View.GONE);
			}
		}else{
			sinaBox.setVisibility(View.GONE);
			faceBox.setVisibility(View.GONE);
			qqBox.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void initData() {
		intent = getIntent();
		localPath = intent.getStringExtra("path");
		if(localPath != null){
			aq.id(R.id.review_img).image(ImageUtils.getBitmapByPath(localPath)).visible().clicked(this);
			aq.id(R.id.review_add_pic_area).gone();
		}
		// Must not be null: submit loops over it and the chooser receives it.
		favoriteList= new ArrayList<Product>();
	}

	@Override
	public void getData() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request 1 is the product chooser; any result other than RESULT_OK keeps the earlier
		// selection.
		if(requestCode == 1){//选中的产品id返回
			switch (resultCode) {
			case RESULT_OK:
				// The whole list and adapter are rebuilt each time, and the grid is hidden when an
				// empty list comes back.
				favoriteList = (ArrayList<Product>) data.getSerializableExtra("FavoriteList");//获得选中产品的收藏列表
				favoriteGV = (MyGridView) findViewById(R.id.merchant_product_grid);
				favoriteGV.setHaveScrollbar(false);
				if(favoriteList.size() != 0){//判断是否有选中产品，如果选中产品，显示选中的产品
					favoriteGV.setVisibility(View.VISIBLE);
				}else {
					favoriteGV.setVisibility(View.GONE);
				}
				favoriteAdapter = new FavoriteProductAdapter(this, favoriteList);
				favoriteGV.setAdapter(favoriteAdapter);			
				break;
			default:
				break;
			}
		}
		// Photo results are handled only on RESULT_OK, so a cancelled camera, gallery or filter
		// leaves the shown photo unchanged.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 3021:
				final Intent intent = new Intent(this, FilterPicActivity.class);
				ContentResolver cr = this.getContentResolver();
				/* 取得相片 */
				String tPath = ImageUtils.getUriString(data.getData(), cr);
				if(StringUtils.isEmpty(tPath)){
					Toast.makeText(this, getResources().getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
					return;
				}else{
					mPath=tPath;
					/* 将得到的照片显示 */
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					// Decoded scaled to mWidth; a null result is reported with the photo-too-big
					// toast and the filter screen is not opened.
					mBitmap = ImageUtil.parseBitmap(mPath, mWidth);
					if(mBitmap == null){
						Toast.makeText(this, getResources().getString(R.string.review_photo_bigger), Toast.LENGTH_SHORT).show();
						return;
					}else{
						// The bitmap reaches FilterPicActivity through appContext, not the intent;
						// "filter_pic_tag" marks this screen as the caller.
						appContext.setmBitmap(mBitmap);
						intent.putExtra("filter_pic_tag", "write_review_tag");
						this.startActivityForResult(intent, WRITE_REVIEW_REQUEST);
					}
				}
				break;
			case 3023:
				final Intent intentCamera = new Intent(this, FilterPicActivity.class);
				/* 从配置中取得路径数据 */
				if(StringUtils.isEmpty(appContext.getProperty(WRITE_REVIEW_PIC_PATH)) ){
					Toast.makeText(this, getResources().getString(R.string.review_no_photo), Toast.LENGTH_SHORT).show();
					return;
				}else{
					/* 将得到的照片显示 */
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					mBitmap = ImageUtil.parseBitmap(appContext.getProperty(WRITE_REVIEW_PIC_PATH), mWidth);
					if(mBitmap == null){
						Toast.makeText(this, getResources().getString(R.string.review_photo_bigger), Toast.LENGTH_SHORT).show();
						return;
					}else{
						appContext.setmBitmap(mBitmap);
						intentCamera.putExtra("filter_pic_tag", "write_review_tag");
						this.startActivityForResult(intentCamera, WRITE_REVIEW_REQUEST);
					}
				}
				break;
			case WRITE_REVIEW_REQUEST:
				// Assumes data is present on RESULT_OK; the filtered path replaces localPath and
				// the add-picture area is hidden.
				localPath = data.getStringExtra("path");
				aq.id(R.id.review_img).image(ImageUtils.getBitmapByPath(localPath)).visible().clicked(this);
				aq.id(R.id.review_add_pic_area).gone();
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left://返回上一层_弹出提示框
			onBackPressed();
			break;
		case R.id.top_title_right:
			// Rating must be above zero and the trimmed text from 5 to 500 characters inclusive,
			// so "good" (4) is rejected and "great" (5) is accepted.
			float rating = aq.id(R.id.merchant_lv_item_star).getRatingBar().getRating();
			String contentEdit = reviewEditTxt.getText().toString().trim();//点评内容
			if (rating <= 0) {
				Toast.makeText(this, getString(R.string.review_no_rating), Toast.LENGTH_SHORT).show();
			} else if (contentEdit.length() < 5 || contentEdit.length() > 500) {
				Toast.makeText(this, getString(R.string.review_error_evaluate), Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				String merid;
				// Merchant id comes from the launching intent when present, otherwise from the
				// stored "merchant_Detail" object.
				if(intent.hasExtra("merid")){
					merid = intent.getStringExtra("merid");
				} else {
					merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
					merid = merchant.getMerid();	
				}
				User user = (User) appContext.readObject("user_instation");
				params.put("merid", merid);
				// userid and username are sent only when a user object is stored.
				if (user != null) {
					params.put("userid", user.getUserid());
					params.put("username", user.getUsername());
				}
				params.put("star", rating);
				params.put("content", contentEdit);
				ImageView imageView = aq.id(R.id.review_img).getImageView();
				// Deleting the photo from the review_img dialog hides the view and clears
				// localPath, so neither the upload nor a share attaches it.
				if (localPath != null && !StringUtils.isEmpty(localPath) && imageView.getVisibility() == View.VISIBLE) {
					params.put("pic", new File(localPath));
				}
				// Product ids are joined with commas and no trailing comma: ids 12, 7 and 30 give
				// "12,7,30"; an empty list gives "".
				int[] pdids = new int[favoriteList.size()];
				for (int i = 0; i < favoriteList.size(); i++) {
					pdids[i] = favoriteList.get(i).getPdid();
				}
				String PDIDs = "";
				for (int i = 0; i < pdids.length; i++) {
					if (i == (pdids.length - 1)) {
						PDIDs += pdids[i];
					} else {
						PDIDs += pdids[i] + ",";
					}
				}
				params.put("favorite", PDIDs);
				String averStr = aq.id(R.id.review_aver).getEditText().getText()
						.toString();
				// averageprice is sent only when the text passes StringUtils.isInteger, and then
				// as a Float, so "35" becomes 35.0.
				if (!"".equals(averStr) && StringUtils.isInteger(averStr) == true) {
					params.put("averageprice", Float.parseFloat(averStr));
				}
				// Id 51 is the msg.what that the handler's submit branch matches.
				Task ts_write_review = new Task(51,params, URLs.writeReview());
				// The dialog is created here and handed to ApiClient together with the task and
				// the handler.
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.review_ing));
				ApiClient.writeReview(progressDialog, ts_write_review, handler);
			}
			break;
		case R.id.info_into:
		case R.id.review_choose_product://添加产品
			Intent intentChoose = new Intent(this,ChooseProductActivity.class);
			intentChoose.putExtra("FavoriteList", favoriteList);
			startActivityForResult(intentChoose, 1);
			break;
		case R.id.review_add_pic:
		case R.id.review_add_pic_area://添加照片 (拍照/相册)空白的图
			// Items by index: 0 takes a photo, 1 picks from the gallery, 2 closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.photo_up));
			builder.setItems(new String[] { getString(R.string.choose_upload_1),
					getString(R.string.choose_upload_2), getString(R.string.n_cancel) },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								doTakePhoto();
								break;
							case 1:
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
		case R.id.review_img://点击照片 删除 重拍
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(getString(R.string.photo_up));
			// Items by index: 0 retakes, 1 picks from the gallery, 2 deletes the photo and brings
			// back the add area, 3 closes the dialog.
			builder2.setItems(new String[] { getString(R.string.choose_upload_5),
							getString(R.string.choose_upload_2),
							getString(R.string.choose_upload_3),
							getString(R.string.n_cancel) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										doTakePhoto();
										break;
									case 1:
										doPickPhotoFromGallery();
										break;
									case 2:
										aq.id(R.id.review_img).gone();
										aq.id(R.id.review_add_pic_area).visible();
										localPath = null;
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

	@Override
	public void onBackPressed() {
		// Leaving needs confirmation: OK finishes and recycles mBitmap, while cancel keeps the
		// screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.review_exit_sure))
				.setPositiveButton(getString(R.string.n_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								if (mBitmap != null) {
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

	/* 拍照 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			Intent intent = null;
			// The folder depends on SD card availability; the path is stored in mPath and in
			// WRITE_REVIEW_PIC_PATH before launch so the 3023 result can find the file.
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
				mPath=mCurrentPhotoFile.getPath();
				appContext.setProperty(WRITE_REVIEW_PIC_PATH, mPath);
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
				mPath=mCurrentPhotoFile.getPath();
				appContext.setProperty(WRITE_REVIEW_PIC_PATH, mPath);
			}
			// The camera writes into mCurrentPhotoFile and replies under request 3023; a missing
			// camera app shows a toast.
			intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.review_no_photo), Toast.LENGTH_LONG).show();
		}
	}

	/* 从图库中选取相片 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = null;
			if (SDCardUtil.checkSDCard()) {// 检查是否有存储卡
				if (!UIHelper.PHOTO_DIR.exists()) {
					UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			} else {
				if (!UIHelper.PHOTO_DIR_NO_CARD.exists()) {
					UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				}
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}
			// A target file is also built for the gallery pick, but the 3021 branch takes its path
			// from the returned URI.
			intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 判断大陆还是海外
	 * @return 国家code，未设置时为1(大陆)
	 */
	private String judgeCountry() {
		// An unset code is treated as "1".
		String result = appContext.getProperty("change_country_name_code");
		if(result==null){
			result="1";
		}
		return result;
	}
	/**
	 * 点评分享到sina
	 */
	public void share2Sinaweibo(){
		// Reads the stored "merchant_Detail" object even when the merchant id came from the
		// intent.
		MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		String contentStr="";
		// Only a checked Sina box shares. In the chosen template, #A becomes the merchant name and
		// #B the review text, and the country code picks the simple or the complex template;
		// localPath is null when there is no photo.
		if(Util.isSinaLogin(this)){
			if(sinaBox.isChecked()){
				if("1".equals(judgeCountry())){
					String contentSimpleStr = getString(R.string.review_share_content_simple_sina);
					contentStr = contentSimpleStr.replace("#A", merchant.getName()).replace("#B", reviewEditTxt.getText().toString());
				}else{
					String contentComplexStr = getString(R.string.review_share_content_complex_sina);
					contentStr = contentComplexStr.replace("#A", merchant.getName()).replace("#B", reviewEditTxt.getText().toString());
				}				
				SinaAPI.share2Weibo(contentStr, localPath,this);
				Toast.makeText(this, getResources().getString(R.string.review_share_sina), Toast.LENGTH_SHORT).show();
			}else if(!faceBox.isChecked()&&qqBox.isChecked()){
				
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class EdtWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable text) {
			// Remaining count is 5 minus the trimmed length, never below 0: "abc" gives 2 and
			// seven characters give 0; it replaces #A in the review_lose text.
			int lose = 5 - reviewEditTxt.getText().toString().trim().length();
			if (lose < 0) {
				lose = 0;
			}
			String loseStr = getResources().getString(R.string.review_lose);
			loseTxt.setText(loseStr.replace("#A", "" + lose));
		}

		@Override
		public void beforeTextChanged(CharSequence text, int arg1, int arg2,
				int arg3) {			
		}

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2,
				int arg3) {
		}
	}
	
	/**
	 * RequestListener callbacks for the share, since SinaAPI.share2Weibo receives this activity;
	 * every outcome is ignored.
	 */
	@Override
	public void onComplete(String response) {
		//do nothing
	}

	@Override
	public void onIOException(IOException e) {
		//do nothing
	}

	@Override
	public void onError(WeiboException e) {
		//do nothing
	}

}
