package com.lanberio.maljob.service.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.im.Chat;

import java.io.File;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat screen against the chat server of stubs/prosody: what the user types reaches the friend's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ChatTest {
	private XMPPConnection friend;

	private static String md5(String pwd) {
		return new MD5Util().getMD5ofStr(pwd).toLowerCase();
	}

	@After
	public void tearDown() {
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		friend.disconnect();
	}

	@Test
	public void typedTextReachesTheFriend() throws Exception {
		for (String[] account : new String[][] { { "90003", "me-pw" }, { "90004", "friend-pw" } }) {
			Process p = new ProcessBuilder("bash", new File("stubs/prosody/account").getPath(), account[0], md5(account[1]))
					.inheritIO().start();
			assertEquals(0, p.waitFor());
		}
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im-host.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		friend = new XMPPConnection(config);
		friend.connect();
		friend.login("90004", md5("friend-pw"));
		PacketCollector atFriend = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

		Context context = RuntimeEnvironment.getApplication();
		XmppConnectionManager.getInstance().logout(context);
		AppContext.getInstance().initLoginInfo(new Gson().fromJson("{\"userId\":3,\"openFireId\":90003}", User.class));
		SharedPrefenceOperat.saveNumPasswd(context, "number", "user_pwd", "me-pw");
		Robolectric.buildService(XmppLoginService.class).create();
		XmppBroadcastReceiver.sendBroadcast(context, 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !XmppConnectionManager.getInstance().getConnection().isAuthenticated(); i++) {
			Thread.sleep(100);
		}
		assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());

		Intent intent = new Intent(context, Chat.class);
		Bundle bundle = new Bundle();
		bundle.putInt("kind", 1);
		bundle.putSerializable("data", new Gson().fromJson("{\"friendId\":4,\"openFireId\":90004,\"name\":\"friend\"}", UserFriend.class));
		intent.putExtras(bundle);
		Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.group_chat_text)).setText("hello friend");
		chat.findViewById(R.id.group_btn_send).performClick();

		Message got = (Message) atFriend.nextResult(5000);
		assertNotNull(got);
		JsonMessage json = new Gson().fromJson(got.getBody(), JsonMessage.class);
		assertEquals("hello friend", json.content);
		assertEquals("3", json.fromId);
		assertEquals("4", json.toId);
		assertTrue(got.getFrom().startsWith("90003@im-host.example"));
	}
}
