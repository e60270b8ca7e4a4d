/*
 * Drives the app's chat login, offline and online delivery, group rooms and presence checks
 * against a real chat server. A second plain Smack connection plays the other party. The app side
 * is started the way the login screen starts it: stored user info and password, then a login
 * broadcast that the service answers. Results are read from the broadcasts Robolectric records.
 * The connection manager is a singleton shared by every test, so each test logs out before and
 * after it runs. The two accounts are created once, before any test.
 */
package com.lanberio.maljob.service.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.maljob.bean.im.GroupSendMessage;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.im.OwnChating;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupCreate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Chat through the app's XMPP classes against the chat server of stubs/prosody (bash stubs/prosody/run.sh).
 * The app is user 90001; 90002 is the other phone, a plain Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class XmppConnectionManagerTest {
	/**
	 * APP and PEER are the chat user names. loginPeer, sendFromPeer, receivedFromPeer and the room
	 * occupant check build every full chat address from them.
	 */
	private static final String APP = "90001", PEER = "90002";
	/**
	 * Null unless the test calls loginPeer. JUnit makes a new instance per test, so tearDown only
	 * disconnects a peer that this test opened.
	 */
	private XMPPConnection peer;
	/**
	 * Built lazily by the first startLogin of a test and reused by that test's later logins, such
	 * as the second login in the room test.
	 */
	private XmppLoginService service;

	@BeforeClass
	public static void accounts() throws Exception {
		// The passwords are hashed with md5 before the account is made, so the server holds the
		// same lowercase hex digest that the logins send.
		account(APP, "app-pw");
		account(PEER, "peer-pw");
	}

	/** the backend's way of making a chat account */
	private static void account(String user, String pwd) throws Exception {
		// inheritIO puts the script's output in the test log, and an exit code other than 0 fails
		// the whole class before any test runs.
		Process p = new ProcessBuilder("bash", new File("stubs/prosody/account").getPath(), user, md5(pwd)).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	private static String md5(String pwd) {
		// Lowercase hex digest of the password. The account and the peer's login must use this
		// same form, or authentication fails.
		return new MD5Util().getMD5ofStr(pwd).toLowerCase();
	}

	/** a user switch: the previous user's chat session goes, as at logout */
	@Before
	public void setUp() {
		// Clears any session left by an earlier test, so each test starts with no chat connection
		// logged in.
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Logging out again here keeps a failing test from leaving the app connected for the next
		// one.
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		if (peer != null) {
			peer.disconnect();
		}
	}

	/**
	 * Polls up to 100 times with 100 ms sleeps, about 10 s in all, then fails if the connection is
	 * still not authenticated.
	 */
	private void loginApp(String... rooms) throws Exception {
		startLogin("app-pw", rooms);
		// The connection is fetched after startLogin, so the poll watches the connection that this
		// login uses.
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		for (int i = 0; i < 100 && !conn.isAuthenticated(); i++) {
			Thread.sleep(100);
		}
		assertTrue(conn.isAuthenticated());
	}

	/** what Login stores, then the login broadcast that XmppLoginService answers */
	private void startLogin(String typedPwd, String... rooms) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Builds the User from JSON so roomIds carries the rooms. For example, rooms {"r1"} gives
		// "roomIds":["r1"], and no rooms gives an empty array.
		AppContext.getInstance().initLoginInfo(new Gson().fromJson("{\"userId\":1,\"openFireId\":" + APP
				+ ",\"roomIds\":" + new Gson().toJson(rooms) + "}", User.class));
		// Stores the password as typed. The failed-login test passes a wrong one here, and the app
		// side then fails to authenticate.
		SharedPrefenceOperat.saveNumPasswd(context, "number", "user_pwd", typedPwd);
		if (service == null) {
			service = Robolectric.buildService(XmppLoginService.class).create().get();
		}
		// Broadcast code 1 asks for a login. Idling the main looper delivers the broadcast to the
		// receiver before the method returns.
		XmppBroadcastReceiver.sendBroadcast(context, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private XMPPConnection loginPeer() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im-host.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login(PEER, md5("peer-pw"));
		return peer;
	}

	/** the JSON body OwnChating sends */
	private void sendFromPeer(String content) throws Exception {
		// fromId "2" is the id receivedFromPeer expects on a chat message built from this body.
		JsonMessage json = new JsonMessage();
		json.fromId = "2";
		json.toId = "1";
		json.kind = 1;
		json.content = content;
		// Seconds since the epoch, as a string. The same value also goes into the message's time
		// property.
		json.sendTime = "" + System.currentTimeMillis() / 1000;
		Message m = new Message();
		m.setProperty("immessage.time", json.sendTime);
		m.setBody(new Gson().toJson(json));
		// Sent to the app's bare address. When the app is not logged in, the server keeps the
		// message, and the first test relies on this.
		Chat chat = peer.getChatManager().createChat(APP + "@im-host.example", null);
		chat.sendMessage(m);
	}

	/** waits for the app's broadcast of a message from the peer: ImMsgManager sends it once the message is stored */
	private boolean receivedFromPeer(String action, String content) throws Exception {
		// Polls up to 50 times with 100 ms sleeps, about 5 s. The recorded broadcasts are copied
		// on each pass, so the loop does not walk the live list while the app may still add to it.
		for (int i = 0; i < 50; i++) {
			for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
				if (action.equals(intent.getAction()) && intent.hasExtra("immessage.msg")) {
					Object msg = intent.getParcelableExtra("immessage.msg");
					// && binds tighter than ||. The match is either an IMMessage with this content
					// from the peer's full address, or an IMChatMessage with this content and user
					// id "2".
					if (msg instanceof IMMessage && content.equals(((IMMessage) msg).getContent())
							&& (PEER + "@im-host.example").equals(((IMMessage) msg).getFromSubJid())
							|| msg instanceof IMChatMessage && content.equals(((IMChatMessage) msg).getContent())
							&& "2".equals(((IMChatMessage) msg).getUserId())) {
						return true;
					}
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void messagesReachTheAppFromTheOfflineStoreAndOnline() throws Exception {
		// The peer sends before the app logs in, so the first message can only reach the app from
		// the server's offline store.
		loginPeer();
		sendFromPeer("sent while you were away");
		loginApp();
		assertTrue(receivedFromPeer("person.chat.newmessage", "sent while you were away"));

		sendFromPeer("sent while you are here");
		assertTrue(receivedFromPeer("person.chat.newmessage", "sent while you are here"));
	}

	@Test
	public void roomMadeByGroupCreateCarriesGroupMessagesBothWays() throws Exception {
		loginApp();
		// The time-based suffix gives each run its own room, so a room left by an earlier run is
		// never reused.
		String roomId = "r" + System.currentTimeMillis();
		// createRoom is private, so it is called by reflection on a new GroupCreate, and it must
		// return a non-null result.
		Method createRoom = GroupCreate.class.getDeclaredMethod("createRoom", String.class);
		createRoom.setAccessible(true);
		assertNotNull(createRoom.invoke(new GroupCreate(), roomId));
		String room = roomId + "@conference.im-host.example";
		// the room stays when its creator goes, and the next login joins the user's rooms again
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		// Passing roomId puts the room into the user's roomIds, so this login is the one that
		// brings the app back into the room.
		loginApp(roomId);

		MultiUserChat peerRoom = new MultiUserChat(loginPeer(), room);
		DiscussionHistory none = new DiscussionHistory();
		// A history limit of 0 keeps earlier room messages away from the peer, so the collector
		// only sees what this test sends.
		none.setMaxStanzas(0);
		peerRoom.join(PEER, null, none, 5000);
		// Waits up to about 5 s for the app to appear as an occupant, so messages sent from here
		// on reach it.
		for (int i = 0; i < 50 && peerRoom.getOccupant(room + "/" + APP) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(peerRoom.getOccupant(room + "/" + APP));
		// The collector is made before the app sends, so the groupchat message cannot arrive
		// unseen.
		PacketCollector atPeer = peer.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

		// sent as GroupOwnChating sends: join through the manager, then a groupchat message to the room
		GroupSendMessage out = new GroupSendMessage();
		out.fromId = "1";
		out.toId = roomId;
		out.kind = 3;
		out.content = "hello room";
		out.sendTime = "" + System.currentTimeMillis() / 1000;
		Message m = new Message();
		m.setBody(new Gson().toJson(out));
		m.setType(Message.Type.groupchat);
		m.setTo(room);
		XmppConnectionManager.getInstance().loginGroupChat(room, 0);
		new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), room).sendMessage(m);
		// Each wait lasts up to 5 s. Body-less messages are skipped, and a timeout leaves got
		// null, which makes assertNotNull fail.
		Message got = (Message) atPeer.nextResult(5000);
		while (got != null && got.getBody() == null) { // the room's subject
			got = (Message) atPeer.nextResult(5000);
		}
		assertNotNull(got);
		assertEquals("hello room", new Gson().fromJson(got.getBody(), GroupSendMessage.class).content);

		GroupSendMessage in = new GroupSendMessage();
		in.fromId = "2";
		in.toId = roomId;
		in.kind = 3;
		in.content = "hello creator";
		in.sendTime = "" + System.currentTimeMillis() / 1000;
		// createMessage addresses the reply to the room as a groupchat message.
		Message reply = peerRoom.createMessage();
		reply.setBody(new Gson().toJson(in));
		peerRoom.sendMessage(reply);
		// The reply must reach the app as a group broadcast carrying this content.
		assertTrue(receivedFromPeer("group.chat.newmessage", "hello creator"));
	}

	@Test
	public void aFailedLoginDoesNotBlockTheNextOne() throws Exception {
		startLogin("an old password");
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		boolean seen = false;
		// Stops once the connection has been seen connected and then no longer connected, or after
		// 30 passes of 100 ms. seen keeps the loop from ending before the attempt has even
		// connected.
		for (int i = 0; i < 30 && !(seen && !conn.isConnected()); i++) {
			seen |= conn.isConnected();
			Thread.sleep(100);
		}
		// The wrong password must leave the connection unauthenticated, and the correct login that
		// follows must still succeed.
		assertFalse(conn.isAuthenticated());
		loginApp();
	}

	@Test
	public void presenceCheckTellsOnlineFromOffline() throws Exception {
		loginApp();
		// Both message callbacks are empty, so creating the screen here only serves to call
		// isUserOnLine.
		OwnChating screen = new OwnChating() {
			@Override
			protected void receiveNewMessage(IMMessage imMessage) {
			}

			@Override
			protected void refreshMessage(List<IMMessage> message_pool) {
			}
		};
		// As these asserts show, isUserOnLine returns 1 for a logged-in user, 2 for the same user
		// after logout, and 0 for a name with no account.
		assertEquals(1, screen.isUserOnLine(APP));
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		assertEquals(2, screen.isUserOnLine(APP));
		assertEquals(0, screen.isUserOnLine("no-such-user"));
	}
}
