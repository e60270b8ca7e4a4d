/*
 * Abstract base for a group chat screen. It loads the room's stored messages, sends text and media
 * messages to an XMPP multi-user chat room, and leaves display and receipt to subclasses through
 * refreshMessage and receiveNewMessage. Sending takes two steps: sendMsg(String,int) or
 * sendingMediaMessage first creates the message, stores it and shows it with type 0.
 * sendMsgtoService or sendMediaMessage then serializes a GroupSendMessage to JSON and sends it,
 * and afterwards type 1 is set. textMessage and mediaMessage hold the pending message between the
 * two steps. Database rows are updated by matching the message's time string.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lanberio.core.httphelper.ApiHttpUtil;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.im.CommonValue;
import com.lanberio.maljob.bean.im.GroupSendMessage;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.GroupMsgManager;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊 界面数据处理
 */
public abstract class GroupOwnChating extends BaseActivityManager{

	/**发送接收的消息体 List*/
	protected List<IMChatMessage> message_pool = new ArrayList<IMChatMessage>();
	
	/**群ID */
	protected String roomId;
	/** 用户ID */
	protected Long userId;
	/**群信息*/
	protected ChatGroup chatGroup;
	/**群名称*/
	protected String groupName;
	/**Openfire用户ID*/
	protected Long openfireId;
	/**按页存储*/
	private static int pageSize = 10;
	/**发送消息内容*/
	protected IMChatMessage textMessage;
	/**封装的消息封装类*/
	private GroupSendMessage jsonmsg;
	/**图片or语音消息*/
	protected IMChatMessage mediaMessage;
	//数据库的操作
	private GroupMsgManager mm;
	/**当前用户的昵称*/
	private String nickName;
	/**性别*/
	private int sex;
	/**头像*/
	private String picUrl;
	
	/**
	 * Created in onCreate for the room JID, and replaced in sendMsg(Message) when the room is not
	 * joined.
	 */
	private MultiUserChat multiUserChat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		getLoginUser();
		// The room id as a string is the database key for this room and the toId of outgoing
		// messages.
		roomId = chatGroup.getRoomId()+ "";
		mm = GroupMsgManager.getInstance(mContext);
		mm.updateIsRead(roomId, 1);
		
