/*
 * Shows the business-card screen, inflating activity_care and setting its action bar title, with
 * nothing else done.
 */
package com.lanberio.maljob.ui.menu;

import android.os.Bundle;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;

public class MyBusinesscardActivity extends BaseActivityManager {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care);
		initView();
	}

	private void initView() {
		initActionBarView("我的名片");
	}
}
