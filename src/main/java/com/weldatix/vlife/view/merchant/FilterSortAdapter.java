/*
 * Backs a sort-option list built from a plain string array, giving the chosen option the pressed
 * colour and the others the normal colour. The selection is a static flags array shared by all
 * instances; it is set to row 0 on construction and moved by setSelectItem. Rows reuse the
 * right-hand list's row layout.
 */
package com.weldatix.vlife.view.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;

public class FilterSortAdapter extends BaseAdapter {
	private String[] list;
	public static int[] flags;
	private Context mContext;

	public FilterSortAdapter(Context context,
                             String[] list) {
		this.mContext = context;
		this.list = list;
		// getCount returns this length, so the array passed in fixes the number of options.
		flags = new int[this.list.length];
		for (int i = 0; i < flags.length; i++) {
			if (i==0) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}
	}

	public void setSelectItem(int selectItem) {
		for (int i = 0; i < flags.length; i++) {
			if (selectItem == i) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}
	}

	@Override
	public int getCount() {
		return flags.length;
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
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.rightlist_item, null);
		TextView tv = (TextView) linearLayout.findViewById(R.id.right_list_item_txt);
		// Strings are shown as given, without the trim used for category names.
		tv.setText(list[position]);
		if (flags[position] == 1) {
			tv.setBackgroundColor(mContext.getResources().getColor(R.color.filter_list2_pressed));
		} else {
			tv.setBackgroundColor(mContext.getResources().getColor(R.color.filter_list2));
		}
		return linearLayout;
	}

}
