/*
 * Full-screen prompt shown as a PopupWindow with a title, a body and OK and cancel buttons.
 * initView inflates the layout, routes both buttons to this class's onClick, and installs touch
 * and key handlers on the root view that close the popup. Callers fill the text through setTitle
 * and setBody. A ButtonClickListener hears only the OK button, and either button dismisses the
 * window after that listener returns. A touch released outside the inner content box, or a key
 * event reaching the root view, also dismisses it.
 */
package com.lanberio.maljob.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;

public class PromptPopupwindow extends PopupWindow implements
		View.OnClickListener {


	private TextView tv_Title;

	private TextView tv_body;

	private Button btn_ok;

	private Button btn_cancel;

	/**
	 * Receives only OK clicks and may stay null, in which case OK just dismisses.
	 */
	private ButtonClickListener buttonClickListener;

	public interface ButtonClickListener {
		void onClick(View v);
	}

	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Every constructor ends in initView, so the views and handlers exist before any setter is
	 * called.
	 */
	public PromptPopupwindow(Context context) {

		initView(context);
	}

	public PromptPopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public PromptPopupwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	@SuppressLint("NewApi")
	public PromptPopupwindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initView(context);
	}

	private void initView(Context context) {

		// The layout is inflated with no parent, so the root's size comes from the popup width and
		// height set below.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.prompt_pop, null);

		tv_Title = (TextView) view.findViewById(R.id.prompt_pop_title);
		tv_body = (TextView) view.findViewById(R.id.prompt_pop_body);
		btn_ok = (Button) view.findViewById(R.id.prompt_pop_ok);
		btn_cancel = (Button) view.findViewById(R.id.prompt_pop_cancel);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// The popup must be focusable for the root view to receive the key events that
		// setOnKeyListener turns into a dismiss.
		this.setFocusable(true);
		// Filling the parent makes the root cover the screen, so it can see touches around the
		// content box.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		setAnimationStyle(R.style.promtpop_center_anim_style);

		// 点击内容区域以外时关闭弹窗
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The box is looked up on each touch, so the test uses its current laid-out
				// bounds.
				LinearLayout pop_sex_ll = (LinearLayout) view
						.findViewById(R.id.prompt_pop_ll);
				int width = pop_sex_ll.getWidth();
				int height = pop_sex_ll.getHeight();
				int layouttop = pop_sex_ll.getTop();
				int layoutbottom = layouttop + height;
				int layoutleft = pop_sex_ll.getLeft();
				int layoutright = layoutleft + width;
				// getTop and getLeft are relative to the box's parent, and the event coordinates
				// are relative to the root view, so the two match when the root is that parent.
				int eventtop = (int) event.getY();
				int eventbottom = (int) event.getY();
				int eventright = (int) event.getX();
				int eventleft = (int) event.getX();
				// Only the release is tested, so a press that starts inside and ends outside also
				// dismisses. Example: a box spanning x 40..680 with an ACTION_UP at x 20 fails the
				// left test and closes the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((eventtop < layouttop) || (eventbottom > layoutbottom)
							|| (eventright > layoutright)
							|| (eventleft < layoutleft)) {
						dismiss();
					}
				}
				// Returning false leaves the event unconsumed, so the root view's normal touch
				// handling still runs.
				return false;
			}
		});
		setOnKeyListener(view, this);
		setContentView(view);
	}

	public void setTitle(String title, int titleColor, int titleSize) {

		tv_Title.setText(title);
		// Colour applies when non-zero and size only when positive; otherwise the layout's value
		// is kept.
		if (titleColor != 0) {

			tv_Title.setTextColor(titleColor);
		}
		if (titleSize > 0) {

			// setTextSize(float) takes scaled pixels, so passing 18 gives an 18sp title.
			tv_Title.setTextSize(titleSize);
		}
	}

	public void setBody(String body, int bodyColor, int bodySize) {

		tv_body.setText(body);
		// Same rule as setTitle: zero colour or non-positive size keeps the layout's value.
		if (bodyColor != 0) {

			tv_body.setTextColor(bodyColor);
		}
		if (bodySize > 0) {

			tv_body.setTextSize(bodySize);
		}
	}

	/**
	 * Every key event dismisses the window, whether it is a down or an up and whatever the key,
	 * for example Back. Returning false passes the event on to other handlers.
	 */
	private void setOnKeyListener(View view, final PopupWindow window) {

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (this != null) window.dismiss();

				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Both buttons land here. Only the OK id reaches the listener, and cancel falls through to
		// default.
		switch (v.getId()) {

		case R.id.prompt_pop_ok:
			if (buttonClickListener != null) {

				buttonClickListener.onClick(v);
			}

			break;

		default:
			break;
		}

		// This runs for both buttons, after the OK listener has returned.
		dismiss();
	}

}
