package com.weldatix.vlife.view.login.usercenter;

import android.os.Bundle;

import com.weldatix.vlife.view.common.DetailWebView;

/**
 * Stands in for the missing voucher page: DetailWebView on the coupon site's page of the voucher
 * whose id the "id" extra holds.
 */
public class CouponDetailWebView extends DetailWebView {

	static final String VOUCHER_URL = "https://www.app.example/coupon/voucher/id/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", VOUCHER_URL + getIntent().getStringExtra("id"));
		super.onCreate(savedInstanceState);
	}
}
