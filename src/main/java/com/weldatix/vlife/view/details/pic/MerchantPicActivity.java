/*
 * Shows a merchant's pictures in a grid, one radio tab per picture type, and lets a signed-in user
 * add a photo from the camera or the gallery. Each load hides the grid, starts an ApiClient
 * request, and the hander callback gets the result: it replaces merchantPicList and rebuilds the
 * adapter, or shows the no-image text. onResume reloads the checked tab, so the first load and
 * every return from a child screen both pass through it. The upload path goes through a choice
 * dialog (after login if needed), the camera or gallery result, and a bitmap decode. The bitmap is
 * passed to FilterPicActivity through appContext, and the camera path is kept there as a property
 * between launch and result.
 */
package com.weldatix.vlife.view.details.pic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.core.utils.SDCardUtil;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MerchantPic;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.weldatix.vlife.view.pic.PicDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class MerchantPicActivity extends BaseActivity implements View.OnClickListener{
	
	private GridView myGridView;
	private ArrayList<MerchantPic> merchantPicList;
	private MerchantDetails merchant;
	private MerchantPicAdapter merchantPicAdapter;
	private RadioButton allRbtn,environment,productRbtn,otherRbtn;
	private RadioGroup tabGroup;
	
	/**
	 * Target file for the camera or gallery intent, replaced on each new upload attempt.
	 */
	private File mCurrentPhotoFile;// 拍照或选图时使用的图片文件
	private int mWidth;
	private Bitmap mBitmap;
	
	/**
	 * Property key in appContext for the camera file path, written in doTakePhoto and read back in
	 * onActivityResult for request 3023.
	 */
	private static final String MERCHANT_PIC_PATH="writeCheckin_picPath";
	
	private String pppPath;
	/**
	 * Request code for the login screen, and a RESULT_OK for it reopens the upload dialog held in
	 * builder.
	 */
	public static final int LOGIN_REQUEST_CODE=4444;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_pic);
		// Screen width in pixels, used as the target width when decoding the picked or captured
		// image.
		mWidth = BaseUtils.getScreenDisplay(this).getWidth();
		initView();
	}

	@Override
	public void initView() {
		
		aq.id(R.id.title_btn_left).clicked(this);
		
		aq.id(R.id.merchant_pic_upload).clicked(this);
		aq.id(R.id.merchant_pic_upload).clicked(this);
		
		myGridView = (GridView) this.findViewById(R.id.merchant_pic_grid);
		
		// The caller must supply a MerchantDetails under "merchant_Detail", since every load reads
		// merchant.getMerid().
		merchant = (MerchantDetails)getIntent().getSerializableExtra("merchant_Detail");
		
		/* 点击具体的图片 */
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long id) {
				Intent intent =new Intent(MerchantPicActivity.this,PicDetailActivity.class);
				// The current list goes to PicDetailActivity through appContext, and only the
				// clicked index travels in the intent.
				appContext.setMerchantPicList(merchantPicList);
				intent.putExtra("merchant_pic_postion", postion);
				startActivity(intent);
			}
		});
		
		
		tabGroup=(RadioGroup) this.findViewById(R.id.merchant_pic_tab_group);
		// The listener is attached after this check, so setting the default tab starts no load
		// here, and onResume makes the first request.
		tabGroup.check(R.id.merchantpic_all);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int position) {
				
				// Clears any leftover empty-state text before the new request decides whether to
				// show it again.
				MerchantPicActivity.this.aq.id(R.id.merchant_pic_no_image_text).gone();
				
				// Tab-to-type mapping: product sends 0, environment sends 1, other sends 2, and
				// "all" uses the separate all-pictures URL.
				switch(position){
					case R.id.merchantpic_all:
						initData();
						break;
					case R.id.merchantpic_product:
						merchantPicData(0);
						break;
					case R.id.merchantpic_environment:
						merchantPicData(1);
						break;
					case R.id.merchantpic_other:
						merchantPicData(2);
						break;
				}
			}
		});
		
	}
	
	
	private void setData() {
		// A new adapter is built from the list as it stands after each successful load.
		merchantPicAdapter=new MerchantPicAdapter(this,merchantPicList,BaseUtils.getScreenDisplay(this).getWidth());
		this.myGridView.setAdapter(merchantPicAdapter);
		myGridView.setVisibility(View.VISIBLE);
	}
	
	
	//根据图片类型查询
	public void merchantPicData(int picTypes) {
		// The grid stays hidden until setData shows it, so after a failed or empty result only the
		// no-image text is visible.
		myGridView.setVisibility(View.GONE);
		
		String url = URLs.merchant_pic(picTypes,merchant.getMerid(),1,10);
		// Task id 103 matches the success case in hander.
		Task task = new Task(103,url);
		ApiClient.getDataProgressList(aq.id(R.id.merchant_pic_progress).getProgressBar(), task, hander);
	}
	
	
	@Override
	public void getData() {
		// Builds 20 in-memory entries: ids 0 to 19, prices 122 to 141 and recommend counts 12 to
		// 31.
		merchantPicList =new ArrayList<MerchantPic>();
		for(int i=0;i<20;i++){
			MerchantPic merchantPic = new MerchantPic();
			
			merchantPic.setPicid(i);
			merchantPic.setAddtime("2012-12:26 13:12:20");
			merchantPic.setPicmemo("这是风景图片"+i);
			merchantPic.setPictitle("静态风景"+i);
			merchantPic.setPicurl("https://lh6.googleusercontent.com/-jZgveEqb6pg/T3R4kXScycI/AAAAAAAAAE0/xQ7CvpfXDzc/s1024/sample_image_01.jpg");
			merchantPic.setPrice(122+i);
			merchantPic.setRecommendnum(12+i);
			merchantPic.setResult("这是桌面壁纸");
			
			User user = new User();
			user.setUserid(1);
			user.setUserpic("http://imgsrc.baidu.com/forum/pic/item/503fcf19f85bb7cbdbb4bd00.jpg");
			user.setUsername("示例用户");
			
			merchantPicList.add(merchantPic);
		}
	}
	
	
	@Override
	public void initData() {
		myGridView.setVisibility(View.GONE);
		
		String url = URLs.merchant_pic_all(merchant.getMerid(),1,10);
		Task task = new Task(103,url);
		ApiClient.getDataProgressList(aq.id(R.id.merchant_pic_progress).getProgressBar(), task, hander);
	}
	
	private Handler hander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String data;
			// A what of 0 carries an error string in obj, and 103 carries the raw response text.
			switch (msg.what) {
			case 0: // 失败
				String error = (String) msg.obj;
				//没有更多图片
				aq.id(R.id.merchant_pic_no_image_text).visible();
				Toast.makeText(MerchantPicActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			case 103: //成功
				data = (String) msg.obj;

				// Null or empty text shows the empty-state text plus a toast, a parsed empty list
				// shows only the text, and any other list fills the grid.
				if(data!=null && !"".equals(data)){
					// The field is replaced, so later item clicks pass this latest list to the
					// detail screen.
					merchantPicList = MerchantPic.prase(data);
					
					if(merchantPicList.isEmpty()){
						aq.id(R.id.merchant_pic_no_image_text).visible();
					}else{
						setData();
					}
				}else{
					aq.id(R.id.merchant_pic_no_image_text).visible();
					ToastUtil.showMessage(MerchantPicActivity.this, "暂无图片数据");
				}
				
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterwards.
			return false;
		}
	});
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_btn_left:
				onBackPressed();
				break;
			case R.id.merchant_pic_upload: //弹出图片上传方式选择，未登录时先登录
				// Kept in a field so onActivityResult can show the same dialog after a successful
				// login.
				builder =new AlertDialog.Builder(this);
				builder.create();
				builder.setTitle(getString(R.string.photo_up));
				// The indices in the click listener follow this array: 0 is the camera, 1 is the
				// gallery, 2 is cancel.
				builder.setItems(new String[]{ getString(R.string.choose_upload_1), getString(R.string.choose_upload_2), 
						getString(R.string.n_cancel) }, new DialogInterface.OnClickListener() {// 设置一个下拉列表选择项
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							doTakePhoto();// 用户点击了从照相机获取
							break;
						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
							break;
						case 2:
							dialog.dismiss();
							break;
						}
					}
				});
				
				// A signed-in user sees the dialog at once; otherwise login opens first and the
				// dialog shows on its LOGIN_REQUEST_CODE result.
				if(Util.isSinaLogin(this)){
					builder.create().show();
				} else {
					Intent intent =new Intent(this,LoginActivity.class);
					intent.putExtra("login_tag", "merchant_pic");
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//重新加载页面数据
		int checkId =tabGroup.getCheckedRadioButtonId();
		
		switch(checkId){
			case R.id.merchantpic_all:
				initData();
				break;
			case R.id.merchantpic_product:
				merchantPicData(0);
				break;
			case R.id.merchantpic_environment:
				merchantPicData(1);
				break;
			case R.id.merchantpic_other:
				merchantPicData(2);
				break;
		}
	}
	

