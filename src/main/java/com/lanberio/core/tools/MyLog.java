/*
 * Passes an error message and its exception to the Android error log under the given tag.
 */
package com.lanberio.core.tools;

import android.util.Log;

public class MyLog {

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
