/*
 * Shows subject type names in a list and marks one row as selected by colouring its text blue
 * while the others stay grey. The selected index starts at 0, so the first row is highlighted
 * until setselectPostion picks another. The list has to be set through setSujectTypeList before
 * the adapter is read.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.SubjectType;

import java.util.ArrayList;
import java.util.List;

public class SubjectTypeAdapter extends BaseAdapter {
	private List<SubjectType> list;
	private LayoutInflater inflater;
	private Activity context;
	private int positions = 0;
	
	public SubjectTypeAdapter(Activity c){
		this.context = c;
		this.inflater = (LayoutInflater)c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSujectTypeList(List<SubjectType> list) {
		if (list == null) {
			this.list = new ArrayList<SubjectType>();
		} else {
			this.list = list;
		}
	}
	
	/**
	 * Only stores the index. A row changes colour when getView runs for it again, so the caller
	 * has to trigger a redraw to see the new selection.
	 */
	public void setselectPostion(int postion){
		this.positions = postion;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LikeHolder holder = new LikeHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_subject_type_item, null);
			holder.nameTxt = (TextView)convertView.findViewById(R.id.subject_type_items_name);
			convertView.setTag(holder);
		}else{
			holder = (LikeHolder) convertView.getTag();
		}
		
		// Both branches set a colour because a recycled row keeps the colour from its last use.
		// For example, with positions at 2, row 2 turns blue, and a reused row that was blue
		// before turns grey.
		if(positions==position){
			context.getResources().getColorStateList(R.color.nlife_subject_type_heightlight);
	        holder.nameTxt.setTextColor(Color.parseColor("#00a0ea"));
		}else{
			context.getResources().getColorStateList(R.color.nlife_subject_type_normal); 
	        holder.nameTxt.setTextColor(Color.parseColor("#595959"));
		}
		
		holder.nameTxt.setText(list.get(position).getCtname());
		
		return convertView;
	}

	class LikeHolder {
		TextView  nameTxt;
	}
}
