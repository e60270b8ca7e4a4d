package com.lanberio.maljob.ui.personcenter;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;

public class Statement extends BaseActivityManager{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_statement);
		initView();
	}
	private void initView(){
		initActionBarView("声明");
		WebView webView 			= (WebView) findViewById(R.id.webView);
		// The statement is a local HTML file from the app assets, so no network is needed.
		webView.loadUrl("file:///android_asset/Statement.html");
	}
	
}
