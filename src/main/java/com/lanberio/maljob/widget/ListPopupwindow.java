/*
 * Full-screen popup showing a title, a close icon and a list fed by the caller's adapter, all
 * inflated from one layout. A tap outside the inner panel, any key, or the close icon dismisses
 * it. An item click goes to the ItemClickListener, which is followed by dismissal; without one it
 * goes to the check-box listener and the popup stays open, so several rows can be toggled in turn.
 * setListViewHeight fixes the list at two thirds of a pixel value from PxDpTool.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

public class ListPopupwindow extends PopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private BaseAdapter adapter;
	private TextView tv_Title;
	private ListView listView;
	private ImageView img_cancel;
	private Context context;

	@SuppressLint("NewApi")
	public ListPopupwindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, adapter);
	}

	public ListPopupwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, adapter);
	}

	public ListPopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, adapter);
	}

	/**
	 * The only constructor that stores the context, which setListViewHeight later reads.
	 */
	public ListPopupwindow(Context context, BaseAdapter adapter) {
		this.context = context;
		initView(context, adapter);
	}

	private void initView(Context context, BaseAdapter adapter) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_pop,
				null);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的动画
		this.setAnimationStyle(R.style.promtpop_center_anim_style);

		// 列标题
		tv_Title = (TextView) view.findViewById(R.id.list_pop_title);
		img_cancel = (ImageView) view.findViewById(R.id.list_pop_cancel);
		listView = (ListView) view.findViewById(R.id.list_pop_listview);
		// Rows come from the adapter passed in, so later data changes must go through that same
		// adapter object.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		img_cancel.setOnClickListener(this);
		// 让popwin可以获取焦点
		setFocusable(true);
		// On finger up outside the inner panel the popup dismisses; the panel's top and left are
		// relative to its parent, while event x and y are relative to the content view.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				LinearLayout pop_sex_ll = (LinearLayout) view
						.findViewById(R.id.list_pop_ll);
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
				return false;
			}
		});
		// Focusable in touch mode so the key listener receives events; the first key event of any
		// kind then dismisses the popup.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (this != null) {
					dismiss();
				}
				return false;
			}
		});

		this.setContentView(view);
	}

	/**
	 * 
	 * 代码中设置listview高度
	 */
	public void setListViewHeight() {
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PxDpTool.getPx(context) / 3 * 2);
		listView.setLayoutParams(parames);
	}

	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setTitle(String title, int titleColor, int titleSize) {
		tv_Title.setText(title);
		// A color of 0 or a size of 0 or below keeps the value from the layout.
		if (titleColor != 0) {
			tv_Title.setTextColor(titleColor);
		}
		if (titleSize > 0) {
			tv_Title.setTextSize(titleSize);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.list_pop_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The normal listener takes precedence and the popup closes after it runs; the check-box
		// listener only gets the click when no normal listener is set, and then the popup stays
		// open.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
			dismiss();
		} else {
			if (boxItemClickListener != null) {
				boxItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}

	private checkBoxItemClickListener boxItemClickListener;

	public interface checkBoxItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id);
	}

	public interface onCheckButtonClickListener {
		public void onCheckClick(View v);
	}

	public interface onSaveButtonClickListener {
		public void onSaveClick(View v);
	}

}
