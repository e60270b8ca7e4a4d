/*
 * Abstract receiver for XMPP broadcasts: subclasses handle each Intent in onReceive(Intent), and
 * sendBroadcast sends this action with an integer type extra.
 */
package com.lanberio.maljob.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类说明：
 *	xmpp 广播
 */ 
public abstract class XmppBroadcastReceiver extends BroadcastReceiver {
	/**
	 * A subclass must be registered for this action string to receive the intents that
	 * sendBroadcast sends.
	 */
	public static final String Action = "com.lanberio.maljob.broadcast.xmppbroadcastreceiver.action";

	@Override
	public void onReceive(Context context, Intent intent) {
		onReceive(intent);
	}
	/**
	* 	
	* @param intent 接受到的消息
	* 
	*/
	public abstract void onReceive(Intent intent);
	
	/**
	 * 	发送广播
	 * @param context 上下文
	 * @param type 类型
	 */
	public static void sendBroadcast(Context context, int type) {
		Intent intent = new Intent(Action);
		intent.putExtra("type", type);
		// No package or component is set, so every receiver registered for the action gets the
		// broadcast.
		context.sendBroadcast(intent);
	}
}
