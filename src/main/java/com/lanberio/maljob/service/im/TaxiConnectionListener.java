/*
 * Smack connection listener that mirrors the connection state into AppContext.xmppOnline and logs
 * each event. On a successful reconnection it announces available presence and rejoins every room
 * in the logged-in user's room list before marking the user online. For errors other than a stream
 * conflict, sendConnection closes and re-initialises the connection. It then starts a
 * single-thread scheduler whose timetask polls until the network and the XMPP connection are both
 * up.
 */
package com.lanberio.maljob.service.im;

import android.content.Context;
import android.util.Log;

import com.lanberio.core.httphelper.ApiHttpUtil;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Presence;

public class TaxiConnectionListener implements ConnectionListener {
	private Context context;
	  public TaxiConnectionListener(Context context) {  
	        this.context = context;  
	    } 
	private int logintime=2000;
	private String username,password;
	private boolean connect=false;
	@Override
	public void connectionClosed() {
		Log.v("SMACK1", "connectionClosed");
		AppContext.getInstance().xmppOnline=false;
		XmppConnectionManager.getInstance().closeConnection();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		
		AppContext.getInstance().xmppOnline=false;
		Log.v("SMACK1", "connectionClosedOnError");
		
	}

	private void sendConnection(Exception e){
		connect=false;
		AppContext.getInstance().xmppOnline=false;
		// A stream conflict error skips the re-initialisation and the polling entirely.
		boolean isConflict=(e.getMessage().equals("stream:error (conflict)"));
		if(!isConflict){
			
			XmppConnectionManager.getInstance().closeConnection();
			XmppConnectionManager.getInstance().getConnection().isConnected();
			XmppConnectionManager.getInstance().init();	
			 sechExecutorService = Executors.newSingleThreadScheduledExecutor();
			 // The first poll runs after 1 second, then one runs every 2 seconds until timetask
			 // shuts the scheduler down.
			 sechExecutorService.scheduleAtFixedRate(new timetask(), 1, 2, TimeUnit.SECONDS);
		}
	}	
	@Override
	public void reconnectingIn(int seconds) {
		System.out.println("time: "+seconds);
		Log.v("SMACK1", "reconnectingIn"+seconds);
		// The connect flag is cleared when the reconnect countdown reaches zero.
		if(seconds==0){
					connect=false;
			}
	}

	@Override
	public void reconnectionFailed(Exception e) {
		AppContext.getInstance().xmppOnline=false;
		Log.v("SMACK1", "reconnectionFailed");
				connect=false;
				
	}

	@Override
	public void reconnectionSuccessful() {
		Log.v("SMACK1", "reconnectionSuccessful");
		(XmppConnectionManager.getInstance().getConnection()).sendPacket(new Presence(Presence.Type.available));
		List<String> listJIDs=AppContext.getInstance().getLoginUserInfo().getRoomIds();
		for(int i=0;i<listJIDs.size();i++){
			XmppConnectionManager.getInstance().loginGroupChat(listJIDs.get(i),0);
		}
		AppContext.getInstance().xmppOnline=true;
		
	}
    private ScheduledExecutorService sechExecutorService;  
	class  timetask extends TimerTask{
        @Override
        public void run() {
        	// Exceptions are caught because an uncaught one would stop the fixed-rate schedule
        	// from running again.
        	try{
        	Log.v("test", "TimerTask");
            if(ApiHttpUtil.isNetworkConnected(context) && XmppConnectionManager.getInstance().getConnection().isConnected()){
            	Log.i("test", "true");
            	 sechExecutorService.shutdown();  
            }
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
    }
	private Timer tExit; 
	
}
