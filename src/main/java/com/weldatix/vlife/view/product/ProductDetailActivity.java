/*
 * Shows one product at a time in a swipeable gallery with share, recommend and report actions.
 * initData takes the product list, merchant and start position from saved state or from appContext
 * and the launch intent, and initView binds the gallery at that position. onItemSelected refreshes
 * the text fields and sets the recommend button's tag to TAG1 (not yet recommended) or TAG2, which
 * onClick reads. onBackPressed writes the list back to appContext so the caller sees
 * recommendation changes.
 */
package com.weldatix.vlife.view.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.model.Recommend;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.PicReportActivity;
import com.weldatix.vlife.view.product.adapter.MyGalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private GuideGallery myGallery;
	private MerchantDetails merchant;
	private ArrayList<Product> picList;
	private Product currentProduct;
	private ImageView infavorofBtn;

	private MyGalleryAdapter gAdapter;
	/**
	 * Index into picList of the shown product; kept current by onItemSelected and saved across
	 * recreation.
	 */
	private int postion;

	/**
	 * "0" makes back just finish; any other value reopens the product screen through UIHelper, and
	 * ProductActivity passes "1".
	 */
	private String fromTag;
	
	private int merid;
	
	private boolean firstClick = true;
	
	/**
	 * Values stored as the recommend button's tag: TAG1 allows a recommendation, TAG2 marks one
	 * already made.
	 */
	private static final int TAG1=1;
	private static final int TAG2=2; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail);
		
		initData(savedInstanceState);
		// initView depends on picList and postion being set by initData.
		initView();
	}
	
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.product_detail_title));
		aq.id(R.id.title_btn_right1).background(R.drawable.detail_share);
		aq.id(R.id.title_btn_right1).clicked(this);
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		
		infavorofBtn = aq.id(R.id.infavorof).getImageView();
		infavorofBtn.setOnClickListener(this);
		
		myGallery = (GuideGallery) findViewById(R.id.gallery1);
		// Selection callbacks are skipped during a fling, so onItemSelected runs once the gallery
		// settles.
		myGallery.setCallbackDuringFling(false);
		
		gAdapter = new MyGalleryAdapter(this, this, picList, aq);
		
		myGallery.setAdapter(gAdapter);
		
		// currentProduct is set directly so share and report work before any selection callback
		// fires.
		myGallery.setSelection(postion);
		currentProduct = picList.get(postion);
		myGallery.setOnItemSelectedListener(this);
		
		
		aq.id(R.id.userName).gone();
		aq.id(R.id.uploadTime).gone();
		aq.id(R.id.pic_detail_report_txt).clicked(this);
	}
	public void initData() {
		
	}
	public void initData(Bundle savedInstanceState) {
		
		// Restored state takes priority over the intent; merchant must be present and its merid
		// numeric, or parseInt throws.
		if (savedInstanceState != null) {
			postion = savedInstanceState.getInt("postion");
			fromTag = savedInstanceState.getString("fromTag");
			picList = (ArrayList<Product>) savedInstanceState.getSerializable("productDetail");
			merchant = (MerchantDetails) savedInstanceState.getSerializable("merchant");
			merid = Integer.parseInt(merchant.getMerid());
			
		} else {
			picList = appContext.getProductList();
			merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
			merid = Integer.parseInt(merchant.getMerid());
			Intent intent = getIntent();
			// A missing extra opens the first product.
			postion = intent.getIntExtra("merchant_pic_postion",0);
			fromTag = intent.getStringExtra("product_details");
		}	
			
	}
	
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same keys as onSaveInstanceState; merid is not recomputed here because initData
		// already set it in onCreate.
		postion = savedInstanceState.getInt("postion");
		fromTag = savedInstanceState.getString("fromTag");
		picList = (ArrayList<Product>) savedInstanceState.getSerializable("productDetail");
		merchant = (MerchantDetails) savedInstanceState.getSerializable("merchant");
	}

	 @Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);    
	    outState.putInt("postion", postion);
	    outState.putString("fromTag", fromTag);
	    // The list and merchant travel through the Bundle as Serializable, so their element types
	    // must be serializable for saving to succeed.
	    outState.putSerializable("productDetail", picList);
	    outState.putSerializable("merchant", merchant);
	}
	 
	 
	@Override
	public void getData() {

	}
		
	// 消息处理handler
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 46:
				String result = (String) msg.obj;
				break;
			case 0:// 请求失败，给提示
				String errMsg = (String) msg.obj;
				Toast.makeText(ProductDetailActivity.this, errMsg,
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
	
	
	/**
	 * Sends the recommendation for the current product as task 46 through ApiClient.picReport; the
	 * reply reaches mHandler.
	 */
	public void addRecommentData(int userid){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("pdid",currentProduct.getPdid());
		params.put("merid",merid);
		Task ts_addComment = new Task(
				46, params,URLs.commentAdd());
		ApiClient.picReport(ts_addComment, mHandler);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.title_btn_right1:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra("sms_body", getString(R.string.merchant_share2));
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.product_share_email_title));

			String content = getString(R.string.product_share_content);
			// The placeholders #A, #B and #C in the template are filled with the app name, product
			// name and introduction.
			content = content.replace("#A",getString(R.string.app_name)).replace("#B",currentProduct.getName()).replace("#C",currentProduct.getIntroduce());

			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			
			break;
		case R.id.infavorof:
			
			// Without a Sina login the tap only opens the login screen; nothing is changed.
			if(!Util.isSinaLogin(this)){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivity(intent2);
			}else{
				User user = (User) appContext.readObject("user_instation");
				// The tag is set in onItemSelected; a TAG2 tap does nothing, so each product can
				// be recommended once from this screen.
				int tag = (Integer) infavorofBtn.getTag();
				if(tag==TAG1){
					
					infavorofBtn.setTag(TAG2);
					infavorofBtn.setBackgroundResource(R.drawable.picdetail_middle_infavorof_hightlight);
					
					Recommend recommend = new Recommend();
					recommend.setPdid(currentProduct.getPdid());
					// The count is shown plus one before the request is sent, without the suffix
					// onItemSelected adds, and the product is updated so reselecting it shows the
					// recommended state.
					aq.id(R.id.recommendnum).text((currentProduct.getRecommendnum()+1)+"");
					
					addRecommentData(user.getUserid());
					
					currentProduct.setRecommendnum(currentProduct.getRecommendnum()+1);
					currentProduct.setRecommend(1);
				}
			}
			
			break;
		case R.id.pic_detail_report_txt:
			Intent intent2 = new Intent(this,PicReportActivity.class);
			intent2.putExtra("report_toid", currentProduct.getPdid());
			intent2.putExtra("report_rtype", 3);
			startActivity(intent2);
			break;
		}
	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		currentProduct = picList.get(position);
		postion = position;
		
		// Shown 1-based, so position 0 displays as 1.
		aq.id(R.id.number).text((position+1) + "");
		aq.id(R.id.pictitle).text(currentProduct.getName());
		aq.id(R.id.recommendnum).text(currentProduct.getRecommendnum()+"次");
		String country = appContext.getProperty("change_country_name_code");
		// Country code "CN" selects one price prefix; every other value, including null, selects
		// the other.
		if("CN".equals(country)){
			aq.id(R.id.price).text(getString(R.string.pic_detail_price_cn)+currentProduct.getPrice());
		}else{
			aq.id(R.id.price).text(getString(R.string.pic_detail_price_us)+currentProduct.getPrice());
		}
		
		aq.id(R.id.picmemo).text(getString(R.string.pic_detail_desc)+ currentProduct.getIntroduce());
		
		if(!Util.isSinaLogin(this)){
			infavorofBtn.setBackgroundResource(R.drawable.picdetail_middle_infavorof_normal);
			infavorofBtn.setTag(TAG1);
		}else{
			User user = (User) appContext.readObject("user_instation");
			
			// Any nonzero recommend value counts as already recommended.
			boolean hasRecommend = currentProduct.getRecommend()==0 ? false : true;
			if(hasRecommend){
				infavorofBtn.setBackgroundResource(R.drawable.picdetail_middle_infavorof_hightlight);
				infavorofBtn.setTag(TAG2);
			
			}else{
				
				infavorofBtn.setBackgroundResource(R.drawable.picdetail_middle_infavorof_normal );
				infavorofBtn.setTag(TAG1);
				
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first; the list is then stored, and for a
		// fromTag other than "0" the product screen is opened with the list size and merchant.
		super.onBackPressed();

		appContext.setProductList(picList);
		if("0".equals(fromTag)){
			this.finish();
		}else{
			MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
			UIHelper.showProduct(this,"product_all", "merchant_Detail", picList.size(), merchant);
		}
	}
	

}
