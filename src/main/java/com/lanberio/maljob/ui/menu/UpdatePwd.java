/*
 * Final step of password recovery. It takes a check code and login id from the intent extras, asks
 * for the new password twice, and submits it through UserBus. A click validates the length (6 to
 * 12) and that both entries match, shows a progress dialog and sends the request. The Handler from
 * initHandler hides the dialog and, on what 0 with arg1 1, tells the user to log in again and
 * closes the page.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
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
 * 设置新密码
 * 
 */
@SuppressLint("ValidFragment")
public class UpdatePwd extends BaseActivityManager implements View.OnClickListener {
	private EditText pwd;//新密码
	private EditText algin_pwd;//重复密码
	private String loginId;
	private UserBus userBus;
	private Button btn_update_pwd;
	private String checkCode;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		isloginXmppOnline=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_update_pwd);
		setUmeng();
		getIntentData();
		initView();
		// Created after initView; it is only used from the click handler, which cannot fire before
		// onCreate returns.
		userBus=new UserBus(mContext);
	}

	private void setUmeng() {
		mPageName = "修改密码页";
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initActionBarView("找回密码");
		pwd=(EditText) findViewById(R.id.update_pwd);
		algin_pwd=(EditText) findViewById(R.id.update_algin_pwd);
		btn_update_pwd=(Button) findViewById(R.id.btn_update_pwd);
		btn_update_pwd.setOnClickListener(this);
	}
	
	/**
	 * 获取 验证码，登录账号
	 */
	private void getIntentData(){
		Bundle bundle=getIntent().getExtras();
		// The check code is sent along with the new password and login id in the update request.
		checkCode=bundle.getString("checkCode");
		loginId=bundle.getString("loginId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_pwd://修改密码
			if(checkNumber()){
				pd=UIHelper.progressDialog(mContext, "修改中....");
				// The second field is sent; checkNumber has already confirmed it equals the first.
				userBus.updatePassWord(algin_pwd.getText().toString(), 0, loginId, checkCode, mContext, initHandler());
			}
			break;
		}
	}

	/**
	 * 验证 密码
	 * 
	 * @return
	 */
	private boolean checkNumber() {

		// The 6 and 12 bounds apply to the first field only; the second is then checked just for
		// equality with it.
		if (!StringUtils.checkStringLength(pwd.getText().toString(), 6, 12)) {
			UIHelper.showToast(mContext, R.string.pwd_error);
			return false;
		} else if (!pwd.getText().toString()
				.equals(algin_pwd.getText().toString())) {
			UIHelper.showToast(mContext, R.string.pwd_alginpwd);
			return false;
		}
		return true;

	}
	/**
	 * 修改密码回调
	 * 
	 * @return
	 */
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
					// Only arg1 1 counts as success; other messages just close the dialog and
					// leave the page open.
					if (msg.arg1 == 1) {
						UIHelper.showmToast(mContext,"修改成功，请重新登录！");
						finish();
					}
				}
			}
		};
	}
}
