package com.lanberio.maljob.ui.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberio.R;
import com.lanberio.core.listener.onPersonNewsLisenter;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.bean.personcenter.PersonNews;
import com.lanberio.maljob.broadcast.RLBroadcastReceiver;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.menu.MenuFragment;
import com.lanberio.maljob.ui.tab.Tabs;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.ResizeLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Hosts the main tab fragment and side menu, binds the XMPP login service, starts location updates
 * and keeps the unread-count badge on the title bar.
 */
public class HomeActivity extends BaseHomeActivity{

	// 定位相关
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();

	private double Lat = 0, Long = 0; // 全局变量纬度和经度
	private int menuCount = 0;  // 消息数字
	/**
	 * HASMARK is set once a count result arrives and cleared by broadcasts 21/24 or results
	 * 110/111; ONLOADING blocks a second request while one is in flight.
	 */
	private boolean HASMARK = false;  
	private boolean ONLOADING = false;
	private int screenHeight = 0; // 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	public Fragment mContent;  //  内容 
	private ActionBarView mTitle;
	private RLBroadcastReceiver rlBroadcastReceiver;
	private UserBus userBus;  
	private onPersonNewsLisenter onPersonNewsLisenter;
	private ResizeLayout resizeLayout;
	
	public void setOnPersonNewsLisenter(
			onPersonNewsLisenter onPersonNewsLisenter) {
		this.onPersonNewsLisenter = onPersonNewsLisenter;
	}
	
