/*
 * Base for the home screens, giving them one toggle for the side-menu drawer.
 */
package com.lanberio.maljob.ui.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 主页基类：侧滑菜单是布局里 R.id.menu_frame 这个抽屉（它的父布局是DrawerLayout）
 */
public abstract class BaseHomeActivity extends BaseActivityManager {

	/**
	 * 打开或关闭侧滑菜单
	 */
	public void toggle() {
		View menu = findViewById(R.id.menu_frame);
		// The menu view's direct parent must be the DrawerLayout; any other parent makes this cast
		// throw.
		DrawerLayout drawer = (DrawerLayout) menu.getParent();
		if (drawer.isDrawerOpen(menu)) {
			drawer.closeDrawer(menu);
		} else {
			drawer.openDrawer(menu);
		}
	}
}
