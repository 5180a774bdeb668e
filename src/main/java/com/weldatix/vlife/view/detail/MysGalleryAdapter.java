/*
 * Feeds a Gallery with one cell per Product, and each cell shows the product's first picture
 * loaded over the network by AQuery. A null list is replaced with an empty one, so getCount then
 * returns 0. Cell size comes from the screen width: the cell is as wide as the screen and 80% as
 * tall. On a 720-pixel screen that gives 720 × 576.
 */
package com.weldatix.vlife.view.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Pic;
import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.view.merchant.download.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MysGalleryAdapter extends BaseAdapter {

	class ViewHolder {

		ImageView image;

	}

	private HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();

	/**
	 * The 300 default is overwritten in the constructor with the display width.
	 */
	private int width = 300;

	private ArrayList<Product> list;

	private LayoutInflater inflater;

	private Context mContext;

	public ImageLoader imageLoader;

	private AQuery aq;

	private Activity ac;

	public MysGalleryAdapter(Activity ac, Context context,
			ArrayList<Product> list, AQuery aq) {

		mContext = context;
		this.list = list;
		width = ac.getWindowManager().getDefaultDisplay().getWidth();
		this.aq = aq;
		this.ac = ac;
		imageLoader = new ImageLoader(context.getApplicationContext(),
				R.drawable.pic_detail_default);
		if (list == null) {

			this.list = new ArrayList<Product>();
		} else {

			this.list = list;
		}
		inflater = (LayoutInflater) context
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
		// Every position reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is created on every call, but for a recycled view it is replaced by the
		// one stored in the view's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_detail_item, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.pic_detail_img);

			// The width * 8 / 10 calculation uses integer maths: 1080 gives 864, and 721 gives 576
			// after truncation.
			convertView.setLayoutParams(new Gallery.LayoutParams(width, width
					* 8 / 10));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The default picture is set as the background so a recycled cell does not show its old
		// image while the new one loads.
		holder.image.setBackgroundResource(R.drawable.pic_detail_default);

		// Only the first Pic is used, so each product needs a non-empty picture list whose first
		// element is a Pic.
		String picUrl = ((Pic) list.get(position).getPicList().get(0)).getPicurl();

		AQuery aq = new AQuery(mContext);

		// The image is loaded with memory and file caching on and a target width of 0, so it is
		// not downsampled. Float.MAX_VALUE as the ratio is AQuery's value for keeping the image's
		// own aspect ratio.
		aq.id(holder.image).image(picUrl, true, true, 0, 0, null, 0,
				Float.MAX_VALUE);

		return convertView;
	}

}
