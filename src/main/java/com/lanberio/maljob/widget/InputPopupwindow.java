/*
 * Full-screen popup window holding a title, a text field and two buttons, all inflated from one
 * layout. Tapping outside the inner panel, pressing any key, or clicking either button dismisses
 * it; the confirm button first hands the typed text to the registered listener. Once given the
 * activity's root view, it watches global layouts and moves focus to the text field while the soft
 * keyboard takes space, and back to the content view when it does not. Setters change the title,
 * confirm label and hint, and setStyle presets a short single entry.
 */
package com.lanberio.maljob.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

public class InputPopupwindow extends PopupWindow implements View.OnClickListener{
	private TextView tv_Title;
	private EditText et_input;
	private View view;
	private Context context;
	private View activityRootView;
	private Button btn_ok,btn_cancel;
	@SuppressLint("NewApi")
	public InputPopupwindow(Context context,AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public InputPopupwindow(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public InputPopupwindow(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Only this constructor stores the context, and it does so after initView; setStyle later
	 * reads that field for its dp conversion.
	 */
	public InputPopupwindow(Context context) {
		initView(context);
		this.context = context;
	}
	/**
	 * 添加技能样式
	 */
	public void setStyle(){
		// Presets the popup for a short skill entry: the field gets a 50 dp height and a
		// 10-character limit, replacing any input filters set before.
		tv_Title.setText("添加技能");
		btn_ok.setText("确定");
		et_input.setHeight(PxDpTool.dip2px(context,50));
		et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); //只允许10个字符
	}

	private void initView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_message,
				null);
		//标题
		tv_Title = (TextView) view.findViewById(R.id.pop_message_title);
		et_input = (EditText) view.findViewById(R.id.pop_message_input);
		btn_ok = (Button) view.findViewById(R.id.pop_message_send);
		btn_cancel = (Button) view.findViewById(R.id.pop_message_cancel);
		
		// Both buttons share onClick, which dismisses the popup after either one.
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		//软键盘默认不显示，如果需要显示则加上一下语句
		et_input.requestFocus();
		// 让popwin可以获取焦点
		setFocusable(true);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的动画
		this.setAnimationStyle(R.style.promtpop_center_anim_style);
		// On finger up outside the inner panel the popup dismisses; the panel's top and left are
		// relative to its parent, while event x and y are relative to the content view.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				RelativeLayout pop_sex_ll = (RelativeLayout) view
						.findViewById(R.id.pop_message_rl);
				int width = pop_sex_ll.getWidth();
				int height = pop_sex_ll.getHeight();
				int layouttop = pop_sex_ll.getTop();
				int layoutbottom = layouttop + height;
				int layoutleft = pop_sex_ll.getLeft();
				int layoutright = layoutleft + width;
				int y = (int) event.getY();
				int x = (int) event.getX();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < layouttop || y > layoutbottom || x > layoutright
							|| x < layoutleft) {
						dismiss();
					}
				}
				// Returning false leaves the touch unconsumed, so the content view's own touch
				// handling still runs.
				return false;
			}
		});
		// Makes the content view focusable in touch mode, so its key listener gets key events
		// while the popup is focused.
		setOnKeyListener(view, this);
		this.setContentView(view);
	}
	private onMsgButtonClickListener buttonClickListener;
	public interface onMsgButtonClickListener{
		public void onClick(View v,String string);
	}
	public void setonMsgButtonClickListener(onMsgButtonClickListener buttonClickListener){
		this.buttonClickListener = buttonClickListener;
	}
	/**
	 * 设置标题相关信息
	 * @param title 标题内容 必填
	 * @param titleColor	标题颜色 必填
	 * @param titleSize 标题大小 必填dp/sp
	 */
	public void setTitle(String title, int titleColor, int titleSize) {
		tv_Title.setText(title);
		// A color of 0, or a size of 0 or below, keeps the color or size from
		// the layout.
		if (titleColor != 0) {
			tv_Title.setTextColor(titleColor);
		}
		if (titleSize > 0) {
			tv_Title.setTextSize(titleSize);
		}
	}
	public void setLeftButtonText(String text) {
		// A null label becomes an empty string instead of being passed on.
		if (text == null) {
			text = "";
		}
		btn_ok.setText(text);

	}
	
	/**
	 * 设置中间输入框提示内容
	 * @param text 内容，可为null
	 */
	public void setInputText(String text) {
		if (text == null) {
			text = "";
		}
		// Only the hint changes; the cursor is moved to the end of any text already typed.
		et_input.setHint(text);
		et_input.setSelection(et_input.getText().toString().length());
	}

	/****
	 * 按键时关闭弹出窗口
	 */
	private void setOnKeyListener(View view, final PopupWindow window) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (this != null) {
					// The first key event of any kind dismisses the window; returning false still
					// lets the key be handled further.
					window.dismiss();
				}
				return false;
			}
		});

	}

	/**
	 * 设置根布局，用于判断软键盘的显示隐藏
	 * 
	 * @param activityRootView
	 */
	public void setActivityRootView(View activityRootView) {
		this.activityRootView = activityRootView;
		// A new layout listener is added on each call, so calling this twice registers two
		// listeners on the same root.
		hasSoftKryBoard();
	}

	/**
	 * 设置输入法弹出 隐藏监听来切换popwindow的焦点位置
	 */
	private void hasSoftKryBoard() {
		if (activityRootView != null) {
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						public void onGlobalLayout() {
							// The root view's height minus the activity root's height; a gap above
							// 100 px is taken to mean the soft keyboard is open.
							int heightDiff = activityRootView.getRootView().getHeight()
									- activityRootView.getHeight();

							// 输入法打开了
							if (heightDiff > 100) {

								view.clearFocus();
								et_input.requestFocus();
							} else { // 输入法关闭了

								et_input.clearFocus();
								view.requestFocus();
							}

						}
					});
		}
	}

	
	@Override
	public void onClick(View v) {
		// Only the confirm button reports the text, and only when a listener is set; cancel and
		// other ids fall to default.
		switch (v.getId()) {
		case R.id.pop_message_send:
			
			if(buttonClickListener != null){
				buttonClickListener.onClick(v, et_input.getText().toString());
			}
			
			break;

		default:
			break;
		}
		// Dismissed after every click, once the listener has run.
		dismiss();
	}
}
