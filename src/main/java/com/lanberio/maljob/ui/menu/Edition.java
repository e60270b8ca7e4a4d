/*
 * Shows the installed app version and asks the server for the newest one, then updates the screen
 * from the reply. onCreate must call getAppVersion before getNewVersion so that versionName is
 * filled before any reply is handled. The reply comes back through VersionHandler, which holds the
 * activity weakly and forwards the message to getupdateVersion. That method reads the newest
 * version number and passes both numbers to updateView. updateView uses compareVersion to either
 * keep the "already latest" text or show both numbers and reveal a button that opens the update
 * dialog.
 */
package com.lanberio.maljob.ui.menu;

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
import java.math.BigInteger;

/**
 * 版本信息类
 * 
 */
public class Edition extends BaseActivityManager {
	private ImageView edition_btn;
	private TextView edition_current_edition;
	private UserBus userBus;
	/**
	 * Created while the fields are initialised, so it is bound to this activity before onCreate
	 * runs; the weak reference inside lets a late reply skip an activity that has already been
	 * collected.
	 */
	private VersionHandler versionHandler = new VersionHandler(this);
	/**
	 * Filled only from a successful server reply; it stays empty until then.
	 */
	private String lastVersionName = "";
	private String versionName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_edition);
		userBus = new UserBus(mContext);
		setUmeng();
		initView();
		getAppVersion();
		getNewVersion();
	}
	         
	private void setUmeng(){
		mPageName = "版本信息页";
	}

	private void getNewVersion() {
		userBus.getVersion(mContext, versionHandler);
	}

	private void initView() {
		initActionBarView("版本信息");
		edition_btn = (ImageView) findViewById(R.id.edition_btn);
		edition_current_edition = (TextView) findViewById(R.id.edition_current_edition);

}	
	
	/**
	 * 取得当前版本的版本号
	 */
	private void getAppVersion() {
		PackageInfo packageinfo = appContext.getPackageInfo();
		try {
			versionName = packageinfo.versionName;
			// Shown first as "already latest"; updateView replaces this text once the server
			// answers.
			edition_current_edition.setText("当前版本" + versionName
					+ "\n已是最新版本");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 比较当前版本和最新版本的大小
	 * 
	 * @param currentVersionNo
	 * @param lastVersionNo
	 */
	private boolean compareVersion(String currentVersionNo, String lastVersionNo) {
		// Splits on literal dots; a trailing empty segment is dropped by split, so "1.2." compares
		// like "1.2".
		String[] cur = currentVersionNo.split("\\.");
		String[] last = lastVersionNo.split("\\.");
		for (int i = 0; i < Math.max(cur.length, last.length); i++) {
			// Missing segments count as "0", so "1.2" against "1.2.0" compares equal.
			String c = i < cur.length ? cur[i] : "0";
			String l = i < last.length ? last[i] : "0";
			int r;
			// Segments that are both all digits compare by numeric value, so "1.2" against "1.10"
			// gives 2 < 10 and returns false. Any other pair compares as plain strings.
			if (c.matches("\\d+") && l.matches("\\d+")) {
				r = new BigInteger(c).compareTo(new BigInteger(l));
			} else {
				r = c.compareTo(l);
			}
			if (r != 0) {
				return r > 0;
			}
		}
		// Equal versions count as up to date, so no update button is shown.
		return true;
	}

	/**
	 * 更新版本信息
	 * 
	 * @param currentVersionNo
	 * @param lastVersionNo
	 * @param sysVersion
	 */
	private void updateView(String currentVersionNo, String lastVersionNo,
			final SysVersion sysVersion) {
		if (compareVersion(currentVersionNo, lastVersionNo)) {
			edition_current_edition.setText("当前版本" + currentVersionNo
					+ "\n" + "已是最新版本");
		} else {
			edition_current_edition.setText("当前版本" + currentVersionNo + "\n"
					+ "最新版本" + lastVersionNo);
			// The button is only made visible here; on the up-to-date path its visibility is left
			// unchanged.
			edition_btn.setVisibility(View.VISIBLE);
			edition_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UpdateManager.getUpdateManager().showNoticeDialog(
							Edition.this.mContext, sysVersion);
				}
			});
		}
	}

	private static class VersionHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public VersionHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops the message if the activity is gone or finishing, so late replies never touch
			// a dead screen.
			if (mActivity.get() == null
					|| msg == null
					|| ((Edition) mActivity.get()).isFinishing()) {
				return;
			}
			((Edition) mActivity.get()).getupdateVersion(msg);
			super.handleMessage(msg);
		}
	}
	/**
	 * 获得最新版本
	 * @param msg
	 */
	private void getupdateVersion(Message msg) {
		// Only what == 0 carries a SysVersion in obj; any other reply leaves the initial "already
		// latest" text in place.
		if (msg != null && !isFinishing()&&msg.what == 0) {
				SysVersion mSysVersion = (SysVersion) msg.obj;
				lastVersionName = mSysVersion.getVersionNo();
				updateView(versionName, lastVersionName, mSysVersion);
		}

	}

}
