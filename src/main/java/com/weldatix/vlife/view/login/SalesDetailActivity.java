/*
 * Shows one promotion, received in the launching Intent under "promotion", and links its contact
 * fields to outside apps. onCreate reads the Promotion and parses its merchant id. It then fills
 * the text and image views, hiding the phone, address, email and image rows when they have no
 * value. Next it attaches click listeners that dial, open a map search, compose an email, open the
 * share screen or open the merchant page, and finally reports a screen view to the analytics
 * tracker. Each listener reads the promotion field when clicked.
 */
package com.weldatix.vlife.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.utils.TextUtil;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * 促销信息详情界面
 */
public class SalesDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set once in onCreate from the Intent extra; every click listener reads it later, so it must
	 * stay the same object for the activity's lifetime.
	 */
	private Promotion promotion;
	private int merid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_type_ad_item_detail);
		promotion = (Promotion) getIntent().getSerializableExtra("promotion");
		// Integer.parseInt throws NumberFormatException when the merchant id is not a decimal
		// integer, which stops onCreate.
		merid=Integer.parseInt(promotion.getMerid());
		aq.id(R.id.top_title_right).gone();
		aq.id(R.id.top_title_left).clicked(this);
		TextView topTitleTV = (TextView)findViewById(R.id.top_title_txt);
		TextUtil.setMarqueeTextView(topTitleTV, promotion.getMername());
		TextView titleTxt = (TextView)findViewById(R.id.type_ad_item_name_tv);
		TextView contentTxt = (TextView)findViewById(R.id.type_ad_item_abstract_tv);
		ImageView contentImg = (ImageView)findViewById(R.id.type_ad_item_productshow_img);
		TextView timeTxt = (TextView)findViewById(R.id.type_ad_item_time_tv);
		TextView emailText = (TextView)findViewById(R.id.ad_detail_email);
		TextView phoneText = (TextView)findViewById(R.id.ad_detail_phone);
		TextView addressText = (TextView)findViewById(R.id.ad_detail_address);
		TextView merchantNameText = (TextView)findViewById(R.id.type_ad_item_merchantname_tv);
		LinearLayout timeLayout = (LinearLayout)findViewById(R.id.type_ad_item_time_layout);
		ImageView shareImg = (ImageView)findViewById(R.id.type_ad_item_share);
		titleTxt.setText(promotion.getTitle());
		contentTxt.setText(promotion.getPcontent());			
		// Each optional contact row is shown only when its value is non-empty; otherwise it is set
		// to GONE, so the layout keeps no blank row and the row cannot be clicked.
		if(!promotion.getPhone().isEmpty()){
			phoneText.setText(promotion.getPhone());
		}else{
			phoneText.setVisibility(View.GONE);
		}
		if(!promotion.getAddress().isEmpty()){
			addressText.setText(promotion.getAddress());
		}else{
			addressText.setVisibility(View.GONE);
		}
		if(!promotion.getEmail().isEmpty()){
			emailText.setText(promotion.getEmail());
		}else{
			emailText.setVisibility(View.GONE);
		}
		// The deadline resource is a template in which "#A" is replaced by the formatted begin
		// date and "#B" by the formatted end date.
		String str = getResources().getString(R.string.n_deadline); 
		timeLayout.setVisibility(View.VISIBLE);
		timeTxt.setText(str.replace("#A", MyDateFormat.formate2(promotion.getBdate())).replace("#B", MyDateFormat.formate2(promotion.getEdate())));
		 // For this one merchant id the merchant row shows a fixed prompt instead of the merchant
		 // name; clicking it still goes through the merchant-name listener below.
		 if("1002131751".equals(promotion.getMerid())){ 
		    	merchantNameText.setText("点击查看更多活动详情...");
		    }else{
		    	merchantNameText.setText(promotion.getMername());
		}
		String picUrl = promotion.getPimage();
        contentImg.setVisibility(View.VISIBLE);
        // The image is loaded only for a non-null, non-empty URL; otherwise the view that was just
        // made visible is hidden again.
        if(picUrl != null && !"".equals(picUrl)){
        	aq.id(contentImg).image(picUrl, true, true, 0, 0, null, -2, Float.MAX_VALUE);
        }else{
        	contentImg.setVisibility(View.GONE);
        }
        phoneText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +promotion.getPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
			}
        });
        addressText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try { 
		            // "geo:0,0?q=" asks a map app to search for the address text; when no app
		            // handles the Intent, startActivity throws and the catch shows the no-map
		            // toast instead.
		            String geo ="geo:0,0?q=" + promotion.getAddress(); 
		            Uri mUri = Uri.parse(geo); 
		            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri); 
		            startActivity(mIntent); 
		        } catch (Exception e) { 
		            Toast.makeText(SalesDetailActivity.this, getString(R.string.merchant_nomap), Toast.LENGTH_SHORT).show(); 
		        } 
			}
        });
        emailText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// The "message/rfc822" type limits the chooser to email apps; the body starts with
				// three blank lines followed by the app's signature string.
				intent.setType("message/rfc822"); 
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { promotion.getEmail()});
			    intent.putExtra(Intent.EXTRA_SUBJECT, "RE: " + promotion.getTitle());
		        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" +getString(R.string.sent_from_vlife));
		        startActivity(Intent.createChooser(intent, getString(R.string.merchant_send_email)));
			}
        });
        shareImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(SalesDetailActivity.this, ShareActivity.class);
					intent.setType("text/plain");
					// Html.fromHtml strips the markup, and the plain text is cut to 100
					// characters; for example, 250 characters of text become characters 0 to 99.
					String contentDetails = Html.fromHtml(promotion.getPcontent()).toString();
					if(contentDetails.length()>100){
						contentDetails = contentDetails.substring(0, 100);
					}
					String sales_url = "http://www.sales-share.example/crc/info/?id=" + promotion.getId();
					intent.putExtra(Intent.EXTRA_SUBJECT, promotion.getTitle());
					intent.putExtra("url",sales_url);
					intent.putExtra("image", aq.getCachedImage(promotion.getPimage(), 100));
					intent.putExtra("details", contentDetails);
					intent.putExtra(Intent.ACTION_CHOOSER,"life");
					startActivity(intent);
			}
        });
        merchantNameText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A merchant id of "0" opens nothing; any other id opens DetailsActivity_v4 with
				// the id passed as a String extra.
				if(!"0".equals(promotion.getMerid())){
					Intent intent = new Intent(SalesDetailActivity.this, DetailsActivity_v4.class);
					intent.putExtra("merid", ""+promotion.getMerid());
					startActivity(intent);
				}
				
			}
        });
		/*
         * Google Analytics 页面统计
         */
    	AppContext application = (AppContext)  this.getApplication();
    	Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER); 
    	t.setScreenName("PromotionDetailScreen"); 
    	t.send(new HitBuilders.AppViewBuilder().build());
	}
	@Override
	public void onClick(View v) {
		// Only the title bar's left button is registered with this listener, and it closes the
		// screen.
		switch(v.getId()){
			case R.id.top_title_left:
				finish();
				break;
		}
	}
	/**
	 * These three overrides are left empty because onCreate does all the setup itself.
	 */
	@Override
	public void initView() {}
	@Override
	public void initData() {}
	@Override
	public void getData() {}

}
