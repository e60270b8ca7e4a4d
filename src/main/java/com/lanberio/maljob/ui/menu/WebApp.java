/*
 * Base activity for screens that show a web page in a WebView; subclasses supply the view and URL
 * through initView and implement loadingStop. initView turns on JavaScript, installs the page and
 * progress clients and a download handler, then loads the URL. Every navigation stays in the same
 * WebView. Downloads are passed to the external browser. Each finished page calls loadingStop and,
 * when the action bar is used, shows the page title there.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.ui.BaseActivityManager;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebApp extends BaseActivityManager {

	private static final String tag = "WebApp.class";

	public String mUrl;

	public String title;

	public static int acount;

	/**
	 * Controls both whether initView creates the action bar and whether finished pages set its
	 * title.
	 */
	public boolean showAcition = true;

	public void initView(String url, WebView wv) {
		// The view is stored before loading because the page-finished callback reads its title and
		// content height.
		appWebView = wv;
		mUrl = url;
		if (showAcition) initActionBarView("");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new AppWebViewClient());
		wv.setWebChromeClient(new AppWebChromeClient());
		wv.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			                            long contentLength) {
				Log.i(tag, "onDownloadStart() url:" + url);
				if (!StringUtils.isEmpty(url)) {
					// Downloads are not handled in the WebView; a non-empty URL is handed to the
					// browser.
					UIHelper.openBrowser(mContext, url);
					Log.i(tag, "apk下载");
				}
			}
		});
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl(mUrl);
		Log.i(tag, "canGoBack():" + wv.canGoBack());
	}

	public WebView appWebView;

	public abstract void loadingStop();

	public class AppWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The apk check only logs; the URL is still loaded below like any other.
			if (!StringUtils.isEmpty(url) && StringUtils.apkValidate(url)) Log.i(tag, "apk下载");
			view.loadUrl(url);
			// Returning true after loading the URL manually keeps every link inside this WebView.
			return true;
		}

		/**
		 * 页面开始加载时回调
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(tag, "onPageStarted() url: " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			title = appWebView.getTitle();
			Log.i(tag, "title===:" + title);
			Log.i(tag, "onPageFinished() url: " + url);
			if (showAcition) mActionBarView.setTitle(title);
			if (appWebView.getContentHeight() != 0) Log.i(tag, "appWebView.getContentHeight()!=0 页面加载完成");
			// Called on every finished page, including each redirect or link followed in the view.
			loadingStop();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Log.i(tag, "onLoadResource() url: " + url);
		}
	}

	public class AppWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.i(tag, "onProgressChanged() newProgress :" + newProgress);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed with the activity to release its resources.
		if (appWebView != null) appWebView.destroy();
	}
}
