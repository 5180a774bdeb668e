/*
 * Shows a merchant's introduction, passed as HTML in the "introduce" extra, inside a WebView, or
 * hides that view when the text is empty. onCreate calls getData before initView because initView
 * reads the introduce field that getData fills.
 */
package com.weldatix.vlife.view.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener {
	private String introduce;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).background(R.drawable.circle_fanhui).clicked(this);
		// The right title button is given a background and listener but then hidden, so only the
		// back button is active.
		aq.id(R.id.top_title_right).background(R.drawable.n_around_map).clicked(this).gone();
		aq.id(R.id.top_title_txt).text(getString(R.string.n_details_introduce));
		
		String introductStr = introduce;
		WebView introductTxt = aq.id(R.id.merchant_name).getWebView();
        if (!StringUtils.isEmpty(introductStr)) {
        	introductTxt.setVisibility(View.VISIBLE);
        	Html.fromHtml(introductStr);
        	// Loaded as text/html in UTF-8 with no base URL.
        	introductTxt.loadDataWithBaseURL(null, introductStr, "text/html", "utf-8",null);
			// Colour 0 is fully transparent, so the screen's own background shows through the
			// page.
			introductTxt.setBackgroundColor(0);
		} else {
			introductTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void getData() {
		Bundle bundle = getIntent().getExtras();
		introduce = bundle.getString("introduce");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_details_jianjie);
		getData();
		initView();
	}
}
