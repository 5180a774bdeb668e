/*
 * Shows a web page in a WebView, taking its address and title from the "url" and "name" intent
 * extras. initData must run before initView, because initView reads both values. The hardware back
 * key steps back through page history before leaving the screen.
 */
package com.weldatix.vlife.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;

/**
 * 网页显示
 * 
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	WebView web;
	String url;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_show);
		initData();
		initView();
	}

	@Override
	public void initView() {
		// Titles longer than 16 characters are cut to their first 16 characters plus "...", e.g. a
		// 20-character name shows 16 characters.
		if (name.length() <= 16) {
			aq.id(R.id.title_txt1).text(name);
		} else {
			aq.id(R.id.title_txt1).text(name.substring(0, 16) + "...");
		}
		
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		web = (WebView) findViewById(R.id.webview_show);
		web.loadUrl(url);// 加载的地址
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the WebView has history, so the activity closes only from
		// the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initData() {
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
	}

	@Override
	public void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Unlike the hardware back key, this calls onBackPressed directly and skips the
			// WebView history.
			onBackPressed();
			break;
		default:
			break;
		}

	}
}
