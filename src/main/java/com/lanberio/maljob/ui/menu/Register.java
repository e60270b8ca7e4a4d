/*
 * Registration screen that checks an account name (email or mobile number), password, verification
 * code and agreement box, then registers, logs in and brings the user online. A code request is a
 * chain: checkPhone reports through handler whether the account already exists, then getCheckCode
 * replies to initHandler, which stores the code and starts a 90-second countdown. A successful
 * registration reply makes initHandler call login, and the login reply saves the credentials,
 * signs in to XMPP on a background thread, starts the chat service and opens the profile editor. A
 * Baidu location client saves its first fix, and those coordinates go into the login call.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.im.PersonChatService;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

@SuppressLint("ValidFragment")
public class Register extends BaseActivityManager implements View.OnClickListener{
	private EditText name,pwd,algin_pwd,checkCode;
	private TextView register_text;
	private Button btn_register,get_checkCode;
	private UserBus userBus;
	private ProgressDialog pd;
	private TimeCount timeCount;
	/**
	 * Code delivered with the arg1 == 1 reply; checkCode compares the typed code against it.
	 */
	private String checkCodeNo;
	private CheckBox register_check;
	/**
	 * True from the moment a code arrives until the countdown ends, so checkCode accepts a
	 * matching code only inside that 90-second window.
	 */
	private boolean hasFailure = false;
	 public LocationClient mLocationClient = null;
	 public BDLocationListener myListener = new MyLocationListenner();
	 /**
	  * Only the first fix is kept and saved; later fixes from the 2-second scan are ignored.
	  */
	 private boolean isFirstLoc = true;
	 /**
	  * Start at 0.0, are replaced in onCreate by coordinates saved on an earlier run, then by the
	  * first fix; login receives Long before Lat.
	  */
	 private Double Lat=0.0,Long=0.0;
	 /**
	  * Set when a register request is sent and cleared by any initHandler reply, so taps made
	  * while a request is pending send nothing.
	  */
	 private boolean isRegiseter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the inherited flag already holds false while the base
		// class's onCreate runs.
		isloginXmppOnline = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_register);
		setUmeng();
		initView();
		// Stored coordinates are read before the client starts, so login has values even if no new
		// fix arrives.
		getLocalLocition();
		initLocition();
		userBus = new UserBus(mContext);
	}
	
	private void setUmeng() {
		mPageName = "注册页";
	}

	private void initView() {
		initActionBarView("注册");
		name = (EditText) findViewById(R.id.personal_name);
		pwd = (EditText) findViewById(R.id.personal_pwd);
		algin_pwd = (EditText) findViewById(R.id.personal_algin_pwd);
		checkCode = (EditText) findViewById(R.id.identifying_code);
		get_checkCode = (Button) findViewById(R.id.get_identifying_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		register_check = (CheckBox) findViewById(R.id.register_check);
		register_text = (TextView) findViewById(R.id.register_text);
		// 90000 ms in 1000 ms ticks: the button shows the remaining whole seconds, e.g. 45500 ms
		// left gives "45秒", and becomes usable again after 90 seconds.
		timeCount = new TimeCount(90000, 1000);// 构造CountDownTimer对象
		btn_register.setOnClickListener(this);
		get_checkCode.setOnClickListener(this);
		register_text.setOnClickListener(this);
		addCheackUsernameLisenter();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only a valid account name starts the chain; the dialog opened here stays up until a
		// reply closes it.
		case R.id.get_identifying_code:
			if (checkName()) {
				pd = UIHelper.progressDialog(mContext, "正在获取验证码....");
				userBus.checkPhone(name.getText().toString(), 0, mContext,
						handler);
			}
			break;
		case R.id.register_text:
			UIHelper.openStatement(mContext);
			break;
			
		case R.id.btn_register:
			// The third argument to regiseter carries the typed verification code, not a repeated
			// password.
			if(checkRegister()){
				regiseter(name.getText().toString(),pwd.getText().toString(), checkCode.getText().toString(),0);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Leaving the account field runs the same existence check as the code button, but through
	 * checkhandler, which only warns and requests nothing.
	 */
	private void addCheackUsernameLisenter() {
		// 绑定EditText的焦点改变事件监听器
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean flag) {
				if (!flag) {
					if (checkName()) {						
						userBus.checkPhone(name.getText().toString(), 0, mContext,
								checkhandler);
					}
				}

			}
		});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing only its toast: account
	 * format, password length between 6 and 12 as judged by StringUtils, matching repeat,
	 * verification code, then the agreement box.
	 */
	private boolean checkRegister() {
		boolean flag = false;
		if (checkName()) {
			if (!StringUtils.checkStringLength(pwd.getText().toString(), 6, 12)) {
				UIHelper.showToast(mContext, R.string.pwd_error);
			}else if(!pwd.getText().toString().equals(algin_pwd.getText().toString())){
				UIHelper.showToast(mContext, R.string.pwd_alginpwd);
			}else if (checkCode()) {
				if(!register_check.isChecked()){
					UIHelper.showToast(mContext, "请认真阅读注册声明!");
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}
	
	private void regiseter(String email, String passwd, String pwdagin, int usertype) {
		if(!isRegiseter){
			pd = UIHelper.progressDialog(mContext, "注册中....");
			isRegiseter = true;
			userBus.register(email, passwd, pwdagin, usertype, mContext, initHandler());
		}		
	}
	
	/**
	 * Accepts the name if it passes either the email or the mobile-number test.
	 */
	private boolean checkName() {
		boolean flag = false;
		if (!StringUtils.isEmail(name.getText().toString()) && !StringUtils.isMobileNO(name.getText().toString())) {
			UIHelper.showToast(mContext, R.string.emailorphone_error);
		}else {
			flag = true;
		}
		return flag;
	}
	
	private boolean checkCode() {
		boolean flag = false;
		if (StringUtils.isEmpty(checkCode.getText().toString())) {
			UIHelper.showToast(mContext, R.string.check_code_null);
		} else if (!checkCode.getText().toString().equals(checkCodeNo) || !hasFailure) {
			UIHelper.showToast(mContext, "验证码错误请重新获取!");
		} else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * One handler type serves the code, register and login replies, told apart by arg1: 1 code
	 * delivered, 2 registered, 3 logged in; replies whose what is not 0 only close the dialog and
	 * clear the flag.
	 */
	private Handler initHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive while the screen is closing are dropped before any view or
				// dialog is touched.
				if (msg == null || isFinishing()) {
					return;
				}
				if(null != pd && pd.isShowing()){
					pd.dismiss();
				}
				// Cleared for every reply, success or failure, so a failed registration can be
				// submitted again.
				isRegiseter = false;
				if (msg.what == 0) {
					if (msg.arg1 == 1) {
						checkCodeNo = (String) msg.obj;
						UIHelper.showToast(mContext, "验证码发送成功！");
						timeCount.start();// 开始计时
						hasFailure = true;
					}else if(msg.arg1 == 2){
						UIHelper.showToast(mContext, "注册成功！");
						isRegiseter = false;
						UIHelper.showToast(mContext, "注册成功...");
						// channelId and userId come from default preferences, empty if never
						// stored; the login reply returns to a new initHandler as arg1 == 3.
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
						String channelId = sp.getString("channelId", "");
		    			String userId = sp.getString("userId", "");
						userBus.login(name.getText().toString(), 
								pwd.getText().toString(),"0", mContext,
								Long, Lat,channelId,userId, initHandler());
					}else if(msg.arg1 == 3){
						// The typed name and password are saved under the "number" store.
						SharedPrefenceOperat.saveNumPasswd(mContext, "number", "user_name",name.getText().toString());
						SharedPrefenceOperat.saveNumPasswd(mContext, "number", "user_pwd",pwd.getText().toString());
			    		appContext.initLoginInfo((User) msg.obj);
			    		
			    		// The XMPP password is the lowercased MD5 of the typed password, and the
			    		// user name is the user's OpenFire id.
			    		final String md5PD = new MD5Util().getMD5ofStr(pwd.getText().toString());
			    		final User user = (User) msg.obj;
			    		setResult(UIHelper.fromLogin);
			    		new Thread(){
			    			public void run() {
			    				try {
			    					// Polls every 500 ms until a connection exists, is connected
			    					// and is not yet authenticated, then logs in once, sends an
			    					// available presence, marks the app online and ends; any
			    					// exception ends the thread after printing it.
			    					while (true) {
			    						Thread.sleep(500);
			    						if (XmppConnectionManager.getInstance().getConnection() !=null&& XmppConnectionManager.getInstance().getConnection().isConnected() && !XmppConnectionManager.getInstance().getConnection().isAuthenticated()) {
			    							String userName = String.valueOf(user.getOpenFireId());
			    							String passWord = md5PD.toLowerCase();
			    							XmppConnectionManager.getInstance().getConnection().login(userName, passWord);
			    							XmppConnectionManager.getInstance().getConnection().sendPacket(new Presence(Presence.Type.available));
			    							appContext.xmppOnline = true;
			    							return;
			    						}else{
		    								Log.v("TAGqq", "失败");
		    							} 
			    					}
			    				} catch (XMPPException e) {
			    					e.printStackTrace();
			    				}catch (Exception e) {
			    					e.printStackTrace();
			    				}
			    			};
			    		}.start();		
			    		// The service intent is kept on AppContext, so other code can reach the
			    		// running chat service.
			    		AppContext.getInstance().chatServer = new Intent(mContext, PersonChatService.class);
			    		startService(AppContext.getInstance().chatServer);	    		
			    		// The caller receives the last result set, so RESULT_OK replaces the
			    		// fromLogin value set above.
			    		setResult(RESULT_OK);
			    		// Emoji text is loaded only if the list has not been loaded yet.
			    		if(FaceConversionUtil.getInstace().emojiLists == null){
							FaceConversionUtil.getInstace().getFileText(getApplication());
						}
			    		UIHelper.openEditeUserInfo(mContext);
			    		onFinish();
					}
				}
			}
		};
	}
	
	/**
	 * Returns the telephony device ID; if empty, the Wi-Fi MAC address without colons; if still
	 * empty, a random UUID without hyphens, which differs on every call.
	 */
	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			// 使用WiFi MAC地址
			if (TextUtils.isEmpty(imei)) {
				WifiManager wifiMan = (WifiManager) this
						.getSystemService(Context.WIFI_SERVICE);
				if (null != wifiMan) {
					WifiInfo wifiInf = wifiMan.getConnectionInfo();
					if (null != wifiInf && null != wifiInf.getMacAddress()) {
						imei = wifiInf.getMacAddress().replaceAll(":", "");
						if (!TextUtils.isEmpty(imei))
							return imei;
					}
				}
			}
			// 使用UUID
			if (TextUtils.isEmpty(imei)) {
				imei = UUID.randomUUID().toString().replaceAll("-", "");
			}
		}

		return imei;
	}
	
	/**
	 * what == -1 means the account exists, so the dialog closes and no code is requested; any
	 * other value keeps the dialog up and requests the code, whose reply in initHandler closes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || isFinishing()) {
				return;
			}
			if (msg.what == -1) {				
				if(null != pd && pd.isShowing()){
					pd.cancel();					
				}
				UIHelper.showmToast(mContext, "该用户已注册!", false);
			}else {
				userBus.getCheckCode(name.getText().toString() , 0, mContext,
						initHandler());
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the focus-loss check: only warns when the account already exists.
	 */
	private Handler checkhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || isFinishing()) {
				return;
			}
			if (msg.what == -1) {
				UIHelper.showmToast(mContext, "该用户已注册!", false);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the strings that MyLocationListenner saved on an earlier run.
	 */
	private void getLocalLocition() {
		Lat = Double.parseDouble(SharedPrefenceOperat.getLocitionInfor(
				mContext, "Locition_Infor", "lat"));
		
		Long = Double.parseDouble(SharedPrefenceOperat.getLocitionInfor(
				mContext, "Locition_Infor", "long"));
	}
	
	/**
	 * High accuracy with GPS, bd09ll coordinates, a fix every 2000 ms and address lookup; the
	 * client runs until onDestroy stops it.
	 */
	private void initLocition() {
		mLocationClient = new LocationClient(mContext); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}
	
	 @Override
	 public void onDestroy() {
	        // 退出时销毁定位
	        if (mLocationClient != null) {
	            // Location and countdown are stopped so neither calls back into views of a
	            // destroyed activity.
	            mLocationClient.stop();
	        }
	        if(null != timeCount){
	        	timeCount.cancel();
	        }
	        super.onDestroy();
	 }
	 
	 public class MyLocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location == null ) {
	                return;
	            }
	            // The first fix is saved as strings, with the city as the address, for
	            // getLocalLocition on the next run.
	            if(isFirstLoc){
	            	Lat = location.getLatitude();
	            	Long = location.getLongitude();
	            	isFirstLoc = false;
	            	SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "lat", "" + String.valueOf(Lat));
					SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "long", "" + String.valueOf(Long));
					SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "address", ""
									+ location.getCity());
	            }
	        }
	 }

	
	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the code window, so checkCode rejects the old code, and re-enables the button.
			hasFailure = false;
			get_checkCode.setText("获取验证码");
			get_checkCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable for the whole countdown, blocking a second request.
			get_checkCode.setClickable(false);
			get_checkCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
