/*
 * Adapts a mixed list in which each entry is either a TypeAd, shown as a single row, or a group of
 * Ad objects, shown as one row with four ad slots. getItemViewType decides the row kind from the
 * entry's class, and getView inflates a new row or reuses a recycled one of the same kind through
 * its tag holder. TypeAd rows open TypeAdDetailActivity_v4; each ad slot opens DetailsActivity_v4
 * with that ad's merchant id. One AQuery on the application context loads every image.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import java.util.ArrayList;

public class TypeAdAdapter_v4 extends BaseAdapter {
	private Context context;	
	private ArrayList<Object> dataList;
	/**
	 * Built on the application context in the constructor, so it does not hold on to the activity,
	 * and all rows share it.
	 */
	private AQuery aq;
	private AppContext appContext;
	/**
	 * ITEM and AD are the only values getItemViewType returns, and both stay within 0 to
	 * getViewTypeCount() - 1 as ListView requires.
	 */
	public static final int ITEM = 0;
	public static final int AD = 1;	
	
	public TypeAdAdapter_v4(Context context) {			
		this.context = context;		
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		aq = new AQuery(appContext);
	}

	public void setList(ArrayList<Object> dataList){
		this.dataList = dataList;
	}
	
	@Override
	public int getViewTypeCount() {		
		// One recycling pool each for ITEM and AD rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Exact class match: a subclass of TypeAd counts as AD, and getView casts every AD entry
		// to ArrayList<Ad>.
		Class<? extends Object> type = dataList.get(position).getClass();
		return type.equals(TypeAd.class) ? ITEM : AD;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int listItemType = getItemViewType(position);

		if (listItemType == ITEM) {
			ViewHolder holder = new ViewHolder();
			// A recycled view is reused only when its tag is a ViewHolder; a row built for ads
			// gets a new TypeAd layout instead.
			if(convertView == null || convertView.getTag().getClass().equals(AdViewHolder.class)){			
				convertView = LayoutInflater.from(context).inflate(R.layout.m_type_ad_item_v4, null);
				holder.titleText = (TextView)convertView.findViewById(R.id.classified_list_item_title);
				holder.timeText = (TextView)convertView.findViewById(R.id.classified_list_item_time);
				holder.image = (ImageView)convertView.findViewById(R.id.classified_list_item_img);				
				holder.item = (LinearLayout)convertView.findViewById(R.id.classified_item);
				
				convertView.setTag(holder);
			}else{
				holder  = (ViewHolder) convertView.getTag();
			}

			final TypeAd typead = (TypeAd) dataList.get(position);
			holder.titleText.setText(typead.getTitle());
			// Shows the date range as "begin ~ end".
			holder.timeText.setText(typead.getBdate()+" ~ "+typead.getEdate());
			
			// Loads with memory and file caching; recycled rows simply get the new URL.
			aq.id(holder.image).image(typead.getPimage(),true,true);		
			
			holder.item.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// Uses the item bound when the row was drawn, so it matches the row that is
					// shown when the row is tapped.
					Intent intent = new Intent(context, TypeAdDetailActivity_v4.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("typead", typead);
					intent.putExtras(bundle);
	
					context.startActivity(intent);
					
				}
				
			});
		
		} else if (listItemType == AD) {
			AdViewHolder holder = new AdViewHolder();
			// Mirror of the ITEM check: only a view tagged with an AdViewHolder is reused here.
			if(convertView == null || convertView.getTag().getClass().equals(ViewHolder.class)){			
				convertView = LayoutInflater.from(context).inflate(R.layout.ads_pool_list_item, null);
				holder.img0 = (ImageView)convertView.findViewById(R.id.ads_pool_item_img_0);
				holder.img1 = (ImageView)convertView.findViewById(R.id.ads_pool_item_img_1);
				holder.img2 = (ImageView)convertView.findViewById(R.id.ads_pool_item_img_2);
				holder.img3 = (ImageView)convertView.findViewById(R.id.ads_pool_item_img_3);
				holder.title0 = (TextView)convertView.findViewById(R.id.ads_pool_item_text_0);
				holder.title1 = (TextView)convertView.findViewById(R.id.ads_pool_item_text_1);
				holder.title2 = (TextView)convertView.findViewById(R.id.ads_pool_item_text_2);
				holder.title3 = (TextView)convertView.findViewById(R.id.ads_pool_item_text_3);
				holder.ad0 = (RelativeLayout)convertView.findViewById(R.id.feed_ad_0);
				holder.ad1 = (RelativeLayout)convertView.findViewById(R.id.feed_ad_1);
				holder.ad2 = (RelativeLayout)convertView.findViewById(R.id.feed_ad_2);
				holder.ad3 = (RelativeLayout)convertView.findViewById(R.id.feed_ad_3);
				convertView.setTag(holder);
			}else{
				holder  = (AdViewHolder) convertView.getTag();
			}
				
			// Each AD entry must hold at least four Ad objects, since indexes 0 to 3 fill the four
			// slots; a shorter list throws IndexOutOfBoundsException.
			final ArrayList<Ad> ads = (ArrayList<Ad>)dataList.get(position);					
					
			aq.id(holder.img0).image(ads.get(0).getAdImgS(),true,true);
			aq.id(holder.img1).image(ads.get(1).getAdImgS(),true,true);
			aq.id(holder.img2).image(ads.get(2).getAdImgS(),true,true);
			aq.id(holder.img3).image(ads.get(3).getAdImgS(),true,true);
					
			holder.title0.setText(ads.get(0).getAdTitle());
			holder.title1.setText(ads.get(1).getAdTitle());
			holder.title2.setText(ads.get(2).getAdTitle());
			holder.title3.setText(ads.get(3).getAdTitle());
					
			// The four slot listeners differ only in the index they read; each sends the merchant
			// id as a string extra named "merid".
			holder.ad0.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,DetailsActivity_v4.class);
					intent.putExtra("merid", ads.get(0).getMerid()+"");
					context.startActivity(intent);	
				}				
			});
			holder.ad1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(context,DetailsActivity_v4.class);
					intent.putExtra("merid", ads.get(1).getMerid()+"");
					context.startActivity(intent);	
				}				
			});
			holder.ad2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(context,DetailsActivity_v4.class);
					intent.putExtra("merid", ads.get(2).getMerid()+"");
					context.startActivity(intent);	
				}				
			});
			holder.ad3.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(context,DetailsActivity_v4.class);
					intent.putExtra("merid", ads.get(3).getMerid()+"");
					context.startActivity(intent);	
				}				
			});
								
		}
		return convertView;
	}

	/**
	 * Holder for TypeAd rows; its class is also what the tag checks in getView test.
	 */
	class ViewHolder{
		LinearLayout item;
		TextView titleText;
		TextView timeText;	
		ImageView image;
	}
	
	/**
	 * Holder for the four-slot ad row; the suffixes 0 to 3 match the Ad indexes bound in getView.
	 */
	class AdViewHolder{
		ImageView img0;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		
		TextView title0;
		TextView title1;
		TextView title2;
		TextView title3;
		
		RelativeLayout ad0;
		RelativeLayout ad1;
		RelativeLayout ad2;
		RelativeLayout ad3;
	}
}
