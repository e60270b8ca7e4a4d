/*
 * Builds, configures and shows the app's pop-up menus, pickers and confirmation dialogs, and
 * returns each window to the caller so it can be kept or dismissed. Each create method inflates or
 * wraps a content view, attaches the caller's click listeners, sets how taps outside the content
 * and key presses close the window, then shows it at an anchor or centre position. Many methods
 * store their window and root view in the shared fields popupWindow and layout, and their touch,
 * key and dismiss listeners read those fields when they fire, not when they were set up. Because
 * of this, a later create call on the same helper changes which window and layout those earlier
 * listeners act on. Several methods also take a background view that is faded in when the window
 * opens and hidden again when it closes.
 */
package com.lanberio.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;
import com.lanberio.maljob.bean.IDEntityModel;
import com.lanberio.maljob.widget.CirclePopupwindow;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.lanberio.maljob.widget.InputPopupwindow;
import com.lanberio.maljob.widget.ListPopupwindow;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.RoundedRectListView;
import com.lanberio.maljob.widget.ViewMiddle;

/**
 * Holds the state of the most recent window built through it. Callers normally get an instance
 * from getPopupwindowHelper and call one create method per window shown.
 */
public class PopupwindowHelper {
	/**
	 * Overwritten on every getPopupwindowHelper call, so it only ever refers to the latest helper
	 * made that way.
	 */
	private static PopupwindowHelper popupwindowHelper;
	private Context mContext;
	private View layout;
	/**
	 * Last window assigned by the methods that write this field. The anonymous touch, click and
	 * dismiss listeners read it when they run.
	 */
	protected PopupWindow popupWindow;
	/**
	 * Set by creatCenterPopupWindow and read right afterwards by creatMapWorkPopupWindow to scroll
	 * the list.
	 */
	private ListView listView;
	/**
	 * Only read inside the item-click listener built by initView, so it can be set at any time
	 * before the user taps a row.
	 */
	public OnPopupWindowClickLisenter clickLisenter;
	private Button btn_camera;
	private Button btn_photo;
	private Button people_nearby_look_man;
	private Button people_nearby_look_woman;
	private Button people_nearby_look_all;
	private PromptPopupwindow promptPopupwindow;
	private InputPopupwindow inputPopupwindow;
	private RoundedRectListView rectListView;

	public PopupwindowHelper(Context context) {
		mContext = context;
	}

	/**
	 * Each call constructs a new helper and replaces the static field, so state from earlier
	 * windows is never shared with the returned instance.
	 */
	public static PopupwindowHelper getPopupwindowHelper(Context context) {
		popupwindowHelper = new PopupwindowHelper(context);
		return popupwindowHelper;
	}

