/*
 * Backs a list view with a caller's list of strings. The count, the item and the id all come from
 * that list by position, and each row is one platform text item showing the string.
 */
package com.weldatix.vlife.view.details.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stands in for the missing list adapter of details/favorite/FavoriteActivity: one text row per
 * entry of the list it is given.
 */
public class FavoriteAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so rows show what the caller's list holds at the time each row is built.
	 */
	private final ArrayList<String> list;

	public FavoriteAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only matches its string while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is. The cast below holds because simple_list_item_1
			// is a single TextView.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
