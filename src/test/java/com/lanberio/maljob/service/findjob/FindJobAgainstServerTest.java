/*
 * Runs the find-job features end to end against a running backend under Robolectric. FindJobBus
 * and UserBus calls go through BusAnswer.await, whose lambda receives a handler h and whose result
 * is the Message that handler gets; tests then check its what, arg1, arg2 and obj. Screen tests
 * build real activities, use until so answers from the buses' threads are delivered on the main
 * looper, and read or tap their views. Tests that need an account call login, which registers a
 * fresh phone number and stores the user in AppContext, while the jobs-tab tests store a fixed
 * user and bind the chat service by hand. Refusals are checked both as the bus Message and as the
 * raw HTTP body.
 */
package com.lanberio.maljob.service.findjob;

import static com.lanberio.maljob.service.BusAnswer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.core.httphelper.FindJobHttpHelper;
import com.lanberio.core.httphelper.UserHttpHelper;
import com.lanberio.maljob.adapter.findjob.ListViewAdapter;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.findjob.Advert;
import com.lanberio.maljob.bean.findjob.CompDetail;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.CompTypes;
import com.lanberio.maljob.bean.findjob.CompanyMaps;
import com.lanberio.maljob.bean.findjob.JobCity;
import com.lanberio.maljob.bean.findjob.Position;
import com.lanberio.maljob.bean.findjob.PositionDetail;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.personcenter.Company;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.findjob.Compdetail;
import com.lanberio.maljob.ui.findjob.MapMode;
import com.lanberio.maljob.ui.findjob.PositionDetails;
import com.lanberio.maljob.ui.findjob.WebBusLine;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.menu.ApplicationRecord;
import com.lanberio.maljob.ui.menu.PosDetails;
import com.lanberio.maljob.ui.tab.FindJobFragment;
import com.lanberio.maljob.ui.tab.Tabs;
import com.lanberio.maljob.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The find-job jobs through FindJobBus, UserBus, the job detail screens and the application record against the backend
 * stand-in (bash stubs/server/run.sh), with the arguments the screens pass.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FindJobAgainstServerTest
{
	/**
	 * The three fields are rebuilt for each test by setUp.
	 */
	private Activity activity;
	private FindJobBus bus;
	private UserBus userBus;

	@Before
	public void setUp()
	{
		// A bare, fully set-up activity serves as the context for both buses and for the HTTP
		// helpers.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		bus = new FindJobBus(activity);
		userBus = new UserBus(activity);
	}

	/** Idles the main looper until the condition holds (the buses answer from their own threads). */
	private void until(Callable<Boolean> done) throws Exception
	{
		// Polls every 20 ms for up to 20 seconds, idling the main looper each time so posted
		// handler messages run; the final assert gives a readable failure if the condition never
		// held.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer in time", done.call());
	}

	/** A new user, registered and logged in as Login does, stored as the app's login user. */
	private User login() throws Exception
	{
		// nanoTime % 100000000 plus 100000000 is always nine digits starting with 1; dropping that
		// 1 keeps eight digits with leading zeros. Example: 4567 gives 100004567, "00004567",
		// phone "13700004567".
		String phone = "137" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		// The check code comes back in obj and is passed straight to register.
		String code = (String) await(h -> userBus.getCheckCode(phone, 0, activity, h)).obj;
		assertEquals(0, await(h -> userBus.register(phone, "secret1", code, 0, activity, h)).what);
		// Logs in at fixed coordinates, and the returned user becomes the app's login user so
		// screens built afterwards act for it.
		User user = (User) await(h -> userBus.login(phone, "secret1", "0", activity, 120.15507, 30.274085, "", "", h)).obj;
		((AppContext) RuntimeEnvironment.getApplication()).initLoginInfo(user);
		return user;
	}

	/** The home screen of a stored login on its jobs tab, its first page loaded (the system binds the chat service). */
	private HomeActivity jobsTab() throws Exception
	{
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Only userId 7 is set on this stored user, from a JSON string.
		app.initLoginInfo(new Gson().fromJson("{\"userId\":7}", User.class));
		// Robolectric hands the binder of a created XmppLoginService to any bindService call for
		// that component, so the home screen can bind the chat service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppLoginService.class),
				Robolectric.buildService(XmppLoginService.class).create().get().onBind(null));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView jobs = (ListView) home.findViewById(R.id.job_xlist);
		// Ten rows is one full first page.
		until(() -> jobs.getCount() == 10);
		return home;
	}

	/** Picks the row with this text in the filter window the view opens, as a tap on it does. */
	private void choose(View filter, String text) throws Exception
	{
		filter.performClick();
		// Rows come from the popup window the filter opened most recently.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuplist_view);
		until(() -> rows.getCount() > 1);
		// Each row view is built through the adapter to read its label; every row whose text
		// matches is clicked.
		for (int i = 0; i < rows.getCount(); i++)
		{
			View row = rows.getAdapter().getView(i, null, rows);
			if (text.equals(((TextView) row.findViewById(R.id.popuplist_item_tv)).getText().toString()))
				rows.performItemClick(row, i, i);
		}
	}

	private List<String> companies(ListView jobs)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < jobs.getCount(); i++)
			names.add(((CompPosition) jobs.getAdapter().getItem(i)).getCompName());
		return names;
	}

	/** The company page of company 4 (北京博远外企服务有限公司), loaded. */
	private Compdetail companyPage() throws Exception
	{
		// The id is passed as a long extra.
		Compdetail page = Robolectric.buildActivity(Compdetail.class, new Intent().putExtra("compId", 4L)).setup().get();
		TextView name = (TextView) page.findViewById(R.id.com_details_compname);
		// A non-empty company name shows the detail has arrived.
		until(() -> name.getText().length() > 0);
		return page;
	}

	private List<String> titles(Message found)
	{
		// A search answer is accepted only with what 0 and arg1 3; obj holds the positions.
		assertEquals(0, found.what);
		assertEquals(3, found.arg1);
		List<String> titles = new ArrayList<String>();
		for (CompPosition p : (List<CompPosition>) found.obj)
			titles.add(p.getTitle());
		return titles;
	}

	/** The answer the server gave to the same request, read as the app reads it, is a refusal with this reason. */
	private void assertRefusal(String body, String reason)
	{
		// The raw body is parsed into Result as the app does: any non-zero code is a refusal, and
		// the reason text must match exactly.
		Result refused = new Gson().fromJson(body, Result.class);
		assertTrue(refused.getCode() != 0);
		assertEquals(reason, refused.getReason());
	}

	@Test
	public void searchesWithTheJobsTabFiltersAndPagesToTheEnd() throws Exception
	{
		// region 3 (广东), category 2 (销售/客服, parent of 21 and 22), state-owned companies, a pay.txt salary
		assertEquals("[销售代表]", titles(await(h -> bus.searchJobs(h, activity, 3L, "", 3, 0, 2L, "5000-8000", 1, 10))).toString());
		// the city 302 (深圳) alone, part-time, any salary
		assertEquals("[客服专员（兼职）]", titles(await(h -> bus.searchJobs(h, activity, 302L, null, 0, 3, 0L, null, 1, 10))).toString());
		// the first load of the jobs tab: no filter, newest first, the closed 英语客服 left out
		List<String> page1 = titles(await(h -> bus.searchJobs(h, activity, null, null, 0, 0, 0L, null, 1, 10)));
		// Ten open positions on page 1, one on page 2 and none on page 3 add up to eleven listed
		// jobs; "" and null keywords give the same pages here.
		assertEquals(10, page1.size());
		assertEquals("Android开发工程师", page1.get(0));
		assertFalse(page1.contains("英语客服"));
		assertEquals("[客服专员（兼职）]", titles(await(h -> bus.searchJobs(h, activity, null, "", 0, 0, 0L, null, 2, 10))).toString());
		assertTrue(titles(await(h -> bus.searchJobs(h, activity, null, "", 0, 0, 0L, null, 3, 10))).isEmpty());
	}

	@Test
	public void loadsTheBannersCityAndCategoryChoices() throws Exception
	{
		Message ads = await(h -> bus.getAdvImg(h, activity));
		// Banners answer with arg1 4; the first banner's image URL must also be served with HTTP
		// 200.
		assertEquals(4, ads.arg1);
		List<Advert> adverts = (List<Advert>) ads.obj;
		assertEquals(2, adverts.size());
		assertEquals(Long.valueOf(1), adverts.get(0).getCompId());
		HttpURLConnection banner = (HttpURLConnection) new URL(adverts.get(0).getFilePath()).openConnection();
		assertEquals(200, banner.getResponseCode());
		banner.disconnect();

		JobCity city = (JobCity) await(h -> bus.getCity(h, activity)).obj;
		assertEquals("杭州", city.getHotsCitys().get(4).getCityName());
		Region zhejiang = city.getAllCitys().get(3);
		assertEquals("浙江", zhejiang.getRegionName());
		// the city grid of a region (CitysListAdapter) shows each city by getRegionName
		assertEquals("宁波", zhejiang.getCitys().get(1).getRegionName());
		assertEquals(Long.valueOf(402), zhejiang.getCitys().get(1).getId());
		// the city dialog's region rows (ListViewAdapter) put the region itself first, once however often they are drawn
		int cities = zhejiang.getCitys().size();
		// The adapter is built with a null third argument and fed the full region list directly.
		ListViewAdapter regions = new ListViewAdapter(activity, R.layout.province_item, null);
		regions.setData(city.getAllCitys());
		// getChild is called twice on purpose: the first result is discarded, and the second must
		// still hold the region plus its cities once, e.g. 5 cities give 6 rows.
		regions.getChild(3, 0);
		assertEquals(cities + 1, regions.getChild(3, 0).size());

		Message types = await(h -> bus.getPositionType(h, activity));
		// Category types answer with arg1 2 and a Position holding hot and full trees.
		assertEquals(2, types.arg1);
		Position position = (Position) types.obj;
		assertEquals("Android开发", position.getHotJobTypes().get(1).getTypeName());
		assertEquals("客服专员", position.getAllJobTypes().get(1).getChilds().get(1).getTypeName());

		Message comp = await(h -> bus.getCompTypes(h, activity));
		assertEquals(0, comp.what);
		assertEquals(2, comp.arg1);
		List<CompTypes> compTypes = (List<CompTypes>) comp.obj;
		assertEquals(4, compTypes.size());
		assertEquals("民营企业", compTypes.get(0).getName());
		assertEquals(1, compTypes.get(0).getId());
	}

	@Test
	public void theDetailScreenShowsAPositionAndAppliesOnce() throws Exception
	{
		User user = login();
		// The first result for region 101 and keyword 测试 is the position the detail screen is
		// opened with.
		CompPosition listed = ((List<CompPosition>) await(h -> bus.searchJobs(h, activity, 101L, "测试", 0, 0, 0L, null, 1, 10)).obj).get(0);
		PositionDetails screen = Robolectric.buildActivity(PositionDetails.class,
				new Intent(activity, PositionDetails.class).putExtra("position", listed)).setup().get();
		Button apply = (Button) screen.findViewById(R.id.person_apply);
		// The apply button becomes enabled once the detail has loaded.
		until(() -> apply.isEnabled());
		assertEquals("北京市海淀区中关村大街27号", ((TextView) screen.findViewById(R.id.pos_details_address)).getText().toString());
		assertEquals("短期", ((TextView) screen.findViewById(R.id.position_detail_worktype)).getText().toString());
		assertEquals("民营企业", ((TextView) screen.findViewById(R.id.person_compType_name)).getText().toString());
		// Three entries are expected in the position's grid.
		assertEquals(3, ((GridView) screen.findViewById(R.id.person_pos_gridview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pos_elt).getVisibility());
		// the address icon opens the company on the map (MapMode marks it at compLat, compLong)
		screen.findViewById(R.id.pos_details_address_icon).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(39.983, map.getDoubleExtra("compLat", 0), 1e-6);
		assertEquals(116.316, map.getDoubleExtra("compLong", 0), 1e-6);

		apply.performClick();
		until(() -> "已应聘".equals(apply.getText().toString()));
		assertFalse(apply.isEnabled());
		// Applying again through the bus fails with what -1, and the same HTTP request returns the
		// duplicate-application reason.
		assertEquals(-1, await(h -> bus.applyJobs(h, activity, listed.getId(), user.getUserId())).what);
		assertRefusal(new FindJobHttpHelper(activity).applyJobs(listed.getId(), user.getUserId()), "您已申请过该职位");
		PositionDetail detail = (PositionDetail) await(h -> bus.getPositionDetails(h, activity, user.getUserId(), "" + listed.getId())).obj;
		// The detail then reports the position as applied.
		assertEquals(1, detail.getPosition().getIsApply());
	}

	@Test
	public void theRecordScreenListsAnApplicationWhichCanBeDeleted() throws Exception
	{
		User user = login();
		// A successful application answers what 0, arg1 2, arg2 0.
		Message applied = await(h -> bus.applyJobs(h, activity, 4L, user.getUserId()));
		assertEquals(0, applied.what);
		assertEquals(2, applied.arg1);
		assertEquals(0, applied.arg2);

		ApplicationRecord screen = Robolectric.buildActivity(ApplicationRecord.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.apply_record_list);
		// The record list waits for exactly the one application just made.
		until(() -> list.getAdapter().getCount() == 1);
		// The record object is read from the tag on the row's name view.
		PositionResume record = (PositionResume) list.getAdapter().getView(0, null, list).findViewById(R.id.record_name).getTag();
		assertEquals(Long.valueOf(4), record.getPositionId());
		assertEquals("产品经理", record.getJobName());
		assertEquals("上海星河网络科技有限公司", record.getCompanyName());
		// the refresh button loads page 1 again in place of the rows shown
		final int[] changes = { 0 };
		// The counter sits in a one-element array so the anonymous observer can change it.
		list.getAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				changes[0]++;
			}
		});
		// The refresh button reloads page 1 in place, so after the change the row count stays 1
		// rather than doubling.
		screen.findViewById(R.id.person_apply_btn_search).performClick();
		until(() -> changes[0] > 0);
		assertEquals(1, list.getAdapter().getCount());

		// Delete and cancel calls take the record's own id, not the position id.
		Message deleted = await(h -> userBus.deleteApply(h, activity, record.getId()));
		assertEquals(0, deleted.what);
		assertEquals(2, deleted.arg1);
		// After the delete, page 1 of the record list for this user is empty.
		assertTrue(((List<PositionResume>) await(h -> userBus.applyRecoder(h, activity, user.getUserId(), 1, 10, "")).obj).isEmpty());
		// a second delete is refused: no arg1 2, so the screen removes no row
		assertEquals(0, await(h -> userBus.deleteApply(h, activity, record.getId())).arg1);
		// The server's body for the repeated delete carries the missing-record reason.
		assertRefusal(new UserHttpHelper(activity).deleteApply(record.getId()), "该投递记录不存在");
	}

	@Test
	public void theCompanyAppliedToReadsTheResumeAndShowsInWhoViewedMe() throws Exception
	{
		User user = login();
		// Position 6 is applied to before any résumé exists.
		assertEquals(0, await(h -> bus.applyJobs(h, activity, 6L, user.getUserId())).what);
		// without a résumé there is nothing for the company to read
		assertTrue(((List<Company>) await(h -> userBus.whoView(h, activity, user.getUserId(), 1, 10)).obj).isEmpty());

		// Saving a résumé answers arg1 3.
		assertEquals(3, await(h -> userBus.addResume(h, activity, user.getUserId(), "张三", "本科", "5000-8000", "0",
				"13700000000", "me@example.com", "21", "1-3年", "", "")).arg1);
		assertEquals(0, await(h -> bus.applyJobs(h, activity, 7L, user.getUserId())).what);
		// After the résumé and a second application, to position 7, exactly one company appears in
		// who-viewed-me, answered with arg1 1.
		Message viewed = await(h -> userBus.whoView(h, activity, user.getUserId(), 1, 10));
		assertEquals(1, viewed.arg1);
		List<Company> companies = (List<Company>) viewed.obj;
		assertEquals(1, companies.size());
		assertEquals("广州南方贸易集团", companies.get(0).getCompanyName());
		// Lookme opens the company detail by this id
		assertEquals("广州南方贸易集团", ((CompDetail) await(h -> bus.compDatail(h, activity, companies.get(0).getCompId(), 0, null)).obj).getCompName());
	}

	@Test
	public void savesAFavouriteOnceListsAndCancelsIt() throws Exception
	{
		User user = login();
		// A saved favourite answers what 0, arg1 3, arg2 0; a second save of the same position
		// answers what -1.
		Message saved = await(h -> bus.saveFavourite(h, activity, 2L, user.getUserId()));
		assertEquals(0, saved.what);
		assertEquals(3, saved.arg1);
		assertEquals(0, saved.arg2);
		assertEquals(-1, await(h -> bus.saveFavourite(h, activity, 2L, user.getUserId())).what);
		assertRefusal(new FindJobHttpHelper(activity).saveFavourite(2L, user.getUserId()), "您已收藏过该职位");
		PositionDetail detail = (PositionDetail) await(h -> bus.getPositionDetails(h, activity, user.getUserId(), "2")).obj;
		assertEquals(1, detail.getPosition().getIsFavourite());

		Message listed = await(h -> userBus.myFavList(h, activity, user.getUserId(), 1, 10));
		assertEquals(1, listed.arg1);
		List<PositionResume> favs = (List<PositionResume>) listed.obj;
		assertEquals(1, favs.size());
		assertEquals(Long.valueOf(2), favs.get(0).getPositionId());
		assertEquals("Android开发工程师", favs.get(0).getJobName());
		// a tap on the row opens PosDetails with it
		PosDetails screen = Robolectric.buildActivity(PosDetails.class,
				new Intent(activity, PosDetails.class).putExtra("positionResume", favs.get(0))).setup().get();
		// The enabled apply button again shows the detail has loaded.
		until(() -> screen.findViewById(R.id.person_apply).isEnabled());
		assertEquals("北京市海淀区中关村大街27号", ((TextView) screen.findViewById(R.id.pos_details_address)).getText().toString());
		assertEquals("10000-15000", ((TextView) screen.findViewById(R.id.person_salar)).getText().toString());

		// Cancelling uses the favourite record's id from the list.
		Message cancelled = await(h -> userBus.cancelFavourite(h, activity, favs.get(0).getId()));
		assertEquals(0, cancelled.what);
		assertEquals(2, cancelled.arg1);
		assertEquals(0, cancelled.arg2);
		assertTrue(((List<PositionResume>) await(h -> userBus.myFavList(h, activity, user.getUserId(), 1, 10)).obj).isEmpty());
		// A second cancel answers what -1, and the body carries the missing-favourite reason.
		assertEquals(-1, await(h -> userBus.cancelFavourite(h, activity, favs.get(0).getId())).what);
		assertRefusal(new UserHttpHelper(activity).cancelFavourite(favs.get(0).getId()), "该收藏不存在");
	}

	@Test
	public void showsACompanyWithItsOpenPositions() throws Exception
	{
		// Company detail answers arg1 1.
		Message got = await(h -> bus.compDatail(h, activity, 4L, 0, null));
		assertEquals(1, got.arg1);
		CompDetail comp = (CompDetail) got.obj;
		assertEquals("北京博远外企服务有限公司", comp.getCompName());
		assertEquals("外资企业", comp.getCompTypeName());
		// CompdetailFragment opens the map with local_X as the latitude, local_Y as the longitude
		assertEquals(39.908, Double.parseDouble(comp.getLocal_X()), 1e-6);
		assertEquals(116.473, Double.parseDouble(comp.getLocal_Y()), 1e-6);
		// Benefits arrive as one comma-separated string.
		assertTrue(comp.getFuliName().split("\\,").length > 0);
		assertTrue(comp.getAvatar().startsWith("http://127.0.0.1:"));

		// The company's position list answers arg1 2.
		Message jobs = await(h -> bus.positionList(h, activity, 4L, 1, 10));
		assertEquals(2, jobs.arg1);
		List<CompPosition> open = (List<CompPosition>) jobs.obj;
		// its closed 英语客服 is not listed
		assertEquals(1, open.size());
		assertEquals("行政助理", open.get(0).getTitle());
		assertEquals("北京博远外企服务有限公司", open.get(0).getCompName());
	}

	@Test
	public void findsCompaniesAroundTheMapCentre() throws Exception
	{
		// a finished map move sends latitude first, the search button longitude first
		Message moved = await(h -> bus.getCompanyMaps("30.274085", "120.15507", 0, "", h, activity));
		// Nearby companies answer arg1 1; five are found around the Hangzhou point.
		assertEquals(1, moved.arg1);
		List<CompanyMaps> near = (List<CompanyMaps>) moved.obj;
		assertEquals(5, near.size());
		assertEquals("杭州西溪电子商务有限公司", near.get(0).getCompanyName());
		// For these map results local_Y is the latitude and local_X the longitude, the reverse of
		// the company detail fields.
		assertEquals(30.279, near.get(0).getLocal_Y(), 1e-6);
		assertEquals(120.142, near.get(0).getLocal_X(), 1e-6);

		// Search type 2 with the keyword finds company 4, while type 3 with the same keyword finds
		// nothing.
		List<CompanyMaps> searched = (List<CompanyMaps>) await(h -> bus.getCompanyMaps("116.4", "39.9", 2, "博远", h, activity)).obj;
		assertEquals(1, searched.size());
		assertEquals(Long.valueOf(4), searched.get(0).getCompId());
		assertTrue(((List<CompanyMaps>) await(h -> bus.getCompanyMaps("116.4", "39.9", 3, "博远", h, activity)).obj).isEmpty());
	}

	@Test
	public void subscribesToJobAlertsOnlyForAUser() throws Exception
	{
		User user = login();
		// A subscription for a logged-in user answers what 0 with arg1 1.
		Message done = await(h -> bus.putSubscribe(h, activity, user.getUserId() + "", "401", 12L, 1, 1, "5000-8000", 2, "me@example.com"));
		assertEquals(0, done.what);
		assertEquals(1, done.arg1);
		// Subcribe sends "" when nobody is logged in: no arg1 1, so the form stays open
		assertEquals(0, await(h -> bus.putSubscribe(h, activity, "", "401", 0L, 0, 0, "面议", 1, "me@example.com")).arg1);
		// The raw body of the same request carries the unknown-user reason.
		assertRefusal(new FindJobHttpHelper(activity).putSubscribe("", "401", 0L, 0, 0, "面议", 1, "me@example.com"), "用户不存在");
	}

	@Test
	public void theJobsTabFiltersByCompanyNature() throws Exception
	{
		HomeActivity home = jobsTab();
		ListView jobs = (ListView) home.findViewById(R.id.job_xlist);
		// Picking a company nature reloads the tab with only the matching company's jobs and
		// writes the choice into the filter label.
		choose(home.findViewById(R.id.fj_enterprise_property), "外资企业");
		until(() -> jobs.getCount() == 1);
		assertEquals("[北京博远外企服务有限公司]", companies(jobs).toString());
		assertEquals("外资企业", ((TextView) home.findViewById(R.id.fj_enterprise_property_tv)).getText().toString());
	}

	@Test
	public void theJobsTabFiltersByAPickedCategory() throws Exception
	{
		HomeActivity home = jobsTab();
		ListView jobs = (ListView) home.findViewById(R.id.job_xlist);
		home.findViewById(R.id.fj_job_category).performClick();
		// The category picker is a dialog, not a popup window, so its grid is found through the
		// latest dialog.
		GridView hot = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.position_myGrid);
		until(() -> hot.getCount() > 1);
		// the hot categories 11 and 12 (Android开发)
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		// Fewer than ten rows shows the filtered list has replaced the first page.
		until(() -> jobs.getCount() < 10);
		assertEquals("Android开发", ((TextView) home.findViewById(R.id.fj_job_category_tv)).getText().toString());
		for (int i = 0; i < jobs.getCount(); i++)
			assertTrue(((CompPosition) jobs.getAdapter().getItem(i)).getTitle().startsWith("Android"));
	}

	@Test
	public void aFilterAfterLoadMoreStartsAgainAtPageOne() throws Exception
	{
		HomeActivity home = jobsTab();
		ListView jobs = (ListView) home.findViewById(R.id.job_xlist);
		// The jobs tab is the first child fragment of the home screen's Tabs content.
		FindJobFragment tab = (FindJobFragment) ((Tabs) home.mContent).getChildFragmentManager().getFragments().get(0);
		// Load more is triggered by calling the footer callback directly, not by a drag.
		tab.onFooterRefresh((PullToRefreshView) home.findViewById(R.id.find_job_pull_toRefresh));
		// Lets main-looper tasks posted with up to one second of delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Eleven rows are the first page of ten plus the single row of page 2.
		until(() -> jobs.getCount() == 11);
		choose(home.findViewById(R.id.fj_pay), "2000-3000");
		// A non-empty result after the filter shows the search began again at page 1, not from the
		// page reached before.
		until(() -> jobs.getCount() != 11);
		assertTrue(jobs.getCount() > 0);
	}

	@Test
	public void theCompanyPageShowsItsWholeDescription() throws Exception
	{
		Compdetail page = companyPage();
		TextView more = (TextView) page.findViewById(R.id.com_details_look_detail);
		more.performClick();
		assertEquals("收起", more.getText().toString());
		// Expanded, the description has no line limit and the toggle reads 收起; collapsed again, it
		// is held to 8 lines.
		assertEquals(Integer.MAX_VALUE, ((TextView) page.findViewById(R.id.com_details_signature)).getMaxLines());
		more.performClick();
		assertEquals(8, ((TextView) page.findViewById(R.id.com_details_signature)).getMaxLines());
	}

	@Test
	public void theCompanyMapWindowSendsTheBusLineToTheCompany() throws Exception
	{
		Compdetail page = companyPage();
		page.findViewById(R.id.com_details_address_icon).performClick();
		// The map screen is built from the intent the company page's address icon started.
		MapMode map = Robolectric.buildActivity(MapMode.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Idling lets the map open its window on the company before anything is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// the window the map opens on the company, before any tap on its marker
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_map_bus).performClick();
		Intent bus = shadowOf(map).getNextStartedActivity();
		assertEquals(WebBusLine.class.getName(), bus.getComponent().getClassName());
		// The bus-line link must end at the company's coordinates, latitude first, and its name.
		assertTrue(bus.getStringExtra("url"), bus.getStringExtra("url").contains("&destination=latlng:39.908,116.473|name:北京博远外企服务有限公司"));
	}

	@Test
	public void sharesAJobFromItsDetailScreen() throws Exception
	{
		login();
		CompPosition listed = ((List<CompPosition>) await(h -> bus.searchJobs(h, activity, 101L, "测试", 0, 0, 0L, null, 1, 10)).obj).get(0);
		PositionDetails screen = Robolectric.buildActivity(PositionDetails.class,
				new Intent(activity, PositionDetails.class).putExtra("position", listed)).setup().get();
		until(() -> screen.findViewById(R.id.person_apply).isEnabled());
		screen.findViewById(R.id.person_share).performClick();
		// the one platform the share list offers
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The share is checked through the first log entry under that tag, which must hold the
		// title and company name on two lines and a link ending in the position id.
		String shared = ShadowLog.getLogsForTag("OneKeyShare").get(0).msg;
		assertTrue(shared, shared.contains("text=" + listed.getTitle() + "\n" + listed.getCompName()));
		assertTrue(shared, shared.contains("url=http://www.jobportal.example/pages/jobDetail.html?type=1&id=" + listed.getId()));
	}
}
