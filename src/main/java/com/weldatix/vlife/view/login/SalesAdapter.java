/*
 * Binds Promotion items to rows of the promotions list. The activity builds it with a country code
 * and merchant id, hands it a list through setList and later appends to that same list before
 * calling notifyDataSetChanged. getView inflates a new row on each call, fills title, abstract,
 * image and date range, and wires taps: title, time area, image and abstract open the promotion
 * detail screen, the merchant name opens merchant details, and share opens ShareActivity. With
 * merid 0 the date range goes in the time area and the merchant name below it; otherwise the time
 * area is hidden and the date range takes the merchant-name field.
 */
package com.weldatix.vlife.view.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Promotion;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.share.ShareActivity;

import java.util.ArrayList;

public class SalesAdapter extends BaseAdapter{
	private ArrayList<Promotion> messageList;
	private Context	context;
	private String countryCode = "";
	/**
	 * 父菜单商户ID，如果是0，则显示商户名称。否则在商户区域显示时间
	 */
	private int merid = 0;
	
	public SalesAdapter(Context context,String countryCode,int merid) {
		this.context = context;
		this.countryCode = countryCode;

		this.merid = merid;
	}

	/**
	 * Keeps the list reference given by the activity; it must be called before the adapter is
	 * attached, since getCount reads messageList.
	 */
	public void setList(ArrayList<Promotion> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int getCount() {

		return messageList.size();
	}

	@Override
	public Promotion getItem(int position) {

		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return  Long.valueOf(messageList.get(position).getId());
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row, so every listener below is
		// attached to a fresh view.
		ViewHolder mh=new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.m_type_ad_item, null);
//商品标题
		mh.titleTxt = (TextView)view.findViewById(R.id.type_ad_item_name_tv);
// 内容
		mh.contentTxt = (TextView)view.findViewById(R.id.type_ad_item_abstract_tv);
// 图片
		mh.contentImg = (ImageView)view.findViewById(R.id.type_ad_item_productshow_img);
// 时间
		mh.timeTxt = (TextView)view.findViewById(R.id.type_ad_item_time_tv);
// 邮箱
		mh.emailText = (TextView)view.findViewById(R.id.type_ad_item_email_tv);
// 电话
		mh.phoneText = (TextView)view.findViewById(R.id.type_ad_item_phone_tv);
// 商户名字
		mh.merchantNameText = (TextView)view.findViewById(R.id.type_ad_item_merchantname_tv);
		
//电话图片
		mh.phoneImg = (ImageView)view.findViewById(R.id.type_ad_item_phone_img);
// 邮箱图片
		mh.emailImg = (ImageView)view.findViewById(R.id.type_ad_item_email_img);

// 时间区域
		mh.timeLayout = (LinearLayout)view.findViewById(R.id.type_ad_item_time_layout);
// 电话区域
		mh.phoneLayout = (LinearLayout)view.findViewById(R.id.type_ad_item_phone_layout);
//邮箱区域
		mh.emailLayout = (LinearLayout)view.findViewById(R.id.type_ad_item_email_layout);
// 电话行分隔线
		mh.line1 = view.findViewById(R.id.type_ad_item_line1);
// 邮箱行分隔线
		mh.line2 = view.findViewById(R.id.type_ad_item_line2);
		
// 分享
		mh.shareImg = (ImageView)view.findViewById(R.id.type_ad_item_share);
		
		view.setTag(mh);
		
		// Captured by the click listeners so each opens the item of this row.
		final Promotion promotion = messageList.get(position);
		mh.titleTxt.setText(messageList.get(position).getTitle());
		
		mh.titleTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSalesDetailActivity(promotion);
			}
		});
		mh.timeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSalesDetailActivity(promotion);
			}
		});
		
// 电话存在时
		if (!"".equals(messageList.get(position).getPhone())) {// 电话不为空时
			mh.phoneLayout.setVisibility(View.GONE);
			mh.line1.setVisibility(View.GONE);
			mh.phoneText.setText(messageList.get(position).getPhone());
			mh.phoneImg.setBackgroundResource(R.drawable.icon_phone_eventlistpage);
			
		} else {
			mh.phoneLayout.setVisibility(View.GONE);
			
				mh.line1.setVisibility(View.GONE);
			
		}
