/*
 * Background service that registers a Smack listener for Message packets when it is created and
 * removes it when it is destroyed. Each packet goes to ImMsgManager.saveMsg together with the
 * logged-in user read in onCreate and this service's handler. When saveMsg cannot resolve a sender
 * locally, the lookups it starts report back to the handler. The handler then finishes the work:
 * it saves the friend or company data, writes the message-list row and plays the notification
 * sound.
 */
package com.lanberio.maljob.service.im;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.findjob.CompDetail;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.ui.AppContext;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;

public class PersonChatService extends Service {
	private Context context;
	private ChatListener cListener;
	private User user;
	private ImMsgManager imMsgManager;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data;
			if (msg != null) {
				switch (msg.what) {
				case 0:
					int kind = msg.arg2;
					switch (kind) {
					case 1:
						// Cases 1 and 3 save the friend before writing the row. Because the title
						// passed is the nickname, saveMessage does not look the friend up again.
						PeopleNearbyInfo peopleNearbyInfo3 = (PeopleNearbyInfo) msg.obj;
						data = msg.getData();
						JsonMessage jsonMessage = (JsonMessage) data
								.get("data");
						UserManager
								.getInstance(context)
								.saveOrUpdateFriend(peopleNearbyInfo3.getUser());
						// 保存消息最新时间到消息列表的数据库中
						imMsgManager.saveMessage(peopleNearbyInfo3.getUser()
								.getAvatar(), jsonMessage.fromId + "", "",
								jsonMessage.content, peopleNearbyInfo3
										.getUser().getNickName(),
								jsonMessage.sendTime, msg.arg2, false);
						imMsgManager.setNotiType();
						break;
					case 2:
						CompDetail compDetail = (CompDetail) msg.obj;
						data = msg.getData();
						jsonMessage = (JsonMessage) data.get("data");
						// The company is stored first, so later messages from it are resolved
						// locally by saveHrMsg.
						imMsgManager.saveCompany(compDetail.getAvatar(), compDetail.getId(),
								compDetail.getCompName(), compDetail.getOpenFireId());// 存储公司信息
						imMsgManager.saveMessage(compDetail.getAvatar(), compDetail.getId() + "",
								"", jsonMessage.content,
								compDetail.getCompName(), jsonMessage.sendTime,
								2, false);// 保存消息最新时间到消息列表的数据库中
						imMsgManager.setNotiType();
						break;
					case 3:
						PeopleNearbyInfo peopleNearbyInfo = (PeopleNearbyInfo) msg.obj;
						data = msg.getData();
						jsonMessage = (JsonMessage) data.get("data");
						UserManager
								.getInstance(context)
								.saveOrUpdateFriend(peopleNearbyInfo.getUser());
						// 保存消息最新时间到消息列表的数据库中
						imMsgManager.saveMessage(peopleNearbyInfo.getUser()
								.getAvatar(), jsonMessage.fromId + "", "",
								jsonMessage.content, peopleNearbyInfo.getUser()
										.getNickName(), jsonMessage.sendTime,
								msg.arg2, false);
						imMsgManager.setNotiType();
						break;
					case 4:
						// A join request resolved by saveApplyMsg's lookup; saveData stores it
						// only when the IMSayMsg kind is 5.
						PeopleNearbyInfo peopleNearbyInfo2 = (PeopleNearbyInfo) msg.obj;
						data = msg.getData();
						IMSayMsg imSayMsg = (IMSayMsg) data.get("data");
						imMsgManager.saveData(peopleNearbyInfo2, imSayMsg);
						break;
					}
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate() {
		context = this;
		// The user is read once here and is passed with every packet; a later login change is not
		// picked up by this service.
		user = AppContext.getInstance().getLoginUserInfo();
		// The listener is registered before imMsgManager is assigned. An early packet still works
		// because ChatListener fetches the instance itself.
		initChatManager();
		imMsgManager= ImMsgManager.getInstance(context);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * 总是在onCreate()之后调用
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}

	@Override
	public void onDestroy() {
		XmppConnectionManager.getInstance().removePacketListener(cListener);
		super.onDestroy();
	}

	private void initChatManager() {
		// An existing listener is removed before being added again, so it is never registered
		// twice.
		if (cListener == null)
			cListener = new ChatListener();
		else
			removePacketListener();
		XmppConnectionManager
				.getInstance()
				.getConnection()
				.addPacketListener(
						cListener,
						new PacketTypeFilter(
								org.jivesoftware.smack.packet.Message.class));
	}

	public void removePacketListener() {
		if (cListener != null)
			XmppConnectionManager.getInstance().removePacketListener(cListener);
	}

	class ChatListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
			imMsgManager = ImMsgManager.getInstance(context);
			imMsgManager.saveMsg(message,user,handler);
		}
	}
}
