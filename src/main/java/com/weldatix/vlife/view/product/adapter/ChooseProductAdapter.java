/*
 * Backs a list of products that the user can tick, each row showing the name on a check box, the
 * recommendation count and a thumbnail. getView binds a row from productList by position, reusing
 * a recycled row's holder kept in the view tag. Clicking the check box flips the product's
 * checkFavorit flag directly in the list passed to the constructor, so the caller reads the
 * choices back from that same ArrayList. Thumbnails load asynchronously through AQuery, with a
 * default drawable shown until the image arrives.
 */
package com.weldatix.vlife.view.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Product;

import java.util.ArrayList;

/**
 * 选择推荐商品列表
 */
public class ChooseProductAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied: check box clicks write favourite flags into these Product
	 * objects.
	 */
	private ArrayList<Product> productList;
	private int width;
	
	public ChooseProductAdapter(Context context,ArrayList<Product> productList,int width){
		this.productList=productList;
		this.context=context;
		this.width=width;
	}
	

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Product; callers needing the item index
		// productList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Product product=productList.get(position);
		// A fresh holder is filled only when a row is inflated; a recycled row swaps it for the
		// holder stored in its tag.
		ProductHolder productHolder=new ProductHolder();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(null==convertView){
			convertView = inflater.inflate(R.layout.choose_product_items, null);
			productHolder.productCheck=(CheckBox) convertView.findViewById(R.id.product_choose_check);
			productHolder.picImg=(ImageView)convertView.findViewById(R.id.choose_product_img);
			productHolder.productNumTxt=(TextView) convertView.findViewById(R.id.product_choose_num);
			convertView.setTag(productHolder);
		}else{
			productHolder=(ProductHolder)convertView.getTag();
		}
		AQuery aq=new AQuery(convertView);
		// Only products with a name are bound; otherwise the row is returned as inflated or
		// recycled.
		if(null!=product.getName()){
			productHolder.productCheck.setText(productList.get(position).getName());
			// setChecked runs before the listener is attached, and the listener is an
			// OnClickListener rather than a checked-change listener, so only user clicks change
			// the model, never this programmatic update.
			productHolder.productCheck.setChecked(productList.get(position).isCheckFavorit());
			// Rebound on every getView so that a recycled row's listener captures the position it
			// now shows.
			productHolder.productCheck.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so flipping the flag here keeps the
					// box and the model in step.
					if(productList.get(position).isCheckFavorit()){
						productList.get(position).setCheckFavorit(false);
					}else{
						productList.get(position).setCheckFavorit(true);
					}
				}
			});
			// A recommendation count of 5 shows as "(5次)".
			productHolder.productNumTxt.setText("("+product.getRecommendnum()+"次)");
			// Uses the small-picture url of the first picture, so getPicList must hold at least
			// one entry.
			String picUrl=productList.get(position).getPicList().get(0).getPicurlS();
			
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
			// AQuery caches in memory and on file, does no downsampling (width 0), shows the
			// default bitmap as the preset and sizes the view at a 0.8 height-to-width ratio.
			aq.id(productHolder.picImg).progress(new ProgressBar(context)).image(picUrl, true, true, 0, 0, bitmap,0,0.8f);
		}
		return convertView;
	}
	
	class ProductHolder {
		
		ImageView  picImg; //图片
		TextView productNameTxt; //商品名称
		TextView productNumTxt; //推荐次数
		CheckBox productCheck;
	}

}
