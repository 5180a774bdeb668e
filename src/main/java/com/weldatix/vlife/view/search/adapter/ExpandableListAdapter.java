/*
 * Presents categories as an expandable list in which each entry of the children SparseArray is one
 * group. Each group's list holds the group's own Category at index 0, followed by its
 * subcategories. A group row shows an icon and a localized name. If the ads map has entries for
 * that category id, it also shows a rotating ad image that passes the whole ad list to
 * SearchHotActivity.showAd when tapped. Child rows use the same localized naming, and the first
 * child is labelled as the all-of-group entry.
 */
package com.weldatix.vlife.view.search.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.view.search.SearchHotActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Expand List Adapter for show all category
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Positions follow the SparseArray's index order, which is ascending key order; valueAt and
	 * keyAt turn a position into a list and a key.
	 */
	private SparseArray<List<Category>> mChildren;
	/**
	 * Keyed by category id; a missing key means the group shows no ad.
	 */
	private SparseArray<List<Ad>> mAdMap;
	private Locale mLocale;

	public ExpandableListAdapter(Context context,
			SparseArray<List<Category>> children, SparseArray<List<Ad>> ads) {
		mContext = context;
		mChildren = children;
		this.mAdMap = ads;
		// Read once; every bind method compares against this captured locale.
		this.mLocale = mContext.getResources().getConfiguration().locale;
	}

	public int getGroupCount() {
		return mChildren.size();
	}

	public int getChildrenCount(int groupPosition) {
		// The count includes index 0, the group's own entry, which getChildView shows as the "All"
		// row.
		return mChildren.valueAt(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		// Every list must be non-empty, because the group is its first element.
		return mChildren.valueAt(groupPosition).get(0);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.valueAt(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		// The group id is the SparseArray key, while child ids are category ids.
		return mChildren.keyAt(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return mChildren.valueAt(groupPosition).get(childPosition).getId();
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(mContext);
		GroupViewHolder holder = new GroupViewHolder();
		Category group = (Category) getGroup(groupPosition);
		// Recycled group views reuse the holder from their tag; subviews are looked up only at
		// inflation.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.all_category_list_group,
					parent, false);

			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.all_category_list_group_icon);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.all_category_list_group_name);
			holder.mAd = (ImageView) convertView
					.findViewById(R.id.all_category_list_group_ad);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Icon resource looked up by category id in SearchHotActivity.LOGO_ALL.
		aq.id(holder.mIcon).image(SearchHotActivity.LOGO_ALL.get(group.getId()));
		if (mLocale.getLanguage().equals("zh")) {
			aq.id(holder.mTitle).text(
					mLocale.getCountry().equals("CN") ? group.getName()
							.trim() : StringUtils.change(group.getName().trim()));
		} else {
			aq.id(holder.mTitle).text(group.getEname());
		}

		// Final so the click listener can capture it.
		final List<Ad> ads = mAdMap.get(group.getId());
		if (ads == null) {
			aq.id(holder.mAd).invisible();
		} else {
			// E.g. at minute 47 with 3 ads, 47 % 3 = 2 selects the third ad; the choice changes
			// only when the row is rebound. The image loads with memory and file caching, and the
			// click casts mContext, so the context must be a SearchHotActivity.
			Calendar c = Calendar.getInstance();

			// Rotate the shown ad by the current minute
			aq.id(holder.mAd).image(ads.get(c.get(Calendar.MINUTE) % ads.size()).getAdImgS(), true, true)
					.visible().clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((SearchHotActivity) mContext).showAd(ads);
						}
					});
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// No holder here, so findViewById runs on every bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.all_category_list_item,
					parent, false);
		}
		TextView childTextView = ((TextView) convertView
				.findViewById(R.id.all_category_list_item_name));
		Category child = (Category) getChild(groupPosition, childPosition);
		// Position 0 is the group's own category, labelled with an "All" prefix ("All " in
		// English, a Chinese prefix in zh locales) so it stands for the whole group.
		if (childPosition == 0) {
			if (mLocale.getLanguage().equals("zh")) {
				childTextView
						.setText(mLocale.getCountry().equals("CN") ? "全部"
								+ child.getName().trim() : "全部"
								+ StringUtils.change(child.getName().trim()));
			} else {
				childTextView.setText("All " + child.getEname());
			}
		} else {
			if (mLocale.getLanguage().equals("zh")) {
				childTextView.setText(mLocale.getCountry().equals("CN") ? child
						.getName().trim() : StringUtils.change(child.getName().trim()));
			} else {
				childTextView.setText(child.getEname());
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		ImageView mIcon;
		TextView mTitle;
		ImageView mAd;
	}
}
