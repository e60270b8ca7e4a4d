/*
 * Integration tests that drive JobFriendsBus, UserBus, ChatBus, FoundBus and AddNewsBus against a
 * running backend, along with a few screens built with Robolectric. They cover posts, comments,
 * likes, shares, friend requests, remarks, nearby and shake searches, recommendations and chat
 * rooms. Every test registers fresh accounts through user(), each placed a set distance east of a
 * random spot chosen in setUp, so lists of nearby people seldom mix with other tests' users. Bus
 * calls are wrapped in BusAnswer.await, which takes a lambda given a handler and returns a Message
 * whose what, arg1, arg2 and obj the tests check. Screens that load in the background are polled:
 * sleep 50 ms, idle the main looper, up to a fixed count.
 */
package com.lanberio.maljob.service.jobfriends;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.FriendsHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.CircleAdapter;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.ChatGroups;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.bean.circle.Members;
import com.lanberio.maljob.bean.circle.NewsDetail;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.RoomDetail;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.broadcast.MyPushMessageReceiver;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.service.found.FoundBus;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.found.PeopleNearbyDetails;
import com.lanberio.maljob.ui.found.ShakeActivity;
import com.lanberio.maljob.ui.jobfriends.DynamicDetails;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupCreate;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupData;
import com.lanberio.maljob.ui.menu.MyHomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The circle, friends, people nearby, shake, recommendations and rooms through the app's buses, called
 * as the screens call them, or through the screens that do the work, against the backend stand-in
 * (bash stubs/server/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SocialJobsAgainstServerTest
{
	/**
	 * Bare Activity built for each test; it is the context handed to the buses, managers, receiver
	 * and adapter below.
	 */
	private Activity activity;
	/**
	 * Shared bus for the circle, friend, nearby, recommendation and room calls; ChatBus, FoundBus,
	 * UserBus and AddNewsBus are made where they are needed.
	 */
	private JobFriendsBus bus;
	// a spot of its own for each test, so users of other tests are farther away
	private double lng, lat;

	@Before
	public void setUp()
	{
		// setup() brings the activity to the resumed state before any bus is given it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		bus = new JobFriendsBus(activity);
		Random random = new Random();
		// Longitude falls in [75, 125) and latitude in [20, 40); for example, nextDouble 0.5 gives
		// 100 and 30.
		lng = 75 + random.nextDouble() * 50;
		lat = 20 + random.nextDouble() * 20;
	}

	@After
	public void tearDown()
	{
		// Runs after every test, because tests switch the app's login with initLoginInfo and
		// user() logs new accounts in.
		AppContext.getInstance().logutUser();
	}

	/** A new account, registered and logged in at the given distance (km, to the east) from the test's spot. */
	private User user(double km) throws InterruptedException
	{
		UserBus userBus = new UserBus(activity);
		// nanoTime % 1e8 plus 1e8 is a nine-digit number, and substring(1) drops its leading 1 so
		// that leading zeros stay; 12345678 gives 112345678, then 13812345678, an 11-digit phone.
		String phone = "138" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		// The check code the backend issues comes back in obj and goes straight into register.
		String code = (String) await(h -> userBus.getCheckCode(phone, 0, activity, h)).obj;
		// what 0 marks a registration that succeeded; the fixed password lets the login below
		// reuse it.
		assertEquals(0, await(h -> userBus.register(phone, "secret1", code, 0, activity, h)).what);
		// One degree of longitude spans about 111.32 km times cos(latitude), so km divided by that
		// gives the degrees to move east; at latitude 30, 2 km is 2 / (111.32 × 0.866) ≈ 0.0207
		// degrees.
		double east = lng + km / (111.32 * Math.cos(Math.toRadians(lat)));
		// Login sends the shifted longitude and then the test's latitude, the position that later
		// nearby searches measure from; the logged-in User comes back in obj.
		return (User) await(h -> userBus.login(phone, "secret1", "0", activity, east, lat, "", "", h)).obj;
	}

	private long post(User u, String text, String... pictures) throws InterruptedException
	{
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and add
		// would throw.
		ArrayList<String> camera = new ArrayList<String>(Arrays.asList(pictures));
		// camera_default is appended after the real pictures; with no pictures given, it is the
		// only entry.
		camera.add("camera_default");
		Message sent = await(h -> new AddNewsBus(activity).addNews(activity, u.getUserId(), text, "杭州西溪", camera, h));
		assertEquals(0, sent.what);
		// A post counts as added only with both what 0 and arg1 1.
		assertEquals(1, sent.arg1);
		// The new post's id is read as the first item of page 1, which relies on the feed listing
		// newest first.
		return feed(u, "1").getNews().get(0).getNewsId();
	}

	/** CircleFragment's page of 5 (its type 0) */
	private FriendMarket feed(User u, String pageNo) throws InterruptedException
	{
		// Page size is fixed at 5 and the user is passed by username, not id; arg1 1 marks a
		// loaded page.
		Message m = await(h -> bus.loadFriendCups(activity, h, pageNo, "5", u.getUsername(), 0));
		assertEquals(1, m.arg1);
		return (FriendMarket) m.obj;
	}

	private UserNews detail(long newsId) throws InterruptedException
	{
		// what 0 marks a post that was found; a deleted post gives -1 (see
		// deletedPostIsGoneAndTakesNoComment).
		Message m = await(h -> bus.getNewsDetail(newsId + "", activity, h));
		assertEquals(0, m.what);
		return ((NewsDetail) m.obj).getNews();
	}

	private void befriend(User from, User to) throws InterruptedException
	{
		// Invite, then accept: the inviter's request gives arg1 1, and addFriend with the ids
		// swapped, as the invitee, gives arg1 2.
		assertEquals(1, await(h -> bus.inviteFriend(from.getUserId(), to.getUserId(), "您好", activity, h)).arg1);
		assertEquals(2, await(h -> bus.addFriend(to.getUserId(), from.getUserId(), activity, h)).arg1);
	}

	private List<UserFriend> friends(User u) throws InterruptedException
	{
		// Loads the user's friends from the backend by username; arg1 1 marks success.
		Message m = await(h -> bus.jobFriendsConnect(activity, h, u.getUsername()));
		assertEquals(1, m.arg1);
		return (List<UserFriend>) m.obj;
	}

	// ---------------------------------------------------------------- the circle

	@Test
	public void postsNewsWithAPictureToTheCircle() throws Exception
	{
		User me = user(0);
		// The picture is a file path relative to the project directory; the camera_default entry
		// that post() adds does not come back as a second picture, as the size check shows.
		long newsId = post(me, "第一天上班", "stubs/server/pics/news1.png");
		UserNews shown = feed(me, "1").getNews().get(0);
		assertEquals(newsId, (long) shown.getNewsId());
		assertEquals("第一天上班", shown.getDetail());
		assertEquals("杭州西溪", shown.getAddress());
		assertEquals(1, shown.getPics().size());
		// The thumbnail and the full picture both come back as http URLs, not as the uploaded
		// local path.
		assertTrue(shown.getPics().get(0).get("icoPath").startsWith("http://"));
		assertTrue(shown.getPics().get(0).get("picPath").startsWith("http://"));
	}

	@Test
	public void homePageListsTheUsersOwnPosts() throws Exception
	{
		User me = user(0), friend = user(1);
		// The friendship and the friend's post give the home page a post it must leave out, so
		// only me's own post may be listed.
		befriend(friend, me);
		post(me, "我的动态");
		post(friend, "好友的动态");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomePage.class).putExtra("userId", me.getUserId());
		MyHomePage screen = Robolectric.buildActivity(MyHomePage.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.person_home_list);
		// Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so work
		// posted to it runs and fills the list.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我的动态", ((UserNews) list.getAdapter().getItem(0)).getDetail());
	}

	@Test
	public void circlePagesFiveAtATimeAndEndsOnAnEmptyPage() throws Exception
	{
		User me = user(0);
		// Six posts fill one page of 5 and leave one post for page 2.
		for (int i = 1; i <= 6; i++)
		{
			post(me, "动态" + i);
		}
		List<UserNews> first = feed(me, "1").getNews();
		assertEquals(5, first.size());
		// Newest first: post 6 heads page 1, post 1 is alone on page 2, and page 3 comes back as
		// an empty list rather than a failure.
		assertEquals("动态6", first.get(0).getDetail());
		assertEquals("动态1", feed(me, "2").getNews().get(0).getDetail());
		assertTrue(feed(me, "3").getNews().isEmpty());
	}

	@Test
	public void postOpenedFromItsTextComesBackToItsOwnRow() throws Exception
	{
		User me = user(0);
		post(me, "较早");
		// new char[60] holds 60 NUL chars, and replace turns each into the same character, so the
		// text is a face code followed by 60 characters.
		post(me, "[微笑]" + new String(new char[60]).replace('\0', '新'));
		AppContext.getInstance().initLoginInfo(me);
		// The face list is loaded before getView, so the bracketed code can become the single
		// ImageSpan checked below.
		FaceConversionUtil.getInstace().getFileText(activity);
		CircleAdapter adapter = new CircleAdapter(activity, R.layout.dynamic_item, null, null);
		// Row 0 is the long post, since the feed is newest first; row 1 is the earlier one.
		adapter.setData(feed(me, "1").getNews(), true);
		// a post over 60 characters is cut and marked 全文, its face still a picture
		CharSequence cut = ((TextView) adapter.getView(0, null, new ListView(activity)).findViewById(R.id.circle_item_text)).getText();
		assertTrue(cut.toString().endsWith("... 全文"));
		assertEquals(1, ((Spanned) cut).getSpans(0, cut.length(), ImageSpan.class).length);
		// Tapping the text of row 1 starts the detail screen for a result, with the post and its
		// row position as extras.
		adapter.getView(1, null, new ListView(activity)).findViewById(R.id.circle_item_text).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("较早", ((UserNews) opened.getSerializableExtra("userNews")).getDetail());
		// CircleFragment replaces or drops the row at this position when the detail screen returns
		assertEquals(1, opened.getIntExtra("UserNewsPosition", -1));
	}

	@Test
	public void commentReachesThePostAndNoticesItsAuthor() throws Exception
	{
		User author = user(0), friend = user(1);
		long newsId = post(author, "求内推");
		// The friend comments with "0" for the first and last string arguments; arg1 2 marks it
		// accepted, and the stored comment's parent id reads "0".
		assertEquals(2, await(h -> bus.newsComment(friend.getUserId() + "", "0", newsId + "", "我来", "0", activity, h)).arg1);
		UserNewsComment comment = detail(newsId).getComments().get(0);
		assertEquals("我来", comment.getComment());
		assertEquals("0", comment.getParentId());
		assertEquals(friend.getUserId(), comment.getUserId());

		// The author's unread count is 1 after this comment; clearNewsStatus resets it to 0 below,
		// while totalNews on the feed reads "1".
		assertEquals(1, await(h -> bus.getNewsSize(activity, author.getUserId(), h)).obj);
		assertEquals("1", feed(author, "1").getTotalNews());
		// The author's notices, page size 10 and page 1, begin with the post that was commented
		// on.
		Message notices = await(h -> bus.getNoticeNews(activity, author.getUserId(), 10, 1, h));
		assertEquals(newsId, (long) ((FriendMarket) notices.obj).getNews().get(0).getNewsId());
		assertEquals(0, await(h -> bus.clearNewsStatus(activity, author.getUserId(), h)).what);
		assertEquals(0, await(h -> bus.getNewsSize(activity, author.getUserId(), h)).obj);
	}

	@Test
	public void authorRepliesToACommentOnTheDetailScreen() throws Exception
	{
		User author = user(0), friend = user(1);
		long newsId = post(author, "求内推");
		assertEquals(2, await(h -> bus.newsComment(friend.getUserId() + "", "0", newsId + "", "我来", "0", activity, h)).arg1);
		// The first comment is kept so its id and author can be compared with the reply's parent
		// and target.
		UserNewsComment comment = detail(newsId).getComments().get(0);

		// The author is logged in before the screen is built, so the reply below is checked to
		// come from the author.
		AppContext.getInstance().initLoginInfo(author);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetails.class).putExtra("newsId", newsId);
		DynamicDetails screen = Robolectric.buildActivity(DynamicDetails.class, intent).setup().get();
		TextView text = (TextView) screen.findViewById(R.id.dynimc_text);
		// Waits up to about 10 s for the post's text to load into the screen before replying.
		for (int i = 0; i < 200 && !text.getText().toString().contains("求内推"); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// what the comment list does when a comment is tapped
		screen.showRealsend(comment);
		((EditText) screen.findViewById(R.id.comment_text)).setText("谢谢");
		screen.findViewById(R.id.btn_send).performClick();
		// The send does not finish on the test thread, so the detail is reread every 50 ms, up to
		// about 5 s, until a second comment appears.
		List<UserNewsComment> comments = detail(newsId).getComments();
		for (int i = 0; i < 100 && comments.size() < 2; i++)
		{
			Thread.sleep(50);
			comments = detail(newsId).getComments();
		}
		UserNewsComment reply = comments.get(1);
		assertEquals("谢谢", reply.getComment());
		assertEquals(author.getUserId(), reply.getUserId());
		// The reply's parent is the first comment's id and its target is that comment's author,
		// the friend, whose unread count then becomes 1.
		assertEquals(comment.getId() + "", reply.getParentId());
		assertEquals(friend.getUserId(), reply.getToUid());
		assertEquals(friend.getUsername(), reply.getToUname());
		assertEquals(1, await(h -> bus.getNewsSize(activity, friend.getUserId(), h)).obj);
	}

	@Test
	public void likesOnceAndUnlikes() throws Exception
	{
		User author = user(0), fan = user(1);
		long newsId = post(author, "升职了");
		// Liking twice with flag "0" returns arg2 3 each time but stores only one like.
		for (int i = 0; i < 2; i++)
		{
			assertEquals(3, await(h -> bus.newsZan(fan.getUserId() + "", newsId + "", "0", activity, h)).arg2);
		}
		assertEquals(1, detail(newsId).getZans().size());
		assertEquals(fan.getUserId(), detail(newsId).getZans().get(0).getUserId());
		// Flag "1" removes the like, leaving the list empty.
		assertEquals(3, await(h -> bus.newsZan(fan.getUserId() + "", newsId + "", "1", activity, h)).arg2);
		assertTrue(detail(newsId).getZans().isEmpty());
	}

	@Test
	public void sharesAJobNewsItemIntoTheCircle() throws Exception
	{
		User me = user(0);
		// as NewsShare sends a share opened from the job news page (type 1)
		String pic = "http://127.0.0.1/files/news2.png";
		// Shares job news item 2 with type 1, an empty string and a picture URL; arg1 1 marks it
		// posted to the circle.
		assertEquals(1, await(h -> bus.putNewsShare(h, activity, me.getUserId() + "", "值得一看", 2L, 1, "", pic)).arg1);
		UserNews shared = feed(me, "1").getNews().get(0);
		assertEquals("值得一看", shared.getDetail());
		// forwordId holds the shared item's id, and forword holds that item's detail and the
		// picture URL that was passed in.
		assertEquals(2, shared.getForwordId());
		assertEquals(2L, (long) shared.getForword().getId());
		assertEquals("如何写一份让HR眼前一亮的简历", shared.getForword().getDetail());
		assertEquals(pic, shared.getForword().getPicPath());
	}

	@Test
	public void deletedPostIsGoneAndTakesNoComment() throws Exception
	{
		User me = user(0);
		long newsId = post(me, "发错了");
		// The first delete gives arg1 1; afterwards the feed is empty, detail and comment give
		// what -1, and a second delete gives arg1 0.
		assertEquals(1, await(h -> bus.deleteNews(h, activity, newsId)).arg1);
		assertTrue(feed(me, "1").getNews().isEmpty());
		assertEquals(-1, await(h -> bus.getNewsDetail(newsId + "", activity, h)).what);
		assertEquals(-1, await(h -> bus.newsComment(me.getUserId() + "", "0", newsId + "", "还在吗", "0", activity, h)).what);
		assertEquals(0, await(h -> bus.deleteNews(h, activity, newsId)).arg1);
	}

	// ---------------------------------------------------------------- friends

	@Test
	public void findsByAccountRequestsAndBecomesFriends() throws Exception
	{
		User me = user(0), other = user(1);
		// Searches for my username on behalf of other and gets exactly one hit, me.
		Message found = await(h -> bus.getSearchFriends(me.getUsername(), other.getUserId(), activity, h));
		List<UserSearch> hits = (List<UserSearch>) found.obj;
		assertEquals(1, hits.size());
		assertEquals(me.getUserId(), hits.get(0).getUserId());

		long theirPost = post(other, "只给好友看");
		// Before the two are friends, the other user's post is not in my feed.
		assertFalse(feed(me, "1").getNews().stream().anyMatch(n -> n.getNewsId() == theirPost));
		assertEquals(1, await(h -> bus.inviteFriend(other.getUserId(), me.getUserId(), "您好", activity, h)).arg1);
		// Accepting returns the new friend's profile in obj.
		Message added = await(h -> bus.addFriend(me.getUserId(), other.getUserId(), activity, h));
		assertEquals(2, added.arg1);
		assertEquals(other.getUserId(), ((PeopleNearbyInfo) added.obj).getUser().getUserId());

		assertEquals(other.getUserId(), friends(me).get(0).getFriendId());
		assertEquals(me.getUserId(), friends(other).get(0).getFriendId());
		// Once they are friends, their post heads my feed.
		assertEquals(theirPost, (long) feed(me, "1").getNews().get(0).getNewsId());
	}

	/** the notice row the message list shows for a user */
	private com.lanberio.maljob.bean.message.Message notice(User from)
	{
		// Scans the rows of the local message database and matches the sender id as a String,
		// since the row's id is compared with equals; returns null when no row matches.
		for (com.lanberio.maljob.bean.message.Message m : MessageManager.getInstance(activity).getMessageListByFrom())
		{
			if (String.valueOf(from.getUserId()).equals(m.getUserId()))
			{
				return m;
			}
		}
		return null;
	}

	@Test
	public void newFriendNoticeOpensTheProfileWhereTheRequestIsAccepted() throws Exception
	{
		User me = user(0), other = user(1);
		// logged in after the previous user's databases were closed, as a logout closes them
		AppContext.getInstance().initLoginInfo(me);
		AppContext.getInstance().destroyDbManager(activity);
		// No notice row exists before the push arrives.
		assertNull(notice(other));
		assertEquals(1, await(h -> bus.inviteFriend(other.getUserId(), me.getUserId(), "您好", activity, h)).arg1);
		// the push the backend sends to the asked user (msgKey 10)
		new MyPushMessageReceiver().onMessage(activity, "{\"msgKey\":10,\"fromUserId\":" + other.getUserId() + ",\"userName\":\""
				+ other.getUsername() + "\",\"msg\":\"新朋友\"}", "");
		// Kind 4 is the pending request row; accepting on the profile screen below turns it into
		// kind 1.
		assertEquals(4, notice(other).getKind());
		assertEquals(other.getUsername() + "请求加您为好友", notice(other).getContent());
		// in seconds, as the chat rows beside it
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(notice(other).getTime()), 60);

		// what the message list opens for a kind 4 row
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleNearbyDetails.class).putExtra("userId", other.getUserId())
				.putExtra("distance", -1F).putExtra("isadd", 1);
		// The profile loads in the background; the loop below waits until other is stored in the
		// local user database before the add button is pressed.
		PeopleNearbyDetails screen = Robolectric.buildActivity(PeopleNearbyDetails.class, intent).setup().get();
		for (int i = 0; i < 200 && UserManager.getInstance(activity).getUserById(other.getUserId() + "") == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		screen.findViewById(R.id.people_nearby_details_add).performClick();
		// Waits up to about 10 s for the row to turn into kind 1, then checks the friendship on
		// the backend and in the local friend database.
		for (int i = 0; i < 200 && notice(other).getKind() != 1; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, notice(other).getKind());
		assertEquals(other.getUserId(), friends(me).get(0).getFriendId());
		assertTrue(FriendManager.getInstance(activity).getFriend(false).stream().anyMatch(f -> f.getFriendId().equals(other.getUserId())));
	}

	@Test
	public void refusesRequestsToOneselfAndToAFriend() throws Exception
	{
		User me = user(0), other = user(1);
		// Inviting oneself gives what -1, and so does inviting someone who is already a friend.
		assertEquals(-1, await(h -> bus.inviteFriend(me.getUserId(), me.getUserId(), "您好", activity, h)).what);
		befriend(me, other);
		assertEquals(-1, await(h -> bus.inviteFriend(me.getUserId(), other.getUserId(), "您好", activity, h)).what);
	}

	@Test
	public void remarkNamesTheFriendInTheListAndTheCircle() throws Exception
	{
		User me = user(0), other = user(1);
		befriend(other, me);
		post(other, "周末爬山");
		ChatBus chatBus = new ChatBus(activity);
		// The remark is set by me for other; it shows in my friend list and on other's post in my
		// feed, while other's entry for me keeps an empty remark.
		assertEquals(0, await(h -> chatBus.upRemark(activity, me.getUserId(), other.getUserId(), "老同学", h)).what);
		assertEquals("老同学", friends(me).get(0).getRemark());
		assertEquals("老同学", feed(me, "1").getNews().get(0).getRemark());
		assertEquals("", friends(other).get(0).getRemark());
	}

	@Test
	public void deletesAFriendOnBothSidesOnce() throws Exception
	{
		User me = user(0), other = user(1);
		befriend(other, me);
		ChatBus chatBus = new ChatBus(activity);
		// The first delete gives arg1 2 and empties both lists; a second delete gives what -1.
		assertEquals(2, await(h -> chatBus.delFriend(activity, me.getUserId(), other.getUserId(), h)).arg1);
		assertTrue(friends(me).isEmpty());
		assertTrue(friends(other).isEmpty());
		assertEquals(-1, await(h -> chatBus.delFriend(activity, me.getUserId(), other.getUserId(), h)).what);
	}

	/** FriendsFragment's load: it rereads its list from the database when FriendsHelper tells it */
	private boolean friendsTabTold() throws InterruptedException
	{
		// One-element array, because a lambda can only set state through an effectively final
		// reference.
		final boolean[] told = { false };
		FriendsHelper.getFriendsHelper(activity).loadData(() -> told[0] = true);
		// Up to 400 rounds of 50 ms, about 20 s, idling the main looper so a callback posted there
		// can run.
		for (int i = 0; i < 400 && !told[0]; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return told[0];
	}

	@Test
	public void friendsTabStoresTheListAndIsToldEvenWhenItCannotBeLoaded() throws Exception
	{
		User me = user(0), other = user(1);
		befriend(other, me);
		AppContext.getInstance().initLoginInfo(me);
		AppContext.getInstance().destroyDbManager(activity);
		// The helper's account is set through the saved login preferences: first me, later a name
		// the backend does not know.
		SharedPrefenceOperat.saveNumPasswd(activity, "number", "user_name", me.getUsername());
		assertTrue(friendsTabTold());
		// The friend list from the backend has been stored in the local friends database.
		assertTrue(FriendsManager.getInstance(activity).isFriends(other.getUserId() + ""));
		// an account the backend does not know: nothing to store, but the tab still shows what it has
		SharedPrefenceOperat.saveNumPasswd(activity, "number", "user_name", "nobody" + System.nanoTime());
		assertTrue(friendsTabTold());
	}

	// ---------------------------------------------------------------- nearby, shake, recommendations

	/** the user's row in a list of people (other tests' users may be in it too) */
	private ThePeopleNearby in(List<ThePeopleNearby> people, User u)
	{
		// Matches by user id; returns null when the user is absent, which the tests use to check
		// that someone is left out.
		for (ThePeopleNearby p : people)
		{
			if (p.getUserId().equals(u.getUserId()))
			{
				return p;
			}
		}
		return null;
	}

	@Test
	public void listsPeopleNearbyNearestFirst() throws Exception
	{
		// Users are created farthest first, so the order checked below does not follow creation
		// order; me stands at the test's spot.
		User far = user(8), near = user(2), me = user(0);
		// as PeopleNearby sends it: longitude, then latitude, sex 0 for all
		Message m = await(h -> bus.getNearFriends(me.getUserId() + "", 1, 10, lng, lat, 0, activity, h));
		List<ThePeopleNearby> people = (List<ThePeopleNearby>) m.obj;
		// near must be listed, and ahead of far; distances match within 0.1 and 0.2 km, and the
		// asking user is left out.
		assertTrue(people.indexOf(in(people, near)) >= 0);
		assertTrue(people.indexOf(in(people, near)) < people.indexOf(in(people, far)));
		assertEquals(2.0, in(people, near).getKm(), 0.1);
		assertEquals(8.0, in(people, far).getKm(), 0.2);
		assertNull(in(people, me));
	}

	@Test
	public void shakeFindsTheOtherShaker() throws Exception
	{
		// idle stands 1 km away but never shakes, so it must not be found.
		User first = user(0), second = user(1), idle = user(1);
		FoundBus foundBus = new FoundBus(activity);
		// as ShakeActivity sends it: latitude as local_X, longitude as local_Y, no filters set
		assertEquals(1, await(h -> foundBus.getShare(h, first.getUserId(), lat + "", lng + "", 0, "", 0L, 0L)).arg1);
		Message m = await(h -> foundBus.getShare(h, second.getUserId(), lat + "", (lng + 0.01) + "", 0, "", 0L, 0L));
		List<ThePeopleNearby> found = (List<ThePeopleNearby>) m.obj;
		assertTrue(in(found, first) != null);
		assertNull(in(found, idle));

		// the shake screen shows the one it finds
		AppContext.getInstance().initLoginInfo(second);
		ShakeActivity screen = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// The same request is sent with the screen's own handler, so the result is shown the way
		// the app shows it.
		foundBus.getShare(screen.initHandler(), second.getUserId(), lat + "", (lng + 0.01) + "", 0, "", 0L, 0L);
		TextView name = (TextView) screen.findViewById(R.id.shake_name);
		for (int i = 0; i < 200 && name.getText().length() == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(in(found, first).getName(), name.getText().toString());
		// The distance text is StringUtils.getDistance applied to the km value of the row that was
		// found.
		assertEquals(StringUtils.getDistance(in(found, first).getKm()), ((TextView) screen.findViewById(R.id.shake_distance)).getText().toString());
	}

	@Test
	public void recommendsNearStrangersButNoFriend() throws Exception
	{
		// The stranger is 3 km away and the friend 1 km; arg1 3 comes back with only the stranger
		// recommended.
		User friend = user(1), stranger = user(3), me = user(0);
		befriend(friend, me);
		// as RecommendFragment sends it: latitude as local_X
		Message m = await(h -> bus.getRecommend(h, me.getUserId() + "", 1, 10, lat + "", lng + ""));
		assertEquals(3, m.arg1);
		List<ThePeopleNearby> people = (List<ThePeopleNearby>) m.obj;
		assertEquals(3.0, in(people, stranger).getKm(), 0.1);
		assertNull(in(people, friend));
	}

	// ---------------------------------------------------------------- rooms

	private ChatGroup room(User owner, String name) throws InterruptedException
	{
		// A room id is requested first; arg1 2 brings it in obj, and the room is created under
		// that id.
		Message id = await(h -> bus.getRoomId(h, activity));
		assertEquals(2, id.arg1);
		String roomId = (String) id.obj;
		// Blank 40×40 bitmap passed as the room icon.
		Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Created with 101L; a search by the exact name then returns this room first, and its city
		// reads 北京.
		assertEquals(1, await(h -> bus.AddRoom(h, activity, owner.getUserId(), name, 101L, "一起找工作", icon, roomId)).arg1);
		Message found = await(h -> bus.searchRoom(h, activity, owner.getUserId(), 0L, name, 1, 10));
		ChatGroup room = ((List<ChatGroup>) found.obj).get(0);
		assertEquals(roomId, room.getRoomId());
		return room;
	}

	private Members members(String roomId) throws InterruptedException
	{
		return (Members) await(h -> bus.getMembers(h, activity, roomId)).obj;
	}

	@Test
	public void roomIsCreatedFoundJoinedOnRequestAndEdited() throws Exception
	{
		User owner = user(0), other = user(1);
		String name = "求职群" + System.nanoTime();
		ChatGroup room = room(owner, name);
		String roomId = room.getRoomId();
		assertEquals("北京", room.getCityName());

		// other applies to the owner's room (arg1 1) and is then added; members() keeps the owner
		// in the room record and lists other first.
		assertEquals(1, await(h -> bus.ApplyRoom(h, activity, other.getUserId() + "", owner.getUserId() + "", roomId, "让我进")).arg1);
		assertEquals(1, await(h -> bus.AddMembers(h, activity, roomId, other.getUserId() + "")).arg1);
		Members members = members(roomId);
		assertEquals(owner.getUserId().longValue(), members.getRoom().getUserId());
		assertEquals(roomId, members.getRoom().getRoomId());
		assertEquals(other.getUserId().longValue(), members.getMemberList().get(0).getUserId());

		AppContext.getInstance().initLoginInfo(other);
		Message list = await(h -> bus.getRoomList(h, activity, other.getUserId()));
		assertEquals(1, list.arg1);
		assertEquals(roomId, ((ChatGroups) list.obj).getJoinRooms().get(0).getRoomId());
		// Loading the room list as other also fills the logged-in user's room ids.
		assertEquals(Arrays.asList(roomId), AppContext.getInstance().getLoginUserInfo().getRoomIds());

		// The owner's edit changes the description and, with 201L, the city; the detail then lists
		// 2 members.
		assertEquals(1, await(h -> bus.upRoom(h, activity, roomId, owner.getUserId(), "周末聚会", 201L, null)).arg1);
		RoomDetail detail = (RoomDetail) await(h -> bus.getRoomDetail(h, activity, roomId)).obj;
		assertEquals("周末聚会", detail.getRoom().getDescrible());
		assertEquals("上海", detail.getRoom().getCityName());
		assertEquals(2, detail.getMemberList().size());
	}

	@Test
	public void refusesRoomRequestsAgainstTheRules() throws Exception
	{
		User owner = user(0), other = user(1);
		String roomId = room(owner, "规则群" + System.nanoTime()).getRoomId();
		// a member's application, a stranger's edit and the owner's leaving are refused
		assertEquals(0, await(h -> bus.ApplyRoom(h, activity, owner.getUserId() + "", owner.getUserId() + "", roomId, "")).arg1);
		assertEquals(0, await(h -> bus.upRoom(h, activity, roomId, other.getUserId(), "改名", 0L, null)).arg1);
		assertEquals(0, await(h -> bus.quitRoom(h, activity, roomId, owner.getUserId())).arg1);
		assertEquals(0, await(h -> bus.deleteRoom(h, activity, roomId, other.getUserId())).arg1);
		assertEquals(3, await(h -> bus.deleteRoom(h, activity, roomId, owner.getUserId())).arg1);
	}

	/** Taps the button and checks that the wait dialog it opens is closed again. */
	private void assertTheWaitEnds(View button) throws InterruptedException
	{
		button.performClick();
		// Read straight after the click, so the latest dialog is the one the click opened.
		Dialog wait = ShadowDialog.getLatestDialog();
		// Waits up to about 10 s for the dialog to close.
		for (int i = 0; i < 200 && wait.isShowing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(wait.isShowing());
	}

	@Test
	public void ownerIsNotLeftWaitingWhenTheChatServerKeepsTheRoom() throws Exception
	{
		User owner = user(0);
		String name = "解散群" + System.nanoTime();
		ChatGroup room = room(owner, name);
		AppContext.getInstance().initLoginInfo(owner);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupData.class).putExtra("chatGroup", room);
		GroupData screen = Robolectric.buildActivity(GroupData.class, intent).setup().get();
		// the chat server has no such room, or this test is not connected to it
		assertTheWaitEnds(screen.findViewById(R.id.gd_btn_exit));
		// The screen stays open and the room still exists on the backend.
		assertFalse(screen.isFinishing());
		assertEquals(1, ((List<ChatGroup>) await(h -> bus.searchRoom(h, activity, owner.getUserId(), 0L, name, 1, 10)).obj).size());
	}

	@Test
	public void groupCreateEndsTheWaitWhenTheChatServerMakesNoRoom() throws Exception
	{
		AppContext.getInstance().initLoginInfo(user(0));
		// The chat connection is dropped before the screen is built, so no room can be made on the
		// chat server.
		XmppConnectionManager.getInstance().getConnection().disconnect();
		GroupCreate screen = Robolectric.buildActivity(GroupCreate.class).setup().get();
		((EditText) screen.findViewById(R.id.gc_title)).setText("新群");
		// Choosing a place opens a dialog whose grid fills in the background; the first item is
		// picked once the grid has any.
		screen.findViewById(R.id.gc_address).performClick();
		GridView hot = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.pro_myGrid);
		for (int i = 0; i < 200 && hot.getCount() == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// performItemClick needs a view, so one is built from the adapter for position 0.
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		assertTheWaitEnds(screen.findViewById(R.id.gc_btn_send));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void memberLeavesTheRoomFromItsDataScreen() throws Exception
	{
		User owner = user(0), other = user(1);
		ChatGroup room = room(owner, "退出群" + System.nanoTime());
		assertEquals(1, await(h -> bus.AddMembers(h, activity, room.getRoomId(), other.getUserId() + "")).arg1);

		AppContext.getInstance().initLoginInfo(other);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupData.class).putExtra("chatGroup", room);
		GroupData screen = Robolectric.buildActivity(GroupData.class, intent).setup().get();
		// The exit completes in the background, so the member list is polled for up to about 5 s
		// until it is empty.
		screen.findViewById(R.id.gd_btn_exit).performClick();
		for (int i = 0; i < 100 && !members(room.getRoomId()).getMemberList().isEmpty(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(members(room.getRoomId()).getMemberList().isEmpty());
	}
}
