/*
 * Lays out gallery cells, each showing a category's name and an icon. The cell whose id equals
 * categoryId gets the highlight text colour and tint, and the other cells get the normal ones.
 * Icons load from the asset "cate/<id>_w.png" or, if that can't be opened, from "cate/0_w.png". Id
 * 10000 keeps its own tint in both states.
 */
package com.weldatix.vlife.view.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.utils.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Category>list;
	private float density;
	/**
	 * The int passed to the constructor is widened to long so it compares directly with the
	 * category ids.
	 */
	private long categoryId;
	public MyGalleryAdapter(Context context,ArrayList<Category>list,float density,int categoryId){
		this.mContext = context;
		this.list = list;
		this.density = density;
		this.categoryId = categoryId;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Reports the category's own id, not its position.
		return list.get(i).getId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {   
		// Each call inflates a new cell, and convertView is not reused.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		ImageView image = (ImageView) inflate.findViewById(R.id.image);
		TextView name = (TextView) inflate.findViewById(R.id.name);
		Category merchant = list.get(i);
		// Only the text colour and the tint for ids other than 10000 differ between this branch
		// and the else branch; the icon loading is the same in both.
		if(merchant.getId() == categoryId){
				name.setTextColor(mContext.getResources().getColor(R.color.ithink_heightlight));
				try {
					InputStream is = mContext.getResources().getAssets().open("cate/"+merchant.getId()+"_w.png");
					Bitmap map;
					if(is == null){
						map = BitmapFactory.decodeStream(mContext.getResources().getAssets().open("cate/0_w.png"));
					}else{
						map = BitmapFactory.decodeStream(is);
						is.close();
					}
				    // Passes density/2 as both scale factors, e.g. 1.5 on a density of 3.0 and 1.0
				    // on a density of 2.0.
				    map = ImageUtil.postScaleBitamp(map, density/2, density/2);
					image.setImageBitmap(map);
					if(merchant.getId() == 10000){
						image.setColorFilter(Color.rgb(255, 1, 0));
					}else{
						image.setColorFilter(Color.rgb(2, 166, 217));
					}
				} catch (IOException e) {
					// AssetManager.open throws IOException for a missing asset, so a category with
					// no icon of its own gets the default one here, scaled and tinted the same
					// way.
					try {
						InputStream is = mContext.getResources().getAssets().open("cate/0_w.png");
						Bitmap map = BitmapFactory.decodeStream(is);
						is.close();
						 map = ImageUtil.postScaleBitamp(map, density/2, density/2);
						image.setImageBitmap(map);
							if(merchant.getId() == 10000){
								image.setColorFilter(Color.rgb(255, 1, 0));
							}else{
								image.setColorFilter(Color.rgb(2, 166, 217));
							}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
		}else{
			name.setTextColor(mContext.getResources().getColor(R.color.ithink_normal));
			try {
				// Unselected cells use the same lookup and scaling, with a different tint for ids
				// other than 10000.
				InputStream is = mContext.getResources().getAssets().open("cate/"+merchant.getId()+"_w.png");
				Bitmap map;
				if(is == null){
					map = BitmapFactory.decodeStream(mContext.getResources().getAssets().open("cate/0_w.png"));
				}else{
					map = BitmapFactory.decodeStream(is);
					is.close();
				}
				map = ImageUtil.postScaleBitamp(map, density/2, density/2);
				image.setImageBitmap(map);
				if(merchant.getId() == 10000){
					image.setColorFilter(Color.rgb(255, 1, 0));
				}else{
					image.setColorFilter(Color.rgb(91, 126, 156));
				}
			} catch (IOException e) {
				try {
					InputStream is = mContext.getResources().getAssets().open("cate/0_w.png");
					Bitmap map = BitmapFactory.decodeStream(is);
					is.close();
					map = ImageUtil.postScaleBitamp(map, density/2, density/2);
					image.setImageBitmap(map);
					if(merchant.getId() == 10000){
						image.setColorFilter(Color.rgb(255, 1, 0));
					}else{
						image.setColorFilter(Color.rgb(91, 126, 156));
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		// The name is set after the icon, so a failed default-icon load still leaves the cell
		// labelled.
		name.setText(merchant.getName());
        return inflate;
	}

	
}
