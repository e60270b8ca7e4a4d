package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

/**
 * Stand-in for Baidu Frontia's push receiver: hands the push service's broadcasts (the actions and
 * extras of PushManager) to the callbacks of the app's subclass.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
					intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
		} else if (PushManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(PushManager.EXTRA_TITLE),
					intent.getStringExtra(PushManager.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
		} else if (PushManager.ACTION_RESPONSE.equals(action)) {
			String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
			int errorCode = intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1);
			String requestId = intent.getStringExtra(PushManager.EXTRA_REQUEST_ID);
			if (PushManager.METHOD_BIND.equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(PushManager.EXTRA_APP_ID),
						intent.getStringExtra(PushManager.EXTRA_USER_ID),
						intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), requestId);
			} else if (PushManager.METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if (PushManager.METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra(PushManager.EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(PushManager.EXTRA_FAIL_TAGS), requestId);
			} else if (PushManager.METHOD_DEL_TAGS.equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra(PushManager.EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(PushManager.EXTRA_FAIL_TAGS), requestId);
			} else if (PushManager.METHOD_LIST_TAGS.equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra(PushManager.EXTRA_TAGS), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
