/*
 * Supplies gallery cells that each show one ad's image, loaded through AQuery from the URL given
 * by getAdImgB. The count follows the size of the list handed to the constructor. The adapter
 * keeps that list object itself, so later edits to it show once the adapter is notified. Each
 * newly built cell is sized to nine tenths of the given width and height, and a reused cell keeps
 * the size it got when first built.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Ad;

import java.util.ArrayList;

public class AdAdapterForVLogo extends BaseAdapter {
	private ArrayList<Ad> postList; // 图片
	private int  width;
	private int  height;
	private int selectItem;
	private Context context;

	public AdAdapterForVLogo(ArrayList<Ad> postList,
			Context context, int width, int height) {
		this.postList = postList;
		this.context = context;
		this.width = width;
		this.height = height;
		
	}


	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return postList.size();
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
		CardHold hold = new CardHold();
		if (convertView == null) {
			LinearLayout imageLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.n_recommend_ad_item_vlogo, null);		
			hold.imageView = (ImageView) imageLayout.findViewById(R.id.n_around_ad_img);
			// Integer math multiplies first, so width 1000 and height 500 give a 900 by 450 cell.
			// Inflating with a null root drops the layout's own parameters, which is why they are
			// set here.
			imageLayout.setLayoutParams(new Gallery.LayoutParams(width*9/10, height*9/10));
			imageLayout.setTag(hold);		
			
			
			convertView = imageLayout;
		} else {
			hold = (CardHold) convertView.getTag();
		}
		
		AQuery aq = new AQuery(convertView);
		aq
		.id(R.id.n_around_ad_img)
		.image(postList.get(position).getAdImgB(),true, true, 0, R.drawable.circle_logo_default,null, -2 ,Float.MAX_VALUE);
		
		return convertView;
	}

	class CardHold {

		ImageView imageView;

	}

}
