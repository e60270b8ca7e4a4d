package com.lanberio.core.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefenceOperatTest
{
	@Test
	public void firstStartIsTrueOnlyOnce()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(SharedPrefenceOperat.getFristStart(context, SharedPrefenceOperat.ISFIRST_START));
		assertFalse(SharedPrefenceOperat.getFristStart(context, SharedPrefenceOperat.ISFIRST_START));
	}
}
