/*
 * ListView with a pull-to-refresh header and a load-more footer. setPullHeaderView must be called
 * before the list is touched, because it adds the header and footer, registers the scroll listener
 * and measures the header. Dragging down at the top pads the header by a third of the finger
 * travel and turns a progress circle. Releasing shrinks the padding on a worker thread and, if the
 * pull went far enough, calls onRefresh. The worker threads post each step to the handler, so view
 * changes happen on the UI thread. Reaching the last row when scrolling stops calls onLoadMore.
 * currentState stays LOADING until onHeaderRefreshComplete or onFooterRefreshComplete resets it.
 */
package com.lanberio.maljob.widget.friendslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

/**
 * 带下拉刷新和上拉更多的ListView，使用回调接口OnRefreshListener,OnLoadMoreListener.
 */
public class FriendListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Set in setPullHeaderView. initFooterView uses it, so the footer can only be built after a
	 * header is set.
	 */
	private LayoutInflater mInflater;

	private BaseAdapter adapter;

	/**
	 * Resting top margin of the circle, in pixels, set to 80 in setPullHeaderView. It is also the
	 * distance DismissCircleThread walks back to 0.
	 */
	private int CircleMarginTop;        //进度圈的上边距

	private View headView;
	private View footerView;
	private ImageView circle;
	private TextView footerTextView;

	private ProgressBar footerLoadProgressBar;

	private int firstVisibleItem;

	// 拉动的最短距离
	private final int DECREASE_HEADVIEW_PADDING = 100;

	/**
	 * Handler message code for one step of pulling the circle's margin back.
	 */
	private final int DISMISS_CIRCLE = 102;

	// 点击的位置，变化的位移
	private float lastDownY;
	/**
	 * Finger travel divided by 3 during the current drag, positive while pulling down.
	 * DecreaseThread later walks it down to 0.
	 */
	private int deltaCount;

	// 头部的高度
	private int headViewHeight;

	int currentScrollState;

	// 刷新，加载更多的状态
	private int currentState;

	/**
	 * When false, onLoadMore is not called. It is toggled by enableFooterRefresh and
	 * disableFooterRefresh and set to true by initFooterView.
	 */
	private boolean hasLoadMore = true;
	//在释放时是否刷新进度圈
	private boolean hasReset = true;

	public FriendListView(Context context) {
		super(context);

	}

	public FriendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets an absolute margin. Each DISMISS_CIRCLE step uses this.
	 */
	protected void setCircleMargin(int margin) {

		ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin=margin;
		circle.setLayoutParams(lp);
	}

	/**
	 * Keeps the circle still on screen while the header padding changes, using margin = 80 minus
	 * paddingTop. Example: a padding of 120 gives -40. The circle's layout params must be
	 * MarginLayoutParams.
	 */
	protected void setCircleMargin() {
		ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin=CircleMarginTop-headView.getPaddingTop();
		circle.setLayoutParams(lp);
	}

	/**
	 * 加载更多的FootView
	 */

	public void initFooterView() {
		// Inflated with no parent and kept GONE until a load-more begins near the screen bottom.
		footerView = mInflater.inflate(R.layout.listfooter_more, null);
		footerLoadProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerTextView = (TextView) footerView.findViewById(R.id.load_more);
		hasLoadMore = true;
		addFooterView(footerView);
		footerView.setVisibility(View.GONE);

	}

	/**
	 * 设置头部
	 */
	public void setPullHeaderView(View v) {
		headView = v;    //下拉头部
		mInflater = LayoutInflater.from(getContext());
		addHeaderView(headView);

		circle = (ImageView) headView.findViewById(R.id.circleprogress);


		// The header has no height until it is measured. The listener takes the first positive
		// measured height and then removes itself, so the later padding changes, which alter the
		// measured height, leave headViewHeight fixed.
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (headView.getMeasuredHeight() > 0) {
							headViewHeight = headView.getMeasuredHeight();
							// 确保height唯一一次得到赋值
							headView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
		initFooterView();
		setOnScrollListener(this);

		currentScrollState = SCROLL_STATE_IDLE;
		currentState = LoadState.LOADSTATE_IDLE;
		firstVisibleItem = 0;


		CircleMarginTop = 80;


	}

	/**
	 * 获取头部
	 */
	public View getPullHeaderView() {

		return headView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The Y coordinate is relative to this list, and only differences between two events are
		// used.
		float downY = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownY = downY;
				break;
			case MotionEvent.ACTION_UP:
				// A release after a downward drag, with the list at its top, the header fully
				// shown and nothing loading, ends the pull.
				if (deltaCount > 0
						&& currentState != LoadState.LOADSTATE_LOADING
						&& firstVisibleItem == 0
						&& headView.getBottom() >= headViewHeight) {
					// Blocks new pull gestures until the handler's final DISMISS_CIRCLE step sets
					// hasReset back to true.
					hasReset = false;
					// 下拉刷新开始执行的回调
					if (mOnRefreshListener != null) {
						// The padding shrink reaches the view only through handler messages, which
						// run after this event returns. The check below therefore still sees the
						// padding from the last move.
						decreasePadding(deltaCount);
						// The 100 px padding threshold means about 300 px of finger travel.
						// Example: a 240 px drag leaves a padding of 80, so the circle is
						// dismissed without a refresh.
						if (headView.getPaddingTop() >= DECREASE_HEADVIEW_PADDING) {
							currentState = LoadState.LOADSTATE_LOADING;
							mOnRefreshListener.onRefresh(this);
							startCircleAnimation();
						} else {
							stopProgressBar();
						}
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:
				// The header follows the finger at a third of its speed. Example: a finger 150 px
				// below the press point gives deltaCount 50.
				int nowDeltaCount = (int) ((downY - lastDownY) / 3);
				// grepDegree is the change since the last move, so deltaCount - grepDegree is the
				// previous value. Example: going from 40 to 50 passes 200 and 250 to
				// startCWAnimation.
				int grepDegree=nowDeltaCount-deltaCount;
				deltaCount = nowDeltaCount;
				if (deltaCount > 0 && currentState != LoadState.LOADSTATE_LOADING
						&& hasReset //一开始的时候是使用的是停止状态的,所以又有了这个hasReset的标志
						&& firstVisibleItem == 0 && headView.getBottom() >= headViewHeight) {
					// 设置头部距离顶部的距离和进度圈的位置
					setHeadViewPaddingTop(deltaCount);
					setCircleViewStay();
					CircleAnimation.startCWAnimation(circle,(deltaCount-grepDegree)* 5,(deltaCount)* 5);

				}
				// This fires on every move event, whether or not the header moved.
				if (moveListener != null) {
					moveListener.onMove(this);
				}

				break;
		}

		// The event always goes on to ListView, so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	/**
	 * 启动进度圈的旋转动画
	 */
	private void startCircleAnimation() {
		CircleAnimation.startRotateAnimation(circle);
	}

	/**
	 * 头部的上边距超过进度圈上边距时，调整进度圈的上边距使其保持在原位置
	 */
	private void setCircleViewStay() {
		// The margin turns negative only after the padding passes 80. Below that, the margin is
		// left as it is.
		if(headView.getPaddingTop()>CircleMarginTop) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
			lp.topMargin = CircleMarginTop - headView.getPaddingTop();
			circle.setLayoutParams(lp);
		}

	}

	/**
	 * 关闭进度条
	 */
	public void stopProgressBar() {

		// The worker thread posts margin steps back to the handler.
		Thread thread = new Thread(new DismissCircleThread());
		thread.start();
	}

	/**
	 * This overload keeps a BaseAdapter reference as well as passing the adapter to ListView.
	 */
	public void setAdapter(BaseAdapter adapter) {

		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	/**
	 * Only the top padding carries the drag, and the other three sides are set to 0.
	 */
	private void setHeadViewPaddingTop(int deltaY) {
		headView.setPadding(0, deltaY,
				0, 0);
	}

	/**
	 * 调用线程，递减HeadView的padding
	 */
	private void decreasePadding(int count) {
		Thread thread = new Thread(new DecreaseThread(count));
		thread.start();
	}

	/**
	 * 线程递减HeadView的padding，以达到平滑的下滑上去。
	 */
	private class DecreaseThread implements java.lang.Runnable {

		private static final int TIME = 25;

		private int decrease_length;

		public DecreaseThread(int count) {

			// Integer division gives the step size. A count of 60 gives 2 per tick, and a count
			// under 25 gives 0, so the padding holds until the last tick.
			decrease_length = count / TIME;
		}

		public void run() {

			// There are 25 ticks, 5 ms apart, each followed by a message. The last tick skips the
			// sleep and forces 0, so the rounding remainder leaves no padding. Example: 24 steps
			// of 2 take 60 to 12, and the final tick then sets 0.
			for (int i = 0; i < TIME; i++) {

				if (i == (TIME - 1)) {

					deltaCount = 0;
				} else {

					deltaCount = deltaCount - decrease_length;

					try {

						Thread.sleep(5);
					} catch (InterruptedException e) {

					}
				}

				// The handler reads deltaCount when it handles the message, not when the message
				// is sent.
				Message msg = Message.obtain();

				msg.what = DECREASE_HEADVIEW_PADDING;

				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case DECREASE_HEADVIEW_PADDING:
					setHeadViewPaddingTop(deltaCount);
					setCircleMargin();
					break;
				case DISMISS_CIRCLE:
					// arg1 carries the new margin. The final 0 also stops the rotation and lets
					// pulls start again.
					int margin= (int) msg.arg1;
					setCircleMargin(margin);
					if(margin==0) {
						CircleAnimation.stopRotateAnmiation(circle);
						hasReset=true;
					}
					break;
			}

		}
	};
	/**
	 * 逐步收回进度圈的上边距
	 */
	private class DismissCircleThread implements  Runnable{
		private final int COUNT=15;
		/**
		 * 80/15 is 5 in integer division, so the margins go 80, 75 … 10 at 15 ms intervals and
		 * then 0 on the last pass.
		 */
		private final int deltaMargin=(int)(CircleMarginTop/COUNT);
		@Override
		public void run() {
			for (int i = 0; i <= COUNT; i++) {
				int temp;
				if (i == COUNT) {
					// 最后一次执行
					temp = 0;
				}else{
					temp = CircleMarginTop - deltaMargin * i;
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {

					}
				}
				Message msg = Message.obtain();
				msg.what = DISMISS_CIRCLE;
				msg.arg1=temp;
				handler.sendMessage(msg);

			}
		}
	}

	/*
	 * 实现OnScrollListener方法
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	/*
	 * 实现OnScrollListener方法
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
			case SCROLL_STATE_IDLE:// 空闲状态
				currentScrollState = SCROLL_STATE_IDLE;
				// If the list stops with the header only partly shown, the padding and circle are
				// reset and pulls are re-enabled.
				if (headView.getBottom() < headViewHeight) {
					headView.setPadding(0, 0, 0, 0);
					//在停止的时候，还是关闭
					setCircleMargin(0);
					hasReset = true;
					CircleAnimation.stopRotateAnmiation(circle);
				}
				Log.i("pad", headView.getPaddingTop() + "?" + headView.getBottom() + "?" + headViewHeight);
				// 正式执行加载更多的回调,如果当前执行的不是刷新操作，当最后可视的position的值 加1后
				// (因为position从0开始)等于 整体item的值的数量时，执行加载更多操作。
				if (mOnLoadMoreListener != null
						&& currentState != LoadState.LOADSTATE_LOADING &&
						view.getLastVisiblePosition() == (view.getCount() - 1)
						&& view.getCount() != 0) {
					// The footer is shown only when this list's bottom is within 50 px of
					// PxDpTool.getPy. The load-more callback runs either way.
					if (hasLoadMore) {
					   int py= PxDpTool.getPy(getContext());
						int buttom=getBottom();
						if (py - buttom <= 50) {
							footerView.setVisibility(View.VISIBLE);
						}

						// LOADING is set before the callback, so later idle events start no second
						// load until onFooterRefreshComplete.
						currentState = LoadState.LOADSTATE_LOADING;
						mOnLoadMoreListener.onLoadMore(this);
					}
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
				currentScrollState = SCROLL_STATE_TOUCH_SCROLL;
				break;
			case SCROLL_STATE_FLING:// 滑翔状态
				currentScrollState = SCROLL_STATE_FLING;
				break;
		}
	}

	/**
	 * 上拉加载更多结束
	 */
	public void onFooterRefreshComplete() {
		// Clearing the state lets both the pull and load-more gestures trigger again.
		currentState = LoadState.LOADSTATE_IDLE; //置成加载停止状态
		footerView.setVisibility(View.GONE);
	}

	/**
	 * 刷新操作完成
	 */
	public void onHeaderRefreshComplete() {
		// Only clears the loading state. The header padding and circle are left as they are.
		currentState = LoadState.LOADSTATE_IDLE; //置成加载停止状态
	}

	/**
	 * 开启上拉加载更多
	 */
	public void enableFooterRefresh() {
		hasLoadMore = true;
	}

	/**
	 * 关闭上拉加载更多
	 */
	public void disableFooterRefresh() {
		hasLoadMore = false;
	}

	/**
	 * 刷新的回调接口
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(FriendListView refreshView);
	}

	/**
	 * 加载更多的回调接口
	 */
	public interface OnLoadMoreListener<V extends View> {
		void onLoadMore(FriendListView refreshView);
	}

	/**
	 * 位移的回调接口
	 */
	public interface OnMoveListener<V extends View> {
		void onMove(FriendListView refreshView);
	}

	private OnRefreshListener<ListView> mOnRefreshListener;
	private OnLoadMoreListener<ListView> mOnLoadMoreListener;

	private OnMoveListener<ListView> moveListener;

	public final void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		this.mOnRefreshListener = listener;
	}

	public final void setOnLoadMoreListener(OnLoadMoreListener<ListView> listener) {
		this.mOnLoadMoreListener = listener;
	}

	public final void setMoveListenerListener(OnMoveListener<ListView> listener) {

		this.moveListener = listener;
	}
}
