/*
 * Runs the app's social-circle requests off the main thread and reports each outcome to a Handler
 * the caller supplies. Apart from loadMyFriends, which parses a bundled asset file, each request
 * method starts a new Thread. That thread calls the matching JobFriendsHttpHelper method and
 * passes the raw response to CheckHttpResult.checkResult. On a non-null Result it often parses the
 * payload with Gson into a bean placed in Message.obj. Message.what is 0 for a handled reply and,
 * in most methods, -1 for a null Result or a caught exception, while arg1 or arg2 holds a per-call
 * code. State outside a call is the helper built in the constructor, the instance kept for
 * getJobFriendsBus, and, in getRoomList, the logged-in user and group-chat logins it updates.
 */
package com.lanberio.maljob.service.jobfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.JobFriendsHttpHelper;
import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.FileAccetsUtils;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.ChatGroups;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.bean.circle.Members;
import com.lanberio.maljob.bean.circle.NewsDetail;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.RoomDetail;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.BaseBus;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.ui.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Inherits mContext and mGson from BaseBus: mContext feeds the helper, loadMyFriends and
 * getRecommend, and mGson parses replies for the methods that need no date format.
 */
public class JobFriendsBus extends BaseBus {

	/**
	 * Built once per instance in the constructor; every network request in this class goes through
	 * this one helper.
	 */
	private JobFriendsHttpHelper jobFriendsHttpHelper;
	/**
	 * Holds the instance handed out by getJobFriendsBus; it stays null until that method is first
	 * called.
	 */
	private static JobFriendsBus jobFriendsBus = null;

	public JobFriendsBus(Context context) {
		super(context);
		// Uses mContext after super(context) has run, so the helper is tied to whatever context
		// the base class stored rather than reading the argument directly.
		jobFriendsHttpHelper = new JobFriendsHttpHelper(mContext);
	}

	/**
	 * Lazily creates one shared instance; the context given on later calls is ignored, so the
	 * helper keeps the context from the first call. The constructor is public, so other code can
	 * still build separate instances with their own helpers.
	 */
	public static JobFriendsBus getJobFriendsBus(Context context) {
		if (jobFriendsBus == null)
			jobFriendsBus = new JobFriendsBus(context);
		return jobFriendsBus;
	}

	/* 从本地资源 user.txt 读取好友列表 */

