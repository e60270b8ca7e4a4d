/*
 * Shows the static statement page by loading a bundled HTML asset into a WebView under a "声明"
 * action bar.
 */
package com.lanberio.maljob.ui.menu;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 声明页
 * 
 * 
 */
public class Statement extends BaseActivityManager {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_statement);
		setUmeng();
		initView();
	}

	private void setUmeng() {
		mPageName = "声明页";
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initActionBarView("声明");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/Statement.html");
	}
}
