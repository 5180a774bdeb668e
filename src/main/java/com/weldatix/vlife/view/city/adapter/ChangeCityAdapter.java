/*
 * Adapts a list of Area rows for a city chooser in which some rows are section headers named by
 * one of four fixed strings and the rest are cities. Headers are disabled for clicks and drawn as
 * a single title. City rows before the "all" header use the hot-list background, and rows after it
 * use the regular background plus a pinyin initial letter shown at the start of each letter group.
 * The constructor's int selects which "all" header marks that boundary.
 */
package com.weldatix.vlife.view.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * [切换所有城市适配器]
 * 
 */

public class ChangeCityAdapter extends BaseAdapter {

	protected ArrayList<Area> mCity;
	private LayoutInflater inflater;
	/**
	 * 0 makes "所有城市" the boundary header and 1 makes "所有都会区" the boundary; any other value leaves
	 * the boundary at index 0.
	 */
	private int tag;
	private Context context;

	/**
	 * 创建一个适配器
	 * 
	 * @param context
	 * @param city
	 * @param i
	 */
	public ChangeCityAdapter(Context context, ArrayList<Area> city, int i) {
		this.inflater = LayoutInflater.from(context);
		this.mCity = city;
		tag = i;
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mCity.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mCity.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list consult isEnabled per row, which is how the header rows
		// become unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		String name = mCity.get(position).getName();
		if ("热门城市".equals(name) || "所有城市".equals(name) || "热门都会区".equals(name)
				|| "所有都会区".equals(name))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.hot_city_item, null);
			holder = new ViewHolder();
			holder.hot = (TextView) view.findViewById(R.id.hot);
			holder.alpha = (TextView) view.findViewById(R.id.alpha);
			holder.name = (TextView) view.findViewById(R.id.hot_city_item_txt);
			view.setTag(holder);

		} else {
			// Recycled rows keep their holder in the tag, so each branch below sets every view's
			// visibility to avoid leftover state.
			holder = (ViewHolder) view.getTag();
		}
		Area area = mCity.get(position);
		String name = area.getName();
		String oname = area.getOname();
		String text = name + " " + oname;
		// 设置数据
		if (name.equals("热门城市") || name.equals("所有城市") || name.equals("热门都会区")
				|| name.equals("所有都会区")) {
			holder.hot.setVisibility(View.VISIBLE);
			holder.hot.setText(name);
			holder.alpha.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
		} else {
			int i = 0;
			// Finds the last index of the boundary header; without a match i stays 0, so only row
			// 0 is treated as a hot row.
			for (int m = 0; m < mCity.size(); m++) {
				if (tag == 0 && mCity.get(m).getName().equals("所有城市")) {
					i = m;
				}
				if (tag == 1 && mCity.get(m).getName().equals("所有都会区")) {
					i = m;
				}
			}
			// Example: rows [hot header, Beijing, all header, Anshan], with i = 2: Anshan at
			// position 3 follows the boundary directly, so its letter shows even if the header's
			// letter matches it.
			if (position > i) {
				holder.name
						.setBackgroundResource(R.drawable.list_selector_color);
				String currentStr = PinYinUtil.getAlpha(mCity.get(position));
				String previewStr;
				if ((position - 1) >= 0) {
					previewStr = PinYinUtil.getAlpha(mCity.get(position - 1));
				} else {
					previewStr = " ";
				}
				if (!previewStr.equals(currentStr)) {
					if (!"".equals(currentStr)) {
						if ((position - 1) == i) {
							holder.alpha.setVisibility(View.VISIBLE);
							holder.alpha.setText(currentStr);
						} else if (!"".equals(previewStr)) {
							holder.alpha.setVisibility(View.VISIBLE);
							holder.alpha.setText(currentStr);
						} else {
							holder.alpha.setVisibility(View.GONE);
						}
					} else {
						holder.alpha.setVisibility(View.GONE);
					}

				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.name
						.setBackgroundResource(R.drawable.list_hot_selector_color);
			}

			holder.hot.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			Locale loc = context.getResources().getConfiguration().locale;
			String country = loc.getCountry();
			holder.name.setText(text);
		}
		return view;
	}

	private class ViewHolder {
		TextView hot;
		TextView alpha;
		TextView name;

	}
}
