/*
 * Backs a simple list that shows either search-history strings or hot-word entries, chosen once by
 * the isHistory flag passed at construction. Each row is inflated fresh from n_search_item, and
 * convertView is not reused.
 */
package com.weldatix.vlife.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Hotword;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<Hotword> hotword;
	private List<String> str;
	private boolean isHistory;
	public SearchAdapter(Context context,boolean isHistory) {
		this.context=context;
		this.isHistory=isHistory;
	}
	
	public List<Hotword> getHotList() {
		return hotword;
	}

	public void setHotList(List<Hotword> hotword) {
		this.hotword = hotword;
	}
	
	public List<String> getHistoryList() {
		return str;
	}

	public void setHistoryList(List<String> list) {
		this.str = list;
	}
	
	
	@Override
	public int getCount() {
		// The list for the current mode must be set through its setter before the adapter is
		// attached; the other list is ignored.
		return isHistory?str.size():hotword.size();
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.n_search_item, null);
		TextView nameTxt=(TextView) view.findViewById(R.id.search_item_txt);
		TextView numTxt=(TextView) view.findViewById(R.id.search_item_num);
		if(isHistory){
			nameTxt.setText(str.get(position));
			numTxt.setVisibility(View.INVISIBLE);
		}else{
			nameTxt.setText(hotword.get(position).getName());
			// The count label gets the hot word's result number plus a Chinese "results" suffix,
			// but it stays hidden in both modes.
			numTxt.setVisibility(View.INVISIBLE);
			numTxt.setText(hotword.get(position).getHwnum()+"个结果");
		}
		return view;
	}

}
