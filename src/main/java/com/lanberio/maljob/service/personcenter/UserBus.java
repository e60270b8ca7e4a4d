/*
 * Runs the person-center server requests, such as login, registration, password reset, resumes,
 * favourites, news, skills and version checks, each on a newly started background thread, and
 * reports the outcome to the caller through an Android Handler. Most methods follow one path: call
 * a single UserHttpHelper request, pass the response text to CheckHttpResult.checkResult, then
 * build a Message where what is 0 for a non-null Result and -1 for a null Result or a caught
 * exception. arg1 is a fixed tag per method that lets a handler tell replies apart, arg2 sometimes
 * carries the server code, and obj carries the parsed payload. The helper and the mGson parser are
 * shared by every call on one instance, and getUserInfoBus hands out a single lazily built
 * instance.
 */
package com.lanberio.maljob.service.personcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.UserHttpHelper;
import com.lanberio.core.tools.AppException;
import com.lanberio.core.tools.MyLog;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.SysVersion;
import com.lanberio.maljob.bean.circle.ShareDetail;
import com.lanberio.maljob.bean.findjob.Degree;
import com.lanberio.maljob.bean.findjob.Expirence;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.bean.personcenter.Comments;
import com.lanberio.maljob.bean.personcenter.Company;
import com.lanberio.maljob.bean.personcenter.Duty;
import com.lanberio.maljob.bean.personcenter.JobNewsType;
import com.lanberio.maljob.bean.personcenter.New;
import com.lanberio.maljob.bean.personcenter.NewsDetail;
import com.lanberio.maljob.bean.personcenter.PersonNews;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.BaseBus;
import com.lanberio.maljob.service.im.XmppConnectionManager;

import java.io.StringReader;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 处理 个人中心的一些操作：
 */
public class UserBus extends BaseBus {
	/**
	 * Built once in the constructor from the given context. Every request method here sends its
	 * HTTP call through this one helper, so all threads started by one instance share it.
	 */
	private UserHttpHelper userHttpHelper;
	/**
	 * Log tag that MyLog uses in the login, logout, register, checkPhone, getCheckCode, findpwd
	 * and getMyResume error paths; the remaining methods print stack traces instead.
	 */
	private static final String TAG = "UserInfoBus.class";
	/**
	 * Holds the instance returned by getUserInfoBus. It stays null until the first call and
	 * afterwards keeps whatever context that first call supplied.
	 */
	private static UserBus userBus;

	/**
	 * The context goes both to the base class and to a new UserHttpHelper. Calling this
	 * constructor directly gives an object with its own helper, separate from the shared instance.
	 */
	public UserBus(Context context) {
		super(context);
		this.userHttpHelper = new UserHttpHelper(context);
	}

	/**
	 * The first call builds the instance from its context. Every later call returns that same
	 * object and ignores the context it passes, so the helper keeps the first caller's context.
	 */
	public static UserBus getUserInfoBus(Context context) {
		if (userBus == null) {
			userBus = new UserBus(context);
		}
		return userBus;
	}

