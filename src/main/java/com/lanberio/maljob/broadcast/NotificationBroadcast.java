/*
 * Turns "person.chat.newmessage" broadcasts into one status-bar notification. getInstance creates
 * the shared receiver and stores the context, which register and unregister then use, so
 * getInstance must run before either. onReceive reads an int type extra: 1 carries an IMMessage
 * and 2 an IMSayMsg, both under "immessage.msg". Any positive type posts a notification that opens
 * HomeActivity when tapped.
 */
package com.lanberio.maljob.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.lanberio.R;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.ui.home.HomeActivity;

/**
 * 状态栏通知消息广播
 * 
 */
public class NotificationBroadcast extends BroadcastReceiver {

	public static NotificationBroadcast broadcast;
	/**
	 * Overwritten on every getInstance call, so register and unregister act on whichever context
	 * was passed last.
	 */
	private static Context context;

	private NotificationBroadcast() {
		super();
	}

	public static NotificationBroadcast getInstance(Context tcontext) {
		if (broadcast == null) {
			broadcast = new NotificationBroadcast();
		}
		context = tcontext;
		return broadcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		IMMessage message = null;
		// A missing extra gives 0, so nothing is posted; a type above 2 still posts, with the
		// default title and empty text.
		int type = 0;
		CharSequence contentTitle = "新消息";
		CharSequence contentText = "";
		CharSequence tickerText = "";

		Log.v("test", "收到广播");
		if ("person.chat.newmessage".equals(action)) {
			type = intent.getIntExtra("immessage.key", 0);
			if (type > 0) {
				if (type == 1) {
					// The class loader is set before unparceling so the IMMessage class can be
					// resolved.
					intent.setExtrasClassLoader(IMMessage.class.getClassLoader());
					try {
						message = (IMMessage) intent
								.getParcelableExtra("immessage.msg");
					} catch (Exception e) {
					}
					if (message != null) {
						tickerText = message.getContent();
						// Type 0 shows the text itself and types 1 to 3 show a label. Any other
						// type leaves the body empty while the ticker still shows the content.
						if (message.getType() == 0) {
							contentText = message.getContent();
						} else if (message.getType() == 1) {
							contentText = "[图片]";
						} else if (message.getType() == 2) {
							contentText = "[语音]";
						} else if (message.getType() == 3) {
							contentText = "[动态表情]";
						}
					}
				} else if (type == 2) {
					intent.setExtrasClassLoader(IMSayMsg.class.getClassLoader());
					IMSayMsg imSayMsg = (IMSayMsg) intent
							.getParcelableExtra("immessage.msg");
					// For greetings the ticker stays empty; only the title and body are set.
					contentTitle = "有人向你打招呼";
					contentText = imSayMsg.content;
				}
					String ns = Context.NOTIFICATION_SERVICE;
					long when = System.currentTimeMillis();
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(ns);
					int icon = R.drawable.logo;
					Notification notification = new Notification(icon,
							tickerText, when);
					// Tapping removes the notification, and the default sound plays when it is
					// posted.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					Intent notificationIntent = new Intent(context,
							HomeActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, notificationIntent, 0);
					// Posted under fixed id 1, so each new message replaces the previous
					// notification instead of stacking.
					notification.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);
					// 把Notification传递给NotificationManager
					mNotificationManager.notify(1, notification);
			}
		}
	}

	public static void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("person.chat.newmessage");
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(broadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broadcast, intentFilter);
		}
	}

	/**
	 * This must follow register on the same context, since the receiver is removed from the stored
	 * one.
	 */
	public static void unregister() {
		context.unregisterReceiver(broadcast);
	}
}
