/*
 * Adapts a list of brands to a strip of plain text views, one per brand, showing each brand's
 * name. The entry at the selected position is coloured blue and every other entry dark grey. The
 * caller sets the list and the selected position, then refreshes the adapter.
 */
package com.weldatix.vlife.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.weldatix.vlife.model.card.Brand;

import java.util.ArrayList;

/**
 * Stands in for the missing brand-name strip of BrandActivity: one name per brand, the one of the
 * shown brand page highlighted.
 */
public class BrandAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Brand> brandList = new ArrayList<Brand>();
	private int selectPostion;

	public BrandAdapter(Context context) {
		this.context = context;
	}

	public void setBrandList(ArrayList<Brand> brandList) {
		// A null list is replaced by an empty one, so the count is then 0.
		this.brandList = brandList == null ? new ArrayList<Brand>() : brandList;
	}

	/**
	 * This only stores the position and does not redraw. The caller must notify the adapter after
	 * calling it. The default of 0 highlights the first brand.
	 */
	public void setselectPostion(int selectPostion) {
		this.selectPostion = selectPostion;
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the brand's bid, not its position in the list.
		return brandList.get(position).getBid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled text view is restyled in full, including its colour in both branches, so it
		// never keeps the highlight from an earlier row.
		TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding is 10 dp on the sides and 5 dp above and below; at density 2.0 that is 20 and 10
		// pixels.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		name.setPadding(pad, pad / 2, pad, pad / 2);
		name.setGravity(Gravity.CENTER);
		name.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		name.setText(brandList.get(position).getBname());
		name.setTextColor(position == selectPostion ? Color.parseColor("#3399ff") : Color.DKGRAY);
		return name;
	}
}
