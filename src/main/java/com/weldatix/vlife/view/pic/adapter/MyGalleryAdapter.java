/*
 * Feeds a gallery with one image cell per MerchantPic in the list given at construction. getView
 * inflates or reuses a pic_detail_item row, resets its placeholder background and loads the
 * picture's url into it through AQuery.
 */
package com.weldatix.vlife.view.pic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MerchantPic;

import java.util.ArrayList;

/**
 * Stands in for the missing photo pager adapter of PicDetailActivity: like
 * view/product/adapter/MyGalleryAdapter (same row layout), but over a merchant's photos, each
 * shown from its full-size url.
 */
public class MyGalleryAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<MerchantPic> list;

	public MyGalleryAdapter(Activity activity, ArrayList<MerchantPic> list, AQuery aq) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<MerchantPic>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent; a recycled row is reused as is, so only the image needs
			// rebinding.
			convertView = LayoutInflater.from(activity).inflate(R.layout.pic_detail_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pic_detail_img);
		// The default background is set on every bind, so a reused cell shows the placeholder
		// rather than the previous picture while the new one loads.
		image.setBackgroundResource(R.drawable.pic_detail_default);
		// A fresh AQuery on the row targets this cell's image view; the two true flags turn on
		// AQuery's memory and file caches, and the last argument is the aspect ratio AQuery
		// applies to the view.
		new AQuery(convertView).id(image).image(list.get(position).getPicurl(), true, true, 0, 0, null, 0, 0.9f);
		return convertView;
	}
}
