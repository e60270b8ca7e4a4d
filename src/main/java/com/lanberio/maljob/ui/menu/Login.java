/*
 * Runs the phone-number and password sign-in screen, prefilling the saved credentials when the
 * auto-login flag is set, and starting a Baidu location client whose first fix replaces the stored
 * coordinates. onCreate reads the stored latitude and longitude before the client starts, so a
 * login sent before any fix uses the last saved position. The login tap validates the input,
 * blocks repeat submissions through ISLOGIN, and hands the credentials, coordinates and stored
 * push ids to UserBus. The Handler reply clears that flag, saves the credentials, records the user
 * in the app context, signals XMPP and picks the next screen.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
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
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

@SuppressLint("ValidFragment")
public class Login extends BaseActivityManager implements View.OnClickListener {
	private EditText name;
	private EditText pwd;
	private CheckBox rember_pwd;
	private Button btn_login, find_pwd;
	private TextView rember_pwd_tv;
	private ProgressDialog pd;
	private TextView login_to_register;
	private UserBus userBus;
	// 定位管理
	public LocationClient mLocationClient = null;
	/**
	 * Inner-class instance, so each callback writes this activity's Lat and Long fields.
	 */
	public BDLocationListener myListener = new MyLocationListenner();
	/**
	 * Only the first non-null fix is kept; the client keeps reporting every 2000 ms until
	 * onDestroy, but later fixes are ignored.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Filled from storage by getLocalLocition until the first fix overwrites them.
	 */
	private double Lat = 0, Long = 0;

	private boolean isAutoLogin = false;
	/**
	 * True while a login request is outstanding; set just before UserBus.login and cleared only
	 * when the handler receives a message.
	 */
	private boolean ISLOGIN = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 关闭Xmpp在線狀態
		isloginXmppOnline = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_login);
		userBus = new UserBus(mContext);
		// umeng
		setUmeng();
		// initView needs the content view; stored coordinates load next so a login has a position
		// before the client delivers one.
		initView();
		getLocalLocition();
		initLocition();
	}

	/**
	 * 友盟标注
	 */
	private void setUmeng() {
		mPageName = "登录页";
	}

	// 初始化界面
	private void initView() {
		initActionBarView("登录");
		find_pwd = (Button) findViewById(R.id.find_pwd);
		// setFlags replaces the paint's whole flag set with the underline flag alone, rather than
		// adding it.
		find_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		name = (EditText) findViewById(R.id.personal_name);// 手机号
		pwd = (EditText) findViewById(R.id.personal_pwd);
		rember_pwd_tv = (TextView) findViewById(R.id.rember_pwd_tv);
		rember_pwd = (CheckBox) findViewById(R.id.rember_pwd);
		login_to_register = (TextView) findViewById(R.id.login_to_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		find_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		login_to_register.setOnClickListener(this);
		rember_pwd_tv.setOnClickListener(this);
		// 获取自动登录的标识，true 还是 false
		isAutoLogin = SharedPrefenceOperat.getAutoLogin(mContext, "auto_login");
		if (isAutoLogin) {
			rember_pwd.setChecked(true);
			// 設置賬號密碼
			name.setText(SharedPrefenceOperat.getNumPasswd(mContext, "number",
					"user_name"));
			pwd.setText(SharedPrefenceOperat.getNumPasswd(mContext, "number",
					"user_pwd"));
		}
	}

	/**
	 * 獲取本地存儲的經緯度
	 */
	private void getLocalLocition() {
		// 獲取經緯度
		Lat = Double.parseDouble(SharedPrefenceOperat.getLocitionInfor(mContext,
				"Locition_Infor", "lat"));
		Long = Double.parseDouble(SharedPrefenceOperat.getLocitionInfor(
				mContext, "Locition_Infor", "long"));
	}

	/**
	 * 初始化Locition
	 */
	private void initLocition() {

		// 地图初始化
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// High accuracy with GPS, bd09ll coordinates, a 2000 ms scan interval, and address data so
		// the listener's location.getCity() has a value.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true); // 打开gps，使用高精度
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
			mLocationClient.start(); // 调用此方法开始定位
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// A tap during a pending request is dropped.
			if(ISLOGIN)return;
			if (checkLogin()) {
				// A user already held by the app context means a session exists, so no second
				// request is sent.
				if (appContext.getLoginUserInfo() != null) {
					UIHelper.showToast(mContext, "请勿重复登录!");
					return;
				}

				// Push ids come from default preferences and fall back to empty strings when
				// nothing is stored.
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// 百度推送通道Id
				String channelId = sp.getString("channelId", "");
				// 百度推送用户Id
				String userId = sp.getString("userId", "");
				ISLOGIN = true;
				pd = UIHelper.progressDialog(mContext, "登录中....");
				// Longitude is passed before latitude.
				userBus.login(name.getText().toString(), pwd.getText()
						.toString(), "0", mContext, Long, Lat, channelId,
						userId, initHandler());
			} 
			break;
		case R.id.rember_pwd_tv:
			// 设置是否记住密码
			if (rember_pwd.isChecked()) {
				rember_pwd.setChecked(false);
			} else {
				rember_pwd.setChecked(true);
			}
			break;
		case R.id.find_pwd:
			UIHelper.openFindPwd(mContext);
			break;
		case R.id.login_to_register:
			UIHelper.openRegister(mContext, true);
			break;
		}
	}

	private boolean checkLogin() {
		// Checks run in order and stop at the first failure, each with its own toast; the password
		// must pass the 6 to 20 length check.
		if (!StringUtils.isMobileNO(name.getText().toString())) {
			UIHelper.showToast(mContext, R.string.emailorphone_error);
			return false;
		}
		if (!StringUtils
				.checkStringLength(pwd.getText().toString(), 6, 20)) {
			UIHelper.showToast(mContext, R.string.pwd_error);
			return false;
		}
		return true;
	}

	private Handler initHandler() {
		// Created on the UI thread inside onClick, so replies are handled on the main looper.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null)
					return;
				if (isFinishing())
					return;
				// Any reply, success or not, re-enables login and closes the progress dialog; only
				// what == 0 continues, and other codes show nothing here.
				ISLOGIN=false;
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				if (msg.what == 0) {
					UIHelper.showToast(mContext, "登录成功！");
					// 开启百度推送
					PushManager.startWork(mContext, 0,
							"YOUR_BAIDU_PUSH_API_KEY");
					User user = (User) msg.obj;
					MD5Util md5 = new MD5Util();
					md5.getMD5ofStr(pwd.getText().toString());
					// 存储账号密码
					SharedPrefenceOperat.saveNumPasswd(mContext, "number",
							"user_name", name.getText().toString());
					SharedPrefenceOperat.saveNumPasswd(mContext, "number",
							"user_pwd", pwd.getText().toString());
					// 存储自动登錄的標識
					if (rember_pwd.isChecked()) {
						SharedPrefenceOperat.setAutoLogin(mContext, "auto_login",
								true);
						// 设置默认打开那个账号
						SharedPrefenceOperat.saveNumPasswd(mContext, "number",
								"userId", user.getUserId().toString());
					} else {
						SharedPrefenceOperat.setAutoLogin(mContext, "auto_login",
								false);
					}
					// Must precede onLoginXmpp, which sends its broadcast only when
					// getLoginUserInfo() is non-null.
					appContext.initLoginInfo(user);
					// 根据上面是否登录成功开启xmpp的Service
					onLoginXmpp();
					// 防止Xmpp错误解析对象，防止在未获取表情之前就开始了解析和获取，所以在end是应该判定
					if (FaceConversionUtil.getInstace().emojiLists == null) {
						FaceConversionUtil.getInstace().getFileText(
								getApplication());
					}

					// A complete profile (1) opens the tabs and closes this screen; any other
					// value opens profile editing and leaves login open.
					if (user.getIsIntegrity() == 1) {
						UIHelper.openTabs(mContext);
						onFinish();
					} else {
						UIHelper.openEditeUserInfo(mContext);
					}

				}
			}
		};
	}

	/*
	 * 根据登录请求是否成功，来决定Xmpp的onLoginXmppServices是否打开 成功打开
	 */
	private void onLoginXmpp() {
		// 登录成功
		if (appContext.getLoginUserInfo() != null) {
			// Sent with 1, only after a user has been recorded.
			XmppBroadcastReceiver.sendBroadcast(mContext, 1);

		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 首次定位时，保存当前位置
				if (isFirstLoc) {
					// 获取经纬度
					Lat = location.getLatitude();
					Long = location.getLongitude();
					// Stored as strings, e.g. 39.9 becomes "39.9", which getLocalLocition parses
					// back with Double.parseDouble.
					SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "lat", Lat + "");
					SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "long", Long + "");
					SharedPrefenceOperat.saveLocitionInfor(mContext,
							"Locition_Infor", "address", location.getCity());
					isFirstLoc = false;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with the fromLogin code closes this screen, whatever the request code.
		if (resultCode == UIHelper.fromLogin) {
			onFinish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 注销
	@Override
	public void onDestroy() {
		// Stops location callbacks before the activity is torn down.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onDestroy();
	}
}
