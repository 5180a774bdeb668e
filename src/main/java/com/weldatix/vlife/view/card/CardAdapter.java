/*
 * Adapts a list of cards to gallery items, each showing an image, a name and a memo. getView looks
 * in the local picture folder for the file named by the last segment of the card's picture URL and
 * decodes it. If the file is absent, or decoding throws an exception, downloadAllPic fetches the
 * image and decodes it into the view once the download completes. Each image view is tagged with
 * its position, so a late download only lands on a view that still shows the same card.
 */
package com.weldatix.vlife.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.vlife.R;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.card.Card;
import com.weldatix.vlife.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CardAdapter extends BaseAdapter
{
  /**
   * Maps a position to its downloaded file; this class only writes to it.
   */
  private HashMap<Integer, File> catchMap;
  private Context context;
  private int height;
  private ArrayList<Card> postList;
  private int selectItem;
  private int width;

  public CardAdapter(ArrayList<Card> postList, Context context, int width, int height)
  {
    this.postList = postList;
    this.context = context;
    this.width = width;
    this.height = height;
    this.catchMap = new HashMap<Integer, File>();
  }

  public void setSelectItem(int selectItem)
  {
    this.selectItem = selectItem;
  }

  public int getCount()
  {
    return this.postList.size();
  }

  public Object getItem(int position) {
    // Returns the boxed position, not the card.
    return Integer.valueOf(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
	  CardHold holder = new CardHold();
	  if (convertView == null) {
		  convertView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.n_card_brand_item, null);
		  holder.imageView = ((ImageView)convertView.findViewById(R.id.n_card_brand_item_logo));
		  holder.pb = (ProgressBar)convertView.findViewById(R.id.card_progress);
		  holder.titleTxt = ((TextView)convertView.findViewById(R.id.n_card_brand_item_title));
		  holder.contentTxt = ((TextView)convertView.findViewById(R.id.n_card_brand_item_content));
		  // Item size follows the width given at construction: 80% of it wide and 85*8/500 (1.36)
		  // times it tall, so with integer division a width of 1080 gives 864 by 1468.
		  convertView.setLayoutParams(new Gallery.LayoutParams(80 * this.width / 100, 85 * this.width * 8 / 500));
		  convertView.setTag(holder);
	  }
	  else {
		  holder = (CardHold)convertView.getTag();
	  }
	  AQuery aq = new AQuery(convertView);
	  int index = position;
	  Handler handler = new Handler();
	  Bitmap bmp = null;
	  View view = holder.imageView;
	  String url = ((Card)this.postList.get(position)).getCpic();
	  // Takes everything after the last '/', so a URL ending in /img/a.jpg maps to a.jpg inside
	  // Constants.PIC_Life.
	  String currentFilename = url.substring(url.lastIndexOf('/') + 1);
	  File file = new File(Constants.PIC_Life + "/" + currentFilename);
	  ImageView imageView = aq.id(view).getImageView();
	  // Tagging the view with its position lets a download that finishes after the view was
	  // recycled for another card skip setting the bitmap.
	  imageView.setTag(Integer.valueOf(index));
	  if ((file != null) && (file.isFile()))
	  {
	      // An OutOfMemoryError while decoding leaves the image unchanged with no retry; any other
	      // exception falls back to downloading.
	      try {
	    	  bmp = ImageHelper.createImage(Constants.PIC_Life + "/" + currentFilename, this.width);
	          imageView.setImageBitmap(bmp);
	      } catch (OutOfMemoryError e) {
	      } catch (Exception e) {
	    	  downloadAllPic(holder.pb, handler, aq, index, imageView);
	      }
	  } else {
		  downloadAllPic(holder.pb, handler, aq, index, imageView);
	  }
	  String title = ((Card)this.postList.get(position)).getCname();
	  // Null or empty text clears the field, so a recycled view never keeps another card's text.
	  if ((title != null) && (!"".equals(title))) {
		  holder.titleTxt.setText(title);
	  } else {
		  holder.titleTxt.setText("");
	  }
	  
	  String content = ((Card)this.postList.get(position)).getCmemo();
	  if ((content != null) && (!"".equals(content))) {
		  holder.contentTxt.setText(content);
	  } else {
		  holder.contentTxt.setText("");
	  }
	  return convertView;
  }
  
  public void downloadAllPic(final ProgressBar pb, Handler handler, final AQuery aq, final int index, final ImageView imageView) {
	  // Starts 500 ms later with the progress bar shown. When the URL is null or empty, nothing is
	  // downloaded and the bar is hidden.
	  handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  // The URL is read again when the runnable runs, from the current postList.
			  final String url3 = ((Card)postList.get(index)).getCpic();
			  if ((url3 != null) && (!"".equals(url3))) {
				  pb.setVisibility(View.VISIBLE);
				  aq.download(url3, BaseUtils.createPicFile(url3), new AjaxCallback<File>() {
					  @Override
					  public void callback(String url, File file, AjaxStatus status) {
						  pb.setVisibility(View.GONE);
						  if (file != null) {
							  try {
								  String currentFilename = url3.substring(url3.lastIndexOf('/') + 1);
								  // Decodes from the local path built from the URL's last segment,
								  // the same path getView checks, scaled with the adapter width.
								  Bitmap bmp = ImageHelper.createImage(Constants.PIC_Life + "/" + currentFilename, width);
							      if (Integer.valueOf(index).equals(imageView.getTag())) {
							          imageView.setImageBitmap(bmp);
							      }
							  } catch (OutOfMemoryError e) {
								  
							  } 
							  // The file is recorded even when decoding ran out of memory.
							  catchMap.put(index, file);
						  }
					  }
				  });
			  } else {
				  pb.setVisibility(View.GONE);
			  }
		  }
	  }
      , 500L);
  }
  
  class CardHold {
	  ImageView imageView;
	  ProgressBar pb;
	  TextView contentTxt;
	  TextView titleTxt;
	  TextView priceTxt;
  }
}
