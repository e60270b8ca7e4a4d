/*
 * Shows one workplace news article and lets the user comment on it, forward it or share it.
 * onCreate reads the news id from the launching intent, builds the page URL from the NEWS_DETAIL
 * config property, passes it with the WebView to initView, and asks UserBus for the article's
 * details. UserBus answers on handler, which stores the title, comment count and picture path,
 * reloads the page and refreshes the comment button and the action-bar menu. A layout listener
 * swaps the comment button for a send button while the soft keyboard is up, and posting a comment
 * replies on the same handler.
 */
package com.lanberio.maljob.ui.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.PxDpTool;
import com.lanberio.core.utils.ShareSDKUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.personcenter.NewsDetail;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.menu.WebApp;
import com.lanberio.maljob.widget.ActionBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.URL;

public class JobNewsDetails extends WebApp implements View.OnClickListener {
	// 职场资讯界面
	private NewsDetail newsDetail;
	private WebView webView;
	private long newsId;
	private String content;
	private String url;
	private String contentTitle;// 资讯信息的标题
	private int count;// 评论数量
	private String pic;// 标题的图片路径
	private UserBus userBus;
	private ProgressDialog dialog;
	private DisplayImageOptions options;
	private PopupWindow popupWindow;
	private Button btn_send, btn_comment;
	private EditText input;
	/**
	 * Both are parsed from stored "lat" and "long" strings in getLocalLocition and passed to
	 * ShareSDKUtil.showShare; a missing or non-numeric stored value makes Float.parseFloat throw
	 * during onCreate.
	 */
	private float locat_x;// 本地位置的纬度
	private float locat_y;// 本地位置的经度