	public void loadMyFriends(final Context context, final Long userId,
			final Handler handler) {

		// Reads the user.txt asset with the inherited mContext, not the context argument, and
		// parses its whole text as a JSON array of User.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {

					// what 0 marks a loaded list; no arg code is set, so arg1 and arg2 of this new
					// Message stay 0.
					message.what = 0;

					List<User> data = null;

					// The anonymous TypeToken subclass captures the generic type List<User>, which
					// a plain Class literal cannot express, so Gson builds User elements instead
					// of maps.
					data = new Gson().fromJson(FileAccetsUtils.getStrings(
							mContext, "user.txt"),
							new TypeToken<List<User>>() {
							}.getType());

					message.obj = data;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}

		}.start();
	}

	/**
	 * Requests a page chosen by pageNo and pageSize, both passed as strings, for the given account
	 * and type, and replies with the parsed FriendMarket tagged what 0 and arg1 1.
	 */
	public void loadFriendCups(final Context context, final Handler handler,
			final String pageNo, final String pageSize, final String account,
			final int type) {
		new Thread(new Runnable() {
			// Field initializers of the anonymous Runnable run when it is constructed, so
			// obtainMessage is called on the caller's thread before start. The pooled Message
			// already has handler as its target.
			Message message = handler.obtainMessage();

			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.loadFriendCups(pageNo,
							pageSize, account, type);
					// A null Result is treated as failure and mapped to what -1 below; only a
					// non-null Result has its payload read.
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {

						Log.i("TAG", mResult.getResult());
						Gson gson = new Gson();
						// Uses a plain Gson with no date format, unlike indiCenter and
						// getNoticeNews, which parse the same FriendMarket type with the
						// yyyy-MM-dd HH:mm:ss pattern.
						FriendMarket friendMarket = (FriendMarket) gson
								.fromJson(mResult.getResult(),
										FriendMarket.class);

						message.arg1 = 1;
						message.what = 0;
						message.obj = friendMarket;
					} else {
						message.what = -1;
					}

				} catch (Exception e) {
					// Catching Exception means parse errors from Gson also end here as what -1
					// instead of ending the thread without a reply.
					message.what = -1;
					e.printStackTrace();
				}

				// Placed after the try and catch so that exactly one reply is sent on the success,
				// null and exception paths.
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Loads the account's list of UserFriend entries. Success uses the same codes as
	 * loadFriendCups (what 0, arg1 1), so a Handler shared by both cannot tell the replies apart
	 * by codes alone.
	 */
	public void jobFriendsConnect(final Context context,
			final Handler handler, final String account) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.jobFriendsConnect(account);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {

						List<UserFriend> news = new Gson()
								.fromJson(
										mResult.getResult(),
										new TypeToken<List<UserFriend>>() {
										}.getType());

						message.arg1 = 1;
						message.what = 0;
						message.obj = news;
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

	/**
	 * Requests one page of entries for userId and parses it as a FriendMarket whose date fields
	 * are read with a fixed pattern; success is tagged what 0 and arg1 1.
	 */
	public void indiCenter(final String userId, final int pageNo,
			final int pageSize, final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper.indiCenter(userId, pageNo,
							pageSize);

					Result mResult = CheckHttpResult.checkResult(conString,
							context);

					if (mResult != null) {
						// The pattern expects a four-digit year, two-digit month and day, then
						// 24-hour hours, minutes and seconds separated by colons; date strings in
						// any other shape are not accepted by this converter.
						Gson converter = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						FriendMarket friendMarket = converter.fromJson(
								mResult.getResult(), FriendMarket.class);
						message.arg1 = 1;
						message.what = 0;
						message.obj = friendMarket;
					} else {
						message.what = -1;
					}

					// The send is inside the try. When the helper throws AppException, the catch
					// sends a what -1 reply instead.
					handler.sendMessage(message);
				} catch (AppException e) {

					e.printStackTrace();
					message.what = -1;
					handler.sendMessage(message);
				}

			}
		}.start();
	}

	/**
	 * Fetches one news item by newsId and replies with a NewsDetail tagged what 0 and arg1 1; an
	 * AppException from the helper sends what -1.
	 */
	public void getNewsDetail(final String newsId, final Context context,
			final Handler handler) {

		new Thread() {
			public void run() {
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper.getNewsDetail(newsId);

					Result mResult = CheckHttpResult.checkResult(conString,
							context);

					if (mResult != null) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						// A TypeToken over a non-generic type resolves to the same type as
						// NewsDetail.class, so this parses exactly like the Class overload of
						// fromJson.
						NewsDetail userNews = gson.fromJson(
								mResult.getResult(),
								new TypeToken<NewsDetail>() {
								}.getType());

						message.what = 0;
						message.arg1 = 1;
						message.obj = userNews;
					} else {

						message.what = -1;
					}

					handler.sendMessage(message);
				} catch (AppException e) {

					e.printStackTrace();
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 获取名人用户列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param context
	 * @param handler
	 */
	public void famousUser(final String pageNo, final String pageSize,
			final Context context, final Handler handler) {
		// Unlike most list loaders here, success sets arg2 to 1 and leaves arg1 at 0, so a handler
		// that switches on arg1 sees this reply as code 0.
		new Thread() {
			@Override
			public void run() {
				// This local Gson shadows the inherited mGson for the rest of run, so the field is
				// not used in this method.
				Gson mGson = new Gson();
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper.famousUser(pageNo,
							pageSize);

					Result mResult = CheckHttpResult.checkResult(conString,
							context);

					if (mResult != null) {

						List<UserFriend> userFriends = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<UserFriend>>() {
								}.getType());

						message.what = 0;
						message.arg2 = 1;
						message.obj = userFriends;

					} else {
						message.what = -1;
					}
					handler.sendMessage(message);
				} catch (AppException e) {
					e.printStackTrace();
					message.what = -1;
					handler.sendMessage(message);
				}
			}

		}.start();
	}

	/**
	 * 评论
	 * 
	 * @param userId
	 * @param parentId
	 * @param newsId
	 * @param comment
	 * @param operate
	 * @param context
	 * @param handler
	 */
	public void newsComment(final String userId, final String parentId,
			final String newsId, final String comment, final String operate,
			final Context context, final Handler handler) {
		// Posts a comment on newsId, passing parentId and operate straight to the helper. The
		// reply carries no bean, only the Result's code in obj, tagged arg1 2.
		new Thread() {
			public void run() {
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper.newsComment(userId,
							parentId, newsId, comment, operate);
					Result mResult = CheckHttpResult.checkResult(conString,
							context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 2;
						// getCode is boxed into obj, so the receiver must cast and unbox it to
						// read the server code.
						message.obj = mResult.getCode();
					} else {
						message.what = -1;
					}

					handler.sendMessage(message);
				} catch (AppException e) {

					e.printStackTrace();
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		}.start();

	}

	/**
	 * 删除评论
	 */
	public void delComment(final String commentId, final Context context,
			final Handler handler) {
		// Deletes one comment by commentId; success is tagged what 0 and arg1 3, with the Result
		// code in obj.
		new Thread() {
			public void run() {
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper.delComment(commentId);
					Result mResult = CheckHttpResult.checkResult(conString,
							context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 3;
						message.obj = mResult.getCode();
					} else {
						message.what = -1;
					}

					handler.sendMessage(message);
				} catch (AppException e) {

					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 点赞
	 * 
	 * @param userId
	 * @param newsId
	 * @param operate
	 * @param context
	 * @param handler
	 */
	public void newsZan(final String userId, final String newsId,
			final String operate, final Context context, final Handler handler) {
		// Sends a like operation for newsId with the operate value passed through. Success sets
		// arg2 3, leaving arg1 at 0, and puts the Result code in obj.
		new Thread() {
			public void run() {
				Message message = new Message();

				String conString;
				try {
					conString = jobFriendsHttpHelper
							.newsZan(userId, newsId, operate);
					Result mResult = CheckHttpResult.checkResult(conString,
							context);
					if (mResult != null) {
						message.what = 0;
						message.arg2 = 3;
						message.obj = mResult.getCode();
					} else {
						message.what = -1;
					}

					handler.sendMessage(message);
				} catch (AppException e) {

					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 发起聊天
	 */
	public void loadTalk(final String formUserId, final String toUserId,
			final String message, final Context context, final Handler handler) {
		// Sends a chat message from formUserId to toUserId. The reply reuses newsZan's codes, what
		// 0 and arg2 3, with the Result code in obj, so the two replies look alike to a shared
		// handler.
		new Thread() {
			@Override
			public void run() {
				// Named msg because the String parameter already takes the name message.
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.loadTalk(formUserId,
							toUserId, message);
					Result mResult = CheckHttpResult.checkResult(conString,
							context);
					if (mResult != null) {
						msg.what = 0;
						msg.arg2 = 3;
						msg.obj = mResult.getCode();
					} else {
						msg.what = -1;
					}

					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Uploads a Bitmap under fileName for userId. On success the server code goes into arg2 rather
	 * than obj, next to arg1 3.
	 */
	public void upPic(final Handler handler, final Context context,
			final Long userId, final String fileName, final Bitmap file) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();

			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.upPic(userId, fileName,
							file);

					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {

						message.arg1 = 3;
						message.what = 0;
						message.arg2 = mResult.getCode();
					} else {
						message.what = -1;
					}

				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					// The finally sends the reply once, whether the upload succeeded, came back
					// null or threw.
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 顾客主页
	 */
	public void getUserInfo(final String userId, final Context context,
			final Handler handler) {
		// Loads one user's profile as a PeopleNearbyInfo with dates read in the yyyy-MM-dd
		// HH:mm:ss pattern; success is tagged what 0 and arg1 3.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.getUserInfo(userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					if (mResult != null) {

						PeopleNearbyInfo user = gson.fromJson(
								mResult.getResult(),
								new TypeToken<PeopleNearbyInfo>() {
								}.getType());

						msg.what = 0;
						msg.arg1 = 3;
						msg.obj = user;
					} else {
						msg.what = -1;
					}

					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * 顾客主页，kind 放入 arg2，imSayMsg 随消息一起返回
	 */
	public void getUserInfo(final String userId, final Context context,
			final Handler handler, final int kind, final IMSayMsg imSayMsg) {
		// Same request as the three-argument getUserInfo. It also puts kind in arg2 and the passed
		// IMSayMsg in the reply's Bundle under the key data, so the handler receives the profile
		// together with that chat message.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.getUserInfo(userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					if (mResult != null) {

						PeopleNearbyInfo user = gson.fromJson(
								mResult.getResult(),
								new TypeToken<PeopleNearbyInfo>() {
								}.getType());

						msg.what = 0;
						msg.arg1 = 3;
						msg.arg2 = kind;
						msg.obj = user;

						// putSerializable requires IMSayMsg to be Serializable. The Bundle is
						// attached only on the success branch, so a what -1 reply carries no data
						// entry.
						Bundle data = new Bundle();
						data.putSerializable("data", imSayMsg);
						msg.setData(data);
					} else {
						msg.what = -1;
					}

					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 顾客主页，kind 放入 arg2，jsonMessage 随消息一起返回
	 */
	public void getUserInfo(final String userId, final Context context,
			final Handler handler, final int kind, final JsonMessage jsonMessage) {
		// Differs from the IMSayMsg overload only in the Bundle payload type and in arg1 5 instead
		// of 3. A handler that serves both overloads can tell their replies apart by arg1.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.getUserInfo(userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					if (mResult != null) {

						PeopleNearbyInfo user = gson.fromJson(
								mResult.getResult(),
								new TypeToken<PeopleNearbyInfo>() {
								}.getType());

						msg.what = 0;
						msg.arg1 = 5;
						msg.arg2 = kind;
						msg.obj = user;

						Bundle data = new Bundle();
						data.putSerializable("data", jsonMessage);
						msg.setData(data);
					} else {
						msg.what = -1;
					}

					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 搜索到你的好友
	 */
	public void getSearchFriends(final String userAccount, final Long userId,
			final Context context, final Handler handler) {

		// Searches by userAccount on behalf of userId and replies with a list of UserSearch parsed
		// by the inherited mGson, tagged what 0 and arg1 1.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.getSearchFriends(
							userAccount, userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						List<UserSearch> friends = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<UserSearch>>() {
								}.getType());
						msg.what = 0;
						msg.arg1 = 1;
						msg.obj = friends;
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					msg.what = -1;
					e.printStackTrace();
				} finally {
					// The finally sends the reply once, whether the search succeeded, returned a
					// null Result or threw AppException.
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * 附近的人
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param local_X
	 * @param local_Y
	 * @param sex
	 * @param context
	 * @param handler
	 */
	public void getNearFriends(final String userId, final int pageNo,
			final int pageSize, final double local_X, final double local_Y,
			final int sex, final Context context, final Handler handler) {

		// Requests one page of people around the point (local_X, local_Y), with sex passed through
		// to the helper. Replies with a ThePeopleNearby list parsed with the yyyy-MM-dd HH:mm:ss
		// date pattern, tagged arg1 1.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.getNearFriends(userId,
							pageNo, pageSize, local_X, local_Y, sex);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					if (mResult != null) {
						List<ThePeopleNearby> thePeopleNearby = gson
								.fromJson(
										mResult.getResult(),
										new TypeToken<List<ThePeopleNearby>>() {
										}.getType());
						msg.what = 0;
						msg.arg1 = 1;
						msg.obj = thePeopleNearby;
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 向好友打招呼
	 * 
	 * @param context
	 * @param handler
	 */
	public void sayHi(final Long fromUserId, final String toUserId,
			final String message, final int actionType, final Context context,
			final Handler handler) {
		// Sends a greeting with an actionType from fromUserId to toUserId. Success carries only
		// what 0 and arg1 4 and puts nothing in obj.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.sayHi(fromUserId, toUserId,
							message, actionType);

					Result mResult = CheckHttpResult
							.checkResult(conString, context);

					if (mResult != null) {

						msg.what = 0;
						msg.arg1 = 4;

					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 添加好友
	 * 
	 * @param userId
	 * @param friendId
	 * @param context
	 * @param handler
	 */
	public void addFriend(final long userId, final long friendId,
			final Context context, final Handler handler) {
		// Adds friendId for userId and replies with the parsed PeopleNearbyInfo, tagged what 0 and
		// arg1 2; an AppException sends what -1.
		new Thread() {
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.addFriend(userId, friendId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						PeopleNearbyInfo nearbyInfo = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<PeopleNearbyInfo>() {
								}.getType());
						msg.what = 0;
						msg.arg1 = 2;
						msg.obj = nearbyInfo;
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {

					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * 邀请好友
	 */
	public void inviteFriend(final long fromUserId, final long toUserId,
			final String message, final Context context, final Handler handler) {
		// Sends an invitation with a message from fromUserId to toUserId. Success sets arg1 1 with
		// no obj, and the finally sends one reply on every caught path.
		new Thread() {
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.inviteFriend(fromUserId,
							toUserId, message);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {

						msg.what = 0;
						msg.arg1 = 1;

					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					msg.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * 举报
	 */
	public void report(final long userId, final long reportUserId,
			final String reason, final Context context, final Handler handler) {
		// Files a report about reportUserId with the given reason. Success is tagged what 0 and
		// arg1 5 with no obj; a null Result or AppException sends what -1.
		new Thread() {
			public void run() {
				Message msg = new Message();
				String conString;
				try {
					conString = jobFriendsHttpHelper.report(userId,
							reportUserId, reason);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						msg.what = 0;
						msg.arg1 = 5;
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					msg.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Reads a single count from the noticeNewsSize member of the result object and replies with it
	 * boxed in obj, tagged what 0 and arg1 3.
	 */
	public void getNewsSize(final Context context,final Long userId,final Handler handler){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getNewsSize(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what =0;
						message.arg1 = 3;
						JSONObject json = new JSONObject(mResult.getResult());
						// The cast needs the JSON value to be held as an Integer. For
						// {"noticeNewsSize":4} org.json gives Integer 4 and obj holds 4. A missing
						// key throws JSONException and a quoted "4" throws ClassCastException, and
						// the catch turns both into what -1.
						int count = (Integer) json.get("noticeNewsSize");
						message.obj = count;
					}else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Takes pageSize before pageNo but hands pageNo first to the helper. Replies with a
	 * FriendMarket parsed with the yyyy-MM-dd HH:mm:ss pattern, tagged arg1 1, the same codes
	 * loadFriendCups uses.
	 */
	public void getNoticeNews(final Context context,final Long userId,final int pageSize,final int pageNo,final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
					try {
						conString = jobFriendsHttpHelper.getNoticeNews(userId, pageNo, pageSize);
						mResult = CheckHttpResult.checkResult(conString, context);
						if (mResult!=null) {
							Gson converter = new GsonBuilder().setDateFormat(
									"yyyy-MM-dd HH:mm:ss").create();
							FriendMarket friendMarket = converter.fromJson(
									mResult.getResult(), FriendMarket.class);
							message.arg1 = 1;
							message.what = 0;
							message.obj = friendMarket;
							// Logs the raw result only after a successful parse, because a parse
							// failure jumps to the catch before reaching this line.
							Log.i("TAG", mResult.getResult());
						}else {
							message.what = -1;
						}
					} catch (Exception e) {
						message.what = -1;
						e.printStackTrace();
					}finally{
						handler.sendMessage(message);
					}
			
			}
		}).start();
	}
	
	/**
	 * Clears the user's news status through the helper; success sets only what 0, with no arg code
	 * and no obj.
	 */
	public void clearNewsStatus(final Context context,final Long userId,final Handler handler){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.clearNewsStatus(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Passes content, the newsId being shared, type, fwordDetail and a picture path straight to
	 * the helper. Success sets what 0 and arg1 1 with no obj.
	 */
	public void putNewsShare(final Handler handler, final Context context,final String userId,final String content,final Long newsId,final int type,final String fwordDetail,final String picPath){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.putNewsShare(userId, content, newsId, type, fwordDetail, picPath);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Deletes one news item by newsId. The raw response and the checked Result are both logged
	 * before the null check, and success is tagged arg1 1.
	 */
	public void deleteNews(final Handler handler,final Context context,final Long newsId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.deleteNews(newsId);
					Log.i("TAG", "consting---"+conString);
					mResult = CheckHttpResult.checkResult(conString, context);
					Log.i("TAG", "mRsult=="+mResult);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Sends group details to the helper: owner userId, name, cityId, description and a Bitmap,
	 * with roomId passed last. Success is tagged arg1 1 with no obj.
	 */
	public void AddRoom(final Handler handler,final Context context,final Long userId,final String name,final Long cityId,final String description,final Bitmap file,final String roomId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.AddRoom(userId, name, cityId, description, file,roomId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Adds memberId to roomId through the helper; success is tagged what 0 and arg1 1 with no obj.
	 */
	public void AddMembers(final Handler handler,final Context context,final String roomId,final String memberId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.AddMembers(roomId, memberId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Sends a request about roomId from fromUserId to toUserId with a text. The text parameter is
	 * msg, so the Message here is named message, the reverse of loadTalk. Success is tagged arg1
	 * 1.
	 */
	public void ApplyRoom(final Handler handler,final Context context,final String fromUserId,final String toUserId,final String roomId,final String msg){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.ApplyRoom(fromUserId, toUserId, roomId, msg);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Fetches one room by roomId and replies with a RoomDetail parsed by the inherited mGson,
	 * tagged what 0 and arg1 1.
	 */
	public void getRoomDetail(final Handler handler,final Context context,final String roomId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getRoomDetail(roomId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						RoomDetail roomDetail = mGson.fromJson(mResult.getResult(), RoomDetail.class);
						message.what = 0;
						message.arg1 = 1;
						message.obj = roomDetail;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the user's groups, labels each non-empty section and logs into the group chat of
	 * every owned and joined room. It then stores those room ids on the logged-in user and replies
	 * with the ChatGroups, tagged arg1 1.
	 */
	public void getRoomList(final Handler handler,final Context context,final Long userId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getRoomList(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						ChatGroups chatGroups = mGson.fromJson(mResult.getResult(), ChatGroups.class);
						// count ends as the number of non-empty sections, from 0 to 3. For
						// example, 2 suggested, 0 owned and 3 joined rooms give count 2.
						int count = 0;
						// Collects ids of owned and joined rooms only; suggested rooms are neither
						// logged into nor recorded here.
						List<String> roomIds = new ArrayList<>();
						// Each section list is dereferenced directly; any exception while reading
						// the sections, including a null list, is caught below as what -1.
						if (chatGroups.getSuggesRooms().size()>0) {
							chatGroups.setSuggestitle("推荐群");
							chatGroups.setHasSugges(true);
							count++;
						}
						if (chatGroups.getMyRooms().size()>0) {
							chatGroups.setMyRoomstitle("我创建的群");
							chatGroups.setHasmyRooms(true);
							count++;
							for (int i = 0; i < chatGroups.getMyRooms().size(); i++) {
								String roomId = chatGroups.getMyRooms().get(i).getRoomId();//获取群的ID
								
								// loginGroupChat is called directly on this worker thread, so each
								// call returns before the next room is handled and before the
								// reply is sent.
								XmppConnectionManager.getInstance().loginGroupChat(roomId);
								roomIds.add(roomId);
							}
						} 
						if (chatGroups.getJoinRooms().size()>0) {
							chatGroups.setJoinRoomstitle("我加入的群");
							chatGroups.setHasjoinRooms(true);	
							count++;
							for (int i = 0; i < chatGroups.getJoinRooms().size(); i++) {
								String roomId = chatGroups.getJoinRooms().get(i).getRoomId();//获取群的ID
								XmppConnectionManager.getInstance().loginGroupChat(roomId);
								roomIds.add(roomId);
							}
						}
						// Replaces the logged-in user's room id list with the ids gathered above
						// and passes the user to initLoginInfo. With 0 owned and 3 joined rooms,
						// the list holds those 3 ids in the order the server listed them.
						User user = AppContext.getInstance().getLoginUserInfo();
						user.setRoomIds(roomIds);
						AppContext.getInstance().initLoginInfo(user);
						// Stores the section count computed above on the bean the handler
						// receives.
						chatGroups.setGroupCount(count);
						message.what = 0;
						message.arg1 = 1;
						message.obj = chatGroups;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Searches rooms by key within cityId for userId, paged by pageNo and pageSize. It reads the
	 * rooms member of the result object and parses it as a list of ChatGroup, tagged arg1 1.
	 */
	public void searchRoom(final Handler handler,final Context context,final Long userId,final Long cityId,final String key,final int pageNo,final int pageSize){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.searchRoom(userId, cityId, key, pageNo, pageSize);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						JSONObject json = new JSONObject(mResult.getResult());
						// A result without a rooms key makes getString throw JSONException, which
						// the catch turns into what -1.
						String data = json.getString("rooms");
						List<ChatGroup> chatGroups = mGson.fromJson(data, new TypeToken<List<ChatGroup>>(){}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = chatGroups;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Takes roomId before userId and description before cityId, but the helper receives userId,
	 * roomId, cityId, description and file in that order. Success is tagged arg1 1.
	 */
	public void upRoom(final Handler handler,final Context context,final String roomId,final Long userId,final String description,final Long cityId,final Bitmap file){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.upRoom(userId, roomId, cityId, description, file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Room operations use distinct arg1 codes: quitRoom 2, deleteRoom 3, upRoomPic 4 and
	 * delRoomPics 5. upRoom, AddRoom, AddMembers, ApplyRoom, getRoomDetail, getRoomList,
	 * searchRoom and getMembers all use 1, and getRoomId also uses 2.
	 */
	public void quitRoom(final Handler handler,final Context context,final String roomId,final Long userId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.quitRoom(userId, roomId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 2;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * Deletes roomId for userId, passing them to the helper as userId then roomId; success is
	 * tagged what 0 and arg1 3.
	 */
	public void deleteRoom(final Handler handler,final Context context,final String roomId,final Long userId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.deleteRoom(userId, roomId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 3;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Uploads a Bitmap as a picture of roomId for userId; success is tagged what 0 and arg1 4 with
	 * no obj.
	 */
	public void upRoomPic(final Handler handler,final Context context,final String roomId,final Long userId,final Bitmap file){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.upRoomPic(userId, roomId, file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 4;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Removes picture picId from roomId for userId; success is tagged what 0 and arg1 5 with no
	 * obj.
	 */
	public void delRoomPics(final Handler handler,final Context context,final String roomId,final Long userId,final Long picId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.delRoomPics(userId, roomId, picId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 5;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the member list of roomId as a Members bean parsed by the inherited mGson, tagged
	 * what 0 and arg1 1.
	 */
	public void getMembers(final Handler handler,final Context context,final String roomId){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getMembers(roomId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						Members members = mGson.fromJson(mResult.getResult(), Members.class);
						message.what = 0;
						message.arg1 = 1;
						message.obj = members;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * Asks the server for a room id and replies with the raw result string in obj, not a parsed
	 * bean. It is tagged arg1 2, the same code quitRoom uses.
	 */
	public void getRoomId(final Handler handler,final Context context){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getRoomId();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what = 0;
						message.arg1 = 2;
						message.obj = mResult.getResult();
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Has no context parameter, so checkResult receives the inherited mContext, and the
	 * coordinates arrive as strings rather than the doubles getNearFriends takes. Replies with a
	 * ThePeopleNearby list parsed by mGson with no date format, tagged arg1 3.
	 */
	public void getRecommend(final Handler handler,final String userId,final int pageNo,final int pageSize,final String local_X,final String local_Y){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			@Override
			public void run() {
				try {
					conString = jobFriendsHttpHelper.getRecommend(userId, pageNo, pageSize, local_X, local_Y);
					mResult = CheckHttpResult.checkResult(conString, mContext);
					if (mResult!=null) {
						Log.i("返回结果>>>",mResult.getResult());
						List<ThePeopleNearby> thePeopleNearby = 
								mGson.fromJson(mResult.getResult(),
										new TypeToken<List<ThePeopleNearby>>() {
										}.getType());
						message.what = 0;
						message.arg1 = 3;
						message.obj = thePeopleNearby;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
}
