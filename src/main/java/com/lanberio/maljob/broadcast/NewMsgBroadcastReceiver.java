/*
 * Abstract receiver that drops the Context and hands each broadcast Intent to the subclass's
 * onReceive(Intent).
 */
package com.lanberio.maljob.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类说明：
 *	聊天注册页面广播
 */ 
public abstract class NewMsgBroadcastReceiver extends BroadcastReceiver {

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
}
