/*
 * Logs a user in from JSON, builds GroupsActivity with Robolectric, types a word into its
 * GroupSearchFragment and taps the search row. It then checks that GroupSearch was started with
 * that word as the "key" extra. Last, it destroys the activity and checks that no receiver for the
 * group-apply action is left on the application.
 */
package com.lanberio.maljob.service.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupSearch;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupSearchFragment;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The group list's search box: the typed word opens the search result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GroupSearchTest {

	@Test
	public void searchRowOpensTheResultsForTheWord() {
		// Login info is set before the activity is built, so any lookup of the logged-in user
		// during setup finds ids 5 and 90005.
		AppContext.getInstance().initLoginInfo(new Gson().fromJson("{\"userId\":5,\"openFireId\":90005}", User.class));
		// setup() runs create, start, resume and visible, so the fragment and its views exist
		// before the test touches them.
		ActivityController<GroupsActivity> screen = Robolectric.buildActivity(GroupsActivity.class).setup();
		GroupsActivity groups = screen.get();
		GroupSearchFragment search = (GroupSearchFragment) groups.getSupportFragmentManager()
				.findFragmentById(R.id.serch_fragment);
		search.search_et.setText("java");
		search.getView().findViewById(R.id.display_search_ll).performClick();
		// Idling the main looper runs whatever the click posted, so the activity start is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		// getNextStartedActivity removes and returns the oldest intent this activity started, or
		// null if it started none; a null fails on the next line.
		Intent started = shadowOf(groups).getNextStartedActivity();
		assertEquals(GroupSearch.class.getName(), started.getComponent().getClassName());
		assertEquals("java", started.getStringExtra("key"));

		// closing the list lets its receiver go
		screen.pause().stop().destroy();
		// Receivers are looked up on the application's shadow; one still registered for this
		// action after destroy would make the list non-empty.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("data.applygroup.action")).isEmpty());
	}
}
