/*
 * Fills a list of merchant rows from Merchant objects: average price, name, distance, slogan, star
 * rating, tag, signed and VIP badges, and a logo loaded through AQuery. getView reuses recycled
 * rows through the ViewHolder stored as the view's tag. Every field is therefore set on both
 * branches of each check, which clears values left by the previous merchant. The country code
 * passed to the constructor picks the currency sign, and setList swaps the data that backs
 * getCount and getView.
 */
package com.weldatix.vlife.view.merchant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.merchant.download.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Merchant> list;
	private LayoutInflater inflater;
	private AQuery aq;
	private  int width;
	private  double currentLat;
	private double currentLng;
	private Activity ac;
	public ImageLoader imageLoader;
	String country;

	public MerchantAdapter(Activity ac, Context context,
			ArrayList<Merchant> list, AQuery aq,double currentlat,double currentlng,int width,String counrty) {
		this.context = context;
		this.aq = aq;
		this.width=width;
		this.ac = ac;
		imageLoader=new ImageLoader(context.getApplicationContext(),R.drawable.result_list_default);
		this.currentLat=currentlat;
		this.currentLng=currentlng;
		this.country=counrty;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<Merchant>();
		} else {
			this.list = list;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * There is no null check or change notification here: getCount calls size() on this list, and
	 * the list view shows the new data only after notifyDataSetChanged.
	 */
	public void setList(ArrayList<Merchant> list) {
		this.list = list;
	}

	public ArrayList<Merchant> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is discarded when convertView already carries one from an earlier inflate.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_item, null);

			vh.headImg = (ImageView) convertView
					.findViewById(R.id.merchant_lv_item_icon);
			vh.perPriceTxt = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_perPrice);
			vh.nameTxt = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_name);
			vh.distanceTxt = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_distance);
			vh.placeTxt = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_place);
			vh.starRatBar = (RatingBar) convertView
					.findViewById(R.id.merchant_lv_item_star);
			vh.tagTxt = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_tag);
			vh.ifsigned = (ImageView) convertView
					.findViewById(R.id.merchant_lv_item_ifsign);
			vh.ifvip = (ImageView) convertView
					.findViewById(R.id.merchant_vip);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Merchant merchant = list.get(position);
		//设置人均价格
		String perPrice=merchant.getAverageprice();
		// An empty price or the literal string "0.00" hides the label with INVISIBLE, which keeps
		// its space in the row.
		if(StringUtils.isEmpty(perPrice) || "0.00".equals(perPrice)){
			vh.perPriceTxt.setVisibility(View.INVISIBLE);//hide
		}else{
			vh.perPriceTxt.setVisibility(View.VISIBLE);
			if("CN".equals(country)){
				vh.perPriceTxt.setText("人均:￥"+merchant.getAverageprice());
			}else{
				vh.perPriceTxt.setText("人均:$"+merchant.getAverageprice());
			}
		}
		//商户名称
		vh.nameTxt.setText(merchant.getName());
		// Distance is treated as kilometres: zero or NaN hides it, values up to 0.5 km are shown
		// in metres, and larger values are shown in km with one decimal. For example, 0.3 gives
		// 300.0 with the metre string, and 2.46 gives 2.5 with the kilometre string.
		if(merchant.getDistance()!=0&&!"NaN".equals(merchant.getDistance()+"")){
			vh.distanceTxt.setVisibility(View.VISIBLE);
			float distance=merchant.getDistance();
			DecimalFormat df = new DecimalFormat("0.0");
			if((1000*distance)<=500){
				vh.distanceTxt.setText(df.format((1000*distance))+context.getString(R.string.m));
			}else{
				vh.distanceTxt.setText(df.format(distance)+context.getString(R.string.km));
			}
		}else{
			vh.distanceTxt.setText(context.getString(R.string.unkown));
			vh.distanceTxt.setVisibility(View.INVISIBLE);
		}
		if(StringUtils.isEmpty(merchant.getSlogan())){
			vh.placeTxt.setVisibility(View.INVISIBLE);
		}else{
			vh.placeTxt.setVisibility(View.VISIBLE);
			vh.placeTxt.setText(merchant.getSlogan());

		}
		vh.starRatBar.setNumStars(5);// 设置总星星数
		vh.starRatBar.setRating(merchant.getStar());
		vh.tagTxt.setText(merchant.getTag());
		// Only ifsigned 1 shows the signed badge and only viptype 2 shows the VIP badge; GONE
		// removes each badge from the layout otherwise.
		if(merchant.getIfsigned()==1){
			vh.ifsigned.setVisibility(View.VISIBLE);
		}else{
			vh.ifsigned.setVisibility(View.GONE);

		}
		if(merchant.getViptype()==2){
			vh.ifvip.setVisibility(View.VISIBLE);
		}else{
			vh.ifvip.setVisibility(View.GONE);

		}


		Bitmap defaultImage=BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
		AQuery aq = new AQuery(context);

		// The logo is cached in memory and on file, the decoded default bitmap is shown as the
		// preset image, and 0.8 is the aspect ratio passed to AQuery.
		aq.id(vh.headImg).image(merchant.getLogo_s(), true, true, 0, 0, defaultImage,0, (float) 0.8);
		return convertView;
	}
	class ViewHolder {
		ImageView headImg;
		TextView perPriceTxt;// 每个人费用
		TextView nameTxt;// 名字
		TextView distanceTxt;// 离我多远
		TextView placeTxt;
		RatingBar starRatBar;// 几星级
		TextView tagTxt;// 标签
		ImageView ifsigned;//活动签到标志
		ImageView ifvip;

	}

}
