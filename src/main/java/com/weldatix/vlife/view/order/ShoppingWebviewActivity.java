package com.weldatix.vlife.view.order;

import com.weldatix.vlife.R;
import com.weldatix.vlife.view.common.DetailWebView;

/**
 * Stands in for the missing shopping web page screen: DetailWebView on the "url" extra, with the
 * "title" extra shown as its title.
 */
public class ShoppingWebviewActivity extends DetailWebView {

	@Override
	public void initView() {
		super.initView();
		aq.id(R.id.top_title_txt).text(getIntent().getStringExtra("title"));
	}
}
