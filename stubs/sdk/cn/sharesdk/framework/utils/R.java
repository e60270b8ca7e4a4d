package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for ShareSDK's resource helper: the folder where files to share are cached, in the
 * app's cache folder.
 */
public class R {
	/** The folder for the category (the cache folder itself for null), made if missing, ending with "/". */
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
