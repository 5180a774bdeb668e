/*
 * Binds a list of Category objects to grid cells that show an icon and a localized name, inflating
 * hot_category_icon and reusing cells through a tagged ViewHolder. The icon comes from
 * SearchHotActivity lookup tables, and the language choice uses the locale captured at
 * construction.
 */
package com.weldatix.vlife.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.view.search.SearchHotActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for show hot icon
 */
public class CategoryGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private int mLayoutResource;
	private List<Category> mCategories;
	
	private Locale mLocale;

	public CategoryGridAdapter(Context c, List<Category> data) {
		mContext = c;
		// A null list becomes empty, giving a count of 0.
		mCategories = data == null ? new ArrayList<Category>() : data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once, so a later locale change is not seen by this adapter instance.
		mLocale = mContext.getResources().getConfiguration().locale;
	}

	public int getCount() {
		return mCategories.size();
	}

	/**
	 * No item or id is exposed here, so callers must map a position back to their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		AQuery aq = new AQuery(mContext);
		ViewHolder holder = new ViewHolder();
		Category c = mCategories.get(position);

		// Also re-inflates when a recycled view carries no holder tag.
		if (v == null || v.getTag() == null) {
			v = mInflater.inflate(R.layout.hot_category_icon, parent, false);

			holder.img = (ImageView) v.findViewById(R.id.hot_category_image);
			holder.name = (TextView) v.findViewById(R.id.hot_category_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Icon lookup goes by the category's own id first; a 0 result falls back to the default
		// for its parent id, and then to logo_l233.
		int resid = SearchHotActivity.LOGO_HOT.get(c.getId());
		if (resid == 0) {
			resid = SearchHotActivity.LOGO_HOT_DEFAULT.get(c.getParentid());
		}
		resid = resid == 0 ? R.drawable.logo_l233 : resid;
		aq.id(holder.img).image(resid);
		// zh-CN shows the trimmed name as is, other Chinese locales pass it through
		// StringUtils.change, and every other language shows getEname_s.
		if (mLocale.getLanguage().equals("zh")) {
			aq.id(holder.name).text(mLocale.getCountry().equals("CN") ? c.getName()
					.trim() : StringUtils.change(c.getName().trim()));
		} else {
			aq.id(holder.name).text(c.getEname_s());
		}
		return v;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
