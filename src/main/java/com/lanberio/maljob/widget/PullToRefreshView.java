/*
 * Handles vertical drags on its list or scroll child to show a header for refresh or a footer for
 * loading more. onInterceptTouchEvent takes over a move past the touch slop only when the content
 * is at its top or bottom edge, and isRefreshViewScroll records the direction. onTouchEvent then
 * shifts the header's top margin, which moves the whole column. A margin below minus the header
 * height pulls the footer into view. On release the view either starts a refresh and calls the
 * matching listener, or snaps back. The caller must call onHeaderRefreshComplete or
 * onFooterRefreshComplete, because no new pull starts while either state is REFRESHING.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。
 * 包含一个AdapterView或ScrollView（按match_parent填满本布局），头部和尾部由本类生成：
 * 头部藏在上方，尾部藏在下方，拉动时改变头部的上边距使其露出。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The header and the footer each keep one of these states: PULL_TO_REFRESH at rest,
	 * RELEASE_TO_REFRESH once pulled far enough, and REFRESHING until the completion call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Values of mPullState, the direction of the current gesture.
	 */
	private static final int NO_PULL = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Screen-relative Y of the last handled event. getRawY is used, so it doesn't change when this
	 * layout moves its children.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	/**
	 * Both are 60 dp in pixels, e.g. 120 px at density 2.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = NO_PULL;
	/**
	 * Checked only when a gesture starts.
	 */
	private boolean enablePullDown = true;
	private boolean enablePullUp = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The (int) cast drops the fraction, e.g. 60 × 1.5 = 90 px.
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mFooterViewHeight = mHeaderViewHeight;
		mHeaderProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mHeaderTextView = new TextView(getContext());
		mHeaderView = createBar(mHeaderProgressBar, mHeaderTextView, "下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部藏在可见区域之上
		params.topMargin = -mHeaderViewHeight;
		// Added in the constructor, before the inflater adds the XML children, so the header is
		// the first child.
		addView(mHeaderView, params);
	}

	/**
	 * A centred row with a hidden small progress bar and a grey label.
	 */
	private View createBar(ProgressBar progressBar, TextView textView, String text) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		progressBar.setVisibility(View.GONE);
		bar.addView(progressBar);
		textView.setText(text);
		textView.setTextColor(Color.GRAY);
		textView.setPadding(10, 0, 0, 0);
		bar.addView(textView);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Made here so that it is added after the inflated content and ends up as the last child.
		mFooterProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mFooterTextView = new TextView(getContext());
		mFooterView = createBar(mFooterProgressBar, mFooterTextView, "上拉加载更多");
		// 尾部在内容之下，内容高度为match_parent时藏在可见区域之外
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Header and footer are plain LinearLayouts and are skipped; if there are several lists or
		// scroll views, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			} else {
				continue;
			}
			// The content fills this view without a weight, so the footer stays below the
			// visible area until it is pulled up.
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.weight = 0;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Each new gesture starts with no direction chosen.
			mPullState = NO_PULL;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Resetting the last Y here makes onTouchEvent measure its first delta from the point
			// of takeover.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 内容已在顶部且向下拉，或已在底部且向上拉时，由本布局处理拖动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// While a refresh or a load is running, every drag goes to the content.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			// Child 0 is the topmost visible row, not item 0 of the adapter.
			View child = mAdapterView.getChildAt(0);
			if (deltaY > 0 && enablePullDown) {
				// An empty list can always be pulled down.
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0 && enablePullUp && child != null) {
				// A pull-up is allowed only when the last adapter item is on screen and its bottom
				// is not below the list's own bottom edge.
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& lastChild.getBottom() <= mAdapterView.getHeight()) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		// Used when the AdapterView check did not take the drag.
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && enablePullDown && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && enablePullUp && child != null
					&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				// The bottom has been reached when the content height fits within the visible
				// height plus the scroll amount.
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example with a 120 px header: releasing a pull-down at margin 0 or above starts a
			// refresh, while at -50 it returns to -120.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// Released with the whole header shown: refresh; otherwise it hides again.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Example with 120 px header and footer: the margin must reach -240, showing the
				// whole footer, before a load starts.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// The next gesture has to choose its direction again through the intercept check.
			mPullState = NO_PULL;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void headerPrepareToRefresh(int deltaY) {
		// The label is set only when the state changes, not on every move.
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		// The pull-up is tracked on the header's margin too; the margin is negative, so its
		// absolute value is compared.
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 头部的上边距随手指移动，移动量减为十分之三
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin moves by 0.3 of the finger's move. For example, from -120 a 400 px pull-down
		// adds 120 and reaches 0, the refresh threshold.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// A pull up is not followed past the footer height, nor a pull down back above its start.
		if (mPullState == PULL_UP_STATE
				&& Math.abs(newTopMargin) > mHeaderViewHeight + mFooterViewHeight) {
			// For example, with 120 px bars a margin of -260 is held at -240.
			newTopMargin = -(mHeaderViewHeight + mFooterViewHeight);
		} else if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		// The cast truncates toward zero, e.g. -119.1 becomes -119.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		// REFRESHING blocks new pulls, and margin 0 shows the header exactly until the completion
		// call.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the footer fully shown while the listener loads.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again makes the layout re-run with the new margin.
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Both completion methods reset the same header margin, so calling either one collapses
		// whichever bar is showing.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载更多完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	public void disablePullDownRefresh() {
		// A gesture already in progress goes on, since onTouchEvent does not check these flags.
		enablePullDown = false;
	}

	public void disablePullUpRefresh() {
		enablePullUp = false;
	}

	public void enablePullUpRefresh() {
		enablePullUp = true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		// Called synchronously from the finger's release in headerRefreshing.
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
