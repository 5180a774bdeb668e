/*
 * Lists the circles a user belongs to as rows of nlife_my_circle_item. Each row has a logo, circle
 * name, a subject name prefixed with "/", a formatted add time and an optional count badge. The
 * badge text comes from a map passed at construction, keyed by each circle's crcid as a string.
 * setCircleList must supply the list before the view asks for rows, because getCount calls size on
 * it.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.MyCircle;

import java.util.HashMap;
import java.util.List;

public class MyCircleAdapter extends BaseAdapter {
	private List<MyCircle> circleList;
	private Context context;
	/**
	 * Shared across calls; getView reassigns it for each row before any use.
	 */
	private ViewHolder holder;
	private AppContext appContext;
	private HashMap<String, String> hashMap;

	public MyCircleAdapter(Context context, AppContext appContext,
			HashMap<String, String> hashMap) {
		this.context = context;
		this.appContext = appContext;
		this.hashMap = hashMap;
	}

	public void setCircleList(List<MyCircle> circleList) {
		this.circleList = circleList;
	}

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.nlife_my_circle_item,
					null);
			holder.circle_crclogo = (ImageView) convertView
					.findViewById(R.id.circle_crclogo);
			holder.circle_csname = (TextView) convertView
					.findViewById(R.id.circle_csname);
			holder.circle_addtime = (TextView) convertView
					.findViewById(R.id.circle_addtime);
			holder.circle_crcname = (TextView) convertView
					.findViewById(R.id.circle_crcname);
			holder.circle_num = (TextView) convertView
					.findViewById(R.id.nlife_my_circle_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCircle circle = circleList.get(position);
		AQuery aq = new AQuery(context);
		// Cached in memory and on disk. circle_logo_default is the fallback resource, and the
		// circle_progress id is given to AQuery as the progress view.
		aq.id(holder.circle_crclogo).progress(R.id.circle_progress)
		.image(circle.getCrclogo(), true, true,0,R.drawable.circle_logo_default,null, -2,1.0f);
		holder.circle_crcname.setText(circle.getCrcname());
		holder.circle_csname.setText("/" + circle.getCsname());
		holder.circle_addtime.setText(StringUtils.nlife_date(circle
				.getAddtime()));
		// Appending "" turns the crcid into the map's String key. With no entry the badge is
		// hidden; otherwise it shows the mapped text, so key "12" mapped to "3" shows 3.
		if (!hashMap.containsKey(circle.getCrcid() + "")) {
			holder.circle_num.setVisibility(View.GONE);
		} else {
			holder.circle_num.setVisibility(View.VISIBLE);
			holder.circle_num.setText(hashMap.get(circle.getCrcid() + ""));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView circle_crclogo;
		TextView circle_csname;
		TextView circle_addtime;
		TextView circle_crcname;
		TextView circle_num;
	}
}
