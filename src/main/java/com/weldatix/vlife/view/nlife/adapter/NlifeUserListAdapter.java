/*
 * Lists users by reusing the merchant row layout. The logo slot shows the user's picture, the name
 * slot shows the user name, and the slogan line is hidden. The list is fixed at construction, and
 * rows are recycled through a UserHolder kept in each tag.
 */
package com.weldatix.vlife.view.nlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.User;

import java.util.ArrayList;

public class NlifeUserListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<User> userList;
	private LayoutInflater inflater;
	
	public NlifeUserListAdapter(Context context,ArrayList<User> userList){
		this.context=context;
		this.userList=userList;
		
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		
		return userList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder userHolder=new UserHolder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.nlife_merchant_items, null);
			userHolder.logoImg=(ImageView) convertView.findViewById(R.id.life_merchant_logo);
			userHolder.nameTxt=(TextView) convertView.findViewById(R.id.life_merchant_name);
			userHolder.sloganTxt=(TextView) convertView.findViewById(R.id.life_merchant_slogan);
			convertView.setTag(userHolder);
		}else{
			userHolder=(UserHolder) convertView.getTag();
		}
		
		AQuery aq=new AQuery(context);
		// The picture URL is passed to AQuery as it is. result_list_default is the fallback
		// resource and a new ProgressBar is the progress view.
		String logo_s=userList.get(position).getUserpic();
		  
	    aq.id(userHolder.logoImg).progress(new ProgressBar(context)).image(logo_s,true, true, 0, R.drawable.result_list_default, null, 0, Float.MAX_VALUE);
		
		userHolder.nameTxt.setText(userList.get(position).getUsername());
		// The slogan view is hidden on every bind because the shared layout includes it but the
		// user row has nothing to put there.
		userHolder.sloganTxt.setVisibility(View.GONE);
		return convertView;
	}
	
	class UserHolder{
		ImageView logoImg;
		TextView  nameTxt;
		TextView sloganTxt;
	}

}
