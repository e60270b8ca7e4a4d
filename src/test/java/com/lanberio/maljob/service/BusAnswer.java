package com.lanberio.maljob.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The answer a Bus posts to its Handler from its background thread, for the tests against the servers. */
public final class BusAnswer
{
	public interface Call
	{
		void send(Handler handler);
	}

	/** Runs the call and returns the first message its background thread posts to the main looper. */
	public static Message await(Call call) throws InterruptedException
	{
		final List<Message> got = new ArrayList<Message>();
		// The handler is on the main looper, so its messages only arrive while that looper is
		// idled below.
		call.send(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The looper recycles msg after handleMessage returns, so a copy is kept.
				got.add(Message.obtain(msg));
			}
		});
		// Give up after 20 s. Each pass runs whatever the background thread has posted by then.
		long end = System.currentTimeMillis() + 20000;
		while (got.isEmpty() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("no answer from the bus", got.isEmpty());
		return got.get(0);
	}
}
