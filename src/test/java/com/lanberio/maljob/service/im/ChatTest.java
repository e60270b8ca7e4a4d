package com.lanberio.maljob.service.im;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.Member;
import com.lanberio.maljob.bean.circle.Members;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.im.Chat;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupAllApplay;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupApplay;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupData;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupProduct;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupsMember;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The chat screen against the chat server of stubs/prosody: what the user types reaches the friend's phone.
 * Accounts made on the backend stand-in (bash stubs/server/run.sh) get their chat accounts from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ChatTest {
	private XMPPConnection friend;
	private XmppLoginService service;

	private static String md5(String pwd) {
		// A lowercase hex MD5. Chat accounts are made with the hash, not the plain password.
		return new MD5Util().getMD5ofStr(pwd).toLowerCase();
	}

	/** the backend's way of making a chat account */
	private static void account(String user, String pwd) throws Exception {
		// The script's output is shown in the test log; any exit code other than 0 fails the test.
		Process p = new ProcessBuilder("bash", new File("stubs/prosody/account").getPath(), user, md5(pwd)).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	/** what a phone has: a notification sound, and a microphone that hears a tone as time goes */
	@Before
	public void setUp() {
		// The notification sound is registered as 500 ms of media, so playing it when a message
		// arrives has something to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				try {
					Thread.sleep(size / 8); // 8000 samples a second
				} catch (InterruptedException e) {
					// An interrupted read delivers no samples.
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// A tone of amplitude 8000 within the short range. sin(i/3) repeats every 6π ≈
					// 18.85 samples, about 424 Hz at 8000 samples a second.
					data[offset + i] = (short) (8000 * Math.sin(i / 3.0));
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Logging out after each test means the next test's login builds a new connection.
		XmppConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		if (friend != null) {
			friend.disconnect();
		}
	}

	/** Waits until the condition holds, running the main looper meanwhile. */
	private static boolean until(Callable<Boolean> ok) throws Exception {
		// At most 500 × 20 ms, about 10 s. The last result is returned, not asserted, so callers
		// wrap it in assertTrue.
		for (int i = 0; i < 500 && !ok.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ok.call();
	}

	/** a new account on the backend stand-in (password "secret1"), logged in there */
	private static User user() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserBus bus = new UserBus(activity);
		// The same 11-digit phone scheme as the other tests.
		String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		String code = (String) await(h -> bus.getCheckCode(phone, 0, activity, h)).obj;
		assertEquals(0, await(h -> bus.register(phone, "secret1", code, 0, activity, h)).what);
		return (User) await(h -> bus.login(phone, "secret1", "0", activity, 116.3, 39.9, "", "", h)).obj;
	}

	/** what Login stores, then the login broadcast that XmppLoginService answers */
	private void loginApp(User me, String typedPwd) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Drops any earlier user's connection, since one test logs in two users in turn.
		XmppConnectionManager.getInstance().logout(context);
		AppContext.getInstance().initLoginInfo(me);
		// The chat login uses the password as typed. In typedTextReachesTheFriend the account
		// holds md5("me-pw") and "me-pw" is stored here.
		SharedPrefenceOperat.saveNumPasswd(context, "number", "user_pwd", typedPwd);
		if (service == null) {
			// One service instance is kept across logins within a test.
			service = Robolectric.buildService(XmppLoginService.class).create().get();
		}
		XmppBroadcastReceiver.sendBroadcast(context, 1);
		// Idling delivers the login broadcast. The wait below (100 × 100 ms) does not run the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !XmppConnectionManager.getInstance().getConnection().isAuthenticated(); i++) {
			Thread.sleep(100);
		}
		assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());
	}

	/** the other phone, a plain Smack connection */
	private XMPPConnection phone(String openFireId, String md5Pwd) throws Exception {
		// The local chat server on 5222 under the domain im-host.example, with TLS turned off.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im-host.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Kept in the field so tearDown disconnects it.
		friend = new XMPPConnection(config);
		friend.connect();
		friend.login(openFireId, md5Pwd);
		return friend;
	}

	/** Chat opened by the app's user with the friend 90004, whose phone's messages land in atFriend */
	private Chat chatWithFriend(User me, String typedPwd, PacketCollector[] atFriend) throws Exception {
		account("90004", "friend-pw");
		// The collector exists before the app logs in, so no chat message sent after that is
		// missed.
		atFriend[0] = phone("90004", md5("friend-pw")).createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		loginApp(me, typedPwd);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chat.class);
		Bundle bundle = new Bundle();
		// kind 1 with a UserFriend opens a one-to-one chat. openFireId 90004 is the account made
		// just above.
		bundle.putInt("kind", 1);
		bundle.putSerializable("data", new Gson().fromJson("{\"friendId\":4,\"openFireId\":90004,\"name\":\"friend\"}", UserFriend.class));
		intent.putExtras(bundle);
		return Robolectric.buildActivity(Chat.class, intent).setup().get();
	}

	/** the next message at the friend's phone, while the app's main thread runs (uploads answer there) */
	private static JsonMessage next(PacketCollector at) throws Exception {
		Message[] got = new Message[1];
		// The guard keeps a message once it is polled. The final check in until then does not poll
		// again and lose it.
		assertTrue(until(() -> got[0] != null || (got[0] = (Message) at.pollResult()) != null));
		return new Gson().fromJson(got[0].getBody(), JsonMessage.class);
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void typedTextReachesTheFriend() throws Exception {
		account("90003", "me-pw");
		PacketCollector[] atFriend = new PacketCollector[1];
		Chat chat = chatWithFriend(new Gson().fromJson("{\"userId\":3,\"openFireId\":90003}", User.class), "me-pw", atFriend);
		((EditText) chat.findViewById(R.id.group_chat_text)).setText("hello friend");
		chat.findViewById(R.id.group_btn_send).performClick();

		// Plain text needs no upload, so this can block without running the looper.
		Message got = (Message) atFriend[0].nextResult(5000);
		assertNotNull(got);
		JsonMessage json = new Gson().fromJson(got.getBody(), JsonMessage.class);
		assertEquals("hello friend", json.content);
		// fromId and toId are the app's user ids (3 and 4), not the chat ids.
		assertEquals("3", json.fromId);
		assertEquals("4", json.toId);
		assertTrue(got.getFrom().startsWith("90003@im-host.example"));
	}

	@Test
	public void photoAndRecordedVoiceReachTheFriendWithTheirFiles() throws Exception {
		PacketCollector[] atFriend = new PacketCollector[1];
		// An account from user() already has its chat account, made by the backend, so account()
		// is not needed.
		Chat chat = chatWithFriend(user(), "secret1", atFriend);
		chat.findViewById(R.id.group_ibtn_more).performClick();
		((GridView) chat.findViewById(R.id.group_myGrid)).performItemClick(null, 1, 1); // 拍照
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Chat reads the photo from the file it named in EXTRA_OUTPUT, so the test writes a JPEG
		// there.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) { // what the phone's camera does
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		JsonMessage sent = next(atFriend[0]);
		assertEquals(1, sent.msgType);
		// content is the upload URL, and it serves exactly the bytes of the photo.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(sent.content));

		// Switches the input bar to voice, which shows the hold-to-talk button.
		chat.findViewById(R.id.group_ibtn_voiceortext).performClick();
		View hold = chat.findViewById(R.id.group_btn_start_voice);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Held for 2 s, so the reported voiceTime is at least 1 second.
		Thread.sleep(2000);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		sent = next(atFriend[0]);
		assertEquals(2, sent.msgType);
		assertTrue(Integer.parseInt(sent.voiceTime) >= 1);
		File[] recorded = new File(Environment.getExternalStorageDirectory(), "lanberio/maijob/media").listFiles();
		// Exactly one recording is expected in the app's media folder.
		assertEquals(1, recorded.length);
		// 32 kbit/s × 2 s = 64 kbit = 8000 bytes; 4000 leaves room for a shorter capture.
		assertTrue(recorded[0].length() > 4000); // 2 s at 32 kbit/s
		assertArrayEquals(Files.readAllBytes(recorded[0].toPath()), fetch(sent.content));
	}

	@Test
	public void aNewSendersAliEmojiShowsAsItsTextInTheMessageList() throws Exception {
		// Two new accounts: other sends, and me is logged in on the app.
		User me = user(), other = user();
		loginApp(me, "secret1");
		JsonMessage json = new JsonMessage(); // as Chat sends an Ali emoji
		json.fromId = "" + other.getUserId();
		json.toId = "" + me.getUserId();
		json.kind = 1;
		json.msgType = 3;
		json.content = "ali_10";
		// sendTime is in seconds.
		json.sendTime = "" + System.currentTimeMillis() / 1000;
		Message m = new Message();
		m.setBody(new Gson().toJson(json));
		// other's chat login uses the MD5 of its backend password.
		phone("" + other.getOpenFireId(), md5("secret1")).getChatManager()
				.createChat(me.getOpenFireId() + "@im-host.example", null).sendMessage(m);

		String[] row = new String[1];
		assertTrue(until(() -> {
			for (com.lanberio.maljob.bean.message.Message r : MessageManager.getInstance(RuntimeEnvironment.getApplication())
					.getMessageListByFrom()) {
				// Rows carry the sender's app userId as a string.
				if (json.fromId.equals(r.getUserId())) {
					row[0] = r.getContent();
				}
			}
			return row[0] != null;
		}));
		// The list shows the emoji's text in place of its code.
		assertEquals("[拥抱]", row[0]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void ownerApprovesAnApplicationSentFromTheGroupsPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JobFriendsBus bus = JobFriendsBus.getJobFriendsBus(context);
		User owner = user(), member = user();
		// The name is unique per run, and AddRoom needs a room id fetched first.
		String name = "求职群" + System.nanoTime(), roomId = (String) await(h -> bus.getRoomId(h, context)).obj;
		Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// AddRoom answers with arg1 1.
		assertEquals(1, await(h -> bus.AddRoom(h, context, owner.getUserId(), name, 101L, "一起找工作", icon, roomId)).arg1);
		// Searched as the member. The unique name makes the first hit this room.
		ChatGroup room = ((List<ChatGroup>) await(h -> bus.searchRoom(h, context, member.getUserId(), 0L, name, 1, 10)).obj).get(0);

		// the member applies from the group's page while the owner is offline
		loginApp(member, "secret1");
		GroupProduct page = Robolectric.buildActivity(GroupProduct.class,
				new Intent(context, GroupProduct.class).putExtra("chatGroup", room)).setup().get();
		// For a non-member this button opens the application screen.
		page.findViewById(R.id.gd_btn_exit).performClick();
		GroupApplay apply = Robolectric.buildActivity(GroupApplay.class, shadowOf(page).getNextStartedActivity()).setup().get();
		((EditText) apply.findViewById(R.id.ga_content)).setText("让我进");
		apply.findViewById(R.id.ga_btn_send).performClick();
		// The application screen closes itself after sending.
		assertTrue(until(apply::isFinishing));

		// the owner logs in; the backend's push 40 leads to the applications
		loginApp(owner, "secret1");
		// Waits for the app to broadcast data.applygroup.action after the owner's login, before
		// the push is sent.
		assertTrue(until(() -> shadowOf((Application) context).getBroadcastIntents().stream()
				.anyMatch(i -> "data.applygroup.action".equals(i.getAction()))));
		// setPackage limits the push broadcast to this app's receivers.
		context.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(context.getPackageName())
				.putExtra(PushManager.EXTRA_MESSAGE, "{\"msgKey\":40,\"msg\":\"有人申请入群\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the notification's content intent stands in for a tap on it.
		shadowOf(notices).getAllNotifications().get(0).contentIntent.send();
		GroupAllApplay applications = Robolectric.buildActivity(GroupAllApplay.class,
				shadowOf((Application) context).getNextStartedActivity()).setup().get();
		ListView list = (ListView) applications.findViewById(R.id.gaa_list);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.group_applay_agree).performClick(); // 同意
		Members[] members = new Members[1];
		// The approval is answered on another thread, so the members are polled until the list is
		// no longer empty.
		assertTrue(until(() -> !(members[0] = (Members) await(h -> bus.getMembers(h, context, roomId)).obj).getMemberList().isEmpty()));
		// The one listed member is the approved applicant; the owner is not in getMemberList.
		assertEquals(member.getUserId().longValue(), members[0].getMemberList().get(0).getUserId());

		// the group's members screen lists the owner once, under 群主
		GroupData data = Robolectric.buildActivity(GroupData.class,
				new Intent(context, GroupData.class).putExtra("chatGroup", room)).setup().get();
		data.findViewById(R.id.gd_member_layout).performClick();
		GroupsMember screen = Robolectric.buildActivity(GroupsMember.class, shadowOf(data).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.cg_member_list);
		assertTrue(until(() -> rows.getAdapter().getCount() > 4));
		// Rows without a name view give null and are skipped. The owner's row must appear exactly
		// once.
		assertEquals(1, IntStream.range(0, rows.getAdapter().getCount())
				.mapToObj(i -> rows.getAdapter().getView(i, null, rows).<View>findViewById(R.id.cg_member_name))
				.filter(row -> row != null && ((Member) row.getTag()).getUserId() == owner.getUserId()).count());
	}
}
