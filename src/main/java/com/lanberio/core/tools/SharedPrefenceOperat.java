/*
 * Static helpers that read and write single values in named SharedPreferences files. Each call
 * opens the file with mode 0, which is private mode, and each setter commits synchronously before
 * returning. Many helpers always use the file named by FILENAME; others use a fixed file such as
 * NOTIFACTION_FILE, FIRST_LOGIN_FILE or REQUEST_FILE, or take the file name as a parameter. The
 * string constants serve as both file names and keys, so a writer and its reader must pass the
 * same pair. The class holds no state, and the default for a missing key differs per getter.
 */
package com.lanberio.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanberio.maljob.bean.found.ShakeSet;

public class SharedPrefenceOperat
{
	/**
	 * Name of the file used by every helper here that takes no file name: tokens, notification
	 * counts, the chat flag, auto-login, first-start, news flags and shake settings.
	 */
	public static final String FILENAME = "token";
	public static final String NOTIFACTION_FILE = "noti_file";
	public static final String FIRST_LOGIN_FILE = "first_login_file";
	public static final String REQUEST_FILE = "request_message";
	public static final String LOCITION_INFOR = "Locition_Infor";
	/**
	 * getLocitionInfor compares its key with ADD_FILE to choose an empty default; LONG_FILE,
	 * LAT_FILE and any other key default to "0.0".
	 */
	public static final String ADD_FILE = "address";
	public static final String LONG_FILE = "long";
	public static final String LAT_FILE = "lat";
	public static final String NUMBER_FILE = "number";
	public static final String PASSWD_FILE = "passwd";

	public static final String USER_NAME = "user_name";
	public static final String USER_PWD = "user_pwd";
	public static final String IS_AUTO_LOGIN = "auto_login";

	public static final String FISR_LOGIN = "first_login";
	public static final String IS_CHAT = "chat";
	public static final String MESSAGE_NUMBER = "notifaction";// 消息条数

	// 存放Token和minaToken的sharefile
	public static final String MINA_TOKEN = "minaToken";
	public static final String TERPRORY_TOKEN = "temproryToken";
	public static final String AUTO_LGOIN_TOKEN = "autoLoginToken";
	public static final String USER_ID = "userId";

	public static final String FISR_START = "first_start";
	public static final String ISFIRST_START = "isfirststart";
	public static final String NEWS_INFOR = "news_infor";// 小红点标记着获取博圈消息成功的sharefile字段
	/**
	 * The trailing space is part of this key, so only code that passes this constant, and not the
	 * text without the space, reaches the same entry.
	 */
	public static final String FISR_OPEN_WITH_INTERNET = "fisr_open_with_internet ";// 保存第一次有网状态打开应用
	public static final String SYSTEM_INFO = "system_info";// 系统信息记录的sharefile

	public static final String SHAKE_SET = "shake_set";// 摇一摇设置

	public static final String VERSION_FLAG = "version_flag";// 版本更新标记
	/**
	 * getSysVersion gives any key ending in this text the default "1" instead of an empty string.
	 */
	public static final String VERSION_NO = "version_no";// 版本号
	public static final String VERSION_DESC = "version_desc";// 版本描述

	/**
	 * 保存token到设备的SharedPrefences
	 * 
	 * @param token
	 */
	public static void saveToken(String token, String shareFile,
			Context context)
	{
		// Here shareFile is used as the key and token as the value, and the file is always
		// FILENAME whatever the parameter names suggest.
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(shareFile, token);
		// commit writes to disk synchronously on the calling thread before returning; the same
		// pattern ends every setter in this class.
		edit.commit();
	}

	public static void saveShareFileString(String filename, String shareFile,
			String token, Context context)
	{
		// Unlike saveToken, the caller supplies the file name; shareFile is the key and token is
		// stored as its value.
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(shareFile, token);
		edit.commit();
	}

	public static void saveShareFileBoolean(String filename, String shareFile,
			boolean token, Context context)
	{
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(shareFile, token);
		edit.commit();
	}

	public static String getShareFileString(String filename, String shareFile,
			Context context)
	{
		String token = "";
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		// A missing key yields the empty string, whereas getSharePrefence below returns null in
		// the same situation.
		token = share.getString(shareFile, "");
		return token;
	}

	public static boolean getShareFileBoolean(String filename,
			String shareFile, Context context)
	{
		boolean token = false;
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		// A missing key reads as false.
		token = share.getBoolean(shareFile, false);
		return token;
	}

	/**
	 * 从SharedPrefences里面获取Token
	 * 
	 * @param tagName
	 *            tagName的取值如minaToken autoLoginToken
	 * @param context
	 * @return
	 */
	public static String getSharePrefence(String tagName, Context context)
	{
		String token = null;
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// Returns null when the key is absent, so callers must check for null, unlike
		// getShareFileString, which returns "".
		token = share.getString(tagName, null);
		return token;
	}

