/*
 * Fills a grid with the items of one home section, and each cell shows an image and a title.
 * setDataList must be called before the grid first asks for a count, because the list stays null
 * until then. Images load through AQuery bound to the application context. The title follows the
 * saved language property, so the English title is used only when English is chosen and that title
 * isn't empty.
 */
package com.weldatix.vlife.view.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.HomeSectionItem;

import java.util.ArrayList;

public class SectionItemGridAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HomeSectionItem> list;
	private int type;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private AppContext appContext;
	private AQuery aq;

	public SectionItemGridAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		aq = new AQuery(appContext);
	}

	/**
	 * Replaces both fields without calling notifyDataSetChanged, so a caller that swaps data on a
	 * grid already on screen must refresh it.
	 */
	public void setDataList(ArrayList<HomeSectionItem> list, int type) {
		this.list = list;
		this.type = type;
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
		// Only a newly inflated row keeps this holder; a recycled row swaps it for the holder
		// stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_section_grid_item,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.home_datalist_item_title);
			holder.image = (ImageView) convertView
					.findViewById(R.id.home_datalist_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeSectionItem homeData = list.get(position);

		// A fallback id of 0 gives no fallback image; the last argument is the same
		// height-from-width ratio the section tiles use.
		aq.id(holder.image)
				.image(homeData.getImageurl(), true, true, 0, 0, null, 0,
						0.57857144f);

		String currentLanguage=appContext.getProperty("choseLanguage");
		// A missing language property, any language other than English, or an empty English title
		// shows the Chinese title instead.
		if(currentLanguage!=null&&currentLanguage.equals("English")&&!homeData.getEtitle().equals("")){
			holder.titleView.setText(homeData.getEtitle());
		}else{
			holder.titleView.setText(homeData.getCtitle());
		}
		holder.image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		ImageView image;
	}
}
