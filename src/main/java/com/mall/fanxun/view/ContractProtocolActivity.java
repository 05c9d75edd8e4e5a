/*
 * Shows a web page in a WebView, using the caller's "title" and "url" extras for the title bar and
 * the page, with JavaScript and zoom enabled. initParams uses webView, so it relies on initView
 * having run first.
 */
package com.mall.fanxun.view;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class ContractProtocolActivity extends BaseAppCompatActivity {

	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contract_protocol;
	}

	@Override
	protected void initParams() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		
		setTitleBar(title, true);
		webView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.webView);
		// A wide viewport with overview mode fits the page to the screen width; built-in zoom is
		// on but its controls are hidden, leaving pinch zoom only.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");  
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removing the children and destroying the WebView releases it once the screen is gone.
    	webView.removeAllViews();
    	webView.destroy();
    }
}
