/*
 * Reuses the fixed-page pager adapter for the guide screens, with each View in the list being one
 * page.
 */
package com.lanberio.maljob.adapter;

import android.view.View;

import com.lanberio.maljob.adapter.im.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的页面：与表情面板一样，每页是一个现成的 View
 */
public class GuidePageAdapter extends ViewPagerAdapter {

	public GuidePageAdapter(ArrayList<View> views) {
		super(views);
	}
}
