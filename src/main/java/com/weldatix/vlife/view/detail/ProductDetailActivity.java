/*
 * Shows one merchant's products in a swipeable gallery with details, recommend, report and share
 * actions. initData reads the cached merchant and optional user and requests the product list as
 * task 60. The shared mHandler receives that reply, fills the product count and calls setData,
 * which builds the gallery and jumps to the product whose id came in the intent. Each gallery
 * selection sets currentProduct and refreshes the texts, price and recommend icon. The recommend
 * click posts task 46 through the same handler, while report and share read currentProduct and
 * merchant.
 */
package com.weldatix.vlife.view.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.PicReportActivity;
import com.weldatix.vlife.view.product.GuideGallery;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private GuideGallery myGallery;
	private boolean firstClick = true;
	private MysGalleryAdapter gAdapter;
	private Product currentProduct; // 当前阅览的products
	private ImageView infavorofBtn; // 收藏按钮
	private ArrayList<Product> picList;
	private ArrayList<Product> productList;
	private MerchantDetails merchant;
	/**
	 * Recommend button tag values: TAG1 means not yet recommended and a click sends the request;
	 * TAG2 means already recommended and a click does nothing.
	 */
	private static final int TAG1 = 1;
	private static final int TAG2 = 2;
	/**
	 * Index of the product shown first; stays 0 when no product in the list matches pruductid.
	 */
	private int postion = 0;
	private String merid;
	/**
	 * Product id taken from the intent, matched against getPdid in setData to pick the starting
	 * slide.
	 */
	private int pruductid = 0;
	/**
	 * "1" selects the CN price format in onItemSelected, any other value the USA format.
	 */
	private String country;
	private String fromTag;
	/**
	 * initView runs before initData so the gallery and button fields exist before the list reply
	 * can reach setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.product_detail_title));
		aq.id(R.id.title_btn_right1).gone();
		// Share stays unclickable until setData receives a non-empty list.
		aq.id(R.id.title_btn_right1_layout)
				.background(R.drawable.icon_share_eventlistpage).clicked(this).clickable(false);
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		infavorofBtn = aq.id(R.id.infavorof).getImageView();
		infavorofBtn.setOnClickListener(this);
		myGallery = (GuideGallery) findViewById(R.id.gallery1);
		myGallery.setCallbackDuringFling(false);
		// Detail area stays hidden until products arrive, so an empty list leaves it hidden.
		aq.id(R.id.pic_detail_layout).gone();
		aq.id(R.id.pic_detail_report_txt).clicked(this);
	}

	/**
	 * An empty list returns at once, leaving share disabled and the detail area hidden.
	 */
	private void setData(ArrayList<Product> list) {
		if (list.isEmpty()) {
			return;
		}
		aq.id(R.id.title_btn_right1_layout).clicked(this).clickable(true);
		aq.id(R.id.pic_detail_layout).visible();
		// The last matching id wins; for example ids [5, 9, 12] with pruductid 9 give postion 1.
		for (int i = 0; i < list.size(); i++) {
			Product pt =list.get(i);
			if (pt.getPdid() == pruductid) {
				postion = i;
			}
		}
		gAdapter = new MysGalleryAdapter(this, this, list, aq);
		myGallery.setAdapter(gAdapter);
		myGallery.setSelection(postion);
		// currentProduct is set here because the selection listener is only attached on the next
		// lines, so report and recommend have a product without waiting for a callback.
		currentProduct = list.get(postion); // 初始化为传入的商品
		myGallery.setOnItemSelectedListener(this);
		aq.id(R.id.userName).gone();
		aq.id(R.id.uploadTime).gone();

	}

	@Override
	public void initData() {
		Intent intent = this.getIntent();
		// This extra carries a product id, not a position; missing extras give 0.
		pruductid = intent.getIntExtra("merchant_pic_postion", 0);
		fromTag = intent.getStringExtra("product_details");
		country=intent.getStringExtra("contry");
		// 设置商品list
		productList = new ArrayList<Product>();
		// 获取商品详情数据
		merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		Task ts_all_product;
		User user = (User) appContext.readObject("user_instation");
		// Without a cached user the list is requested by merchant only; with one, the user id is
		// added to the URL.
		if (user == null) {
			 ts_all_product = new Task(60,
						URLs.productListA(merchant.getMerid()));
		}else {
			 ts_all_product = new Task(60,
					 URLs.productListA(merchant.getMerid(),user.getUserid()));
		}
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.nlife_loading));
		// The reply arrives in mHandler as what 60 with the JSON string, or 0 with an error
		// message.
		ApiClient.productList(progressDialog, ts_all_product, mHandler);
		// For this one merchant id the title text is replaced and the report link made
		// unclickable.
		if("1002131751".equals(merchant.getMerid())) {
			aq.id(R.id.title_txt1).text("SHOW 秀");
			aq.id(R.id.pic_detail_report_txt).clickable(false);
		}
	}

	@Override
	public void getData() {
	}

	/**
	 * Runs on the main thread: 60 holds the product list JSON, 0 an error text, 46 the recommend
	 * reply; returning false leaves the message unconsumed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 60:// 商品列表
				String product_list = (String) msg.obj;
				// The list is parsed before the count so that a missing "result" or "total" is
				// only caught and logged and setData still runs.
				productList = Product.praseProduct(product_list);
				try {
					JSONObject productObject = new JSONObject(product_list);
					JSONObject resultObj = productObject.getJSONObject("result");
					aq.id(R.id.product_num).text(getResources().getString(R.string.merchant_product_num) 
							+ resultObj.getString("total") + ProductDetailActivity.this.getString(R.string.product_class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setData(productList);
				break;
			case 0:// 失败的情况
				String error = (String) msg.obj;
				Toast.makeText(ProductDetailActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			case 46:// 推荐结果
				String recommendStr = (String) msg.obj;
				setRecomment(recommendStr);
				break;

			}
			return false;
		}

	});

	/**
	 * Posts the user id, current product id, merchant id and ftype "0"; the reply returns to
	 * mHandler as what 46.
	 */
	public void addRecommentData(int userid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("pdid", currentProduct.getPdid());
		params.put("merid", merchant.getMerid());
		params.put("ftype", "0");
		Task ts_addComment = new Task(46, params, URLs.commentAdd());
		ApiClient.writeReview(ts_addComment, mHandler);

	}

	/**
	 * Code 200 shows the success toast, 20016 the already-recommended toast, and any other code
	 * shows nothing.
	 */
	private void setRecomment(String fav_review) {
		System.out.println("recomment=" + fav_review);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(fav_review);
			jsonObj.optJSONObject("result");
			int code = jsonObj.optInt("code");
			if (code == 200) {
				Toast.makeText(this, getString(R.string.pic_recommend_success), Toast.LENGTH_SHORT).show();
			} else if (code == 20016) {
				Toast.makeText(this, getString(R.string.pic_recommend_done), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left: // 返回键
			onBackPressed();
			break;
		case R.id.infavorof:// 收藏
			if (Util.isSinaLogin(this)) {
				User user = (User) appContext.readObject("user_instation");
				// The tag is set in onItemSelected from the current product's recommend flag.
				int tag = (Integer) infavorofBtn.getTag();
				if (tag == TAG1) {// 非喜欢的情况请求网络

					// The icon and count change before the server replies.
					infavorofBtn.setTag(TAG2);// 设置图标
					infavorofBtn.setImageResource(R.drawable.picdetail_middle_infavorof_hightlight);
					// 加推荐
					Recommend recommend = new Recommend();
					recommend.setPdid(currentProduct.getPdid());
					addRecommentData(user.getUserid());
					aq.id(R.id.recommendnum)
					.text((currentProduct.getRecommendnum()+1) + "次");
					// The count and flag are also stored on the product, so swiping back shows,
					// for example, "5次" instead of "4次" and the highlighted icon.
					currentProduct.setRecommendnum(currentProduct.getRecommendnum()+1);
					currentProduct.setRecommend(1);
				}

			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.pic_detail_report_txt:// 举报
			
			Intent intent = new Intent(this, PicReportActivity.class);
			// Reports use type 3 with the current product id.
			intent.putExtra("report_toid", currentProduct.getPdid());
			intent.putExtra("report_rtype", 3);
			startActivity(intent);
			
			break;
		case R.id.title_btn_right1_layout:// 分享
			Intent intent_share = new Intent(ProductDetailActivity.this, ShareActivity.class);
			// The share link is built from the merchant's city and id; subject, slogan, phone and
			// the cached logo bitmap come from the same merchant.
			String merchant_url = "http://www.shop-portal.example/merchant/appmerchantdetail/c/" + Integer.toString(merchant.getCity()) + "/id/"
					+ merchant.getMerid();
			intent_share.setType("text/plain");
			intent_share.putExtra(Intent.EXTRA_SUBJECT, merchant.getName() + "\n" 
					+ merchant.getOname());
			intent_share.putExtra("url", merchant_url);
			intent_share.putExtra("slogan", merchant.getSlogan());
			intent_share.putExtra("tel", merchant.getPhone());
			intent_share.putExtra("image", aq.getCachedImage(merchant.getLogo_s(), 100));
			intent_share.putExtra(Intent.ACTION_CHOOSER, "merchant");
			startActivity(intent_share);

			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes productList, the same list handed to the adapter in setData.
		currentProduct = productList.get(position);
		aq.id(R.id.number).text("" + (position + 1)); // 当前滑动到第几张
		aq.id(R.id.pictitle).text(currentProduct.getName());
		aq.id(R.id.recommendnum).text((currentProduct.getRecommendnum()) + "次");
		// 价格为0时隐藏价格
		if ((int)Double.parseDouble(currentProduct.getPrice()) == 0) {
			findViewById(R.id.price).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.price).setVisibility(View.VISIBLE);
			if (("1").equals(country)) {
				aq.id(R.id.price)
						.text(MyDateFormat.priceFormateCN(currentProduct.getPrice()));
			}else {
				aq.id(R.id.price)
				.text(MyDateFormat.priceFormateUSA(currentProduct.getPrice()));
			}
		}
		aq.id(R.id.picmemo).text(getString(R.string.pic_detail_desc)
				+ currentProduct.getIntroduce());

		// Without a login the icon is always the normal one with TAG1; with a login a non-zero
		// recommend flag gives the highlighted icon and TAG2.
		if (!Util.isSinaLogin(this)) {

			infavorofBtn.setImageResource(R.drawable.picdetail_middle_infavorof_normal);
			infavorofBtn.setTag(TAG1);
		} else {
			User user = (User) appContext.readObject("user_instation");

			boolean hasRecommend;
			if (currentProduct.getRecommend() == 0) {
				hasRecommend = false;
			} else {
				hasRecommend = true;
			}
			if (hasRecommend) {
				infavorofBtn.setImageResource(R.drawable.picdetail_middle_infavorof_hightlight);
				infavorofBtn.setTag(TAG2);
			} else {
				infavorofBtn.setImageResource(R.drawable.picdetail_middle_infavorof_normal);
				infavorofBtn.setTag(TAG1);
			}
		}// 判断是否喜欢过此照片并且是否登录了

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
