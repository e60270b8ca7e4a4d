/*
 * Shows a pull-to-refresh list of circle posts of one `type`, with a reply bar and an emoji panel
 * for commenting. Pages of five posts are requested through `JobFriendsBus.loadFriendCups`, and
 * each request gets its own handler from `initHandler` that passes results to `updateView` and the
 * adapter. The adapter calls `input`, which stores the target post, comment and row, then opens
 * the reply bar. Sending posts the comment to the server, appends it to the local post and redraws
 * that row. The emoji panel is a `ViewPager` of `GridView` pages with dot indicators; `current` is
 * shared between the pager listener and the grid clicks. `onActivityCreated` must build the views
 * in order, because later steps read fields set by earlier ones.
 */
package com.lanberio.maljob.ui.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onTotalVisibilityLisenter;
import com.lanberio.core.listener.onViewVisibilityLisenter;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.circle.CircleAdapter;
import com.lanberio.maljob.adapter.circle.CommentAdapter;
import com.lanberio.maljob.adapter.im.FaceAdapter;
import com.lanberio.maljob.adapter.im.ViewPagerAdapter;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.bean.im.ChatEmoji;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.lanberio.maljob.widget.PullToRefreshView.OnFooterRefreshListener;
import com.lanberio.maljob.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class CircleFragment extends Fragment implements
		CommentAdapter.inputListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {
	// Page name reported to `MobclickAgent` in `onResume` and `onPause`, so each visible period is
	// tracked as one page.
	private final String mPageName = "圈子栏目";
	private View view;

	private ListView dynamic_list;
	private PullToRefreshView pullToRefreshView;
	private LinearLayout send_news;
	private Button btn_send;
	private EditText comment_text;

	private ViewPager vp_face;// 表情的显示
	private LinearLayout faceLinearLayout;
	// 存放表情的集合
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	// 显示表情的面板
	private View faceView;
	// 显示表情的小圆点
	private LinearLayout layout_point;
	// 存放表情的显示
	private ArrayList<View> pageViews;
	// 存放表情的小圆点
	private ArrayList<ImageView> pointViews;
	// 表情按钮
	private ImageButton ibtn_look;
	private InputMethodManager imm;// 获取输入法打开状态
	private CircleAdapter dynimicAdapter;// 动态的适配器
	private UserNews myUserNews;
	private UserNewsComment myNewsComment;
	// Adapter row of the post being replied to. `input` sets it, and the send button reads it when
	// clicked to redraw that row.
	private int itemPosition;
	private LinearLayout nodata_img;
	// One-based page sent to `loadFriendCups`. A header refresh resets it to 1 and a footer
	// refresh adds 1; `CanLoadMore` takes the 1 back when the page comes back empty.
	private int currentPage = 1;
	// Index of the emoji page now shown. Grid clicks use it to pick the adapter, so a click is
	// read against the selected page, not the grid that was touched.
	private int current = 0;// 得到表情当前index
	private User user;
	private Long userId;
	// Set to 1 by `loadData` and back to 0 when a response handler runs. The pull-to-refresh
	// runnables start a load only while it is 0.
	private int LOADING = 0;// 0 默认不加载 1正在加载
	private JobFriendsBus jobFriendsBus;
	private boolean isVisibleToUser = false;
	private Vibrator vibrator;// 触碰震动
	private int type;// 获取数据的种类
	private onViewVisibilityLisenter viewVisibilityLisenter;
	private onTotalVisibilityLisenter onTotalVisibilityLisenter;
	private Uri uri;

	// Becomes true after the first successful page. Until then, every `setUserVisibleHint` call
	// schedules another refresh.
	private boolean hasData = false;// 控制读取数据

	// Takes an argument instead of an empty constructor, hence the `ValidFragment` suppression.
	// `type` is passed unchanged as the last argument of `loadFriendCups`.
	public CircleFragment(int type) {
		this.type = type;
	}

	public void setOnViewVisibilityLisenter(onViewVisibilityLisenter callback) {
		this.viewVisibilityLisenter = callback;
	}

	// Tells the listener `true` when the reply bar or keyboard is hidden and `false` when it is
	// shown.
	private void onCallback(boolean callback) {
		if (viewVisibilityLisenter != null) {
			viewVisibilityLisenter.onVisibility(callback);
		}
	}

	public void setOnTotalVisibilityLisenter(
			onTotalVisibilityLisenter onTotalVisibilityLisenter) {
		this.onTotalVisibilityLisenter = onTotalVisibilityLisenter;
	}

	private void onTotalCallback(boolean isShow, String total) {
		if (onTotalVisibilityLisenter != null) {
			onTotalVisibilityLisenter.onVisibility(isShow, total);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {// 判断是否可见
		super.setUserVisibleHint(isVisibleToUser);
		// `loadData` only sends a request while this flag is true, so a hint of `false` still
		// schedules a load but no request goes out.
		this.isVisibleToUser = isVisibleToUser;
		if (!hasData) {
			onVisibleLoadData();
		}
	}

	public void onVisibleLoadData() {
		// Posts message 1 with a 100 ms delay; `loadingHandler` turns it into `loadData(true)`, a
		// refresh from page 1.
		loadingHandler.sendEmptyMessageDelayed(1, 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_circle, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The vibrator is handed to `CircleAdapter` in `initView`.
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(this.getActivity());
		// Order matters. `initView` sets `imm`, `comment_text` and the adapter; `initLookView`
		// fills `pageViews`, which `initPoint` and `initData` read. `getCount` registers on the
		// adapter that `initView` creates.
		getUserInfo();
		initView();
		initLookView();
		initPoint();
		initData();
		getCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	public boolean checkKeyboardShowing(View otherView, Context context,
			EditText input_edit) {
		// Focus moves to `otherView` before asking the input method whether `input_edit` is
		// active. The result is true only when the input method reports that field as active.
		otherView.requestFocus();
		boolean isShowing = false;
		if (imm.isActive(input_edit)) {
			isShowing = true;
		}
		return isShowing;
	}

	@SuppressLint("HandlerLeak")
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadData(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 从本地读取数据
	 */
	private void getUserInfo() {
		// The logged-in user is read once here; `addComment` reads it again at send time.
		user = AppContext.getInstance().getLoginUserInfo();
		userId = user.getUserId();
	}

	/**
	 * 初始化表情部分
	 */
	private void initLookView() {
		pageViews = new ArrayList<View>();
		vp_face = (ViewPager) view.findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) view.findViewById(R.id.iv_image);
		faceLinearLayout = (LinearLayout) view.findViewById(R.id.face_ll);
		faceView = view.findViewById(R.id.ll_facechoose);
		ibtn_look = (ImageButton) view.findViewById(R.id.ibtn_look);
		// Toggles between keyboard and emoji panel. If the keyboard is active, it is hidden and
		// the panel opens after 100 ms (message 1). Otherwise the panel closes and the keyboard is
		// shown after 1 ms (message 2).
		ibtn_look.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShowKeyBoard = checkKeyboardShowing(btn_send,
						getActivity(), comment_text);
				Message msg = handler.obtainMessage();
				if (isShowKeyBoard) {
					closeSoftInput();
					comment_text.clearFocus();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 100);
				} else {
					closeFace();
					comment_text.requestFocus();
					msg.what = 2;
					handler.sendMessageDelayed(msg, 1);
				}

			}
		});
		// One grid page is built per emoji list, so the page count and the dot count equal
		// `emojis.size()`.
		this.emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(getActivity());
			FaceAdapter adapter = new FaceAdapter(getActivity(), emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// `arg2` is the position in the grid, looked up in the adapter of page
					// `current`.
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(arg2);
					// The delete icon works as backspace. Example: text "ab[xx]" with the cursor
					// at 6 ends in "]", and the last "[" is at 2, so indices 2 to 6 are removed,
					// leaving "ab". With text "ab" and the cursor at 2, only "b" is removed.
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = comment_text.getSelectionStart();
						String text = comment_text.getText().toString();
						// Backspace behaviour. When the cursor is at 0 nothing is deleted. A face
						// code such as "[xx]" is removed whole, from the nearest "[" before the
						// cursor up to the cursor.
						if (selection > 0) {
							// Only the single character just before the cursor is tested for "]".
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								comment_text.getText()
										.delete(start, end);
								return;
							}
							comment_text.getText()
									.delete(selection - 1, selection);
						}
					}
					// An emoji with a non-empty character code is appended at the end of the text,
					// not at the cursor, as the `SpannableString` built by `addFace`.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						SpannableString spannableString = FaceConversionUtil
								.getInstace().addFace(getActivity(),
										emoji.getId(), emoji.getCharacter());
						comment_text.append(spannableString);
					}
				}
			});
			// Seven equal-width columns, with a transparent background and selector so the panel's
			// own background shows through.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// `imm` must be set before any touch or click, since `checkKeyboardShowing` and the
		// keyboard helpers use it without a null check.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		dynamic_list = (ListView) view.findViewById(R.id.dynamic_list);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.circle_pull_toRefresh);
		send_news = (LinearLayout) view.findViewById(R.id.send_news);
		// Tapping the reply bar's own area dismisses the reply UI and clears the typed text.
		send_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideView();
			}
		});

		btn_send = (Button) view.findViewById(R.id.btn_send);
		comment_text = (EditText) view.findViewById(R.id.comment_text);
		dynimicAdapter = new CircleAdapter(getActivity(),
				R.layout.dynamic_item, this, vibrator);
		nodata_img = (LinearLayout) view.findViewById(R.id.friends_img);
		dynamic_list.setAdapter(dynimicAdapter);
		// The reply bar starts hidden, and the listener is told `true` at once.
		hideRealSend();
		setListener();

	}

	private void setListener() {
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Returns false so the `EditText` still handles the touch and places the cursor. The
		// keyboard is only toggled when it is not already active.
		comment_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean isShowKeyBoard = checkKeyboardShowing(btn_send,
						getActivity(), comment_text);
				if (!isShowKeyBoard) {
					closeFace();
					comment_text.requestFocus();
					showSoftInput();
				}
				return false;
			}
		});
		// Any touch on the list dismisses the reply UI. Returning false keeps scrolling and item
		// clicks working.
		dynamic_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideView();
				return false;
			}
		});
		dynamic_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The post comes from the tag on the row's name view, and the row position goes
				// along with it.
				UIHelper.openDynamicDetails(getActivity(),
						getUserNews(arg1), false, arg2);
			}
		});
	}

	private void getCount() {
		// The empty-state image is shown when the adapter reports 0 items, and hidden only if it
		// is currently shown.
		dynimicAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
			@Override
			public void OnDataSize(int size) {
				if (size == 0) {
					nodata_img.setVisibility(View.VISIBLE);
				} else {
					if (nodata_img.isShown()) {
						nodata_img.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 进入可回复的状态
	 * 
	 * @param userNews
	 * @param newsComment
	 */
	public void showRealsend(final UserNews userNews,
			final UserNewsComment newsComment) {
		// 对外界的一些变量赋值
		myUserNews = userNews;
		// A null `newsComment` means a comment on the post itself; otherwise the text is a reply
		// to that comment.
		myNewsComment = newsComment;
		closeFace();
		showRealsend();
		comment_text.requestFocus();
		// The keyboard is shown 100 ms later through `handler` message 2, after the bar has been
		// made visible and focused.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessageDelayed(msg, 100);
		if (myNewsComment == null) {
			comment_text.setHint("评论");
			// The length watcher is attached only in top-level comment mode.
			comment_text.addTextChangedListener(textWatchers);
		} else {
			comment_text.setHint("回复" + myNewsComment.getNickName() + ":");
		}
		// The listener is replaced on each call. It reads the `itemPosition` field at click time,
		// not the value from when it was set.
		btn_send.setOnClickListener(new OnClickListener() { // 监听发送按钮
					@Override
					public void onClick(View arg0) {
						btn_send.requestFocus();
						if (comment_text.getText().toString().equals("")) {
							UIHelper.showToast(getActivity(), "评论不能为空");
						} else {
							addComment(itemPosition);
						}
					}
				});
	}

	/**
	 * 添加评论
	 * 
	 * @param itemPosition
	 */
	private void addComment(final int itemPosition) {
		if (comment_text.getText().toString().equals("")) {
			UIHelper.showToast(getActivity(), "评论不能为空");
		} else {
			UserNewsComment newsComment = new UserNewsComment();
			User user = AppContext.getInstance().getLoginUserInfo();
			newsComment.setUserId(user.getUserId());
			newsComment.setNickName(user.getNickName());
			newsComment.setComment(comment_text.getText().toString());
			newsComment.setIcoPath(user.getAvatar() == null ? ""
					: user.getAvatar());
			// A top-level comment gets parent id "0"; a reply gets the parent comment's id plus
			// its author's id and nickname.
			if (myNewsComment == null) {
				newsComment.setParentId("0");
				// The arguments are user id, parent id, post id, text, "0", the activity and a
				// non-refresh handler. Whatever the response is, that handler resets `LOADING` and
				// ends both refresh indicators.
				jobFriendsBus.newsComment(""
						+ AppContext.getInstance().getLoginUserInfo()
								.getUserId(), "0", "" + myUserNews.getNewsId(),
						comment_text.getText().toString(), "0", getActivity(),
						initHandler(false));
			} else {
				newsComment.setParentId(myNewsComment.getId() + "");
				newsComment.setToUid(myNewsComment.getUserId());
				newsComment.setToUname(myNewsComment.getNickName());
				jobFriendsBus.newsComment(""
						+ AppContext.getInstance().getLoginUserInfo()
								.getUserId(), myNewsComment.getId() + "",
						"" + myUserNews.getNewsId(),
						comment_text.getText().toString(), "0", getActivity(),
						initHandler(false));
			}
			// The comment is added locally without waiting for the server. This must run before
			// `hideView`, which clears `comment_text`.
			myUserNews.getComments().add(newsComment);
			dynimicAdapter.updateUserNews(myUserNews, itemPosition);
			hideView();
		}
	}

	/**
	 * 隐藏可回复的地方
	 */
	private void hideRealSend() {
		send_news.setVisibility(View.GONE);
		onCallback(true);
	}

	/**
	 * 进入可回复的状态
	 */
	private void showRealsend() {
		onCallback(false);
		send_news.setVisibility(View.VISIBLE);
	}

	private void hideView() {
		// Closes the keyboard, the reply bar and the emoji panel, then empties the input.
		closeSoftInput();
		hideRealSend();
		closeFace();
		comment_text.setText("");
	}

	public void loadData(boolean isReference) { // 加载圈子信息
		LOADING = 1;
		if (isVisibleToUser) {
			if (isReference) {
				currentPage = 1;
			}
			// Asks for `currentPage` with page size "5", the stored account name from preferences,
			// and `type`.
			jobFriendsBus.loadFriendCups(getActivity(),
					initHandler(isReference), currentPage + "", "5",
					SharedPrefenceOperat.getNumPasswd(getActivity(), "number",
							"user_name"), type);
		}
	}

	/**
	 * 初始化Handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler initHandler(final boolean isRefresh) {
		// A new handler is made per request, so each response keeps its own `isRefresh`.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Responses that arrive after the fragment has left its activity are ignored.
				if (msg != null && getActivity() != null) {
					LOADING = 0;
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					switch (msg.what) {
					case 0:
						// Only `what` 0 with `arg1` 1 carries data; other messages just end the
						// loading state.
						if (msg.arg1 == 1) {
							hasData = true;
							updateView((FriendMarket) msg.obj, isRefresh);
						}
						break;
					}
				}
			}
		};
		return handler;
	}

	private void CanLoadMore(int size) {
		// An empty page means there is no more data. Example: page 3 comes back empty, so
		// `currentPage` goes back to 2 and pull-up is turned off.
		if (size == 0) {
			currentPage--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	/**
	 * 更新UI
	 * 
	 * @param friendMarket
	 * @param isRefresh
	 *            是否刷新
	 */
	public void updateView(FriendMarket friendMarket, boolean isRefresh) {
		String totalNews = friendMarket.getTotalNews();
		// An empty or "0" total hides the count; any other value is passed on as shown.
		if (StringUtils.isEmpty(totalNews) || totalNews.equals("0")) {
			onTotalCallback(false, "0");
		} else {
			onTotalCallback(true, totalNews);
		}
		dynimicAdapter.setData(friendMarket.getNews(), isRefresh);
		// On a refresh the list scrolls to the top; only a load-more checks for an empty page.
		if (isRefresh) {
			dynamic_list.setSelection(0);
		} else {
			CanLoadMore(friendMarket.getNews().size());
		}
	}

	/**
	 * 获取item对应的动态
	 */
	private UserNews getUserNews(View v) {
		UserNews userNews = null;
		// A `TextView` click carries the post in its own tag. Otherwise the row's
		// `circle_item_name` view holds it.
		if (v instanceof TextView) {
			userNews = (UserNews) v.getTag();
		} else {
			TextView tv = (TextView) v.findViewById(R.id.circle_item_name);
			userNews = (UserNews) tv.getTag();
		}
		return userNews;
	}

	/**
	 * 初始化小圆点
	 */
	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		// Adds one 8×8 dot, with 10-unit side margins, per emoji page. The first dot starts with
		// the selected drawable to match page 0.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	/**
	 * 填充表情数据
	 */
	private void initData() {
		// Starts at page 0, so `current` and the dot that `initPoint` highlighted agree.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(0);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				current = arg0;
				draw_Point(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 绘制表情指示点
	 * 
	 * @param index
	 */
	public void draw_Point(int index) {
		// Only the dot at `index` gets the selected drawable; all the others are reset.
		for (int i = 0; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void closeSoftInput() {
		// Hides the keyboard for `comment_text`'s window and reports `true`.
		imm.hideSoftInputFromWindow(comment_text.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		onCallback(true);
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput() {
		// Toggles the keyboard rather than forcing it open, so it shows only if it was hidden.
		// Reports `false`.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		onCallback(false);
	}

	/**
	 * 隐藏表情
	 */
	private void closeFace() {
		// Changes visibility only from `VISIBLE` to `GONE`; a view that is already gone is left
		// alone.
		if (faceLinearLayout != null
				&& faceLinearLayout.getVisibility() == View.VISIBLE) {
			faceLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示表情
	 */
	private void showFace() {
		if (faceLinearLayout != null
				&& faceLinearLayout.getVisibility() == View.GONE) {
			faceLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 监听隐藏或者显示表情，软键盘
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showFace();
				break;
			case 2:
				showSoftInput();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private TextWatcher textWatchers = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows a toast when the text reaches exactly 129 characters; the length is not
			// limited here.
			if (comment_text.getText().length() == 129) {
				UIHelper.showmToast(getActivity(), "最多能输入129个字");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void input(UserNews myuUserNews, UserNewsComment newsComment,
			int itemPosition) {
		// Called by the adapter for a reply. The row is stored first, because the send button
		// reads it later.
		this.itemPosition = itemPosition;
		showRealsend(myuUserNews, newsComment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle extras = null;
		switch (requestCode) {
		// Result from the detail screen. A "delete" extra removes the row at `UserNewsPosition`;
		// otherwise the returned post replaces it.
		case 103:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				int position = extras.getInt("UserNewsPosition");
				if (extras.containsKey("delete")) {
					dynimicAdapter.deleteNews(position);
				} else {
					UserNews userNews = (UserNews) extras
							.getSerializable("UserNews");
					dynimicAdapter.updateUserNews(userNews, position);
				}
			}
			break;
		case 109:
			if (resultCode == Activity.RESULT_OK) {
				// On success the total count is hidden, as if it were "0".
				onTotalCallback(false, "0");
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 500 ms, then reloads from page 1 unless a load is already running.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (LOADING == 0) {
					currentPage = 1;
					loadData(true);
				}
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (LOADING == 0) {
					// The page is advanced only when a load actually starts, so skipped pulls
					// don't skip pages.
					currentPage++;
					loadData(false);
				}
			}
		}, 500);
	}

	public void onHandleNews(Intent intent) {
		// Applies the same delete-or-update rule as request 103, but only while the fragment is
		// visible.
		if (isVisibleToUser) {
			Bundle extras = intent.getExtras();
			int position = extras.getInt("UserNewsPosition");
			if (extras.containsKey("delete")) {
				dynimicAdapter.deleteNews(position);
			} else {
				UserNews userNews = (UserNews) extras.getSerializable("UserNews");
				dynimicAdapter.updateUserNews(userNews, position);
			}
		}
	}

}
