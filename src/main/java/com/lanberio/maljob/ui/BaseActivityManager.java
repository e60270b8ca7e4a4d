/*
 * Ties AppManager registration to the activity lifecycle, so its stack holds the screens between
 * onCreate and onDestroy.
 */
package com.lanberio.maljob.ui;

import android.os.Bundle;

/**
 * 页面基类：在BaseActivity之上把页面记入AppManager的堆栈，
 * 以便注销、退出和关闭指定页面
 */
public abstract class BaseActivityManager extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
