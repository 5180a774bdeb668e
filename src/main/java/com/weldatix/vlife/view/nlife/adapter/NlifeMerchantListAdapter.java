/*
 * Lists merchants as rows of nlife_merchant_items, each with a logo, name and slogan. The list is
 * fixed at construction. getView recycles rows through a MerchantHolder kept in each tag. It then
 * either loads the small logo URL or shows a no-picture background.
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

public class NlifeMerchantListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Merchant> merchantList;
	private LayoutInflater inflater;

	public NlifeMerchantListAdapter(Context context,
			ArrayList<Merchant> merchantList) {
		this.context = context;
		this.merchantList = merchantList;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return merchantList.size();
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
		// The default image is decoded on every call and handed to AQuery as the preset bitmap
		// shown while the logo loads.
		Bitmap present = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.result_list_default);
		// Null and empty URLs both take the no-picture branch.
		if (merchantList.get(position).getLogo_s() != null
				&& !"".equals(merchantList.get(position).getLogo_s())) {
			// Clearing the background keeps a no-picture background left on a recycled row from
			// showing behind the loaded logo.
			merchantHolder.logoImg.setBackgroundResource(0);
			AQuery aq = new AQuery(context);
			// result_list_default is also the fallback resource if loading fails, and 0.7671233f
			// is passed as AQuery's ratio argument.
			aq.id(merchantHolder.logoImg).image(
					merchantList.get(position).getLogo_s(), true, true, 0,
					R.drawable.result_list_default, present, 0, 0.7671233f);

		} else {
			// The image drawable is cleared so a logo from the row's previous use does not cover
			// the no-picture background.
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
