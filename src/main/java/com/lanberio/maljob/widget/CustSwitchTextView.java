/*
 * A two- or three-segment tab bar built from CheckBoxes. setClick checks one segment and moves the
 * underline drawable under it. Each segment's click listener calls setClick and then notifies the
 * OnSwitchChangeListener with the segment's index: 0, 1 or 2. initView wires the left and center
 * segments; the right segment gets a listener only when the three-item setText runs.
 */
package com.lanberio.maljob.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanberio.R;

public class CustSwitchTextView extends LinearLayout {

	private CheckBox tv_left;
	private CheckBox tv_right;
	private CheckBox tv_center;
	private OnSwitchChangeListener switchChangeListener;
	private Drawable drawable;
	private Drawable tardrawable;
	private Context context;

	public CustSwitchTextView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("NewApi")
	public CustSwitchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustSwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		drawable = this.getResources().getDrawable(R.drawable.blue_line);
		tardrawable = this.getResources().getDrawable(R.drawable.tran_line);
		// Both drawables get the underline's minimum size, so the transparent line takes the same
		// space and switching segments does not shift the text.
		tardrawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable
				.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custtextview, this, true);
		tv_left = (CheckBox) findViewById(R.id.cust_left);
		tv_right = (CheckBox) findViewById(R.id.cust_right);
		tv_center = (CheckBox) findViewById(R.id.cust_center);
		tv_left.setOnClickListener(new MyOnClickListener(0));
		tv_center.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Passes "" as right and 2 as size, which hides the right checkbox. Callers fill only the left
	 * and center boxes.
	 */
	public void setText(String left, String center) {
		setText(left, center, "", 2);
	}

	public void setText(String left, String center, String right) {
		setText(left, center, right, 3);
	}

	/**
	 * A size of 3 or more shows the right box and attaches a fresh index-2 listener on each call.
	 * Below 3, the right box is GONE.
	 */
	private void setText(String left, String center, String right, int size) {
		if (size >= 3) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(right);
			tv_right.setOnClickListener(new MyOnClickListener(2));
		} else {
			tv_right.setVisibility(View.GONE);
		}
		tv_left.setText(left);
		tv_center.setText(center);
	}

	/**
	 * Any index other than 0 or 1 selects the right box; for example, setClick(5) behaves like
	 * setClick(2). Checked states and underlines are set together, so they stay in step.
	 */
	public void setClick(int index) {
		if (index == 0) {
			tv_left.setChecked(true);
			tv_left.setCompoundDrawables(null, null, null, drawable);
			tv_center.setChecked(false);
			tv_right.setChecked(false);
		} else if (index == 1) {
			tv_left.setChecked(false);
			tv_center.setChecked(true);
			tv_right.setChecked(false);
		} else {
			tv_left.setChecked(false);
			tv_center.setChecked(false);
			tv_right.setChecked(true);
		}
		setCompoundDrawables(index);
	}

	private void setCompoundDrawables(int index) {
		if (index == 0) {
			tv_left.setCompoundDrawables(null, null, null, drawable);
			tv_center.setCompoundDrawables(null, null, null, tardrawable);
			tv_right.setCompoundDrawables(null, null, null, tardrawable);
		} else if (index == 1) {
			tv_left.setCompoundDrawables(null, null, null, tardrawable);
			tv_center.setCompoundDrawables(null, null, null, drawable);
			tv_right.setCompoundDrawables(null, null, null, tardrawable);
		} else {
			tv_left.setCompoundDrawables(null, null, null, tardrawable);
			tv_center.setCompoundDrawables(null, null, null, tardrawable);
			tv_right.setCompoundDrawables(null, null, null, drawable);
		}
	}

	/**
	 * Each instance captures its index once. The click goes through setClick before the listener,
	 * so the UI is already updated when onSwitchChanged runs.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			CustSwitchTextView.this.setClick(index);
			if (switchChangeListener != null) {
				switchChangeListener.onSwitchChanged(index);
			}
		}
	}

	public OnSwitchChangeListener getSwitchChangeListener() {
		return switchChangeListener;
	}

	/**
	 * Only one listener is held; setting a new one replaces the previous one, and null turns
	 * notifications off.
	 */
	public void setOnSwitchChangeListener(
			OnSwitchChangeListener switchChangeListener) {
		this.switchChangeListener = switchChangeListener;
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(int index);
	}
}
