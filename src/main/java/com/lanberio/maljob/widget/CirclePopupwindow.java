/*
 * A popup with two actions that reports which one was tapped to a single CircleClickListener, as
 * position 0 for laud and 1 for comment, and then dismisses itself. Every constructor leads into
 * initView. initView inflates the content, sets the width to half of PxDpTool.getPx(context) and
 * the height to 38 dp, and installs touch and key handlers that close the window. setLaud changes
 * the laud item's look only when passed true and has no branch that restores it.
 */
package com.lanberio.maljob.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

public class CirclePopupwindow extends PopupWindow implements View.OnClickListener {

	private CircleClickListener buttonClickListener;
	
	private TextView tv_laud;

	private LinearLayout comment_layout;
	private LinearLayout laud_layout;
	
	@SuppressLint("NewApi")
	public CirclePopupwindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public CirclePopupwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CirclePopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Calls PopupWindow's no-argument constructor implicitly before building the content.
	 */
	public CirclePopupwindow(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		 final View view = LayoutInflater.from(context).inflate(R.layout.circle_pop, null);
		 
		 tv_laud = (TextView) view.findViewById(R.id.circle_pop_laud_tv);
		 laud_layout = (LinearLayout) view.findViewById(R.id.circle_pop_laud_layout);
		 comment_layout = (LinearLayout) view.findViewById(R.id.circle_pop_comment_layout);
		 
		 laud_layout.setOnClickListener(this);
		 comment_layout.setOnClickListener(this);
		 
		 // Focusable, so the window receives the key events that the key listener below relies on.
		 this.setFocusable(true);
		 this. setWidth(PxDpTool.getPx(context) / 2);
		 this.setHeight(PxDpTool.dip2px(context, 38));
		 // An ACTION_DOWN outside the bounds of circle_pop_ll, in the content view's coordinates,
		 // dismisses the popup. For example, with that layout at left 10 and width 100, a touch at
		 // x=5 or x=115 closes it. Returning false lets the event continue to the children.
		 view.setOnTouchListener(new View.OnTouchListener() {  
             @Override  
              public boolean onTouch(View v, MotionEvent event) {  
            	 LinearLayout pop_sex_ll = (LinearLayout) view.findViewById(R.id.circle_pop_ll);  
                 int width = pop_sex_ll.getWidth();  
                 int height = pop_sex_ll.getHeight();  
                 int layouttop = pop_sex_ll.getTop();  
                 int layoutbottom = layouttop + height;  
                 int layoutleft = pop_sex_ll.getLeft();  
                 int layoutright = layoutleft + width;  
                 int y = (int) event.getY();  
                 int x = (int) event.getX();  
                 if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                     if (y < layouttop || y > layoutbottom || x > layoutright  
                             || x < layoutleft) {  
                         dismiss();  
                     }  
                 }  
                 return false;  
            }  
        });
		setOnKeyListener(view, this);
		setContentView(view);
	}
	
	/**
	 * With false nothing changes, so an earlier liked look stays. setBounds is required because
	 * setCompoundDrawables draws a drawable only within its bounds.
	 */
	public void setLaud(Context context , boolean islaud){
		if(islaud){
			tv_laud.setText("取消");
			tv_laud.setTextColor(context.getResources().getColor(R.color.job_name));
			Drawable drawable= context.getResources().getDrawable(R.drawable.circle_laud_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			tv_laud.setCompoundDrawables(drawable, null, null, null);
		}
	}
	
	public void setButtonClickListener(CircleClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Any key event, for any key, press or release, dismisses the window. Returning false lets the
	 * event go on being processed.
	 */
	private void setOnKeyListener(View view, final PopupWindow window) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (CirclePopupwindow.this != null) {
					window.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * dismiss runs after every click, even when no listener is set or the id matches no case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_pop_laud_layout:
			if(buttonClickListener != null){
				buttonClickListener.onClick(v ,0);
			}
			break;
		case R.id.circle_pop_comment_layout:
			if(buttonClickListener != null){
				buttonClickListener.onClick(v ,1);
			}
			break;

		default:
			break;
		}
		dismiss();
	}

	public interface  CircleClickListener{
		/**
		 * 
		 * @param v
		 * @param position 0 ，点赞，1，评论
		 */
		void onClick(View v , int position);
	}
}
