/*
 * Collects feedback text and a mobile number, prefilled from the device's line number, and submits
 * them with the logged-in user's id through UserBus. A button click reads the fields, validates
 * them and sends the request. The reply handler shows a toast for the result code and closes the
 * screen about 1.5 seconds later.
 */
package com.lanberio.maljob.ui.personcenter;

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

@SuppressLint("ValidFragment")
public class FeedBack extends BaseActivityManager implements View.OnClickListener{

	private EditText contact_number,contact_way;
	private Button btn_feedback;
	private String number;
	private String content;
	private UserBus userBus;
	/**
	 * Stays 0 when no user is logged in, so feedback without a login is sent with id 0.
	 */
	private Long userId=0l;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_feedback);
		userBus=new UserBus(mContext);
		initView();
		
	}
	private void initView(){
		initActionBarView("反馈");
		contact_way = (EditText)findViewById(R.id.contact_way);
		contact_number = (EditText)findViewById(R.id.contact_number);
		// Fills the number field from the SIM through getLocalNumber.
		setLocalNumber(contact_number);	
		btn_feedback = (Button)findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_feedback:
			showFeedBack();
			break;
		}
		
	}
	private void showFeedBack(){
		getDate();
		// Sends only when content is non-empty and number passes isMobileNO. Empty content gets
		// its own message; every other failure, such as an empty or malformed number, gets the
		// phone-number message.
		if(!StringUtils.isEmpty(content) && !StringUtils.isEmpty(number) && StringUtils.isMobileNO(number)){
			feedBack();
		}
		else if(StringUtils.isEmpty(content)){
			UIHelper.showToast(mContext, "请输入反馈内容");
		}
		else
			UIHelper.showToast(mContext, "请输入正确的手机号码");
		
	}
	
	/**
	 * Copies both fields into number and content; userId changes only when a user is logged in and
	 * otherwise keeps its previous value.
	 */
	private void getDate(){
		 number = contact_number.getText().toString();
		 content = contact_way.getText().toString();
		 boolean isLogin = appContext.getLoginUserInfo()!= null;
		 if(isLogin){
			 userId = appContext.getLoginUserInfo().getUserId();
		 }
	}
	
	/**
	 * 反馈
	 */
	private void feedBack(){
		userBus.feedBack(userId,content,number,mContext, initHandler());
	}
	
	/**
	 * 得到handler的数据，并作不同的显示处理
	 * @return handler
	 */
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && !isFinishing()) {
					// what 0 with arg1 2 is the feedback reply. Its Result code maps 0 to success,
					// 1 to invalid request, 2 to unknown user and anything else to unknown error.
					if (msg.what == 0) {
						if (msg.arg1 == 2) {
							Result result =(Result)  msg.obj;
							if(result.getCode()==0){
								UIHelper.showToast(mContext,"反馈成功");
							}else if(result.getCode()==1){
								UIHelper.showToast(mContext, "请求数据无效");
							}else if(result.getCode()==2){
								UIHelper.showToast(mContext, "用户不存在");
							}else{
								UIHelper.showToast(mContext, "未知错误");
							}
							// Only a reply with arg1 2 closes the screen, on a background thread
							// after 1.5 seconds, so the toast is shown first.
							new Thread(new Runnable() {	
								@Override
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
						// Any non-zero what is reported as a failure and leaves the screen open.
						UIHelper.showToast(mContext, "反馈失败");
					}
				}
			}
		};
	}
	/**
	 * 获取本机电话号码
	 */
	private String getLocalNumber(){
		// getLine1Number can return null or an empty string when the SIM does not store the
		// number; the result is also written into the number field.
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		number =  tManager.getLine1Number();
		return number;
	}
	private void setLocalNumber(EditText editText){
		this.getLocalNumber();
		 editText.setText(number);
	}
}
