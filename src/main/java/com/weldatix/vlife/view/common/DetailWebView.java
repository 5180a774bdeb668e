/*
 * Shows one web page in a full-screen WebView, taking its start address, title, image and source
 * from the launching Intent. onCreate must read the extras before it builds the views, because
 * initView hides the share button by source and loadWebView loads the stored address. The nested
 * client keeps every link inside the WebView and swaps a loading indicator for the page as each
 * load starts and finishes. The title bar's back button and the hardware Back key both step back
 * through web history until the start address is showing, and then they leave the activity.
 */
package com.weldatix.vlife.view.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import android.net.http.SslError;
import com.weldatix.vlife.view.share.ShareActivity;

public class DetailWebView extends BaseActivity implements  View.OnClickListener {
	private AppContext appContext;
	private String title;
	private String img;
	private String rootUrl;// url
	private String source;

	private ImageButton shareButton;

	private ProgressBar mProgressBar;
	private TextView mProgressTitle;
	private TextView mLoadingSlogan;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) AppContext.getApp().getApplicationContext();
		initData();
		initView();
		// History and cache are cleared before the first load, so the back stack begins at the
		// start address; loadWebView clears the cache once more just before loading.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		loadWebView();
	}

	@Override
	public void initView() {

		this.setContentView(R.layout.detail_webview);

		aq.id(R.id.top_title_left).clicked(this);
		
		shareButton =(ImageButton)findViewById(R.id.top_title_right_image_button);
		aq.id(R.id.top_title_right_image_button).image(R.drawable.share)
				.clicked(this);
		aq.id(R.id.top_title_txt).text("");
		mWebView = (WebView) findViewById(R.id.detail_webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressTitle = (TextView) findViewById(R.id.progressBarText);
		mLoadingSlogan = (TextView) findViewById(R.id.loading_slogan);
		
		
		// Only this one source value hides sharing; a null source or any other value leaves the
		// button visible.
		if (source != null && source.equals("choujiang")){

			shareButton.setVisibility(View.GONE);
		}
		else{
			shareButton.setVisibility(View.VISIBLE);
			
		}
		
		
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		rootUrl = intent.getStringExtra("url");
		img = intent.getStringExtra("img");
		title = intent.getStringExtra("title");
		source = intent.getStringExtra("source");
	}

	@Override
	public void getData() {
	
	}

	public void loadWebView() {
		// The client is set before loadUrl so that the first page already drives the loading
		// indicator and stays inside this WebView.
		mWebView.setWebViewClient(new couponDetailWebViewClient());

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		// Overview mode with a wide viewport scales the page to the screen width; pinch zoom stays
		// on while the on-screen zoom buttons are hidden.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings
				.setUserAgentString("Mozilla/5.0+(Linux;+Android+4.2.2;+nl-nl;+SAMSUNG+GT-I9505+Build/JDQ39)+AppleWebKit/535.19+(KHTML,+like+Gecko)+Version/1.0+Chrome/18.0.1025.308+Mobile+Safari/535.19&ie=UTF-8&oe=UTF-8&hl=en-us&client=safari vlife/1.0");
		mWebView.clearCache(true);
		mWebView.loadUrl(rootUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			// Leaves the activity when there is no history or the start address is already
			// showing, so the back button never goes before the start page.
			if (mWebView.canGoBack() && !mWebView.getUrl().equals(rootUrl))
				mWebView.goBack();
			else
				finish();
			break;
		case R.id.top_title_right_image_button:

			Intent intent_share = new Intent(this, ShareActivity.class);
			intent_share.setType("text/plain");
			intent_share.putExtra(Intent.EXTRA_SUBJECT, title);
			// The shared link is always the start address, not the page now showing.
			intent_share.putExtra("url", rootUrl);
			intent_share.putExtra(Intent.ACTION_CHOOSER, "life");
			intent_share.putExtra("image", aq.getCachedImage(img,100));
			intent_share.putExtra("details", "V生活独家优惠，疯抢不停");
			startActivity(intent_share);
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode,@NonNull KeyEvent event) {
		if ((KeyEvent.KEYCODE_BACK == keyCode)) {
			// Step back through the web history until the start page is reached
			if (mWebView.canGoBack()) {
				String currentUrl = mWebView.getUrl();
				// At the start address the key goes to the default handling, which leaves the
				// screen even though canGoBack is true.
				if (currentUrl.equals(rootUrl)) {
					return super.onKeyDown(keyCode, event);
				} else
					mWebView.goBack();
				return true;
			}
		}
		// Reached for keys other than Back, and for Back when the WebView has no history.
		return super.onKeyDown(keyCode, event);
	}

	public class couponDetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Each finished load hides the progress bar, its text and the slogan and shows the
			// page; onPageStarted reverses this, so the page stays hidden from the start of a load
			// until its finish.
			mProgressTitle.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mLoadingSlogan.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTitle.setVisibility(View.VISIBLE);
			mLoadingSlogan.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);

		}

		/**
		 * Each certificate error asks the user, and the load waits until one of the two buttons
		 * tells the handler to proceed or to cancel.
		 */
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(DetailWebView.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.proceed();
				}
			});
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
