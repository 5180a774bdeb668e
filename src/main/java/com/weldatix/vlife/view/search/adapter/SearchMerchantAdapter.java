/*
 * Binds Merchant records to rows of the n_around_item layout for a ListView. setCircleList must be
 * called before the list asks for a count, because getCount reads the list directly. getView
 * inflates a row once and keeps its child views in a ViewHolder stored as the view's tag. On each
 * call it sets both the shown and the hidden state of every conditional child, so a recycled row
 * keeps nothing from the merchant it showed before. The isChanged flag and the exact class of the
 * hosting Context decide whether distances appear.
 */
package com.weldatix.vlife.view.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.utils.DistanceFormat;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.detail.NearbyMerchant;

import java.util.ArrayList;
import java.util.List;

public class SearchMerchantAdapter extends BaseAdapter {

	private List<Merchant> list;// ListView数据集

	private LayoutInflater inflater; // 视图容器

	private boolean isChanged;

	private Context context;

	public SearchMerchantAdapter(Context context, boolean isChanged) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isChanged = isChanged;
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0. A non-null list is kept as
	 * given, not copied.
	 */
	public void setCircleList(List<Merchant> list) {
		if (list == null) {
			this.list = new ArrayList<Merchant>();
		} else {
			this.list = list;
		}
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the Merchant at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// This holder is used only when a row is inflated; for a recycled convertView it is
		// replaced by the one saved in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.n_around_item, parent,
					false);
			holder.logo_img = (ImageView) convertView
					.findViewById(R.id.n_around_item_logo_img);
			holder.tag_img = (ImageView) convertView
					.findViewById(R.id.n_around_item_tag_img);

			holder.name_tv = (TextView) convertView
					.findViewById(R.id.n_around_item_name);
			holder.slogin_tv = (TextView) convertView
					.findViewById(R.id.n_around_item_slogin_tv);
			holder.distance = (TextView) convertView
					.findViewById(R.id.n_around_item_distance_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.n_around_item_money_tv);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.n_around_progress);

			holder.pri = (TextView) convertView
					.findViewById(R.id.n_around_item_moneys_tv);
			holder.star = (RatingBar) convertView
					.findViewById(R.id.n_around_star);
			holder.img = (ImageView) convertView
					.findViewById(R.id.n_around_img_good);
			holder.tv = (TextView) convertView
					.findViewById(R.id.n_around_item_tag);
			holder.oname = (TextView) convertView
					.findViewById(R.id.n_around_item_oname);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Merchant merchant = list.get(position);

		holder.name_tv.setText(merchant.getName());

		// The other name shows only when it is non-null, non-empty and different from the name,
		// which must then be non-null. INVISIBLE keeps the view's layout space.
		if (!(merchant.getOname() == null)
				&& !"".equals(merchant.getOname())
				&& !merchant.getName().equals(merchant.getOname())) {

			holder.oname.setText(merchant.getOname());
			holder.oname.setVisibility(View.VISIBLE);
		} else {
			holder.oname.setVisibility(View.INVISIBLE);
			holder.oname.setText("");
		}
		/* 使用AndroidQuery提供的方法更改加载图片的ProgressBar的可见性 */
		Bitmap present = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.result_list_default);
		// The two true flags turn on memory and file caching, and 0 asks for no target width.
		// result_list_default is the fallback, present is shown while loading, and the last float
		// is the height-to-width ratio AQuery applies. A merchant with no small logo gets
		// result_list_no_pic and no network load.
		if (merchant.getLogo_s() != null
				&& !"".equals(merchant.getLogo_s())) {
			AQuery aq = new AQuery(context);
			aq
					.id(holder.logo_img)
					.progress(holder.pb)
					.image(merchant.getLogo_s(), true,
							true, 0, R.drawable.result_list_default,
							present, 0, 0.767123287671233f);
		} else {
			holder.logo_img
					.setImageResource(R.drawable.result_list_no_pic);
		}

		// Only viptype 2 shows the tag image; any other value hides it with GONE.
		if (merchant.getViptype() == 2) {
			holder.tag_img.setVisibility(View.VISIBLE);
		} else {
			holder.tag_img.setVisibility(View.GONE);
		}

		String price = merchant.getAverageprice();

		// An empty price or exactly "0.00" hides both label and value. Region 1 uses
		// priceFormateCN, and any other region uses priceFormateUSA.
		if (StringUtils.isEmpty(price) || "0.00".equals(price)) {
			holder.price.setVisibility(View.INVISIBLE);
			holder.pri.setVisibility(View.INVISIBLE);
		} else {
			holder.pri.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			if (merchant.getRegion() == 1) {

				holder.pri.setText("人均:");
				holder.price.setText(MyDateFormat.priceFormateCN(merchant.getAverageprice()));

			} else {
				holder.pri.setText("人均:");
				holder.price.setText(MyDateFormat.priceFormateUSA(merchant.getAverageprice()));
			}
		}
		holder.star.setRating(merchant.getStar());

		if (merchant.getIfsigned() == 1) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.GONE);
		}

		// 判断是否更换城市
		if (isChanged
				&& !context.getClass().equals(NearbyMerchant.class)) {
			// The class test uses equals, so a subclass of NearbyMerchant is treated like any
			// other host.
			holder.distance.setVisibility(View.INVISIBLE);
		} else {
			// Concatenating a NaN float with an empty string gives "NaN", so zero and NaN both
			// count as unknown and stay invisible.
			if (merchant.getDistance() == 0.0f
					|| "NaN".equals("" + merchant.getDistance())) {
				holder.distance.setText(context.getString(R.string.unkown));
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
				float distance=merchant.getDistance();
				holder.distance.setText(DistanceFormat.distance(distance,
						""+merchant.getRegion()));
			}
		}
		// Without a slogan, the tag shows in its place when non-empty, and getTag must not return
		// null here. With a slogan, the tag is hidden.
		if (StringUtils.isEmpty(merchant.getSlogan())) {
			holder.slogin_tv.setVisibility(View.GONE);
			if (merchant.getTag().equalsIgnoreCase("")) {
				holder.tv.setVisibility(View.GONE);
			} else {
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(merchant.getTag());
			}

		} else {
			holder.slogin_tv.setVisibility(View.VISIBLE);
			holder.slogin_tv.setText(merchant.getSlogan());
			holder.tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView logo_img;
		ImageView img;
		ImageView tag_img;
		TextView name_tv;
		TextView slogin_tv;
		TextView distance;

		TextView price;
		TextView pri;
		RatingBar star;
		TextView tv;
		TextView oname;
		ProgressBar pb;
	}
}
