/*
 * Adapts a list of App models to list rows inflated from like_item. Each row shows the app name,
 * its description and an icon that AQuery loads from the app's icon URL. Rows are recycled through
 * a holder stored in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.weldatix.vlife.view.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.App;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<App> likeList;
	
	public AppAdapter(Activity context,List<App> likeList){
		this.context = context;
		// A null list becomes an empty list, so getCount returns 0 instead of failing.
		if(likeList == null){
			this.likeList = new ArrayList<App>();
		}else{
			this.likeList = likeList;
		}
		// The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}
	

	@Override
	public int getCount() {
		return likeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the App, so callers must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fresh holder is replaced by the tagged one when convertView is recycled.
		LikeHolder holder = new LikeHolder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.like_item, null);
			holder.likeNameTxt = (TextView)convertView.findViewById(R.id.like_lv_item_name);
			holder.likeImg = (ImageView)convertView.findViewById(R.id.like_lv_item_icon);
			holder.likeNumTxt = (TextView)convertView.findViewById(R.id.like_lv_item_content);
			convertView.setTag(holder);
		}else{
			 holder = (LikeHolder)convertView.getTag();
		}
		AQuery aq = new AQuery(context);
		// The icon is cached in memory and on file, uses result_list_default as its fallback and a
		// 0.75 aspect ratio, and shows a progress bar while loading.
		aq.id(holder.likeImg).progress(new ProgressBar(context))
		.image(likeList.get(position).getAppicon(), true,true, 0, R.drawable.result_list_default, null, 0, 0.75f);
		holder.likeNameTxt.setText(likeList.get(position).getAppname());
		holder.likeNumTxt.setText(likeList.get(position).getApp_description());
		
		return convertView;
	}

	
	class LikeHolder{
		TextView likeNameTxt,likeNumTxt;
		ImageView likeImg;
	}
}
