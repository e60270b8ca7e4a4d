/*
 * Settings screen offering feedback, image-cache clearing, version and statement pages, login or
 * logout, and two switches that send push flags for the friend feed and the circle. Login state is
 * read again in each onResume: islogin() caches the user from appContext, then getOffType copies
 * the stored flags into isOpen and isOpen_ZF and posts an arg1 4 message so the handler moves the
 * switches. Switch listeners send the new flag through UserBus. Replies with arg1 1 or 2 store the
 * updated user again, and arg1 3 clears local chat and friend data and closes the screen. The
 * fields off, zoneFlag, user and ISLOGOUT are shared between the listeners and the handler.
 */
package com.lanberio.maljob.ui.personcenter;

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
import com.lanberio.maljob.db.CompanyChatManager;
import com.lanberio.maljob.db.CompanyMessageManager;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.db.GreetingsManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.SwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class Setting extends BaseActivityManager implements View.OnClickListener {
    
	private RelativeLayout set_feedback, set_edition,set_empty, set_statement,set_circle;	
	private Button set_logout;
	private SwitchView  switchView, switchView_circle;
	/**
	 * Stays false until onResume reads the login user, so initView first labels the button for
	 * logging in.
	 */
	private boolean islogin				= false;
	/**
	 * 0 means the switch is on and 1 means it is off; zoneFlag uses the same coding.
	 */
	private int	 off       				= 0;
	private int	 zoneFlag       		= 0;
	private boolean isOpen 				= true;
	private boolean isOpen_ZF 			= true;
	private User      user;
	private UserBus   userBus;
	private ProgressDialog pd;
	/**
	 * Blocks repeated logout requests while one is pending. The handler clears it on any reply.
	 */
	private boolean ISLOGOUT = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_set);
		userBus				= new UserBus(mContext);
		initView();
	}
	
	
	private void initView() {
		initActionBarView(R.string.my_setting);
		set_feedback			= (RelativeLayout) this.findViewById(R.id.set_feedback);
		set_empty				= (RelativeLayout) this.findViewById(R.id.set_empty);
		set_edition				= (RelativeLayout) this.findViewById(R.id.set_edition);
		set_statement			= (RelativeLayout) this.findViewById(R.id.set_statement);
		set_logout				= (Button) this.findViewById(R.id.set_logout);
		setLoginButtonType(islogin);
		switchView				= (SwitchView) findViewById(R.id.switchview);
		switchView_circle       = (SwitchView) findViewById(R.id.switchview_circle);
		// Both switches start on; the arg1 4 message from onResume then sets them to the stored
		// flags.
		switchView.setSwitchStatus(true);
		switchView_circle.setSwitchStatus(true);
		set_feedback.setOnClickListener(this);
		set_empty.setOnClickListener(this);
		set_edition.setOnClickListener(this);
		set_statement.setOnClickListener(this);
		set_logout.setOnClickListener(this);
		
		//朋友圈滑块
		switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isOpen) {
				// For example, switching off sets off to 1. The value is sent for the user, and
				// the arg1 1 reply writes it into user. When logged out, only the local field
				// changes.
				off = isOpen ? 0 : 1;
				if(islogin) {
					userBus.slide(handler(), mContext, user.getUserId()+"", 0, off);
				}
			}
		});
		
		//圈子滑块
		switchView_circle.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isOpen) {
				zoneFlag = isOpen ? 0 : 1;
				if(islogin) {
					userBus.getSpaceSlide(mContext, handler(), user.getUserId(), zoneFlag);
				}
			}
		});
		
		
	}
	@Override
	protected void onResume() {
		// islogin() must run first so the label below uses the fresh login state; it also syncs
		// the switches on every resume.
		islogin();
		setLoginButtonType(islogin);
		super.onResume();
	}


	private void setLoginButtonType(boolean islogin) {
		if(islogin) {
			set_logout.setText("退出登录");
		}else {
			set_logout.setText("登录");
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.set_feedback:
				if(!islogin) {
					UIHelper.showToast(mContext, "您还未登录，请先登录!");
					UIHelper.openLogin(mContext);
				}else {
					UIHelper.openFeedBack(mContext);
				}
				break;
			case R.id.set_empty:
				if(!islogin) {
					UIHelper.showToast(mContext, "您还未登录，请先登陆!");
					UIHelper.openLogin(mContext);
					// This break skips the clear-cache popup when the user is not logged in.
					break;
				}
				PopupwindowHelper.getPopupwindowHelper(mContext).creatClearCachePopupwindow(mContext, findViewById(R.id.setting),
						new PromptPopupwindow.ButtonClickListener() {
							
							@Override
							public void onClick(View button) {
								// Clears both the memory cache and the disk cache of ImageLoader.
								ImageLoader.getInstance().clearMemoryCache();
								ImageLoader.getInstance().clearDiskCache();
								UIHelper.showToast(mContext, "已成功清空");
							}
						});
				break;
			case R.id.set_edition:
				UIHelper.openEdition(mContext);
				break;
			case R.id.set_statement:
				UIHelper.openStatement(mContext);
				break;
			case R.id.set_logout:
				if(!islogin){
					UIHelper.openLogin(mContext);
				}else{
					showPopupwindow();
				}
				break;
			default:
				break;
			
		}
		
	}
	
	private void showPopupwindow() {
		PopupwindowHelper.getPopupwindowHelper(mContext).creatLogoutPopupwindow(mContext, findViewById(R.id.setting),
				new PromptPopupwindow.ButtonClickListener() {
					
					@Override
					public void onClick(View button) {
						if(!ISLOGOUT){
							// Set before the request so that a second tap on the confirm button
							// sends nothing until a reply arrives.
							ISLOGOUT = true;
							pd = UIHelper.progressDialog(mContext, "注销中....");
							userBus.loginOut(user.getUserId()+"","0", mContext, handler()) ;
						}
						
					}
		});
	}
	
	
	public boolean islogin() {
		
		user      = appContext.getLoginUserInfo();
		// A null login user means logged out.
		islogin	= user == null ? false : true ;
		getOffType(islogin);
		return islogin;
		
	}
	
	//获取推送信息的滑块
	private void getOffType(boolean islogin) {
		if(islogin) {
			off      = user.getOff();
			zoneFlag = user.getZoneFlag();
			// isOpen is true only when the stored off flag is 0; isOpen_ZF follows zoneFlag the
			// same way.
			isOpen   = off == 0;
			isOpen_ZF = zoneFlag == 0 ? true:false;
			// The message keeps what at its default of 0, so the handler takes the arg1 4 branch
			// and sets both switches on the main thread.
			Message message = handler().obtainMessage();
			message.arg1=4;
			handler().sendMessage(message);
			
		}
	}
	
	private Handler handler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null || isFinishing())
					return;
				if (pd != null && pd.isShowing())
					pd.cancel();
				// Cleared before the what check, so failed replies and switch replies also allow
				// another logout attempt.
				ISLOGOUT = false;
				if(msg.what == 0) {
					if(msg.arg1==1) {
						//推送修改成功
						appContext.logutUser();
						// The logged-in user is cleared and then set again with the updated flag,
						// so appContext holds the new value.
						user.setOff(off);
						appContext.initLoginInfo(user);
					}else if(msg.arg1==2) {
						//圈子推送修改成功
						appContext.logutUser();
						user.setZoneFlag(zoneFlag);
						appContext.initLoginInfo(user);
					}else if(msg.arg1 == 3) {	//注销成功
						// Friends are deleted before logutUser, and then each local store manager
						// is destroyed.
						FriendManager.getInstance(mContext).deleteAllFriend();
						appContext.logutUser();
						FriendManager.getInstance(mContext).destroy();
						MessageManager.getInstance(mContext).destroy();		//注销时候删除单聊数据(即招呼消息)
						GreetingsManager.getInstance(mContext).destroy();	//注销时候删除表情招呼
						GreetingMsgManager.getInstance(mContext).destroy();		//清空普通招呼表
						CompanyMessageManager.getInstance(mContext).destroy();//注销时候删除Company模块
						CompanyChatManager.getInstance(mContext).destroy();	//注销时候删除Company模块
						
						// RESULT_OK tells the calling screen that logout completed.
						setResult(RESULT_OK);
						finish();
						
					}else if(msg.arg1 == 4) {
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
		// Cancels a still-showing dialog so it does not outlive the activity's window.
		if(pd != null && pd.isShowing())
			pd.cancel();
		super.onDestroy();
	}
}
