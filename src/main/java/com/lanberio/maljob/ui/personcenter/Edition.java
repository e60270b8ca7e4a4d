/*
 * Shows the installed app version and whether the server has a newer one. On create, the local
 * versionName is read from PackageInfo and userBus.getVersion is called with a static
 * VersionHandler. The handler passes the reply to getupdateVersion, which compares the two version
 * strings in compareVersion. If the installed version is older, a button appears that opens the
 * update dialog for the returned SysVersion.
 */
package com.lanberio.maljob.ui.personcenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UpdateManager;
import com.lanberio.maljob.bean.SysVersion;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;

public class Edition extends BaseActivityManager {
	
	private TextView edition_current_edition;
	private ImageView edition_btn;
	private String lastVersionName = "";
	private String versionName = "";
	private UserBus userBus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_edition);
		userBus = new UserBus(mContext);
		getAppVersion();
		getNewVersion();
		initView();
	}
	
	/**
	 * Holds only a weak reference to this activity, so a pending reply does not keep the screen
	 * alive. If the activity has been collected or is finishing, the reply is dropped.
	 */
	private VersionHandler versionHandler = new VersionHandler(this);
	
	private static class VersionHandler extends Handler {
		private final WeakReference<Activity> mActivity;
		public VersionHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null
					|| ((Edition) mActivity.get()).isFinishing()) {
				return;
			}
			((Edition) mActivity.get()).getupdateVersion(msg);
			super.handleMessage(msg);
		}
	}

	private void getNewVersion() {
		userBus.getVersion(mContext, versionHandler);
	}
	private void initView() {
		initActionBarView("版本信息");
		edition_btn=(ImageView) findViewById(R.id.edition_btn);
		edition_current_edition = (TextView) findViewById(R.id.edition_current_edition);
	}
	
	/**
	 * 获取本地App版本号
	 */
	private void getAppVersion() {
		PackageInfo packageInfo = appContext.getPackageInfo();
		// If packageInfo is null, the exception is caught and versionName stays "".
		try {
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 比较版本号
	 * 
	 * @param versionName
	 * @param newversionName
	 */
	private boolean compareVersion(String versionName, String newversionName) {
		// Dot-separated parts are compared as numbers, so "1.10" counts as newer than "1.9".
		// Equal or greater counts as up to date.
		String[] local = versionName.split("\\.");
		// Missing parts count as "0", and parts that are not numbers fall back to string
		// comparison. For example, "2.0" against "2.0.1" compares "0" with "1" at the third part
		// and returns false. An empty local version splits to [""], which is not a number, and ""
		// sorts before "2", so it also returns false.
		String[] server = newversionName.split("\\.");
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			String a = i < local.length ? local[i] : "0";
			String b = i < server.length ? server[i] : "0";
			int result;
			try {
				result = Long.valueOf(a).compareTo(Long.valueOf(b));
			} catch (NumberFormatException e) {
				result = a.compareTo(b);
			}
			if (result != 0) {
				return result > 0;
			}
		}
		return true;
	}
	
	/**
	 * 更新版本信息显示
	 * 
	 * @param versionName
	 * @param newversionName
	 * @param sysVersion
	 */
	private void updateView(String versionName, String newversionName, final SysVersion sysVersion) {
		// When the versions differ, both are shown and the update button is made visible, with a
		// listener that passes sysVersion to UpdateManager.
		if (compareVersion(versionName, newversionName)) {
			edition_current_edition.setText("当前版本" + versionName + "\n" + "已是最新版本");
		} else {
			edition_current_edition.setText("当前版本" + versionName + "\n" + "最新版本"
					+ newversionName);
			edition_btn.setVisibility(View.VISIBLE);
			edition_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UpdateManager.getUpdateManager().showNoticeDialog(mContext, sysVersion);
				}
			});
		}
	}
	
	/**
	 * Only what 0 is handled, and its obj is treated as the server's SysVersion. Any other what
	 * leaves the screen without version text.
	 */
	private void getupdateVersion(Message message) {
		
		if (message == null|| this.isFinishing()) {
			return;
		}
		
		if (message.what == 0) {
			// 获得最新版本后做相应的变量处理
			SysVersion sysVersion = (SysVersion) message.obj;
			// The server's version number is kept and then compared against the local versionName.
			lastVersionName = sysVersion.getVersionNo();
			updateView(versionName, lastVersionName, sysVersion);
		}
	}
}