		multiUserChat = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(),chatGroup.getRoomId() + "@conference.im-host.example");
		
		// Loads page 1 (pageSize 10 rows), then sorts by IMChatMessage's own ordering.
		message_pool = mm.getChatMessageListByFrom(roomId,1, pageSize);
		if(message_pool != null && message_pool.size() > 0){
			Collections.sort(message_pool);
		}
		
		if(roomId == null){
			
		}
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		chatGroup = (ChatGroup) intent.getExtras().getSerializable("chatGroup");
		groupName = chatGroup.getName();
	}
	
	private void getLoginUser() {
		User user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		openfireId = user.getOpenFireId();
		nickName = user.getNickName();
		sex = user.getSex();
		picUrl = user.getAvatar();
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
		// Flips the shared static flag on every destroy, so two destroys in a row restore its
		// earlier value.
		CommonValue.SEND_TO_MESSAGE_POOL = !CommonValue.SEND_TO_MESSAGE_POOL;
		super.onDestroy();
	}

	/**
	 * 获得数据
	 * @return
	 */
	protected List<IMChatMessage> getMessages() {
		return message_pool;
	}

	/**
	 * 群聊--发送消息(创建消息对象 并  添加到消息集合里，UI刷新，数据存库) 
	 * @param messageContent
	 * @param type:消息类型
	 */
	protected void sendMsg(String messageContent, int type) {
		// Seconds since the epoch as a string. upTextMessageType later uses this value to find the
		// stored row.
		String time = System.currentTimeMillis() / 1000 + "";
		textMessage = new IMChatMessage();
		textMessage.setMsgType(type);
		textMessage.setFromSubJid(openfireId.toString()+"@"+ XmppConnectionManager.BASE_XMPP_SERVER_NAME); // 主要是发送端
		textMessage.setContent(messageContent);
		textMessage.setTime(time);
		textMessage.setIsRead(1);
		textMessage.setMsgSendType(1);
		textMessage.setType(0);// 发送中的状态
		// The new id is the last stored id plus one.
		textMessage.setId(mm.getLastId() + 1); // 索引ID+1
		
		message_pool.add(textMessage);
		mm.saveIMChatMessage(textMessage,roomId);
		refreshMessage(message_pool);
	}
	
	/**
	 * xmpp是否已经登陆
	 * @return
	 * @throws RuntimeException
	 */
	protected boolean isXmppLogin() throws RuntimeException {
		// Returns true only when the network is up and the XMPP connection is both connected and
		// authenticated.
		if (ApiHttpUtil.isNetworkConnected(mContext)) {
			XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
			if ((conn.isConnected()) && (conn.isAuthenticated()))
				return true;
		}
		return false;
	}
	
	/**
	 * 群聊--发送消息(包括 创建 并 发送content 创建:Message message)
	 * @throws XMPPException
	 */
	protected void sendMsgtoService() throws XMPPException {
		// Does nothing until sendMsg(String,int) has created textMessage.
		if( textMessage == null ){
			return ;
		}
		
		GroupSendMessage msg = new GroupSendMessage();
		msg.fromId = userId.toString();
		msg.kind = 3;
		msg.toId = roomId + "";
		msg.msgType = textMessage.getMsgType();
		msg.content = textMessage.getContent();
		
		String time = textMessage.getTime();
		msg.sendTime = time;
		msg.nickName = nickName;
		msg.sex = sex;
		msg.picUrl = picUrl;
		
		Gson gson = new Gson();
		String json = gson.toJson(msg);
		
		Message message = new Message();
		// The send time goes both into the JSON body and into the "immessage.time" property.
		message.setProperty("immessage.time", time);
		message.setBody(json);
		message.setType(Message.Type.groupchat);
		message.setTo(chatGroup.getRoomId() + "@conference.im-host.example");
		
		sendMsg(message);
		// Reached only if sending did not throw. On an exception the message keeps type 0.
		upTextMessageType(1);
		Log.v("test", message.getBody());
	}
	
	/**
	 * 发送消息
	 * @param message
	 * @throws XMPPException
	 */
	private void sendMsg(Message message) throws XMPPException{
		String room = chatGroup.getRoomId() + "@conference.im-host.example";
		// If the room is not joined, logs into it first and then rebuilds the MultiUserChat on the
		// current connection before sending.
		if(!multiUserChat.isJoined()){
			XmppConnectionManager.getInstance().loginGroupChat(room, 0);//登陆房间号
			multiUserChat = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(),room);//建立群聊
		}
		multiUserChat.sendMessage(message);
	}

	
	/**
	 * 发送图片/语音消息 (创建，添加到 消息集合里，UI刷新，数据存库 )
	 * @param file
	 * @param type
	 */
	protected void sendingMediaMessage(String file, int type , double one , double two){
		mediaMessage = new IMChatMessage();//创建消息对象
		jsonmsg = new GroupSendMessage();
		
		mediaMessage.setMsgType(type);//信息类型
		mediaMessage.setFromSubJid(openfireId.toString() + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME); // 主要是发送端
		mediaMessage.setFile(file);//文件地址随机(图片) 或者录音地址(语音)
		String time = System.currentTimeMillis() / 1000 + "";
		mediaMessage.setTime(time);//时间
		mediaMessage.setMsgSendType(1);
		mediaMessage.setType(0);//发送状态初始化
		mediaMessage.setIsRead(1);//已读
		mediaMessage.setId(mm.getLastId() + 1); // 索引ID+1
		
		message_pool.add(mediaMessage);//消息集合
		refreshMessage(message_pool);//UI刷新
		// Type 1 records the image width and height. Type 2 records the voice length truncated to
		// an int, for example 3.7 becomes "3".
		if(type == 1){
			jsonmsg.imageWidth = one;
			jsonmsg.imageHeight = two;
			mediaMessage.setWidth(one);
			mediaMessage.setHeight(two);
		}else if(type == 2){
			jsonmsg.voiceTime = String.valueOf((int)one);
			mediaMessage.setVoiceTime((int)one);
		}
		// Unlike text messages, the media message is shown before it is saved.
		mm.saveIMChatMessage(mediaMessage,roomId);
	}
	
	/**
	 * 更新文本消息的发送状态(界面及数据库)
	 */
	protected void upTextMessageType( int type ) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		// The status is changed in memory, the list is redrawn, and the stored row with the same
		// time is updated.
		textMessage.setType(type);
		refreshMessage(message_pool);
		mm.updateMsg(values, textMessage.getTime());
	}
	
	/**发送多媒体消息失败，需要更改type为2*/
	protected void upMediaMessageFail() throws Exception {
		ContentValues values = new ContentValues();
		values.put("type", 2);
		mediaMessage.setType(2);//发送失败
		refreshMessage(message_pool);
		mm.updateMsg(values, mediaMessage.getTime());
	}
	
	/**
	 * 图片or语音实现xmpp发送
	 * @param path
	 * @param type
	 * @throws Exception
	 */
	protected void sendMediaMessage(String path,int type) throws Exception{
		
		// Requires sendingMediaMessage to have created mediaMessage first.
		if(mediaMessage == null) return;
		
		// If jsonmsg was cleared, it is rebuilt from the sizes or duration stored on mediaMessage.
		if( jsonmsg == null ){
			jsonmsg = new GroupSendMessage();
			if(type == 1){
				jsonmsg.imageWidth = mediaMessage.getWidth();
				jsonmsg.imageHeight = mediaMessage.getHeight();
			}else if(type == 2){
				jsonmsg.voiceTime = String.valueOf((int)mediaMessage.getVoiceTime());
			}
		}
		
		jsonmsg.fromId = userId.toString();
		jsonmsg.toId = roomId + "";
		jsonmsg.kind = 3;
		jsonmsg.msgType = type;
		jsonmsg.content = path;
		jsonmsg.sendTime = mediaMessage.getTime();
		jsonmsg.nickName = nickName;
		jsonmsg.sex = sex;
		jsonmsg.picUrl = picUrl;
		
		Gson gson = new Gson();
		String json = gson.toJson(jsonmsg);
		
		Message message = new Message();
		message.setBody(json);
		message.setTo(chatGroup.getRoomId() + "@conference.im-host.example");
		message.setType(Message.Type.groupchat);
		
		sendMsg(message);
		Log.v("test", message.getBody());
		// After a successful send, the content becomes the sent path and the type becomes 1, both
		// in memory and in the database.
		mediaMessage.setContent(path);
		mediaMessage.setType(1);
		
		refreshMessage(message_pool);
		ContentValues values = new ContentValues();
		values.put("content", path);
		values.put("type", 1);
		int s = mm.updateMsg(values, mediaMessage.getTime());
		Log.i("TAG", s + "");
		// Both fields are cleared, so a second call returns early until a new media message is
		// created.
		mediaMessage = null;
		jsonmsg = null;
		
	}
	
	/**
	 * 消息接收  (添加到 消息集合里，UI刷新，数据存库，收到消息清除广播),需要子类实现
	 * @param message
	 */
	protected abstract void receiveNewMessage(IMChatMessage message);

	/**
	 * 当前数据展示，需要子类实现
	 * @param list
	 */
	protected abstract void refreshMessage(List<IMChatMessage> list);
	/**
	 * 下拉刷新更多数据
	 * @param currentPage
	 * @return
	 */
	protected int addNewMessage(int currentPage) {
		// Appends the requested page to the pool and re-sorts it. Returns the number of rows
		// added, which is 0 when the page is empty.
		List<IMChatMessage> list = GroupMsgManager.getInstance(mContext).getChatMessageListByFrom(roomId, currentPage,
				pageSize);
		int size = 0;
		if (list != null && list.size() > 0) {
			message_pool.addAll(list);
			Collections.sort(message_pool);
			size = list.size();
		}
		return size;
	}
}
