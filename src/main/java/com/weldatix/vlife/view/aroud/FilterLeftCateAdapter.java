/*
 * Feeds the left-hand category column of a filter. Each row shows a category name chosen by locale
 * and an asset icon passed through ImageUtil, on a gray background when its mark is set and light
 * gray otherwise. flags holds one int per category. The constructor sets it from selectId,
 * setSelectItem moves the mark, and getCount is the array's length, fixed when the adapter is
 * built. getView inflates a fresh row on every call instead of reusing the old one, and loads the
 * icon each time.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.utils.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FilterLeftCateAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Category> list;
	/**
	 * Each adapter's own marks, so another adapter of this class leaves them alone.
	 */
	public int[] flags;// 根据列表条数定义标记数组
	private float density;
	public FilterLeftCateAdapter(Context c, ArrayList<Category> cateList, float density, int selectId) {// 选中项背景标记
		mContext = c;
		list = cateList;
		this.density = density;
		// One mark per category. With 5 categories and selectId 2 the marks are 0,0,1,0,0, and a
		// selectId outside the range, such as -1, leaves them all 0.
		flags = new int[cateList.size()];
		for (int i = 0; i < flags.length; i++) {// 初始化标记数组，选中项置1，其他置0
			if (i == selectId) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}
	}

	/**
	 * At most one mark ends up set, and an n out of range clears them all. Nothing here redraws
	 * the list, so the caller has to notify the adapter.
	 */
	public void setSelectItem(int n) {// 置标记值为1为选中背景

		for (int i = 0; i < flags.length; i++) {// 第n项置1，其他置0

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
		LinearLayout layout2 = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.leftlist_item, null);
		TextView txt = (TextView) layout2.findViewById(R.id.left_list_item_txt);

		String lang = mContext.getResources().getConfiguration().locale.getLanguage();
		Category item = list.get(position);
		// zh with country CN shows the stored name, zh elsewhere passes it through
		// StringUtils.change, and every other language uses getEname.
		if(lang.equals("zh")){
			String con = mContext.getResources().getConfiguration().locale.getCountry();
			if(con.equals("CN")){
				txt.setText(item.getName().toString());
			}else{
				txt.setText(StringUtils.change(item.getName().toString()));
			}
		}else if(lang.equals("en")){
			txt.setText(item.getEname());
		}else{
			txt.setText(item.getEname());
		}
		ImageView img = (ImageView) layout2.findViewById(R.id.left_list_item_img);
		img.setVisibility(View.VISIBLE);
		Bitmap iconBitmap;
		InputStream stream;
		try {
			// Row 0 always uses the all-categories asset. Other rows look up cate/<id>_w.png by
			// category id.
			if(position==0){
				stream = mContext.getResources().getAssets().open("cate/results_list_category_middle_allcategories.png");
			}else{
				stream = mContext.getResources().getAssets().open("cate/"+ list.get(position).getId()+"_w.png");
			}
			if(stream==null){
				stream = mContext.getResources().getAssets().open("cate/0_w.png");
			}
			iconBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			Bitmap bitmap = ImageUtil.postColorRotateBitamp(60, 127, iconBitmap);
			// Both axes scale by half the screen density, so a density of 3.0 gives a factor of
			// 1.5.
			bitmap = ImageUtil.postScaleBitamp(bitmap, density / 2, density / 2);
			img.setImageBitmap(bitmap);
		} catch (IOException e) {
			try {
				InputStream stream2 = mContext.getResources().getAssets().open("cate/0_w.png");
				Bitmap bitmap = BitmapFactory.decodeStream(stream2);
				stream2.close();
				bitmap = ImageUtil.postColorRotateBitamp(60, 127, bitmap);
				bitmap = ImageUtil.postScaleBitamp(bitmap, density / 2, density / 2);
				img.setImageBitmap(bitmap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		LinearLayout itemLayout = (LinearLayout) layout2.findViewById(R.id.left_list_item_layout);
		if (flags[position] == 1) {
			layout2.setBackgroundColor(mContext.getResources().getColor(
					R.color.n_around_gray));
		} else {
			layout2.setBackgroundColor(mContext.getResources().getColor(
					R.color.n_around_light_gray));
		}

		return layout2;
	}

}
