/*
 * Turns incoming XMPP message packets into stored chat records, message-list rows, broadcasts and
 * a notification sound. saveMsg reads a numeric kind from the JSON body and dispatches it.
 * One-to-one messages go through twoPeopleChat to saveFriendMsg or saveHrMsg, room messages go to
 * savaGroupchat, and kind 5 goes to sayChat. When a sender's friend or company record is not
 * stored locally, a bus lookup is started with the caller's Handler. The handler's reply later
 * comes back through saveMessage, saveCompany or saveData. The single instance keeps per-message
 * state in fields (msg, content, msgType, kind, imSayMsg, intent), which later steps of the same
 * message read.
 */
package com.lanberio.maljob.service.im;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.bean.circle.Applypeoples;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.humanmsg.CompanyInfor;
import com.lanberio.maljob.bean.im.GroupSendMessage;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.ApplyPeopleManager;
import com.lanberio.maljob.db.ChatMsgManager;
import com.lanberio.maljob.db.CompanyManager;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.GroupMsgManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class ImMsgManager {

	private Context context;
	private MessageManager messageManager;
	private User user;
	private IMSayMsg imSayMsg;
	/**
	 * The one-to-one message being built by twoPeopleChat; saveFriendMsg and saveHrMsg store this
	 * field, not a parameter.
	 */
	public IMMessage msg;
	/**
	 * List-row text for the latest message, passed to saveMessage. twoPeopleChat always sets it,
	 * while savaGroupchat sets it only for image and voice messages.
	 */
	public String content = "";
	public int msgType = 0;

	private Intent intent;
	/**
	 * Kind parsed from the latest body; saveHrMsg forwards it to the company lookup.
	 */
	public int kind;
	private ApplyPeopleManager applyPeopleManager;

	/**
	 * Millisecond timestamps used by setNotiType to space out notification sounds; endTime starts
	 * at 0 so the first sound always plays.
	 */
	private long startTime = 0L ;
	private long endTime = 0L ;

	/**
	 * Lazily created shared instance; it keeps the Context from the first getInstance call.
	 */
	private static ImMsgManager msgManager = null;

	private ImMsgManager(Context context) {
		this.context = context;
		messageManager = MessageManager.getInstance(context);
	}

	/**
	 * Later calls return the existing instance and ignore their Context argument.
	 */
	public static ImMsgManager getInstance(Context context) {
		if (msgManager == null)
			msgManager = new ImMsgManager(context);
		return msgManager;
	}

	/**
	 * Drops null messages, null bodies, the literal body "null" and calls with a null user. Error
	 * packets take the else branch instead of being parsed.
	 */
	public void saveMsg(Message message, User u, Handler handler) {
		this.user = u;
		if (message != null && message.getBody() != null
				&& !(message.getBody().equals("null"))) {
			//无错误
			if (message.getError() == null) {
				if (user != null) {
					msg = new IMMessage();
					// Seconds since the epoch as text; for example, 12345678 ms becomes "12345".
					String time = (System.currentTimeMillis() / 1000) + "";
					
					Log.d("testChatListener",
							"ID=" + message.getPacketID() + "  body="
									+ message.getBody());
					// kind falls back to 0 when the body is not JSON or has no "kind" field, and 0
					// matches no case, so such messages are ignored. A non-numeric kind also
					// leaves it at 0.
					kind = 0;
					try {
						JSONObject object;
						object = new JSONObject(message.getBody());
						kind = Integer.parseInt(object.getString("kind"));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Kinds 1 and 3 are routed as friend messages and kind 2 as an HR/company
					// message; twoPeopleChat branches on whoSay. Kind 3 from a room is a group message,
					// kind 5 a request to join a group.
					switch (kind) {
					case 1:
						twoPeopleChat(message, time, 1, handler);
						break;
					case 2:
						twoPeopleChat(message, time, 2, handler);
						break;
					case 3:
						// 群聊消息
						if (message.getType() == Message.Type.groupchat) {
							groupChat(message, message.getPacketID());
						} else {
							twoPeopleChat(message, time, 3, handler);
						}
						break;
					case 5:
						sayChat(message, handler);
						break;
					}
				}
			}else{
				int ecode=message.getError().getCode();//请求失败
				if(ecode == 406){//406 (Not Acceptable) // 已经在加入房间；
					// Rejoins the room named by the packet's sender.
					XmppConnectionManager.getInstance().loginGroupChat(message.getFrom(),0);
				}
			}
		}
	}

	/** 两个人进行聊天 */
	private void twoPeopleChat(Message message, String time, int whoSay,
			Handler handler) {
		Gson gson = new Gson();
		JsonMessage jsonMessage = gson.fromJson(message.getBody(),
				new TypeToken<JsonMessage>() {
				}.getType()); // 解析json数据
		// Skips messages whose fromId is the logged-in user's id, so the user's own sends are not
		// stored as incoming.
		if (!String.valueOf(user.getUserId()).equals(jsonMessage.fromId)) {
			// The bare JID is the part before "/", for example "a@host/phone" becomes "a@host".
			msg.setFromSubJid(message.getFrom().split("/")[0]);
			msg.setMsgType(jsonMessage.msgType);
			msg.setIsRead(0);
			msg.setTime(time);
			msg.setContent(jsonMessage.content);
			msg.setWidth(jsonMessage.imageWidth);
			msg.setHeight(jsonMessage.imageHeight);
			// The id is the last stored chat id plus one, read before this message is saved.
			msg.setId(ChatMsgManager.getInstance(context).getLastId() + 1);
			msg.setKind(jsonMessage.kind);
			// Error packets are stored with type 2 and all others with type 1.
			if (Message.Type.error == message.getType()) {
				msg.setType(2);
			} else {
				msg.setType(1);
			}
			String jid = message.getFrom().split("/")[0];
			msg.setFromSubJid(jid);
			msg.setMsgSendType(0);
			// content becomes the preview text for the message list (see preview).
			this.content = preview(jsonMessage);
			this.msgType = msg.getMsgType();
			// The media file is downloaded before the message is saved, so the stored record and
			// the broadcast both carry the file.
			if (msg.getMsgType() == 1) { // 图片
				msg.setFile(DownImgAndVoice
						.downImage(msg.getContent(), msg.getTime()));
			}
			if (msg.getMsgType() == 2) { // 语音
				msg.setVoiceTime(Integer.valueOf(jsonMessage.voiceTime));
				// 下载语音文件
				msg.setFile(DownImgAndVoice.downVoice(msg.getContent(), time));
			}
			// whoSay is the kind chosen in saveMsg: 1 and 3 are friend messages and 2 is a company
			// message.
			if (whoSay == 1 || whoSay == 3) {
				saveFriendMsg(jsonMessage, time, whoSay, handler);
			} else if (whoSay == 2) {
				saveHrMsg(jsonMessage, time, handler);
			}
			// The broadcast is sent after the save step and carries the message object under
			// "immessage.msg".
			intent = new Intent("person.chat.newmessage");
			intent.putExtra("immessage.key", 1);
			intent.putExtra("immessage.msg", msg);
			context.sendBroadcast(intent);
		}
	}
	
	/** The message list's text for a message: "[图片]", "[语音]", an Ali emoji's text, or the text itself. */
	public String preview(JsonMessage jsonMessage) {
		return jsonMessage.msgType == 1 ? "[图片]" : jsonMessage.msgType == 2 ? "[语音]"
				: FaceConversionUtil.getInstace().getAliemojiContent(jsonMessage.msgType, jsonMessage.content);
	}

	/**
	 * 保存朋友的消息
	 * */
	private void saveFriendMsg(JsonMessage jsonMessage, String time, int whoSay,
			Handler handler) {
		// The chat record is saved first, so it is stored even when the sender's profile still has
		// to be fetched.
		ChatMsgManager.getInstance(context).saveIMMessage(msg);
		
		intent = new Intent("com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
		intent.putExtra("type", 13);
		context.sendBroadcast(intent);
		
		FriendManager.getInstance(context).updateMsgTime(jsonMessage.fromId,
				time);//更新朋友的消息列表的消息发送时间
		// A known friend gets the list row and sound now. An unknown one is fetched with the
		// handler, and PersonChatService's handler cases 1 and 3 then save the friend and write
		// the row.
		UserFriend u = UserManager.getInstance(context).getUserById(
				jsonMessage.fromId);
		if (u != null) {
			// The title is empty, so saveMessage fills in the name and avatar from the stored
			// friend.
			saveMessage("" , "" + jsonMessage.fromId, "",
					this.content, "", time, whoSay, false);
			// 保存消息最新时间到消息列表的数据库中
			setNotiType();
		} else {
			JobFriendsBus.getJobFriendsBus(context).getUserInfo(
					"" + jsonMessage.fromId, context, handler,whoSay, jsonMessage);
		}
	}

	/**
	 * 保存HR的消息
	 * */
	private void saveHrMsg(JsonMessage jsonMessage, String time, Handler handler) {
		ChatMsgManager.getInstance(context).saveIMMessage(msg);
		
		intent = new Intent("com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
		intent.putExtra("type", 15);
		context.sendBroadcast(intent);
		
		
		// A known company supplies its avatar and name directly. An unknown one is fetched by
		// compDatail, and PersonChatService's handler case 2 stores a CompDetail reply as both a
		// company and a list row.
		if (CompanyManager.getInstance(context).hasCompany(
				jsonMessage.fromId)) {
			CompanyInfor com = CompanyManager.getInstance(context)
					.getCompanyById(jsonMessage.fromId);
			saveMessage(com.getAvatar(), "" + com.getCompanyId(), "",
					this.content, com.getCompanyName(), time, 2, false);
			// 保存消息最新时间到消息列表的数据库中
			setNotiType();
		} else {
			FindJobBus.getjobFindBus(context).compDatail(handler, context,
					Long.parseLong(jsonMessage.fromId), kind, jsonMessage);
		}
	}
	

	/** 进行圈子打招呼 */
	private void sayChat(Message message, Handler handler) {
		Gson gson = new Gson();
		imSayMsg = gson.fromJson(message.getBody(),
				new TypeToken<IMSayMsg>() {
				}.getType()); // 解析json数据
		// Kinds 3 and 4 go to saveSayMsg and kind 5 to saveApplyMsg; any other kind is ignored.
		if (imSayMsg != null) {
			if (!user.getUserId().equals(imSayMsg.fromId)) {
				switch (imSayMsg.kind) {
				case 3:
					saveSayMsg(context, handler);
					break;
				case 4:
					saveSayMsg(context, handler);
					break;
				case 5: // 申请添加
					saveApplyMsg(context, handler);
					break;
				}
			}
		}
	}

	/** 群聊消息 */
	private void groupChat(Message message, String from) {
		savaGroupchat(message,from);
	}

	/**
	 * Returns true when the sender is the logged-in user; the same flag is passed to
	 * saveIMChatMessage.
	 */
	private boolean savaGroupchat(Message message, String from) {
		boolean HasName = false;
		IMChatMessage msg = new IMChatMessage();
		GroupSendMessage bean = null;
		Gson gson = new Gson();
		bean = gson.fromJson(message.getBody(),
				new TypeToken<GroupSendMessage>() {
				}.getType());
		// The user's own room messages are stored as already read and with send type 1, the sent
		// side.
		if (bean.fromId.equals(user.getUserId() + "")) {
			msg.setIsRead(1);
			msg.setMsgSendType(1);
			HasName = true;
		} else {
			msg.setIsRead(0);
			msg.setMsgSendType(0);
		}
		if (bean.msgType == 1) { // 图片
			content = "[图片]";
			// Images from others are downloaded, but the user's own images are not; voice files
			// are downloaded in both cases.
			if (!HasName) {
				msg.setFile(DownImgAndVoice.downImage(bean.content,
						bean.sendTime));
			}
		}
		if (bean.msgType == 2) { // 语音
			content = "[语音]";
			msg.setVoiceTime(Integer.valueOf(bean.voiceTime));
			msg.setFile(DownImgAndVoice.downVoice(bean.content, bean.sendTime));
		}
		msg.setTime(bean.sendTime);
		msg.setContent(bean.content); // 存储原得的内容
		if (Message.Type.error == message.getType()) {
			msg.setType(2);
		} else {
			msg.setType(1);
		}
		msg.setFromSubJid(message.getFrom().split("/")[0]);
		msg.setMsgType(bean.msgType);
		msg.setWidth(bean.imageWidth);
		msg.setHeight(bean.imageHeight);
		msg.setUserId(bean.fromId);
		msg.setPicUrl(bean.picUrl);
		msg.setNickName(bean.nickName);
		msg.setSex(bean.sex);
		msg.setRoomId(bean.toId);
		// from is the packet id handed in by saveMsg, and bean.toId is the room.
		GroupMsgManager.getInstance(context).saveIMChatMessage(msg, from,
				bean.toId, HasName);
		// Only messages from others are broadcast as new group messages.
		if (!HasName) {
			intent = new Intent("group.chat.newmessage");
			intent.putExtra("immessage.key", 1);
			intent.putExtra("immessage.msg", msg);
			context.sendBroadcast(intent);
		}
		return HasName;
	}

	/** 存储公司信息 */
	public void saveCompany(String avatar, Long free_company_id,
			String company_name, Long openFireId) {
		// Builds a company record and saves or updates it, so the next message from this company
		// is found by hasCompany in saveHrMsg.
		CompanyInfor company = new CompanyInfor();
		company.setAvatar(avatar);
		company.setCompanyId(free_company_id);
		company.setCompanyName(company_name);
		company.setHrOpenFireId(openFireId);
		CompanyManager.getInstance(context).saveOrUpdateCompany(company);
	}

	/**
	 * 申请添加朋友的列表
	 */
	public void saveAddFriendsMsg(Context context, String avatar, String userId,
			String content, String name, int kind) {
		// Writes a list row stamped now in seconds, then sends a broadcast without extras to
		// refresh the list.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		saveMessage(avatar, userId, "", content, name, time, kind, false);
		intent = new Intent("person.chat.newmessage");
		context.sendBroadcast(intent);
	}

	/**
	 * 广播新消息
	 */
	public void saveNewsMsg(Context context, String avatar, String userId,
			String content, String name, int kind) {
		// Same steps as saveAddFriendsMsg: a list row stamped now, then a broadcast without
		// extras.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		saveMessage(avatar, userId, "", content, name, time, kind, false);
		intent = new Intent("person.chat.newmessage");
		context.sendBroadcast(intent);
	}

	public void saveSayMsg(Context context, Handler handler) {
	}

	/** 查找到人的信息 */
	private void saveApplyMsg(Context context, Handler handler) {
		// Uses whoSay 4, which PersonChatService's handler routes to saveData along with the
		// original IMSayMsg.
		JobFriendsBus.getJobFriendsBus(context).getUserInfo(
				"" + imSayMsg.fromId, context, handler, 4, imSayMsg);
	}

	/** 保存用户的信息 */
	public void saveData(PeopleNearbyInfo peopleNearbyInfo, IMSayMsg imSayMsg) {
		// Only kind 5 produces an apply record. The record starts not agreed, not deleted and
		// unread, and a type-2 broadcast announces it.
		if (peopleNearbyInfo != null) {
			if (imSayMsg.kind == 5) {
				applyPeopleManager = ApplyPeopleManager.getInstance(context);
				Applypeoples applypeoples = new Applypeoples();
				applypeoples.setAvatar(peopleNearbyInfo.getUser().getAvatar());
				applypeoples.setGroupId(imSayMsg.groupId);
				applypeoples.setGroupName(imSayMsg.groupName);
				applypeoples.setIsAgree(0);
				applypeoples.setIsDelete(0);
				applypeoples.setIsRead(0);
				applypeoples.setMessage(imSayMsg.content);
				applypeoples.setSex(peopleNearbyInfo.getUser().getSex());
				applypeoples.setUserId(imSayMsg.fromId);
				applypeoples
						.setUserName(peopleNearbyInfo.getUser().getUsername());
				applypeoples.setOpenFireId(imSayMsg.openFireId);
				applyPeopleManager.saveApplys(applypeoples);
				intent = new Intent("data.applygroup.action");
				intent.putExtra("type", 2);
				context.sendBroadcast(intent);
			}

		}
	}

	/**
	 * For friend rows (whoSay 1 or 3) with an empty title, the name and avatar come from the
	 * stored friend. The callers reach this point with the friend already stored: saveFriendMsg
	 * checks for it, and the handler saves the friend before calling.
	 */
	public void saveMessage(String avatar, String userId, String companyId,
			String content, String title, String time, int whoSay,
			boolean isSend) {
		com.lanberio.maljob.bean.message.Message mess = new com.lanberio.maljob.bean.message.Message();
		Log.i("TAG", "--" + title);
		if ((whoSay == 1 || whoSay == 3) && "".equals(title)) {
			UserFriend u = UserManager.getInstance(context).getUserById(
					String.valueOf(userId));
			title = u.getName();
			avatar = u.getAvatar();
		}
		mess.setUrl(avatar);
		mess.setTitle(title);
		mess.setUserId(userId);
		// The companyId argument is stored in the row's roomId field.
		mess.setRoomId(companyId);
		mess.setContent(content);
		mess.setTime(time);
		// New rows start not deleted, unread, unhandled and not pinned.
		mess.setIsDelete(0);
		mess.setIsRead(0);
		mess.setIshandle(0);
		mess.setKind(whoSay);
		mess.setIstop(0);
		messageManager.saveMessage(mess, isSend);
	}
	/**
	 * Plays the default notification sound only if more than 1000 ms have passed since the
	 * previous call ended. With calls at t, t+500 and t+1000, only the first plays, because
	 * endTime moves forward on every call.
	 */
	public void setNotiType() {
		startTime=System.currentTimeMillis();
        if(startTime-endTime>1000){

    		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    		Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(),notification);
    		r.play();
        }
		endTime=System.currentTimeMillis();
    }

}
