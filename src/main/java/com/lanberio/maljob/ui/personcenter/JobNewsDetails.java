/*
 * Shows one news article in a WebView and lets a logged-in user share it or post a comment.
 * onCreate reads the article id, title and comment count from the "news" extra. It builds the page
 * URL from the NEWS_DETAIL property plus the id and hands it to the two-argument initView. A
 * layout listener swaps the comment-count button for the send button while the soft keyboard is
 * open. A touch on the send button then submits the input through UserBus, and the shared handler
 * reports success and opens the comment list. A count returned from another screen updates the
 * button text.
 */
package com.lanberio.maljob.ui.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.PxDpTool;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.personcenter.New;
import com.lanberio.maljob.bean.personcenter.NewsDetail;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.widget.ActionBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.URL;

/**
 * @功能:招聘资讯详细页
 */
public class JobNewsDetails extends WebApp implements View.OnClickListener {

	private EditText input;
	private Button btn_send, btn_comment;
	private String url;
	/**
	 * Comment count from the intent, shown on btn_comment; the success handler displays count + 1
	 * but leaves this field unchanged.
	 */
	private int count;
	private String content, contentTitle;
	private NewsDetail newsDetail;
	private long newsId;
	private UserBus userBus;
	private ProgressDialog dialog;
	private WebView webView;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jobnews_details);
		// Writes false under the news_infor key when the article is opened.
		SharedPrefenceOperat.setNewsInfor(mContext, "news_infor", false);
		userBus = UserBus.getUserInfoBus(mContext);
		// Must come after setContentView because it looks up activityRoot; the buttons its
		// listener toggles are assigned in initView before any layout pass.
		hasSoftKryBoard();
		getIntentDate();
		initOptions();
		initView();
		// The two-argument initView is inherited and takes the URL built in getIntentDate, so
		// getIntentDate has to run first.
		initView(url, webView);
		dialog = UIHelper.progressDialog(mContext, "加载中....");
		updateView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化图片信息
	 */
	private void initOptions() {
		// The same default_img_big drawable covers loading, an empty URI and failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img_big)
				.showImageForEmptyUri(R.drawable.default_img_big)
				.showImageOnFail(R.drawable.default_img_big).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 初始化标题栏相关设置，包括title应导航按钮
	 */
	private void initView() {
		initActionBarView("资讯详情");
		webView = (WebView) findViewById(R.id.nd_web_view);
		input = (EditText) findViewById(R.id.newdetail_input);
		btn_send = (Button) findViewById(R.id.newdetail_send);
		btn_comment = (Button) findViewById(R.id.newdetail_comment);
		btn_comment.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// The starting state matches a closed keyboard: the count button is shown and the send
		// button is hidden.
		btn_comment.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.GONE);
		
	}
	/**
	  * @功能:设置详情页显示的内容
	  * void
	   */
	private void updateView(){
		btn_comment.setText(count + "人评论");
		setRightButton(newsDetail);
	}

	/**
	 * 标题栏转发功能事件
	 */
	private void setRightButton(final NewsDetail newsDetail) {
		// The share action runs only for a logged-in user; otherwise islogin sends the user to the
		// login screen.
		mActionBarView.setRightImageButton(R.drawable.btn_forward_selector,
				new ActionBarView.OnRightImageButtonClickListener() {
					@Override
					public void onClick(View button) {
						if (islogin()) {
							UIHelper.openNewsShare(mContext, contentTitle, 1,
									newsId);
						}
					}
				});
	}

	/**
	 * @功能:判断用户是否登陆
	 */
	public boolean islogin() {
		// Logged in means getLoginUserInfo is non-null. A false result also shows a toast and
		// opens login, so callers only need to return.
		boolean isLogin;
		if (appContext.getLoginUserInfo() != null) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		if (!isLogin) {
			UIHelper.showToast(mContext, "您还未登陆，请先登陆!");
			UIHelper.openLogin(mContext);
		}
		return isLogin;
	}

	private void getIntentDate() {
		Bundle bundle = getIntent().getExtras();
		// Without the news extra onFinish is called, and newsId keeps its default 0, which then
		// ends the URL.
		if (bundle.containsKey("news")) {
			New mNew = (New) bundle.getSerializable("news");
			newsId = mNew.getId();
			contentTitle = mNew.getTitle();
			count = mNew.getCount();
		} else {
			onFinish();
		}
		// The id is appended directly with no separator, so a property value "base" and id 42 give
		// "base42".
		url = Config.getProperty("NEWS_DETAIL", "") + newsId;
		showAcition = false;
	}

	/**
	 * 连接网络请求数据
	 */
	private void getDate() {
		dialog = UIHelper.progressDialog(mContext, "加载中....");
		userBus.getNewsDetail(handler, mContext, newsId);
	}

	/**
	 * 判断软键盘是否隐藏
	 */
	private void hasSoftKryBoard() {

		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// heightDiff is the part of the root view the content does not occupy. At
						// least a quarter of PxDpTool.getPy counts as an open keyboard; for
						// example, if getPy returns 1920, the threshold is 480.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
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

	/**
	 * 添加评论
	 */
	private void addComment() {
		// Login is checked first, so a tap without a login opens the login screen instead of
		// posting.
		if (islogin()) {
			input.requestFocus();
			// Empty input sends nothing; after a send the field is cleared at once, before the
			// reply arrives.
			if (!StringUtils.isEmpty(input.getText().toString())) {
				content = input.getText().toString();
				dialog = UIHelper.progressDialog(mContext, "提交中....");
				userBus.jobNewsComment(handler, mContext, content, appContext
						.getLoginUserInfo().getUserId(), newsId);
				input.setText("");
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// A down event on the visible send button, where isTouchOutsideView returns false, submits
		// the comment and is consumed, so it never reaches the views; every other event is
		// dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& !isTouchOutsideView(btn_send, ev) && btn_send.isShown()) {
			btn_send.requestFocus();
			addComment();
			handled = true;
		} else {
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	/**
	 * 处理评论提交结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				if (msg.what == 0) {
					// arg1 4 with what 0 marks a comment reply; any other reply only closes the
					// dialog.
					if (msg.arg1 == 4) {
						UIHelper.showmToast(mContext, "评论成功！");
						// Shows the stored count plus one; count itself is not incremented.
						btn_comment.setText((count + 1) + "人评论");
						UIHelper.openNewsDetailComments(mContext, newsId);
					}
				}
			}
		}
	};

	/*
	 * 根据返回的数据更新评论数量
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		// A returned intent must carry an int count extra, which replaces the button text; a null
		// intent leaves the text as it is.
		if (data != null) {
			btn_comment.setText(data.getExtras().getInt("count") + "人评论");
		}
		super.onActivityResult(arg0, arg1, data);
	}

	@Override
	public void loadingStop() {
		// Cancels whichever progress dialog was assigned last.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Loads each image synchronously from its URL string. Any exception returns null, and a loaded
	 * drawable is sized to its intrinsic width and height.
	 */
	Html.ImageGetter getter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String arg0) {
			Drawable drawable = null;
			try {
				URL url = new URL(arg0);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				return drawable;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}
