/*
 * Draws a rounded track, green when open and grey when closed, with a white knob. Lifting the
 * finger calls performClick, which flips isOpen, redraws and notifies the listener.
 * setSwitchStatus changes the state without notifying. The default size is 52 × 32 dp.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件：点击切换开/关，并回调OnSwitchChangeListener
 */
public class SwitchView extends View {

	/**
	 * ARGB colours: fully opaque green for open and light grey for closed.
	 */
	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private boolean isOpen = false;
	private OnSwitchChangeListener onSwitchChangeListener;

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean isOpen);
	}

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		onSwitchChangeListener = listener;
	}

	/**
	 * 设置开关状态，不回调监听
	 */
	public void setSwitchStatus(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent's spec limits or fixes it, e.g. 104 × 64
		// px at density 2.
		setMeasuredDimension(
				resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A radius of half the height makes the track ends semicircles; the knob is 2 px smaller.
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		// The knob sits at the right end when open and at the left end when closed.
		paint.setColor(0xFFFFFFFF);
		// Example with w 104 and h 64: r is 32, so the knob centre is at 72 when open and at 32
		// when closed.
		float cx = isOpen ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any release toggles, wherever the finger ends. Returning true keeps the rest of the
		// gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// A tap flips the state and reports the new one.
		isOpen = !isOpen;
		invalidate();
		if (onSwitchChangeListener != null) {
			onSwitchChangeListener.onSwitchChanged(isOpen);
		}
		// The base call also runs any OnClickListener set on the view.
		return super.performClick();
	}
}
