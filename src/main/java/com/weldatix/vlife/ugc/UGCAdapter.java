/*
 * Feeds a list of UGCItem into an AdapterView: each row shows the item's title and an image
 * fetched by URL through AQuery. Views are recycled through a ViewHolder stored as the row's tag.
 */
package com.weldatix.vlife.ugc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.UGCItem;

import java.util.ArrayList;

public class UGCAdapter extends BaseAdapter{
	private ArrayList<UGCItem> itemList;
	private Context mContext;
	private LayoutInflater inflater;
	private AppContext appContext;
	private AQuery aq;
	
	public UGCAdapter(Context context, ArrayList<UGCItem> list) {
		mContext = context;
		// The caller's list is kept by reference, so later changes to it show up only after
		// notifyDataSetChanged.
		itemList = list;
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		aq = new AQuery(appContext);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.ugc_item, null);
			
			holder.image = (ImageView) convertView.findViewById(R.id.ugc_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.ugc_item_title);
			// The holder is saved as the tag so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UGCItem itemData = itemList.get(position);
		
		// The two true flags turn on AQuery's memory and file caches for this image.
		aq.id(holder.image).image(itemData.getImgurl(),true,true);
		holder.title.setText(itemData.getTitle());
		
		return convertView;
	}


}
