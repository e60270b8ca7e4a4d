/*
 * Collects feedback text and a mobile number and sends them to the server together with the user
 * id. The number field is pre-filled from the device's own line number. Both inputs are checked
 * before sending. The server's result code is shown as a toast, after which the screen closes
 * about 1.5 seconds later.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 意见反馈
 */
@SuppressLint("ValidFragment")
public class FeedBack extends BaseActivityManager implements View.OnClickListener {
	private Button btn_feedback;
	private EditText contact_number;
	private EditText contact_way;
	private String number;
	private UserBus userBus;
	/**
	 * Stays 0 when nobody is logged in, and that 0 is what gets submitted.
	 */
	private Long userId = 0l;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_feedback);
		userBus = new UserBus(mContext);
		setUmeng();
		initView();
	}

	private void setUmeng() {
		mPageName = "意见反馈页";
	}

	private void initView() {
		initActionBarView("反馈");
		contact_way = (EditText) findViewById(R.id.contact_way);
		contact_number = (EditText) findViewById(R.id.contact_number);
		// Must run after contact_number is bound; it also sets the number field as a side effect
		// of getLocalNumber.
		setLocalNumber(contact_number);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback:
			showFeedBack();
			break;

		default:
			break;
		}
	}

	/**
	 * 校验内容，并反馈给后台
	 */
	private void showFeedBack() {
		// Fields are re-read on every click, so edits made after the screen opened are used.
		getDate();
		if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(number)
				&& StringUtils.isMobileNO(number)) {
			feedBack();
		} else {
			// Empty content is reported first; otherwise the message covers both an empty number
			// and a malformed one.
			if (StringUtils.isEmpty(content)) {
				UIHelper.showToast(mContext, "请输入反馈内容");
			} else {
		 		UIHelper.showToast(mContext, "请输入正确的手机号码");
			}
		}
	}

	/**
	 * 获取信息
	 */
	private void getDate() {
		number = contact_number.getText().toString();
		content = contact_way.getText().toString();
		boolean hasLoginInfo = appContext.getLoginUserInfo() != null ? true
				: false;
		if (hasLoginInfo) {
			userId = appContext.getLoginUserInfo().getUserId();
		}
	}

	private void feedBack() {
		userBus.feedBack(userId, content, number, mContext, initHandler());
	}

	private Handler initHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing()) {
					return;
				}
				if (msg.what == 0) {
					// arg1 == 2 marks the submit result; other arg1 values under what == 0 show
					// nothing and keep the screen open.
					if (msg.arg1 == 2) {
						Result result = (Result) msg.obj;
						if (result.getCode() == 0) {// 反馈成功
							UIHelper.showToast(mContext, "反馈成功");
						} else if (result.getCode() == 1) {
							UIHelper.showToast(mContext, "请求数据无效");
						} else if (result.getCode() == 2) {
							UIHelper.showToast(mContext, "用户不存在");
						} else {
							UIHelper.showToast(mContext, "未知错误");
						}
						// The screen closes after 1500 ms for every result code, including errors,
						// so the toast stays visible briefly first.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(1500);
									finish();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				} else {
					// A transport-level failure (what != 0) only shows a toast and leaves the
					// screen open for another try.
					UIHelper.showToast(mContext, "反馈失败");
				}
			}
		};
	}

	/**
	 * 获取本地手机号
	 */
	private String getLocalNumber() {
		// 获取系统信息
		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 本机号码
		number = tManager.getLine1Number();
		return number;
	}

	/**
	 * 设置本地手机号
	 */
	private void setLocalNumber(EditText contact_number) {
		// The return value is ignored; the number field written inside getLocalNumber is what
		// fills the box.
		getLocalNumber();
		contact_number.setText(number);
	}
}
