/*
 * Adapter for the card type popup list: each row shows a type name, and the row whose index
 * matches the selected position is drawn blue while the others are gray.
 */
package com.weldatix.vlife.view.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.CardType;

import java.util.ArrayList;
import java.util.List;

public class CardTypeAdapter extends BaseAdapter{

	private List<CardType> list;
	/**
	 * Selected row index; -1 means no row is highlighted.
	 */
	private int positions = -1;
	private Activity context;
	private LayoutInflater inflater;

	public CardTypeAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Must be called before the adapter is attached, because getCount reads the list; null becomes
	 * an empty list.
	 */
	public void setSujectTypeList(List<CardType> list) {
		if (list == null) // 如果集合为空设置为长度为0的集合
		{
			this.list = new ArrayList<CardType>();
		} else {
			this.list = list;
		}
	}

	public void setselectPostion(int postion) {
		this.positions = postion;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the CardType.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when
		// a row is inflated.
		LikeHolder holder = new LikeHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_subject_type_item,
					null);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.subject_type_items_name);
			convertView.setTag(holder);
		} else {
			holder = (LikeHolder) convertView.getTag();
		}

		if (positions == position) {
			holder.nameTxt.setTextColor(Color.parseColor("#00a0ea"));
		} else {
			holder.nameTxt.setTextColor(Color.parseColor("#595959"));
		}
		holder.nameTxt.setText(list.get(position).getCtname());
		return convertView;
	}

	class LikeHolder {
		TextView nameTxt;
	}
}
