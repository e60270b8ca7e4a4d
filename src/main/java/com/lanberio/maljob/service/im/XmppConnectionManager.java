package com.lanberio.maljob.service.im;

import android.content.Context;
import android.os.Handler;

import com.lanberio.core.utils.Config;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 唯一的XMPP连接：登录、消息监听、群聊房间。
 * The same connection object lives for the whole process, so listeners added on it by others stay
 * with it; Smack drops all packet listeners on disconnect, which is why loginChat adds its own again.
 */
public class XmppConnectionManager {

	/** 聊天服务器域名 */
	public static final String BASE_XMPP_SERVER_NAME = Config.getProperty("xmpp_domain", "im-host.example");

	/**
	 * Created with the class, so getInstance needs no lock.
	 */
	private static XmppConnectionManager xmppConnectionManager = new XmppConnectionManager();

	private XMPPConnection connection;
	private TaxiConnectionListener connectionListener;
	private MsgListener msgListener = new MsgListener();
	/** 已加入的房间，房间JID -> MultiUserChat，只对streamId那次连接有效 */
	private Map<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();
	private String streamId;
	private final Object loginLock = new Object();

	private XmppConnectionManager() {
	}

	public static XmppConnectionManager getInstance() {
		return xmppConnectionManager;
	}

	/**
	 * Made once and never replaced. Disconnect and reconnect reuse this same object, which is why
	 * listeners on it persist.
	 */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			init();
		}
		return connection;
	}

	/** 建立连接对象 */
	public synchronized void init() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					Config.getProperty("xmpp_host", "127.0.0.1"),
					Integer.parseInt(Config.getProperty("xmpp_port", "5222")),
					BASE_XMPP_SERVER_NAME);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			connection = new XMPPConnection(config);
		}
	}

	/**
	 * 在子线程里连接、登录(发送在线状态)、监听消息并加入用户的群。
	 * The message listener goes on before login, because the server hands over stored offline
	 * messages as soon as the login presence arrives.
	 */
	public void loginChat(final Context ctx, final Handler handler, final User user, final String md5Pwd) {
		// Connect and login block on the network, so they run off the caller's thread. Any failure
		// is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					XMPPConnection conn = getConnection();
					// Keeps two loginChat threads from registering the listener twice or logging
					// in twice on the one connection.
					synchronized (loginLock) {
						// Set before the listener can receive anything, so offline messages go to
						// this user, context and handler.
						msgListener.context = ctx;
						msgListener.handler = handler;
						msgListener.user = user;
						// Removed first so that repeated calls leave at most one registration.
						conn.removePacketListener(msgListener);
						// after Register, PersonChatService listens on this connection already
						if (AppContext.getInstance().chatServer == null) {
							conn.addPacketListener(msgListener, new PacketTypeFilter(Message.class));
						}
						if (!conn.isConnected()) {
							conn.connect();
						}
						// Added once per process. It stays on the same connection object across
						// reconnects.
						if (connectionListener == null) {
							connectionListener = new TaxiConnectionListener(ctx);
							conn.addConnectionListener(connectionListener);
						}
						if (!conn.isAuthenticated()) {
							try {
								conn.login(String.valueOf(user.getOpenFireId()), md5Pwd);
							} catch (XMPPException e) {
								// Smack takes no second login on a stream whose login failed: the next
								// loginChat starts a new one
								conn.disconnect();
								throw e;
							}
						}
					}
					// Reached only after connect and login succeeded. Any exception above skips
					// this and the room joins.
					AppContext.getInstance().xmppOnline = true;
					List<String> roomIds = user.getRoomIds();
					if (roomIds != null) {
						for (String roomId : roomIds) {
							// 0 asks the room for no history on joining.
							loginGroupChat(roomId, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void logout(Context ctx) {
		closeConnection();
	}

	/**
	 * 断开连接。Smack calls connectionClosed (TaxiConnectionListener, which comes back here) after
	 * it has marked the connection as not connected, so that call finds nothing left to disconnect.
	 */
	public void closeConnection() {
		AppContext app = AppContext.getInstance();
		app.xmppOnline = false;
		// Cleared so every room is joined again on the next session. loginGroupChat would also
		// catch this through the changed stream id.
		synchronized (rooms) {
			rooms.clear();
		}
		// Smack drops PersonChatService's listener with the connection
		if (app.chatServer != null) {
			app.stopService(app.chatServer);
			app.chatServer = null;
		}
		try {
			if (connection != null && connection.isConnected()) {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loginGroupChat(String roomId) {
		loginGroupChat(roomId, 0);
	}

	/**
	 * 加入群聊房间，roomId是房间号或房间JID，n是加入时要的历史消息条数。
	 * Does nothing while not logged in: loginChat joins the user's rooms itself.
	 */
	public void loginGroupChat(String roomId, int n) {
		try {
			XMPPConnection conn = getConnection();
			// Nothing to join while not logged in; loginChat joins the user's rooms after its own
			// login.
			if (!conn.isAuthenticated()) {
				return;
			}
			String jid = roomJid(roomId);
			MultiUserChat muc;
			synchronized (rooms) {
				// after a new login or a reconnection every room has to be joined again
				if (!conn.getConnectionID().equals(streamId)) {
					rooms.clear();
					streamId = conn.getConnectionID();
				}
				muc = rooms.get(jid);
				if (muc != null && muc.isJoined()) {
					return;
				}
				// The join itself runs outside the lock, since it waits for the server up to the
				// packet reply timeout.
				muc = new MultiUserChat(conn, jid);
			}
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxStanzas(n);
			// The nickname is the local part of the full JID, e.g. "12345@host/Smack" gives
			// "12345".
			muc.join(StringUtils.parseName(conn.getUser()), null, history,
					SmackConfiguration.getPacketReplyTimeout());
			synchronized (rooms) {
				// Stored only after a successful join. A failed join leaves no entry, so the next
				// call tries again.
				rooms.put(jid, muc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 退出群聊；群主解散的房间已不存在，只忘掉它 */
	public void leaveGroupChat(String roomId, boolean isAdmin) {
		MultiUserChat muc;
		synchronized (rooms) {
			// Removed even when no leave is sent, so a later join builds a fresh MultiUserChat.
			muc = rooms.remove(roomJid(roomId));
		}
		try {
			if (muc != null && !isAdmin) {
				muc.leave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removePacketListener(PacketListener listener) {
		// Before the first getConnection there is no connection and nothing to remove.
		if (connection != null) {
			connection.removePacketListener(listener);
		}
	}

	private String roomJid(String roomId) {
		if (roomId.contains("@")) {
			return StringUtils.parseBareAddress(roomId);
		}
		return roomId + "@conference." + BASE_XMPP_SERVER_NAME;
	}

	/** 收到的消息交给ImMsgManager */
	private static class MsgListener implements PacketListener {
		/**
		 * volatile because loginChat's thread writes these while Smack's listener thread reads
		 * them.
		 */
		volatile Context context;
		volatile Handler handler;
		volatile User user;

		@Override
		public void processPacket(Packet packet) {
			try {
				// The filter admits Message packets only, so the cast holds. A failing message is
				// logged and the next one still arrives.
				ImMsgManager.getInstance(context).saveMsg((Message) packet, user, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
