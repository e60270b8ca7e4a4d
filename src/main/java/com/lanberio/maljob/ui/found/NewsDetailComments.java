/*
 * Shows the comments on one news item, picked by the "newsId" extra, and lets a logged-in user
 * post new ones. Pages are fetched through UserBus and answered on the shared handler. A reply
 * with arg1 1 fills the header once and hands the page to the adapter; a reply with arg1 4
 * confirms a post, which is then built locally from the cached user and added to the adapter. A
 * global-layout listener swaps the send and back buttons as the keyboard appears, and
 * dispatchTouchEvent turns a touch-down on the visible send button into a submit. Leaving by
 * either back path after a successful post returns the updated count as the activity result.
 */
package com.lanberio.maljob.ui.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.PxDpTool;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.menu.NewsCommentAdapter;
import com.lanberio.maljob.bean.personcenter.Comment;
import com.lanberio.maljob.bean.personcenter.Comments;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.PullToRefreshView;

/***
 * 资讯详情评论页面
 *
 */
public class NewsDetailComments extends BaseActivityManager implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	private TextView title;
	private TextView time;
	private TextView comment_number;

	private PullToRefreshView pullToRefreshView;// 上拉下拉加载更多
	private ListView listView;// 列表
	private NewsCommentAdapter newsCommentAdapter;

	/**
	 * Read from the launching Intent's extras, so the Intent must carry a "newsId" extra.
	 */
	private Long newsId;// 资讯ID

	/**
	 * Starts at 1 and only grows, by one per footer pull; each request asks for pageSize (10)
	 * items.
	 */
	private int pageNo;
	private int pageSize;

	private EditText input;
	private Button btn_send;
	private Button btn_cancel;

	/**
	 * Set by islogin only when someone is logged in; the post-success branch reads it to fill the
	 * locally built comment.
	 */
	private User user;// 当前用户
	private ProgressDialog dialog;// 进度框

	private UserBus userBus;// 用户数据中转站

	private Comments comments;// 评论详情

	/**
	 * Stays true until the first non-null list reply fills the header, so later pages don't
	 * overwrite the count that posts have raised locally.
	 */
	private boolean HASFIRST = true;

	private int count = 0;// 用于记录评论人数

	private String content;// 评论内容

	/**
	 * Becomes true after a successful post; only then do the back paths put the count into the
	 * result.
	 */
	private boolean HASCOMMENT = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// userBus must exist before getDate, and initView must run before hasSoftKryBoard and
		// getDate, because both use its views and the adapter.
		setContentView(R.layout.news_detail_comments);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		getIntentDate();
		initParma();
		initView();
		hasSoftKryBoard();// 判断有软键盘与否
		getDate(true);
		super.onCreate(savedInstanceState);
	}

	private void setUmeng() {
		mPageName = "资讯评论页";
	}

	/***
	 * 拿取Intent数据
	 */
	private void getIntentDate() {
		newsId = getIntent().getExtras().getLong("newsId");
	}

	/***
	 * 给参数赋值
	 */
	private void initParma() {
		this.pageNo = 1;
		this.pageSize = 10;
	}

	/**
	 * 给Intent里面赋值
	 */
	private void setIntentData() {
		Intent data = new Intent();
		data.putExtra("count", count);
		// -1 is Activity.RESULT_OK.
		setResult(-1, data);
	}

	/***
	 * 初始化布局
	 */
	private void initView() {
		// 顶部
		initActionBarView("评论列表");
		mActionBarView.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {

				if (HASCOMMENT) {
					setIntentData();
				}

				finish();
			}
		});

		// 上拉下拉控件
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.news_pull_toRefresh);

		// 输入框
		input = (EditText) findViewById(R.id.news_detail_input);
		// 发送
		btn_send = (Button) findViewById(R.id.news_detail_send);
		// 返回评论
		btn_cancel = (Button) findViewById(R.id.news_detail_comment);

		// 标题
		title = (TextView) findViewById(R.id.news_detail_title);
		// 时间
		time = (TextView) findViewById(R.id.news_detail_title_time);
		// 评论人数
		comment_number = (TextView) findViewById(R.id.news_detail_title_number);
		// 列表
		listView = (ListView) findViewById(R.id.news_detail_list);
		// 适配器
		newsCommentAdapter = new NewsCommentAdapter(this);

		// Only the footer pull is used, to load further pages.
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setAdapter(newsCommentAdapter);
		btn_cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		// Starts in the keyboard-hidden state: back button shown, send hidden.
		btn_cancel.setVisibility(View.VISIBLE);

		btn_send.setVisibility(View.GONE);
	}

	/***
	 * 获取评论列表
	 */
	private void getDate(boolean show) {
		// Footer pulls pass false, so no dialog opens; the handler cancels whatever dialog is
		// still showing.
		if (show) {
			dialog = UIHelper.progressDialog(mContext, "加载中....");
		}

		userBus.getNewsComment(handler, mContext, newsId, pageNo, pageSize);
	}

	/***
	 * 判断是否登入
	 * 
	 * @return
	 */
	public boolean islogin() {
		// When logged out, this also shows a toast and opens the login screen.
		boolean islogin = appContext.getLoginUserInfo() != null;
		if (!islogin) {
			UIHelper.showToast(mContext, "您还未登陆，请先登陆!");
			UIHelper.openLogin(mContext);
		} else {
			user = appContext.getLoginUserInfo();
		}
		return islogin;
	}

	/**
	 * 更新界面
	 */
	private void updateView(Comments comments) {

		if (comments != null && HASFIRST) {
			title.setText(StringUtils.isEmptyString(comments.getTitle()));
			time.setText(StringUtils.isEmptyString(comments.getCreateTime()));
			// The count arrives as a string; for example "12" becomes 12 and the header reads
			// "12人评论".
			count = Integer.parseInt((comments.getCount()));
			comment_number.setText(count + "人评论");
			HASFIRST = false;
		}
	}

	/***
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_detail_send:
			// 发送
			addComment();
			break;
		case R.id.news_detail_comment:
			// 完成
			if (HASCOMMENT) {
				setIntentData();// 给Intent赋值
			}
			
			finish();
			break;

		default:
			break;
		}
	}

	/***
	 * 添加评论
	 */
	private void addComment() {
		// Nothing is sent when logged out or when the input is empty; the input is cleared as soon
		// as the request is issued, before any reply.
		if (islogin() && !StringUtils.isEmpty(input.getText().toString())) {
			content = input.getText().toString();
			userBus.jobNewsComment(handler, mContext, content, appContext
					.getLoginUserInfo().getUserId(), newsId);
			input.setText("");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;

		// Only the down event is checked, so moves and releases always reach the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// While the send button is shown (keyboard up), a touch-down on it submits the comment
			// and consumes the event. Every other touch is passed through.
			if (!isTouchOutsideView(btn_send, ev)) {
				if (btn_send.isShown()) {
					btn_send.requestFocus();
					addComment();
					ret = true;
				} else {
					ret = super.dispatchTouchEvent(ev);
				}

			} else {
				ret = super.dispatchTouchEvent(ev);
			}
		} else {
			ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}

	/***
	 * 判断有软键盘与否
	 */
	private void hasSoftKryBoard() {
		final View activityRootView = findViewById(R.id.news_detail);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// A large gap between the root view and the activity layout means the
						// keyboard is taking space; if getPy returns 1920, any gap of 480 or more
						// counts as open.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff >= PxDpTool.getPy(mContext) / 4) { // 说明键盘是弹出状态
							btn_send.setVisibility(View.VISIBLE);
							btn_cancel.setVisibility(View.GONE);
							input.setLines(3);
						} else {
							btn_send.setVisibility(View.GONE);
							btn_cancel.setVisibility(View.VISIBLE);
							input.setLines(1);
						}
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 500 ms, then asks for the next page without a dialog.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo++;
				getDate(false);
			}
		}, 500);
	}

	/***
	 * 获取消息
	 * 
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Replies arriving after the activity starts finishing are dropped before touching any
			// view.
			if (msg == null || isFinishing()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// A failed page load ends the footer pull too.
			pullToRefreshView.onFooterRefreshComplete();

			// Only what 0 is handled; other replies just close the dialog and the footer pull.
			if (msg.what == 0) {

				switch (msg.arg1) {
				case 1:
					/*
					 * 评论列表
					 */
					comments = (Comments) msg.obj;
					updateView(comments);
					newsCommentAdapter
							.setData(comments.getComments(), false);

					break;

				case 4:
					/*
					 * 发表评论
					 */
					Comment comment = new Comment();
					// user was set by islogin in addComment before the request, and content holds
					// the text that was sent, since the reply carries neither.
					comment.setCityName(StringUtils.isEmptyString(user
							.getAddress()));
					comment.setCreateTime(DateTools
							.getNowDateTime("yyyy/MM/dd HH:mm:ss"));
					comment.setUserPic(user.getAvatar());
					comment.setNikeName(StringUtils.isEmptyString(user
							.getNickName()));
					comment.setContent(content);
					newsCommentAdapter.addOneData(comment);
					UIHelper.showmToast(mContext, "评论成功！");
					listView.setSelection(0);

					// The header count grows locally by one per post instead of being reloaded.
					count++;
					comment_number.setText(count + "人评论");

					HASCOMMENT = true;

					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);

		};
	};

}
