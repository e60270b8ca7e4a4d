/*
 * Runs once at launch and routes by two stored states, the first-start flag and the saved login
 * user. The flag is checked first.
 */
package com.lanberio.maljob.ui;

import android.os.Bundle;

import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;

/**
 * 启动页：第一次启动进引导页，有保存的登录用户进主页，否则进登录页
 */
public class AppStart extends BaseActivityManager {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// As in GuidePage: no network receiver and no xmpp state before login.
		setRegisterReceiver(false);
		isloginXmppOnline = false;
		super.onCreate(savedInstanceState);
		if (SharedPrefenceOperat.getFristStart(this, SharedPrefenceOperat.ISFIRST_START)) {
			UIHelper.openGuidePage(this);
		} else if (appContext.getLoginUserInfo() != null) {
			UIHelper.openTabs(this);
		} else {
			UIHelper.openLogin(this);
			// Only the login branch finishes this screen. The guide and tabs branches leave it
			// open behind the next page.
			finish();
		}
	}
}
