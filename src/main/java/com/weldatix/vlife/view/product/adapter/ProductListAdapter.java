/*
 * Binds a plain text list of products, showing for each row its name, recommendation count, price
 * and detail read from productList by position. Rows are recycled through a holder kept in the
 * view tag and get alternating backgrounds by position parity.
 */
package com.weldatix.vlife.view.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Product;

import java.util.List;

/**
 * 商品列表视图
 */
public class ProductListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and read live by getCount and getView, so after changing it the caller
	 * must call notifyDataSetChanged.
	 */
	private List<Product> productList;
	
	public ProductListAdapter(Context context,List<Product> productList){
		this.context=context;
		this.productList=productList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder productHolder=new ProductHolder();
		if(null == convertView){
			// The cast requires the layout's root to be a LinearLayout; any other root type throws
			// ClassCastException.
			convertView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.merchant_product_list_items, null);
			productHolder.nameTxt=(TextView) convertView.findViewById(R.id.product_list_name);
			productHolder.numTxt=(TextView)convertView.findViewById(R.id.product_list_num);
			productHolder.priceTxt=(TextView)convertView.findViewById(R.id.product_list_money);
			productHolder.contentTxt=(TextView)convertView.findViewById(R.id.product_list_content);
			convertView.setTag(productHolder);
		}else{
			productHolder=(ProductHolder)convertView.getTag();
		}
		// Even positions (0, 2, …) get allproduct_middle_list2 and odd ones
		// allproduct_middle_list; set on every bind because a recycled row can move between
		// parities.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.allproduct_middle_list2);
        } else {
			convertView.setBackgroundResource(R.drawable.allproduct_middle_list);
        }
		
		productHolder.nameTxt.setText(productList.get(position).getName());
		// A count of 12 shows as "(12)".
		productHolder.numTxt.setText("("+productList.get(position).getRecommendnum()+")");
		// Appending "" turns the price into a String so setText shows it as text; an int passed
		// directly would be taken as a resource id.
		productHolder.priceTxt.setText(productList.get(position).getPrice()+"");
		productHolder.contentTxt.setText(productList.get(position).getDetail());
		return convertView;
	}

	class ProductHolder {
		TextView nameTxt;
		TextView numTxt;
		TextView priceTxt;
		TextView contentTxt;
	}
}
