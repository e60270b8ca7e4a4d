/*
 * Abstract base activity for a one-to-one XMPP chat screen; subclasses draw the list through
 * refreshMessage and handle incoming messages through receiveNewMessage. onCreate reads the peer
 * from the intent extras (kind 2 is a company, kind 1 or 3 is a user), loads the first page of
 * local history and marks it read. Text goes through sendMsg, which stores it locally as pending,
 * then sendMsgtoService, which sends a Gson JSON body over a Smack chat and marks it sent. Media
 * goes through sendingMediaMessage, which stores the local file, then sendMediaMessage with the
 * uploaded path, or upMediaMessageFail if sending fails. After each send, a background presence
 * check may trigger an offline reminder through ChatBus.
 */
package com.lanberio.maljob.ui.im;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lanberio.core.httphelper.ApiHttpUtil;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.humanmsg.CompanyInfor;
import com.lanberio.maljob.bean.im.CommonValue;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.db.ChatMsgManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.MsgManager;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.service.im.ImMsgManager;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 我的聊天
 */
public abstract class OwnChating extends BaseActivityManager {
	
	/**
	 * Smack chat object, recreated on every send from the current connection.
	 */
	private org.jivesoftware.smack.Chat chat = null;
	protected List<IMMessage> message_pool = new ArrayList<IMMessage>();
	/**
	 * Set only when kind is 2; it chooses the last argument passed to ChatBus.toChat in the
	 * offline reminder.
	 */
	protected boolean isCompany = false;
	
	/**
	 * Read once when the activity is constructed; it becomes the fromId of every JSON body sent.
	 */
	protected Long userId = AppContext.getInstance().getLoginUserInfo().getUserId();
	/**
	 * Page size shared by the first history load and by addNewMessage paging.
	 */
	private static int pageSize = 10;
	/**聊天对象的id */
	protected String to;
	
	/** 发送的聊天信息内容 */
	protected IMMessage textMessage;
	
	/** 发送的多媒体内容 */
	protected IMMessage mediaMessage;
	/**
	 * Carries image size or voice length from sendingMediaMessage to sendMediaMessage; if it is
	 * null there, it is rebuilt from mediaMessage.
	 */
	private JsonMessage jsonmsg;
	private MsgManager mm;
	protected UserFriend userFriend;
	protected CompanyInfor companyInfor;
	/**
	 * Assigned only in onCreate, and only when to is non-null.
	 */
	private ChatBus chatBus;
	/**
	 * Always kind minus one, so kind 2 gives 1.
	 */
	private int toUserType;
	/**
	 * Text of the last sent message, kept for the offline reminder sent from UserIsOnlineTool.
	 */
	private String toChatContent = "";
	/**
	 * 1 for text, or type plus one for media, so an image gives 2 and a voice message gives 3.
	 */
	private int msgType;
	protected int kind = 0;
	
