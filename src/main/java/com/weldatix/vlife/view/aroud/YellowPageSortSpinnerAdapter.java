/*
 * Supplies rows for a category sort spinner, each showing one category's name in the language of
 * the locale read when the adapter was built. A null list becomes an empty one. getItem returns
 * null and getItemId returns 0 for every position. A row is reused only when the recycled view
 * carries a ViewHolder tag.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;

import java.util.ArrayList;
import java.util.Locale;

public class YellowPageSortSpinnerAdapter extends BaseAdapter {

	private ArrayList<Category> mCateList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Locale mLocale;
	public YellowPageSortSpinnerAdapter(Context c, ArrayList<Category> list) {
		mContext = c;
		mCateList = list == null ? new ArrayList<Category>() : list;
		mInflater = LayoutInflater.from(mContext);
		// The locale is read once, so a language change after construction shows only in a new
		// adapter.
		mLocale = mContext.getResources().getConfiguration().locale; 
	}
	
	@Override
	public int getCount() {
		return mCateList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		AQuery aq=new AQuery(mContext);
		
		 ViewHolder holder = new ViewHolder();
		  Category c = mCateList.get(position);
		  View v = convertView;
		  if ((v != null) && (v.getTag() != null))
		    holder = (ViewHolder)v.getTag();
		  else {
		    // Inflating against parent without attaching keeps the layout's own parameters for the
		    // row.
		    v = this.mInflater.inflate(R.layout.sort_spinner_v4, parent, false);
		    holder.img = ((ImageView)v.findViewById(R.id.boutique_category_image));
		    holder.name = ((TextView)v.findViewById(R.id.boutique_category_name));
		    v.setTag(holder);
		  }
		  // zh with country CN shows the trimmed name, other zh countries convert it with
		  // StringUtils.change, and any other language shows getEname_s.
		  if (this.mLocale.getLanguage().equals("zh"))
		  {
			 
		    aq.id(holder.name).text(mLocale.getCountry().equals("CN") ? c.getName().trim() : StringUtils.change(c.getName().trim()));
		  }
		  else
		  {
		    aq.id(holder.name).text(c.getEname_s()); 
		 }
		
		return v;
	}
	
	class ViewHolder {
	    ImageView img;
	    TextView name;
	  }

}
