/*
 * Sets a new password after verification. checkCode and loginId are read from the intent extras.
 * The two password fields must match and fall within 6 to 12 characters before the request is sent
 * through UserBus. A reply with what 0 and arg1 1 shows a success toast telling the user to log in
 * again, then closes the screen.
 */
package com.lanberio.maljob.ui.personcenter;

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

@SuppressLint("ValidFragment")
public class UpdatePwd extends BaseActivityManager implements View.OnClickListener {
	
	private String checkCode;
	private UserBus    userBus;
	private Button     btn_update_pwd;
	private EditText   pwd,algin_pwd;
	private String     loginId;
	private ProgressDialog pd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		isloginXmppOnline = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_update_pwd);
		getIntentData();
		initView();
		// Created after initView, which is fine because userBus is used only on click.
		userBus  = new UserBus(mContext);
	}
	
	private void initView() {
		initActionBarView("找回密码");
		pwd             = (EditText) findViewById(R.id.update_pwd);
		algin_pwd       = (EditText) findViewById(R.id.update_algin_pwd);
		btn_update_pwd  = (Button) findViewById(R.id.btn_update_pwd);
		btn_update_pwd.setOnClickListener(this);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are read without a null check on the bundle and passed unchanged to
		// updatePassWord.
		checkCode     = bundle.getString("checkCode");
		loginId       = bundle.getString("loginId");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_update_pwd:
				if(checkNumber())
				{
					pd = UIHelper.progressDialog(mContext, "修改中....");
					// Sends the confirmation field, which checkNumber has just required to equal
					// pwd.
					userBus.updatePassWord(algin_pwd.getText().toString(), 0, loginId, checkCode, mContext, initHandler());
				}
				break;
		}
	     
	}
	
	private boolean checkNumber() {
		boolean flag = false;
		// The length check runs first, so a 5-character password shows pwd_error even when both
		// fields match.
		if(!StringUtils.checkStringLength(pwd.getText().toString(), 6, 12)) {
			UIHelper.showToast(mContext, R.string.pwd_error);
		} else if(!pwd.getText().toString().equals(algin_pwd.getText().toString())) {
			UIHelper.showToast(mContext, R.string.pwd_alginpwd);
		} else {
			flag = true;
		}
		return flag;
	}
	
	
	private Handler initHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing())
					return;
				if (pd != null && pd.isShowing())
					pd.dismiss();
				if (msg.what == 0) {
					// Only arg1 1 closes the screen; other replies just dismiss the dialog.
					if(msg.arg1 == 1) {
						UIHelper.showmToast(mContext, "修改成功，请重新登录！");
						finish();
					}
				}
			}
		};
		return handler;
	}

	
}