	/**
	 * Does nothing beyond the base Handler; it is only passed to ChatBus.toChat.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because it sets to, kind, mm and userFriend, which the lines below use.
		getData();
		
		// 更新的聊天对象的数据
		message_pool = mm.getMessageListByFrom(to,1,pageSize,kind);
		if (message_pool != null && message_pool.size() > 0) {
			// Sorted by IMMessage's natural ordering; an empty or null result is replaced so later
			// add calls have a list to work on.
			Collections.sort(message_pool);
		} else {
			message_pool = new ArrayList<IMMessage>();
		}
		// Marks the conversation read by friend id and kind, in addition to the update keyed by
		// the chat jid done in getData.
		MessageManager.getInstance(mContext).updateIsRead("" +userFriend.getFriendId(), kind);
		
		if (to != null) {
			chatBus = ChatBus.getChatBus(mContext);
			Intent intent = new Intent(
					"person.chat.newmessage");
			mContext.sendBroadcast(intent);
		}
		
	}

	private void getData() {
		Intent in = getIntent();
		Bundle bundle = in.getExtras();
		kind = bundle.getInt("kind");
		// Values of kind other than 1, 2 or 3 leave userFriend and to unset.
		toUserType = kind-1;	
		
		if(kind==2){
			companyInfor = (CompanyInfor) bundle.getSerializable("data");
			
			// For a company chat, the peer address is the HR account's id, and a UserFriend is
			// built from the company fields so later code can treat both cases alike.
			to = ""+companyInfor.getHrOpenFireId();
			userFriend = new UserFriend();	
			userFriend.setFriendId(companyInfor.getCompanyId());
			userFriend.setAvatar(companyInfor.getAvatar());
			userFriend.setName(companyInfor.getCompanyName());
			userFriend.setOpenFireId(companyInfor.getHrOpenFireId());
			isCompany = true;
		}else if(kind==1 || kind==3){
			userFriend = (UserFriend) bundle.getSerializable("data");
			to = userFriend.getOpenFireId()+"";
		}
		
		
		Log.i("ATG", "kind====="+kind);
		mm = ChatMsgManager.getInstance(mContext);
		mm.updateIsRead(to, 1);
	}
	
    @Override
    protected void onPause() {    	     
        super.onPause();
    }
    
    @Override
    protected void onResume() {  
        super.onResume();
    }
    
    @Override
	public void onDestroy() {
    	// Flips a shared static flag on every destroy, so closing two chat screens returns it to
    	// its earlier value.
    	CommonValue.SEND_TO_MESSAGE_POOL = !(CommonValue.SEND_TO_MESSAGE_POOL); 
		super.onDestroy();
		
	}
	
    /**
     * 取得聊天列表集合
     * 
     * @return
     */
	protected List<IMMessage> getMessages() {
		Log.i("TAG", "------------------------------"+message_pool.toString());
		return message_pool;
	}
	
	/**
	 * 创建消息并保存消息到集合
	 * @param messageContent
	 * @param type
	 */
	protected void sendMsg(String messageContent, int type){
		// Seconds since the epoch; updateMsg later matches the stored row by this same string.
		String time = (System.currentTimeMillis() / 1000) + "";
		
		textMessage = new IMMessage();
		textMessage.setMsgType(type);
		textMessage.setFromSubJid(to+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME);
		textMessage.setContent(messageContent);
		textMessage.setTime(time);
		textMessage.setIsRead(1);
		textMessage.setMsgSendType(1);
		// Status 0 means pending; it becomes 1 once sent, and media is set to 2 on failure.
		textMessage.setType(0);

		// The local id is the last stored id plus one, read before this row is saved.
		textMessage.setId(mm.getLastId() + 1);
		textMessage.setKind(kind);

		message_pool.add(textMessage);
		mm.saveIMMessage(textMessage);
		
		refreshMessage(message_pool);
	}
	
	/**
	 * 判断是否已登录
	 */
	protected boolean isXmppLogin() throws RuntimeException {
		// Offline returns false without touching the connection; otherwise it needs both connected
		// and authenticated.
		if(ApiHttpUtil.isNetworkConnected(mContext)){
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			if (connection.isConnected() && connection.isAuthenticated())
				return true;
		}
		return false;
	}
	
	/**
	 * 文本消息发送服务器
	 * 
	 * @throws XMPPException
	 */
	protected void sendMsgtoService() throws XMPPException {
		// Does nothing until sendMsg has created textMessage.
		if (textMessage != null) {
			/** 创建会话对象 */
			chat = XmppConnectionManager.getInstance().getConnection()
					.getChatManager().createChat(to+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME, null);

			JsonMessage msg = new JsonMessage();
			msg.fromId = userId.toString();
			msg.kind = kind;
			msg.toId = ""+userFriend.getFriendId();
			msg.msgType = textMessage.getMsgType();
			msg.content = textMessage.getContent();

			// A fresh timestamp, separate from textMessage's stored time, used for the packet
			// property and the conversation summary.
			String time = (System.currentTimeMillis() / 1000) + "";
			msg.sendTime = time;
				
			Gson gson = new Gson();
			String json = gson.toJson(msg);
			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
			message.setProperty("immessage.time", time);
			message.setBody(json);

			chat.sendMessage(message);
			// Runs only if sendMessage did not throw; on an XMPPException the row keeps status 0
			// and the exception reaches the caller.
			upTextMessageType(1);
			Log.v("TAG", "发送消息的body-" + message.getBody());
			
			toChatContent = textMessage.getContent();
			msgType = 1;
			
			// For messages of type 3, the content is converted by FaceConversionUtil before it
			// becomes the summary text.
			if (textMessage.getMsgType() == 3){
				toChatContent = FaceConversionUtil.getInstace().getAliemojiContent(
						3, toChatContent);
			}
			
			onSaveMessage(toChatContent, time);
			sendOfflineMsg();
		}
	}

