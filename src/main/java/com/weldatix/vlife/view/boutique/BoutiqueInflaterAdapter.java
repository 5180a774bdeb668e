/*
 * Shows Category items, each row with a localized name, an asset icon passed through ImageUtil
 * color and scale steps, and a checkbox. Checked state lives in a static map from position to
 * Boolean, read and replaced through the static accessors and shared by every instance. Each
 * constructor call replaces that map, and initData fills one false entry per current position.
 * getView only reads the map, so a selection change written there appears once the list redraws.
 */
package com.weldatix.vlife.view.boutique;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.utils.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BoutiqueInflaterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Category> list;
	/**
	 * Static, so creating a second adapter swaps out the map the first one reads from.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private ArrayList<Category> check;
	private float density;
	private Handler handler;

	public BoutiqueInflaterAdapter(ArrayList<Category> listitem, Context c,
			float density, Handler handler) {
		list = listitem;
		context = c;
		inflater = LayoutInflater.from(context);
		check = new ArrayList<Category>();
		this.density = density;
		this.handler = handler;
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	// 初始化isSelected的数据
	private void initData() {
		// For n items this stores keys 0 to n-1, all false; getView unboxes the entry for each
		// position it shows, so every shown position needs one.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.boutiqueinflater_item,
					null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.boutiqueinflater_item_name);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.boutiqueinflater_item_check);
			holder.img = (ImageView) convertView.findViewById(R.id.boutique_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// zh with country CN shows the raw name, and en shows the English name. Any other language
		// or zh region, for example zh_TW, passes the name through StringUtils.change.
		String lan = context.getResources().getConfiguration().locale
				.getLanguage();
		if (lan.equals("zh")) {
			if (context.getResources().getConfiguration().locale.getCountry()
					.equals("CN")) {
				// 中文
				holder.tv.setText(list.get(position).getName().toString());
			} else {
				// 繁体中文
				holder.tv.setText(StringUtils.change(list.get(position)
						.getName().toString()));
			}
		} else if (lan.equals("en")) {
			// 英文
			holder.tv.setText(list.get(position).getEname());
		} else {
			// 其它
			holder.tv.setText(StringUtils.change(list.get(position)
					.getName().toString()));
		}
		try {
			// The icon path is built from the category id, so id 12 opens cate/12_w.png. A failed
			// open jumps to the catch block, which uses cate/0_w.png instead.
			InputStream in = context.getResources().getAssets()
					.open("cate/" + list.get(position).getId() + "_w.png");
			Bitmap bitmap = null;
			if (in == null) {
				bitmap = BitmapFactory.decodeStream(context.getResources()
						.getAssets().open("cate/0_w.png"));
			} else {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			// After ImageUtil's color step with arguments 60 and 127, the bitmap is scaled by
			// density/2 on both axes. Density 2.0 gives factor 1.0, and density 3.0 gives 1.5.
			Bitmap colorbmp = ImageUtil.postColorRotateBitamp(60, 127, bitmap);
			Bitmap scalebmp = ImageUtil.postScaleBitamp(colorbmp,
					this.density / 2, this.density / 2);
			holder.img.setImageBitmap(scalebmp);
		} catch (IOException e) {
			// The fallback repeats decode, color step and scale with the default icon. If that
			// also fails, the row keeps whatever image a previous use left in it.
			try {
				InputStream in = context.getResources().getAssets()
						.open("cate/0_w.png");
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				Bitmap colorbmp = ImageUtil.postColorRotateBitamp(60, 127,
						bitmap);

				Bitmap scalebmp = ImageUtil.postScaleBitamp(colorbmp,
						this.density / 2, this.density / 2);
				holder.img.setImageBitmap(scalebmp);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		Category circle = list.get(position);
		// Unboxes this position's stored flag from the shared static map.
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;

	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		BoutiqueInflaterAdapter.isSelected = isSelected;
	}

}
