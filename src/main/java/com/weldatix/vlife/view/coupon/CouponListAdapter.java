/*
 * Binds coupon list rows by filling each row from the CouponListItem at that position. getView
 * inflates a new row or reuses a recycled one, and keeps the row's child views in a ViewHolder
 * stored as its tag. The price area depends on the item's short title and coupon type. The
 * add-time text depends on the device language, which is read once at construction. setCouponList
 * replaces the backing list and never leaves it null.
 */
package com.weldatix.vlife.view.coupon;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.CouponListItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Coupon list adapter
 */
public class CouponListAdapter extends BaseAdapter {

	private ArrayList<CouponListItem> itemList;
	private Context mContext;
	private Locale mLocale;
	private AQuery aq;
	private LayoutInflater inflater;
	private AppContext appContext;

	public CouponListAdapter(Context context,
			ArrayList<CouponListItem> itemList) {

		this.mContext = context;
		this.itemList = itemList;
		// Images load through an AQuery bound to the application context instead of the passed
		// context, so the loader is tied to the application rather than the hosting screen.
		appContext = (AppContext) AppContext.getApp()
				.getApplicationContext();
		// The locale is captured once here, so a later language change is not seen by this adapter
		// until a new instance is built.
		mLocale = mContext.getResources().getConfiguration().locale;
		aq = new AQuery(appContext);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the owner must refresh
	 * the view. A null argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	public void setCouponList(ArrayList<CouponListItem> itemList) {
		if (itemList == null) {
			this.itemList = new ArrayList<CouponListItem>();
		} else {
			this.itemList = itemList;
		}
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int pos) {
		return itemList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A row is inflated only when no recycled view is passed. A recycled row already carries
		// its ViewHolder as its tag, so the findViewById lookups are skipped.
		if (view == null) {
			view = inflater.inflate(R.layout.coupon_list_item, null);
			holder.image = (ImageView) view.findViewById(R.id.coupon_list_image);
			holder.title = (TextView) view.findViewById(R.id.coupon_list_title);
			holder.worth = (TextView) view.findViewById(R.id.coupon_list_worth);
			holder.price = (TextView) view.findViewById(R.id.coupon_list_price);
			holder.sold = (TextView) view.findViewById(R.id.coupon_list_sold);
			holder.shortTitle = (TextView) view
					.findViewById(R.id.coupon_short_title);
			holder.clickNum = (TextView) view.findViewById(R.id.coupon_click_num);
			holder.merName = (TextView) view.findViewById(R.id.coupon_mer_name);
			holder.addTime = (TextView) view.findViewById(R.id.coupon_add_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CouponListItem itemData = itemList.get(pos);

		// set icon
		aq.id(holder.image).image(itemData.getImageurl(), true, true);

		// set title
		holder.title.setText(itemData.getTitle());

		// set coupon price or shortTitle
		if (itemData.getShortTitle().equals("")) {
			holder.shortTitle.setVisibility(View.INVISIBLE);
			// With no short title, type "1" shows the sale price and the struck-through original
			// worth. Any other type removes the worth from the layout (GONE) and shows the literal
			// FREE!.
			if (itemData.getCouponType().equals("1")) {
				holder.worth.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				// set coupon price
				holder.price.setText(itemData.getPrice());
				// set coupon original price
				holder.worth.setText(itemData.getWorth());
				// ORs the strike-through flag into the existing paint flags, so flags already set
				// on the text, such as antialiasing, are kept.
				holder.worth.setPaintFlags(holder.worth.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.worth.setVisibility(View.GONE);
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("FREE!");
			}

		} else {
			// A non-empty short title replaces the price pair. INVISIBLE rather than GONE keeps
			// their space in the row layout.
			holder.shortTitle.setVisibility(View.VISIBLE);
			holder.shortTitle.setText(itemData.getShortTitle());
			holder.worth.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.INVISIBLE);
		}

		// set coupon click number
		holder.clickNum.setText(itemData.getClickNum());

		// set coupon merchent name
		holder.merName.setText(itemData.getMername());

		// set coupon merchent addtime
		if (mLocale.getLanguage().equals("zh")) {
			// Only the language code is compared, so zh_CN and zh_TW both take the
			// Chinese-formatted time, while every other language takes the English one.
			holder.addTime.setText(itemData.getAddTimeC());
		} else {
			holder.addTime.setText(itemData.getAddTimeE());
		}

		return view;
	}

	class ViewHolder {
		ImageView image;

		TextView title;
		TextView worth;
		TextView price;
		TextView sold;

		TextView shortTitle;

		TextView clickNum;
		TextView merName;
		TextView addTime;
	}

}
