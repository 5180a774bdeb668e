/*
 * Binds product cells that each show the name with its recommendation count and a thumbnail loaded
 * through AQuery. getView reuses a recycled cell's holder from its tag. For a product without a
 * name it clears the text and hides the picture, and it hides the picture when the small url is
 * empty, so a reused cell does not keep the previous product's name or image in those cases.
 */
package com.weldatix.vlife.view.product.adapter;

import android.app.Activity;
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
import com.weldatix.vlife.model.Product;

import java.util.List;

public class ProductPicAdapter extends BaseAdapter {

	private Context context;
	private List<Product> productList;
	private int width;
	private Activity act;
	
	public ProductPicAdapter(Activity act,Context context,List<Product> productList,int width){
		this.context=context;
		this.productList=productList;
		this.width=width;
		this.act=act;
	}
	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Product product=productList.get(position);
		
		// Replaced by the tagged holder whenever convertView is recycled.
		ProductHolder productHolder=new ProductHolder();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(null==convertView){
			convertView= inflater.inflate(R.layout.merchant_product_pic_items, null);
			productHolder.productNameTxt=(TextView) convertView.findViewById(R.id.merchant_product_name);
			productHolder.picImg=(ImageView)convertView.findViewById(R.id.merchant_product_img);
			convertView.setTag(productHolder);
		}else{
			productHolder=(ProductHolder)convertView.getTag();
		}
		
		AQuery aq=new AQuery(convertView);
		// Rows whose product has a null name are shown blank.
		if(null!=product.getName()){
			// A product "Tea" with 3 recommendations reads "Tea(3次)".
			productHolder.productNameTxt.setText(product.getName()+"("+product.getRecommendnum()+"次)");
			// First picture's small url; getPicList must not be empty.
			String picUrl=productList.get(position).getPicList().get(0).getPicurlS();
			// "".equals is null-safe: a null url passes this check, while an empty one skips
			// loading and hides the picture.
			if(!"".equals(picUrl)){
				// Made visible again because a recycled cell may have been hidden for an earlier
				// product.
				productHolder.picImg.setVisibility(View.VISIBLE);
				// Preset bitmap shown until the download finishes; the picture is sized at a 0.8
				// height-to-width ratio.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.result_list_default);
				aq.id(productHolder.picImg).progress(new ProgressBar(context)).image(picUrl, true, true, 0, 0, bitmap,0,0.8f);
			}else{
				// INVISIBLE rather than GONE keeps the image's space, so cells keep the same size.
				productHolder.picImg.setVisibility(View.INVISIBLE);
			}
		}else{
			productHolder.productNameTxt.setText("");
			productHolder.picImg.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	class ProductHolder{
		ImageView picImg;
		TextView productNameTxt;
	}

}
