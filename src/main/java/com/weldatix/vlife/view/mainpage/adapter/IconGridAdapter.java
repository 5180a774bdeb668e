/*
 * Fills a grid of category icons from a list of HomeDataV4 entries, and each cell shows a picture
 * and a name. The list size picks both the cell layout and the corner rounding. With 8 entries it
 * uses the plain layout and round 60, and with 10 entries it uses the 5x2 layout and round 10. The
 * device locale picks the name: the Chinese name for the zh language and the English name for
 * every other language.
 */
package com.weldatix.vlife.view.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.HomeDataV4;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IconGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private Locale mLocale;
	private List<HomeDataV4> mDataList = new ArrayList<HomeDataV4>();

	public IconGridAdapter(Context c, List<HomeDataV4> list) {
		mContext = c;
		// A null list becomes an empty one, so getCount returns 0 and the grid shows no cells.
		mDataList = (list == null) ? new ArrayList<HomeDataV4>() : list;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The locale is read once here, so every later getView uses the language and country the
		// device had at construction.
		mLocale = mContext.getResources().getConfiguration().locale;
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// the cell layout and corner rounding depend on whether there are 8 or 10 icons
	public View getView(int position, View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(mContext);
		ViewHolder holder = new ViewHolder();

		View v = convertView;
			HomeDataV4 data = mDataList.get(position);

			// A recycled view that carries no tag is inflated again, because its holder can't be
			// read from it.
			if (v == null || v.getTag() == null) {
				if (mDataList.size() == 8) {
					v = mInflater.inflate(R.layout.icon_grid_item_v4, parent, false);
				} else if (mDataList.size() == 10) {
					v = mInflater
							.inflate(R.layout.icon_grid_item_5x2_v4, parent, false);
				}
				holder.img = (ImageView) v.findViewById(R.id.hot_category_image);
				holder.name = (TextView) v.findViewById(R.id.hot_category_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			ImageOptions options = new ImageOptions();
			// Rounding follows the same size rule as the layout choice above; ratio 1 keeps each
			// icon square, and memCache keeps loaded icons in memory.
			if (mDataList.size() == 8) {
				options.round = 60;
			} else if (mDataList.size() == 10) {
				options.round = 10;
			}
			options.ratio = 1;
			options.memCache = true;

			aq.id(holder.img).image(data.getImg(), options);
			// For zh with country CN the trimmed name is used as it is; every other zh country
			// gets the trimmed name passed through StringUtils.change.
			if (mLocale.getLanguage().equals("zh")) {
				aq.id(holder.name).text(
						mLocale.getCountry().equals("CN") ? data.getName()	.trim()
								: StringUtils.change(data.getName().trim()));
			} else {
				aq.id(holder.name).text(data.getEname());
			}
		return v;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
