/*
 * Runs the chat login as an Android service. A receiver registered in onCreate turns broadcast
 * type codes into login, logout and group-chat join calls on XmppConnectionManager. The login call
 * also passes that manager the service's handler. The handler gets back Message objects whose arg2
 * picks how the sender and payload are stored through ImMsgManager and UserManager. imMsgManager
 * is assigned only in login, so a type-1 broadcast has to run before any message reaches the
 * handler. Bound clients get the service object itself through MsgBinder.
 */
package com.lanberio.maljob.service.im;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.findjob.CompDetail;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;

@SuppressLint("DefaultLocale")
public class XmppLoginService extends Service {
	// 广播接收器
	private XmppBroadcastReceiver broadcastReceiver;
	// 绑定监听器
	private BindLisenter bindLisenter;
	/**
	 * Set in login and null until then, yet every handler branch dereferences it.
	 */
	private ImMsgManager imMsgManager;

	// 绑定监听
	public interface BindLisenter {
		void onBind();
	}

	// 设置绑定监听器
	public void setBindLisenter(BindLisenter bindLisenter) {
		this.bindLisenter = bindLisenter;
	}

	public class MsgBinder extends Binder {
		/**
		 * Lets a bound client call the service's public methods, such as setBindLisenter,
		 * directly.
		 */
		public XmppLoginService getService() {
			return XmppLoginService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// A new binder is made per bind, and each one resolves to this same service instance.
		return new MsgBinder();

	}

	/**
	 * The no-argument Handler uses the looper of the thread that builds the service, which is the
	 * main thread, so the branches below run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only what 0 is handled. arg2 then picks the branch, and obj and the "data" bundle
			// entry must hold the types that branch casts to. Any other arg2 matches no case and
			// is passed straight to the superclass.
			if (msg != null && msg.what == 0) {
				switch (msg.arg2) {
				case 1:
					PeopleNearbyInfo peopleNearBy = (PeopleNearbyInfo) msg.obj;
					JsonMessage jsmsg = (JsonMessage) msg.getData().get("data");
					// 我有新的消息提醒
					UserManager.getInstance(getApplicationContext())
							.saveOrUpdateFriend(peopleNearBy.getUser());
					// Stores the friend first, then a message keyed by the sender's fromId and
					// nickname with a preview of the payload and arg2 (here 1) as its type.
					imMsgManager.saveMessage(
							peopleNearBy.getUser().getAvatar(), jsmsg.fromId
									+ "", "",
							imMsgManager.preview(jsmsg), peopleNearBy.getUser().getNickName(),
							jsmsg.sendTime, msg.arg2, false);
					// Branches 1 to 3 call this after saving. Branch 4 leaves everything to
					// saveData.
					imMsgManager.setNotiType();
					break;
				case 2:
					CompDetail compDetail = (CompDetail) msg.obj;
					JsonMessage jsonMsg = (JsonMessage) msg.getData().get(
							"data");
					// Stores the company record, then a message keyed by the company id rather
					// than a fromId, with type 2 written as a literal.
					imMsgManager.saveCompany(compDetail.getAvatar(),
							compDetail.getId(), compDetail.getCompName(),
							compDetail.getOpenFireId());
					imMsgManager.saveMessage(
							compDetail.getAvatar(),
							compDetail.getId() + "",
							"",
							imMsgManager.preview(jsonMsg), compDetail.getCompName(),
							jsonMsg.sendTime, 2, false);
					imMsgManager.setNotiType();

					break;
				case 3:
					PeopleNearbyInfo userInfo = (PeopleNearbyInfo) msg.obj;
					JsonMessage jsmsg1 = (JsonMessage) msg.getData().get("data");

					// 我有新的消息提醒
					UserManager.getInstance(getApplicationContext())
							.saveOrUpdateFriend(userInfo.getUser());
					// Same steps as branch 1, but arg2 is 3, so the saved type is 3.
					imMsgManager.saveMessage(userInfo.getUser().getAvatar(),
							jsmsg1.fromId + "", "",
							imMsgManager.preview(jsmsg1), userInfo.getUser().getNickName(),
							jsmsg1.sendTime, msg.arg2, false);
					imMsgManager.setNotiType();
					break;
				case 4:
					PeopleNearbyInfo myUser = (PeopleNearbyInfo) msg.obj;
					// Branch 4 carries an IMSayMsg instead of a JsonMessage and hands both objects
					// to saveData in one call.
					IMSayMsg smsg = (IMSayMsg) msg.getData().get("data");
					// 我有新的消息提醒
					imMsgManager.saveData(myUser, smsg);
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	// 服务创建时注册广播接收器
	@Override
	public void onCreate() {
		// 创建并注册xmpp的广播接收器
		broadcastReceiver = new XmppBroadcastReceiver() {
			@Override
			public void onReceive(Intent intent) {
				// The type comes from the "type" extra. A missing extra gives 0, which matches no
				// case and is ignored.
				if (intent != null) {
					// 获得广播类型
					int type = intent.getIntExtra("type", 0);
					// 根据广播的不同类型做不同的操作
					switch (type) {
					// 登陆
					case 1:

						login();
						break;
					// 注销自己
					case 2:
						logout();
						break;
					case 3:
						loginGroupChats();
						break;
					case 4:
						// Joins the single room named by the "roomId" extra.
						String roomId = intent.getStringExtra("roomId");
						loginGroupChat(roomId);
						break;
					}
				}

			}

		};

		IntentFilter intentFilter1 = new IntentFilter("com.lanberio.maljob.broadcast.xmppbroadcastreceiver.action");
		// From Android 13 the flagged form is used. RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps off this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter1,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter1);
		}

		super.onCreate();
	}

	// 服务销毁的时候解除广播接收器的注册
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering a receiver that is not registered
		// throws.
		this.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}

	/**
	 * 登录
	 **/
	private void login() {

		String password = SharedPrefenceOperat.getNumPasswd(this,
				"number", "user_pwd");

		// 加密转换
		MD5Util md5Util = new MD5Util();
		// The chat server is given the lowercased MD5 string of the stored password, not the
		// password itself.
		String md5PD = md5Util.getMD5ofStr(password).toLowerCase();

		// Must be set before loginChat can deliver results to handler, whose branches all use it.
		imMsgManager = ImMsgManager.getInstance(this);

		XmppConnectionManager.getInstance().loginChat(this, handler,
				AppContext.getInstance().getLoginUserInfo(), md5PD);
	}

	/**
	 * 注销
	 **/
	private void logout() {
		XmppConnectionManager.getInstance().logout(this);
	}

	private void loginGroupChat(String roomId) {

		User loginUser = AppContext.getInstance().getLoginUserInfo();
		// With no logged-in user nothing is joined. The room id itself is not checked.
		if (loginUser == null) {
			return;
		}
		XmppConnectionManager.getInstance().loginGroupChat(roomId,0);

	}

	private void loginGroupChats() {

		User loginUser = AppContext.getInstance().getLoginUserInfo();
		if (loginUser == null) {
			return;
		}
		
		// 发送在线状态
		Presence presence = new Presence(Presence.Type.available);
		// Announces the user as available on the shared connection before the rooms below are
		// joined.
		XmppConnectionManager.getInstance().getConnection()
				.sendPacket(presence);

		// 登陆群聊
		List<String> roomIds = AppContext.getInstance().getLoginUserInfo()
				.getRoomIds();

		// Joins each stored room id in list order. An empty list joins none.
		for (int i = 0; i < roomIds.size(); i++) {

			XmppConnectionManager.getInstance().loginGroupChat(roomIds.get(i),
					0);
		}
	}
}
