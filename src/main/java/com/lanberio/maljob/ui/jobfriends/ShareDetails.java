/*
 * Shows a forwarded news item in a WebView whose URL is the GET_FORWARD config property followed
 * by "/" and the newsId. onCreate reads the newsId, title and picture path from the intent, builds
 * the page, opens a loading dialog that loadingStop cancels, and reads the stored latitude and
 * longitude. The action bar's right button opens a popup. One item forwards inside the app and
 * requires login, and the other shares externally through ShareSDKUtil with the title, newsId and
 * stored coordinates.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.ShareSDKUtil;
import com.lanberio.maljob.ui.menu.WebApp;
import com.lanberio.maljob.widget.ActionBarView;

/**
 * 转发包装之后的页面
 */
public class ShareDetails extends WebApp {
	private ProgressDialog dialog;
	private String url;
	private PopupWindow popupWindow;
	private float locat_x;
	private float locat_y;
	private long newsId;
	private String shareTitle;
	private WebView webView;
	private String picPath;
	public void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.share_details);
		setUmeng();
		// Must run before initView, because initView hands url to WebApp's initView.
		getIntentDate();
		initView();
		getDate();
		getLocalLocition();
		// super.onCreate is called last, after the content view, url, webView and loading dialog
		// have been set here.
		super.onCreate(savedInstanceState);
	};
	/**
	 * 统计
	 */
	private void setUmeng(){
		mPageName="分享资讯详情页";
	}
	
	private void initView(){
		showAcition = false;
	    initActionBarView("资讯详情");
		webView = (WebView)findViewById(R.id.share_web_view);
		initView(url, webView);
		setRightButton();
	}
	/**
	 * 获取本地经纬度
	 */
	private void getLocalLocition(){
		// Float.parseFloat throws if the stored value is null or not numeric; a stored "31.2"
		// becomes 31.2f.
		locat_x=Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "lat"));
		locat_y=Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "long"));
	}
	
	/**
	 * 设置右按钮
	 */
	private void setRightButton(){
			mActionBarView.setRightImageButton(R.drawable.more_blue_selector,new ActionBarView.OnRightImageButtonClickListener() {
				@Override
				public void onClick(View button) {
					popupWindow = PopupwindowHelper
							.getPopupwindowHelper(mContext)
							.creatInformationPopupWindow(
									findViewById(R.id.right_img_btn),
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.information_forword:
												if (islogin()) {
													// Opens the forwarding screen with type 0 for this
													// newsId, and only when islogin returns true.
													UIHelper.openNewsShare(mContext, shareTitle,picPath,0, newsId);
												}
												break;
											case R.id.information_share:
												ShareSDKUtil.initImagePath(mContext);
												ShareSDKUtil.showShare(mContext,false,null,shareTitle,newsId,true,locat_x,locat_y);
												break;
											}
											// Runs after either item, so the popup also closes
											// when the login check fails.
											popupWindow.dismiss();
										}
									});
				}

			});
	}
	
	/**
	 * 判断是否登录
	 */
	public boolean islogin(){
		// When nobody is logged in, shows a toast, opens the login screen and returns false.
		boolean isLogined=(appContext.getLoginUserInfo()!=null);
		if(!isLogined){
			UIHelper.showToast(mContext, "您还未登陆，请先登陆!");
			UIHelper.openLogin(mContext);
		}
		return isLogined;
	}
	private void getIntentDate(){
		newsId=getIntent().getLongExtra("newsId", 0);
		shareTitle=getIntent().getStringExtra("title");
		picPath=getIntent().getStringExtra("picPath");
		// For example, newsId 42 is appended to the configured base as "/42". A missing newsId
		// extra gives "/0".
		url = Config.getProperty("GET_FORWARD","") + "/" +  newsId;
	}
	private void getDate(){
		dialog = UIHelper.progressDialog(mContext, "加载中....");
	}
	
	
	@Override
	public void loadingStop() {
		// WebApp calls this when loading stops, so the dialog opened in getDate is cancelled then.
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
