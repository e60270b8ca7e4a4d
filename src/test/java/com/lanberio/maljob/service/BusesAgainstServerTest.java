package com.lanberio.maljob.service;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.google.gson.Gson;
import com.lanberio.core.httphelper.UserHttpHelper;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.service.personcenter.UserBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's buses against the backend stand-in, which must already be running on 127.0.0.1:18080
 * (bash stubs/server/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class BusesAgainstServerTest
{
	private Activity activity;
	private UserBus userBus;
	private String phone;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		userBus = new UserBus(activity);
		// An 11-digit phone that is new on each run. nanoTime ...12345678 gives 112345678, then
		// "12345678", then "13912345678". This keeps register from meeting an already registered
		// number.
		phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
	}

	private String checkCode() throws InterruptedException
	{
		// what 0 means a code was issued; the code itself comes back as obj.
		Message code = await(h -> userBus.getCheckCode(phone, 0, activity, h));
		assertEquals(0, code.what);
		return (String) code.obj;
	}

	private Message register(String passwd) throws InterruptedException
	{
		String code = checkCode();
		// Each registration asks for a fresh check code first.
		return await(h -> userBus.register(phone, passwd, code, 0, activity, h));
	}

	private Message login(String passwd) throws InterruptedException
	{
		return await(h -> userBus.login(phone, passwd, "0", activity, 120.15507, 30.274085, "", "", h));
	}

	@Test
	public void registersANewPhoneWithTheIssuedCheckCode() throws Exception
	{
		assertEquals(0, await(h -> userBus.checkPhone(phone, 0, activity, h)).what);
		String code = checkCode();
		// The issued code is six digits.
		assertTrue(code.matches("\\d{6}"));
		Message registered = await(h -> userBus.register(phone, "secret1", code, 0, activity, h));
		assertEquals(0, registered.what);
		// arg1 tells which request answered: 2 for register, 3 for login.
		assertEquals(2, registered.arg1);
	}

	@Test
	public void logsInAsTheRegisteredUser() throws Exception
	{
		assertEquals(0, register("secret1").what);
		Message in = login("secret1");
		assertEquals(0, in.what);
		assertEquals(3, in.arg1);
		User user = (User) in.obj;
		assertEquals(phone, user.getUsername());
		assertTrue(user.getUserId() > 0);
		assertTrue(user.getOpenFireId() > 0);
		// A newly registered account reports getIsIntegrity 0.
		assertEquals(0, user.getIsIntegrity());
	}

	/** The envelope the server sent, read as the app reads it. */
	private Result answer(String body)
	{
		return new Gson().fromJson(body, Result.class);
	}

	@Test
	public void refusesAWrongPassword() throws Exception
	{
		assertEquals(0, register("secret1").what);
		Message in = login("secret2");
		// A refusal reaches the handler as what -1 with no object. The reason is read from the raw
		// body below.
		assertEquals(-1, in.what);
		assertEquals(null, in.obj);
		// null is passed for the two coordinate arguments that the bus call fills.
		Result refused = answer(new UserHttpHelper(activity).login(phone, "secret2", "0", null, null, "", ""));
		assertTrue(refused.getCode() != 0);
		assertEquals("密码错误", refused.getReason());
	}

	@Test
	public void refusesARegisteredPhone() throws Exception
	{
		assertEquals(0, register("secret1").what);
		// Once the phone is registered, both the phone check and a second registration with a new
		// code are refused.
		assertEquals(-1, await(h -> userBus.checkPhone(phone, 0, activity, h)).what);
		assertEquals(-1, register("other22").what);
		Result refused = answer(new UserHttpHelper(activity).checkPhone(phone, 0));
		assertTrue(refused.getCode() != 0);
		assertEquals("该用户已注册", refused.getReason());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchesOpenJobsByRegionAndKeyword() throws Exception
	{
		FindJobBus bus = new FindJobBus(activity);
		// region 4 (浙江) holds the city 杭州 of the data file's 西溪 company
		Message found = await(h -> bus.searchJobs(h, activity, 4L, "Android", 0, 0, null, "", 1, 10));
		assertEquals(0, found.what);
		assertEquals(3, found.arg1);
		List<CompPosition> jobs = (List<CompPosition>) found.obj;
		assertEquals(1, jobs.size());
		assertEquals("Android开发工程师", jobs.get(0).getTitle());
		assertEquals("杭州西溪电子商务有限公司", jobs.get(0).getCompName());
		// With 3 in the fourth int place (part-time in the jobs-tab test), the only match drops
		// out.
		Message none = await(h -> bus.searchJobs(h, activity, 4L, "Android", 0, 3, null, "", 1, 10));
		assertTrue(((List<CompPosition>) none.obj).isEmpty());
	}
}
