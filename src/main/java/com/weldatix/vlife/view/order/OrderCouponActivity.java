/*
 * Shows the coupon list for the user's current city in a WebView, or a coming-soon page when that
 * city is not in the opened list. onCreate, and onResume after the stored city changes, run the
 * same chain: read the city id, read the user id, decide isOpened, then load the list page. The
 * WebViewClient keeps links to the app's own host inside the view and sends other links to outside
 * apps. It also covers each load with a progress overlay and turns the search button into a share
 * button on coupon detail pages. Page scripts fill in the share data through the Android bridge,
 * whose showToast stores a title, a shortened intro and a small copy of the page image.
 */
package com.weldatix.vlife.view.order;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.share.ShareActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderCouponActivity extends Activity implements View.OnClickListener {
	protected AQuery aq;
    private String cityId;
    private AppContext appContext;
    private GoogleApiClient client;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mProgressTitle;
    private TextView mLoadingSlogan;   
    private Button mMyAccount;
    private Button mChangeCity;
    private Button mSearch;
    private String rootUrl;
    private String shareUrl;
    private LinearLayout mWebView_host;
    private LinearLayout mComing_soon_page;
    private int userId;
    /**
     * Set by initOpenedCityList; it decides whether the web view or the coming-soon page is shown.
     */
    private Boolean isOpened = false;
    /**
     * Replaced with an empty map on each loadWebView, filled by the page through showToast, and
     * read by the share click. Any key the page never sent yields a null extra.
     */
    private HashMap<String, String> mShareDic;
    private int shareBtn;
    private Bitmap shareImg;
    /**
     * Written on the UI thread in onPageStarted and read in showToast, which WebView calls on a
     * background thread. volatile makes each new page's value visible to the bridge.
     */
    private volatile boolean pageFromApp = false;
    
    /**
     * Returns true only for http or https with the app's host, compared without regard to case.
     * Null, javascript: and mailto: addresses fail the scheme test, and http links to any other
     * host fail the host test.
     */
    private static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "app.example".equalsIgnoreCase(uri.getHost());
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aq = new AQuery(this);
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
		
		// initView must come first because every later step uses the views it finds. initCityData
		// must come before initOpenedCityList, which tests cityId.
		initView();
		loadNavigationBar();
		initCityData();
		initUserData();
		initOpenedCityList();

		mWebView.clearHistory();
		mWebView.clearCache(true);

		if(isOpened){
			mWebView.setVisibility(View.VISIBLE);
			mComing_soon_page.setVisibility(View.GONE);
			loadWebView(userId,cityId);
		}else{
			mWebView.setVisibility(View.GONE);
			mComing_soon_page.setVisibility(View.VISIBLE);
		}
		
		AppContext application = (AppContext)getApplication();
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("CouponOrderScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onResume()
	{
	   super.onResume();
	   //更改导航栏
	   loadNavigationBar();
	   
	   	//城市变更后重新加载
		if(!cityId.equals(appContext.getProperty("change_loc_city_id"))){
			// Reached when the stored city id differs from the one this page was built for; the
			// setup from onCreate is repeated for the new city.
			initCityData();
			initUserData();
			initOpenedCityList();

			// Dropping history and cache before reloading keeps back navigation from returning to
			// the old city's pages.
			mWebView.clearHistory();
			mWebView.clearCache(true);

			if(isOpened){
				mWebView.setVisibility(View.VISIBLE);
				mComing_soon_page.setVisibility(View.GONE);
				loadWebView(userId,cityId);
			}else{
				mWebView.setVisibility(View.GONE);
				mComing_soon_page.setVisibility(View.VISIBLE);
			}
		}
		
		// loadNavigationBar hides the button on every resume, so it is shown again here once any
		// detail page has set shareUrl.
		if(shareUrl!=null){
			mSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, shareBtn, 0);	
			mSearch.setVisibility(View.VISIBLE);
		}
	}
	
	public void initView(){
		setContentView(R.layout.order_coupon);
		mWebView = (WebView)findViewById(R.id.book_webView);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mProgressTitle = (TextView)findViewById(R.id.progressBarText);
		mLoadingSlogan = (TextView)findViewById(R.id.loading_slogan);
		mMyAccount = (Button)findViewById(R.id.myaccount_default_btn);
		mChangeCity = (Button)findViewById(R.id.main_change_city);
		mSearch = (Button)findViewById(R.id.main_search);
		mWebView_host = (LinearLayout)findViewById(R.id.WebView_host);
		mComing_soon_page = (LinearLayout)findViewById(R.id.coming_soon_page);
		shareBtn = R.drawable.share_detail_bottom;
	}
	
	public void loadNavigationBar(){
		mChangeCity.setOnClickListener(this);
		mMyAccount.setVisibility(View.GONE);
		mSearch.setVisibility(View.INVISIBLE);
		mSearch.setOnClickListener(this);
		setCityTitle();
	}
	
	/**
	 * Each call installs the client, settings and script bridge, resets the share data, and loads
	 * the city's list page. rootUrl is kept for the back-key check in onKeyDown.
	 */
	public void loadWebView(int userId,String cityId){
		mWebView.setWebViewClient(new orderWebViewClient());
		
		//渲染页面
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);       
		webSettings.setUseWideViewPort(true);
		
		// Page scripts reach JavaScriptInterface as the global object Android; showToast checks
		// the page origin itself.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		
		//加载url
		rootUrl = "http://app.example/appcoupons/lists/c/"+cityId;
		mShareDic = new HashMap<String,String>();
		mWebView.clearCache(true);
		mWebView.loadUrl(rootUrl);
	}
	
	/**
	 * Back steps through WebView history except on the list page itself or when there is no
	 * history, where the default handling applies. For example, after opening list then detail,
	 * the first back shows the list and the next one leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		boolean result=true;
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(mWebView.canGoBack()){
				String currentUrl=mWebView.getUrl();
				if(currentUrl.equals(rootUrl)){
					result=super.onKeyDown(keyCode, event);
				}else{
					mWebView.goBack();
				}
			}else{
				result=super.onKeyDown(keyCode, event);
			}
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.main_search:
				Intent intent_share = new Intent(this, ShareActivity.class);
				intent_share.setType("text/plain");
				intent_share.putExtra(Intent.EXTRA_SUBJECT, mShareDic.get("title"));
				intent_share.putExtra("details", mShareDic.get("intro"));
				intent_share.putExtra("url", shareUrl);
				// shareImg is the 100 by 62 copy made in showToast, or null when the page gave no
				// usable image.
				intent_share.putExtra("image", shareImg);
				intent_share.putExtra(Intent.ACTION_CHOOSER, "life");
		        startActivity(intent_share);			
				break;
			case R.id.main_change_city:
				Intent intents = new Intent(this,ChangeCityActivity.class);
				startActivityForResult(intents, 2222);
				break;
			default: 
				break;
		}
	}

	/**
	 * Blocks on a network read, so it is called only from the bridge thread in showToast. An
	 * IOException gives null, and decodeStream also gives null for data that is not an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        InputStream input = (InputStream) url.getContent();
	        Bitmap bitmap = BitmapFactory.decodeStream(input);
	        return bitmap;

	    } catch (IOException e) {
	        return null;
	    }
	}
	
	
	public class orderWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recomputed at the start of every navigation, so bridge calls are honoured only while
			// a page from the app's host is loading or shown.
			pageFromApp = isAppUrl(url);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTitle.setVisibility(View.VISIBLE);
			mLoadingSlogan.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true in both branches stops WebView from loading the address on its own.
			// App links are loaded explicitly; others go to whatever app handles ACTION_VIEW, and
			// are dropped when none does.
			if(isAppUrl(url)){
				view.loadUrl(url);
			}else{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// no application can open this link
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressTitle.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mLoadingSlogan.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			//在详情页才显示"分享"按钮
			if(url.contains("http://app.example/appcoupons/detail/id")){
				// Detail pages are recognised by their address containing the detail prefix, and
				// the last such address is what the share screen sends.
				mSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, shareBtn, 0);				
				mSearch.setVisibility(View.VISIBLE);
				shareUrl = url;
			}
		}		
	}
	
	public void initCityData(){
		appContext = (AppContext)AppContext.getApp().getApplicationContext();
        cityId = appContext.getProperty("change_loc_city_id");
        System.out.println("City id is:");
        System.out.println(cityId);
	}
	
	public void setCityTitle(){
		if(appContext.getProperty("change_loc_city_name")!=null){
			mChangeCity.setText(appContext.getProperty("change_loc_city_name"));
		}
	}
	
	public void initUserData(){
		// userId is the stored user's id only when the login check passes; otherwise it is 0.
		User user = (User)appContext.readObject("user_instation");
		Boolean isLogin = Util.isSinaLogin(OrderCouponActivity.this);
		if(isLogin){
			System.out.println("User id is:");
			System.out.println(user.getUserid());
			userId = user.getUserid();
		}else{
			userId = 0;
		}
	}
	
	public void initOpenedCityList(){
		ArrayList<String> openedCity = new ArrayList<String>();
		//目前只开放cityId为853的城市
		openedCity.add("853");
		// contains uses equals, so a null cityId or any id other than 853 leaves isOpened false.
		isOpened = openedCity.contains(cityId);
	}
	
	public class JavaScriptInterface {
	   	Context mContext;
	   	/** Instantiate the interface and set the context */
	    JavaScriptInterface(Context c) {
	        mContext = c;
	    }
	    
	    /**
	     * Despite its name, this method records share data. Calls are ignored unless the current
	     * page came from the app's host and img is an http or https address.
	     */
	    @JavascriptInterface
	    public void showToast(String title,String img,String intro) {
	    	if(!pageFromApp){
	    		return;
	    	}
	    	String imgScheme = (img == null) ? null : Uri.parse(img).getScheme();
	    	if(!"http".equalsIgnoreCase(imgScheme) && !"https".equalsIgnoreCase(imgScheme)){
	    		return;
	    	}
	    	// The intro is cut to its first 100 characters, so a 250-character intro keeps
	    	// characters 0 to 99.
	    	String shortIntro = (intro.length()>100) ? intro.substring(0, 100) : intro;
	    	mShareDic.put("title", title);
	    	mShareDic.put("img", img);
	    	mShareDic.put("intro", shortIntro);
	    	Bitmap pageImg = getBitmapFromURL(img); // null when unreachable or not an image: shared without one
	    	// The image is scaled to exactly 100 by 62 pixels without filtering, whatever the
	    	// source's aspect ratio.
	    	shareImg = pageImg == null ? null : Bitmap.createScaledBitmap(pageImg, 100, 62, false);
	    }
	}
}
