/*
 * Runs the person-centre features through the app's bus classes and screens against a running
 * backend. Every test gets a fresh account: setUp picks an unused phone number, fetches a check
 * code, registers and logs in. Bus calls are wrapped in await, which hands back the Message the
 * bus posts to its handler. In that Message, what 0 is success and -1 is refusal, and arg1 carries
 * the per-call result code. Screen tests build activities with Robolectric, click their views and
 * follow the intents they start. until keeps the main looper running so that posts from background
 * requests arrive. tearDown clears the login user shared through the application.
 */
package com.lanberio.maljob.service.personcenter;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.MD5Util;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.SysVersion;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.bean.personcenter.Comments;
import com.lanberio.maljob.bean.personcenter.Company;
import com.lanberio.maljob.bean.personcenter.JobNewsType;
import com.lanberio.maljob.bean.personcenter.New;
import com.lanberio.maljob.bean.personcenter.NewsDetail;
import com.lanberio.maljob.bean.personcenter.PersonNews;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.service.humanmsg.HrMsgBus;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.humanmsg.HumanmsgDetails;
import com.lanberio.maljob.ui.menu.LetterActivity;
import com.lanberio.maljob.ui.found.JobNewsDetails;
import com.lanberio.maljob.ui.found.NewsDetailComments;
import com.lanberio.maljob.ui.found.WorkInformation;
import com.lanberio.maljob.ui.menu.AlterSkill;
import com.lanberio.maljob.ui.menu.FeedBack;
import com.lanberio.maljob.ui.menu.Login;
import com.lanberio.maljob.ui.menu.NickName;
import com.lanberio.maljob.ui.menu.ResumeDetails;
import com.lanberio.maljob.ui.menu.ResumeUpdateWork;
import com.lanberio.maljob.ui.menu.Setting;
import com.lanberio.maljob.ui.menu.Singnature;
import com.lanberio.maljob.ui.menu.Statement;
import com.lanberio.maljob.ui.menu.UserInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The person-centre jobs through the app's buses and screens against the backend stand-in (stubs/server) and,
 * for the password change, the chat server (stubs/prosody).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PersonCentreJobsTest
{
	/**
	 * Any plain activity serves as the context and owner for the bus calls.
	 */
	private Activity activity;
	private UserBus userBus;
	private HrMsgBus hrMsgBus;
	/**
	 * A fresh number per test, so a register call never collides with an earlier account.
	 */
	private String phone;
	/**
	 * The user logged in by setUp. Its id and chat id feed the bus calls and screens.
	 */
	private User user;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		userBus = new UserBus(activity);
		hrMsgBus = new HrMsgBus(activity);
		// nanoTime modulo 100000000 plus 100000000 always has nine digits, and substring(1) keeps
		// the last eight with their leading zeros. For example, a remainder of 4321 gives
		// 100004321, then "00004321", and so the number 13700004321.
		phone = "137" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		// The check code comes back in obj and is needed by register.
		Message code = await(h -> userBus.getCheckCode(phone, 0, activity, h));
		assertEquals(0, await(h -> userBus.register(phone, "secret1", (String) code.obj, 0, activity, h)).what);
		user = login("secret1");
	}

	/**
	 * Logs the user out of the application, so screens in the next test do not start with this
	 * test's user.
	 */
	@After
	public void tearDown()
	{
		((AppContext) RuntimeEnvironment.getApplication()).logutUser();
	}

	private User login(String passwd) throws InterruptedException
	{
		// Logs in with fixed coordinates and empty extra fields, and returns the User in obj.
		// Later calls read back what the server saved.
		Message in = await(h -> userBus.login(phone, passwd, "0", activity, 120.15507, 30.274085, "", "", h));
		return (User) in.obj;
	}

	private Resume resume() throws InterruptedException
	{
		// Requires what 0 and arg1 1. obj is null when the user has no résumé yet, which the
		// résumé test asserts first.
		Message got = await(h -> userBus.getMyResume(user.getUserId() + "", activity, h));
		assertEquals(0, got.what);
		assertEquals(1, got.arg1);
		return (Resume) got.obj;
	}

	/** Applies for a job as PosDetails does; position 1 is one the HR answers with an invitation. */
	private void apply(long jobId) throws InterruptedException
	{
		// what 0 means the application was accepted. The later letter and view tests depend on
		// this side effect.
		assertEquals(0, await(h -> new FindJobBus(activity).applyJobs(h, activity, jobId, user.getUserId())).what);
	}

	private List<HrNews> letters(int status) throws InterruptedException
	{
		// Always page 1 of 10 letters. The tests use status 0, 1 and 2, and arg1 must be 1.
		Message got = await(h -> hrMsgBus.getHrMsgs(activity, user.getUserId(), h, 1, 10, status));
		assertEquals(1, got.arg1);
		return (List<HrNews>) got.obj;
	}

	private Object unreadLetters() throws InterruptedException
	{
		// Returns the raw obj. Callers compare it against the Integer values 1 and 0.
		return await(h -> hrMsgBus.getcountNews(activity, user.getUserId(), h)).obj;
	}

	/** Waits until the condition holds, running the main looper meanwhile. */
	private boolean until(java.util.concurrent.Callable<Boolean> ok) throws Exception
	{
		// Up to 500 passes of 20 ms, about 10 s. Idling on each pass delivers the handler posts
		// that the bus's background requests make, and the final call decides the result.
		for (int i = 0; i < 500 && !ok.call(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ok.call();
	}

	/** True once the app has shown this text in its toast (MToast adds its view to the window manager itself). */
	private boolean hinted(String text)
	{
		// Idles first, so a toast posted from a background answer has been added to the window
		// manager before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists every view added to the window manager. A view matches when its toast
		// body is a TextView with exactly this text.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
		{
			View body = view.findViewById(R.id.mtoast_body);
			if (body instanceof TextView && text.equals(((TextView) body).getText().toString()))
			{
				return true;
			}
		}
		return false;
	}

	/** The logged-in user's home screen, whose side menu opens the person-centre screens. */
	private HomeActivity home()
	{
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The home screen reads the login user. bindService is given the service's binder, so the
		// home screen's bind succeeds here.
		app.initLoginInfo(user);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppLoginService.class),
				Robolectric.buildService(XmppLoginService.class).create().get().onBind(null));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Delivers the bind and the start-up posts before the caller clicks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Waits for the screen the app starts next. */
	private Intent started(Activity from, Class<? extends Activity> screen) throws Exception
	{
		// peek leaves the intent in place while polling, and get then consumes it. A later started
		// call therefore sees the next start.
		assertTrue(until(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the row and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception
	{
		from.findViewById(row).performClick();
		// The screen is built from the started intent, so it receives the extras the caller put
		// there.
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	@Test
	public void sideMenuFeedbackRowOpensFeedBack() throws Exception
	{
		open(home(), R.id.my_problem, FeedBack.class);
	}

	@Test
	public void settingShowsTheShippedStatement() throws Exception
	{
		// Goes from the home menu to Setting, then to the statement page.
		Statement page = open(open(home(), R.id.my_setting, Setting.class), R.id.set_statement, Statement.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// Turns the loaded asset URL back into an asset path. The \A delimiter reads the whole
		// file as one token.
		Scanner html = new Scanner(page.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8");
		assertTrue(html.useDelimiter("\\A").next().contains("免责声明"));
	}

	@Test
	public void logsOutFromSettingOfTheSideMenu() throws Exception
	{
		Setting setting = open(home(), R.id.my_setting, Setting.class);
		setting.findViewById(R.id.set_logout).performClick();
		// The logout asks for confirmation in a popup, and its OK button performs the logout.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.prompt_pop_ok).performClick();
		started(setting, Login.class);
		// The login user is gone from the application after logout.
		assertNull(((AppContext) RuntimeEnvironment.getApplication()).getLoginUserInfo());
	}

	@Test
	public void savesTheProfileAsUserInfoSendsIt() throws Exception
	{
		// city 302 深圳, job 101 软件工程师
		Message saved = await(h -> userBus.updateUserInfo(h, activity, user.getUserId(), 2, "小王", "认真做事", 302L, 101L, "1990-05-01"));
		// what 0 and arg1 1 mean the update was saved.
		assertEquals(0, saved.what);
		assertEquals(1, saved.arg1);
		// A new login shows what the server stored, including the city and job names the server
		// looked up from their ids.
		User again = login("secret1");
		assertEquals("小王", again.getNickName());
		assertEquals(2, again.getSex());
		assertEquals("认真做事", again.getSignature());
		assertEquals("深圳", again.getAddress());
		assertEquals("软件工程师", again.getDuty());
		assertEquals("1990-05-01", again.getBirthday());
		// With every profile field filled, the server reports the profile as complete.
		assertEquals(1, again.getIsIntegrity());
	}

	/** Runs the screen the click started, types into its field, saves, and hands the result back. */
	private void editOn(Activity caller, Class<? extends Activity> editor, int input, int save, String text)
	{
		// Consumes the for-result start made by the preceding click. The click must have used
		// startActivityForResult, or this intent is missing.
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(editor, asked).setup().get();
		((EditText) screen.findViewById(input)).setText(text);
		screen.findViewById(save).performClick();
		// Hands the editor's result back to the caller, as the system does when the editor
		// finishes.
		shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void changesNicknameAndSignatureOnUserInfo() throws Exception
	{
		// Fills the whole profile first, then puts a fresh login into the application, so UserInfo
		// opens on saved values.
		assertEquals(1, await(h -> userBus.updateUserInfo(h, activity, user.getUserId(), 1, "小王", "", 302L, 101L, "1990-05-01")).arg1);
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.initLoginInfo(login("secret1"));
		UserInfo screen = Robolectric.buildActivity(UserInfo.class).setup().get();
		screen.findViewById(R.id.user_info_userName_rl).performClick();
		editOn(screen, NickName.class, R.id.person_nickname_input, R.id.person_nickname_save, "老王");
		screen.findViewById(R.id.user_info_signature_rl).performClick();
		editOn(screen, Singnature.class, R.id.person_singnature_input, R.id.person_singnature_save, "踏实肯干");
		screen.findViewById(R.id.user_info_ok).performClick();
		// Saving on UserInfo finishes the screen once the server answers.
		assertTrue(until(screen::isFinishing));
		// The application's copy of the user is updated as well as the server's.
		assertEquals("老王", app.getLoginUserInfo().getNickName());
		User again = login("secret1");
		assertEquals("老王", again.getNickName());
		assertEquals("踏实肯干", again.getSignature());
		// The city and job set earlier are kept, so saving nickname and signature does not clear
		// the other fields.
		assertEquals("深圳", again.getAddress());
		assertEquals("软件工程师", again.getDuty());
	}

	@Test
	public void uploadsTheAvatarTheLaterLoginServes() throws Exception
	{
		// A blank 40×40 bitmap. The path names the file that the upload reports.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Message up = await(h -> userBus.upBitPic(h, activity, user.getUserId(), 0, "/sdcard/clip/head.jpg", picture));
		assertEquals(0, up.what);
		// arg1 2 and arg2 0 are the success codes of this upload.
		assertEquals(2, up.arg1);
		assertEquals(0, up.arg2);
		String avatar = login("secret1").getAvatar();
		// The avatar must be a URL on the local server. It is passed as the message, so a failure
		// shows the value.
		assertTrue(avatar, avatar.startsWith("http://127.0.0.1:"));
		HttpURLConnection c = (HttpURLConnection) new URL(avatar).openConnection();
		// The uploaded picture must be served, with HTTP 200.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void buildsTheResumePageByPageAndShowsIt() throws Exception
	{
		// A new user has no résumé, so resume() returns null.
		assertNull(resume());
		// ResumeUpdatePerson without a résumé: target position 12 (Android开发), 在职
		Message added = await(h -> userBus.addResume(h, activity, user.getUserId(), "王小明", "本科", "5000-8000", "1",
				phone, "wang@example.com", "12", "1-3年", "", ""));
		// arg1 3 is the success code of adding a résumé.
		assertEquals(0, added.what);
		assertEquals(3, added.arg1);
		Long resumeId = resume().getResumeId();
		// ResumeUpdateWork, then ResumeUpdateTech, each changing only its own text
		assertEquals(4, await(h -> userBus.updateResume(h, activity, resumeId, user.getUserId(), "2019-2023在杭州做Android开发", "")).arg1);
		assertEquals(4, await(h -> userBus.updateResume(h, activity, resumeId, user.getUserId(), "", "2015-2019浙江大学计算机")).arg1);
		Resume mine = resume();
		assertEquals("王小明", mine.getTrueName());
		assertEquals("Android开发", mine.getDutyName());
		assertEquals("2019-2023在杭州做Android开发", mine.getExpirence());
		assertEquals("2015-2019浙江大学计算机", mine.getEducation());

		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		ResumeDetails screen = Robolectric.buildActivity(ResumeDetails.class).setup().get();
		TextView state = (TextView) screen.findViewById(R.id.person_info_state);
		// The state text is set only after the screen's own request answers, so the test waits for
		// it.
		assertTrue(until(() -> "在职".equals(state.getText().toString())));
		assertEquals("王小明", ((TextView) screen.findViewById(R.id.person_info_name)).getText().toString());
		assertEquals("Android开发", ((TextView) screen.findViewById(R.id.person_info_duty)).getText().toString());
		assertEquals("2015-2019浙江大学计算机", ((TextView) screen.findViewById(R.id.resume_eduction_experience)).getText().toString());
	}

	@Test
	public void opensTheWorkPageOfAResumeWithoutExperience() throws Exception
	{
		// a résumé made on ResumeUpdatePerson has no work experience yet
		assertEquals(3, await(h -> userBus.addResume(h, activity, user.getUserId(), "王小明", "本科", "5000-8000", "1",
				phone, "wang@example.com", "12", "1-3年", "", "")).arg1);
		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		// The résumé is passed as the "resume" extra, the way the work page receives it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeUpdateWork.class).putExtra("resume", resume());
		ResumeUpdateWork screen = Robolectric.buildActivity(ResumeUpdateWork.class, intent).setup().get();
		// With no work experience, the field shows an empty string.
		assertEquals("", ((EditText) screen.findViewById(R.id.work_experience)).getText().toString());
	}

	@Test
	public void refusesAnUpdateOfAnUnknownResume() throws Exception
	{
		// 999999 is an id with no résumé. The call gives what -1, and the app shows the server's
		// message as a toast.
		Message updated = await(h -> userBus.updateResume(h, activity, 999999L, user.getUserId(), "x", ""));
		assertEquals(-1, updated.what);
		assertTrue(hinted("简历不存在"));
	}

	@Test
	public void altersTheSkillListOnAlterSkill() throws Exception
	{
		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		// The user's own skill list ends with the "+添加" entry, as the screen expects.
		ArrayList<Skill> mine = new ArrayList<Skill>();
		mine.add(new Skill(2, "Android"));
		mine.add(new Skill(0, "+添加"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterSkill.class).putExtra("request", 0)
				.putParcelableArrayListExtra("skill", mine);
		AlterSkill screen = Robolectric.buildActivity(AlterSkill.class, intent).setup().get();
		GridView all = (GridView) screen.findViewById(R.id.alter_skill_all);
		// every skill of the server but the one the user has
		assertTrue(until(() -> all.getAdapter().getCount() == 6));
		View english = all.getAdapter().getView(3, null, all);
		assertEquals("英语", ((TextView) english.findViewById(R.id.still_item_name)).getText().toString());
		// Clicking position 3 selects that skill.
		all.performItemClick(english, 3, 3);
		// The right button saves the selection and finishes.
		screen.findViewById(R.id.right_btn).performClick();
		assertTrue(until(screen::isFinishing));
		// The screen starts UserInfo with the new list: the old skill plus the selected one, 2
		// entries.
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getExtras().getParcelableArrayList("skill").size());
		User again = login("secret1");
		// The server stores ids and names as comma-joined lists in selection order.
		assertEquals("2,5", again.getSkillId());
		assertEquals("Android,英语", again.getSkillName());
	}

	@Test
	public void reopenedUserInfoShowsTheSkillsSavedOnAlterSkill() throws Exception
	{
		UserInfo info = open(home(), R.id.menu_user_layout, UserInfo.class);
		GridView mine = (GridView) info.findViewById(R.id.user_info_gridview);
		// A new user's grid holds only the add entry, and clicking it opens AlterSkill.
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		AlterSkill alter = Robolectric.buildActivity(AlterSkill.class, started(info, AlterSkill.class)).setup().get();
		GridView all = (GridView) alter.findViewById(R.id.alter_skill_all);
		// 7 because a new user has no skills to leave out.
		assertTrue(until(() -> all.getAdapter().getCount() == 7));
		// a new user has no skills: the grid holds only "+添加"; 英语 is the fifth of the server's
		all.performItemClick(all.getAdapter().getView(4, null, all), 4, 4);
		alter.findViewById(R.id.right_btn).performClick();
		assertTrue(until(alter::isFinishing));
		// A freshly built UserInfo shows the saved skill first, so the save reached the data that
		// UserInfo loads.
		GridView again = (GridView) Robolectric.buildActivity(UserInfo.class).setup().get().findViewById(R.id.user_info_gridview);
		assertEquals("英语", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.still_item_name)).getText().toString());
	}

	@Test
	public void findsThePasswordBackByCheckCodeAndChatFollows() throws Exception
	{
		// arg1 2 means the code was sent. The code is returned in obj.
		Message found = await(h -> userBus.findpwd(phone, 0, activity, h));
		assertEquals(0, found.what);
		assertEquals(2, found.arg1);
		String code = (String) found.obj;
		// arg1 1 means the password was changed.
		Message changed = await(h -> userBus.updatePassWord("secret9", 0, phone, code, activity, h));
		assertEquals(0, changed.what);
		assertEquals(1, changed.arg1);
		// The new password logs into the same account.
		assertEquals(user.getUserId(), login("secret9").getUserId());

		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im-host.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection chat = new XMPPConnection(config);
		try
		{
			chat.connect();
			// The chat account follows the change: it accepts the lowercase md5 of the new
			// password.
			chat.login(user.getOpenFireId() + "", new MD5Util().getMD5ofStr("secret9").toLowerCase());
			assertTrue(chat.isAuthenticated());
		}
		finally
		{
			// Disconnects even when the login or the assert fails.
			chat.disconnect();
		}
	}

	@Test
	public void refusesAWrongCheckCodeAndAnUnknownAccount() throws Exception
	{
		assertEquals(0, await(h -> userBus.findpwd(phone, 0, activity, h)).what);
		// A wrong code is refused with what -1 and a toast. The next login shows that the old
		// password still works.
		assertEquals(-1, await(h -> userBus.updatePassWord("secret9", 0, phone, "000000x", activity, h)).what);
		assertTrue(hinted("验证码错误"));
		assertEquals(user.getUserId(), login("secret1").getUserId());
		// The same digits with another prefix belong to no account, so findpwd refuses them.
		assertEquals(-1, await(h -> userBus.findpwd("136" + phone.substring(3), 0, activity, h)).what);
	}

	@Test
	public void sendsFeedbackAndReadsTheVersion() throws Exception
	{
		Message sent = await(h -> userBus.feedBack(user.getUserId(), "列表加载慢", phone, activity, h));
		assertEquals(0, sent.what);
		assertEquals(2, sent.arg1);
		// The Result in obj must carry code 0.
		assertEquals(0, ((Result) sent.obj).getCode());

		Message version = await(h -> userBus.getVersion(activity, h));
		assertEquals(0, version.what);
		SysVersion latest = (SysVersion) version.obj;
		// The server's version is "1.0", and its download URL names an .apk file.
		assertEquals("1.0", latest.getVersionNo());
		assertTrue(latest.getUrl().endsWith(".apk"));
	}

	@Test
	public void showsWhoViewedTheResumeAndClearsTheCount() throws Exception
	{
		// A résumé must exist before an application can be viewed.
		assertEquals(3, await(h -> userBus.addResume(h, activity, user.getUserId(), "王小明", "本科", "面议", "0", phone,
				"wang@example.com", "12", "1-3年", "", "")).arg1);
		// Applying to position 2 makes one viewer of the résumé appear.
		apply(2);
		Message viewed = await(h -> userBus.whoView(h, activity, user.getUserId(), 1, 10));
		List<Company> companies = (List<Company>) viewed.obj;
		assertEquals(1, companies.size());
		assertEquals("北京蓝海软件有限公司", companies.get(0).getCompanyName());
		PersonNews news = (PersonNews) await(h -> userBus.getCountPersonNews(h, activity, user.getUserId())).obj;
		// Both the résumé-view count and the HR letter count are 1 after this one application.
		assertEquals(1, news.getWhoViewSize());
		assertEquals(1, news.getHrNewsSize());
		// Lookme clears the count when it opens
		userBus.clearResumeCount(activity, user.getUserId());
		assertTrue(until(() -> Integer.valueOf(0).equals(await(h -> userBus.getCountResumeView(activity, user.getUserId(), h)).obj)));
	}

	@Test
	public void hidesTheResumeFromHr() throws Exception
	{
		assertEquals(3, await(h -> userBus.addResume(h, activity, user.getUserId(), "王小明", "本科", "面议", "0", phone,
				"wang@example.com", "12", "1-3年", "", "")).arg1);
		// Setting's switch: off 1 hides the résumé
		assertEquals(1, await(h -> userBus.slide(h, activity, user.getUserId() + "", 0, 1)).arg1);
		// The application comes after hiding the résumé, so no view can be recorded.
		apply(2);
		assertTrue(((List<Company>) await(h -> userBus.whoView(h, activity, user.getUserId(), 1, 10)).obj).isEmpty());
	}

	@Test
	public void listsReadsAndDeletesHrLetters() throws Exception
	{
		// Applying to position 1 produces one invitation letter.
		apply(1);
		// One letter, still unread.
		assertEquals(1, unreadLetters());
		List<HrNews> pending = letters(1);
		assertEquals(1, pending.size());
		HrNews letter = pending.get(0);
		assertEquals("Java开发工程师", letter.getPositionName());
		assertEquals("王经理", letter.getNickName());
		// isNew 1 marks an unread letter.
		assertEquals(1, letter.getIsNew());
		// No answered letters yet.
		assertTrue(letters(2).isEmpty());
		// HumanmsgDetails marks an unread letter read when it opens
		hrMsgBus.clearcountNews(activity, user.getUserId(), letter.getId());
		assertTrue(until(() -> Integer.valueOf(0).equals(unreadLetters())));
		// LetterFragment's long press
		assertEquals(1, await(h -> hrMsgBus.deleteHrNews(activity, letter.getId(), h)).arg1);
		assertTrue(letters(0).isEmpty());
	}

	@Test
	public void acceptsAnInvitationOnceOnTheLetterScreen() throws Exception
	{
		apply(1);
		HrNews letter = letters(0).get(0);
		// The extras the letter list passes when it opens a letter.
		Intent intent = new Intent().putExtra("hrNews", letter).putExtra("position", 0);
		HumanmsgDetails screen = Robolectric.buildActivity(HumanmsgDetails.class, intent).setup().get();
		TextView status = (TextView) screen.findViewById(R.id.human_msg_stu);
		// An unanswered letter shows its pending status.
		assertEquals("未处理", status.getText().toString());
		// Accepting updates the status text once the server answers.
		screen.findViewById(R.id.human_btn_bespeak).performClick();
		assertTrue(until(() -> "已接受".equals(status.getText().toString())));
		// The server now reports the letter as confirmed.
		assertEquals(1, letters(2).get(0).getConfirm());

		// the same letter opened again from a list not yet refreshed: the server refuses a second answer
		HumanmsgDetails stale = Robolectric.buildActivity(HumanmsgDetails.class, intent).setup().get();
		// This screen is built from the same, now stale, intent and still believes the letter is
		// unanswered. The server refuses the second answer.
		stale.findViewById(R.id.human_btn_communicate).performClick();
		assertTrue(until(() -> hinted("该邀请已处理")));
		// Waits and idles once more, so any late status change would show before the next assert.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The refused answer leaves the stale screen's status unchanged.
		assertEquals("未处理", ((TextView) stale.findViewById(R.id.human_msg_stu)).getText().toString());
		assertEquals(1, letters(2).get(0).getConfirm());
		// A direct verify call on the same letter is also refused.
		assertEquals(-1, await(h -> hrMsgBus.verifyNews(activity, user.getUserId(), h, letter.getId(), letter.getIntervieTime())).what);
	}

	@Test
	public void letterListShowsTheAnswerGivenOnTheLetterScreen() throws Exception
	{
		apply(1);
		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		LetterActivity letters = Robolectric.buildActivity(LetterActivity.class).setup().get();
		ListView list = (ListView) letters.findViewById(R.id.huamn_msg_list);
		// The list loads asynchronously and holds the one letter.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// Clicking the row starts the letter screen, built below from that intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(letters).getNextStartedActivity();
		HumanmsgDetails screen = Robolectric.buildActivity(HumanmsgDetails.class, opened).setup().get();
		screen.findViewById(R.id.human_btn_bespeak).performClick();
		assertTrue(until(() -> "已接受".equals(((TextView) screen.findViewById(R.id.human_msg_stu)).getText().toString())));
		// The back key sets the screen's result, and that result is then handed to the list.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(letters).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		// The row's tag holds the updated letter, now with confirm 1.
		assertEquals(1, ((HrNews) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_name).getTag()).getConfirm());
	}

	@Test
	public void workInformationHasAPageOfNewsPerType() throws Exception
	{
		WorkInformation screen = Robolectric.buildActivity(WorkInformation.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.work_information_vp);
		assertTrue(until(() -> pager.getAdapter() != null));
		// The server has two news types, so the pager has one page for each.
		assertEquals(2, pager.getAdapter().getCount());
		ListView first = (ListView) pager.findViewById(R.id.jnews_ListView);
		// The first page's list fills with the two news items of the first type.
		assertTrue(until(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2));
	}

	@Test
	public void readsJobNewsAndCommentsOnThem() throws Exception
	{
		Message types = await(h -> userBus.getJobNewsType(activity, h));
		List<JobNewsType> kinds = (List<JobNewsType>) types.obj;
		assertEquals(2, kinds.size());
		// The second type name is checked to show the order the server returns.
		assertEquals("职场动态", kinds.get(1).getTypeName());
		// JobNewsFragment's first page
		List<New> items = (List<New>) await(h -> userBus.getJobNews(activity, h, kinds.get(0).getId(), 1, 7)).obj;
		assertEquals(2, items.size());
		assertTrue(items.get(0).getPicPath().startsWith("http://"));
		long newsId = items.get(0).getId();
		// The comment count before this test adds one.
		int before = ((NewsDetail) await(h -> userBus.getNewsDetail(h, activity, newsId)).obj).getCount();

		// arg1 4 is the success code of a comment.
		assertEquals(4, await(h -> userBus.jobNewsComment(h, activity, "很有用", user.getUserId(), newsId)).arg1);
		NewsDetail detail = (NewsDetail) await(h -> userBus.getNewsDetail(h, activity, newsId)).obj;
		assertEquals(items.get(0).getTitle(), detail.getTitle());
		assertEquals(before + 1, detail.getCount());
		Comments comments = (Comments) await(h -> userBus.getNewsComment(h, activity, newsId, 1, 10)).obj;
		// The comments call returns the total as a string.
		assertEquals(String.valueOf(before + 1), comments.getCount());
		boolean mine = false;
		for (com.lanberio.maljob.bean.personcenter.Comment c : comments.getComments())
		{
			// A new user's comment shows the phone number as its nickname.
			mine |= "很有用".equals(c.getContent()) && phone.equals(c.getNikeName());
		}
		assertTrue(mine);

		// 999 is a news id that does not exist, so the comment is refused with a toast.
		assertEquals(-1, await(h -> userBus.jobNewsComment(h, activity, "很有用", user.getUserId(), 999L)).what);
		assertTrue(hinted("该资讯不存在"));
	}

	@Test
	public void jobNewsDetailsShowsTheCommentCountAndTheCountTheCommentsReturn() throws Exception
	{
		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		// The first news item of type 1. Commenting then makes sure the count is at least 1.
		long newsId = ((List<New>) await(h -> userBus.getJobNews(activity, h, 1L, 1, 7)).obj).get(0).getId();
		assertEquals(4, await(h -> userBus.jobNewsComment(h, activity, "很有用", user.getUserId(), newsId)).arg1);
		int count = ((NewsDetail) await(h -> userBus.getNewsDetail(h, activity, newsId)).obj).getCount();
		// the phone's location, as the home screen stores it
		SharedPrefenceOperat.saveLocitionInfor(activity, "Locition_Infor", "lat", "30.27");
		SharedPrefenceOperat.saveLocitionInfor(activity, "Locition_Infor", "long", "120.15");
		// neither screen is made visible: their keyboard checks (global-layout listeners) would lay them out without end here
		JobNewsDetails screen = Robolectric.buildActivity(JobNewsDetails.class, new Intent().putExtra("newsId", newsId)).create().start().resume().get();
		TextView button = (TextView) screen.findViewById(R.id.newdetail_comment);
		// The button text is set once the screen's detail request answers.
		assertTrue(until(() -> (count + "人评论").equals(button.getText().toString())));

		button.performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// a plain start (request code -1) gets no result back on a phone
		assertTrue(started.requestCode >= 0);
		Intent opened = started.intent;
		NewsDetailComments comments = Robolectric.buildActivity(NewsDetailComments.class, opened).create().start().resume().get();
		((EditText) comments.findViewById(R.id.news_detail_input)).setText("再看一遍");
		comments.findViewById(R.id.news_detail_send).performClick();
		// Sending a comment raises the count shown on the comments screen by one.
		assertTrue(until(() -> ((count + 1) + "人评论").equals(((TextView) comments.findViewById(R.id.news_detail_title_number)).getText().toString())));
		comments.findViewById(R.id.news_detail_comment).performClick();
		// The comments screen's result goes back to the detail screen, which must show the new
		// count without reloading.
		shadowOf(screen).receiveResult(opened, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertEquals((count + 1) + "人评论", button.getText().toString());
	}
}
