package com.weldatix.vlife.view.product.adapter;

import android.content.Context;

import com.weldatix.vlife.model.Product;
import com.weldatix.vlife.view.details.adapter.MerchantProductAdapter;

import java.util.List;

/**
 * The grid of products chosen for a review: MerchantProductAdapter's product cells (picture, name
 * and likes).
 */
public class FavoriteProductAdapter extends MerchantProductAdapter {

	public FavoriteProductAdapter(Context context, List<Product> productList) {
		super(context, productList, 0);
	}
}
