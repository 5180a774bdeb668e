/*
 * Supplies rows for a category spinner. Each Category shows a logo resource looked up by id in
 * BoutiqueActivity.LOGO_ALL, and a name picked by the locale captured at construction. getItem and
 * getItemId return null and 0, so callers can map a selection back to a category only by position.
 */
package com.weldatix.vlife.view.boutique;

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

import java.util.ArrayList;
import java.util.Locale;

public class BoutiqueSpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Category> mCateList;
	private Locale mLocale;

	public BoutiqueSpinnerAdapter(Context c, ArrayList<Category> list) {
		this.mContext = c;
		// A null list is replaced with an empty one, so getCount returns 0.
		this.mCateList = list == null ? new ArrayList<Category>() : list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The locale is read once, so a later configuration change is not seen by this instance.
		mLocale = mContext.getResources().getConfiguration().locale;
	}

	public int getCount() {
		return mCateList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(mContext);
		ViewHolder holder = new ViewHolder();
		Category c = mCateList.get(position);
		View v = convertView;
		// A recycled view without a tag is inflated again rather than cast to a missing holder.
		if (v == null || v.getTag() == null) {
			v = mInflater.inflate(R.layout.n_boutique_spinner, parent, false);
			holder.img = (ImageView) v.findViewById(R.id.boutique_category_image);
			holder.name = (TextView) v
					.findViewById(R.id.boutique_category_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		//处理具体内容
		int resId = BoutiqueActivity.LOGO_ALL.get(c.getId());
		aq.id(holder.img).image(resId);
		// zh-CN shows the trimmed name as is, and other zh regions pass it through
		// StringUtils.change. Every other language uses the short English name.
		if (mLocale.getLanguage().equals("zh")) {
			aq.id(holder.name).text(
					mLocale.getCountry().equals("CN") ? c.getName().trim()
							: StringUtils.change(c.getName().trim()));
		} else {
			aq.id(holder.name).text(c.getEname_s());
		}
		return v;
	}

	/**
	 * spinner items's viewHolder
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
