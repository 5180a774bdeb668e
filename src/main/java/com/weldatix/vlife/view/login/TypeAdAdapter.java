/*
 * Builds one list row per TypeAd, showing its title, abstract, image, date, merchant name and,
 * where present, a phone and an email. The merid given to the constructor picks the row mode. Zero
 * gives the full row with date, contact rows and merchant link. Any other value hides those rows
 * and puts the date in the merchant name field instead. Taps on the title, date row, image or
 * abstract go through gotoTypeAdDetailActivity; phone, email, share and merchant name each start
 * their own Intent. setList must be called before the list asks for getCount.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;

public class TypeAdAdapter extends BaseAdapter{
	/**
	 * Held by reference: setList stores the caller's list as is, so later changes to that list
	 * show on the next getView.
	 */
	private ArrayList<TypeAd> messageList;
	private Context context;
	private String countryCode="";
	/**
	 * Zero selects the full row mode in getView; any other value selects the compact mode and
	 * turns merchant-name taps into no-ops.
	 */
	private int merid = 0;
	public TypeAdAdapter(Context context,String countryCode,int merId){
		this.context = context;
		this.countryCode = countryCode;
		this.merid = merId;
	}
	public void setList(ArrayList<TypeAd> messageList){
		this.messageList = messageList;
	}
	@Override
	public int getCount() {
		// Reads messageList directly, so this throws NullPointerException until setList has
		// supplied a list.
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TypeAd; the ad for a position is only reachable
		// through messageList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each row
		// starts from layout defaults and no visibility or listener from another position carries
		// over.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.m_type_ad_item_v4,null);
		holder.titleTxt = (TextView) convertView.findViewById(R.id.type_ad_item_name_tv);
		holder.contentTxt = (TextView) convertView.findViewById(R.id.type_ad_item_abstract_tv);
		holder.contentImg = (ImageView) convertView.findViewById(R.id.type_ad_item_productshow_img);
		holder.timeTxt = (TextView) convertView.findViewById(R.id.type_ad_item_time_tv);
		holder.emailText = (TextView) convertView.findViewById(R.id.type_ad_item_email_tv);
		holder.phoneText = (TextView) convertView.findViewById(R.id.type_ad_item_phone_tv);
		holder.merchantNameText = (TextView) convertView.findViewById(R.id.type_ad_item_merchantname_tv);
		holder.phoneImg = (ImageView) convertView.findViewById(R.id.type_ad_item_phone_img);
		holder.emailImg = (ImageView) convertView.findViewById(R.id.type_ad_item_email_img);
		holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.type_ad_item_time_layout);
		holder.phoneLayout = (LinearLayout)convertView.findViewById(R.id.type_ad_item_phone_layout);
		holder.emailLayout = (LinearLayout)convertView.findViewById(R.id.type_ad_item_email_layout);
		holder.line1 = convertView.findViewById(R.id.type_ad_item_line1);
		holder.line2 = convertView.findViewById(R.id.type_ad_item_line2);
		holder.shareImg = (ImageView)convertView.findViewById(R.id.type_ad_item_share);
		convertView.setTag(holder);
		//获取分类广告中感兴趣的一项
		final TypeAd typead = messageList.get(position);
		//广告标题
		holder.titleTxt.setText(messageList.get(position).getTitle());
		// Every listener captures typead, so a tap always acts on the ad this row was built for.
		holder.titleTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoTypeAdDetailActivity(typead);
				
			}
		});
		holder.timeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoTypeAdDetailActivity(typead);
				
			}
		});
		//广告内容
		holder.contentTxt.setText(messageList.get(position).getPcontent());
		
		//广告的联系电话
		if(!"".equals(messageList.get(position).getPhone())){
			// Only the empty string hides the phone row and its divider line1; a null phone is not
			// equal to "" and takes this visible branch.
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.line1.setVisibility(View.VISIBLE);
			holder.phoneText.setText(messageList.get(position).getPhone());
			holder.phoneImg.setBackgroundResource(R.drawable.icon_phone_eventlistpage);
		}else{
			holder.phoneLayout.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		}
		
		//广告的联系邮箱
		if(!"".equals(messageList.get(position).getEmail())){
			// Same rule as the phone: an empty email hides the email row together with divider
			// line2.
			holder.emailLayout.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.emailText.setText(messageList.get(position).getEmail());
			holder.emailImg.setBackgroundResource(R.drawable.icon_email_eventlistpage);
		}else{
			holder.emailLayout.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		}
			
		
		// Localised prefix placed before the formatted add time in both row modes.
		String dateLabel = context.getResources().getString(R.string.n_type_ad_pulish_date);
		if(merid==0){
			holder.timeLayout.setVisibility(View.VISIBLE);
			//发布时间
			holder.timeTxt.setText(dateLabel+MyDateFormat.formate(messageList.get(position).getAddtime()));
			// One hard-coded merchant id gets a fixed prompt text in place of its merchant name.
			if("1002131751".equals(messageList.get(position).getMerid())){
				holder.merchantNameText.setText("点击查看更多活动详情...");
			}else{
				holder.merchantNameText.setText(messageList.get(position).getMername());
			}
				
		}else{
			// Compact mode hides the contact rows even when the phone and email checks above made
			// them visible, so those checks only matter when merid is 0.
			holder.timeLayout.setVisibility(View.GONE);
			holder.phoneLayout.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
			holder.emailLayout.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.merchantNameText.setText(dateLabel+MyDateFormat.formate(messageList.get(position).getAddtime()));
		}
		//广告图片
		AQuery aq=new AQuery(convertView);
		String picUrl = messageList.get(position).getPimage();
		// Reset to visible first, so only a null or empty URL hides the image.
		holder.contentImg.setVisibility(View.VISIBLE);
		if(picUrl !=null && !"".equals(picUrl)){
			// AQuery loads the image with memory and file caching and a height-to-width ratio of
			// 0.46875, so an image view 640 pixels wide is drawn 300 pixels high.
			aq.id(holder.contentImg).image(picUrl, true, true, 0, 0, null, -2, 0.46875f);
			holder.contentImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoTypeAdDetailActivity(typead);
					
				}
			});
		}else{
			holder.contentImg.setVisibility(View.GONE);
		}
		
		holder.phoneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call straight away rather than opening the dialer;
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an
				// Activity.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + typead.getPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
		holder.emailLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);     
				// The message/rfc822 type narrows the chooser to mail apps; the subject is "RE: "
				// plus the ad title, and the body starts with three blank lines before the app
				// signature.
				sendIntent.setType("message/rfc822");   
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{typead.getEmail()});                
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "RE: "+typead.getTitle());   
				sendIntent.putExtra(Intent.EXTRA_TEXT,"\n\n\n" + context.getString(R.string.sent_from_vlife));  
				context.startActivity(Intent.createChooser(sendIntent, context.getString( R.string.merchant_send_email)));
				
				
			}
		});
		
		holder.shareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					
					Intent intent = new Intent(context, ShareActivity.class);
					intent.setType("text/plain");
					
					// HTML is stripped before cutting, so a 250-character plain text is shared as
					// its first 100 characters.
					String contentDetails = Html.fromHtml(typead.getPcontent()).toString();  
					
					if(contentDetails.length()>100){
						contentDetails = contentDetails.substring(0,100);
					}
					
					// The share link is built only from the ad id.
					String typead_url = "http://www.share.example/crc/info/?id="+typead.getId();
					
					intent.putExtra(Intent.EXTRA_SUBJECT, typead.getTitle());
					intent.putExtra("url", typead_url);
					// getCachedImage reads only AQuery's cache, so this extra can be null when the
					// picture has not been loaded yet.
					intent.putExtra("image", aq.getCachedImage(typead.getPimage(), 100));
					intent.putExtra("details", contentDetails);
					intent.putExtra(Intent.ACTION_CHOOSER, "life");
					
					context.startActivity(intent);
				}
		});
		

				//广告内容
		if(messageList.get(position).getPcontent().length()>100){
			// Long content replaces the text set earlier: anything over 100 characters shows its
			// first 95 plus "...", and the view is fixed at 200 pixels high; for example, 150
			// characters show as 98.
			holder.contentTxt.setText(messageList.get(position).getPcontent().substring(0, 95)+"...");
			LinearLayout.LayoutParams LayoutParams=(LinearLayout.LayoutParams) holder.contentTxt.getLayoutParams();
			LayoutParams.height = 200;
			holder.contentTxt.setLayoutParams(LayoutParams);
			holder.contentTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoTypeAdDetailActivity(typead);
					
				}
			});
		}else{
			holder.contentTxt.setText(messageList.get(position).getPcontent());
			holder.contentTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoTypeAdDetailActivity(typead);
					
				}
			});
			holder.contentImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoTypeAdDetailActivity(typead);
					
				}
			});
		}

		holder.merchantNameText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the full row mode opens merchant details, and a merchant id of "0" means
				// there is no merchant to open.
				if(merid==0 && !"0".equals(typead.getMerid())){
					Intent intent = new Intent(context,DetailsActivity_v4.class);
					intent.putExtra("merid", typead.getMerid()+"");
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Passes the whole ad as a Serializable extra under the key "typead", so TypeAd has to stay
	 * Serializable.
	 */
	private void gotoTypeAdDetailActivity(TypeAd type) {
		Intent intent = new Intent(context,TypeAdDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("typead", type);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Set as the row tag, but getView always builds a new holder and never reads it back.
	 */
	class ViewHolder{
		 TextView titleTxt;
		 TextView contentTxt;
		 ImageView contentImg;
		 TextView timeTxt;
		 TextView emailText;
		 TextView phoneText;
		 TextView merchantNameText;
		 LinearLayout phoneLayout;
		 LinearLayout emailLayout;
		 ImageView phoneImg;
		 ImageView emailImg;
		 LinearLayout timeLayout;
		 View line1;
		 View line2;
		 ImageView shareImg;
	}

}
