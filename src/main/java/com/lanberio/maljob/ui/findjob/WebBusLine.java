/*
 * Shows, in the web_app layout's WebView, the page whose address comes from the "url" intent
 * extra, using WebApp's initView.
 */
package com.lanberio.maljob.ui.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanberio.R;
import com.lanberio.maljob.ui.menu.WebApp;

/**
 * 公交路线查询
 */

public class WebBusLine extends WebApp {
	private String url;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_app);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
		}
		webView = (WebView) findViewById(R.id.web_view);
		// The layout and WebView are set up before super.onCreate runs; with no intent, url stays
		// null.
		initView(url, webView);
		super.onCreate(savedInstanceState);
		setUmeng();
	}

	private void setUmeng() {
		mPageName = "公交路线查询页";
	}

	@Override
	public void loadingStop() {
	}
}
