/*
 * Binds a user's subjects to rows of nlife_my_subject_item, showing the name, the content and a
 * formatted add time. setSujectList supplies the list, and getCount and getView read it. A
 * LikeHolder in each row's tag saves repeating the view lookups for recycled rows.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.MySubject;

import java.util.ArrayList;
import java.util.List;

public class MySubjectAdapter extends BaseAdapter {

	private Activity context;
	private List<MySubject> list;
	private LayoutInflater inflater;

	public MySubjectAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Null becomes an empty list, so getCount yields 0. A non-null list is kept by reference, not
	 * copied.
	 */
	public void setSujectList(List<MySubject> list2) {
		if (list2 == null) {
			list = new ArrayList<MySubject>();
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
		// Returns the boxed position rather than the MySubject, so callers must look the item up
		// in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeHolder holder = new LikeHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_my_subject_item, null);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.subject_items_name);
			holder.infoTxt = (TextView) convertView
					.findViewById(R.id.subject_items_info);
			holder.rightImg = (ImageView) convertView
					.findViewById(R.id.subject_item_right);
			holder.dateTxt = (TextView) convertView
					.findViewById(R.id.subject_items_date);
			convertView.setTag(holder);
		} else {
			holder = (LikeHolder) convertView.getTag();
		}
		AQuery aq = new AQuery(context);
		holder.nameTxt.setText(list.get(position).getCsname());
		// The content goes through Html.fromHtml, so any markup in it is rendered as styled text
		// rather than shown as literal tags.
		holder.infoTxt.setText(Html.fromHtml((list.get(position).getCscontent())));
		holder.dateTxt.setText(StringUtils.nlife_date(list.get(position).getAddtime()));
		return convertView;
	}

	class LikeHolder {
		TextView nameTxt;
		TextView infoTxt;
		ImageView rightImg;
		TextView dateTxt;

	}

}
