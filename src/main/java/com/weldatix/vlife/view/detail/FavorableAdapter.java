/*
 * Builds promotion rows, one fresh row per call. Each getView inflates a new layout and fills the
 * title, date range, content text and an optional image. It also wires a tap that expands the full
 * content. The constructor keeps the caller's list object, so rows appended to that list appear
 * after notifyDataSetChanged.
 */
package com.weldatix.vlife.view.detail;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Promotion;

import java.util.ArrayList;

public class FavorableAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Promotion> list;
	public FavorableAdapter(Context context,ArrayList<Promotion> list,Handler handler){
		this.context=context;
		this.list=list;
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
		final Holder holder=new Holder();
		// convertView is ignored, so the expanded state set by a tap lasts only as long as this
		// row view.
		View view = LayoutInflater.from(context).inflate(R.layout.n_details_favorable_item, null);
		holder.name=(TextView)view.findViewById(R.id.n_favorable_item_name);
		holder.time=(TextView)view.findViewById(R.id.n_favorable_item_time);
		holder.img=(ImageView)view.findViewById(R.id.n_favorable_item_img);
		holder.cont=(TextView)view.findViewById(R.id.n_favorable_item_tv);
		holder.imgshow=(ImageView)view.findViewById(R.id.n_favorable_item_show);//下拉更多
		holder.imgUnshow=(ImageView)view.findViewById(R.id.n_favorable_item_unshow);//收起更多
		holder.lay=(RelativeLayout)view.findViewById(R.id.n_favorable_item_show_lay);//下拉布局
		holder.con=(TextView)view.findViewById(R.id.n_favorable_item_tv01);
		holder.pb=(ProgressBar)view.findViewById(R.id.n_details_favorable_item_progress);
		
		view.setTag(holder);
		
		Promotion p=list.get(position);
		// The image and its progress bar are used only for a non-empty image URL. Otherwise the
		// image view is removed from the layout.
		if (p.getPimage()!=null&&!p.getPimage().equals("")) {
			holder.img.setVisibility(View.VISIBLE);
			AQuery aq=new AQuery(context);
			// AQuery caches the image in memory and on file, and shows holder.pb while loading.
			aq.id(holder.img).progress(holder.pb).image(p.getPimage(), true, true, 0, 0, null, 0, 1.0f);
		}else{
			holder.img.setVisibility(View.GONE);
		}
		
		
		holder.name.setText(p.getTitle());
		String str = context.getResources().getString(R.string.n_deadline);
		// The deadline resource holds #A and #B placeholders, which become the begin and end
		// dates. replace substitutes every occurrence of each placeholder.
		holder.time.setText(str.replace("#A", p.getBdate()).replace("#B", p.getEdate()));
		holder.cont.setText(p.getPcontent());
		
		// Both text views get the same content, and the tap only swaps which one is visible.
		holder.con.setText(p.getPcontent());
		
		holder.lay.requestFocus();
		holder.lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding is one-way: the toggle area and both arrow icons are hidden, so no
				// collapse control remains in this row.
				holder.cont.setVisibility(View.GONE);
				holder.con.setVisibility(View.VISIBLE);
				holder.imgshow.setVisibility(View.GONE);
				holder.imgUnshow.setVisibility(View.GONE);
				holder.lay.setVisibility(View.GONE);
			}
		});
		
		
		return view;
	}
	
	
	class Holder {
		TextView name;
		TextView time;
		ImageView img;
		TextView cont;//介绍
		
		ImageView imgshow;//下拉更多
		ImageView imgUnshow;//收起更多
		RelativeLayout lay;//下拉布局
		TextView con;
		ProgressBar pb;
	}

}