	/**
	 * 图片、语音消息预存储
	 * 
	 * @param file
	 *            对应的路径
	 * @param type
	 *            1是图片，2是语音
	 * @param one
	 *            图片的宽度或语音的时长
	 * @param two
	 *            图片的高度
	 */
	protected void sendingMediaMessage(String file, int type, double one,
			double two) {
		mediaMessage = new IMMessage();
		jsonmsg = new JsonMessage();

		mediaMessage.setMsgType(type);
		mediaMessage.setFromSubJid(to+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME);
		mediaMessage.setFile(file);
		String time = (System.currentTimeMillis() / 1000) + "";
		mediaMessage.setTime(time);
		mediaMessage.setMsgSendType(1);
		mediaMessage.setType(0);
		mediaMessage.setIsRead(1);

		mediaMessage.setId(mm.getLastId() + 1);
		mediaMessage.setKind(kind);
		
		// Shown in the list before the size or duration below is set, then saved with them.
		message_pool.add(mediaMessage);
		
		refreshMessage(message_pool);

		/** type为1是图片， 2是语音 */
		if (type == 1) {
			jsonmsg.imageWidth = one;
			jsonmsg.imageHeight = two;
			mediaMessage.setWidth(one);
			mediaMessage.setHeight(two);
		} else if (type == 2) {
			// Duration is cut to whole seconds, so 3.7 becomes "3".
			jsonmsg.voiceTime = String.valueOf((int) one);
			mediaMessage.setVoiceTime((int) one);
		}
		mm.saveIMMessage(mediaMessage);
	}
	/**
	 * 修改文本消息的发送状态type
	 * @param type
	 */
	protected void upTextMessageType(int type) {
		
		ContentValues values = new ContentValues();
		values.put("type", type);
		textMessage.setType(type);
		refreshMessage(message_pool);
		// Updates the stored row whose time matches textMessage's time.
		mm.updateMsg(values,textMessage.getTime());
	}
	/**
	 * 多媒体消息发送失败时修改type为2
	 * @throws Exception
	 */
	protected void upMediaMessageFail() throws Exception {
		ContentValues values = new ContentValues();
		values.put("type", 2);
		mediaMessage.setType(2);
		
		refreshMessage(message_pool);
		mm.updateMsg(values, mediaMessage.getTime());
	}
	/**
	 * 当图片发送成功后，修改发送的状态,包括刷新
	 */
	protected void sendMediaMessage(String path, int type) throws Exception{
		/** 创建会话对象 */
		chat = XmppConnectionManager.getInstance().getConnection()
				.getChatManager().createChat(to+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME, null);
		if (mediaMessage != null) {
			// Covers the case where jsonmsg was not set by sendingMediaMessage, taking the
			// metadata back from mediaMessage.
			if (jsonmsg ==null) {
				jsonmsg = new JsonMessage();
				if (type == 1) {
					jsonmsg.imageWidth = mediaMessage.getWidth();
					jsonmsg.imageHeight = mediaMessage.getHeight();
				} else if (type == 2){
					jsonmsg.voiceTime = String.valueOf((int) mediaMessage.getVoiceTime());
				}
			}
			jsonmsg.fromId = userId.toString(); 

			jsonmsg.toId = ""+userFriend.getFriendId();
			jsonmsg.kind = kind;
			jsonmsg.msgType = type;
			jsonmsg.content = path;
			// Reuses the stored time so the summary time matches the local row that the updateMsg
			// below targets.
			jsonmsg.sendTime = mediaMessage.getTime();
			
			
			Gson gson = new Gson();
			String json = gson.toJson(jsonmsg);
			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
			message.setBody(json);
			chat.sendMessage(message);
			Log.v("test", message.getBody());
			
			mediaMessage.setContent(path);
			mediaMessage.setType(1);
			mediaMessage.setKind(kind);
			refreshMessage(message_pool);
			ContentValues values = new ContentValues();
			values.put("content", path);
			values.put("type", 1);
			mm.updateMsg(values, mediaMessage.getTime());
			
			// For example, type 1 (image) gives 2 and the summary text "[图片]"; any other type is
			// labelled "[语音]".
			msgType = type + 1;
			String msgStr = "";
			if(type == 1){
				msgStr = "[图片]";
			}else{
				msgStr = "[语音]";
			}
			onSaveMessage(msgStr, jsonmsg.sendTime);
			sendOfflineMsg();
		}
	}

