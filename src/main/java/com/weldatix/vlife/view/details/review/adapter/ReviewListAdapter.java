/*
 * Builds one list row per Review for a review list, showing the user name, a time converted for
 * the device's time zone, a star rating, an optional average price, an optional photo and the
 * text. Rows reuse a ReviewHolder stored as the view tag, so each getView call must reset every
 * widget it may have hidden before. Tapping "report" starts ReviewReportActivity with the review
 * id. Tapping the like count only posts the id to the supplied Handler; the count shown changes
 * when setNum is called and the list is redrawn.
 */
package com.weldatix.vlife.view.details.review.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Review;
import com.weldatix.vlife.view.details.review.ReviewReportActivity;
import com.weldatix.vlife.view.merchant.download.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class ReviewListAdapter extends BaseAdapter {

	/**
	 * Alternating background resources keyed by the positions that existed at construction: even
	 * positions get the transparent background and odd positions get the list-middle background.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> cacheBack;
	
	private Context context;
	private ArrayList<Review> reviewList;
	private int width;
	ImageLoader imageLoader;
	String country;
	private int review_id=0;
	private String merid="";
	private HashMap<Integer,Integer> reviewidList=new HashMap<Integer,Integer>();/*判斷是否推薦*/
	private Activity act;
	private Handler handle;
	ReviewHolder reviewHolder;
	/**
	 * Keeps the caller's list object itself, so reviews added later are drawn, but they get no
	 * entries in cacheBack or reviewidList.
	 */
	public ReviewListAdapter(Activity act,Context context, ArrayList<Review> reviewList,
			int width,String country,Handler handle,String merid) {
		this.context = context;
		this.reviewList = reviewList;
		this.width=width;
		this.act=act;
		this.handle=handle;
		this.merid=merid;
		imageLoader = new ImageLoader(context,R.drawable.pic_detail_default);
		cacheBack = new HashMap<Integer, Integer>();
		this.country=country;
		// Positions 0, 2, 4 get the transparent background; positions 1, 3, 5 get the list-middle
		// one.
		for (int i = 0; i < reviewList.size(); i++) {
			if (i % 2 == 0) {
				cacheBack.put(i, R.drawable.review_transparent_back);
			} else {
				cacheBack.put(i, R.drawable.allproduct_middle_list);
			}
		}
		for (int i=0;i<reviewList.size();i++) {
			reviewidList.put(reviewList.get(i).getId(), 0);/*默认都是没有推荐的*/
		}
	}
	
	/**
	 * Marks the given review id as 1, adding it if it was not in the constructor's list, and
	 * counts the like on its review.
	 */
	public void setNum(int review_id){
		// Runs before the count loop, so an id with no matching review is still marked while no
		// count changes; a duplicate id in the list gets every matching review incremented.
		reviewidList.put(review_id, 1);
		for (Review review : reviewList) {
			if (review.getId() == review_id) {
				review.setRecommendnum(review.getRecommendnum() + 1);
			}
		}
	}
	
	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Review, so callers must index reviewList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is only kept when a new row is inflated; for a recycled row it is
		// replaced by the tag.
		reviewHolder = new ReviewHolder();
        LayoutInflater inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up once per inflated row and cached in the tag so scrolling skips
		// findViewById.
		if(convertView==null){
			 convertView = inflater.inflate(R.layout.review_item, null);
             
			 reviewHolder.userNameTxt = (TextView) convertView.findViewById(R.id.review_item_username);
			 reviewHolder.timeTxt=(TextView) convertView.findViewById(R.id.review_item_time);
			 reviewHolder.starRating=(RatingBar) convertView.findViewById(R.id.review_item_star);
			 reviewHolder.averTxt=(TextView) convertView.findViewById(R.id.review_item_aver);
			 reviewHolder.reviewImg=(ImageView) convertView.findViewById(R.id.review_item_img);
			 reviewHolder.contentTxt=(TextView) convertView.findViewById(R.id.review_item_content);
			 reviewHolder.reportTxt=(TextView) convertView.findViewById(R.id.review_item_report);
			 reviewHolder.favTxt=(TextView) convertView.findViewById(R.id.review_item_favour);
			 convertView.setTag(reviewHolder);
		}else{
			reviewHolder=(ReviewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never shows the previous review's count.
		reviewHolder.favTxt.setText(Integer.toString(reviewList.get(position).getRecommendnum()));

		reviewHolder.userNameTxt.setText(reviewList.get(position).getUserName());
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
//		把一个日期在不同的时区间转换的代码
		try {
			Date d=format1.parse(reviewList.get(position).getAddTime());
			Calendar cal= Calendar.getInstance();
			cal.setTime(d);
			// The parsed wall-clock fields are copied into a GMT calendar and then formatted in
			// the device's default zone, so a stored 12:00:00 shows as 20:00:00 on a device at
			// GMT+8.
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT 00:00"));
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			simpleDate.setTimeZone(TimeZone.getDefault());
			reviewHolder.timeTxt.setText(simpleDate.format(ca.getTime()));
		} catch (ParseException e) {
		e.printStackTrace();
		reviewHolder.timeTxt.setText("");
		}
		reviewHolder.starRating.setRating((float) reviewList.get(position).getStar());
		double aver=reviewList.get(position).getAverageprice();
		// INVISIBLE keeps the row's layout space, while the merchant check below uses GONE to
		// remove it.
		if(aver==0){
			reviewHolder.averTxt.setVisibility(View.INVISIBLE);
		}else{
			reviewHolder.averTxt.setVisibility(View.VISIBLE);
			if("1".equals(country)){
				// Country "1" shows the yuan sign; any other value, including null, shows a dollar
				// sign, and the cast drops the fraction, so 35.9 shows as 35.
				reviewHolder.averTxt.setText("人均:￥"+(int)aver);
			}else{
				reviewHolder.averTxt.setText("人均:$"+(int)aver);
			}
		}
		// This runs after the average-price branch, so for the special merchant it decides averTxt's final visibility.
		if("1002131751".equals(merid)){
			reviewHolder.averTxt.setVisibility(View.GONE);
		}else if(aver!=0){
			reviewHolder.averTxt.setVisibility(View.VISIBLE);
		}
		// A new listener is set on each bind so it reads the current position, not the one the
		// recycled view was first built for.
		reviewHolder.reportTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ReviewReportActivity.class);
				intent.putExtra("report_toid", reviewList.get(position).getId());
				context.startActivity(intent);
			}
			
		});
		final int reviewid=reviewList.get(position).getId();
		// what=1 with the review id as obj; the receiving Handler decides what happens next.
		reviewHolder.favTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Message msg=new Message();
					msg.what=1;
					msg.obj=reviewid;
					handle.sendMessage(msg);
			}
		});
		AQuery aq=new AQuery(convertView);
		
		final String picUrl = reviewList.get(position).getPic();
		// Only an empty string hides the image; any other value is handed to AQuery to load with
		// caching enabled and a progress bar shown.
		if("".equals(picUrl)){
			aq.id(reviewHolder.reviewImg).gone();
		}else{
			aq.id(reviewHolder.reviewImg).visible();
			aq.id(reviewHolder.reviewImg).progress(new ProgressBar(context)).image(picUrl, true,
					true, 0, 0, null,0, 1.0f);
			reviewHolder.reviewImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap builds a new dialog that shows the same URL at full size through
					// ImageLoader.
					final Dialog dialog=new Dialog(context);
					LinearLayout linear=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.review_big_img, null);
					ImageView image=(ImageView) linear.findViewById(R.id.review_big_img_img);			
					ImageView close=(ImageView) linear.findViewById(R.id.review_big_img_close);
					close.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					imageLoader.DisplayImage(picUrl, act, image);
				// Must come before setContentView, because Android rejects window features
				// requested after the content is set.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(linear);
					dialog.show();
				}
			});
		}
		
		// Hidden when StringUtils reports the content empty; otherwise shown again, since a
		// recycled row may have been hidden.
		if(StringUtils.isEmpty(reviewList.get(position).getContent())){
			reviewHolder.contentTxt.setVisibility(View.GONE);
		}else{
			reviewHolder.contentTxt.setVisibility(View.VISIBLE);
			LayoutParams params=reviewHolder.contentTxt.getLayoutParams();
			// Resets the height in case a recycled row's layout params were fixed elsewhere.
			params.height=LayoutParams.WRAP_CONTENT;
			reviewHolder.contentTxt.setLayoutParams(params);
			reviewHolder.contentTxt.setText(reviewList.get(position).getContent());
		}
		return convertView;
	}
	
	/**
	 * Holds the row's widgets so rebinding a recycled row avoids repeated view lookups.
	 */
	class ReviewHolder{
		TextView userNameTxt,timeTxt,averTxt,contentTxt,reportTxt,favTxt;
		RatingBar starRating;
		ImageView reviewImg;
	}

}
