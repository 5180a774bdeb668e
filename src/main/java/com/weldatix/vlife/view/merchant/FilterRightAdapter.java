/*
 * Backs the right-hand list of a filter, showing each category's trimmed name with a highlighted
 * or normal background on the text. Selection uses the same scheme as the left list: a static
 * flags array holds 1 at the chosen position, row 0 is chosen at construction, and setSelectItem
 * moves the mark. The array is shared by all instances and resized by each constructor.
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

import java.util.ArrayList;

public class FilterRightAdapter extends BaseAdapter {
	private ArrayList<com.weldatix.vlife.model.Category> list;

	public static int[] flags;
	private Context mContext;
	public FilterRightAdapter(Context context,
                              ArrayList<com.weldatix.vlife.model.Category> list) {
		this.mContext = context;
		this.list = list;
		// The row count is fixed here from the list size, since getCount returns this length.
		flags = new int[this.list.size()];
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
		// Each call inflates a fresh row, so the background set below is always applied to a new
		// view.
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.rightlist_item, null);
		TextView tv = (TextView) linearLayout.findViewById(R.id.right_list_item_txt);
		tv.setText(list.get(position).getName().trim());


		if (flags[position] == 1) {
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.results_list_middle_yellow_rightbg_hightlight));
		} else {
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.results_list_middle_yellow_rightbg_normal));
		}
		return linearLayout;
	}

}
