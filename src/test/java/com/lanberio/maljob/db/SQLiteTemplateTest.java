package com.lanberio.maljob.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lanberio.maljob.bean.circle.Applypeoples;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** SQLiteTemplate, DBManager and the per-user database, through the managers that use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SQLiteTemplateTest {

	@Test
	public void managersStoreCountAndDeleteInTheUsersDatabase() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Logs in user 7 so the managers work in that user's database.
		app.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		Context context = app;

		// apply_people: update-then-insert keyed on userId and groupId
		ApplyPeopleManager applies = ApplyPeopleManager.getInstance(context);
		applies.saveApplys(apply(11L, "g1", "first"));
		// Same userId and groupId, so the row is updated rather than added. The two saves for 11
		// make one row.
		applies.saveApplys(apply(11L, "g1", "again"));
		applies.saveApplys(apply(12L, "g1", "other"));
		List<Applypeoples> list = applies.getApplypeoples();
		assertEquals(2, list.size());
		// Both remaining rows are unread.
		assertEquals(2, applies.getNotReadAll());
		for (Applypeoples a : list) {
			if (a.getUserId() == 11L) {
				assertEquals("again", a.getMessage());
			}
		}

		// im_msg_his: the bare table, "table where" and full select forms of getCount
		ChatMsgManager chats = ChatMsgManager.getInstance(context);
		// An empty table gives 0.
		assertEquals(0, chats.getLastId());
		chats.saveIMMessage(message("5@im-host.example", "1500000001", 0));
		long lastId = chats.saveIMMessage(message("5@im-host.example", "1500000002", 1));
		chats.saveIMMessage(message("6@im-host.example", "1500000003", 0));
		// getLastId returns the newest row's id. The third insert follows lastId, so it is lastId
		// + 1.
		assertEquals(lastId + 1, chats.getLastId());
		assertEquals(2, chats.getChatCountWithSb("5@im-host.example"));
		// Of contact 5's two messages, only the one with isRead 0 counts.
		assertEquals(1, chats.getCountNotReadMessage("5@im-host.example"));
		// One unread from contact 5 and one from contact 6.
		assertEquals(2, chats.getAllNotReadMessage());
		// A one-row page for contact 5 returns its later message.
		List<IMMessage> page = chats.getMessageListByFrom("5", 1, 1, 0);
		assertEquals(1, page.size());
		assertEquals("1500000002", page.get(0).getTime());

		// a null field (and a null condition) delete every row and give the count
		assertEquals(2, applies.deleteAllApply());
		assertEquals(0, applies.getApplypeoples().size());
		// All three chat rows, across both contacts.
		assertEquals(3, chats.delAllChatHis());
	}

	@Test
	public void aDatabaseOfTheLastVersionIsRebuiltOnTheUpgrade() {
		Context context = RuntimeEnvironment.getApplication();
		// Builds a version 7 database holding one im_user row.
		SQLiteDatabase old = new DataBaseHelper(context, "upgraded", null, 7).getWritableDatabase();
		old.execSQL("insert into im_user (userId, name) values ('5', 'old')");
		old.close();

		// Reopening at version 8 runs the upgrade, which rebuilds im_user empty.
		SQLiteDatabase db = new DataBaseHelper(context, "upgraded", null, 8).getWritableDatabase();
		assertEquals(8, db.getVersion());
		assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from im_user", null));
	}

	private static Applypeoples apply(Long userId, String groupId, String message) {
		Applypeoples a = new Applypeoples();
		a.setUserId(userId);
		a.setGroupId(groupId);
		a.setMessage(message);
		return a;
	}

	private static IMMessage message(String from, String time, int isRead) {
		IMMessage m = new IMMessage();
		m.setFromSubJid(from);
		m.setContent("你好");
		m.setTime(time);
		m.setIsRead(isRead);
		return m;
	}
}
