package com.lanberio.maljob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.im.XmppLoginService;
import com.lanberio.maljob.ui.home.GuidePage;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.menu.Login;
import com.lanberio.maljob.ui.tab.Tabs;

/**
 * The launcher sends a first start to the guide, a start without a stored login to Login, and a
 * start with a stored login to the home screen, which shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private Intent start()
	{
		AppStart appStart = Robolectric.buildActivity(AppStart.class).setup().get();
		return shadowOf(appStart).getNextStartedActivity();
	}

	@Test
	public void guideFirstThenLoginThenHomeForAStoredLogin()
	{
		AppContext appContext = (AppContext) RuntimeEnvironment.getApplication();
		appContext.logutUser();
		assertEquals(GuidePage.class.getName(), start().getComponent().getClassName());
		assertEquals(Login.class.getName(), start().getComponent().getClassName());

		appContext.initLoginInfo(new Gson().fromJson("{\"userId\":7,\"nickName\":\"小王\",\"sex\":1}", User.class));
		Intent home = start();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		shadowOf(appContext).setComponentNameAndServiceForBindService(new ComponentName(appContext, XmppLoginService.class),
				Robolectric.buildService(XmppLoginService.class).create().get().onBind(null));
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Tabs tabs = (Tabs) homeActivity.mContent;
		assertTrue(tabs.isAdded());
		assertTrue(homeActivity.findViewById(R.id.find_job_pull_toRefresh).isShown());
		assertEquals("工作", ((TextView) homeActivity.findViewById(R.id.title_text)).getText().toString());
		appContext.logutUser();
	}
}
