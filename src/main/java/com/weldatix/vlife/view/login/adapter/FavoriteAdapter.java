/*
 * Fills merchant-style rows for a list of MyFavorite entries with name, optional average price,
 * slogan, star rating, tag and logo. setList must be called before the list asks for the count; it
 * replaces null with an empty list, so a missing favourites set shows no rows. Views are recycled
 * through a ViewHolder stored as each row's tag. The distance area and the VIP badge are hidden on
 * every bind.
 */
package com.weldatix.vlife.view.login.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MyFavorite;
import com.weldatix.vlife.utils.MyDateFormat;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyFavorite> list;

	public void setList(ArrayList<MyFavorite> list) {
		if (list == null) {
			this.list = new ArrayList<MyFavorite>();
		} else
			this.list = list;
	}

	private LayoutInflater inflater;

	public FavoriteAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new view does its child lookups once and stores the holder as its tag, while a
		// recycled view reuses that holder. Every value below is therefore set on both paths, so a
		// previous row's data does not leak into this one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_item, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.merchant_lv_item_icon);
			holder.perPriceTxt = (TextView) convertView.findViewById(R.id.merchant_lv_item_perPrice);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.merchant_lv_item_name);
			holder.placeTxt = (TextView) convertView.findViewById(R.id.merchant_lv_item_place);
			holder.starRatBar = (RatingBar) convertView.findViewById(R.id.merchant_lv_item_star);
			holder.tagTxt = (TextView) convertView.findViewById(R.id.merchant_lv_item_tag);
			holder.distanceLayout = (RelativeLayout) convertView.findViewById(R.id.distanceLayout);
			holder.ifvip = (ImageView) convertView.findViewById(R.id.merchant_vip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFavorite myFavorite = list.get(position);

		String averageprice = myFavorite.getAverageprice();
		// The price shows only when present and not exactly "0.00". Country "1" uses the CN
		// formatter, and any other value, null included, uses the USA one. INVISIBLE rather than
		// GONE keeps the row layout from shifting.
		if (!StringUtils.isEmpty(averageprice) && !"0.00".equals(averageprice)) {
			holder.perPriceTxt.setVisibility(View.VISIBLE);
			String region = myFavorite.getCountry();
			if ("1".equals(region)) {
				holder.perPriceTxt.setText("人均:" + MyDateFormat.priceFormateCN(myFavorite.getAverageprice()));
			} else {
				holder.perPriceTxt.setText("人均:" + MyDateFormat.priceFormateUSA(myFavorite.getAverageprice()));
			}
		} else {
			holder.perPriceTxt.setVisibility(View.INVISIBLE);
		}

		holder.nameTxt.setText(myFavorite.getName());
		String slogin = myFavorite.getSlogan();
		// An empty slogan hides the place line but keeps its space.
		if (StringUtils.isEmpty(slogin)) {
			holder.placeTxt.setVisibility(View.INVISIBLE);
		} else {
			holder.placeTxt.setVisibility(View.VISIBLE);
			holder.placeTxt.setText(myFavorite.getSlogan());
		}

		holder.ifvip.setVisibility(View.GONE);
		// Fixing five stars on every bind keeps the rating scale the same for recycled views.
		holder.starRatBar.setNumStars(5);
		holder.starRatBar.setRating(myFavorite.getStar());
		holder.tagTxt.setText(myFavorite.getTag());

		// 隐藏距离
		holder.distanceLayout.setVisibility(View.GONE);

		// This default bitmap is handed to AQuery as the preset image while a logo loads.
		Bitmap present = BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
		// With no logo, the drawable is cleared and the no-picture image is set as the background.
		// Otherwise the logo URL loads with memory and file caching and the default drawable as
		// fallback.
		if (myFavorite.getLogo() == null || "".equals(myFavorite.getLogo())) {
			holder.headImg.setImageDrawable(null);
			holder.headImg.setBackgroundResource(R.drawable.result_list_no_pic);
		} else {
			AQuery aq = new AQuery(context);
			aq.id(holder.headImg).image(myFavorite.getLogo(), true, true, 0, R.drawable.result_list_default, present, 0, 0.7671233f);

		}

		return convertView;
	}

	class ViewHolder {
		ImageView headImg;
		TextView perPriceTxt;
		TextView nameTxt;
		TextView placeTxt;
		RatingBar starRatBar;
		TextView tagTxt;
		ImageView ifvip;
		RelativeLayout distanceLayout;

	}

}
