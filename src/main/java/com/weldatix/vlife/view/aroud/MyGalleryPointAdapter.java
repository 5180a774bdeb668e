package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.weldatix.vlife.R;

import java.util.List;

/**
 * Stands in for the app's missing dot adapter of MyGalleryPoint: one unlit dot per banner of the
 * list it is given; the screens light the current one.
 */
public class MyGalleryPointAdapter extends BaseAdapter {

	private final Context context;
	private final List<?> list;

	public MyGalleryPointAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ImageView dot = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		dot.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		dot.setBackgroundResource(R.drawable.n_ad_unselect);
		return dot;
	}
}
