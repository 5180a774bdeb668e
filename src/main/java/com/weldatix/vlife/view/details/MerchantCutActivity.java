/*
 * Shows up to three promotions for the merchant stored under "merchant_Detail". initData reads
 * that object and queues task 29 for its promotion list, with this activity's handler as the
 * receiver. When the handler gets a message with what 29, it parses the string into promotionList
 * and fills fixed layout slots. The view ids for each slot sit at the same index in the parallel
 * id arrays. An empty or null list shows only the "no result" view. A slot whose promotion has an
 * image can be tapped to switch between the arrow and the loaded image.
 */
package com.weldatix.vlife.view.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.model.card.MerchantDetails;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MerchantCutActivity extends BaseActivity {

	private ArrayList<Promotion> promotionList;
	
	/**
	 * Index i of each of these six arrays names a view of slot i. Each array has three entries, so
	 * at most three promotions are ever shown.
	 */
	int[] titleId = {R.id.merchant_details_cut_title1,R.id.merchant_details_cut_title2,R.id.merchant_details_cut_title3};
	int[] contentId = {R.id.merchant_details_cut_content1,R.id.merchant_details_cut_content2,R.id.merchant_details_cut_content3};
	int[] timeId = {R.id.merchant_details_cut_time1,R.id.merchant_details_cut_time2,R.id.merchant_details_cut_time3};
	int[] linearId = {R.id.merchant_details_cut1,R.id.merchant_details_cut22,R.id.merchant_details_cut3};
	int[] imgId = {R.id.merchant_details_cut_img1,R.id.merchant_details_cut_img2,R.id.merchant_details_cut_img3};
	int[] arrowsId = {R.id.merchant_details_cut_all1,R.id.merchant_details_cut_all2,R.id.merchant_details_cut_all3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData queues the request, because the handler later
		// looks up these views with findViewById.
		setContentView(R.layout.merchant_details_cut);
		initData();
		initView();
	}
	
	@Override
	public void initView() {
		
	}

	
	@Override
	public void initData() {
		MerchantDetails merchant = (MerchantDetails) appContext.readObject("merchant_Detail");
		// If readObject returns null, the getMerid call throws; a merid that is not numeric makes
		// parseInt throw NumberFormatException.
		Task ts_merchant_cut = new Task(29, URLs.promotionList(Integer.parseInt(merchant.getMerid())));
		ApiClient.areaList(ts_merchant_cut, handler);
		
	}
	
	@Override
	public void getData() {
		
	}


	
	/**
	 * Created on the main thread without an explicit Looper, so handleMessage and the view updates
	 * it makes run on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 29:
				String str = (String) msg.obj;
				promotionList = Promotion.parse(str);
				initCutLayout();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

		private void initCutLayout() {
				if(promotionList == null || promotionList.size() == 0){
					TextView tv = (TextView) findViewById(R.id.cut_no_result);
					tv.setVisibility(View.VISIBLE);
				}else{
				// With five promotions only the first three are shown. With two, only slots 0 and
				// 1 are filled, and slot 2 keeps the visibility set in the layout.
				if(promotionList.size()>=3 ){
				for ( int i = 0; i < 3; i++) {
					
					Promotion promotion = promotionList.get(i);
					// Copied into a final local so each click listener keeps its own slot index.
					final int position = i;
					LinearLayout linear = (LinearLayout) findViewById(linearId[i]);
					linear.setVisibility(View.VISIBLE);
					TextView titleTxt = (TextView) findViewById(titleId[i]);
					titleTxt.setText(promotion.getTitle());
					TextView contentTxt = (TextView) findViewById(contentId[i]);
					contentTxt.setText(promotion.getPcontent());
					TextView timeTxt = (TextView) findViewById(timeId[i]);
					DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date1;
					try {
						// The string is parsed in the device zone, and its fields are then copied
						// into a GMT calendar, so the same wall-clock time is re-read as GMT. On a
						// UTC+8 device an addtime of 08:00:00 is shown as 16:00:00.
						date1 = format1.parse(promotion.getAddtime());
						Calendar cal = Calendar.getInstance();
						cal.setTime(date1);
						// Treat the parsed time as GMT and show it in the local time zone
						GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00")); 
						ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						format.setTimeZone(TimeZone.getDefault());
						timeTxt.setText(format.format(ca.getTime()));
					} catch (ParseException e) {
						// A parse failure is only logged; the slot still shows its title and
						// content, and its time view keeps its previous text.
						e.printStackTrace();
					}
					// Only a non-empty image URL makes the arrow visible and the slot tappable.
					// Otherwise the arrow is hidden, and no listener is set in this method.
					if(promotion.getPimage() != null && !"".equals(promotion.getPimage())){
							aq.id(arrowsId[position]).visible();
							linear.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// isShown is false on the first tap because the image starts
									// hidden, so the first tap loads and shows it and the next tap
									// hides it again. The image call turns off memory and file
									// caching, and Float.MAX_VALUE as the ratio keeps the image's
									// aspect ratio.
									if(aq.id(imgId[position]).getView().isShown()){
										aq.id(imgId[position]).gone();
										aq.id(arrowsId[position]).visible();
									}else{
										aq.id(imgId[position]).image(promotion.getPimage(),false,false,0,0,null,0,Float.MAX_VALUE).visible();
										aq.id(arrowsId[position]).invisible();
									}
								}
							});
						
					}else{
						aq.id(arrowsId[position]).invisible();
					}
				}
				}else{
					// Does the same per-slot filling as the loop above, but only for the one or
					// two promotions present.
					for (int i = 0; i < promotionList.size(); i++) {
						Promotion promotion = promotionList.get(i);
						final int position = i;
						LinearLayout linear = (LinearLayout) findViewById(linearId[i]);
						linear.setVisibility(View.VISIBLE);
						TextView titleTxt = (TextView) findViewById(titleId[i]);
						titleTxt.setText(promotion.getTitle());
						TextView contentTxt = (TextView) findViewById(contentId[i]);
						contentTxt.setText(promotion.getPcontent());
						TextView timeTxt = (TextView) findViewById(timeId[i]);
						DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date1;
						try {
							date1 = format1.parse(promotion.getAddtime());
							Calendar cal = Calendar.getInstance();
							cal.setTime(date1);
							GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00")); 
							ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							format.setTimeZone(TimeZone.getDefault());
							timeTxt.setText(format.format(ca.getTime()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(promotion.getPimage() != null && !"".equals(promotion.getPimage())){
							aq.id(arrowsId[position]).visible();
							linear.setOnClickListener(new View.OnClickListener() {
									
								@Override
								public void onClick(View v) {
									if(aq.id(imgId[position]).getView().isShown()){
										aq.id(imgId[position]).gone();
										aq.id(arrowsId[position]).visible();
									}else{
										aq.id(imgId[position]).image(promotion.getPimage(),false,false,0,0,null,0,Float.MAX_VALUE).visible();
										aq.id(arrowsId[position]).invisible();
									}
								}
							});
						}else{
							aq.id(arrowsId[position]).invisible();
						}
					}	
				}
			}
		}
	});
	
}
