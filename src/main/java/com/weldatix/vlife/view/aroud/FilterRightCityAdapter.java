/*
 * Feeds the right-hand area column of a filter. Each row shows a trimmed area name, converted with
 * StringUtils.change unless the device country is CN, in blue (#00a0ea) when selected and n_black
 * otherwise. The static marks array is shared by all instances and rebuilt by each constructor
 * call, and getCount is its length. A new row is inflated on every getView call.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Area;

import java.util.ArrayList;

public class FilterRightCityAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Area> list;
	public static int[] flags;//根据列表条数定义标记数组

	public FilterRightCityAdapter(Context c, ArrayList<Area> areaList, int p) {//选中项标记为字体蓝色
		mContext = c;
		list = areaList;
		// As in the left area column, a p of -1 marks row 0. For 4 areas and p 2 the marks are
		// 0,0,1,0.
		flags = new int[areaList.size()];
		for (int i = 0; i < flags.length; i++) {//初始化标记数组
			if(p!=-1){//指定了选中项
				if (i == p) {
					flags[i] = 1;
				} else {
					flags[i] = 0;
				}
			}else{//未指定时默认选中第一项
				if (i == 0) {
					flags[i] = 1;
				} else {
					flags[i] = 0;
				}
			}
			
		}
	}


	/**
	 * Nothing here redraws the list, so the caller must notify the adapter after moving the mark.
	 */
	public void setSelectItem(int n) {//置标记值为1字体蓝色

		for (int i = 0; i < flags.length; i++) {//第n项置1，其他置0

			if (n == i) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}

	}


	@Override
	public int getCount() {
		return flags.length;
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
	public View getView(int position, View layout, ViewGroup arg2) {
		LinearLayout layout2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rightlist_item, null );
		TextView txt = (TextView) layout2.findViewById(R.id.right_list_item_txt);
		
		String con = mContext.getResources().getConfiguration().locale.getCountry();
		if(con.equals("CN")){
			txt.setText(list.get(position).getName().trim());
		}else{
			txt.setText(StringUtils.change(list.get(position).getName().trim()));
		}
		
		if(flags[position]==1){
			txt.setTextColor(Color.parseColor("#00a0ea"));
		}else{
			txt.setTextColor(mContext.getResources().getColor(R.color.n_black));
		}

		return layout2;
	}

}