	/**
	 * 广播的消息【根据广播的类型去刷新人脉圈】
	 */
	private void onRegisterReceiver(){
		IntentFilter intentFilter = new IntentFilter("com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
		mContext.registerReceiver(rlBroadcastReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored fragment is taken from the saved state so a new Tabs is not stacked over the
		// one the fragment manager recreates.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,
					"mContent");
		}
		if (mContent == null) {
			mContent = new Tabs();
		}
		setContentView(R.layout.content_frame);
		userBus = UserBus.getUserInfoBus(mContext);
		initView();
		onStartService();
		initLocition();
		handlerMsg();
        onRegisterReceiver();
        // The jump is posted 500 ms later so the Tabs fragment committed in initView has had time
        // to attach before it is asked to route the intent.
        onJumpFragment();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void onJumpFragment(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((Tabs) mContent).onJumpFragment(getIntent());
			}
		},500);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getMarkCount();
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	public void onToggle() {
		toggle();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		resizeLayout = (ResizeLayout) findViewById(R.id.root_layout);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A drop in height of more than a third of the screen is read as the soft keyboard
				// opening (arg1 3 hides the tab bar); a matching rise is read as it closing (arg1
				// 2). Zero heights from the first layout pass are ignored.
				if((oldh!=0 && h!=0) && (oldh-h)>keyHeight){
					Message message=Message.obtain();
					message.arg1=3;
					message.what=0;
					countHandler.sendMessage(message);
				}else if((oldh!=0 && h!=0) && (h-oldh)>keyHeight){
					Message message=Message.obtain();
					message.arg1=2;
					message.what=0;
					countHandler.sendMessage(message);
				}
			}
		});
		screenHeight = getResources().getDisplayMetrics().heightPixels; // 获取屏幕高度
		// Example: on a 1920 px tall screen the threshold is 640 px, so smaller layout changes do
		// not toggle the tab bar.
		keyHeight = screenHeight/3;

		mTitle = (ActionBarView) findViewById(R.id.title);
		// 设置左边按钮按钮
		mTitle.setLeftImg(R.drawable.menu_toggle_selector,
				new ActionBarView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						toggle();
					}
				});
		

		// 设置Tab
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
        //设置左边的
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
	}

	private void getMarkCount() {
		// Only one count request is made until its result arrives, and none once a count is shown
		// unless HASMARK is cleared again.
		if (!HASMARK && !ONLOADING) {
			ONLOADING = true;
			// 获取消息
			userBus.getCountPersonNews(countHandler, mContext, appContext
					.getLoginUserInfo().getUserId());
		}
	}
	
	private void onStartService(){
		appContext.XmppServer = new Intent(mContext,
				XmppLoginService.class); // 开启服务
		mContext.bindService(appContext.XmppServer, serviceConnection,
				BIND_AUTO_CREATE);
	}
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// Login is broadcast only after the binding is live, so the service exists to receive
			// it.
			XmppLoginService.MsgBinder binder = (XmppLoginService.MsgBinder) arg1;
			binder.getService();
			onLoginXmpp();
		}
	};

	private void onLoginXmpp(){
		 if(appContext.getLoginUserInfo()!=null){
			 XmppBroadcastReceiver.sendBroadcast(mContext, 1);
		 }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		((Tabs)mContent).onJumpFragment(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * 设置ActionBarView的title值、是否显示左侧图片按钮、是否显示右侧按钮 及设置右侧按钮图标和监听事件
	 * 
	 * @param txt
	 * @param isShowLeft
	 * @param isShowRight
	 * @param iconID
	 * @param callback
	 */
	public void setTitle(String txt, boolean isShowLeft, boolean isShowRight,
			int iconID, ActionBarView.OnRightImageButtonClickListener callback) {
		mTitle.setTitle(txt);
		// The right image button is always hidden first, so a page that does not ask for it never
		// keeps one from an earlier page.
		mTitle.hiddenRightImgBtn();

		if (isShowLeft) {
			mTitle.showLeftImg();
		} else {
			mTitle.hiddenLeftImg();
		}

		if (isShowRight) {
			mTitle.showRightButton();
			// With a null callback the right button is shown but keeps its previous icon and
			// listener.
			if (callback != null) {
				mTitle.setRightImageButton(iconID, callback);
			}
		} else {
			mTitle.hiddenRightButton();
		}
	}
	
	public void setTitleVisibility(boolean isShow){
		if(isShow){
		    mTitle.setVisibility(View.VISIBLE);
		}else{
			mTitle.setVisibility(View.GONE);
		}
	}

	public void getupdateVersion(Message message) {
			 if(message!=null && !isFinishing())
			((Tabs) mContent).getupdateVersion(message);
		
	}

	private void initLocition() {

		mLocationClient = new LocationClient(mContext); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Requests repeat every 2000 ms until the listener receives its first fix and stops the
		// client.
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	/**
	 * 监听函数，有更新位置的时候，保存经纬度和城市，然后停止定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Lat = location.getLatitude();
				Long = location.getLongitude();
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "lat", Lat + "");
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "long", Long + "");
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "address", location.getCity());
				// One fix is enough: the client stops after saving latitude, longitude and city.
				mLocationClient.stop();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Results 103 and 109 go to the tab fragment only when successful; 110 and 111 refresh the
		// badge count whatever the result code.
		case 103:
			if (resultCode == RESULT_OK) {
				if (mContent != null) {
					((Tabs) mContent).onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		case 109:

			if (resultCode == RESULT_OK) {
				if (mContent != null) {
					((Tabs) mContent).onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		case 110:
			HASMARK = false;
			getMarkCount();
			break;
		case 111:
			HASMARK = false;
			getMarkCount();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: the receiver, the XMPP session, the service binding and
		// location updates are each released before the activity ends.
		mContext.unregisterReceiver(rlBroadcastReceiver);
		XmppConnectionManager.getInstance().logout(mContext);
		mContext.unbindService(serviceConnection);
		// 停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 此处为了统一处理广播的消息
	 */
	private void handlerMsg() {
		rlBroadcastReceiver = new RLBroadcastReceiver() {
			@Override
			public void onReceive(Intent intent, int rlMsg) {
				if (appContext.getLoginUserInfo() != null) {
					// Messages 21 and 24 refresh the unread count here; every other message is
					// passed to the tab fragment. Nothing is handled when no user is logged in.
					if (rlMsg != 21 && rlMsg != 24)
						((Tabs) mContent).handlerMsg(rlMsg);
					else {
						HASMARK = false;
						getMarkCount();
					}
				}
			}
		};
	}

	private void disposeMsg(Message msg) {
		// Any reply, including keyboard messages, clears the loading flag so a later getMarkCount
		// can send again.
		ONLOADING = false;
		if (msg.what == 0) {
			switch (msg.arg1) {
			case 1:
			    PersonNews personNews=(PersonNews) msg.obj;
			    // The badge shows the sum of both counts, e.g. 3 HR messages plus 2 profile views
			    // gives 5.
			    menuCount = personNews.getHrNewsSize()+personNews.getWhoViewSize();
				mTitle.initMark(menuCount);
				if(onPersonNewsLisenter!=null){
					onPersonNewsLisenter.onVisibility(personNews.getHrNewsSize() , personNews.getWhoViewSize());
				}
				HASMARK = true;
				break;
			case 2:
				 ((Tabs) mContent).setTabWidget(true); //软键盘收起
				break;
			case 3:
				((Tabs) mContent).setTabWidget(false);
				break;
			}
		}
	}
	
	/**
	 * 处理获取消息的结果和软键盘的变化
	 */
	private CountHandler countHandler = new CountHandler(this);

	/**
	 * Static with a weak reference so a queued message does not keep a destroyed activity alive;
	 * messages arriving after finishing are dropped.
	 */
	private static class CountHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public CountHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null && msg != null && !((HomeActivity) mActivity.get()).isFinishing()) {
				((HomeActivity) mActivity.get()).disposeMsg(msg);
				super.handleMessage(msg);
			}
		}
	};
}
