package cn.sharesdk.onekeyshare;

import android.util.Log;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's OnekeyShare result callback: writes the outcome of a share to the log.
 */
public class OneKeyShareCallback {
	public void onError(Platform platform, Throwable t) {
		Log.w("OneKeyShare", "share to " + platform.getName() + " failed: " + t.getMessage());
	}
}
