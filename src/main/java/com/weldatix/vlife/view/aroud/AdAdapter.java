/*
 * Supplies ad images to a Gallery. getView shows each ad's image from a local file named after the
 * last segment of its URL when that file exists, and otherwise starts a download through
 * downloadPic, whose callback draws the image when it arrives. Both paths set a rounded-corner
 * bitmap as the view background with an animation. The URL stored as the ImageView's tag ties each
 * view to the ad it currently shows, so a download that finishes after the view was reused is
 * ignored.
 */
package com.weldatix.vlife.view.aroud;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.Ad;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Ad> postList;
	private  int selectItem;
	private int width;
	private int height;
	private HashMap<Integer, File> catchMap;

	public AdAdapter(ArrayList<Ad> postList, Context context,
			int width, int height) {
		this.postList = postList;
		this.context = context;
		this.width = width;
		this.height = height;
		catchMap = new HashMap<Integer, File>();

	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getCount() {
		return postList.size();
	}

	/**
	 * Returns the position itself, not the Ad at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CardHold holder = new CardHold();
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.n_recommend_ad_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.n_around_ad_img);
			// The size is set only when a row is first inflated: with width 1080 the item is 972
			// wide and 1080 * 75 * 9 / 580 = 1256 high after integer division.
			convertView.setLayoutParams(new Gallery.LayoutParams(width * 90/ 100,  width * 75 * 9 / 580));
			convertView.setTag(holder);
		} else {
			holder = (CardHold) convertView.getTag();
		}
		AQuery aq = new AQuery(convertView);
		new Handler();
		int p = position;
		ImageView img = holder.imageView;
		String img_url = postList.get(p).getImg_b();
		// A URL ending in /ads/banner.jpg is looked up as Constants.PIC_Life/banner.jpg.
		String currentFilename = img_url.substring(img_url.lastIndexOf('/') + 1);
		File file = new File(Constants.PIC_Life + "/" + currentFilename) ;
		ImageView imageView  =aq.id(img).getImageView();
		imageView.setTag(img_url); // the ad this view shows now, for downloads that end late
		if(file != null && file.isFile()){
			// An OutOfMemoryError leaves the view without a new image and starts no download; any
			// other failure while reading the cached file falls back to downloading it.
			try {
				Animation animations = AnimationUtils.loadAnimation(context, R.anim.imganimation);
				Bitmap bitmap = ImageUtils.getBitmapByFile(file);
				imageView.setAnimation(animations);
				imageView.setBackgroundDrawable(ImageUtils.bitmapToDrawable(ImageUtils.getRoundedCornerBitmap(bitmap, 10F)));
			} catch (OutOfMemoryError e) {
			}catch(Exception e){
				downloadPic(img_url, imageView);
			}
		}else{
			downloadPic(img_url, imageView);
		}
		return convertView;
	}

	/**
	 * Downloads into the file BaseUtils.createPicFile gives for the URL; the callback runs later,
	 * by which time img may already show another ad.
	 */
	public void downloadPic(final String img_url, final ImageView img) {
		AQuery aq = new AQuery(context);
		aq.download(img_url, BaseUtils.createPicFile(img_url), new AjaxCallback<File>() {
			public void callback(String url, File file, AjaxStatus status) {
				// A null file means the download failed, and the view is left unchanged. So is a
				// view that was reused for another ad meanwhile.
				if (file != null && img_url.equals(img.getTag())) {
					Animation animations = AnimationUtils.loadAnimation(context, R.anim.imganimation);
					Bitmap bitmap = ImageUtils.getBitmapByFile(file);
					img.setAnimation(animations);
					img.setBackgroundDrawable(ImageUtils.bitmapToDrawable(ImageUtils.getRoundedCornerBitmap(bitmap, 10F)));
					} 
				}
			});
	}

	class CardHold {
		ImageView imageView;
	}
}
