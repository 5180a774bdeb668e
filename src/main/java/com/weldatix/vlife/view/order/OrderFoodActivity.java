package com.weldatix.vlife.view.order;

import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.common.DetailWebView;

/**
 * Stands in for the missing food-ordering screen of the old home pages: DetailWebView on the
 * food page of the chosen city, built as OrderCouponActivity builds its coupon page.
 */
public class OrderFoodActivity extends DetailWebView {

	static final String FOOD_URL = "http://app.example/appfood/lists/c/";

	@Override
	public void initData() {
		AppContext appContext = (AppContext) AppContext.getApp().getApplicationContext();
		getIntent().putExtra("url", FOOD_URL + appContext.getProperty("change_loc_city_id"));
		getIntent().putExtra("title", getString(R.string.food_v4));
		super.initData();
	}
}
