/*
 * Small static helpers over system services: whether a task of this app is running, the window
 * size in pixels, and copying text to the clipboard.
 */
package com.lanberio.core.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class BaseTools {

	/** 本应用是否有界面在运行（任务栈中有本应用的Activity） */
	public static boolean applicationIsRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 running tasks; a task counts as this app's when its base
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** 窗口宽高 {width, height} */
	public static int[] getWindowsSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel size of the default display, read through this activity's window manager.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getWindowsWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 复制到剪贴板 */
	public static void setClipText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is plain text with no label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
