package com.lanberio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Every layout in R.layout inflates in a themed SherlockFragmentActivity (the base of the app's screens), which also builds the
 * &lt;fragment&gt; tags; the failure message names each layout that does not, with its cause.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest
{
	@Test
	public void everyLayoutInflates() throws Exception
	{
		SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		LayoutInflater inflater = activity.getLayoutInflater();
		List<String> failed = new ArrayList<String>();
		for (Field field : R.layout.class.getFields())
		{
			try
			{
				// attached to a parent, so the <merge> layouts inflate too
				inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
			}
			catch (Throwable e)
			{
				Throwable cause = e;
				while (cause.getCause() != null)
				{
					cause = cause.getCause();
				}
				failed.add(field.getName() + ": " + cause);
			}
		}
		StringBuilder message = new StringBuilder(failed.size() + " layouts do not inflate:");
		for (String f : failed)
		{
			message.append('\n').append(f);
		}
		assertTrue(message.toString(), failed.isEmpty());
	}
}
