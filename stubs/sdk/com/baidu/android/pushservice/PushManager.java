package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Baidu's push service. There is no push server: startWork binds the device at once
 * and, as the service does, tells the app by a broadcast to its own package, which the
 * FrontiaPushMessageReceiver declared in the manifest (with the three actions below) receives.
 * A message reaches the app the same way: a broadcast of ACTION_MESSAGE to the app's package,
 * with the message in EXTRA_MESSAGE.
 */
public class PushManager {
	/** The result of a push method: EXTRA_METHOD, EXTRA_ERROR_CODE, EXTRA_REQUEST_ID and the method's ids or tags. */
	public static final String ACTION_RESPONSE = "com.baidu.android.pushservice.stand_in.RESPONSE";
	/** A pass-through message: EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.stand_in.MESSAGE";
	/** A tap on a push notification: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.stand_in.NOTIFICATION_CLICKED";

	public static final String METHOD_BIND = "bind";
	public static final String METHOD_UNBIND = "unbind";
	public static final String METHOD_SET_TAGS = "set_tags";
	public static final String METHOD_DEL_TAGS = "del_tags";
	public static final String METHOD_LIST_TAGS = "list_tags";

	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	/** ArrayList<String> extras of the tag methods. */
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";

	private static final String IDS = "push_stand_in";

	/**
	 * Binds this install of the app: the user and channel ids are made once and kept, the app id
	 * is the app's package. Any login type and API key are taken.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences ids = context.getSharedPreferences(IDS, Context.MODE_PRIVATE);
		if (!ids.contains(EXTRA_CHANNEL_ID)) {
			ids.edit().putString(EXTRA_USER_ID, newId()).putString(EXTRA_CHANNEL_ID, newId()).commit();
		}
		Intent intent = new Intent(ACTION_RESPONSE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, METHOD_BIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_REQUEST_ID, newId());
		intent.putExtra(EXTRA_APP_ID, context.getPackageName());
		intent.putExtra(EXTRA_USER_ID, ids.getString(EXTRA_USER_ID, null));
		intent.putExtra(EXTRA_CHANNEL_ID, ids.getString(EXTRA_CHANNEL_ID, null));
		context.sendBroadcast(intent);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
