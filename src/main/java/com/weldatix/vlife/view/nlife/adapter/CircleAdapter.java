/*
 * Renders a list of Circle posts as rows of nlife_circle_item. Each row has a picture loaded under
 * a progress bar, a hot badge, a circle name, a subject name prefixed with "/", a formatted add
 * time and a formatted click count. setCircleList supplies the data, and getCount and getView read
 * it. A ViewHolder kept in each row's tag saves repeating the view lookups when a row is recycled.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Circle;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter {
	private List<Circle> list;
	private Context context;
	private LayoutInflater inflater;

	public CircleAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0. Otherwise the caller's list
	 * is kept by reference.
	 */
	public void setCircleList(List<Circle> list2) {
		if (list2 == null) {
			list = new ArrayList<Circle>();
		} else {
			list = list2;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Circle, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_circle_item, null);
			holder.circle_cspic = (ImageView) convertView
					.findViewById(R.id.circle_cspic);
			holder.circle_ifhot = (ImageView) convertView
					.findViewById(R.id.circle_ifhot);
			holder.circle_crclogo = (ImageView) convertView
					.findViewById(R.id.circle_crclogo);
			holder.circle_csname = (TextView) convertView
					.findViewById(R.id.circle_csname);
			holder.circle_addtime = (TextView) convertView
					.findViewById(R.id.circle_addtime);

			holder.circle_like_click = (ImageView) convertView
					.findViewById(R.id.circle_like_click);
			holder.circle_clicknum = (TextView) convertView
					.findViewById(R.id.circle_clicknum);
			holder.circle_crcname = (TextView) convertView
					.findViewById(R.id.circle_crcname);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.circle_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Circle circle = list.get(position);
		AQuery aq = new AQuery(context);
		// Loads cspic with memory and file caching while the row's own progress bar shows, and
		// passes 0.5f as AQuery's ratio argument.
		aq.id(holder.circle_cspic).progress(holder.pb).image(circle.getCspic(), true, true,0,0,null,0,0.5f);
		// Only an ifhot value of exactly 1 shows the badge. Both branches set the visibility
		// because a recycled row may still carry the previous post's state.
		if (circle.getIfhot() == 1) {
			holder.circle_ifhot.setVisibility(View.VISIBLE);
		} else {
			holder.circle_ifhot.setVisibility(View.GONE);
		}
		holder.circle_crcname.setText(circle.getCrcname());
		holder.circle_csname.setText("/" + circle.getCsname());
		holder.circle_addtime.setText(StringUtils.nlife_date(circle
				.getAddtime()));
		holder.circle_clicknum.setText(StringUtils.nlife_clicknum(
				circle.getClicknum(), context));
		return convertView;
	}

	class ViewHolder {
		ImageView circle_cspic;
		ImageView circle_ifhot;
		ImageView circle_crclogo;
		TextView circle_csname;
		TextView circle_addtime;
		TextView circle_clicknum;
		TextView circle_crcname;
		ImageView circle_like_click;
		ProgressBar pb;
	}

}
