/*
 * Runs a two-step password recovery. First it requests a verification code for a phone number or
 * email address. Then it checks the code the user types against the code the server returned. If
 * the check passes, it opens the password-update screen with the account and code and closes
 * itself. hasFailure is true only between receiving a non-empty code and the end of the 90-second
 * countdown, so a correct code typed after the countdown is rejected. The countdown also locks the
 * request button and shows the seconds left.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 找回密码页面
 */
@SuppressLint("ValidFragment")
public class FindPwd extends BaseActivityManager implements View.OnClickListener {
	private EditText number;
	private Button btn_find_pwd;
	private Button get_checkCode;
	private TimeCount timeCount;
	private EditText checkCode;
	private ProgressDialog pd;
	private UserBus userBus;
	private String checkCodeNo;
	private boolean hasFailure=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees it as false during its own
		// setup.
		isloginXmppOnline = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_find_pwd);
		setUmeng();
		initView();
		userBus = new UserBus(mContext);
	}
	
	private void setUmeng(){
		mPageName = "找回密码页";
	}

	private void initView() {
		initActionBarView("找回密码");
		number = (EditText) findViewById(R.id.personal_number);
		btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
		get_checkCode = (Button) findViewById(R.id.get_identifying_find_code);
		checkCode = (EditText) findViewById(R.id.identifying_find_code);
		// A 90-second countdown that ticks once per second.
		timeCount = new TimeCount(90000, 1000);
		get_checkCode.setOnClickListener(this);
		btn_find_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_identifying_find_code:
			if (checkNumber()) {
				pd = UIHelper.progressDialog(mContext, "正在获取验证码....");
				userBus.findpwd(number.getText().toString(), 0, mContext,
						initHandler());
			}
			break;
		case R.id.btn_find_pwd:
			// checkNumber runs first, so an invalid account is reported before the code is looked
			// at.
			if (checkNumber() && checkCode()) {
				UIHelper.openUpdatePwd(mContext, number.getText().toString(),
						checkCodeNo);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 *  校验手机号或邮箱
	 */
	private boolean checkNumber() {
		boolean result = true;
		if (!StringUtils.isEmail(number.getText().toString())
				&& !StringUtils.isMobileNO(number.getText().toString())) {
			result = false;
			UIHelper.showToast(mContext, R.string.emailorphone_error);
		}
		return result;
	}

	/**
	 * 校验验证码
	 */
	private boolean checkCode() {
		boolean result = false;
		if (StringUtils.isEmpty(checkCode.getText().toString())) {
			UIHelper.showToast(mContext, R.string.check_code_null);
		} else  if (checkCode.getText().toString().equals(checkCodeNo)&&hasFailure) {
			result = true;
		} else {
			UIHelper.showToast(mContext, "验证码错误请重新获取!");
		}
		return result;
	}

	private Handler initHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing()) {
					return;
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					if (msg.arg1 == 2) {
						UIHelper.showToast(mContext, "验证码发送成功");
						checkCodeNo = (String) msg.obj;
						// An empty code neither starts the timer nor sets hasFailure, so any typed
						// code is rejected.
						if (checkCodeNo.length() > 0) {
							timeCount.start();
							hasFailure=true;
						}
					}
				}

			}
		};
	}

	/**
	 * An inner class, so it can change get_checkCode and hasFailure on the activity directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Expiry makes any earlier code invalid and unlocks the button for a new request.
			hasFailure=false;
			get_checkCode.setText("获取验证码");
			get_checkCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_checkCode.setClickable(false);
			// Whole seconds left, rounded down: for example, 45300 ms shows "45秒".
			get_checkCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
