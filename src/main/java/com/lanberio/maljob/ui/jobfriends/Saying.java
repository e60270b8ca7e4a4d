/*
 * Abstract base for screens that send a greeting message over XMPP. A subclass sets to, toId and
 * optionally actionType before calling sendSayMsg. That method serialises an IMSayMsg to JSON with
 * Gson, sends it through a chat addressed to the user `to` on BASE_XMPP_SERVER_NAME, and stores a
 * local GreetingMsg record. Finally it hands the sent message to the subclass through getSayMsg.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lanberio.maljob.bean.circle.GreetingMsg;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.ui.BaseActivityManager;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * 写打招呼或清招基类
 */
public abstract class Saying extends BaseActivityManager {
	protected String to;
	protected long toId;
	private Chat chat = null;
	protected int actionType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 发送打招呼或清招
	 */
	protected void sendSayMsg(String messageContent, int kind) throws Exception{
    	// A new Chat is created on every call with a null listener, so no incoming replies are
    	// handled here.
    	chat = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(to + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME, null);
    	IMSayMsg msg = new IMSayMsg();
    	msg.toId = toId + "";
    	msg.fromId = appContext.getLoginUserInfo().getUserId();
    	msg.actionType = actionType;
    	msg.content = messageContent;
    	// Seconds since the epoch, for example 1700000000123 ms becomes "1700000000". The same
    	// string goes into both the JSON sendTime and the immessage.time property so that the two
    	// match.
    	String time = (System.currentTimeMillis() / 1000) + "";
    	msg.sendTime = time;
    	msg.kind = kind;
    	Gson gson = new Gson();  
    	String json = gson.toJson(msg);
    	Message message = new Message();
    	message.setProperty("immessage.time", time);
    	message.setBody(json);
        chat.sendMessage(message);
        //保存消息
        GreetingMsg greetMsg = new GreetingMsg();
        // The saved record puts the recipient's id in the fromUserId field and sets fromOrTo to 0.
        greetMsg.setFromOrTo(0);
        greetMsg.setFromUserId(toId);
        greetMsg.setMessage(messageContent);
        greetMsg.setKind(kind);
        GreetingMsgManager.getInstance(mContext).saveGreetingMsg(greetMsg);
        
        Log.v("test",message.getBody());
        // Reached only if sending and saving both succeed. An exception from either one propagates
        // to the caller and skips this callback.
        getSayMsg(msg);
	}
	/**
	 * 返回发送的数据
	 */
	protected abstract void getSayMsg(IMSayMsg msg);
	
}
