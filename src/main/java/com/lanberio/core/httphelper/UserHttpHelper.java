/*
 * Builds the HTTP requests of a job-seeker client and sends them. They cover login, registration,
 * passwords and check codes, resumes, skills, favourites, job news and comments, feedback, picture
 * uploads and view counters. Each method packs its arguments into one of three shapes: a HashMap
 * of strings for a POST, a positional List for a list-style GET, or a single string for a simple
 * GET. It resolves the endpoint through Config.getProperty by a fixed key name and hands both to a
 * fresh ApiHttpUtil together with the stored Context. Whatever ApiHttpUtil returns is passed back
 * unchanged as a String. The class keeps no state beyond the Context and imposes no call order.
 */
package com.lanberio.core.httphelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method except firstOpen turns an exception raised inside its try block into
 * AppException.json(e), so callers see one checked type. Some methods build their parameters
 * before the try, so errors raised while building them escape unwrapped. firstOpen instead
 * swallows the error and returns null.
 */
public class UserHttpHelper {
	/**
	 * Handed to every ApiHttpUtil call and, in importResume, to SharedPrefenceOperat; it is set
	 * once in the constructor and never reassigned.
	 */
	private Context mContext;

	/**
	 * No check is made here; a null context is stored as it is and only reaches ApiHttpUtil when a
	 * request is made.
	 */
	public UserHttpHelper(Context context) {
		mContext = context;
	}

