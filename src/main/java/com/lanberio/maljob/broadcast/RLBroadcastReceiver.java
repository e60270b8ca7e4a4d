/*
 * Abstract receiver that reads the int extra "type", or -1 when it is absent. It then passes the
 * intent and that type to the subclass's two-argument onReceive.
 */
package com.lanberio.maljob.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类说明：
 *	发现注册页面广播
 */ 
public abstract class RLBroadcastReceiver extends BroadcastReceiver {
	public static final String Action = "com.lanberio.maljob.broadcast.RLBroadcastReceiver.action";
	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type",-1);
		onReceive(intent, type);
	}
	/**
	* 	
	* @param intent 接受到的消息
	* @param type 类型
	* 
	*/
	public abstract void onReceive(Intent intent,int type);
}
