/*
 * Shows a swipeable gallery of a merchant's pictures, starting at the index passed in the intent,
 * and refreshes the counter, title, recommend count, price, description, uploader and upload day
 * whenever the selected picture changes. The picture list comes from the shared app context, and
 * the merchant object is read from it under "merchant_Detail" for sharing and recommending. Title
 * and body buttons go back, share a text, recommend the current picture or open the report screen
 * for it. A recommend request is posted with task id 46, and its reply returns to the handler,
 * which bumps the shown and stored count on code "200". initData must run before initView, because
 * the adapter and the first current picture use picList and position.
 */
package com.weldatix.vlife.view.pic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.MerchantPic;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.pic.adapter.MyGalleryAdapter;
import com.weldatix.vlife.view.product.GuideGallery;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PicDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	private GuideGallery myGallery;
	private MyGalleryAdapter gAdapter;
	/**
	 * Index of the picture shown first, taken from the "merchant_pic_postion" extra and defaulting
	 * to 0.
	 */
	private int position;
	private ArrayList<MerchantPic> picList;
	private ProgressDialog dialog;
	/**
	 * Picture that the recommend and report actions apply to; set in initView and replaced on each
	 * gallery selection.
	 */
	private MerchantPic  currentMerchantPic;
	
	private Handler mHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// What 46 matches the Task id used in addRecommentData, and the dialog shown there is
			// dismissed here whatever the reply holds. Only "code" and "msg" of the JSON reply
			// affect the screen.
			case 46:
				dialog.dismiss();
				String recommendStr=(String)msg.obj;
				try {
					JSONObject obj=new JSONObject(recommendStr);
					obj.optString("result");
					String code=obj.optString("code");
					if("200".equalsIgnoreCase(code)){
						Toast.makeText(PicDetailActivity.this, getString(R.string.pic_recommend_success), Toast.LENGTH_SHORT).show();
						//将文字修改显示表示更新了数据,只是页面更新了
						aq.id(R.id.recommendnum).text(getString(R.string.pic_recommend_num).replace("#A", (currentMerchantPic.getRecommendnum()+1)+""));
						//更新内存数据
						currentMerchantPic.setRecommendnum(currentMerchantPic.getRecommendnum()+1);
					}else{
						// optString gives an empty string when "msg" is absent, so the toast may
						// be blank.
						String message=obj.optString("msg");
						Toast.makeText(PicDetailActivity.this, ""+message, Toast.LENGTH_SHORT).show();
					}
					System.out.println(recommendStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				default:
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail);
		// The dialog is created before initView wires the click handlers that show it.
		dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.nlife_loading));
		initData();
		initView();
	}
	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_txt1).text(getString(R.string.pic_detail_title));
		aq.id(R.id.title_btn_right1).background(R.drawable.detail_share);
		aq.id(R.id.title_btn_right1).clicked(this);
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.pic_detail_report_txt).clicked(this);
		aq.id(R.id.infavorof).clicked(this);
		myGallery = (GuideGallery) findViewById(R.id.gallery1);
		myGallery.setCallbackDuringFling(false);
		gAdapter = new MyGalleryAdapter(PicDetailActivity.this,picList,aq);
		myGallery.setAdapter(gAdapter);
		myGallery.setSelection(this.position);
		// get throws when the intent index is outside the list, for example index 5 with only 3
		// pictures.
		currentMerchantPic=picList.get(position);
		myGallery.setOnItemSelectedListener(this);
	}

	@Override
	public void initData() {
		// The list is held by the app context, not loaded here, so getData stays empty.
		picList=appContext.getMerchantPicList(); 
		position=getIntent().getIntExtra("merchant_pic_postion", 0);
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回页面
		case R.id.title_btn_left:
			finish();
			break;
		//分享
		case R.id.title_btn_right1:
			// Plain-text ACTION_SEND through a chooser titled with this screen's title; "sms_body"
			// carries a separate text for SMS apps.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);  
			shareIntent.setType("text/plain");  
			shareIntent.putExtra("sms_body", getString(R.string.merchant_share2));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pic_share_email_title));
			  // The share text fills the placeholders #A to #E from the merchant object stored
			  // under "merchant_Detail"; a null address, phone or URL is filled in as empty.
			  MerchantDetails merchantDetails=(MerchantDetails) appContext.readObject("merchant_Detail");
		        String shareStr=getResources().getString(R.string.merchant_share_content);
		        shareStr =shareStr.replace("#A", getString(R.string.app_name));
		        shareStr =shareStr.replace("#B", merchantDetails.getName());
		        shareStr =shareStr.replace("#C", merchantDetails.getAddress() == null ? "" : merchantDetails.getAddress());
		        shareStr =shareStr.replace("#D", merchantDetails.getPhone() == null ? "" : merchantDetails.getPhone());
		        shareStr =shareStr.replace("#E", merchantDetails.getUrl() == null ? "" : merchantDetails.getUrl());
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);  
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(Intent.createChooser(shareIntent, getTitle())); 
			break;
		case R.id.infavorof:
			// Without a login only the login screen opens and nothing is sent, so the user must
			// tap again afterwards.
			if (Util.isSinaLogin(this)) {
				User currentUser=(User)appContext.readObject("user_instation");
				addRecommentData(currentUser.getUserid());
				
			}else {
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
			}
			break;
		case R.id.pic_detail_report_txt:
			Intent intent = new Intent(this,PicReportActivity.class);
			 intent.putExtra("report_toid", currentMerchantPic.getPicid());
			 // Type 0 makes the report screen treat the target as a picture.
			 intent.putExtra("report_rtype", 0);   //0为图片
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sends user id, picture id and merchant id under task id 46 so the reply reaches handler case
	 * 46. parseInt throws when merid is not a decimal integer, and then the shown dialog stays up.
	 */
	public void addRecommentData(int userid){
		dialog.show();
		HashMap<String,Object>params=new HashMap<String,Object>();
		params.put("userid", userid);
		params.put("attid",currentMerchantPic.getPicid());
		MerchantDetails merchantDetails=(MerchantDetails) appContext.readObject("merchant_Detail");
		params.put("merid",Integer.parseInt(merchantDetails.getMerid()));
		Task ts_addComment=new Task(46,params, URLs.picCommentAdd());
		ApiClient.picReport(ts_addComment, mHandler); 
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position parameter hides the field, so the field keeps the start index.
		currentMerchantPic=picList.get(position);
		System.out.println("detail+-----------"+currentMerchantPic.toString());
		// The counter is 1-based: index 2 shows "3".
		aq.id(R.id.number).text((position+1)+"");
		aq.id(R.id.pictitle).text(currentMerchantPic.getPictitle());
		
		
		String numString=getString(R.string.pic_recommend_num);
		// With a count of 7, "#A" in the template becomes "7".
		numString=numString.replace("#A", currentMerchantPic.getRecommendnum()+"");
		aq.id(R.id.recommendnum).text(numString);
		
		//价格，根据当前语言版本，如果是中国版本则显示人民币，否则显示美元。
		String change_country_name_code=appContext.getProperty("change_country_name_code");
		//价格为0不显示
		if(currentMerchantPic.getPrice()==0){
			aq.id(R.id.price).gone();
		}else{
			aq.id(R.id.price).visible();
			if("CN".equals(change_country_name_code)){
				aq.id(R.id.price).text(getString(R.string.pic_detail_price_cn)+currentMerchantPic.getPrice());
			}else{
				aq.id(R.id.price).text(getString(R.string.pic_detail_price_us)+currentMerchantPic.getPrice());
			}
		}
		aq.id(R.id.picmemo).text(getString(R.string.pic_detail_desc)+currentMerchantPic.getPicmemo());
		// getUser must not return null here, or the call fails.
		aq.id(R.id.userName).text(currentMerchantPic.getUser().getUsername());
		// addtime is parsed as local midnight. Its fields are copied into a GMT calendar and
		// formatted in that calendar's zone, so the shown day is addtime's day in every zone.
		// Calendar.HOUR is the 12-hour field, which is 0 at midnight.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String addTime=currentMerchantPic.getAddtime();
			// parse reads only the leading yyyy-MM-dd and ignores any trailing text; on
			// ParseException the previous upload text stays on screen.
			Date date = format1.parse(addTime);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			// The ID "GMT 00:00" resolves to GMT, so the day shown is the one written in addtime.
			GregorianCalendar ca1 = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
			ca1.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			sdf.setTimeZone(ca1.getTimeZone());
			
			aq.id(R.id.uploadTime).text(" - "+sdf.format(ca1.getTime()));
			} catch (ParseException e) {
			e.printStackTrace();
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