	/**
	 * Appends one older page using the overload without kind, re-sorts the whole pool and returns
	 * how many rows were added; 0 means nothing more was found.
	 */
	protected int addNewMessage(int currentPage) {
		List<IMMessage> newMsgList = ChatMsgManager.getInstance(mContext)
				.getMessageListByFrom(to, currentPage, pageSize);
		if (null != newMsgList && newMsgList.size() > 0) {
			message_pool.addAll(newMsgList);
			Collections.sort(message_pool);
			return newMsgList.size();
		}
		return 0;
	}

	
	/**
	 * Writes the conversation-list entry (avatar, friend id, name, last content, time, kind) for
	 * this peer.
	 */
	private void onSaveMessage(String content, String time){
		ImMsgManager.getInstance(mContext).saveMessage(userFriend.getAvatar(), ""+userFriend.getFriendId(), "", 
				content, userFriend.getName(), time, kind, true);
	}
	
	/**
	 * 查询对方在线状态，离开时发送离线提醒
	 */
	private void sendOfflineMsg(){
		// A new task is made for each call because an AsyncTask instance can execute only once.
		UserIsOnlineTool oflineTool = new UserIsOnlineTool();
		oflineTool.execute(to);
	}
	
	protected abstract void receiveNewMessage(IMMessage imMessage);

	protected abstract void refreshMessage(List<IMMessage> message_pool);
	
	/**
	 * 返回 0:离线或出错 1:在线 2:不可用
	 */
	public int isUserOnLine( String user) {  
	    // Queries an HTTP presence endpoint whose base comes from config key xmpp_presence_url,
	    // asking for an XML reply for the peer's full jid.
	    String url = Config.getProperty("xmpp_presence_url", "") + "?jid="+  
	           user+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME+  
	            "&type=xml";//openfire服务器的在线状态插件  
	    BufferedReader oIn;  
	    short shOnLineState = 0; // 不在线  
	    try {  
	        URL oUrl = new URL(url);  
	        URLConnection oConn = oUrl.openConnection();  
	        if (oConn != null) {  
	            oIn = new BufferedReader(new InputStreamReader(  
	                    oConn.getInputStream()));  
	            if (null != oIn) {  
	                // Only the first line of the response is inspected.
	                String strFlag = oIn.readLine();  
	                oIn.close();  
	                System.out.println("strFlag" + strFlag);  
	                // Checks run in order: "unavailable" gives 2, then "error" forces 0, else
	                // "priority" or id=" gives 1; so a line with both "unavailable" and id=" ends
	                // as 1. Any exception leaves 0.
	                if (strFlag.indexOf("type=\"unavailable\"") >= 0) {  
	                    shOnLineState = 2;  
	                }  
	                if (strFlag.indexOf("type=\"error\"") >= 0) {  
	                    shOnLineState = 0;  
	                } else if (strFlag.indexOf("priority") >= 0  
	                        || strFlag.indexOf("id=\"") >= 0) {  
	                    shOnLineState = 1;  
	                }  
	            }  
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return shOnLineState;  
	}  

	public class UserIsOnlineTool extends AsyncTask<String, Object, Short> {

		@Override
		protected Short doInBackground(String... params) {
			// Uses the field to, not the passed parameter.
			return (short) isUserOnLine(to);
		}

		@Override
		protected void onPostExecute(Short result) {
			// Only state 2 (unavailable) sends the reminder with the last content and msgType; 0
			// and 1 do nothing.
			if(result.toString().equals("2")){
				if(isCompany){
					chatBus.toChat(mContext, userId, userFriend.getFriendId(), toChatContent, msgType, toUserType, 2, handler);
				}else{
					chatBus.toChat(mContext, userId, userFriend.getFriendId(), toChatContent, msgType, toUserType, 1, handler);
				}
			}
			super.onPostExecute(result);
		}
	}
}
