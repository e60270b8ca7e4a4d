/*
 * Starts analytics, the Baidu map and Frontia SDKs, the image loader and the emoji table when the
 * process starts. After that it holds state shared across the process. The logged-in user is
 * cached in a static field and mirrored as JSON in a KV store. initLoginInfo, getLoginUserInfo and
 * logutUser keep the cache and the store in step. Other fields carry the cookie store, the
 * selected tab, a location object, a default width and height, and the chat online flag.
 */
package com.lanberio.maljob.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.lanberio.core.tools.KV;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.ChatMsgManager;
import com.lanberio.maljob.db.CompanyMessageManager;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.UserManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.client.CookieStore;

public class AppContext extends FrontiaApplication {

	/**
	 * Set in onCreate. Before then, getInstance hands out a new, unattached object.
	 */
	private static AppContext appContext = null;
	public ImageLoader imageLoader;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public boolean m_bKeyRight = true;

	/** 程序上下文 */
	public Context mContext = this;

	/** 默认选中页 */
	private int index = -1;

	public Intent chatServer;
	public Intent XmppServer;
	public Object o = null;
	public static final String LOGIN_USER = "loginUser";
	/**
	 * BaseActivity resets this to false whenever the network comes back.
	 */
	public boolean xmppOnline=false;
	/** 定位 默认长度宽度 */
	public static int[] wh = new int[2];


	public CookieStore cookieStore;

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore obj) {
		cookieStore = null;
		cookieStore = obj;
	}

	public void clearCookieStore() {
		// Throws if no store was set, so it must follow setCookieStore.
		cookieStore.clear();
		cookieStore = null;
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned right after super so the SDK setup below, and later getInstance callers, see
		// this instance.
		appContext = this;
		
		MobclickAgent.setDebugMode(true);
		// SDK 在统计Fragment 时，需要调用Activity 的 onPageStart 和 onPageEnd
		// 来手动统计页面，如果不想统计Fragment，可以禁用该功能
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// 初始化百度地图
		SDKInitializer.initialize(appContext);
		// 初始化百度register
		FrontiaApplication.initFrontiaApplication(mContext);
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		// Fetched after initImageLoader, so the singleton already carries that configuration.
		imageLoader = ImageLoader.getInstance();

		/** 初始化表情 */
		FaceConversionUtil.getInstace().getFileText(appContext);

	}

	
	public static void initImageLoader(Context context) {
		// Caps decoded image size at 480×800 for both caches. It sets the memory cache size to 2 *
		// 1024 * 1024 = 2,097,152 bytes and the disk cache to 50 MB or 1000 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800).discCacheExtraOptions(480, 800, null)	
			
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(1000)
				
				.build();
		
		ImageLoader.getInstance().init(config);
	}
	

	public static AppContext getInstance() {
		// Before onCreate runs, each call returns a fresh object that is neither cached nor the
		// running application.
		if (appContext == null) {
			return new AppContext();
		}
		return appContext;
	}

	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		// Never returns null. If the lookup fails, an empty PackageInfo with default fields is
		// returned.
		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}

	/** 登陆账户信息 */
	private static User loginUser;

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo(User loginUser) {
		// A null user is ignored, and any earlier login stays in place.
		if (loginUser != null) {
			KV kv = new KV(AppContext.this, LOGIN_USER);
			Gson gson = new Gson();
			String userinfoStr = gson.toJson(loginUser);
			kv.put(LOGIN_USER, userinfoStr);
			kv.commit();
			AppContext.loginUser = loginUser;
		}
	}

	/**
	 * 获得当前登陆用户信息
	 */
	public User getLoginUserInfo() {
		// The static cache wins. The KV copy is read only when the cache is empty, for example
		// after the process restarts.
		if (AppContext.loginUser != null) {
			return AppContext.loginUser;
		} else {
			KV kv = new KV(AppContext.this, LOGIN_USER);
			Gson gson = new Gson();
			String userinfoStr = null;
			try {
				userinfoStr = kv.getString(LOGIN_USER, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With nothing stored, Gson turns null into null. The method then returns null, and
			// the next call reads the store again.
			AppContext.loginUser = gson.fromJson(userinfoStr, User.class);

			return AppContext.loginUser;
		}
	}

	/**
	 * 注销当前用户
	 */
	public void logutUser() {
		KV kv = new KV(this, LOGIN_USER);
		kv.clear();
		kv.commit();
		// Clears both copies, so getLoginUserInfo returns null until initLoginInfo runs again.
		AppContext.loginUser = null;
	}
	public void destroyDbManager(Context context) {
		FriendManager.getInstance(context).destroy();
		ChatMsgManager.getInstance(context).destroy();
		GreetingMsgManager.getInstance(context).destroy();
		CompanyMessageManager.getInstance(context).destroy();
		MessageManager.getInstance(context).destroy();
		FriendsManager.getInstance(context).destroy();
		UserManager.getInstance(context).destroy();
	}

	/** 设置定位长宽 */
	public static void setWh(int wN,int hN){
		// Writes into the static array, which getWH returns itself, so every holder of that array
		// sees the change.
		wh[0] = wN;
		wh[1] = hN;
	}
	public int[] getWH(){
		return wh;
	}

	/** 设置Addr对象 */
	public void setAddr(Object o) {
		this.o = o;
	}

	public Object getAddr() {
		return o;
	}

	public void setTabs(int i) {
		this.index = i;
	}

	public int getTabs() {
		return this.index;
	}

}
