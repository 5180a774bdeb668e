/*
 * Supplies full-size product pictures to a gallery-style view, one item per Product. The
 * constructor falls back to an empty list when given null, and getView loads each product's first
 * full-size picture url through AQuery into a recycled or newly inflated image view, with the
 * default detail drawable set as its background.
 */
package com.weldatix.vlife.view.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.view.merchant.download.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Product> list;
	private AQuery aq;
	private LayoutInflater inflater;
	private HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();

	public ImageLoader imageLoader;
	private Activity ac;

	public MyGalleryAdapter(Activity ac,Context mContext, ArrayList<Product> list, AQuery aq) {

		this.mContext = mContext;
		this.list = list;
		this.aq = aq;
		this.ac=ac;
		imageLoader = new ImageLoader(mContext.getApplicationContext(), R.drawable.pic_detail_default);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (list == null) {
			this.list = new ArrayList<Product>();
		} else {
			this.list = list;

		}
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_detail_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.pic_detail_img);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind; it sits behind the image AQuery sets, so it shows while the picture
		// loads.
		holder.image.setBackgroundResource(R.drawable.pic_detail_default);
		
		// Takes the full-size url (getPicurl, not the small getPicurlS) of the first picture; each
		// product needs at least one.
		final String picUrl=list.get(position).getPicList().get(0).getPicurl();
		AQuery aq=new AQuery(mContext);
		// Caches in memory and on file, no downsampling, no preset bitmap, and a 0.9
		// height-to-width ratio.
		aq.id(holder.image).image(picUrl,true,true,0,0,null,0,0.9f);
		
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
