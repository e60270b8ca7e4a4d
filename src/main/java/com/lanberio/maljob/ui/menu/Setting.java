/*
 * Settings screen offering feedback, clearing of image caches, version and statement pages, two
 * switches (auto-delivery and whether the personal space is public) and login or logout. onResume
 * reloads the logged-in user, which sets the switch flags and posts an arg1 4 message so the
 * switches show the user's stored values. Switch changes and logout go through UserBus with a
 * Handler from handler(). On what 0 that handler copies the new flag into the stored user (arg1 1
 * or 2), clears login data and returns to login (arg1 3), or refreshes the switches (arg1 4). The
 * fields off, zoneFlag, user and pd are shared between the listeners and the handlers.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.AppManager;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.SwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置页
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class Setting extends BaseActivityManager implements View.OnClickListener {
	private RelativeLayout set_feedback;// 意见反馈
	private RelativeLayout set_empty;// 清空缓存
	private RelativeLayout set_edition;// 软件版本
	private RelativeLayout set_statement;// 声明
	private RelativeLayout set_circle;// 空间隐私设置

	private Button set_logout;// 退出

	private UserBus userBus;

	private boolean islogin = false;

	private SwitchView switchView;// 自动投递
	private SwitchView switchView_circle;// 空间是否公开

	/**
	 * Both flags use 0 for on and 1 for off, the same values sent to UserBus and stored on User.
	 */
	private int off = 0; // 开关 0开 1关
	private int zoneFlag = 0; // 0开 1关
	private User user;
	private ProgressDialog pd;

	/**
	 * The two switch states, derived from off and zoneFlag in getOffType and applied when the arg1
	 * 4 message is handled.
	 */
	private boolean isOpen = true;
	private boolean isOpen_ZF = true;

	/**
	 * Set when a logout request starts and cleared by any message the handler processes, so
	 * repeated taps on the confirm button send one request while it is pending.
	 */
	private boolean ISLOGOUT = false;// 注销标识

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_set);
		userBus = new UserBus(mContext);
		setUmeng();
		initView();
	}

	private void setUmeng() {
		mPageName = "设置页";
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initActionBarView(R.string.my_setting);
		set_feedback = (RelativeLayout) findViewById(R.id.set_feedback);
		set_empty = (RelativeLayout) findViewById(R.id.set_empty);
		set_edition = (RelativeLayout) findViewById(R.id.set_edition);
		set_statement = (RelativeLayout) findViewById(R.id.set_statement);
		set_logout = (Button) findViewById(R.id.set_logout);
		setLoginButtonType(islogin);
		switchView = (SwitchView) findViewById(R.id.switchview);
		switchView_circle = (SwitchView) findViewById(R.id.switchview_circle);
		// Both switches start on; onResume replaces this with the user's stored values when
		// someone is logged in.
		switchView.setSwitchStatus(true);
		switchView_circle.setSwitchStatus(true);

		set_feedback.setOnClickListener(this);
		set_empty.setOnClickListener(this);
		set_edition.setOnClickListener(this);
		set_statement.setOnClickListener(this);
		set_logout.setOnClickListener(this);

		switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isOpen) {
				// Example: turning the switch off gives off = 1 before the request is built.
				off = isOpen ? 0 : 1;
				// When logged out the flag changes locally but nothing is sent.
				if (islogin) {
					userBus.slide(handler(), mContext, user.getUserId() + "",
							0, off);

				}
			}
		});
		switchView_circle.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

		@Override
			public void onSwitchChanged(boolean isOpen) {
				zoneFlag = isOpen ? 0 : 1;
				if (islogin) {
					userBus.getSpaceSlide(mContext, handler(),
							user.getUserId(), zoneFlag);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, refreshing user, islogin and the switch flags each time the
		// page returns, for example after logging in.
		islogin();
		setLoginButtonType(islogin);
		super.onResume();
	}

	/**
	 * 设置退出按钮的显示
	 * 
	 * @param islogin
	 */
	private void setLoginButtonType(boolean islogin) {
		if (islogin) {
			set_logout.setText("退出登录");
		} else {
			set_logout.setText("登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_feedback:
			if (!islogin) {
				UIHelper.showToast(mContext, "您还未登录，请先登录!");
				UIHelper.openLogin(mContext);
			} else {
				UIHelper.openFeedBack(mContext);
			}

			break;
		case R.id.set_empty:
			if (!islogin) {
				UIHelper.showToast(mContext, "您还未登录，请先登陆!");
				UIHelper.openLogin(mContext);
			} else {
				// The caches are cleared only when the popup's confirm button fires; both the
				// memory and the disk cache of ImageLoader are emptied.
				PopupwindowHelper.getPopupwindowHelper(mContext)
						.creatClearCachePopupwindow(mContext,
								findViewById(R.id.setting),
								new PromptPopupwindow.ButtonClickListener() {

									@Override
									public void onClick(View button) {
										// 清空内存缓存
										ImageLoader.getInstance()
												.clearMemoryCache();
										// 清空图片缓存
										ImageLoader.getInstance()
												.clearDiskCache();
										UIHelper.showToast(mContext, "已成功清空");
									}
								});
			}

			break;
		case R.id.set_edition:
			UIHelper.openEdition(mContext);
			break;
		case R.id.set_statement:
			UIHelper.openStatement(mContext);
			break;
		case R.id.set_logout:
			// The same button logs in when logged out and asks for logout confirmation when logged
			// in; setLoginButtonType keeps its label in step.
			if (!islogin) {
				UIHelper.openLogin(mContext);
			} else {
				showPopupwindow();
			}
			break;

		}

	}

	private void showPopupwindow() {
		PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatLogoutPopupwindow(mContext,
						findViewById(R.id.setting), new PromptPopupwindow.ButtonClickListener() {

							@Override
							public void onClick(View button) {
								if (!ISLOGOUT) {
									ISLOGOUT = true;
									pd = UIHelper.progressDialog(mContext,
											"注销中....");
									userBus.loginOut(
											user.getUserId() + "",
											"0",
											mContext, handler());
								}
							}
						});
	}

	/**
	 * 判断是否登录
	 */
	public boolean islogin() {

		user = appContext.getLoginUserInfo();
		// A null user means no one is logged in, which also skips getOffType's work.
		islogin = (user != null) ? true : false;
		getOffType(islogin);
		return islogin;
	}

	private void getOffType(boolean islogin) {
		if (islogin) {
			off = user.getOff();
			zoneFlag = user.getZoneFlag();
			isOpen = (off == 0) ? true : false;
			isOpen_ZF = (zoneFlag != 0) ? false : true;
			// obtainMessage leaves what at 0, so this message passes the handler's what == 0 check
			// and reaches the arg1 4 branch that applies isOpen and isOpen_ZF.
			Message msg = handler().obtainMessage();
			msg.arg1 = 4;
			handler().sendMessage(msg);
		}
	}

	/**
	 * 设置开关、退出登录的回调
	 * 
	 * @return
	 */
	private Handler handler() {
		// Each call builds a new Handler bound to the calling thread's looper, so every request
		// gets its own callback.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null || isFinishing()) {
					return;
				}
				if (null != pd && pd.isShowing()) {
					pd.cancel();
				}
				ISLOGOUT = false;
				if (msg.what == 0) {
					if (msg.arg1 == 1) {// 自动投递的设置
						// Login info is cleared and then re-initialised from the same user object
						// carrying the new flag.
						appContext.logutUser();
						user.setOff(off);
						appContext.initLoginInfo(user);
					} else if (msg.arg1 == 2) {// 空间公开的设置
						appContext.logutUser();
						user.setZoneFlag(zoneFlag);
						appContext.initLoginInfo(user);
					} else if (msg.arg1 == 3) {// 退出登录
						appContext.logutUser();
						// Logout clears login data, destroys the database manager, runs the
						// AppManager logout and then opens the login page, in that order.
						AppContext.getInstance().destroyDbManager(mContext);
						AppManager.getAppManager().Logout(
								Setting.this.mContext);
						UIHelper.openLogin(mContext);
					}else if (msg.arg1 == 4) {// 设置按钮状态
						switchView.setSwitchStatus(isOpen);
						switchView_circle.setSwitchStatus(isOpen_ZF);
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// cancelled first.
		if (null != pd && pd.isShowing()) {
			pd.cancel();
		}
		super.onDestroy();
	}
}
