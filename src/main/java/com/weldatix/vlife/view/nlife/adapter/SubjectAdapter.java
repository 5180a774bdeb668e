/*
 * Binds a list of Subject records to list rows. Each row shows the record's picture, loaded
 * asynchronously through AQuery with a progress bar, along with its name, its HTML content
 * rendered as styled text, a formatted click count and a formatted add date. The list must be
 * supplied through setSujectList before the adapter is first asked for its count. Rows reuse their
 * child views through a Holder stored as the row's tag.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.app.Activity;
import android.text.Html;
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
import com.weldatix.vlife.model.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {
	private List<Subject> list;
    private LayoutInflater inflater;
    private Activity context;
    
    public SubjectAdapter(Activity c){
    	this.context = c;
    	this.inflater = (LayoutInflater)c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
    }
    
	
	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of failing. A non-null
	 * list is kept as the same object, so later changes the caller makes to it are seen the next
	 * time the adapter is read.
	 */
	public void setSujectList(List<Subject> list) {
		if(list==null){
			this.list = new ArrayList<Subject>();
		}else{
			this.list=list;
		}
		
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
		Holder holder = new Holder();
		// The findViewById lookups run only when a new row is inflated. A recycled row already
		// carries its Holder as its tag, so the fresh Holder built above is replaced by that one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nlife_subject_item, null);
			holder.backImg = (ImageView) convertView.findViewById(R.id.subject_items_back);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.subject_items_name);
			holder.infoTxt = (TextView) convertView.findViewById(R.id.subject_items_info);
			holder.rightImg = (ImageView) convertView.findViewById(R.id.subject_item_right);
			holder.dateTxt = (TextView) convertView.findViewById(R.id.subject_items_date);
			holder.numTxt = (TextView) convertView.findViewById(R.id.subject_items_num);
			holder.likeImg = (ImageView) convertView.findViewById(R.id.subject_items_like);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.subject_progress);
			
			convertView.setTag(holder);
			
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		//设置图片和内容
		AQuery aq = new AQuery(context);
		// Memory and file caching are both enabled, and the bar in pb is shown while the image
		// loads.
		aq.id(holder.backImg).progress(holder.pb).image(list.get(position).getCspic(), true, true, 0, 0, null, 0, 0.5f);
		holder.nameTxt.setText(list.get(position).getCsname());
		holder.infoTxt.setText(Html.fromHtml(list.get(position).getCscontent()));
		holder.numTxt.setText(StringUtils.nlife_clicknum(list.get(position).getClicknum(),context));
		holder.dateTxt.setText(StringUtils.nlife_date(list.get(position).getAddtime()));
		
		return convertView;
	}

	class Holder {
		ImageView backImg;
		TextView nameTxt;
		TextView infoTxt;
		ImageView rightImg;
		TextView dateTxt;
		TextView numTxt;
		ImageView likeImg;
		ProgressBar pb;
	}

}
