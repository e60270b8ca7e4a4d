/*
 * Draws the adapter's items around currentItem, one row per item. Dragging adds to scrollOffset,
 * and each half row crossed moves currentItem one step through setCurrentItem, which notifies the
 * listeners. On release the offset goes back to zero, so the chosen item sits in the middle row.
 * Row height is twice the text size, and the view is five rows tall.
 */
package com.lanberio.maljob.widget.customtime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各两项，手指上下拖动逐项切换，松开后停在最近的一项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * In pixels, as Paint.setTextSize uses them.
	 */
	private int textSize = 24;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Y within this view of the last move, used to get each move's distance.
	 */
	private float lastY;
	/** 拖动中当前项偏离中间行的距离 */
	private float scrollOffset = 0;
	/**
	 * Called in the order added, on every index change, including during drags.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		// currentItem is kept even if the new adapter has fewer items.
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围时取最近的一项；改变时通知监听
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// For example, with 12 items index 15 becomes 11 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Setting the same index again notifies nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// The width of "0" times the longest label plus two, e.g. 7 digit widths for "2100年".
		int width = (int) (paint.measureText("0") * (length + 2));
		// For example, text size 24 gives 48 px rows and a 240 px height.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// 中间行上下的分隔线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative, so this offset centres the text vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// half is 3: one more row than the five visible is drawn on each side, so rows sliding in
		// during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// For example, with height 240 and 48 px rows, the row above the middle (i = -1) sits
			// at 72 plus the offset and the baseline shift.
			float y = centerY + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// The parent must not take over, so vertical drags inside a scrolling screen stay with
			// the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down by half a row brings the previous item to the middle, up the next.
			int index = currentItem;
			// For example, with 48 px rows an offset of 30 is above 24, so the index drops by one
			// and the offset becomes -18.
			while (scrollOffset > itemHeight / 2f && index > 0) {
				index--;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f && index < adapter.getItemsCount() - 1) {
				index++;
				scrollOffset += itemHeight;
			}
			// At the first and last item the drag stops at half a row.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			// Listeners fire while the finger is still moving, so the day wheel follows the year
			// or month at once.
			setCurrentItem(index);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The item in the middle stays chosen; the wheel jumps back to centre without
			// animating.
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed so that the moves keep coming here.
		return true;
	}
}
