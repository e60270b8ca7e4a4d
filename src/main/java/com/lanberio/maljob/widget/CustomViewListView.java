/*
 * Adds an inflated header at the top of a ListView and stretches it while the finger drags down:
 * each move sets the header's top padding to a third of the distance from the touch-down point. On
 * finger up a new background thread steps that padding back toward zero over fifteen ticks. Each
 * tick posts a message to the handler, which applies the shared deltaCount on the main thread.
 * Finger up also appends a placeholder string to the data list and posts a delayed message. Touch
 * events always go on to the normal ListView handling afterwards.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanberio.R;

import java.util.ArrayList;

public class CustomViewListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * 
	 * 用于控制返回HeadView的padding值
	 */
	private final int DECREASE_HEADVIEW_PADDING = 100;
	/**
	 * 延迟发送的加载数据消息
	 */
	private final int LOAD_DATA = 101;

	private final int DISMISS_CIRCLE = 102;
	/**
	 * 
	 * headView 视图，用于头部放置背景、头像等
	 */
	private View headview;

	private Button btn_sendMessage;
	private ImageView img_bg;
	private ImageView img_pic;

	private int firstVisibleItem;// 当前第一个可见的Item
	private int currentScrollState;// 当前滚动状态

	private int currentState;// 当前加载状态
	private ArrayList<String> data;// ListView 数据源

	public CustomViewListView(Context context) {
		super(context);
		addHeadView(context);
	}

	public CustomViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeadView(context);
	}

	public CustomViewListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		addHeadView(context);
	}

	/**
	 * Runs once from every constructor; the header is inflated with no parent and added before
	 * initView looks up its children, so those lookups search the inflated header layout.
	 */
	private void addHeadView(Context context) {

		headview = LayoutInflater.from(context).inflate(
				R.layout.job_friends_person_home_header, null);
		this.addHeaderView(headview);
		initView();

	}

	/***
	 * 
	 * 初始化listview 上的所有view
	 */
	private void initView() {
		data = new ArrayList<String>();
		img_bg = (ImageView) headview.findViewById(R.id.personal_bg);
		img_pic = (ImageView) headview.findViewById(R.id.rel_head);
		btn_sendMessage = (Button) headview.findViewById(R.id.ph_send_message);
		btn_sendMessage.setOnClickListener(this);
	}

	/**
	 * 下拉以后HeadView 设置paddingtop
	 * 
	 * @param topPadding
	 */
	private void setHeadViewPaddingTop(int topPadding) {
		// Only the top padding changes; a negative value pulls the header up past its own top
		// edge.
		headview.setPadding(0, topPadding, 0, 0);
	}

	/**
	 * 手指抬起后背包线程不断设置headview的padding返回原位
	 */
	private void decreasePadding(int delta) {
		// Each call starts a new thread; the thread changes deltaCount directly and leaves the
		// view update to the handler.
		Thread thread = new Thread(new DecreaseThread(delta));
		thread.start();
	}

	/**
	 * Sets the load state to 1, appends one placeholder entry and posts LOAD_DATA to the handler
	 * with a 3000 ms delay.
	 */
	private void loadDataForThreeSecond() {
		this.currentState = 1;
		data.add("New Data");
		Message msg = Message.obtain();
		msg.what = LOAD_DATA;
		handler.sendMessageDelayed(msg, 3000);
	}

	/* 点击监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ph_send_message:
			Log.v("TAG", "onclick");
			break;

		default:
			break;
		}
	}

	/**
	 * deltaCount is the current header padding in pixels, written here on the UI thread and by
	 * DecreaseThread; lastDownY is the y of the last ACTION_DOWN.
	 */
	private int deltaCount;
	private float lastDownY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 下拉修改背景逻辑
		float newDownY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = newDownY;
			Log.v("TAG", "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			// Padding is a third of the drag since ACTION_DOWN, truncated: a 90 px drag down gives
			// 30, and a drag upward gives a negative value.
			int nowDeltaCount = (int) ((newDownY - lastDownY) / 3.0);

			int decreaseLength = nowDeltaCount - deltaCount;
			deltaCount = nowDeltaCount;
			setHeadViewPaddingTop(deltaCount);
			Log.v("TAG", "ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			// 启动线程返回原位
			decreasePadding(deltaCount);
			// Every ACTION_UP starts the return animation from the current deltaCount and queues
			// the delayed load, whether or not the finger moved.
			loadDataForThreeSecond();

			Log.v("TAG", "ACTION_UP");
			break;

		default:
			break;
		}

		// Gesture handling still goes to ListView, so the list keeps scrolling while the header is
		// padded.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Copies the three platform states into currentScrollState; any other value leaves the
		// previous state in place.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			currentScrollState = SCROLL_STATE_IDLE;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			currentScrollState = SCROLL_STATE_TOUCH_SCROLL;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			currentScrollState = SCROLL_STATE_FLING;
			break;
		default:
			break;
		}

	}

	/**
	 * 下拉动画线程
	 * 
	 */
	private class DecreaseThread implements Runnable {
		private static final int TIME = 15;

		private int decrease_length;

		public DecreaseThread(int delta) {
			// Integer division: a delta of 100 gives a step of 6, and any delta under 15 gives a
			// step of 0, leaving all the work to the final tick.
			decrease_length = delta / TIME;
		}

		@Override
		public void run() {
			// Fourteen ticks subtract the step with a 10 ms pause each, and the fifteenth sets
			// deltaCount to exactly 0 so the division remainder cannot leave the header offset;
			// with delta 100 the padding goes 94, 88, ..., 16, then 0.
			for (int i = 0; i < TIME; i++) {
				if (i == TIME - 1) {
					deltaCount = 0;
				} else {
					deltaCount = deltaCount - decrease_length;
					try {
						// An interrupt is swallowed, so the loop simply moves on to the next tick.
						Thread.sleep(10);
					} catch (InterruptedException e) {

					}
				}

				Message msg = Message.obtain();
				msg.what = DECREASE_HEADVIEW_PADDING;
				// Views may only be changed on the main thread, so each tick posts a message and
				// the handler reads deltaCount when the message runs.
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread constructing the
	 * view, normally the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DECREASE_HEADVIEW_PADDING:
				setHeadViewPaddingTop(deltaCount);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
