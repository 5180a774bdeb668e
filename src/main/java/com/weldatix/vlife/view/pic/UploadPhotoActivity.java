/*
 * Previews a photo whose file path arrives in the launching intent and collects a title, an
 * optional price and description, and a category. It validates these, then uploads them with the
 * file when a third-party login is present; otherwise it opens the login screen. The category
 * comes from the radio group through pictype, and a product id comes back from the product picker
 * into pdid. The upload result arrives on mHandler, which dismisses the progress dialog and, on
 * success, finishes the screen and recycles the preview bitmap. Both the back key and the left
 * title button ask for confirmation before leaving.
 */
package com.weldatix.vlife.view.pic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.SinaAPI;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;
import com.weldatix.vlife.view.map.widget.EditCancel;
import com.weldatix.vlife.view.product.ProductActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UploadPhotoActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		RequestListener {
	private RadioGroup mGroup;
	private Intent mIntent;
	private EditCancel mTitleEdt, mPriceEdt, mDescEdt;
	private Bitmap mBitmap;
	/**
	 * Path from the "path" extra; it is reused for the preview, the uploaded file and the Weibo
	 * share.
	 */
	private String mUploadPath;
	// 0 = product, 1 = environment, 2 = other
	private int pictype = 0,pdid=-1;
	private User user;
	private ProgressDialog dialog;
	/**
	 * Rebuilt from scratch on every submit, so no field from an earlier attempt carries over.
	 */
	private HashMap<String, Object> params;
	/**
	 * The dialog id is passed to showDialog, but onCreateDialog ignores it and always builds the
	 * same discard prompt.
	 */
	private static final int PRODUCE_REQUEST_CODE = 111, CANCEL_DIALOG = 1;
	private CheckBox sinaBox, faceBox, qqBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_txt2).gone();// 第二标题隐藏
		aq.id(R.id.title_txt1).text(getString(R.string.photo_up));
		aq.id(R.id.title_btn_right1).clicked(this);
		mTitleEdt = (EditCancel) aq.id(R.id.upload_photo_title_edit).getView();
		mTitleEdt.setHint(getString(R.string.photo_what));
		mPriceEdt = (EditCancel) aq.id(R.id.upload_photo_price_edit).getView();
		mPriceEdt.setHint(getString(R.string.photo_intput_price));
		mPriceEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDescEdt = (EditCancel) aq.id(R.id.upload_photo_des_edit).getView();
		mDescEdt.setHint(getString(R.string.uploadpic_desc_hint));
		aq.id(R.id.upload_photo_product_edit).clicked(this);
		mGroup = (RadioGroup) aq.id(R.id.upload_pic_type_group).getView();
		mGroup.setOnCheckedChangeListener(this);
		mIntent = getIntent();
		mUploadPath = mIntent.getStringExtra("path");
		// The decoded bitmap is kept in a field so the success handler can recycle it after the
		// upload.
		mBitmap = ImageUtils.getBitmapByPath(mUploadPath);
		aq.id(R.id.upload_pic_iv).image(mBitmap);
		sinaBox = aq.id(R.id.share_sina).getCheckBox();
		faceBox = aq.id(R.id.share_facebook).getCheckBox();
		qqBox = aq.id(R.id.share_qq).getCheckBox();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including coming back from the login screen, so
		// the share boxes follow the current login. Only the box matching the stored login tag is
		// shown and pre-checked. A tag matching none of the three leaves the visibility from the
		// layout.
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
	}

	@Override
	public void getData() {
		// Login is checked again here because the screen can be reached without one; without a
		// login, the "upload" tag tells the login screen where it came from.
		boolean sinaLogin = Util.isSinaLogin(this);
		if (sinaLogin) {
			dialog = new ProgressDialog(UploadPhotoActivity.this);
			dialog.setMessage(getString(R.string.uploadpic_submit));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The user and merchant come from objects the app context has cached. The merchant id
			// is stored as a string, but it is sent as an int.
			user = (User) appContext.readObject("user_instation");
			params = new HashMap<String, Object>();
			params.put("userid", user.getUserid());
			MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");// 取得商家信息
			int merid = Integer.parseInt(merchant.getMerid());
			params.put("merid", merid);
			params.put("pic", new File(mUploadPath));
			params.put("pictype", pictype);
			params.put("pictitle", mTitleEdt.getStr());
			// Empty price and description are left out of the request entirely rather than sent as
			// empty strings.
			if (!StringUtils.isEmpty(mPriceEdt.getStr())) {
				params.put("price", mPriceEdt.getStr());
			}
			if (!StringUtils.isEmpty(mDescEdt.getStr())) {
				params.put("picmemo", mDescEdt.getStr());
			}
			// A product chosen earlier keeps its pdid after switching category, but this check
			// drops it from the request for the other two types.
			if(pictype==0&&pdid!=-1){
				params.put("pdid", pdid);
			}
			// Task id 44 is the value that mHandler's first case matches for the upload reply.
			Task ts_pic_upload = new Task(44, params,URLs.picUpload());
			ApiClient.picReport(ts_pic_upload, mHandler);
			// Sharing starts here, right after the upload request is handed off, and does not wait
			// for the result that mHandler reports later.
			share2Sinaweibo();// 分享到新浪微博
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("login_tag", "upload");
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The product and price rows are only hidden for the other types. Their text is kept, so a
		// filled price is still validated and sent.
		switch (checkedId) {
		case R.id.upload_pic_product:
			aq.id(R.id.upload_pic_product_layout).visible();// 显示产品信息的layout
			aq.id(R.id.upload_pic_price_layout).visible();// 显示产品价格信息layout
			pictype = 0;
			break;

		case R.id.upload_pic_envir:
			aq.id(R.id.upload_pic_product_layout).gone();
			aq.id(R.id.upload_pic_price_layout).gone();
			pictype = 1;
			break;

		case R.id.upload_pic_other:
			aq.id(R.id.upload_pic_product_layout).gone();
			aq.id(R.id.upload_pic_price_layout).gone();
			pictype = 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			showDialog(CANCEL_DIALOG);
			break;

		case R.id.title_btn_right1:
			// The network check comes first, so no validation toast appears while offline.
			if(BaseUtils.checkNetIsAvailable()){
				if (validate()) {// 验证输入的数据是否符合要求
					getData();// 请求上传的数据
				}
			}else{
				Toast.makeText(UploadPhotoActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.upload_photo_product_edit:
			Intent intent = new Intent(this, ProductActivity.class);
			intent.putExtra("TOPRODUCT", "UPLOADPIC");
			startActivityForResult(intent, PRODUCE_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed and shows the discard prompt; returning false for other keys leaves
		// them unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(CANCEL_DIALOG);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The checks run in order: title, price, description. Only the first failure shows a toast.
	 * Any failure returns false, so getData is not called.
	 */
	public boolean validate() {
		boolean result = false;
		if (StringUtils.isEmpty(mTitleEdt.getStr())) {
			Toast.makeText(UploadPhotoActivity.this, getString(R.string.uploadpic_title_error), Toast.LENGTH_SHORT).show();
		} else {
			String price = mPriceEdt.getStr();
			boolean priceInvalid = false;
			// An empty price is allowed. A filled one must be between 0 and 999999, so "999999"
			// passes and "1000000" fails. "12345678901" overflows an int, throws, and is also
			// marked invalid.
			if (!StringUtils.isEmpty(price)) {
				try {
					int priceValue = Integer.parseInt(price);
					priceInvalid = priceValue < 0 || priceValue > 999999;
				} catch (NumberFormatException e) {
					// too many digits for an int
					priceInvalid = true;
				}
			}
			if (priceInvalid) {
				Toast.makeText(UploadPhotoActivity.this, getString(R.string.uploadpic_price_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				String desc = mDescEdt.getStr();
				// The description is limited to 300 characters; an empty one passes.
				if (!StringUtils.isEmpty(desc) && (desc.length() > 300)) {
					Toast.makeText(UploadPhotoActivity.this, getString(R.string.uploadpic_desc_error),
							Toast.LENGTH_SHORT).show();
				} else {
					result = true;// 验证通过
				}
			}
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Confirming finishes the screen without uploading. The null negative listener just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.system_prompt));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.uploadpic_no_send));
		builder.setPositiveButton(getString(R.string.n_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UploadPhotoActivity.this.finish();
					}
				});
		builder.setNegativeButton(getString(R.string.n_cancel), null);
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is left without a choice, and then nothing changes.
		// Otherwise pdid falls back to -1 if the extra is missing, and the title is overwritten
		// with the product name.
		if (PRODUCE_REQUEST_CODE == requestCode && null != data) {
			String produceName = data.getStringExtra("PRODUCT_NAME");
			pdid = data.getIntExtra("pdid",-1);
			mTitleEdt.setText(produceName);
			aq.id(R.id.choose_product).text(
					getString(R.string.uploadpic_choose_product_again));
		}
	}

	/**
	 * Message 44 carries the upload reply text and message 0 carries an error text. Both expect
	 * dialog to have been created by getData. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String uploadStr;
			switch (msg.what) {
			case 44:
				uploadStr = (String) msg.obj;
				// Success is judged by the response text containing both "200" and "ok" anywhere,
				// not by parsing it. The preview is detached before the bitmap is recycled, so it is
				// not drawn from a recycled bitmap.
				if (uploadStr.contains("200")
						&& uploadStr.contains("ok")) {
					dialog.dismiss();
					Toast.makeText(UploadPhotoActivity.this, getString(R.string.uploadpic_success),
							Toast.LENGTH_SHORT).show();
					UploadPhotoActivity.this.finish();
					// This runs after finish() is called, which does not tear down the view at
					// once, so the image view can still be reached here.
					aq.id(R.id.upload_pic_iv).getImageView().setImageDrawable(null);
					if (mBitmap != null) {
						mBitmap.recycle();
					}
				} else {
					dialog.dismiss();
					// When the check fails, the server's raw reply is shown to the user as the
					// error message.
					Toast.makeText(UploadPhotoActivity.this, uploadStr,Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				uploadStr = (String) msg.obj;
				dialog.dismiss();
				Toast.makeText(UploadPhotoActivity.this, uploadStr,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * When no country code has been stored, "1" is used.
	 */
	private String judgeCountry() {
		String countryCode = appContext.getProperty("change_country_name_code");
		if (countryCode == null) {
			countryCode = "1";
		}
		return countryCode;
	}

	/**
	 * Login is checked again and only a checked Sina box starts a share. The other two boxes lead
	 * to no request.
	 */
	public void share2Sinaweibo() {
		boolean sinaLogin = Util.isSinaLogin(this);
		if (sinaLogin) {
			if (sinaBox.isChecked()) {
				// #A is the app name, #B the photo title
				if("1".equals(judgeCountry())){
					String string = ""+getResources().getString(R.string.uploadpic_share2_weibo_ch);
					SinaAPI.share2Weibo(string.replace("#A", getString(R.string.app_name)).replace("#B", mTitleEdt.getStr()), mUploadPath, this);
				}else{
					String string = ""+getResources().getString(R.string.uploadpic_share2_weibo_us);
					SinaAPI.share2Weibo(string.replace("#A", getString(R.string.app_name)).replace("#B", mTitleEdt.getStr()), mUploadPath, this);
				}
				Toast.makeText(UploadPhotoActivity.this,getString(R.string.review_share_sina),Toast.LENGTH_SHORT).show();
			} else if (faceBox.isChecked()) {
				
			} else if (qqBox.isChecked()) {
			}
		}
	}

	/**
	 * Callbacks for the Weibo share request. Their bodies are empty, so the share's outcome does
	 * not change the screen.
	 */
	public void onComplete(String response) {
	}

	public void onIOException(IOException e) {
	}

	public void onError(WeiboException e) {
	}
}
