/*
 * Supplies the views for a FancyCoverFlow that shows a list of Card entries as an endless
 * carousel. The reported count is Integer.MAX_VALUE, and each position is folded onto the list
 * with position modulo list size, so setCardList must be given a non-empty list before the widget
 * asks for views. Each card picture is loaded from the local picture folder when a file with the
 * same name exists; otherwise it is downloaded after a short delay. Either way the picture is
 * scaled to the adapter width and given rounded corners. The position stored as the image view's
 * tag lets a late download skip a view that has since been reused for another card.
 */
package com.weldatix.vlife.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.ImageUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.card.Card;
import com.weldatix.vlife.utils.ImageUtil;
import com.weldatix.vlife.view.widget.FancyCoverFlow;
import com.weldatix.vlife.view.widget.FancyCoverFlowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

	private Context context;
	private int width;
	private int height;
	private ArrayList<Card> cardList;
	/**
	 * Maps a list position to the file its download produced; the download callback fills it in.
	 */
	private HashMap<Integer, File> catchMap;


	public FancyCoverFlowSampleAdapter(Context cx, int width, int height) {
		context = cx;
		this.width = width;
		this.height = height;
		catchMap = new HashMap<Integer, File>();
	}

	public void setCardList(ArrayList<Card> cardList) {
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		// A very large count lets the carousel scroll without end; real cards repeat by position
		// modulo list size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		return cardList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(final int i, View reuseableView,
			ViewGroup viewGroup) {
		// Reuses the holder kept in the view's tag, so the four findViewById lookups run once per
		// inflated view.
		CardHold holder = new CardHold();
		if (null == reuseableView) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.n_card_brand_item, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.n_card_brand_item_logo);
			holder.pb = (ProgressBar) view.findViewById(R.id.card_progress);
			holder.titleTxt = (TextView) view
					.findViewById(R.id.n_card_brand_item_title);
			holder.contentTxt = (TextView) view
					.findViewById(R.id.n_card_brand_item_content);
			// Width is 88% of the adapter width and height is 1.6 times that; for a width of 1000
			// this gives 880 by 1408 pixels.
			view.setLayoutParams(new FancyCoverFlow.LayoutParams(width * 88 / 100,
					width * 88 * 8 / 500));
			view.setTag(holder);
			reuseableView = view;
		} else {
			holder = (CardHold) (reuseableView.getTag());
		}

		Card card = cardList.get(i % cardList.size());
		AQuery aq = new AQuery(context);

		Handler handler = new Handler();
		String storeListPic = card.getCpic();
		final ImageView imageView = aq.id(holder.imageView).getImageView();
		// Tagging with the raw position marks which request this view now waits for;
		// downloadAllPic compares it before setting a bitmap.
		imageView.setTag(i);
		// Only the part after the last slash of the picture URL is used as the local file name, so
		// two URLs ending in the same name share one cached file.
		String currentFilename = storeListPic.substring(storeListPic
				.lastIndexOf('/') + 1);
		File pic = new File(Constants.PIC_Life + "/" + currentFilename);
		//判断图片文件是否存在
		if (null != pic && pic.isFile()) {
			try {
				Bitmap bp = ImageUtils.getBitmapByFile(pic);
				// Scales the bitmap so its width matches the adapter width; a width of 720 and a
				// picture 1440 pixels wide give a scale of 0.5.
				float scale = (float) width / (float) bp.getWidth();
				bp = ImageUtil.postScaleBitamp(bp, scale, scale);// 降低图片从内存
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bp = ImageUtils.getRoundedCornerBitmap(bp, 45);
				imageView.setImageBitmap(bp);
			} catch (Exception e) {
				// A file that fails to decode or scale is fetched again, as if it were absent.
				downloadAllPic(holder.pb, handler, aq, i, imageView);
			}
		} else {
			downloadAllPic(holder.pb, handler, aq, i, imageView);
		}

		String title = card.getCname();
		// A null or empty title or content clears the TextView, so a reused view keeps no old text.
		if (null != title && !"".equals(title))
			holder.titleTxt.setText(title);
		else
			holder.titleTxt.setText("");
		String content = card.getCmemo();
		if (null != content && !"".equals(content))
			holder.contentTxt.setText(content);
		else
			holder.contentTxt.setText("");
		return reuseableView;
	}

	class CardHold {

		ImageView imageView;
		ProgressBar pb;
		TextView titleTxt;
		TextView contentTxt;
		TextView priceTxt;
	}

	public void downloadAllPic(final ProgressBar pb, Handler handler,
			final AQuery aq, final int position, final ImageView imageView) {
		// After the 500 ms delay the card is looked up again from the list held at that time, and
		// the download starts from the handler's thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final String imageUrl = cardList.get(position % cardList.size()).getCpic();
				if (null != imageUrl && !"".equals(imageUrl)) {
					pb.setVisibility(View.VISIBLE);
					File file = BaseUtils.createPicFile(imageUrl);
					aq.download(imageUrl, file, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File file,
								AjaxStatus status) {
							pb.setVisibility(View.GONE);
							if (null != file) {
								Bitmap bp = ImageUtils.getBitmapByFile(file);
								float scale = (float) width / (float) bp.getWidth();
								bp = ImageUtils.getRoundedCornerBitmap(ImageUtil.postScaleBitamp(bp, scale, scale), 45);// 降低图片从内存
								// The view may have been recycled for another position during the
								// download, so the bitmap is shown only if the tag still holds
								// this position.
								if (Integer.valueOf(position).equals(imageView.getTag()))
									imageView.setImageBitmap(bp);
								catchMap.put(position, file);
							}
						}
					});
				} else {
					pb.setVisibility(View.GONE);
				}
			}
		}, 500);

	}
}
