/*
 * Shows merchants in the same nlife_merchant_items row as the merchant list, with logo, name and
 * slogan. setMerchantList must be called before the view asks for rows, because getCount calls
 * size on that list. getView also reads the list and recycles rows through the MerchantHolder kept
 * in each tag.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;

import java.util.ArrayList;

public class NlifeThemeDetailMerchantAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Merchant> merchantList;
	private LayoutInflater inflater;

	public NlifeThemeDetailMerchantAdapter(Context context) {
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return merchantList.size();
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	public void setMerchantList(ArrayList<Merchant> merchantList2) {
		merchantList = merchantList2;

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
		MerchantHolder merchantHolder = new MerchantHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_merchant_items, null);
			merchantHolder.logoImg = (ImageView) convertView
					.findViewById(R.id.life_merchant_logo);
			merchantHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.life_merchant_name);
			merchantHolder.sloganTxt = (TextView) convertView
					.findViewById(R.id.life_merchant_slogan);
			convertView.setTag(merchantHolder);
		} else {
			merchantHolder = (MerchantHolder) convertView.getTag();
		}
		// The decoded default bitmap is the preset AQuery shows until the logo arrives, and it is
		// decoded again for every row bound.
		Bitmap present = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.result_list_default);
		if (merchantList.get(position).getLogo_s() != null
				&& !"".equals(merchantList.get(position).getLogo_s())) {
			// A background of 0 removes any no-picture background left from a previous use of the
			// row. The default drawable also serves as the fallback if loading fails.
			merchantHolder.logoImg.setBackgroundResource(0);
			AQuery aq = new AQuery(context);
			aq.id(merchantHolder.logoImg).image(
					merchantList.get(position).getLogo_s(), true, true, 0,
					R.drawable.result_list_default, present, 0, 0.7671233f);
		} else {
			// Both null and empty logo URLs end here. The stale image is dropped before the
			// no-picture background is set, so the background stays visible.
			merchantHolder.logoImg.setImageDrawable(null);
			merchantHolder.logoImg
					.setBackgroundResource(R.drawable.result_list_no_pic);
		}
		merchantHolder.nameTxt.setText(merchantList.get(position).getName());
		merchantHolder.sloganTxt
				.setText(merchantList.get(position).getSlogan());
		return convertView;
	}

	class MerchantHolder {
		ImageView logoImg;
		TextView nameTxt;
		TextView sloganTxt;
	}

}
