/*
 * Lets the user type an account name and search for other users. As the user types, a watcher
 * copies the text into a tappable row and shows or hides that row and the field's clear icon
 * whenever the field switches between empty and non-empty. A tap near the field's right edge
 * clears it. Tapping the row copies the text into userAccount and asks JobFriendsBus to search
 * with the logged-in user's id while a progress dialog shows. The handler then dismisses the
 * dialog and either opens the result list or reports that nobody was found.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索好友
 */

public class SearchFriend extends BaseActivityManager implements View.OnClickListener {

	/**
	 * 控件定义
	 */
	private ImageView cancel;
	private EditText search_et;
	private LinearLayout display_search_ll;//点击输入框
	private TextView display_search_tv;
	
	/**
	 * 数据定义
	 */
	private String userAccount;
	/**
	 * Stays null when nobody is logged in, and is passed to the search as it is.
	 */
	private Long userId;
	private User loginuser;
	
	private ArrayList<UserSearch>friends;//所有的搜索用户对象
	/**
	 * 网络对象
	 */
	private JobFriendsBus friendsBus;
	private  ProgressDialog pd;//进度条
	private Drawable mIconSearch;
	private Drawable mIconSearchClear;

	/**
	 * Anonymous inner Handler bound to this activity; the lint warning about that is suppressed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){


		@Override
		public void handleMessage(Message msg) {
			if(msg == null || isFinishing()){
				return;
			}
			if(pd!=null && pd.isShowing()){
				pd.dismiss();
			}
			// Only a reply with what 0 and arg1 1 reads msg.obj as the result list. Any other
			// reply just dismisses the dialog.
			if (msg.what ==0) {
				if(msg.arg1==1) {
					@SuppressWarnings("unchecked")
					ArrayList<UserSearch>fr=(ArrayList<UserSearch>)msg.obj;
					friends=fr;
					// A returned list with one user opens the result screen, while an empty list
					// shows the "not found" toast instead.
					if (friends.size()>0) {
						UIHelper.openDisplaySearch(mContext, friends);
					}else{
						UIHelper.showToast(mContext, "没有搜索到用户！");
					}
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 文本发生改变事件监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		// Records whether the field was empty after the last change, so icons and row visibility
		// are reset only on transitions. Typing "a" into an empty field adds the clear icon and
		// shows the row, typing "b" next changes nothing, and deleting both restores the
		// search-only icon and hides the row.
		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// Copies the text on every change. The row's text is what getPutData later reads as
			// the account to search.
			display_search_tv.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					search_et.setCompoundDrawablesWithIntrinsicBounds(mIconSearch, null, null, null);
					display_search_ll.setVisibility(View.GONE);
					isnull = true;
				}
			} else if (isnull) {
				search_et.setCompoundDrawablesWithIntrinsicBounds(mIconSearch, null, mIconSearchClear, null);
				display_search_ll.setVisibility(View.VISIBLE);
				isnull = false;
			}

			}

	};
	/**
	 * 文本触摸事件监听
	 */
	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The last 38 pixels of the view's width count as the clear icon. For example, in
				// a 400 px wide field a release at x = 370 is past 362, so non-empty text is
				// cleared.
				int curX = (int) event.getX();
				if (curX > v.getWidth() - 38
						&& !TextUtils.isEmpty(search_et.getText())) {
					search_et.setText("");
					int cacheInputType = search_et.getInputType();
					// The touch is passed on with the input type temporarily set to TYPE_NULL, and
					// then the saved type is restored. Returning true consumes the event so the
					// field does not handle it a second time.
					search_et.setInputType(InputType.TYPE_NULL);
					search_et.onTouchEvent(event);
					search_et.setInputType(cacheInputType);
					return true;
				}
			}
			return false;
		}
	};
	
	
/**
 * 生命周期方法
 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_friends_search);
		/**
		 * 网络数据定义
		 */
		friendsBus=JobFriendsBus.getJobFriendsBus(mContext);
		setUmeng();
		getUserData();
		initView();
		setLisenter();
		showSoftInput();
	}

	/**
	 * 统计
	 */
	private void setUmeng(){
		mPageName="搜索好友页";
	}

	/**
	 * 控件
	 */
	private void initView(){
		cancel=(ImageView)findViewById(R.id.job_friends_search_cancel);
		search_et=(EditText)findViewById(R.id.job_friends_search_et);
		display_search_ll=(LinearLayout)findViewById(R.id.display_search_ll);
		display_search_tv=(TextView)findViewById(R.id.display_search_tv);
		// Focus is requested here so that the delayed keyboard toggle in showSoftInput targets
		// this field.
		search_et.requestFocus();
		Resources res = getResources();
		// Both icons must be loaded before the listeners are attached in setLisenter, because the
		// text watcher sets them on the field.
		mIconSearchClear = res.getDrawable(R.drawable.search_edit);
		mIconSearch = res.getDrawable(R.drawable.glass_small);
	}

	/**
	 * 设置事件监听
	 */
	private void setLisenter(){
		cancel.setOnClickListener(this);
		display_search_ll.setOnClickListener(this);
		search_et.addTextChangedListener(textWatcher);
		search_et.setOnTouchListener(txtSearch_OnTouch);
	}
	/**
	 *打开软键盘 
	 */
	private void showSoftInput() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_friends_search_cancel:
			finish();
			break;
		case R.id.display_search_ll:
			// getPutData must run first because getData sends whatever userAccount holds.
			getPutData();
			getData();
			break;
		default:
			break;
		}
	}
	/**
	 * 获得用户登陆数据
	 */
	private void getUserData(){
		if (appContext.getLoginUserInfo()!=null) {
			loginuser=appContext.getLoginUserInfo();
			userId=loginuser.getUserId();
		}
	}
	/**
	 * 从服务端获取好友信息
	 * @see SearchFriend#getPutData()
	 */
	private void getData() {
		pd=UIHelper.progressDialog(mContext, "查找中....");
		friendsBus.getSearchFriends(userAccount,userId,mContext,handler);
	}
	/**
	 * 获得要发送数据
	 */
	private void getPutData() {
		userAccount=display_search_tv.getText().toString();

	}
}