	/**
	 * 第一次打开程序
	 * 
	 * @param imei
	 *            手机的唯一标识
	 * @param appId
	 * @param handler
	 */
	public void firstOpen(final String imei, final String appId,
			final Handler handler) {
		// Sends what 0 when the checked result is non-null and -1 otherwise, with no arg1 or obj.
		// The check uses mContext rather than a parameter. Any exception is caught and dropped
		// before sendMessage runs, so in that case the handler receives no message.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.firstOpen(imei, appId);
					Result mResult = CheckHttpResult.checkResult(conString,
							mContext);
					if (mResult != null) {
						message.what = 0;
					} else {
						message.what = -1;
					}
					handler.sendMessage(message);
				} catch (Exception e) {

				}
			}
		}.start();
	}

	public void login(final String email, final String passwd,
			final String type, final Context context,
			final Double local_x, final Double local_y,
			final String channelId, final String userId,
			final Handler handler) {
		// Each call starts a fresh thread. local_x and local_y go to the helper exactly as given,
		// including null. On success the reply carries arg1 3 and the parsed User in obj, and the
		// finally block makes sure exactly one message is sent per call.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.login(email, passwd,
							type, local_x, local_y, channelId,
							userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 3;
						message.what = 0;
						// The result text is parsed as a single User object. A parse error is not
						// an AppException, so it is handled by the generic catch below, and the
						// finally still sends the message.
						User user = new Gson().fromJson(mResult.getResult(),
								User.class);
						message.obj = user;
					} else {
						message.what = -1;
					}

				} catch (AppException e) {
					// After an AppException the finally below still sends the message, with what
					// set to -1 and arg1 and obj left at their defaults.
					message.what = -1;
					MyLog.e(TAG, "login()", e);
				} catch (Exception e) {
					message.what = -1;
					MyLog.e(TAG, "login()", e);
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	public void loginOut(final String account, final String type,
			final Context context, final Handler handler) {
		// The reply is posted only if no AppException is thrown. If one is thrown, it is logged
		// and the handler hears nothing.
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper
							.loginOut(account, type);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 3;
						message.what = 0;
						// 网信手机取消注册
						XmppConnectionManager.getInstance().logout(context);
					} else {
						message.what = -1;
					}

					// The cast requires the context to be an Activity. A reply is posted only
					// while that activity is not finishing, so a screen that is closing gets no
					// message at all.
					if (!((Activity) context).isFinishing()) {
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					MyLog.e(TAG, "loginout()", e);
				}
			}
		}.start();
	}

	public void register(final String email, final String passwd,
			final String checkCode, final int type, final Context context,
			final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// The int type is turned into text by appending an empty string, so type 2 is
					// sent as "2". On success arg1 is 2.
					String conString = userHttpHelper.register(email, passwd,
							checkCode, type + "");
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 2;
						message.what = 0;
					} else {
						message.what = -1;
					}
					// Same rule as logout: the context must be an Activity, and no reply is posted
					// once it is finishing. An AppException is only logged, so the handler gets
					// nothing in that case either.
					if (!((Activity) context).isFinishing()) {
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					MyLog.e(TAG, "register()", e);
				}
			}
		}.start();
	}

	/**
	 * 检查手机号是否已存在与数据库中
	 * 
	 * @param mobile
	 * @param type
	 * @param context
	 * @param handler
	 */
	public void checkPhone(final String mobile, final int type,
			final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.checkPhone(mobile,
							type);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						// A non-null checked result is not enough here. Only a server code of 0
						// gives what 0, so a result whose code is 1, for example, is reported as
						// -1 just like a failed check.
						if (mResult.getCode() == 0) {
							message.what = 0;
						} else {
							message.what = -1;
						}

					} else {
						message.what = -1;
					}

					// Sent only when no AppException occurred. If one did, the exception is logged
					// and nothing reaches the handler.
					handler.sendMessage(message);

				} catch (AppException e) {
					MyLog.e(TAG, "register()", e);
				}
			}
		}.start();
	}

	public void getCheckCode(final String name, final int type,
			final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.getCheckCode(name,
							type + "");
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					// obj is set before the outcome. On a passed check it holds the value
					// StringUtils.isEmptyString returns for the result text; on a failed check it
					// is null, so the handler can read obj in both cases.
					message.obj = mResult != null ? StringUtils
							.isEmptyString(mResult.getResult()) : null;
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
					} else {
						message.what = -1;
					}

					handler.sendMessage(message);
				} catch (AppException e) {
					MyLog.e(TAG, "getCheckCode()", e);
				}
			}
		}.start();
	}

	/**
	 * 重置密码
	 * 
	 * @param passwd
	 *            新密码
	 * @param type
	 * @param loginId
	 * @param checkCode
	 *            验证码
	 */
	public void updatePassWord(final String passwd, final int type,
			final String loginId, final String checkCode, final Context context,
			final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// The helper takes loginId first and the new password third, which is a
					// different order from this method's parameters. type is sent as text, so 1
					// becomes "1".
					String conString = userHttpHelper.updatePassWord(loginId,
							type + "", passwd, checkCode);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					Log.d("test", conString);
					// arg1 is 1 for both success and failure, so the handler tells them apart by
					// what alone. An AppException only prints its trace, and then no message is
					// sent.
					message.arg1 = 1;
					if (mResult != null) {
						message.what = 0;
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

	public void findpwd(final String name, final int type,
			final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.finpwd(name,
							type + "");
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 2;
						message.what = 0;
						// obj is the raw result text, not parsed. The finally block guarantees one
						// message per call, with what -1 after either kind of exception.
						message.obj = mResult.getResult();
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					MyLog.e(TAG, "findpwd()", e);
				} catch (Exception e) {
					message.what = -1;
					MyLog.e(TAG, "findpwd()", e);
				} finally
				{
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 获取简历的所有信息
	 * 
	 * @param userId
	 * @param context
	 * @param handler
	 */
	public void getMyResume(final String userId, final Context context,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.getMyResume(userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
						// Gson maps the result text onto a single Resume. A parse error falls into
						// the generic catch, so the handler then sees what -1 while arg1 is
						// already 1.
						Resume resume = new Gson().fromJson(
								mResult.getResult(), Resume.class);
						message.obj = resume;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					MyLog.e(TAG, "getMyResume()", e);
				} catch (Exception e) {
					message.what = -1;
					MyLog.e(TAG, "getMyResume()", e);
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 申请记录
	 * 
	 * @param userId
	 * @param handler
	 */
	public void applyRecoder(final Handler handler, final Context context,
			final Long userId, final int pageNo, final int pageSize,
			final String searchKey) {
		new Thread(new Runnable() {
			// These fields are initialised when the Runnable is constructed, on the caller's
			// thread, so the Message is obtained from the handler before the worker starts. Each
			// call builds its own Runnable, so no two calls share a message.
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					Gson mGson = new Gson();
					conString = userHttpHelper.applyRecoder(userId, pageNo,
							pageSize, searchKey);
					mResult = CheckHttpResult.checkResult(conString, context);
					// When the check fails, or an exception occurs, what is set to -1.
					if (mResult != null) {
						// The result text must be a JSON array. The anonymous TypeToken keeps the
						// element type, so Gson builds a List of PositionResume objects rather
						// than generic maps.
						List<PositionResume> lists = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<PositionResume>>() {
								}.getType());
						message.arg1 = 1;
						message.what = 0;
						message.obj = lists;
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

	/**
	 * 删除申请记录
	 * 
	 * @param id
	 * @param handler
	 */
	public void deleteApply(final Handler handler, final Context context,
			final Long id) {
		// Only the outcome is reported: arg1 2 on success and nothing in obj. Any exception,
		// including one from the helper, ends as what -1 and is still posted by the finally block.
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {

					conString = userHttpHelper.deleteApply(id);
					mResult = CheckHttpResult.checkResult(conString, context);
					// When the check fails, what is set to -1 and the other fields keep their
					// defaults.
					if (mResult != null) {
						message.arg1 = 2;
						message.what = 0;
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

	/**
	 * 更新 简历的基本信息
	 * 
	 * @param handler
	 * @param userId
	 * @param sex
	 * @param trueName
	 * @param city
	 * @param email
	 * @param expirenceTime
	 * @param phone
	 * @param degree
	 * @param careerObject
	 * @param type
	 * @param ifEntry
	 * @param expirence
	 * @param tech
	 * @param education
	 * @param salar
	 * @param resumeId
	 */
	public void updateResumeBase(final Handler handler, final Context context,
			final Long userId, final int sex, final String trueName,
			final Long city, final String email, final String expirenceTime,
			final String phone, final String degree,
			final String careerObject, final int type, final String ifEntry,
			final String expirence, final String tech,
			final String education, final String salar, final Long resumeId) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					// All sixteen values are forwarded to the helper unchanged and in the same
					// order as this method's parameters. On success arg1 is 4. With either catch
					// plus the finally block, every call produces exactly one message.
					String conString = userHttpHelper.updateResumeBase(userId,
							sex, trueName, city, email, expirenceTime, phone,
							degree, careerObject, type, ifEntry, expirence,
							tech, education, salar, resumeId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 4;
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	public void feedBack(final Long userId, final String msg,
			final String phone, final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.feedBack(userId, msg,
							phone);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 2;
						// obj carries the whole checked Result rather than its text, so the
						// handler can read both the code and the result itself. arg1 is 2.
						message.obj = mResult;
					} else {
						message.what = -1;

					}

					// Sent only when no AppException was thrown. In that case the trace is printed
					// and the handler hears nothing.
					handler.sendMessage(message);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void getJobNewsType(final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.getJobNewsType();
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						// Parsed with the shared mGson as a list of JobNewsType. The only catch is
						// for AppException, so an error thrown by Gson ends the thread before any
						// message is sent.
						List<JobNewsType> jobNews = mGson.fromJson(mResult
								.getResult(),
								new TypeToken<List<JobNewsType>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = jobNews;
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

	public void getJobNews(final Context context, final Handler handler,
			final Long typeId, final int pageNo, final int pageSize) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// typeId selects the news category, and pageNo and pageSize select the page.
					// On success the reply holds a list of New items in obj under arg1 1.
					String conString = userHttpHelper.getJobNews(typeId,
							pageNo, pageSize);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						List<New> jobNews = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<New>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = jobNews;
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

	public void getJobNewsDetail(final Context context, final Handler handler,
			final Long newsId) {
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// The response skips CheckHttpResult. Any non-null text counts as success and
					// reaches the handler unparsed in obj, while a null response gives what -1.
					String jobNewsDetail = userHttpHelper
							.getJobNewsDetail(newsId);
					// Set before the null test, so both outcomes carry arg1 1.
					message.arg1 = 1;
					if (jobNewsDetail != null) {
						message.what = 0;
						message.obj = jobNewsDetail;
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
	 * 收藏列表
	 * 
	 * @param handler
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 */
	public void myFavList(final Handler handler, final Context context,
			final Long userId, final int pageNo, final int pageSize) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.myFavList(userId, pageNo,
							pageSize);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						List<PositionResume> positionResumes = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<PositionResume>>() {
								}.getType());
						message.what = 0;
						// arg2 passes the server's result code along with the list, so the handler
						// can still read that code even though what is 0.
						message.arg2 = mResult.getCode();
						message.obj = positionResumes;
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

	/**
	 * 取消收藏
	 * 
	 * @param handler
	 * @param context
	 * @param jobId
	 */
	public void cancelFavourite(final Handler handler, final Context context,
			final Long jobId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.cancelFavourite(jobId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 2;
						message.what = 0;
						// No payload. arg1 2 marks this reply and arg2 forwards the server code,
						// and an exception anywhere gives what -1.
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

	/**
	 * 修改个人信息
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 *            登录人的Id
	 * @param sex
	 *            性别
	 * @param nickName
	 *            昵称
	 * @param signature
	 *            签名
	 * @param city
	 *            城市Id
	 * @param jobId
	 *            工作
	 * @param birthday
	 *            生日
	 */
	public void updateUserInfo(final Handler handler, final Context context,
			final Long userId, final int sex, final String nickName,
			final String signature, final Long city, final Long jobId,
			final String birthday) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// Forwards the seven profile values in order. The birthday goes as the
					// caller's text, unchanged. A success carries arg1 1 and the server code in
					// arg2.
					conString = userHttpHelper.updateUserInfo(userId, sex,
							nickName, signature, city, jobId, birthday);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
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

	/**
	 * 修改头像
	 * 
	 * @param handler
	 * @param loginId
	 * @param type
	 *            图片类型
	 * @param fileName
	 *            图片的名字
	 * @param file
	 *            图片
	 */
	public void upBitPic(final Handler handler, final Context context,
			final Long loginId, final int type, final String fileName,
			final Bitmap file) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// Nothing here compresses or recycles the Bitmap; it goes to the helper with
					// the login id, the type and the file name. A success carries arg1 2 and arg2
					// set to the server code.
					conString = userHttpHelper.upBitPic(loginId, type,
							fileName, file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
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

	/**
	 * 谁看过我
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 *            登录人id
	 * @param pageNo
	 * @param pageSize
	 */
	public void whoView(final Handler handler, final Context context,
			final Long userId, final int pageNo, final int pageSize) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.whoView(userId, pageNo, pageSize);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
						// what is set to 0 before this parse. If Gson fails on the text, the catch
						// overwrites what with -1, so a malformed list is reported as a failure
						// and obj stays empty.
						List<Company> companies = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<Company>>() {
								}.getType());
						message.obj = companies;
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

	/**
	 * 隐藏简历
	 * 
	 * @param handler
	 * @param context
	 * @param account
	 * @param type
	 * @param off
	 */
	public void slide(final Handler handler, final Context context,
			final String account, final int type, final int off) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// account, type and off go straight to the helper. The reply says only whether
					// the check passed, under arg1 1.
					conString = userHttpHelper.slide(account, type, off);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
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

	/**
	 * 评论
	 * 
	 * @param handler
	 * @param context
	 * @param content
	 *            评论的内容
	 * @param userId
	 *            登录人Id
	 * @param newsId
	 *            新闻Id
	 */
	public void jobNewsComment(final Handler handler, final Context context,
			final String content, final Long userId, final Long newsId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.jobNewsComment(content, userId,
							newsId);
					// The raw response and then the checked Result are logged under the literal
					// tag "TAG" before the success test, so both are written to the log whatever
					// the outcome.
					Log.i("TAG", "jobnews 11111111111111" + conString);
					mResult = CheckHttpResult.checkResult(conString, context);
					Log.i("TAG", "jobnews 11111111111111" + mResult);
					if (mResult != null) {
						// arg1 4 tags a comment reply. No payload is sent, so the handler must
						// reload the comments if it wants to show the new one.
						message.arg1 = 4;
						message.what = 0;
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

	public void upResumePhoto(final Handler handler, final Context context,
			final Long userId, final String fileName, final Bitmap file) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// Uploads the Bitmap under fileName for the given user. On success arg1 is 2
					// with no payload.
					conString = userHttpHelper.upResumePhoto(userId, fileName,
							file);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 2;
						message.what = 0;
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

	/**
	 * 新闻评论
	 * 
	 * @param handler
	 * @param context
	 * @param newsId
	 *            新闻Id
	 * @param pageNo
	 * @param pageSize
	 */
	public void getNewsComment(final Handler handler, final Context context,
			final Long newsId, final int pageNo, final int pageSize) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getNewsComment(newsId, pageNo,
							pageSize);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
						// The result text is one JSON object mapped onto Comments, not a list,
						// even though the request asks for one page given by pageNo and pageSize.
						Comments comments = mGson.fromJson(mResult.getResult(),
								Comments.class);
						message.obj = comments;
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

	/**
	 * 新闻详情
	 * 
	 * @param handler
	 * @param context
	 * @param newsId
	 *            新闻Id
	 */
	public void getNewsDetail(final Handler handler, final Context context,
			final Long newsId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getNewsDetail(newsId);
					// Logs the id, the raw response and the checked Result under the literal tag
					// "TAG" before the success test.
					Log.i("TAG", "newsId======--===" + newsId);
					Log.i("TAG", "newss ======--===" + conString);
					mResult = CheckHttpResult.checkResult(conString, context);
					Log.i("TAG", "newss ======--===" + mResult);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
						// what and arg1 are already set when this parse runs. A parse error sends
						// the catch path, which changes what to -1.
						NewsDetail newsDetail = mGson.fromJson(
								mResult.getResult(), NewsDetail.class);
						message.obj = newsDetail;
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

	/**
	 * 分享详情
	 * 
	 * @param handler
	 * @param context
	 * @param newsId
	 */
	public void getShareDetail(final Handler handler, final Context context,
			final Long newsId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getShareDetail(newsId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						message.what = 0;
						// The result text is mapped onto one ShareDetail object. A parse error is
						// reported as what -1 through the generic catch.
						ShareDetail shareDetail = mGson.fromJson(
								mResult.getResult(), ShareDetail.class);
						message.obj = shareDetail;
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

	public void updateEdition(final Handler handler, final Context context) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			// Created once per call together with the Runnable. Any of the three tags missing from
			// the response leaves its slot null.
			String[] info = new String[3];// 0表示的是新版本信息,1表示的是下载地址,2：更新信息描述

			@Override
			public void run() {
				try {
					// 获取服务器端的返回数据
					conString = userHttpHelper.updateEdition(handler, context);
					// The Android pull parser reads the text through a StringReader. A malformed
					// document throws, and that path ends in the catch with what -1.
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(conString));
					int type = parser.getEventType();// 获取事件类型
					while (type != XmlPullParser.END_DOCUMENT) {
						// Only start tags are examined here; text, end tags and other elements
						// fall through to next. If a tag appears twice, the later value overwrites
						// the earlier one.
						switch (type) {
						case XmlPullParser.START_TAG:
							if ("version".equals(parser.getName())) {
								// nextText leaves the parser on the matching end tag, so the
								// next call below moves on to the following event.
								info[0] = parser.nextText();
							} else if ("url".equals(parser.getName())) {
								info[1] = parser.nextText();
							} else if ("description".equals(parser.getName())) {
								info[2] = parser.nextText();
							}
							break;
						}
						// next steps through every event, including text, until the end of the
						// document.
						type = parser.next();// 下一个标签
					}

					message.arg1 = 2;
					// info is assigned when the Runnable is built, so this test passes whenever
					// parsing finishes. The handler therefore has to check each of the three slots
					// for null itself.
					if (info != null) {
						message.what = 0;
						message.obj = info;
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

	// 获取简历的被浏览的次数
	public void getCountResumeView(final Context context, final Long userId,
			final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getCountResumeView(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
					// When the check fails, what is set to -1.
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 2;
						// The result text must be a JSON object. The value under "newsSize" is
						// sent as is, so obj is whatever JSON type the server used, such as a
						// number or a String. JSONObject.get throws when the key is missing, and
						// the catch turns that into what -1.
						JSONObject jsonObject = new JSONObject(
								mResult.getResult());
						Object object = jsonObject.get("newsSize");
						message.obj = object;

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

	/**
	 * 清除简历被浏览的次数
	 * 
	 * @param context
	 * @param userId
	 */
	public void clearResumeCount(final Context context, final Long userId) {
		// No handler and no message: the checked result stays in the Runnable's own field, so the
		// caller never learns whether the count was cleared. Exceptions are only printed.
		new Thread(new Runnable() {
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.clearResumeCount(userId);
					mResult = CheckHttpResult.checkResult(conString, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 获取版本
	 * 
	 * @param context
	 * @param handler
	 */
	public void getVersion(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getVersion();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 1;
						// The result text is mapped onto a SysVersion object and sent under arg1
						// 1. A parse error ends as what -1.
						SysVersion sysVersion = mGson.fromJson(
								mResult.getResult(), SysVersion.class);
						message.obj = sysVersion;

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

	/**
	 * 简历隐私
	 * 
	 * @param context
	 * @param handler
	 * @param userId
	 * @param off
	 */
	public void getSpaceSlide(final Context context, final Handler handler,
			final Long userId, final int off) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// userId and off go to the helper unchanged. The reply carries only the
					// outcome, under arg1 2.
					conString = userHttpHelper.getSpaceSlide(userId, off);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 2;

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

	/**
	 * 获取工作经验
	 * 
	 * @param context
	 * @param handler
	 */
	public void getExpirence(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getExpirence();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						// The result text is an object whose "expirence" member holds the list.
						// getString returns that member as JSON text, and Gson then builds one
						// Expirence per array element, so a member holding three entries gives a
						// list of size 3. A missing key throws and ends as what -1.
						JSONObject jsonObject = new JSONObject(
								mResult.getResult());
						String jsonString = jsonObject.getString("expirence");
						List<Expirence> messages = mGson.fromJson(jsonString,
								new TypeToken<List<Expirence>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = messages;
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

	/**
	 * 获取学历
	 * 
	 * @param context
	 * @param handler
	 */
	public void getDegree(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getDegree();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						JSONObject jsonObject = new JSONObject(
								mResult.getResult());
						// Same unwrapping as the experience list, but under the key "degree". The
						// reply uses arg1 2, while the experience list uses 1, so a screen that
						// loads both can tell the two replies apart.
						String jsonString = jsonObject.getString("degree");
						List<Degree> messages = mGson.fromJson(jsonString,
								new TypeToken<List<Degree>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 2;
						message.obj = messages;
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

	// 节获取求职者职业类型
	public void getDuty(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					conString = userHttpHelper.getDuty();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						JSONObject jsonObject = new JSONObject(
								mResult.getResult());
						// Same unwrapping under the key "dutys", parsed into Duty items. arg1 is
						// 2, the same tag the degree list uses.
						String jsonString = jsonObject.getString("dutys");
						List<Duty> messages = mGson.fromJson(jsonString,
								new TypeToken<List<Duty>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 2;
						message.obj = messages;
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

	public void getSkills(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// The helper method is getStills. The list sits under the key "skills" and is
					// parsed into Skill items, with arg1 1 on success.
					conString = userHttpHelper.getStills();
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						JSONObject jsonObject = new JSONObject(
								mResult.getResult());
						String jsonString = jsonObject.getString("skills");
						List<Skill> messages = mGson.fromJson(jsonString,
								new TypeToken<List<Skill>>() {
								}.getType());
						message.what = 0;
						message.arg1 = 1;
						message.obj = messages;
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

	/**
	 * 添加技能
	 * 
	 * @param context
	 * @param handler
	 * @param userId
	 * @param name
	 *            技能名称
	 */
	public void addSkills(final Context context, final Handler handler,
			final String userId, final String name) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// userId is a String here, while dellSkill takes a Long. On success arg1 is 2
					// with no payload, and any exception gives what -1.
					conString = userHttpHelper.addSkill(userId, name);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 2;// 成功
					} else {
						message.what = -1;// 失败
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
	 * 删除技能
	 * 
	 * @param context
	 * @param handler
	 * @param userId
	 *            用户的id
	 * @param stillId
	 *            技能id
	 */
	public void dellSkill(final Context context, final Handler handler,
			final Long userId, final int stillId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// Sends the skill id as an int. On success arg1 is 7, a tag no other method
					// here uses.
					conString = userHttpHelper.dellSkill(userId, stillId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 7;// 成功
					} else {
						message.what = -1;// 失败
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
	 * 修改技能
	 * 
	 * @param context
	 * @param handler
	 * @param userId
	 * @param skillId
	 */
	public void upSkills(final Context context, final Handler handler,
			final String userId, final String skillId) {
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			@Override
			public void run() {
				try {
					// Passes userId and skillId as text. On success arg1 is 3.
					conString = userHttpHelper.upSkills(userId, skillId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.what = 0;
						message.arg1 = 3;// 修改技能成功
					} else {
						message.what = -1;// 失败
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

	public void addResume(final Handler handler, final Context context,
			final Long userId, final String trueName, final String degree,
			final String salar, final String ifEntry, final String phone,
			final String email, final String careerObjective,
			final String expirenceTime, final String expirence,
			final String education) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					// The eleven resume values are forwarded in the order of this method's
					// parameters. On success arg1 is 3, and the finally block posts exactly one
					// message.
					String conString = userHttpHelper.addResume(userId,
							trueName, degree, salar, ifEntry, phone, email,
							careerObjective, expirenceTime, expirence,
							education);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 3;// 保存信息成功
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 添加简历
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 * @param expirence
	 *            工作经验
	 * @param education
	 */
	public void addResume(final Handler handler, final Context context,
			final Long userId, final String expirence,
			final String education) {
		// Delegates with empty strings for the eight text fields from trueName through
		// expirenceTime, so only experience and education carry content. The reply uses arg1 3,
		// like the full form.
		addResume(handler, context, userId, "", "", "", "", "", "", "", "",
				expirence, education);
	}

	public void updateResume(final Handler handler, final Context context,
			final Long resumeId, final Long userId, final String trueName,
			final String degree, final String salar, final String ifEntry,
			final String phone, final String email,
			final String careerObjective, final String expirenceTime,
			final String expirence, final String education) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					// resumeId leads the argument list, followed by the same values addResume
					// sends. On success arg1 is 4.
					String conString = userHttpHelper.updateResume(resumeId,
							userId, trueName, degree, salar, ifEntry, phone,
							email, careerObjective, expirenceTime, expirence,
							education);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 4;// 保存信息成功
						message.what = 0;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	public void updateResume(final Handler handler, final Context context,
			final Long resumeId, final Long userId, final String expirence,
			final String education) {
		// Same short form as the addResume overload: the eight text fields from trueName through
		// expirenceTime are sent empty, while resumeId and userId identify the resume to change.
		updateResume(handler, context, resumeId, userId, "", "", "", "", "", "",
				"", "", expirence, education);
	}

	/**
	 * 获取收到信息的条数
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 */
	public void getCountPersonNews(final Handler handler,
			final Context context, final Long userId) {
		new Thread() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					String conString = userHttpHelper.getCountPersonNews(userId);
					Result mResult = CheckHttpResult
							.checkResult(conString, context);
					if (mResult != null) {
						// Here Gson parses the whole response text conString rather than
						// mResult.getResult(), so PersonNews is mapped from the complete response.
						// The TypeToken for a non-generic type works the same as passing
						// PersonNews.class.
						PersonNews personNews = mGson.fromJson(conString,
								new TypeToken<PersonNews>() {
								}.getType());
						message.arg1 = 1;
						message.what = 0;
						message.obj = personNews;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

}