	/*
	 * 第一次打开网络请求
	 */
	public String firstOpen(String imei, String appId) {
		// The imei argument travels under the key channelId, while userType and deviceType are
		// fixed to "0" and "1".
		HashMap<String, String> params = new HashMap<String, String>();
		// Every request carries transactionId set to System.currentTimeMillis() as decimal text.
		// It is regenerated on each call, so two calls in the same millisecond share one value.
		params.put("transactionId", System.currentTimeMillis() + "");
		params.put("channelId", imei);
		params.put("appId", appId);
		params.put("userType", "0");
		params.put("deviceType", "1");
		String result = null;
		// Any exception is dropped and result stays null, so callers must treat null as failure;
		// unlike every other method, no AppException is raised.
		try {
			result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("SAVEDEVICETOKEN", ""), params);
		} catch (Exception e) {
		}
		return result;
	}

	/*
	 * 登陆
	 */
	public String login(String email, String passwd, String type, Double local_x, Double local_y, String channelId,
			String userId) throws AppException {
		// 1.对密码进行加密
		MD5Util md5Util = new MD5Util();
		// The password is replaced by the lower-cased output of getMD5ofStr before it enters the
		// map. register and updatePassWord do the same, so all three flows send one form and the
		// plain password never goes into params.
		String signaturePwd = md5Util.getMD5ofStr(passwd).toLowerCase();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("passwd", signaturePwd);
		params.put("type", type);
		// String.valueOf on a Double resolves to the Object overload, so a null coordinate is sent
		// as the text "null" instead of throwing; 31.5 becomes "31.5".
		params.put("local_x", String.valueOf(local_x));
		params.put("local_y", String.valueOf(local_y));
		Log.i("TAG", "local_x==" + local_x + "；local_y=" + local_y);
		params.put("transactionId", System.currentTimeMillis() + "");
		// channelId and appUserId come from the caller, while deviceType is fixed to "1" as in
		// firstOpen.
		params.put("channelId", channelId);
		params.put("appUserId", userId);
		params.put("deviceType", "1");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("LOGIN", ""), params);
			return result;
		} catch (Exception e) {
			// A failed login therefore surfaces as AppException rather than as a null or empty
			// result.
			throw AppException.json(e);
		}
	}

	/*
	 * 退出登陆
	 */
	public String loginOut(String account, String type) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The account argument is sent under the key userId, not account.
		params.put("userId", account);
		params.put("type", type);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("LOGIN_OUT", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 人才注册
	 */
	public String register(String email, String passwd, String checkCode, String type) throws AppException {
		// 1.对密码进行加密
		MD5Util md5Util = new MD5Util();
		// Hashing runs before the try block, so anything MD5Util throws propagates as it is
		// instead of being wrapped in AppException; the same holds in login and updatePassWord.
		String signaturePwd = md5Util.getMD5ofStr(passwd);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		// Lower-casing at put time gives the same value login sends; sourceType below is fixed to
		// "1".
		params.put("passwd", signaturePwd.toLowerCase());
		params.put("type", type);
		params.put("checkCode", checkCode);
		params.put("sourceType", "1");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("REGISTER", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * The int type becomes text by concatenation, so 2 is sent as "2"; mobile goes out under the
	 * key phone.
	 */
	public String checkPhone(String mobile, int type) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		params.put("type", type + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("CHECKPHONE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Sends the new password hashed and lower-cased like login, together with loginId, type and
	 * the caller's checkCode.
	 */
	public String updatePassWord(String loginId, String type, String passwd, String checkCode) throws AppException {
		// 1.对密码进行加密
		MD5Util md5Util = new MD5Util();
		String signaturePwd = md5Util.getMD5ofStr(passwd).toLowerCase();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginId", loginId);
		params.put("passwd", signaturePwd);
		params.put("type", type);
		params.put("checkCode", checkCode);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("UPDATE_PASSWD", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Posts the same fields as finpwd (email, type, transactionId); only the endpoint key differs.
	 */
	public String getCheckCode(String email, String type) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("type", type);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("GET_CHECKCODE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Same parameters as getCheckCode, posted under the FINDPASSWD key.
	 */
	public String finpwd(String email, String type) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("type", type);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("FINDPASSWD", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Single-string GET: userId goes straight to getMethod as its third argument, with no
	 * transactionId, unlike the POST methods.
	 */
	public String getMyResume(String userId) throws AppException {
		try {
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("MY_RESUME", ""), userId);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 获取投递记录
	 */
	public String applyRecoder(Long userId, int pageNo, int pageSize, String searchKey) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("searchKey", searchKey);
		params.put("pageSize", pageSize + "");
		// Concatenation turns a null Long into the string "null" instead of throwing. searchKey is
		// stored as given, so a null there stays null in the map, which HashMap allows.
		params.put("userId", userId + "");
		params.put("pageNo", pageNo + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("APPLY_RECODER", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 编辑简历
	 */
	public String addResumeBase(Long userId, int sex, String trueName, Long city, String email, String expirenceTime,
			String phone, String degree, String careerObject, int type, String ifEntry, String expirence, String tech,
			String education, String salar, Long resumeId) throws AppException {
		// addResumeBase and updateResumeBase send the same sixteen fields plus transactionId. They
		// differ only in the endpoint key (ADD_RESUMEBASE against UPDATE_RESUME) and in the log
		// line of the update.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sex", sex + "");
		params.put("trueName", trueName);
		params.put("city", city + "");
		params.put("email", email);
		params.put("expirenceTime", expirenceTime);
		params.put("phone", phone);
		params.put("degree", degree);
		params.put("careerObject", careerObject);
		params.put("ifEntry", ifEntry);
		params.put("type", type + "");
		params.put("userId", userId + "");
		// resumeId is posted even when adding; a null Long is sent as "null".
		params.put("resumeId", resumeId + "");
		params.put("expirence", expirence);
		params.put("tech", tech);
		params.put("education", education);
		params.put("salar", salar);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("ADD_RESUMEBASE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}

	}

	public String updateResumeBase(Long userId, int sex, String trueName, Long city, String email, String expirenceTime,
			String phone, String degree, String careerObject, int type, String ifEntry, String expirence, String tech,
			String education, String salar, Long resumeId) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sex", sex + "");
		params.put("trueName", trueName);
		params.put("city", city + "");
		params.put("email", email);
		params.put("expirenceTime", expirenceTime);
		params.put("phone", phone);
		params.put("degree", degree);
		params.put("careerObject", careerObject);
		params.put("ifEntry", ifEntry);
		params.put("type", type + "");
		params.put("userId", userId + "");
		params.put("resumeId", resumeId + "");
		// Logs userId, trueName and resumeId under the tag resumehttp partway through filling the
		// map; the log has no effect on the request.
		Log.i("resumehttp", "userId=="+userId+"trueName="+trueName+"resumeId=="+resumeId);
		params.put("expirence", expirence);
		params.put("tech", tech);
		params.put("education", education);
		params.put("salar", salar);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("UPDATE_RESUME", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}

	}

	/*
	 * 新增简历
	 */
	public String addResume(Long userId, String trueName, String degree, String salar, String ifEntry, String phone,
			String email, String careerObjective, String expirenceTime, String expirence, String education)
			throws AppException {
		// -1 is the value updateResume reads as no existing resume, so this always posts to the
		// ADD_RESUMEBASE key and leaves out the resumeId field.
		return updateResume(-1l, userId, trueName, degree, salar, ifEntry, phone, email, careerObjective,
				expirenceTime, expirence, education);
	}

	public String updateResume(Long resumeId, Long userId, String trueName, String degree, String salar, String ifEntry,
			String phone, String email, String careerObjective, String expirenceTime, String expirence,
			String education) throws AppException {
		// The key starts as the add endpoint and switches to UPDATE_RESUME only when a real id is
		// given; Config.getProperty then resolves whichever key was chosen.
		String url = "ADD_RESUMEBASE";
		HashMap<String, String> params = new HashMap<String, String>();
		// The Long resumeId is unboxed for this comparison: -1L selects add, while any other value
		// such as 42 selects update and sends "42". A null resumeId throws NullPointerException
		// here, outside the try, so it is not wrapped in AppException.
		if (resumeId != -1) {
			params.put("resumeId", resumeId + "");
			url = "UPDATE_RESUME";
		}
		// This path sends eleven fields, fewer than addResumeBase: there is no sex, city, type or
		// tech, and the objective goes under careerObjective rather than careerObject.
		params.put("userId", userId + "");
		params.put("trueName", trueName);
		params.put("degree", degree);
		params.put("salar", salar);
		params.put("ifEntry", ifEntry);
		params.put("phone", phone);
		params.put("email", email);
		params.put("careerObjective", careerObjective);
		params.put("expirenceTime", expirenceTime);
		params.put("expirence", expirence);
		params.put("education", education);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty(url, ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}

	}

	public String importResume(int type, String userName, String passwd) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The account field is read through SharedPrefenceOperat.getNumPasswd with the keys
		// "number" and "user_name", not taken from an argument. That read happens outside the try,
		// and userName and passwd are posted as given.
		params.put("account", SharedPrefenceOperat.getNumPasswd(mContext, "number", "user_name"));
		params.put("userName", userName);
		params.put("passwd", passwd);
		params.put("type", type + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("IMPORT_RESUME", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String feedBack(Long userId, String message, String phone) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("message", message);
		// type is fixed to "0"; message and phone are sent as the caller supplied them.
		params.put("type", "0");
		params.put("phone", phone);
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("FEED_BACK", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String getJobNewsType() throws AppException {
		try {
			// An empty string as the single GET argument, the same shape used by getExpirence,
			// getDegree, getDuty, getStills and updateEdition.
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("JOBNEWS_TYPE", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String getJobNews(Long typeId, int pageNo, int pageSize) throws AppException {
		try {
			// List-style GET values carry no names, only positions, so the order typeId, pageNo,
			// pageSize is what identifies them. For example, typeId 3, page 1 and size 20 give
			// ["3", "1", "20"]. Building the list inside the try means errors here are wrapped
			// too.
			List<String> params = new ArrayList<String>();
			params.add(typeId + "");
			params.add(pageNo + "");
			params.add(pageSize + "");
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("JOB_NEWS", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String getJobNewsDetail(Long newsId) throws AppException {
		try {
			// Calls getMethods rather than getMethod with the NEWS_DETAIL key. getNewsDetail uses
			// the same key through getMethod, passing the id as a single string.
			String result = new ApiHttpUtil().getMethods(mContext, Config.getProperty("NEWS_DETAIL", ""), newsId + "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Sends the same request as getJobNewsDetail.
	 */
	public String gettheJobNewsDetail(Long newsId) throws AppException {
		try {
			String result = new ApiHttpUtil().getMethods(mContext, Config.getProperty("NEWS_DETAIL", ""), newsId + "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Positional list userId, pageNo, pageSize, in the same order as getJobNews.
	 */
	public String myFavList(Long userId, int pageNo, int pageSize) throws AppException {
		try {
			List<String> params = new ArrayList<String>();
			params.add(userId + "");
			params.add(pageNo + "");
			params.add(pageSize + "");
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("MY_FAVLIST", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * A one-element list holding jobId; the List overload of getMethod is used even for a single
	 * value.
	 */
	public String cancelFavourite(Long jobId) throws AppException {
		try {
			List<String> params = new ArrayList<String>();
			params.add(jobId + "");
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("CANCEL_FAVOURITE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String updateUserInfo(Long userId, int sex, String nickName, String signature, Long city, Long jobId,
			String birthday) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("sex", sex + "");
		params.put("nickName", nickName);
		params.put("signature", signature);
		params.put("city", city + "");
		// birthday is already a String, so the concatenation only turns null into "null"; the
		// Longs city and jobId behave the same way.
		params.put("birthday", birthday + "");
		params.put("jobId", jobId + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("UPDATE_USERINFO", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * The text fields go in params, while the Bitmap and its fileName are handed to postWithPic as
	 * separate arguments; loginId and type are converted by concatenation.
	 */
	public String upBitPic(Long loginId, int type, String fileName, Bitmap file) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("transactionId", System.currentTimeMillis() + "");
		params.put("loginId", loginId + "");
		params.put("type", type + "");
		try {
			String result = new ApiHttpUtil().postWithPic(mContext, Config.getProperty("UP_BITPIC", ""), params,
					fileName, file);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Paged POST: pageNo and pageSize travel as named fields here, unlike the positional lists of
	 * the list-style GETs.
	 */
	public String whoView(Long userId, int pageNo, int pageSize) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("WHO_VIEW", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * account is already a String, so adding "" only turns a null into "null"; off is sent as its
	 * decimal text.
	 */
	public String slide(String account, int type, int off) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account + "");
		params.put("type", type + "");
		params.put("off", off + "");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("SLIDE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * type is fixed to "0", and content + "" turns a null comment into the text "null".
	 */
	public String jobNewsComment(String content, Long userId, Long newsId) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content + "");
		params.put("userId", userId + "");
		params.put("newsId", newsId + "");
		params.put("type", "0");
		params.put("transactionId", System.currentTimeMillis() + "");
		try {
			String result = new ApiHttpUtil().postMethod(mContext, Config.getProperty("JOBNEWS_COMMENT", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Same upload path as upBitPic, but keyed by userId and the UP_RESUMEPHOTO endpoint, with no
	 * type field.
	 */
	public String upResumePhoto(Long userId, String fileName, Bitmap file) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("transactionId", System.currentTimeMillis() + "");
		params.put("userId", userId + "");
		try {
			String result = new ApiHttpUtil().postWithPic(mContext, Config.getProperty("UP_RESUMEPHOTO", ""), params,
					fileName, file);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String updateEdition(Handler hander, Context context) throws AppException {
		try {
			// GET with an empty argument under the UPDATE_DOWNLOAD key, sent through the stored
			// mContext.
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("UPDATE_DOWNLOAD", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Positional list newsId, pageNo, pageSize.
	 */
	public String getNewsComment(Long newsId, int pageNo, int pageSize) throws AppException {
		try {
			List<String> params = new ArrayList<String>();
			params.add(newsId + "");
			params.add(pageNo + "");
			params.add(pageSize + "");
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GETNEWS_COMMENT", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public String getNewsDetail(Long newsId) throws AppException {
		try {
			// Same NEWS_DETAIL key as getJobNewsDetail, but sent through getMethod with the id as
			// a single string.
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("NEWS_DETAIL", ""), newsId + "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 获取新闻转发详情
	 */
	public String getShareDetail(Long newsId) throws AppException {
		try {
			// newsId goes as one string argument to the GET_FORWARD key.
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_FORWARD", ""), newsId + "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 城市谁看过我统计
	 */
	public String getCountResumeView(Long userId) throws AppException {
		try {
			// userId is the single GET argument; a null becomes "null".
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_COUNTRESUMEVIEW", ""), userId
					+ "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 清除城市谁看过我统计数
	 */
	public String clearResumeCount(Long userId) throws AppException {
		try {
			// Here the map is built inside the try, so even errors while filling params come back
			// as AppException. Every method from here to getCountPersonNews follows this layout.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId + "");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("CLEAR_RESUMEHRNEWS", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/*
	 * 删除投递记录
	 */
	public String deleteApply(Long ids) throws AppException {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The single Long is posted under the key ids as decimal text, so 15 is sent as "15".
			params.put("ids", ids + "");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("DELETE_APPLY", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取版本信息
	 */
	public String getVersion() throws AppException {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// appType and type are fixed to "0" and "1", so only transactionId changes between
			// calls.
			params.put("appType", "0");
			params.put("type", "1");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("GET_VERSION", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取角标数据
	 */
	public String getSpaceSlide(Long userId,int off) throws AppException{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId + "");
			// Like slide, but keyed by userId instead of account and without a type field.
			params.put("off", off + "");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("SPACE_SLIDE", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取工作经验
	 */
	public String getExpirence() throws AppException{
		try {
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_EXPIRENCE", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取最高学历
	 */
	public String getDegree() throws AppException{
		try {
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_DEGREE", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取目标职位
	 */
	public String getDuty() throws AppException{
		try {
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_DUTY", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取技能
	 */
	public String getStills() throws AppException{
		try {
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("GET_SKILLS", ""), "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 添加技能
	 */
	public String addSkill(String userId,String name) throws AppException{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// userId is already a String here while dellSkill takes a Long; both end up as text in
			// the map.
			params.put("name", name);
			params.put("userId", userId + "");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("ADD_SKILL", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 删除技能属性
	 */
	public String dellSkill(Long userId,int stillId) throws AppException{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId + "");
			// The int stillId is sent under the key stillId, so 7 goes out as "7".
			params.put("stillId", stillId+"");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("DELL_SKILL", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 修改技能属性
	 */
	public String upSkills(String userId,String skills) throws AppException{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId + "");
			// skills goes out as one field; this method does no splitting or joining of its own,
			// and a null becomes "null".
			params.put("skills", skills+"");
			params.put("transactionId", System.currentTimeMillis() + "");
			String result = new ApiHttpUtil()
					.postMethod(mContext, Config.getProperty("UP_SKILLS", ""), params);
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
	
	/*
	 * 获取简历投递记录有没有点击
	 */
	public String getCountPersonNews(Long userId) throws AppException{
		try {
			// Same single-argument GET shape as getCountResumeView, under the COUNT_PERSONNEWS
			// key.
			String result = new ApiHttpUtil().getMethod(mContext, Config.getProperty("COUNT_PERSONNEWS", ""), userId
					+ "");
			return result;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
}
