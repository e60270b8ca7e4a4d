/*
 * Keeps a static stack of live activities. BaseActivityManager pushes each activity in onCreate
 * and removes it in onDestroy. Finishing by class, logout and exit all walk a copy of the stack.
 * The instance and the stack are created together on the first getAppManager call, so every caller
 * goes through that method first.
 */
package com.lanberio.maljob.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Only ever assigned by getAppManager. It is null until that first call.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// A copy is walked, because finishing may remove the activity from the stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	private void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared explicitly because finish only schedules destruction. The later onDestroy
		// removals then find nothing left to remove.
		activityStack.clear();
	}

	/**
	 * 注销：关闭所有页面，由调用者打开登录页
	 */
	public void Logout(Context context) {
		// Unlike appExit, the process stays alive, so the caller can open the login page.
		finishAllActivity();
	}

	/**
	 * 退出应用程序
	 */
	public void appExit(Context context) {
		finishAllActivity();
		// The process is killed right after finish is requested, so pending onDestroy callbacks
		// may not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
