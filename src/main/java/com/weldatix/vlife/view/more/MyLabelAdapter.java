/*
 * Adapter that turns each Labellabelul entry into a list row showing its merchant name, a
 * formatted add time and a stacked set of label tags. getView inflates n_my_label_item, fills a
 * fresh ViewHolder with one styled TextView per MerchantLabel, and adds it to the row's
 * n_my_label_add layout with a height sized to the label count.
 */
package com.weldatix.vlife.view.more;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.MerchantLabel;
import com.weldatix.vlife.model.Labellabelul;
import com.weldatix.vlife.utils.MyDateFormat;
import com.weldatix.vlife.view.detail.ViewHolder;

import java.util.ArrayList;

public class MyLabelAdapter extends BaseAdapter {
	private ArrayList<Labellabelul> list;
	private Context context;
	private ViewGroup.LayoutParams param;
	public MyLabelAdapter(Context context, ArrayList<Labellabelul> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for the
	 * ListView to redraw with the new rows.
	 */
	public void setLableList(ArrayList<Labellabelul> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view = LayoutInflater.from(context).inflate(R.layout.n_my_label_item, null);
		holder.name = (TextView) view.findViewById(R.id.n_my_label_name);
		holder.layout = (LinearLayout) view.findViewById(R.id.n_my_label_add);
		holder.time = (TextView) view.findViewById(R.id.n_my_label_time);
		view.setTag(holder);
		holder.name.setText(list.get(position).getMername());
		// The container is created per row and receives one TextView per label of this position's
		// entry.
		ViewHolder viewHolder = new ViewHolder(context);
		// Each element of getLabel() is cast to MerchantLabel. Any other element type throws
		// ClassCastException.
		for (int i = 0;i < list.get(position).getLabel().size();i++) {
			TextView tv = new TextView(context);
			tv.setText(((MerchantLabel) list.get(position).getLabel().get(i)).getLname());
			tv.setId(((MerchantLabel) list.get(position).getLabel().get(i)).getLid());
			tv.setPadding(3, 2, 3, 2);
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.merchantdetails_table03));
			viewHolder.addView(tv);		
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(10, 5, 10, 5);
		param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Height grows by 30 per label on top of a base of 65; for three labels it is 65 + 30 * 3
		// = 155.
		param.height = 65 + 30 * list.get(position).getLabel().size();
		viewHolder.setPadding(10,5,10,5);
		holder.layout.addView(viewHolder, param);
		holder.time.setText(MyDateFormat.formate(list.get(position).getAddtime()));
		return view;
	}
	class Holder {
		TextView name,time;
		LinearLayout layout;
	}

}
