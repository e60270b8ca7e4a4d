/*
 * Listens for connectivity-change broadcasts and checks the connection through ApiHttpUtil. When
 * there is no connection it opens the network settings screen through UIHelper. In both cases it
 * passes the result to an optional listener.
 */
package com.lanberio.maljob.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanberio.core.common.UIHelper;
import com.lanberio.core.httphelper.ApiHttpUtil;

/**
 * 类说明：
 *	网络广播接受者
 */ 
public class NetworkBroadcastReceiver extends BroadcastReceiver{
	/**
	 * Optional; when null, the connection is still checked and the settings screen still opens.
	 */
	public NetworkLisenter networkLisenter;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){  
        	boolean isNetwork = false;
            if (ApiHttpUtil.isNetworkConnected(context)) {  
            	isNetwork = true;
            }else{
            	isNetwork = false;
            	//打开网络设置界面
                UIHelper.setNetworkMethod(context);
            }
            if(networkLisenter!=null){
            	networkLisenter.onNetwork(isNetwork);
            }
		}
	}
	/**
	 * 	设置网络监听
	 * @param networkLisenter 
	 */
	public void setNetworkLisenter(NetworkLisenter networkLisenter){
		this.networkLisenter = networkLisenter;
	}
	/**
	 * 类说明：
	 * 	网络连接的监听接口
	 */ 
	public interface NetworkLisenter{
		//true有网络 false 无网络
		public void onNetwork(boolean islisenter);
	}
}