	// 从网络地址加载图片
	Html.ImageGetter getter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				return drawable;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before hasSoftKryBoard and initViews look up views, and
		// getIntentDate must run before getData and initView because both use newsId and url;
		// updateView here shows a count of 0 until the reply arrives.
		setContentView(R.layout.jobnews_details);
		SharedPrefenceOperat.setNewsInfor(mContext, "news_infor", false);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		hasSoftKryBoard();
		getIntentDate();
		initOptions();
		getLocalLocition();
		initViews();
		getData();
		initView(url, webView);
		updateView();
		super.onCreate(savedInstanceState);
	}

	private void setUmeng() {
		mPageName = "资讯详情页";
	}

	private void initOptions() {
		options = ImageOptions.getDisplayImageOptions();
	}

	private void getLocalLocition() {
		locat_x = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "lat"));
		locat_y = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "long"));
	}

	private void initViews() {
		initActionBarView("资讯详情");
		webView = (WebView) findViewById(R.id.nd_web_view);
		input = (EditText) findViewById(R.id.newdetail_input);
		btn_send = (Button) findViewById(R.id.newdetail_send);
		btn_comment = (Button) findViewById(R.id.newdetail_comment);
		btn_comment.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// Initial state with the keyboard hidden; the global layout listener toggles these two
		// buttons afterwards.
		btn_comment.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.GONE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive while the screen is finishing are dropped; otherwise the
			// progress dialog is closed for every reply, whether or not it succeeded.
			if (msg != null && !isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				if (msg.what == 0) {
					// arg1 1 carries the loaded NewsDetail, arg1 4 confirms a posted comment, and
					// any other value only closes the dialog.
					if (msg.arg1 == 1) {
						NewsDetail mNew = (NewsDetail) msg.obj;
						Log.i("TAG", "msg .job==" + msg.obj);
						Log.i("TAG", "msg .job==" + (NewsDetail) msg.obj);
						contentTitle = mNew.getTitle();
						count = mNew.getCount();
						pic = mNew.getPicPath();
						initView(url, webView);
						updateView();
					} else if (msg.arg1 == 4) {// 发表评论
						UIHelper.showmToast(mContext, "评论成功！");
						// The button shows the count plus one, e.g. count 5 gives "6人评论", while
						// the field count itself stays 5.
						btn_comment.setText("" + (count + 1) + "人评论");
						UIHelper.openNewsDetailComments(mContext, newsId);
					}
				}
			}
		}
	};

	private void updateView() {
		btn_comment.setText("" + count + "人评论");
		// The menu listener is installed again on each updateView; forwarding requires a logged-in
		// user, sharing does not, and the popup is dismissed after any item is tapped.
		setRightButton(newsDetail);
	}

	private void setRightButton(final NewsDetail newsDetail) {
		mActionBarView.setRightImageButton(R.drawable.more_blue_selector, new ActionBarView.OnRightImageButtonClickListener() {
			@Override
			public void onClick(View button) {
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatInformationPopupWindow(
						findViewById(R.id.right_img_btn), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.information_forword:
									// 职场资讯-更多-转发
									if (islogin()) {
										UIHelper.openNewsShare(mContext, contentTitle, pic, 1, newsId);
									}
									break;
								case R.id.information_share:
									// 职场资讯-更多-分享
									ShareSDKUtil.initImagePath(mContext);
									ShareSDKUtil.showShare(mContext, false, null, contentTitle, newsId, true, locat_x, locat_y);
									break;
								default:
									break;
								}
								popupWindow.dismiss();
							}
						});
			}
		});
	}

	/**
	 * Returns whether a login user exists; when none does it also shows a toast and opens the
	 * login screen, so callers only need to skip their action.
	 */
	public boolean islogin() {
		boolean flag = false;
		if (appContext.getLoginUserInfo() != null)
			flag = true;
		if (!flag) {
			UIHelper.showToast(mContext, "您还未登陆，请先登陆!");
			UIHelper.openLogin(mContext);
		}
		return flag;
	}

	private void getIntentDate() {
		Bundle bundle = getIntent().getExtras();
		// When newsId is absent, onFinish is called but the method still continues, so newsId
		// keeps its default of 0.
		if (bundle.containsKey("newsId")) {
			newsId = bundle.getLong("newsId");
		} else {
			onFinish();
		}
		// For newsId 42 the URL is the NEWS_DETAIL property value followed by "42".
		url = Config.getProperty("NEWS_DETAIL", "") + newsId;
		showAcition = false;
	}

	private void getData() {
		// The dialog is kept in a field so that the handler or loadingStop can cancel it later.
		dialog = UIHelper.progressDialog(mContext, "加载中....");
		Log.i("TAG", "直选");
		userBus.getNewsDetail(handler, mContext, newsId);
	}

	// 根据根布局高度变化判断软键盘是否弹出，切换发送/评论按钮
	private void hasSoftKryBoard() {
		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Example: with a root view 1920 high and this view 1400 high, heightDiff is 520;
				// if PxDpTool.getPy returns 1920 the threshold is 480, so the keyboard counts as
				// shown.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff >= PxDpTool.getPy(mContext) / 4) {
					btn_send.setVisibility(View.VISIBLE);
					btn_comment.setVisibility(View.GONE);
					input.setLines(3);
				} else {
					btn_send.setVisibility(View.GONE);
					btn_comment.setVisibility(View.VISIBLE);
					input.setLines(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newdetail_send:
			addComment();
			break;
		case R.id.newdetail_comment:
			UIHelper.openNewsDetailComments(mContext, newsId);
			break;
		}
	}

	private void addComment() {
		if (islogin()) {
			input.requestFocus();
			// Empty input does nothing; the text is kept in content and the field is cleared as
			// soon as the request is sent, before any reply arrives.
			if (!StringUtils.isEmpty(input.getText().toString())) {
				content = input.getText().toString();
				dialog = UIHelper.progressDialog(mContext, "提交中....");
				userBus.jobNewsComment(handler, mContext, content, appContext.getLoginUserInfo().getUserId(), newsId);
				input.setText("");
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// While the send button is visible, a touch-down on it posts the comment and is
			// consumed, so the touch is not passed on to the button.
			if (!isTouchOutsideView(btn_send, ev) && btn_send.isShown()) {
				btn_send.requestFocus();
				addComment();
				handled = true;
			} else {
				handled = super.dispatchTouchEvent(ev);
			}
		} else {
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The "count" extra of any returned intent replaces the button text, whatever the
			// request or result code.
			btn_comment.setText(data.getExtras().getInt("count") + "人评论");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadingStop() {
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
