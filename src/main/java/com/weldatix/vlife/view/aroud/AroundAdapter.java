/*
 * Binds merchant records to list rows: logo, name, secondary name, average price, star rating,
 * distance, slogan or tag, and status icons. setMerchantList or setMerchantArrayList must run
 * before the adapter is used, because getCount reads the list's size. A null argument to either
 * setter becomes an empty list. getView builds a row once, keeps its child views in a ViewHolder
 * on the row's tag, and sets the visibility of every optional view on each call, so a reused row
 * does not keep the last merchant's shown or hidden state.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.utils.DistanceFormat;
import com.weldatix.vlife.utils.MyDateFormat;

import java.util.ArrayList;
import java.util.List;

public class AroundAdapter extends BaseAdapter {

	private List<Merchant> list;
	private LayoutInflater inflater;
	private int selectItem = -1;
	private boolean isChanged;

	public AroundAdapter(Context context, boolean isChanged) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isChanged = isChanged;
	}
	/**
	 * Stores the caller's list by reference, so later edits to it change what the adapter shows
	 * once it is notified.
	 */
	public void setMerchantList(List<Merchant> lis){
		if (lis==null) {
			list = new ArrayList<Merchant>();
		}else {
			list = lis;
		}	
	}
	public void setMerchantArrayList(ArrayList<Merchant> lis){
		if (lis==null) {
			list = new ArrayList<Merchant>();
		}else {
			list = lis;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup view) {
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.n_around_item, null);
			viewHolder.logo_img = (ImageView) convertView
					.findViewById(R.id.n_around_item_logo_img);
			viewHolder.tag_img =(ImageView)convertView.findViewById(R.id.n_around_item_tag_img);
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.n_around_item_name);
			viewHolder.slogin_tv = (TextView) convertView
					.findViewById(R.id.n_around_item_slogin_tv);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.n_around_item_distance_tv);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.n_around_item_money_tv);
			viewHolder.pb = (ProgressBar) convertView
					.findViewById(R.id.n_around_progress);
			viewHolder.pri = (TextView) convertView
					.findViewById(R.id.n_around_item_moneys_tv);
			viewHolder.star = (RatingBar) convertView
					.findViewById(R.id.n_around_star);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.n_around_img_good);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.n_around_item_tag);
			viewHolder.oname = (TextView)convertView
					.findViewById(R.id.n_around_item_oname);
			viewHolder.luckyIcon = (ImageView)convertView
					.findViewById(R.id.n_around_img_lucky);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Merchant item = list.get(position);
	    //获取资源图片
		BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
		// The logo loads with memory and file caching on, and the holder's progress bar is
		// attached to the request.
		AQuery aq = new AQuery(context);
		aq
		.id(viewHolder.logo_img)
		.progress(viewHolder.pb)
		.image(item.getLogo_s(), true, true, 0, 0, null, 0 ,0.7671233F);
		viewHolder.pb.setVisibility(View.GONE);
		// A viptype above zero shows the tag icon, and zero or below hides it.
		if(item.getViptype()>0){
			viewHolder.tag_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tag_img.setVisibility(View.GONE);
		}
		
		viewHolder.name_tv.setText(item.getName());
		
		//如果没有名字或名字与原始名字一样，则不显示
		if (item.getOname()==null||"".equals(item.getOname())||item.getName().equals(item.getOname())) {
			// INVISIBLE rather than GONE keeps the space, so the row does not shift. The text is
			// also cleared so a reused row shows nothing stale.
			viewHolder.oname.setVisibility(View.INVISIBLE);
			viewHolder.oname.setText("");
		}else {
			viewHolder.oname.setText(item.getOname());
			viewHolder.oname.setVisibility(View.VISIBLE);
		}
		String price = item.getAverageprice();//人均这块的价格单位不用再去处理，只是校验是否不为空即可
		// Only an empty value or the exact string "0.00" hides the price and its label, so a value
		// such as "0" is still shown.
		if (StringUtils.isEmpty(price)||"0.00".equals(price)) {
			viewHolder.price.setVisibility(View.INVISIBLE);
			viewHolder.pri.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.pri.setVisibility(View.VISIBLE);
			//如果是在国内
			if (item.getRegion() == 1) {
				viewHolder.pri.setText("人均:");
				viewHolder.price.setText(MyDateFormat.priceFormateCN(item.getAverageprice()));
			} // 如果是在国外
			else {
				// Any region value other than 1 lands here, and the label is the same text as in
				// the region 1 branch.
				viewHolder.pri
						.setText("人均:");
				viewHolder.price.setText(MyDateFormat.priceFormateUSA(item.getAverageprice()));
			}
		}

		
		
		

		viewHolder.star.setVisibility(View.VISIBLE);
		viewHolder.star.setRating(item.getStar());

		// A NaN distance passes the != 0 test, so the string form "NaN" is what rules it out. A
		// distance of 0 or NaN hides the field, while 350.5 is formatted together with the region
		// passed as text.
		if (item.getDistance()!=0 && item.getDistance() != 0 && !"NaN".equals(item.getDistance()+"")) {
			viewHolder.distance.setVisibility(View.VISIBLE);
			float rawD = item.getDistance();
			/**
			 * 距离格式化
			 */
			viewHolder.distance.setText(DistanceFormat.distance(rawD, item.getRegion()+""));
		} else {
			viewHolder.distance.setText(context.getString(R.string.unkown));
			viewHolder.distance.setVisibility(View.INVISIBLE);
		}
		// A non-empty slogan takes the line and hides the tag. Only when there is no slogan is the
		// tag shown, and then only if it is not empty.
		if (StringUtils.isEmpty(item.getSlogan())) {
			viewHolder.slogin_tv.setVisibility(View.GONE);

			if (item.getTag().equalsIgnoreCase("")) {
				viewHolder.tv.setVisibility(View.GONE);
			} else {
				viewHolder.tv.setVisibility(View.VISIBLE);
				viewHolder.tv.setText(item.getTag());
			}
		} else {
			viewHolder.slogin_tv.setVisibility(View.VISIBLE);
			viewHolder.slogin_tv.setText(item.getSlogan());
			viewHolder.tv.setVisibility(View.GONE);
		}

		// Only ifsigned equal to 1 shows the signed icon, and only ifLucky equal to the string "1"
		// shows the lucky icon. Any other value hides them.
		if (item.getIfsigned() == 1) {
			viewHolder.img.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img.setVisibility(View.GONE);
		}
		if (item.getIfLucky().equals("1")) {
			viewHolder.luckyIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.luckyIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. pri is the label next
	 * to price, img is the signed icon and tv is the tag text.
	 */
	class ViewHolder {
		ImageView tag_img; // 精品图标
		ImageView logo_img;// 头像
		TextView name_tv; // 商户名
		TextView slogin_tv;
		TextView distance; // 距离
		TextView oname;
		TextView price; // 价格
		ProgressBar pb;
		TextView pri;
		RatingBar star;
		ImageView img;
		TextView tv;
		ImageView luckyIcon;
	}

	private Context context;

	public void setSelectItem(int ListItem) {
		this.selectItem = ListItem;
	}
}