//**********************************************上传相关
	AlertDialog.Builder builder;
	
	protected void doTakePhoto() {
		try {
			if (SDCardUtil.checkSDCard()) {
				// Falls back to a directory that does not need the SD card when checkSDCard
				// reports none, and mkdirs makes the directory if needed.
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());// 给新照的照片文件命名
				
				pppPath = mCurrentPhotoFile.getPath();
				// Stored in appContext, and the 3023 branch reads the path back from there, not
				// from this instance's fields.
				appContext.setProperty(MERCHANT_PIC_PATH, pppPath);
				
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
				pppPath = mCurrentPhotoFile.getPath();
				appContext.setProperty(MERCHANT_PIC_PATH, pppPath);
			}
			Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			// 3023 marks a camera result in onActivityResult.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			// Raised when no installed app can handle the capture intent, and the user only gets a
			// toast.
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	protected void doPickPhotoFromGallery() {
		try {
			// 选择图片
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,UIHelper.getPhotoFileName());// 给新照的照片文件命名
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,UIHelper.getPhotoFileName());
			}
			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			// 3021 marks a gallery result, and that branch reads the image from the returned URI,
			// not from mCurrentPhotoFile.
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the intent prepared here is started only
		// after a bitmap decodes.
		if (resultCode == RESULT_OK) {
			Intent intent =new Intent(this,FilterPicActivity.class);
			
			// 相册选图
			if (requestCode == 3021) {
				ContentResolver cr = this.getContentResolver();
				// Turns the returned content URI into a file path, and an empty path stops here
				// with a toast.
				String p = ImageUtils.getUriString(data.getData(),cr);
				if (StringUtils.isEmpty(p)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// Recycles the previous bitmap before decoding the next one, so at most one
				// decoded image is held in this field.
				if (mBitmap!=null){
					mBitmap.recycle();
				}
				// Decoded at screen width, and a null result is treated as too large, so the
				// filter screen does not open.
				mBitmap = ImageUtil.parseBitmap(p, mWidth);
				if (mBitmap == null) {
					Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
					return;
				}
				appContext.setmBitmap(mBitmap);
				this.startActivity(intent);
			} else if (requestCode == 3023) { // 照相
				String pppPath = "";
				// Read back from the property saved before the camera launched.
				pppPath = appContext.getProperty(MERCHANT_PIC_PATH);
				if (StringUtils.isEmpty(pppPath)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mBitmap!=null){
					mBitmap.recycle();
				}
				mBitmap = ImageUtil.parseBitmap(appContext.getProperty(MERCHANT_PIC_PATH), mWidth);
				if (mBitmap == null) {
					Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
					return;
				}
				appContext.setmBitmap(mBitmap);
				this.startActivity(intent);
				
			} else if (requestCode == LOGIN_REQUEST_CODE){
				// Login succeeded, so the upload dialog built before login is shown now.
				builder.create().show();
			}
		}
	}
	
	
	/**
	 * 自动加载回调
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		// Ignores the URL it receives and repeats the all-pictures request through initData.
		@Override
		public void execute(String url) {
			initData();
		}
	};
	
}
