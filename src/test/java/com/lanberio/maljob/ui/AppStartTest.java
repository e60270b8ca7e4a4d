package com.lanberio.maljob.ui;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.service.jobfriends.AddNewsBus;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.home.GuidePage;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.jobfriends.UnreadMessage;
import com.lanberio.maljob.ui.jobfriends.addnews.AddNews;
import com.lanberio.maljob.ui.menu.Login;
import com.lanberio.maljob.ui.tab.Tabs;

import java.util.Collections;

/**
 * The launcher sends a first start to the guide, a start without a stored login to Login, and a
 * start with a stored login to the home screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private AppContext appContext;

	@Before
	public void setUp()
	{
		appContext = (AppContext) RuntimeEnvironment.getApplication();
		appContext.logutUser();
		shadowOf(appContext).setComponentNameAndServiceForBindService(new ComponentName(appContext, XmppLoginService.class),
				Robolectric.buildService(XmppLoginService.class).create().get().onBind(null));
	}

	@After
	public void tearDown()
	{
		appContext.logutUser();
	}

	private Intent start()
	{
		AppStart appStart = Robolectric.buildActivity(AppStart.class).setup().get();
		return shadowOf(appStart).getNextStartedActivity();
	}

	private HomeActivity home(Intent intent)
	{
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return homeActivity;
	}

	private String title(HomeActivity homeActivity)
	{
		return ((TextView) homeActivity.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void guideFirstThenLoginThenHomeForAStoredLogin()
	{
		assertEquals(GuidePage.class.getName(), start().getComponent().getClassName());
		assertEquals(Login.class.getName(), start().getComponent().getClassName());

		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7,\"nickName\":\"小王\",\"sex\":1}", User.class));
		Intent intent = start();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		HomeActivity homeActivity = home(intent);
		assertTrue(((Tabs) homeActivity.mContent).isAdded());
		assertTrue(homeActivity.findViewById(R.id.find_job_pull_toRefresh).isShown());
		assertEquals("工作", title(homeActivity));
	}

	@Test
	public void indexTwoOpensTheCircleWhoseTitlePostsNews()
	{
		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		HomeActivity homeActivity = home(new Intent());
		((Tabs) homeActivity.mContent).onJumpFragment(new Intent().putExtra("index", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(homeActivity.findViewById(R.id.dynamic_list).isShown());
		assertEquals("圈子", title(homeActivity));
		homeActivity.findViewById(R.id.right_img_btn).performClick();
		assertEquals(AddNews.class.getName(), shadowOf(homeActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendsTabSwitchesToItsRecommendationsPage()
	{
		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		HomeActivity homeActivity = home(new Intent());
		((Tabs) homeActivity.mContent).onJumpFragment(new Intent().putExtra("index", 3));
		shadowOf(Looper.getMainLooper()).idle();
		homeActivity.findViewById(R.id.cust_center).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(homeActivity.findViewById(R.id.tab_recommend_list).isShown());
	}

	@Test
	public void foundTabShowsTheSavedNewsDotUntilTheNewsIsOpened()
	{
		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		SharedPrefenceOperat.setNewsInfor(appContext, "news_infor", true);
		HomeActivity homeActivity = home(new Intent());
		((Tabs) homeActivity.mContent).onJumpFragment(new Intent().putExtra("index", 4));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(homeActivity.findViewById(R.id.found_imf_mark).isShown());
		homeActivity.findViewById(R.id.tab_found_information).performClick();
		assertFalse(homeActivity.findViewById(R.id.found_imf_mark).isShown());
		assertFalse(SharedPrefenceOperat.getNewsInfor(appContext, "news_infor"));
	}

	@Test
	public void friendRequestPushRefreshesTheMessageTabAndItsBadge()
	{
		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		appContext.destroyDbManager(appContext);
		HomeActivity homeActivity = home(new Intent());
		((Tabs) homeActivity.mContent).onJumpFragment(new Intent().putExtra("index", 1));
		shadowOf(Looper.getMainLooper()).idle();
		// the push the backend sends to the asked user (msgKey 10), as the push service delivers it
		homeActivity.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(homeActivity.getPackageName()).putExtra(
				PushManager.EXTRA_MESSAGE, "{\"msgKey\":10,\"fromUserId\":8,\"userName\":\"小李\",\"msg\":\"新朋友\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) homeActivity.findViewById(R.id.tab_message_list)).getAdapter().getCount());
		assertTrue(homeActivity.findViewById(R.id.tabs_message_mark).isShown());
	}

	/** a new account on the backend stand-in, registered and logged in */
	private User account(Activity activity) throws InterruptedException
	{
		UserBus userBus = new UserBus(activity);
		String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		String code = (String) await(h -> userBus.getCheckCode(phone, 0, activity, h)).obj;
		assertEquals(0, await(h -> userBus.register(phone, "secret1", code, 0, activity, h)).what);
		return (User) await(h -> userBus.login(phone, "secret1", "0", activity, 120.0, 30.0, "", "", h)).obj;
	}

	@Test
	public void circleShowsUnreadLikesAndCommentsAndOpensThem() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		User me = account(activity), friend = account(activity);
		JobFriendsBus bus = new JobFriendsBus(activity);
		for (int i = 0; i < 11; i++)
		{
			await(h -> new AddNewsBus(activity).addNews(activity, me.getUserId(), "入职了", "杭州", new ArrayList<String>(Arrays.asList("camera_default")), h));
		}
		List<UserNews> posts = ((FriendMarket) await(h -> bus.loadFriendCups(activity, h, "1", "20", me.getUsername(), 0)).obj).getNews();
		await(h -> bus.newsZan(friend.getUserId() + "", posts.get(0).getNewsId() + "", "0", activity, h));
		for (UserNews post : posts)
		{
			await(h -> bus.newsComment(friend.getUserId() + "", "0", post.getNewsId() + "", "恭喜", "0", activity, h));
		}

		appContext.initLoginInfo(me);
		SharedPrefenceOperat.saveNumPasswd(appContext, "number", "user_name", me.getUsername());
		HomeActivity homeActivity = home(new Intent());
		((Tabs) homeActivity.mContent).onJumpFragment(new Intent().putExtra("index", 2));
		TextView unread = (TextView) homeActivity.findViewById(R.id.unread_msg_size);
		for (int i = 0; i < 200 && !unread.isShown(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("12条未读消息", unread.getText().toString());
		unread.performClick();
		Intent opened = shadowOf(homeActivity).getNextStartedActivityForResult().intent;
		assertEquals(UnreadMessage.class.getName(), opened.getComponent().getClassName());
		// both pages of notices are listed; only then is their unread status cleared
		ListView list = unreadList(opened);
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener").onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 20 && list.getAdapter().getCount() == 10; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(11, list.getAdapter().getCount());
		shadowOf(homeActivity).receiveResult(opened, Activity.RESULT_OK, null);
		assertFalse(unread.isShown());
		for (int i = 0; i < 100 && !"0".equals(((FriendMarket) await(h -> bus.loadFriendCups(activity, h, "1", "5", me.getUsername(), 0)).obj).getTotalNews()); i++)
		{
			Thread.sleep(50);
		}
		assertEquals(0, unreadList(opened).getAdapter().getCount());
	}

	/** the list of an UnreadMessage screen once its first page has come (or after a second) */
	private static ListView unreadList(Intent intent) throws InterruptedException
	{
		ListView list = (ListView) Robolectric.buildActivity(UnreadMessage.class, intent).setup().get().findViewById(R.id.display_search_list);
		for (int i = 0; i < 20 && list.getAdapter().getCount() == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void forcedLogoutPushEndsOnLogin()
	{
		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		HomeActivity homeActivity = home(new Intent());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = homeActivity.getComponentName();
		shadowOf((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(appContext).clearNextStartedActivities();
		appContext.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(appContext.getPackageName())
				.putExtra(PushManager.EXTRA_MESSAGE, "{\"msgKey\":1,\"msg\":\"您的账号在别处登录\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login.class.getName(), shadowOf(appContext).getNextStartedActivity().getComponent().getClassName());
		assertNull(appContext.getLoginUserInfo());
		assertTrue(homeActivity.isFinishing());
	}
}
