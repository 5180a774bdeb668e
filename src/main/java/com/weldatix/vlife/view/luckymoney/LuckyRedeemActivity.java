/*
 * Shows a web page in a WebView with JavaScript on and a bridge object exposed as "Android",
 * starting from a fixed root address. onCreate reads the stored user and the "maxAmount" extra
 * before the first load. After each page finishes, the client swaps the loading views for the page
 * and injects a script that fills a total, the amount field's max and three user-id fields. The
 * back key steps through WebView history until the root page is showing, then falls to the
 * activity's default handling.
 */
package com.weldatix.vlife.view.luckymoney;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;

import org.json.JSONObject;

public class LuckyRedeemActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mProgressTitle, mLoadingSlogan;
    private AppContext appContext;
    private User user;

    private String maxAmount, rootUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_redeem);

        // The object stored under "user_instation" must be present, since onPageFinished reads its
        // user id after every page load.
        appContext = (AppContext) AppContext.getApp().getApplicationContext();
        user = (User) appContext.readObject("user_instation");

        // initView must run first because loadWebView and the client callbacks use the views it
        // finds; initData sets maxAmount, which every finished page receives.
        initView();
        initData();
        getData();

        mWebView.clearHistory();
        mWebView.clearCache(true);
        loadWebView();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).clicked(this);
        mWebView = (WebView) findViewById(R.id.redeem_webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressTitle = (TextView) findViewById(R.id.progressBarText);
        mLoadingSlogan = (TextView)findViewById(R.id.loading_slogan);
    }

    @Override
    public void initData() {
        maxAmount = getIntent().getStringExtra("maxAmount");
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                finish();
                break;
        }
    }

    public void loadWebView() {
        // The client is attached before loadUrl so the very first page already toggles the loading
        // views and gets the script.
        mWebView.setWebViewClient(new redeemWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Page scripts reach this object as window.Android; only its @JavascriptInterface methods
        // are callable from them.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        rootUrl = "http://app.example/lucky";
        mWebView.clearCache(true);
        mWebView.loadUrl(rootUrl);
    }

    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String title, String img, String intro) {
            if (intro.length() > 100) {
                intro.substring(0, 100);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean returnBool;
        // Example: root, then a link to a second page, then back: the URL differs, so goBack
        // returns to root; a further back press at root goes to super even if older history
        // remains.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mWebView.canGoBack()) {
                String currentUrl = mWebView.getUrl();
                if (currentUrl.equals(rootUrl)) {
                    returnBool = super.onKeyDown(keyCode, event);
                }
                else {
                    mWebView.goBack();
                    returnBool = true;
                }

            }
            else {
                returnBool = super.onKeyDown(keyCode, event);
            }
        }
        else {
            returnBool = super.onKeyDown(keyCode, event);
        }
        return returnBool;
    }

    public class redeemWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every navigation, in-site links included, so the spinner and slogan replace
            // the page until onPageFinished swaps them back.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressTitle.setVisibility(View.VISIBLE);
            mLoadingSlogan.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

        /**
         * A URL with no host, such as mailto:, gives a null host, so equalsIgnoreCase returns
         * false and it goes to the outside intent. Returning true in both branches stops WebView's
         * own load, so a same-host page loads once, through view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the lucky pages' own site opens here, with the bridge and the user id; any
            // other link goes to the browser.
            if (Uri.parse(rootUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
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

            // JSONObject.quote makes each value a quoted, escaped JavaScript string, and replace
            // swaps every occurrence, so #A fills both the total and the max. Example: id 42 and
            // maxAmount "35.5" give var id = "42" and max "35.5". The script needs jQuery's $ on
            // the page.
            String id = String.valueOf(user.getUserid());
            String script = "javascript:$(function(){var id = #B;" +
                    "$('#redeem_total').html(#A);" +
                    "$('input[name=\"amount\"]').attr('max',#A);" +
                    "$('#userid01').val(id);" +
                    "$('#userid02').val(id);" +
                    "$('#userid03').val(id);" +
                    "})";
            script = script.replace("#B", JSONObject.quote(id));
            script = script.replace("#A", JSONObject.quote(maxAmount));
            view.loadUrl(script);
        }
    }
}
