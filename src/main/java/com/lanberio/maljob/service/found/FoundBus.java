/*
 * Fetches two lists and hands each back to the caller through an Android Handler, each request on
 * a new background thread. getAges reads the file age.txt through FileAccetsUtils and parses it as
 * a list of Age. getShare queries the server through FoundHttpHelper, checks the reply with
 * CheckHttpResult and parses a ThePeopleNearby list. Both deliver their list as message.obj with
 * what = 0 and arg1 = 1. getfoundBus serves one shared instance.
 */
package com.lanberio.maljob.service.found;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.FoundHttpHelper;
import com.lanberio.core.utils.FileAccetsUtils;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.bean.found.Age;
import com.lanberio.maljob.service.BaseBus;

import java.util.List;

public class FoundBus extends BaseBus {

	private static FoundBus foundBus;
	private FoundHttpHelper foundHttpHelper;

	public FoundBus(Context context) {
		super(context);
		foundHttpHelper = new FoundHttpHelper(mContext);
	}

	/**
	 * Lazily creates the shared instance; only the context of the first call is used, and later
	 * contexts are ignored.
	 */
	public static FoundBus getfoundBus(Context context) {
		if (foundBus == null) {
			foundBus = new FoundBus(context);
		}
		return foundBus;
	}

	/**
	 * 工作经验
	 *
	 * @param handler
	 */
	public void getAges(final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				// If reading or parsing throws, the exception is only printed and no message
				// reaches the handler.
				try {
					message.arg1 = 1;
					String jsonString = FileAccetsUtils.getStrings(mContext,
							"age.txt");
					@SuppressWarnings("unchecked")
					List<Age> pays = new Gson().fromJson(jsonString,
							new TypeToken<List<Age>>() {
							}.getType());
					message.what = 0;
					message.obj = pays;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 附近分享
	 */
	public void getShare(final Handler handler, final Long userId, final String local_X, final String local_Y,
			final int sex, final String age, final Long tech, final Long address) {
		new Thread(new Runnable() {
			// Obtained from the handler when the Runnable is built, so on the calling thread
			// before the worker starts.
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					Gson mGson = new Gson();
					conString = foundHttpHelper.getShare(userId, local_X, local_Y, sex, age, tech, address);
					// A null result means the reply failed the check; the handler then gets what =
					// -1 with no list.
					mResult = CheckHttpResult.checkResult(conString, mContext);
					if (mResult != null) {
						@SuppressWarnings("unchecked")
						List<ThePeopleNearby> thePeopleNearby = mGson.fromJson(mResult.getResult(),
								new TypeToken<List<ThePeopleNearby>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = thePeopleNearby;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					// Sent in finally so the handler hears back on success, on a failed check and
					// on an exception alike.
					handler.sendMessage(message);
				}
			}
		}).start();
	}

}
