/*
 * Renders a mixed list of Item entries: section items become plain header rows, and Merchant items
 * become detailed rows. A merchant row shows name, alternate name, logo, average price, rating,
 * signed badge, distance, and slogan or tag. The isChanged flag given at construction decides
 * whether distances are shown at all. Header rows are inflated fresh on each bind, while merchant
 * rows reuse recycled views through a ViewHolder tag.
 */
package com.weldatix.vlife.view.login.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Item;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.SectionItem;
import com.weldatix.vlife.utils.DistanceFormat;
import com.weldatix.vlife.utils.MyDateFormat;

import java.util.ArrayList;
import java.util.List;

public class MerchantListAdapter extends ArrayAdapter<Item> {

	private Context context;
	private List<Item> objects;
	private LayoutInflater inflater;
	int layoutResource;
	private boolean isChanged;

	public MerchantListAdapter(Context context, int textViewResourceId, List<Item> objects, boolean isChanged) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects == null ? new ArrayList<Item>() : objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResource = textViewResourceId;
		this.isChanged = isChanged;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = new ViewHolder();
		Item i = objects.get(position);
		AQuery aq = new AQuery(context);
		// isSection picks the branch, and the item is cast to SectionItem or Merchant to match, so
		// each item must be the subclass its flag implies.
		if (i.isSection()) {
			SectionItem si = (SectionItem) i;
			v = inflater.inflate(R.layout.list_item_section, parent, false);
			v.setOnClickListener(null);
			v.setOnLongClickListener(null);
			v.setLongClickable(false);
			TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
			sectionView.setText(si.getTitle());
		} else {
			Merchant merchant = (Merchant) i;
			// A recycled view is reused only when it carries a holder. Section views never get a
			// tag, so a recycled header falls through to a fresh inflate instead of being mistaken
			// for a merchant row.
			if (v != null && v.getTag() != null) {
				holder = (ViewHolder) v.getTag();
			} else {
				v = inflater.inflate(R.layout.n_around_item, parent, false);

				holder.logo_img = (ImageView) v.findViewById(R.id.n_around_item_logo_img);
				holder.tag_img = (ImageView) v.findViewById(R.id.n_around_item_tag_img);
				holder.name_tv = (TextView) v.findViewById(R.id.n_around_item_name);
				holder.oname = (TextView) v.findViewById(R.id.n_around_item_oname);
				holder.slogin_tv = (TextView) v.findViewById(R.id.n_around_item_slogin_tv);
				holder.distance = (TextView) v.findViewById(R.id.n_around_item_distance_tv);
				holder.price = (TextView) v.findViewById(R.id.n_around_item_money_tv);
				holder.pb = (ProgressBar) v.findViewById(R.id.n_around_progress);
				holder.pri = (TextView) v.findViewById(R.id.n_around_item_moneys_tv);
				holder.star = (RatingBar) v.findViewById(R.id.n_around_star);
				holder.img = (ImageView) v.findViewById(R.id.n_around_img_good);
				holder.tv = (TextView) v.findViewById(R.id.n_around_item_tag);

				v.setTag(holder);

			}

			holder.name_tv.setText(merchant.getName());
			// The alternate name shows only when it is non-empty and differs from the name.
			// Otherwise it is blanked and kept INVISIBLE so the row layout does not shift.
			if (merchant.getOname() == null || "".equals(merchant.getOname()) || merchant.getName().equals(merchant.getOname())) {
				holder.oname.setVisibility(View.INVISIBLE);
				holder.oname.setText("");

			} else {
				holder.oname.setText(merchant.getOname());
				holder.oname.setVisibility(View.VISIBLE);
			}

			Bitmap present = BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
			// Without a small logo the no-picture drawable is shown. Otherwise the URL loads with
			// caching, the row's progress bar as spinner, the default drawable as fallback and the
			// decoded default bitmap as preset.
			if (merchant.getLogo_s() == null || "".equals(merchant.getLogo_s())) {
				aq.id(holder.logo_img).image(R.drawable.result_list_no_pic);
			} else {
				aq.id(holder.logo_img).progress(holder.pb).image(merchant.getLogo_s(), true, true, 0, R.drawable.result_list_default, present, 0, Float.MAX_VALUE);
			}

			String averageprice = merchant.getAverageprice();
			// The price is hidden when empty or "0.00". Region 1 formats in the CN style and any
			// other region in the USA style, both under the same label.
			if (!StringUtils.isEmpty(averageprice) && !"0.00".equals(averageprice)) {
				holder.pri.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				if (merchant.getRegion() == 1) {
					holder.pri.setText(context.getString(R.string.merchant_detail_average));
					holder.price.setText(MyDateFormat.priceFormateCN(merchant.getAverageprice()));
				} else {
					holder.pri.setText(context.getString(R.string.merchant_detail_average));
					holder.price.setText(MyDateFormat.priceFormateUSA(merchant.getAverageprice()));
				}
			} else {
				holder.price.setVisibility(View.INVISIBLE);
				holder.pri.setVisibility(View.INVISIBLE);
			}

			holder.star.setRating(merchant.getStar());
			// The signed badge appears only when ifsigned equals 1.
			holder.img.setVisibility(merchant.getIfsigned() == 1 ? View.VISIBLE : View.GONE);

			// NaN passes the zero test, so it is caught by its string form "NaN". For example, a
			// distance of 0.35 passes and is formatted with the region passed as text.
			if (merchant.getDistance() != 0.0F && merchant.getDistance() != 0.0F && !"NaN".equals("" + merchant.getDistance())) {
				holder.distance.setVisibility(View.VISIBLE);
				float distance = merchant.getDistance();

				holder.distance.setText(DistanceFormat.distance(distance, "" + merchant.getRegion()));
			} else {
				holder.distance.setText(context.getString(R.string.unkown));
				holder.distance.setVisibility(View.INVISIBLE);
			}
			// This overrides the visibility chosen above: isChanged true hides every distance and
			// false shows it. With false, an unknown distance shows the R.string.unkown text.
			if (isChanged) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);

			}

			// A slogan takes priority and hides the tag. Only when there is no slogan is the tag
			// shown, and then only when it is non-empty.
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

		}
		return v;
	}

	class ViewHolder {
		ImageView logo_img;
		ImageView tag_img;
		TextView name_tv;
		TextView oname;
		TextView slogin_tv;
		TextView distance;
		TextView price;
		ProgressBar pb;
		TextView pri;
		RatingBar star;
		ImageView img;
		TextView tv;
	}
}
