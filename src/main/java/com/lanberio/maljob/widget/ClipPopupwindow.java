/*
 * A full-screen popup that lists an adapter's rows under an optional title. Tapping a row forwards
 * the click to a ClipItemClickListener and then closes the popup. Every constructor calls
 * initView, which inflates the content, sets the size, the animation and focus, wires up the list,
 * and installs dismissal on outside touch and on key events. Only the (Context, BaseAdapter)
 * constructor supplies an adapter and stores the context that setListViewHeight reads.
 */
package com.lanberio.maljob.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

public class ClipPopupwindow extends PopupWindow implements
View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private BaseAdapter adapter;
	private ListView listView;
	private ClipItemClickListener itemClickListener;
	private Context context;
	/** 弹出框的标题 */
	private TextView tv_Title;
	private LinearLayout title_layout;

	@SuppressLint("NewApi")
	public ClipPopupwindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, adapter);
	}

	public ClipPopupwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, adapter);
	}

	public ClipPopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, adapter);
	}

	public ClipPopupwindow(Context context, BaseAdapter adapter) {
		this.context = context;
		initView(context, adapter);
	}

	/**
	 * 初始化PopupWindow内容
	 * 
	 * @param context
	 */
	private void initView(Context context, BaseAdapter adapter) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.clip_list_pop, null);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
		this.setWidth(-1);
		this.setHeight(-1);
		this.setAnimationStyle(R.style.promtpop_center_anim_style);
		tv_Title = (TextView) view.findViewById(R.id.clip_list_pop_title);
		title_layout = (LinearLayout) view.findViewById(R.id.clip_title_layout);
		listView = (ListView) view.findViewById(R.id.clip_list_pop_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		this.setFocusable(true);
		// Dismisses on ACTION_UP outside the bounds of clip_list_pop_ll, where CirclePopupwindow
		// uses ACTION_DOWN. Returning false leaves the event to the children, so list taps still
		// work.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LinearLayout pop_sex_ll = (LinearLayout) view
						.findViewById(R.id.clip_list_pop_ll);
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
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		// Any key event dismisses the popup. Returning false lets the event continue.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (ClipPopupwindow.this != null) {
					dismiss();
				}
				return false;
			}
		});
		
		setContentView(view);
	}

	public void hiddenTitle(){
		title_layout.setVisibility(View.GONE);
	}

	/**
	 * The height is two-thirds of PxDpTool.getPx(context), with the integer division done first:
	 * 1000 becomes 333 * 2 = 666. These new params replace the list's existing ones and set the
	 * width to match parent.
	 */
	public void setListViewHeight(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, PxDpTool.getPx( context)/3 *2 );
		listView.setLayoutParams(params);
	}

	public void setItemClickListener(ClipItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * A color of 0 or a size of 0 or below keeps the default. A color with the alpha bit set is a
	 * negative int and is applied like any other.
	 */
	public void setTitle(String title , int titleColor , int titleSize){
		tv_Title.setText(title);
		if(titleColor != 0){
			tv_Title.setTextColor(titleColor);
		}
		if(titleSize > 0){
			tv_Title.setTextSize(titleSize);
		}
	}

	/**
	 * Only the list_pop_cancel id dismisses; every other id is ignored.
	 */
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
		// Without a listener, tapping a row neither reports the tap nor closes the popup.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
			dismiss();
		}
	}

	public interface ClipItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}
}
