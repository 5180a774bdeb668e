/*
 * Binds a product list to rows that each show the product name, its recommend count in parentheses
 * and its first picture, which AQuery loads in the background. Rows are recycled through a
 * ProductHolder kept as the view tag.
 */
package com.weldatix.vlife.view.details.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Pic;
import com.weldatix.vlife.model.Product;

import java.util.List;

public class MerchantProductAdapter extends BaseAdapter {
	
	private Context context;
	private List<Product> productList;
	private int width;

	public MerchantProductAdapter(Context context,List<Product> productList,int width) {
		this.context = context;
		this.productList = productList;
		this.width = width;
	}

	@Override
	public int getCount() {
		return productList.size();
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
		
		Product product = productList.get(position);
		ProductHolder productHolder = new ProductHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag gives back the same child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_product_pic_items, null);
			
			productHolder.productNameTxt = (TextView) convertView.findViewById(R.id.merchant_product_name);
			productHolder.picImg = (ImageView) convertView.findViewById(R.id.merchant_product_img);
			convertView.setTag(productHolder);
		} else {
			productHolder = (ProductHolder) convertView.getTag();
		}
		AQuery aq = new AQuery(convertView);
		if(product.getName() != null){
			productHolder.productNameTxt.setText(product.getName()+"("+product.getRecommendnum()+")"); 
			// Only the first Pic is used, so a named product needs a non-empty picture list here.
			String picUrl = ((Pic) productList.get(position).getPicList().get(0)).getPicurlS();
			Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
			// Memory and file caching are on, the bundled default bitmap shows until the download
			// ends, and 0.8f sets the image height to 0.8 of its width.
			aq.id(productHolder.picImg).progress(new ProgressBar(context)).image(picUrl, true, true, 0, 0, defaultBitmap, 0,0.8f);
	      
		} else {
			// A product with no name shows a blank label and the platform info icon.
			productHolder.productNameTxt.setText("");
			aq.id(productHolder.picImg).image(android.R.drawable.ic_menu_info_details);
		}
		
		return convertView;
	}

	class ProductHolder {
		TextView productNameTxt;
		ImageView picImg;
	}
}
