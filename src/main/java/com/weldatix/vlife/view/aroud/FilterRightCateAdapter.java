/*
 * Feeds the right-hand category column of a filter, showing the selected row in blue text
 * (#00a0ea) and the others in n_black. Names follow the same locale rule as the left category
 * column: zh with country CN uses the raw name, other zh countries go through StringUtils.change,
 * and all other languages use getEname. The marks sit in a static array shared by every instance,
 * each constructor call replaces it, and getCount is its length.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;

import java.util.ArrayList;

public class FilterRightCateAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Category> list;
	public static int[] flags;// 根据列表条数定义标记数组
	
	public FilterRightCateAdapter(Context c, ArrayList<Category> cateList,
			int i) {// 第i个标记为选中（字体蓝色）
		mContext = c;
		list = cateList;
		// Index i gets the mark. Unlike the area adapters, -1 here leaves no row selected.
		flags = new int[cateList.size()];
		for (int x = 0; x < flags.length; x++) {// 初始化标记数组，第i个置1，其他置0
			if (x == i) {
				flags[x] = 1;
			} else {
				flags[x] = 0;
			}
		}
	}

	public void setSelectItem(int n) {// 置标记值为1字体蓝色

		for (int i = 0; i < flags.length; i++) {// 第n项置1，其他置0

			if (n == i) {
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
	public View getView(int position, View layout, ViewGroup arg2) {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.rightlist_item, null);
		TextView txt = (TextView) view.findViewById(R.id.right_list_item_txt);

		String lang = mContext.getResources().getConfiguration().locale
				.getLanguage();
		Category item = list.get(position);
		if (lang.equals("zh")) {
			String con = mContext.getResources().getConfiguration().locale
					.getCountry();
			if (con.equals("CN")) {
				txt.setText(item.getName().toString());
			} else {
				txt.setText(StringUtils.change(item.getName().toString()));
			}
		} else if (lang.equals("en")) {
			txt.setText(item.getEname());
		} else {
			txt.setText(item.getEname());
		}
		if (flags[position] == 1) {
			txt.setTextColor(Color.parseColor("#00a0ea"));
		} else {
			txt.setTextColor(mContext.getResources().getColor(R.color.n_black));
		}

		return view;
	}

}
