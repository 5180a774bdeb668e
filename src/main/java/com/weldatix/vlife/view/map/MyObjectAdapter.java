/*
 * Fills the rows of a merchant list with each merchant's name, slogan, average price and category
 * icon, using the balloon_overlay_item layout. getView reuses a row's views through a holder kept
 * in its tag. It finds the icon through a chain of asset lookups and tints it by the merchant's
 * viptype. A click on the row's right-hand area opens DetailsActivity_v4 with the merchant id.
 */
package com.weldatix.vlife.view.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyObjectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference rather than a copy, so changes to it appear in the
     * adapter after the adapter is notified.
     */
    private List<Merchant> MyObjectList;
	private Context context;
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class MyObjectHolder{
		TextView title;
		TextView type;
		TextView price;
		RatingBar starRatBar;
		ImageView image;
		LinearLayout rightlayout;
	}
	public MyObjectAdapter(Context context,List<Merchant> MyObjectList) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(MyObjectList == null){
			this.MyObjectList = new ArrayList<Merchant>();
		}else{
			this.MyObjectList = MyObjectList;
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return MyObjectList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fresh holder is used only for a newly inflated row; a recycled row swaps it for the
		// holder stored in its tag.
		MyObjectHolder holder = new MyObjectHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.balloon_overlay_item,null);
            holder.title = (TextView) convertView.findViewById(R.id.balloon_item_title);
            holder.image = (ImageView) convertView.findViewById(R.id.balloon_item_image);
            holder.type = (TextView) convertView.findViewById(R.id.balloon_item_type);
            holder.price = (TextView) convertView.findViewById(R.id.balloon_item_price);
            holder.starRatBar = (RatingBar) convertView.findViewById(R.id.balloon_item_star);
            holder.rightlayout = (LinearLayout) convertView.findViewById(R.id.balloon_right_layout);
            convertView.setTag(holder);
        }else{
        	holder = (MyObjectHolder) convertView.getTag();
        }
        // The row captures the merchant in a final local, so the click listener set below always
        // opens the merchant this row currently shows.
        final Merchant item = MyObjectList.get(position);
        holder.title.setText(item.getName());
        holder.type.setText(item.getSlogan());
        String pricestr = item.getAverageprice();
        // An empty, null or "0.00" price clears the text, so a recycled row keeps no stale price;
        // "".equals(null) is false, so checking null second is still safe.
        if("".equals(pricestr) || pricestr == null || "0.00".equals(pricestr)){
        	holder.price.setText("");
        }else{
        	// Region 1 takes the map_overlay_avgprice_cn prefix and any other region the _us one;
        	// a price of "25.00" shows as "(" + prefix + "25.00)".
        	if(item.getRegion() == 1){
        		holder.price.setText("("+context.getString(R.string.map_overlay_avgprice_cn)+pricestr+")");
        	}else{
        		holder.price.setText("("+context.getString(R.string.map_overlay_avgprice_us)+pricestr+")");
        	}
        }
        
        // Icon lookup: class id first, then category id, then the default icon
        Bitmap bitmap;
        InputStream is = null;
		try {
			 is = context.getResources().getAssets().open("cate/"+item.getClassid()+"_w.png");
			if(is == null){
				bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open("cate/0_w.png"));
				holder.image.setImageBitmap(bitmap);
			}else{
				bitmap = BitmapFactory.decodeStream(is);
				holder.image.setImageBitmap(bitmap);
			}
			// The viptype picks one of three tints: 2, 1, or any other value.
			if(item.getViptype() == 2){
	        		holder.image.setColorFilter(Color.rgb(241, 145, 56));
	        }else if(item.getViptype() == 1){
	        	holder.image.setColorFilter(Color.rgb(237, 189, 2));
	        }else{
	        	holder.image.setColorFilter(Color.rgb(95, 194, 225));
	        };
		} catch (IOException e) {
			// AssetManager.open throws IOException when an asset is missing, which is how each
			// failed lookup falls through to the next catch.
			try {
				is = context.getResources().getAssets().open("cate/"+item.getCateid()+"_w.png");
				if(is == null){
					bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open("cate/0_w.png"));
					holder.image.setImageBitmap(bitmap);
				}else{
					bitmap = BitmapFactory.decodeStream(is);
					holder.image.setImageBitmap(bitmap);
				}
				if(item.getViptype() == 2){
		        		holder.image.setColorFilter(Color.rgb(241, 145, 56));
		        }else if(item.getViptype() == 1){
		        	holder.image.setColorFilter(Color.rgb(237, 189, 2));
		        }else{
		        	holder.image.setColorFilter(Color.rgb(95, 194, 225));
		        };
			} catch (IOException e2) {
				try {
					is = context.getResources().getAssets().open("cate/0_w.png");
					bitmap = BitmapFactory.decodeStream(is);
					holder.image.setImageBitmap(bitmap);
					if(item.getViptype() == 2){
			        		holder.image.setColorFilter(Color.rgb(241, 145, 56));
			        }else if(item.getViptype() == 1){
			        	holder.image.setColorFilter(Color.rgb(237, 189, 2));
			        }else{
			        	holder.image.setColorFilter(Color.rgb(95, 194, 225));
			        };
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e2.printStackTrace();
			}
			
			e.printStackTrace();
		} finally {
			// Only the stream last assigned to is gets closed here.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
		}
        // A new listener is set on every bind, replacing the one a recycled row held, and merid is
        // sent as a String.
        holder.rightlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(context, DetailsActivity_v4.class);
					intent.putExtra("merid", item.getMerid()+"");
					context.startActivity(intent);
			}
		});
		return convertView;
	}

	

	
}