	public static void saveNotifactionNum(int token, String shareFile,
			Context context)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(shareFile, token);
		edit.commit();
	}

	public static int getNotifactionNum(String tagName, Context context)
	{
		int token = 0;
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// A count that was never saved reads as 0.
		token = share.getInt(tagName, 0);
		return token;
	}

	public static void setIsChat(boolean isChat, String shareFile,
			Context context)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(shareFile, isChat);
		edit.commit();
	}

	public static boolean getIsChat(String isChat, Context context)
	{
		boolean token = false;
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// The isChat parameter is the key name here, and an unset key reads as false.
		token = share.getBoolean(isChat, false);
		return token;
	}

	// ------------------------------------------------------

	/**
	 * 判断聊天的对象是否主动设置面对面聊天的对象不通知
	 * 
	 * @param isChat
	 * @param friendId
	 * @param context
	 */
	public static void setIsNotitfaction(boolean isChat, String friendId,
			Context context)
	{
		SharedPreferences share = context.getSharedPreferences(NOTIFACTION_FILE, 0);
		SharedPreferences.Editor edit = share.edit();
		// Keys are stored per friend: friend id "42" is stored under "42noti".
		edit.putBoolean(friendId + "noti", isChat);
		edit.commit();
	}

	/**
	 * 是否设置
	 * 
	 * @param friendId
	 * @param context
	 * @return
	 */
	public static boolean isSetNotifaciton(String friendId, Context context)
	{
		boolean token = true;
		SharedPreferences share = context.getSharedPreferences(NOTIFACTION_FILE, 0);
		// The default is true, so a friend with nothing stored counts as set; only an explicitly
		// stored false changes the answer.
		token = share.getBoolean(friendId + "noti", true);
		return token;
	}

	// ------------------------------------------------------
	/**
	 * 设置第一次登陆
	 * 
	 * @param isChat
	 * @param friendId
	 * @param context
	 */
	public static void setFistLogin(boolean isChat, String friendId,
			Context context)
	{
		SharedPreferences share = context.getSharedPreferences(FIRST_LOGIN_FILE, 0);
		SharedPreferences.Editor edit = share.edit();
		// The key puts the prefix before the id, so id "42" becomes "first_login42".
		edit.putBoolean("first_login" + friendId, isChat);
		edit.commit();
	}

	/**
	 * 是否第一次登陆
	 * 
	 * @param friendId
	 * @param context
	 * @return
	 */
	public static boolean isFirstLogin(String friendId, Context context)
	{
		boolean token = false;
		SharedPreferences share = context.getSharedPreferences(FIRST_LOGIN_FILE, 0);
		// An id that was never written reads as false.
		token = share.getBoolean("first_login" + friendId, false);
		return token;
	}

	// ---------------------------------------------------------

	/**
	 * 是否已经点击一次
	 * 
	 * @param onClick
	 * @param context
	 * @return
	 */
	public static boolean clickOne(String onClick, Context context)
	{
		boolean token = false;
		SharedPreferences share = context.getSharedPreferences(REQUEST_FILE, 0);
		// The onClick string is used directly as the key in REQUEST_FILE, and an unset key reads
		// as false.
		token = share.getBoolean(onClick, false);
		return token;
	}

	/**
	 * 设置onclick点击一次，true 不再点击
	 * 
	 * @param isChat
	 * @param friendId
	 * @param context
	 */
	public static void setClickOne(boolean isChat, String friendId,
			Context context)
	{
		SharedPreferences share = context.getSharedPreferences(REQUEST_FILE, 0);
		SharedPreferences.Editor edit = share.edit();
		// friendId is the key itself, with no prefix, so it shares one namespace with the keys
		// that clickOne reads.
		edit.putBoolean(friendId, isChat);
		edit.commit();
	}

	// -------------------------------------------------------

	/**
	 * 清空SharedPreference文件
	 * 
	 * @param context
	 * @param filename
	 */
	public static void clearShareFile(Context context, String filename)
	{
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		SharedPreferences.Editor edit = share.edit();
		// Removes every key in the named file, not only the keys written through this class.
		edit.clear();
		edit.commit();
	}

	/**
	 * 保存位置信息
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 * @param value
	 */
	public static void saveLocitionInfor(Context context, String shareFileName,
			String shareFile, String value)
	{
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(shareFile, value);
		edit.commit();
	}

	/**
	 * 获取位置信息
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 */
	public static String getLocitionInfor(Context context,
			String shareFileName, String shareFile)
	{
		String result;
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		// shareFile must not be null, since equals is called on it. ADD_FILE defaults to "" and
		// every other key to "0.0", so a coordinate that was never saved reads as "0.0".
		if (shareFile.equals(ADD_FILE))
		{
			result = share.getString(shareFile, "");
		} else
		{
			result = share.getString(shareFile, "0.0");
		}
		return result;
	}

	/**
	 * 保存系统版本相关信息
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 * @param value
	 */
	public static void saveSysVersion(Context context, String shareFileName,
			String shareFile, String value)
	{
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(shareFile, value);
		edit.commit();
	}

	/**
	 * 获取系统版本相关信息
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 */
	public static String getSysVersion(Context context, String shareFileName,
			String shareFile)
	{
		String result;
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		// Because of endsWith, any key ending in "version_no" defaults to "1"; "version_desc" and
		// "version_flag" default to "".
		if (shareFile.endsWith(VERSION_NO))
		{
			result = share.getString(shareFile, "1");
		} else
		{
			result = share.getString(shareFile, "");
		}
		return result;
	}

	/**
	 * 保存账号，密码
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 * @param value
	 */
	public static void saveNumPasswd(Context context, String shareFileName,
			String shareFile, String value)
	{
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(shareFile, value);
		edit.commit();
	}

	/**
	 * 获取账号，密码
	 * 
	 * @param context
	 * @param shareFileName
	 * @param shareFile
	 */
	public static String getNumPasswd(Context context, String shareFileName,
			String shareFile)
	{
		String result;
		SharedPreferences share = context
				.getSharedPreferences(shareFileName, 0);
		// A missing key yields the empty string.
		result = share.getString(shareFile, "");
		return result;
	}

	public static void setAutoLogin(Context context, String tag, boolean isAuto)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(tag, isAuto);
		edit.commit();
	}

	public static boolean getAutoLogin(Context context, String tag)
	{

		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// Auto-login reads as off unless true has been stored under tag.
		boolean isAuto = share.getBoolean(tag, false);
		return isAuto;
	}

	// 记录是不是第一次进入应用程序 声明：默认值为true
	public static boolean getFristStart(Context context, String tag)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		boolean isFristStart = share.getBoolean(tag, true);
		// Reading clears the flag: the first call for a tag returns true and stores false, so
		// every later call returns false. Calling this twice during one start loses the true
		// result.
		if (isFristStart)
		{
			// 把是否第一次启动置为false
			SharedPreferences.Editor edit = share.edit();
			edit.putBoolean(tag, false);
			edit.commit();
		}
		return isFristStart;
	}

	// 是否第一次打开应用程序（打开应用程序时有网络）
	public static boolean getFristOpenWithInternet(Context context, String tag)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// Defaults to true like getFristStart but never writes, so the flag stays true until
		// setFristOpenWithInternet is called.
		boolean isFristOpen = share.getBoolean(tag, true);

		return isFristOpen;

	}

	// 修改是否第一次打开应用程序的标记
	public static void setFristOpenWithInternet(Context context, String tag)
	{

		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// 把是否第一次启动置为false
		SharedPreferences.Editor edit = share.edit();
		// Always stores false, which ends the true default that getFristOpenWithInternet reports.
		edit.putBoolean(tag, false);
		edit.commit();

	}

	public static boolean getNewsInfor(Context context, String tag)
	{
		boolean isNews = false;
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		// An unset tag reads as false.
		isNews = share.getBoolean(tag, false);
		return isNews;
	}

	public static void setNewsInfor(Context context, String tag, boolean result)
	{
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(tag, result);
		edit.commit();
	}

	public static void initShakeSet(Context context, ShakeSet setObj)
	{
		// A null argument returns without touching the stored settings, so it cannot be used to
		// erase them.
		if (setObj == null)
		{
			return;
		}
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		SharedPreferences.Editor edit = share.edit();
		// The object is stored as Gson JSON text under SHAKE_SET, and getShakeSet reverses this
		// using the same key and file.
		edit.putString(SHAKE_SET, new Gson().toJson(setObj));
		edit.commit();
	}

	/**
	 * 获取摇一摇设置
	 */
	public static ShakeSet getShakeSet(Context context)
	{
		ShakeSet shakeSet = null;
		SharedPreferences share = context.getSharedPreferences(FILENAME, 0);
		Gson gson = new Gson();
		String userinfoStr = null;

		try
		{
			// getString throws ClassCastException if a non-string value is stored under this key;
			// the catch then leaves userinfoStr null.
			userinfoStr = share.getString(SHAKE_SET, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Gson returns null for a null string, so the result is null when nothing was stored.
		// Malformed stored text makes fromJson throw, and that exception is not caught here.
		shakeSet = gson.fromJson(userinfoStr, ShakeSet.class);
		return shakeSet;
	}
}
