/*
 * Runs the first step of password recovery: the user enters an email or mobile number, requests a
 * verification code and types it back. The code carried by the handler's reply is kept in
 * checkCodeNo, and a 90-second TimeCount starts. While the countdown runs, hasFailure is true and
 * the request button shows the remaining seconds. Submitting checks the number, and that the typed
 * code matches checkCodeNo within that window. It then opens the update-password screen with both
 * values and closes this one.
 */
package com.lanberio.maljob.ui.personcenter;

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

@SuppressLint("ValidFragment")
public class FindPwd extends BaseActivityManager implements View.OnClickListener{

	private EditText number,checkCode;
	private String  checkCodeNo;
	private Button get_checkCode,btn_find_pwd;
	private ProgressDialog pd;
	private UserBus userBus;
	/**
	 * True only while the countdown after a successful code request is running; checkCode rejects
	 * any code once it is false.
	 */
	private boolean hasFailure=false;
	private TimeCount timeCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base class already sees the value during its own
		// setup.
		isloginXmppOnline =false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_find_pwd);
		initView();
		userBus=new UserBus(mContext);
		
	}
	private void initView(){
		initActionBarView("找回密码");
		number = (EditText)findViewById(R.id.personal_number);
		btn_find_pwd = (Button)findViewById(R.id.btn_find_pwd);
		get_checkCode = (Button)findViewById(R.id.get_identifying_find_code);
		checkCode = (EditText)findViewById(R.id.identifying_find_code);
		// 90000 ms in total with 1000 ms ticks: a 90-second countdown updated once a second.
		timeCount = new TimeCount(90000, 1000);
		get_checkCode.setOnClickListener(this);
		btn_find_pwd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_identifying_find_code:
			if(checkNumber()){
					pd = UIHelper.progressDialog(mContext, "正在获取验证码....");
					// The progress dialog is dismissed by the handler when any reply arrives.
					userBus.findpwd(number.getText().toString(),0,mContext, initHandler());
			 }
			break;
		case R.id.btn_find_pwd:
			if(checkNumber() && checkCode()){
				// The stored code is passed on together with the number to the update-password
				// screen.
				UIHelper.openUpdatePwd(mContext,number.getText().toString(),checkCodeNo);
				finish();
			}
			break;
		}
	}
	/**
	  * @功能:检测找回密码的号码（邮箱或手机号状态）（没有输入，输入不正确状态）
	  */
	private boolean checkNumber() {
		boolean valid = true;
		// Valid when the text is either an email or a mobile number; a toast appears only when it
		// is neither.
		if(!StringUtils.isEmail(number.getText().toString()) && !StringUtils.isMobileNO(number.getText().toString())){
			UIHelper.showToast(mContext, R.string.emailorphone_error);
			valid = false;
		}
		return valid;
	}
	/**
	  * @功能:检测验证码是否正确或有效
	  */
	private boolean checkCode() {
		boolean valid = false;
		if(StringUtils.isEmpty(checkCode.getText().toString())){
			UIHelper.showToast(mContext, R.string.check_code_null);
		}
		else if(!checkCode.getText().toString().equals(checkCodeNo) || !hasFailure){
			UIHelper.showToast(mContext, "验证码错误请重新获取!");
		}
		else
			valid=true;
		return valid;
	}
	
	/**
	  * @功能:得到handler的数据，完成数据的显示操作
	  */
	private Handler initHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg!=null && !isFinishing()){
					if(pd!=null && pd.isShowing()){
						pd.dismiss();
					}
					if(msg.what==0){
						if(msg.arg1==2){
							 UIHelper.showToast(mContext, "验证码发送成功");
							 checkCodeNo = (String) msg.obj;
							 // The countdown and validity window start only for a non-empty code;
							 // an empty reply still shows the success toast.
							 if(checkCodeNo.length()>0){
								 timeCount.start();
								 hasFailure =true;
							 }
						}
					}
			}
			}
		};
	} 
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the validity window and makes the request button usable again.
			hasFailure = false;
			get_checkCode.setText("获取验证码");
			get_checkCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_checkCode.setClickable(false);

			// Example: with 42500 ms left this shows "42秒", since integer division drops the
			// fraction.
			get_checkCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
}
