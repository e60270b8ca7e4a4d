/*
 * Runs HR news requests for a user through HrMsgHttpHelper, each on its own background thread.
 * Every call except clearcountNews reports back by sending one Message to the given Handler. It
 * sets what = 0 once the reply passes CheckHttpResult and what = -1 on a caught exception. The
 * payload differs by call: a parsed HrNews page, a server result code, or a news count.
 * clearcountNews sends its request and discards the outcome. getHrMsgBus hands out one shared
 * instance whose helper is built from the first caller's context.
 */
package com.lanberio.maljob.service.humanmsg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.HrMsgHttpHelper;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.service.BaseBus;

import java.util.List;

import org.json.JSONObject;

public class HrMsgBus extends BaseBus {
	private static HrMsgBus hrMsgBus;
	private HrMsgHttpHelper hrMsgHttpHelper;

	public HrMsgBus(Context context) {
		super(context);
		hrMsgHttpHelper = new HrMsgHttpHelper(mContext);
	}

	public static HrMsgBus getHrMsgBus(Context context) {
		if (hrMsgBus == null) {
			hrMsgBus = new HrMsgBus(context);
		}
		return hrMsgBus;
	}

	public void getHrMsgs(final Context context, final Long userId,
			final Handler handler, final int pageNo, final int pageSize,
			final int status) {
		new Thread(new Runnable() {
			// Taken from the handler while the Runnable is constructed, on the calling thread; the
			// worker only fills it in.
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					Gson mGson = new Gson();
					conString = hrMsgHttpHelper.getHrMsg(userId, pageNo,
							pageSize, status);
					// When the check returns null nothing is set, so the message goes out with its
					// fields as obtained; only arg1 = 1 marks a parsed page.
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						@SuppressWarnings("unchecked")
						List<HrNews> lists = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<HrNews>>() {
								}.getType());
						message.what = 0;
						message.obj = lists;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public void verifyNews(final Context context, final Long userId,
			final Handler handler, final Long newsId, final String interTime) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = hrMsgHttpHelper
							.verifyNews(userId, newsId, interTime);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						// Here arg1 carries the server's result code rather than a fixed marker.
						message.arg1 = mResult.getCode();
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public void reFuse(final Context context, final Long userId,
			final Long newsId, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = hrMsgHttpHelper.reFuse(userId, newsId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						// Unlike verifyNews, the fixed marker 2 goes in arg1 and the result code
						// in arg2.
						message.arg1 = 2;
						message.what = 0;
						message.arg2 = mResult.getCode();
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public void deleteHrNews(final Context context, final Long newsId,
			final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = hrMsgHttpHelper.deleteHrNews(newsId);
					mResult = CheckHttpResult.checkResult(conString, context);
					// As in getHrMsgs, a null check result sends the message unchanged rather than
					// with what = -1.
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public void getcountNews(final Context context, final Long userId,
			final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = hrMsgHttpHelper.getcountNews(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						// arg1 is set before parsing, so if the result lacks a newsSize key and
						// JSONObject.get throws, the handler gets what = -1 yet arg1 = 1.
						message.arg1 = 1;
						JSONObject json = new JSONObject(mResult.getResult());
						// obj holds whatever JSONObject returns for newsSize, for example an
						// Integer 3 for a result of {"newsSize":3}.
						message.obj = json.get("newsSize");
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget: no handler is taken and mResult is never read, so a failure shows only as a
	 * printed stack trace.
	 */
	public void clearcountNews(final Context context, final Long userId,
			final Long newsId) {
		new Thread(new Runnable() {
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = hrMsgHttpHelper.clearcountNews(userId, newsId);
					mResult = CheckHttpResult.checkResult(conString, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
