/*
 * Feeds a Gallery with a strip of full-size images that seems to repeat without end, built from a
 * list of FirstFlash entries. getCount reports Integer.MAX_VALUE, and getView maps each position
 * back into the list with a modulo over the list size. A newly inflated row stores a CardHold in
 * its tag, and a recycled row reads the holder back from that tag. AQuery loads each picture and
 * shows a placeholder drawable until it arrives. downloadPic is a separate helper that saves a
 * picture to a file and then shows it as an animated background.
 */
package com.weldatix.vlife.view.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.FirstFlash;

import java.io.File;
import java.util.ArrayList;

public class MainPageAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<FirstFlash> list;

	public MainPageAdapter(Context context, ArrayList<FirstFlash> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reporting the largest int lets the Gallery scroll on for a very long way, and getView
		// folds every position back into the real list.
		return Integer.MAX_VALUE;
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
		CardHold holder = new CardHold();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.manpage_img_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.manpage_img);
			
			holder.applay_btn=(Button)convertView.findViewById(R.id.activity_apply_btn);
			// The row is inflated with no parent, so it has no layout params of its own;
			// MATCH_PARENT makes each image fill the gallery.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (CardHold) convertView.getTag();
		}

		AQuery aq = new AQuery(convertView);

		// The modulo turns a gallery position into a list index: with 3 entries, position 7 maps
		// to 7 % 3 = 1. The two true flags ask AQuery for memory and file caching, and moren is
		// the fallback image.
		aq.id(R.id.manpage_img).image(list.get(position % list.size()).getPic(),
				true, true, 0, R.drawable.moren, null, 0);
		list.get(position % list.size());
		return convertView;
	}

	class CardHold {
		ImageView imageView;
		Button applay_btn;
	}

	public void downloadPic(String img_url, final ImageView img) {
		AQuery aq = new AQuery(mContext);
		// BaseUtils.createPicFile picks the target file from the URL. The callback runs once the
		// download ends, and a null file leaves the ImageView as it was.
		aq.download(img_url, BaseUtils.createPicFile(img_url),
				new AjaxCallback<File>() {
					@Override
					public void callback(String url, File file,
							AjaxStatus status) {

						if (file != null) {
							Animation animations = AnimationUtils.loadAnimation(
									mContext, R.anim.imganimation);
							Bitmap bitmap = ImageUtils.getBitmapByFile(file);
							img.setAnimation(animations);
							img.setBackgroundDrawable(ImageUtils
									.bitmapToDrawable(bitmap));
						}

					}
				});
	}
}