	/**
	 * 初始化PopupWindow
	 * 
	 * @param popupWindow
	 */
	private void initWindow(PopupWindow popupWindow) {
		// Focusable so the window takes key events such as back, and outside-touchable so taps
		// beyond it reach the window.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow only handles outside touches and dismisses itself on them when a background
		// drawable is set, so an empty bitmap drawable is supplied for that effect alone.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(
				mContext.getResources(), (Bitmap) null));
	}

	/**
	 * 创建PopuWindow
	 * 
	 * @param tv
	 * @param adapter
	 * @param position
	 * @return
	 */
	public PopupWindow creatPopupWindow(Context mContext, View view,
			final TextView tv, BaseAdapter adapter, int position) {
		// Of the create methods here, only this one closes the previously stored window before
		// replacing it.
		if (popupWindow != null)
			popupWindow.dismiss();
		// Inflating with a null root leaves sizing to the PopupWindow parameters that follow.
		layout = LayoutInflater.from(mContext).inflate(R.layout.popuplist, null);
		// The window fills the whole screen. Only popuplist_ll holds visible content, and the rest
		// of the area serves to catch taps that close the window.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// initView looks up the list through the layout field, so it must run after the inflation
		// above.
		initView(adapter, R.id.popuplist_view, mContext, position, popupWindow);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LinearLayout pop_sex_ll = (LinearLayout) layout
						.findViewById(R.id.popuplist_ll);
				// Bounds are read at touch time because the content has no measured size until it
				// has been laid out.
				int height = pop_sex_ll.getHeight();
				int layouttop = pop_sex_ll.getTop();
				int layoutbottom = layouttop + height;
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the vertical span is tested. For example, with top 0 and height 400, a
					// finger lifted at y = 550 closes the window, while one lifted at y = 200 does
					// not.
					if (y < layouttop || y > layoutbottom) {
						popupWindow.dismiss();
					}
				}
				// Returning false leaves the event unconsumed, so list rows under the finger still
				// get their clicks.
				return false;
			}
		});
		setOnKeyListener(layout, popupWindow,null);
		// Restores the trigger text to gray with a down arrow whenever the window closes, however
		// it is closed.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.text_gray));
				Drawable right = mContext.getResources().getDrawable(
						R.drawable.down_tg);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// its minimum size first.
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				tv.setCompoundDrawables(null, null, right, null);
			}
		});
		// With a null view the window is returned unshown and tv keeps its normal look. The
		// dismiss listener above is still attached.
		if (view != null) {
			popupWindow.showAsDropDown(view);
			tv.setTextColor(mContext.getResources()
					.getColor(R.color.job_name));
			Drawable right = mContext.getResources().getDrawable(
					R.drawable.topjt);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			tv.setCompoundDrawables(null, null, right, null);
		}
		return popupWindow;
	}

	/**
	 * 人才地图状态
	 * 
	 * @param mContext
	 * @param view
	 * @param tv_bg
	 * @param adapter
	 * @return
	 */
	public PopupWindow creatMapPopupWindow(Context mContext, View view,
			TextView tv_bg, BaseAdapter adapter, String title,
			AdapterView.OnItemClickListener itemClickListener) {

		// Differs from creatCenterPopupWindow only in name. All arguments are passed straight
		// through.
		return creatCenterPopupWindow(mContext, view, tv_bg, adapter, title,
				itemClickListener);
	}

	/**
	 * 地图获取职位时功能
	 * 
	 * @param mContext
	 * @param view
	 * @param tv_bg
	 * @param adapter
	 * @param position
	 * @return
	 */
	public PopupWindow creatMapWorkPopupWindow(Context mContext, View view,
			TextView tv_bg, String title, BaseAdapter adapter, int position,
			AdapterView.OnItemClickListener itemClickListener) {
		popupWindow = creatCenterPopupWindow(mContext, view, tv_bg, adapter,
				title, itemClickListener);
		// For positions of 6 or more, the item three rows earlier is scrolled to the top, so the
		// chosen row shows fourth. For example, position 8 puts item 5 at the top. Lower positions
		// leave the list at its start.
		if (position >= 6) {
			listView.setSelection(position - 3);
		}
		return popupWindow;
	}

	/**
	 * 中心弹出窗体
	 */
	public PopupWindow creatCenterPopupWindow(final Context mContext,
			View view, final View tv_bg, BaseAdapter adapter, String title,
			AdapterView.OnItemClickListener itemClickListener) {
		layout = LayoutInflater.from(mContext).inflate(R.layout.popup_maplist,
				null);
		// -2 is WRAP_CONTENT, so the window takes the size of the map list content.
		popupWindow = new PopupWindow(layout, -2, -2);
		TextView tv_title = (TextView) layout
				.findViewById(R.id.popupmap_title);
		ImageView btn_cancel = (ImageView) layout
				.findViewById(R.id.popupmap_cancel);
		// The cancel icon closes whichever window the field holds at the time it is tapped.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		tv_title.setText(title);
		listView = (ListView) layout.findViewById(R.id.popupmaplist_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LinearLayout pop_maplist = (LinearLayout) layout
						.findViewById(R.id.popup_maplist_ll);
				int width = pop_maplist.getWidth();
				int height = pop_maplist.getHeight();
				int layouttop = pop_maplist.getTop();
				int layoutbottom = layouttop + height;
				int layoutleft = pop_maplist.getLeft();
				int layoutright = layoutleft + width;
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Unlike creatPopupWindow, this tests both axes, so lifting the finger
					// anywhere outside the list's rectangle closes the window.
					if (y < layouttop || y > layoutbottom || x > layoutright
							|| x < layoutleft) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// tv_bg is passed along so that pressing a key also hides the dimming view.
		setOnKeyListener(layout, popupWindow, tv_bg);
		popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		// Registered after showing. That is enough because it only runs when the window closes.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tv_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.pop_exit_alpha));
				tv_bg.setVisibility(View.GONE);

			}
		});
		// Fades the dimming view in as the window appears. The dismiss listener fades it out and
		// sets it to GONE.
		tv_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.pop_enter_alpha));
		tv_bg.setVisibility(View.VISIBLE);
		return popupWindow;
	}

	/**
	 * Full-width, content-high panel at the bottom of the screen. One listener serves the name,
	 * bus and navigation views, so it must tell them apart by the clicked view.
	 */
	public PopupWindow creatMarkerWindow(Context mContext, View view,
			String compName, String compAddress, View.OnClickListener clickListener) {
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.pop_map, null);
		popupWindow = new PopupWindow(layout, -1, -2);
		TextView tv_Address = (TextView) layout.findViewById(R.id.pop_map_address);
		TextView tv_Name = (TextView) layout.findViewById(R.id.pop_map_name);
		tv_Address.setText(compAddress);
		tv_Name.setText(compName);
		tv_Name.setOnClickListener(clickListener);
		layout.findViewById(R.id.pop_map_bus).setOnClickListener(clickListener);
		layout.findViewById(R.id.pop_map_navi).setOnClickListener(clickListener);
		initWindow(popupWindow);
		setOnKeyListener(layout, popupWindow, null);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * 图片选择
	 * 
	 * @param mContext
	 * @param view
	 * @return
	 */
	public PopupWindow creatPicPopupWindow(final Context mContext, View view,
			final TextView tv, int resource, View.OnClickListener clickListener) {
		layout = LayoutInflater.from(mContext).inflate(resource, null);
		// The fourth constructor argument makes the window focusable from creation.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The layout given as resource must contain popup_pic_camera and popup_pic_photo,
		// otherwise setting their listeners throws a NullPointerException.
		btn_camera = (Button) layout.findViewById(R.id.popup_pic_camera);
		btn_photo = (Button) layout.findViewById(R.id.popup_pic_photo);
		popupWindow.setFocusable(true);
		btn_camera.setOnClickListener(clickListener);
		btn_photo.setOnClickListener(clickListener);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only taps above the top edge of popup_pic_ll close the window. For example, with
				// that top at 900, lifting the finger at y = 500 closes it and lifting at y = 1000
				// does not.
				int height = layout.findViewById(R.id.popup_pic_ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tv.setAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.pop_exit_alpha));
				tv.setVisibility(View.GONE);
			}
		});
		// tv is also hidden on key presses, which matches what the dismiss listener does.
		setOnKeyListener(layout, popupWindow, tv);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		tv.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.pop_enter_alpha));
		tv.setVisibility(View.VISIBLE);
		return popupWindow;
	}

	/**
	 * 人才地图附近的人点击事件
	 * @param mContext
	 * @param view
	 * @param resource
	 * @param clickListener
	 * @return
	 */
	public PopupWindow creatNaerPeoPlePopupWindow(Context mContext, View view,
			int resource, View.OnClickListener clickListener) {
		// The resource layout must provide the three people_nearby buttons and a popup_pic_ll
		// view, because the touch rule below uses the same id as in creatPicPopupWindow.
		layout = LayoutInflater.from(mContext).inflate(resource, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		people_nearby_look_man = (Button) layout.findViewById(R.id.people_nearby_look_man);
		people_nearby_look_woman = (Button) layout.findViewById(R.id.people_nearby_look_woman);
		people_nearby_look_all = (Button) layout.findViewById(R.id.people_nearby_look_all);
		popupWindow.setFocusable(true);
		people_nearby_look_man.setOnClickListener(clickListener);
		people_nearby_look_woman.setOnClickListener(clickListener);
		people_nearby_look_all.setOnClickListener(clickListener);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = layout.findViewById(R.id.popup_pic_ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// No background view is used here, so the key listener only closes the window.
		setOnKeyListener(layout, popupWindow, null);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return popupWindow;
	}
	/**
	 * 创建一个弹出框
	 * @param context 上下文
	 * @param parent  父View 
	 * @param listener 按钮单击事件的监听器
	 * @return  PromptPopupwindow 对象，主要用于调整界面时，调用它的改变显示样式的方法
	 */
	public PromptPopupwindow creatPromptPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener) {
		// Sets only a fixed body text asking whether to import a résumé, with no title. The
		// returned object lets callers restyle it afterwards.
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setBody("是否导入简历？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	/**
	 * 创建可输入文本的弹出框
	 * @param context
	 * @param parent
	 * @param listener
	 * @return
	 */
	public InputPopupwindow creatInputPopupwindow(final Context context,View parent,InputPopupwindow.onMsgButtonClickListener listener){
		// Uses a fixed greeting as the default text and the standard style (upStyle false).
		return creatInputPopupwindow(context,parent,"您好",listener,false);
	}
	
	/**
	 * 创建可输入文本的弹出框
	 * @param context
	 * @param parent
	 * @param textHint 输入框默认提示文本
	 * @param listener
	 * @return
	 */
	public InputPopupwindow creatInputPopupwindow(final Context context,View parent,String textHint,InputPopupwindow.onMsgButtonClickListener listener,boolean upStyle){
		inputPopupwindow = new InputPopupwindow(context);
		inputPopupwindow.setonMsgButtonClickListener(listener);
		// The given text is passed to setInputText. What the dialog does with it depends on
		// InputPopupwindow.
		inputPopupwindow.setInputText(textHint);
		inputPopupwindow.setActivityRootView(parent);
		// setStyle is applied before showing, and only when upStyle is true.
		if(upStyle)inputPopupwindow.setStyle();
		inputPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return inputPopupwindow;
	}

	//修改好友备注
	public InputPopupwindow creatRemarkPopupwindow(final Context context,View parent,InputPopupwindow.onMsgButtonClickListener listener){
		// Unlike creatInputPopupwindow, no starting text is set. Instead the left button text and
		// a fixed title are set.
		inputPopupwindow = new InputPopupwindow(context);
		inputPopupwindow.setonMsgButtonClickListener(listener);
		inputPopupwindow.setActivityRootView(parent);
		inputPopupwindow.setLeftButtonText("确定");
		inputPopupwindow.setTitle("修改好友备注",0,0);
		inputPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return inputPopupwindow;
		
	}
	//举报
	public InputPopupwindow creatReportPopupwindow(final Context context,View parent,InputPopupwindow.onMsgButtonClickListener listener){
		inputPopupwindow = new InputPopupwindow(context);
		inputPopupwindow.setonMsgButtonClickListener(listener);
		inputPopupwindow.setActivityRootView(parent);
		inputPopupwindow.setLeftButtonText("确定");
		inputPopupwindow.setTitle("请填写举报原因",0,0);
		inputPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return inputPopupwindow;
	}
	//退出
	public PromptPopupwindow creatLogoutPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		// Sets a title only, with no body text.
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("退出",0,0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	//清除问候
	public PromptPopupwindow creatClearGreetingPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		// This and the following confirmation builders differ only in their fixed title and body
		// strings. Each one replaces the stored promptPopupwindow.
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("清空",0,0);
		promptPopupwindow.setBody("是否清空所有？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	//删除好友
	public PromptPopupwindow creatDeleteFriendPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除好友",0,0);
		promptPopupwindow.setBody("是否删除好友？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	//清除聊天
	public PromptPopupwindow creatClearChatMsgPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("清除记录",0,0);
		promptPopupwindow.setBody("是否清空聊天记录？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	//清除缓存
	public PromptPopupwindow creatClearCachePopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("清空缓存",0,0);
		promptPopupwindow.setBody("是否清空缓存？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	//取消职位收藏
	public PromptPopupwindow creatcancelPosPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("取消职位收藏",0,0);
		promptPopupwindow.setBody("是否取消收藏？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	//删除邀约信息
	public PromptPopupwindow creatRemoveMsgPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener ){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除邀约信息",0,0);
		promptPopupwindow.setBody("是否删除这条邀约信息？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
	}
	
	//删除申请信息
	public PromptPopupwindow creatRemoveApplyPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener ){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除申请记录",0,0);
		promptPopupwindow.setBody("是否删除这条申请记录？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
		
	}
	
	//删除浏览记录
	public PromptPopupwindow creatRemoveLookPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener ){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除浏览记录",0,0);
		promptPopupwindow.setBody("是否删除这条浏览记录？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
		
	}
	
	//删除通知
	public PromptPopupwindow createRemoveMsgPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener ){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除通知",0,0);
		promptPopupwindow.setBody("是否删除这条通知？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
		
	}
	
	//删除消息
	public PromptPopupwindow creatRemoveChatMsgPopupwindow(final Context context,View parent,PromptPopupwindow.ButtonClickListener listener ){
		promptPopupwindow = new PromptPopupwindow(context);
		promptPopupwindow.setButtonClickListener(listener);
		promptPopupwindow.setTitle("删除消息",0,0);
		promptPopupwindow.setBody("是否删除这条消息？", 0, 0);
		promptPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return promptPopupwindow;
		
	}
	
	/**
	 * 创建好友聊天设置
	 * @param mContext
	 * @param view
	 * @param linstener
	 * @return
	 */
	public PopupWindow creatFriendChatPopupWindow(Context mContext, View view,
			android.view.View.OnClickListener linstener) {
		// Drop-down under view. Its four setting rows share one listener, which must check the
		// clicked view's id.
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.chat_friend_setting_popwindow, null);
		popupWindow = new PopupWindow(layout, -2, -2);
		LinearLayout chat_setting_remark = (LinearLayout) layout
				.findViewById(R.id.chat_setting_remark);
		LinearLayout chat_setting_look_space = (LinearLayout) layout
				.findViewById(R.id.chat_setting_look_space);
		LinearLayout chat_setting_delete_msg = (LinearLayout) layout
				.findViewById(R.id.chat_setting_delete_msg);
		LinearLayout chat_setting_delete_friend = (LinearLayout) layout
				.findViewById(R.id.chat_setting_delete_friend);
		chat_setting_remark.setOnClickListener(linstener);
		chat_setting_look_space.setOnClickListener(linstener);
		chat_setting_delete_msg.setOnClickListener(linstener);
		chat_setting_delete_friend.setOnClickListener(linstener);
		initWindow(popupWindow);
		popupWindow.showAsDropDown(view);
		return popupWindow;
	}
	
	/**
	 * 创建陌生人聊天设置
	 * @param mContext
	 * @param view
	 * @param linstener
	 * @return
	 */
	public PopupWindow creatChatPopupWindow(Context mContext, View view,
			android.view.View.OnClickListener linstener) {
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.chat_setting_popwindow, null);
		// Same as the friend menu, but with an add-friend row instead of the remark and
		// delete-friend rows.
		popupWindow = new PopupWindow(layout, -2, -2);
		LinearLayout chat_setting_look_space = (LinearLayout) layout
				.findViewById(R.id.chat_setting_look_space);
		LinearLayout chat_setting_delete_msg = (LinearLayout) layout
				.findViewById(R.id.chat_setting_delete_msg);
		LinearLayout chat_setting_add_friend = (LinearLayout) layout
				.findViewById(R.id.chat_setting_add_friend);
		chat_setting_add_friend.setOnClickListener(linstener);
		chat_setting_look_space.setOnClickListener(linstener);
		chat_setting_delete_msg.setOnClickListener(linstener);
		initWindow(popupWindow);
		popupWindow.showAsDropDown(view);
		return popupWindow;
	}
	
	/**
	 * 转发和分享
	 * @param view
	 * @param linstener
	 * @return
	 */
	public PopupWindow creatInformationPopupWindow(View view,
			android.view.View.OnClickListener linstener) {
		// Unlike the sibling menus, this inflates with the helper's own context, not one passed
		// in.
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.information_popwindow, null);
		popupWindow = new PopupWindow(layout, -2, -2);
		LinearLayout information_forword = (LinearLayout) layout
				.findViewById(R.id.information_forword);
		LinearLayout information_share = (LinearLayout) layout
				.findViewById(R.id.information_share);
		information_forword.setOnClickListener(linstener);
		information_share.setOnClickListener(linstener);
		initWindow(popupWindow);
		popupWindow.showAsDropDown(view);
		return popupWindow;
	}
	
	/**
	 * 创建公司聊天设置
	 * @param mContext
	 * @param view
	 * @param linstener
	 * @return
	 */
	public PopupWindow creatCompChatPopupWindow(Context mContext, View view,
			android.view.View.OnClickListener linstener) {
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.comp_chat_setting_popwindow, null);
		popupWindow = new PopupWindow(layout, -2, -2);
		LinearLayout chat_setting_delete_msg = (LinearLayout) layout
				.findViewById(R.id.comp_chat_setting_delete_msg);
		chat_setting_delete_msg.setOnClickListener(linstener);
		initWindow(popupWindow);
		popupWindow.showAsDropDown(view);
		return popupWindow;
	}

	/**
	 * 接口回掉
	 * 
	 * @param adapter
	 * @param id
	 * @param context
	 * @param position
	 * @param popupWindow
	 */
	private void initView(BaseAdapter adapter, int id, Context context,
			int position, final PopupWindow popupWindow) {
		// Reads the layout field, so a layout containing the given id must already be inflated and
		// stored.
		rectListView = (RoundedRectListView) layout.findViewById(id);
		rectListView.setAdapter(adapter);
		if (position >= 6) {
			rectListView.setSelection((position - 3));
		}
		// The position inside this listener is the tapped row and shadows the method's position
		// parameter.
		rectListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				if (clickLisenter != null) {
					TextView textView;
					// Handles rows that are a bare TextView as well as rows that contain
					// popuplist_item_tv. In both cases the tag must be an IDEntityModel, or be
					// null, for the cast to work.
					if(v instanceof TextView){
						textView = (TextView)v;
					}else{
						textView = (TextView)v.findViewById(R.id.popuplist_item_tv);
					}
					clickLisenter.onClick(position, v, (IDEntityModel)textView.getTag());
				}
				// The window closes after every row tap, whether or not a click listener is set.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Stored in a field and read at click time, so it applies to any list window this helper has
	 * already built.
	 */
	public void setOnPopupWindowClickLisenter(OnPopupWindowClickLisenter lisenter) {
		clickLisenter = lisenter;
	}

	/**
	 * Gives the tapped row position, its view and the IDEntityModel taken from the row text's tag.
	 */
	public interface OnPopupWindowClickLisenter {
		void onClick(int position, View v, IDEntityModel data);
	}

	/**
	 * 监听返回键
	 * 
	 * @param v
	 */
	private void setOnKeyListener(View v, final PopupWindow window,
			final View textView) {
		// The root view must be focusable, including in touch mode, to get key events while the
		// window has focus.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs for every key event the view receives, both down and up and for any key,
				// and closes the window and hides the optional background view.
				if (window != null) {
					window.dismiss();
				}
				if (textView != null) {
					textView.setAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.pop_exit_alpha));
					textView.setVisibility(View.GONE);
				}
				// Returning false leaves the key event unconsumed for other handlers.
				return false;
			}
		});
	}

	public ListPopupwindow createListPopupwindow(String title,View parent,BaseAdapter adapter,ListPopupwindow.ItemClickListener itemClickListener){
		// Kept in a local variable, not in the shared fields, and built with the constructor's
		// context.
		ListPopupwindow listPopupwindow = new ListPopupwindow(mContext,adapter);
		listPopupwindow.setItemClickListener(itemClickListener);
		listPopupwindow.setTitle(title,0,0);
		listPopupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return listPopupwindow;
	}
	public ClipPopupwindow createClipPopupwindow(String title,View parent,BaseAdapter adapter,ClipPopupwindow.ClipItemClickListener itemClickListener){
		ClipPopupwindow popupWindow = new ClipPopupwindow(mContext,adapter);
		popupWindow.setItemClickListener(itemClickListener);
		popupWindow.setTitle(title,0,0);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	public ClipPopupwindow createClipPopupwindow(View parent,BaseAdapter adapter,ClipPopupwindow.ClipItemClickListener itemClickListener){
		ClipPopupwindow popupWindow = new ClipPopupwindow(mContext,adapter);
		popupWindow.setItemClickListener(itemClickListener);
		// Same as the titled overload, except hiddenTitle is called instead of setting a title.
		popupWindow.hiddenTitle();
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	/**
	 * 创建时间设置弹出框
	 * @param view 时间设置控件View
	 * @param bg 隐藏背景
	 * @return
	 */
	public PopupWindow createTimePopupwindow(View view ,final View bg){
		// The caller's time-setting view is used directly as the content, and bg serves both as
		// the anchor and as the backdrop.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initWindow(popupWindow);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				bg.setVisibility(View.GONE);
			}
		});
		// The backdrop is made visible before showing, and the dismiss listener hides it again.
		bg.setVisibility(View.VISIBLE);
		popupWindow.showAtLocation(bg, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	public CirclePopupwindow createCirclePopupwindow(View anchor, boolean islaud,CirclePopupwindow.CircleClickListener buttonClickListener) {
		CirclePopupwindow popupWindow = new CirclePopupwindow(mContext);
		popupWindow.setAnimationStyle(R.style.pop_right_anim_style);
		popupWindow.setButtonClickListener(buttonClickListener);
		popupWindow.setLaud(mContext,islaud);
		int location[] = new int[2];
		anchor.getLocationOnScreen(location);
		// Puts the pop-up to the left of the anchor, with a gap of PxDpTool.px2dip(mContext, 20),
		// and centred on it vertically. For example, an anchor at screen y = 1000 with height 80
		// and a pop-up height of 100 gives y = 1000 − 50 + 40 = 990.
		popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY,(location[0] - popupWindow.getWidth()-PxDpTool.px2dip(mContext,20)),
				location[1] - popupWindow.getHeight()/2 + anchor.getHeight()/2);
		return popupWindow;
	}
	public PopupWindow creatPosWindow(final ViewMiddle viewMiddle, View parent, final View tv) {
		// Integer division runs before multiplication. For example, a getPx value of 1080 gives
		// 1080 / 7 = 154, times 6 = 924, and a getPy value of 1920 gives 1920 / 4 = 480, times 3 =
		// 1440.
		popupWindow = new PopupWindow(viewMiddle, PxDpTool.getPx(mContext) / 7 * 6,
				PxDpTool.getPy(mContext) / 4 * 3);
		initWindow(popupWindow);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tv.setVisibility(View.GONE);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// tv is shown after the window opens and set to GONE by the dismiss listener.
		tv.setVisibility(View.VISIBLE);
		return popupWindow;
	}

}
