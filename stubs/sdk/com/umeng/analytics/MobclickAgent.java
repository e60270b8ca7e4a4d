package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK: nothing is counted or sent anywhere; in debug mode each
 * call is written to the log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		log("openActivityDurationTrack " + track);
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig: no online settings to fetch");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	private static void log(String event) {
		if (debugMode) {
			Log.d(TAG, event);
		}
	}
}
