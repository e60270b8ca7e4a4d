/*
 * Converts between dp and pixels using the display density, and reports the screen width and
 * height in pixels.
 */
package com.lanberio.core.utils;

import android.content.Context;

/**
 * dp与px的换算，屏幕宽高(px)
 */
public class PxDpTool {

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
		// = 5.0, which gives 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/** 屏幕宽 */
	public static int getPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高 */
	public static int getPy(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
