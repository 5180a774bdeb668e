/*
 * Binds a mixed list of SearchAllModel rows, where each model's type code picks a layout. Merchant
 * rows have their own layout, coupon, ad and article rows share one item layout, and separators
 * use a section header. getView reuses a recycled view only when its holder's recorded type
 * matches the row's type; otherwise it inflates the right layout. It then fills the image and
 * title for every row and a subtitle that depends on the type. The list given to setDataList is
 * read directly by every method.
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
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.SearchAllModel;

import java.util.List;

public class SearchAllAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SearchAllModel> dataList;
	private Context context;

	/**
	 * The constants equal the model's raw type codes, so getItemViewType maps each known code to
	 * itself.
	 */
	private static final int TYPE_MER = 2;
	private static final int TYPE_COUPON = 3;
	private static final int TYPE_AD = 4;
	private static final int TYPE_ARTICLE = 5;
	private static final int TYPE_SEPARATOR = 6;

	public SearchAllAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<SearchAllModel> data) {
		// Stored by reference; it must be set, and not null, before the list asks for counts or
		// views.
		this.dataList = data;
		dataList.size();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Codes outside 2 to 6 fall back to the merchant layout.
		int type = dataList.get(position).getType();
		switch (type) {
		case 2:
			return TYPE_MER;
		case 3:
			return TYPE_COUPON;
		case 4:
			return TYPE_AD;
		case 5:
			return TYPE_ARTICLE;
		case 6:
			return TYPE_SEPARATOR;
		}
		return TYPE_MER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int rowType = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			switch (rowType) {
			case TYPE_MER:
				// Merchant rows use n_around_item, which adds an English-name line and a distance
				// label.
				convertView = mInflater.inflate(R.layout.n_around_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.n_around_item_logo_img);
				holder.title = (TextView) convertView.findViewById(R.id.n_around_item_name);
				holder.eTitle = (TextView) convertView.findViewById(R.id.n_around_item_oname);
				holder.subTitle = (TextView) convertView.findViewById(R.id.n_around_item_slogin_tv);

				holder.distance = (TextView) convertView.findViewById(R.id.n_around_item_distance_tv);

				holder.type = TYPE_MER;
				break;
			case TYPE_COUPON:
				convertView = mInflater.inflate(R.layout.search_all_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.search_all_img);
				holder.title = (TextView) convertView.findViewById(R.id.search_all_name);
				holder.subTitle = (TextView) convertView.findViewById(R.id.search_all_mername);
				holder.type = TYPE_COUPON;
				break;
			case TYPE_AD:
				convertView = mInflater.inflate(R.layout.search_all_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.search_all_img);
				holder.title = (TextView) convertView.findViewById(R.id.search_all_name);
				holder.subTitle = (TextView) convertView.findViewById(R.id.search_all_mername);
				holder.type = TYPE_AD;
				break;
			case TYPE_ARTICLE:
				convertView = mInflater.inflate(R.layout.search_all_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.search_all_img);
				holder.title = (TextView) convertView.findViewById(R.id.search_all_name);
				holder.subTitle = (TextView) convertView.findViewById(R.id.search_all_mername);
				holder.type = TYPE_ARTICLE;
				break;
			case TYPE_SEPARATOR:
				// Separator rows have only a title view; img, eTitle, subTitle and distance stay
				// null.
				convertView = mInflater.inflate(R.layout.search_all_section_header, null);
				holder.title = (TextView) convertView.findViewById(R.id.search_all_section_header);
				holder.type = TYPE_SEPARATOR;
				break;
			}
			// The tag stores the holder together with its type, so later recycling can compare.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled view of another layout: inflate the matching one
			if(holder.type != rowType) {
				holder = new ViewHolder();
				if(rowType == TYPE_MER) {
					convertView = mInflater.inflate(R.layout.n_around_item, null);
					holder.img = (ImageView) convertView.findViewById(R.id.n_around_item_logo_img);
					holder.title = (TextView) convertView.findViewById(R.id.n_around_item_name);
					holder.eTitle = (TextView) convertView.findViewById(R.id.n_around_item_oname);
					holder.subTitle = (TextView) convertView.findViewById(R.id.n_around_item_slogin_tv);
	
					holder.distance = (TextView) convertView.findViewById(R.id.n_around_item_distance_tv);
					holder.type = TYPE_MER;
				} else if (rowType == TYPE_SEPARATOR) {
					convertView = mInflater.inflate(R.layout.search_all_section_header, null);
					holder.title = (TextView) convertView.findViewById(R.id.search_all_section_header);
					holder.type = TYPE_SEPARATOR;
				} else {
					convertView = mInflater.inflate(R.layout.search_all_item, null);
					holder.img = (ImageView) convertView.findViewById(R.id.search_all_img);
					holder.title = (TextView) convertView.findViewById(R.id.search_all_name);
					holder.subTitle = (TextView) convertView.findViewById(R.id.search_all_mername);
					holder.type = TYPE_ARTICLE;
				}
				convertView.setTag(holder);
			}
		}

		AQuery aq = new AQuery(context);
		// Runs for every row type, with memory and file caching on.
		aq.id(holder.img).image(dataList.get(position).getPic(),true, true);
		// For separators, the title is the section header text.
		holder.title.setText(dataList.get(position).getName());

		switch (rowType) {
		case TYPE_MER:
			holder.subTitle.setText(dataList.get(position).getSlogan());
			// An empty English name hides eTitle with INVISIBLE, which keeps its space in the
			// layout.
			if (!dataList.get(position).getEname().equals("")) {
				holder.eTitle.setText(dataList.get(position).getEname());
				holder.eTitle.setVisibility(View.VISIBLE);
			} else {
				holder.eTitle.setVisibility(View.INVISIBLE);
			}
			// A distance of 0 hides the label; otherwise the value is shown with a "mi" suffix,
			// e.g. 350 becomes "350mi".
			if (dataList.get(position).getDistance() != 0) {
				String dis = dataList.get(position).getDistance() + "mi";
				holder.distance.setText(dis);
				holder.distance.setVisibility(View.VISIBLE);
			} else {
				holder.distance.setVisibility(View.INVISIBLE);
			}
			break;
		case TYPE_COUPON:
			holder.subTitle.setText(dataList.get(position).getSubTitle());
			break;
		case TYPE_AD:
			// Ad rows show their begin and end dates joined by " ~ ".
			String dates = dataList.get(position).getbDate() + " ~ "+ dataList.get(position).geteDate();
			holder.subTitle.setText(dates);
			break;
		case TYPE_ARTICLE:
			// Article rows show their add time as the subtitle.
			holder.subTitle.setText(dataList.get(position).getAddTime());
			break;
		}
		
		return convertView;
	}

	/**
	 * type records which layout the view was inflated for; the other fields are null where that
	 * layout lacks them.
	 */
	public static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView eTitle;
		public TextView subTitle;
		public TextView distance;
		public int type;
	}
}