// 邮箱存在时
		if (!"".equals(messageList.get(position).getEmail())) {// 邮箱中不为空时
			mh.emailLayout.setVisibility(View.GONE);
			
				mh.line2.setVisibility(View.GONE);
				mh.emailText.setText(messageList.get(position).getEmail());
				mh.emailImg.setBackgroundResource(R.drawable.icon_email_eventlistpage);
	
		} else {
			mh.emailLayout.setVisibility(View.GONE);
			mh.line2.setVisibility(View.GONE);
			
		}
		
		// The deadline template has "#A" replaced by the formatted start date and "#B" by the
		// formatted end date.
		String str = context.getResources().getString(R.string.n_deadline);
		if (merid ==0) {// 一级页面显示内容

			mh.timeLayout.setVisibility(View.VISIBLE);
// 有效日期
			mh.timeTxt.setText(str.replace("#A", MyDateFormat.formate2(messageList.get(position).getBdate())).replace("#B", MyDateFormat.formate2(messageList.get(position).getEdate())));
// 商户名称
			if ("1002131751".equals(messageList.get(position).getMerid())) {
				mh.merchantNameText.setText("点击查看更多活动详情...");

			} else {
				mh.merchantNameText.setText(messageList.get(position).getMername());
			}
			
		} else {// 时间显示在商户区域
			
// 电话区域
				mh.phoneLayout.setVisibility(View.GONE);

				mh.line1.setVisibility(View.GONE);
// 邮箱区域
				mh.emailLayout.setVisibility(View.GONE);
			
				mh.line2.setVisibility(View.GONE);
			// 时间区域
				mh.timeLayout.setVisibility(View.GONE);
				 // The time area is hidden in this mode, so the date range is shown in the
				 // merchant-name field.
				 mh.merchantNameText.setText(str.replace("#A", MyDateFormat.formate2(messageList.get(position).getBdate())).replace("#B", MyDateFormat.formate2(messageList.get(position).getEdate())));
			
		}

// 加载图片块
		final AQuery aq = new AQuery(view);

		String picUrl = messageList.get(position).getPimage();
		mh.contentImg.setVisibility(View.VISIBLE);
		if (picUrl != null && !"".equals(picUrl)) {
			// Loaded with memory and file caching; the last argument sets height to 0.46875 of
			// width, so a 640 px wide image is shown 300 px tall.
			aq.id(mh.contentImg).image(picUrl, true, true, 0, 0, null, -2,
					0.46875f);
			
			mh.contentImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoSalesDetailActivity(promotion);
				}
			});
		} else {
			mh.contentImg.setVisibility(View.GONE);
		}
		
		mh.phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 调用手机电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+promotion.getPhone()));
				// Needed because the adapter's context may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		mh.emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
// 调用邮箱
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to email apps; subject is "RE: "
				// plus the title, and the body is blank lines and a sign-off.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,new String[]{promotion.getEmail()});
				intent.putExtra(Intent.EXTRA_SUBJECT, "RE: "+promotion.getTitle());
				intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n"+ context.getString(R.string.sent_from_vlife));
				
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.merchant_send_email)));
			}
		});

		mh.shareImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,ShareActivity.class);
				intent.setType("text/plain");

// 取得详情的字符串
				String contentDetails = Html.fromHtml(promotion.getPcontent()).toString();

				if (contentDetails.length()>100) {
					contentDetails = contentDetails.substring(0, 100);
				}
				
				// The share link is built from the promotion id.
				String sales_url = "http://www.sales-share.example/crc/info/?id=" + promotion.getId();
				intent.putExtra(Intent.EXTRA_SUBJECT, promotion.getTitle());
				intent.putExtra("url", sales_url);
				// Cached bitmap fetched at a target width of 100.
				intent.putExtra("image", aq.getCachedImage(promotion.getPimage(), 100));//需要分享的图片
				
				intent.putExtra("details", contentDetails);
				intent.putExtra(Intent.ACTION_CHOOSER, "life");
				context.startActivity(intent);
			}
		});

		// Text over 100 characters shows its first 95 plus "..." in a fixed 200 px height; a
		// 150-character abstract shows 95 characters and the ellipsis.
		if (messageList.get(position).getPcontent().length()>100) {
			mh.contentTxt.setText(messageList.get(position).getPcontent().substring(0, 95) + "...");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mh.contentTxt.getLayoutParams();
			params.height = 200;
			mh.contentTxt.setLayoutParams(params);
			mh.contentTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSalesDetailActivity(promotion);
				}
			});
		} else {
			mh.contentTxt.setText(messageList.get(position).getPcontent());
			mh.contentTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSalesDetailActivity(promotion);
				}
			});
			// Sets the image tap again for short texts; this happens even when the image was
			// hidden for lack of a URL.
			mh.contentImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					gotoSalesDetailActivity(promotion);
				}
			});
		}
// 点击查看商户详情
		mh.merchantNameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Merchant details open only in the unfiltered list and when the promotion's
				// merchant id is not "0".
				if (merid==0 && !"0".equals(promotion.getMerid())) {
					 Intent intent = new Intent(context,DetailsActivity_v4.class);
					 intent.putExtra("merid", ""+promotion.getMerid());
					 context.startActivity(intent);
				}
			}
		});
		
		return view;
	}
	/**
	 * The Promotion travels as a Serializable under the key "promotion".
	 */
	private void gotoSalesDetailActivity(Promotion promotion) {
		Intent intent = new Intent(context, SalesDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("promotion", promotion);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Holds the row's views; stored as the row tag in getView.
	 */
	class ViewHolder{
		TextView titleTxt;
		TextView phoneText;
		TextView emailText;
		TextView merchantNameText;
		TextView contentTxt;
		TextView timeTxt;
		ImageView contentImg;
		ImageView phoneImg;
		ImageView emailImg;
		View line1;
		View line2;
		LinearLayout timeLayout;
		LinearLayout phoneLayout;
		LinearLayout emailLayout;
		ImageView shareImg;
	}

}
