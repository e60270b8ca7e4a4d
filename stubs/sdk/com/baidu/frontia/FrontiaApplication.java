package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Baidu Frontia's application class: a plain Application. The push stand-in
 * (PushManager) keeps its ids in SharedPreferences, so there is nothing to set up.
 */
public class FrontiaApplication extends Application {
	public static void initFrontiaApplication(Context context) {
	}
}
