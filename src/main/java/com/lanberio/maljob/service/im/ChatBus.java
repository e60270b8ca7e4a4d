/*
 * Sends chat actions to the server for a logged-in user: uploading a bitmap or a file, setting a
 * friend's remark, deleting a friend and posting a chat message. Each method starts a background
 * thread that calls ChatHttpHelper, passes the raw reply to CheckHttpResult, and then sends one
 * Message to the caller's Handler. It sets what = 0 when the check yields a result and -1 when it
 * yields null or an exception is caught. The two upload calls also parse the result into an
 * UpFlieResult with the inherited mGson. getChatBus returns one shared instance built from the
 * first context it sees.
 */
package com.lanberio.maljob.service.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.ChatHttpHelper;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.im.UpFlieResult;
import com.lanberio.maljob.service.BaseBus;

import java.io.File;

public class ChatBus extends BaseBus {
	private static ChatBus chatBus;
	private ChatHttpHelper chatHttpHelper;

	public ChatBus(Context context) {
		super(context);
		chatHttpHelper = new ChatHttpHelper(mContext);
	}

	public static ChatBus getChatBus(Context context) {
		if (chatBus == null) {
			chatBus = new ChatBus(context);
		}
		return chatBus;
	}

	public void upPicFile(final Context context, final Long loginId,
			final int type, final String fileName, final Bitmap file,
			final Handler handler) {
		new Thread(new Runnable() {
			// Obtained on the calling thread when the Runnable is created; arg1 = 1 and obj are
			// set only on success.
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = chatHttpHelper.upPicFile(loginId, type,
							fileName, file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						Log.d("test", mResult.getResult());
						 // The result string is parsed as a single UpFlieResult object, not a
						 // list; a parse failure lands in the catch and yields what = -1.
						 UpFlieResult upFileResult = mGson.fromJson(
								 mResult.getResult(), new TypeToken<UpFlieResult>() {
								}.getType());
								message.arg1 = 1;
								message.what = 0;
								message.obj = upFileResult;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				// Sent after the try/catch rather than in finally; because the catch swallows
				// every Exception, the handler still always hears back.
				handler.sendMessage(message);
			}

		}).start();
	}
	/**
	 * Same flow as upPicFile, but it sends a File instead of a Bitmap.
	 */
	public void upFile(final Context context, final Long loginId,
			final int type, final String fileName, final File file,
			final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = chatHttpHelper.upFile(loginId, type,
							fileName, file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						Log.d("test", mResult.getResult());
						UpFlieResult upFileResult = mGson.fromJson(
								 mResult.getResult(), new TypeToken<UpFlieResult>() {
								}.getType());
								message.arg1 = 1;
								message.what = 0;
								message.obj = upFileResult;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}

		}).start();
	}
	public void upRemark(final Context context, final Long loginId,
			final Long friendId, final String remark, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = chatHttpHelper.upRemark(loginId, friendId,
							remark);
					mResult = CheckHttpResult.checkResult(conString, context);
					// arg1 is set before the null check, so both success and failure messages
					// carry arg1 = 1.
					message.arg1 = 1;
					if (mResult != null) {
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	public void delFriend(final Context context, final Long loginId,
			final Long friendId, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = chatHttpHelper.delFriend(loginId, friendId);
					Log.i("TAG", "删除好友---" + conString);
					mResult = CheckHttpResult.checkResult(conString, context);
					// Logs the checked result as well, which is null when the reply failed the
					// check.
					Log.i("TAG", "删除好友---" + mResult);
					if (mResult != null) {
						// Success is tagged with arg1 = 2, while failures leave arg1 as obtained.
						message.arg1 = 2;
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	public void toChat(final Context context, final Long fromUserId,
			final Long toUserId, final String msg, final int msgType,
			final int toUserType, final int type, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = chatHttpHelper.toChat(fromUserId, toUserId,
							msg, msgType, toUserType, type);
					mResult = CheckHttpResult.checkResult(conString, context);

					if (mResult != null) {
						// Only whether the check passed is reported; the result body is not read.
						message.arg1 = 1;
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

}
