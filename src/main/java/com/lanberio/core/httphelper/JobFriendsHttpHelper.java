/*
 * Wraps each server call for friends, news comments, greetings and rooms in one method that
 * returns the response text. Each method puts its arguments, and usually a transactionId, into a
 * map, list or single value. It looks up the endpoint URL in Config by a fixed key and passes both
 * to a new ApiHttpUtil together with the stored Context. Any exception raised inside the try,
 * which covers the URL lookup and the send, is rethrown as the AppException built by
 * AppException.json. The methods share only the Context set in the constructor, so they can be
 * called in any order, and every call makes its own ApiHttpUtil.
 */
package com.lanberio.core.httphelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For handling Work Mate related task.
 */
public class JobFriendsHttpHelper {

	/**
	 * Context passed to every ApiHttpUtil call in this class. Only the constructor assigns it.
	 */
	private Context mContext;

	public JobFriendsHttpHelper(Context context) {
		this.mContext = context;
	}

	public String loadMyFriends(Long userId) throws AppException {
		return null;
	}

	/**
	 * Posts paging values, account and type to the URL stored under FRIEND_CUPS. pageNo and
	 * pageSize go in as the caller's strings, while type is turned into decimal text, so type 3 is
	 * sent as "3".
	 */
	public String loadFriendCups(String pageNo, String pageSize,
			String account,int type) throws AppException {
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("pageNo", pageNo);
		hashMap.put("pageSize", pageSize);
		hashMap.put("account", account);
		hashMap.put("type", type+"");
		// transactionId is the current time in milliseconds as decimal text, so two requests built
		// in the same millisecond carry the same value.
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			// When FRIEND_CUPS is missing from Config, the default of an empty string is used as
			// the URL and still passed on.
			String url = Config.getProperty("FRIEND_CUPS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			// Wrapping every caught exception, whether from ApiHttpUtil or from Config, means
			// callers only ever see AppException from this method.
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Posts only the account and a transactionId to the URL under JOB_FRIEND_CONNECT. A null
	 * account is stored in the map as a null value, not as text, because no string conversion is
	 * applied.
	 */
	public String jobFriendsConnect(String account)throws AppException {
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("account", account);
		hashMap.put("transactionId", System.currentTimeMillis()+"");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("JOB_FRIEND_CONNECT","");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Unlike the post methods, this sends the news id as a single value through getMethod and adds
	 * no transactionId.
	 */
	public String getNewsDetail(String newsId) throws AppException {
		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("NEWSDETAIL", "");
			result = httpUtil.getMethod(mContext, url, newsId);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 名人名言
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */

	public String famousUser(String pageNo, String pageSize)
			throws AppException {
		// Posts only paging strings and a transactionId to the URL under FAMOUS_USER.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("pageNo", pageNo);
		hashMap.put("pageSize", pageSize);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("FAMOUS_USER", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 评论（包括点击赞）
	 * 
	 * @param userId
	 * @param parentId
	 * @param newsId
	 * @param comment
	 * @param operate
	 * @return
	 * @throws AppException
	 */
	public String newsComment(String userId, String parentId, String newsId,
			String comment, String operate) throws AppException {
		// All five arguments go into the map unchanged. The same endpoint handles every kind of
		// request named by operate; this method does not check or alter that value.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("parentId", parentId);
		hashMap.put("comment", comment);
		hashMap.put("newsId", newsId);
		hashMap.put("operate", operate);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("NEWS_COMMENT", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 * @return
	 * @throws AppException
	 */
	public String delComment(String commentId) throws AppException {
		// Posts the comment id and a transactionId to DELETE_COMMENT. The id is not converted, so
		// a null id stays null in the map.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("commentId", commentId);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("DELETE_COMMENT", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 赞一下功能
	 * 
	 * @param userId
	 * @param newsId
	 * @param operate
	 * @return
	 * @throws AppException
	 */
	public String newsZan(String userId, String newsId, String operate)
			throws AppException {
		// Uses the NEWS_ZAN key, separate from NEWS_COMMENT, even though newsComment also takes an
		// operate value. Changing one key does not affect the other.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("newsId", newsId);
		hashMap.put("operate", operate);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("NEWS_ZAN", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 附近朋友
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public String nearFriends(String userId, int pageNo, int pageSize,
			String local_X, String local_Y) throws AppException {
		// The int paging values become decimal text, for example pageNo 2 becomes "2". The
		// coordinates are sent as the caller's strings with no formatting.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("pageNo", pageNo + "");
		hashMap.put("pageSize", pageSize + "");
		hashMap.put("local_X", local_X);
		hashMap.put("local_Y", local_Y);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			// This method posts to the URL stored under NEAR_FRIENDS, the same key getNearFriends
			// uses. A change to that key affects both methods.
			String url = Config.getProperty("NEAR_FRIENDS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Posts to TALK with the sender under the key formUserId, spelled as here. sayHi and
	 * inviteFriend send their sender under fromUserId to TOTALK instead.
	 */
	public String loadTalk(String formUserId, String toUserId, String message)
			throws AppException {
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("formUserId", formUserId);
		hashMap.put("toUserId", toUserId);
		hashMap.put("message", message);
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("TALK", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * The map is built inside the try, so anything thrown while filling it is also wrapped in
	 * AppException. String.valueOf and +"" give the same text for ints, for example 10 becomes
	 * "10".
	 */
	public String indiCenter(String userId, int pageNo, int pageSize)
			throws AppException {
		String result = "";
		try {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			hashMap.put("pageNo", String.valueOf(pageNo));
			hashMap.put("pageSize", pageSize + "");
			hashMap.put("transactionId", System.currentTimeMillis() + "");
			ApiHttpUtil httpUtil;
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("INDI_CENTER", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 上传圖片
	 */
	public String upPic(Long userId, String fileName, Bitmap file)
			throws AppException {
		// Sends the fields plus the Bitmap and its file name through postWithPic. The user id goes
		// under loginId rather than userId, type is fixed at "0", and a null userId becomes the
		// text null.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("loginId", userId + "");
		hashMap.put("type", "0");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("UP_PIC", "");
			result = httpUtil.postWithPic(mContext, url, hashMap, fileName, file);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Sends the user id as a single value to GETUSER through getMethod, with no transactionId.
	 */
	public String getUser(String userId) throws AppException {
		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GETUSER", "");
			result = httpUtil.getMethod(mContext, url, userId);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Builds a list rather than a map: the account first, then the user id as text. A null userId
	 * becomes the text null, while a null account stays null in the list.
	 */
	public String getSearchFriends(String userAccount, Long userId)
			throws AppException {
		String result = "";
		List<String> parameters = new ArrayList<String>();
		parameters.add(userAccount);
		parameters.add(userId + "");
		try {
			ApiHttpUtil httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("SEARCH_FRIENDS", "");
			result = httpUtil.getMethod(mContext, url, parameters);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * Same shape as getUser, but the URL comes from the separate GETUSERINFO key.
	 */
	public String getUserInfo(String userId) throws AppException {

		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GETUSERINFO", "");
			result = httpUtil.getMethod(mContext, url, userId);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 附近用户接口
	 * 
	 * @param userId
	 *            用户ID
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页条数
	 * @param local_X
	 *            经度
	 * @param local_Y
	 *            纬度
	 * @return
	 * @throws AppException
	 */
	public String getNearFriends(String userId, int pageNo, int pageSize,
			double local_X, double local_Y, int sex) throws AppException {
		// String.valueOf on a double uses Java's standard form, so 31.5 is sent as "31.5" but
		// 0.0001 is sent as "1.0E-4". Compared with nearFriends, this adds the sex field and takes
		// numeric coordinates.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId);
		hashMap.put("pageNo", pageNo + "");
		hashMap.put("pageSize", pageSize + "");
		hashMap.put("sex", sex + "");
		hashMap.put("local_X", String.valueOf(local_X));
		hashMap.put("local_Y", String.valueOf(local_Y));
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("NEAR_FRIENDS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 打招呼接口
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param message
	 * @param actionType
	 * @return
	 * @throws AppException
	 */
	public String sayHi(long fromUserId, String toUserId, String message,
			int actionType) throws AppException {
		// The fields are added in this order, but a HashMap does not keep insertion order.
		// toUserId + "" turns null into the text null, while message is added unconverted.
		// userType is fixed at "0". The only field this adds over inviteFriend is actionType.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("fromUserId", fromUserId + "");
		hashMap.put("toUserId", toUserId + "");
		hashMap.put("actionType", actionType + "");
		hashMap.put("message", message);
		hashMap.put("userType", "0");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("TOTALK", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 邀请好友接口
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param message
	 * @return
	 * @throws AppException
	 */
	public String inviteFriend(long fromUserId, long toUserId, String message)
			throws AppException {
		// Posts to the same TOTALK URL as sayHi with the same fields except actionType. Both ids
		// are primitive longs, so they can never be null here.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("fromUserId", fromUserId + "");
		hashMap.put("toUserId", toUserId + "");
		hashMap.put("message", message);
		hashMap.put("userType", "0");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("TOTALK", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 添加好友
	 * 
	 * @param userId
	 *            用户ID
	 * @param friendId
	 * @return
	 * @throws AppException
	 */
	public String addFriend(long userId, long friendId) throws AppException {
		// Both ids are primitive longs converted to decimal text, so a zero id is sent as "0"
		// rather than being omitted.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("friendId", friendId + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("ADDFRIEND", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 举报
	 * 
	 * @param userId
	 * @param reportUserId
	 * @param reason
	 * @return
	 * @throws AppException
	 */
	public String report(long userId, long reportUserId, String reason)
			throws AppException {
		// The reason text goes in unconverted, and both user ids are sent as decimal text to
		// USERREPORT.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("reportUserId", reportUserId + "");
		hashMap.put("reason", reason);
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("USERREPORT", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 返回相应的会话未读信息
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String getNewsSize(Long userId) throws AppException {
		
		// The Long user id is concatenated before the GET, so a null id is sent as the text null.
		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GET_NEWSSIZE", "");
			result = httpUtil.getMethod(mContext, url, userId + "");
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 未读消息
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String getNoticeNews(Long userId, int pageNo, int pageSize)
			throws AppException {
		// Like indiCenter, the map is filled inside the try, so errors while building it are
		// wrapped too. The ids and paging values all pass through +"".
		String result = "";
		try {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId + "");
			hashMap.put("pageNo", pageNo + "");
			hashMap.put("pageSize", pageSize + "");
			hashMap.put("transactionId", System.currentTimeMillis() + "");
			ApiHttpUtil httpUtil;
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GET_NOTICENEWS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 将消息状态全部清空：消息回复中包括：@信息、评论、赞 <删除所有的状态>
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String clearNewsStatus(Long userId) throws AppException {
		// Posts only the user id and a transactionId to CLEAR_NEWSSTATUS. The server, not this
		// method, decides what is cleared.
		String result = "";
		try {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId + "");

			hashMap.put("transactionId", System.currentTimeMillis() + "");
			ApiHttpUtil httpUtil;
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("CLEAR_NEWSSTATUS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 转发文章功能
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            转发内容
	 * @param newsId
	 *            文章ID
	 * @param type
	 *            转发类型
	 * @param fwordDetail
	 *            转发详情
	 * @param picPath
	 * 
	 * @return
	 * @throws AppException
	 */
	public String putNewsShare(String userId, String content, Long newsId,
			int type, String fwordDetail, String picPath) throws AppException {
		// Every field passes through +"", so a null content, fwordDetail, picPath, userId or
		// newsId is sent as the text null rather than being left out. type is sent as decimal
		// text.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("content", content + "");
		hashMap.put("newsId", newsId + "");
		hashMap.put("type", type + "");
		hashMap.put("fwordDetail", fwordDetail + "");
		hashMap.put("picPath", picPath + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("NEWS_SHARE", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 删除我推送的消息
	 * 
	 * @param newsId
	 * @return
	 * @throws AppException
	 */
	public String deleteNews(Long newsId) throws AppException {
		// Sends the news id to DELETE_NEWS through getMethod, with "" + newsId turning a null id
		// into the text null. No transactionId is added.
		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("DELETE_NEWS", "");
			result = httpUtil.getMethod(mContext, url, "" + newsId);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;

	}

	/**
	 * 创建房间
	 * 
	 * @param userId
	 * @param name
	 * @param cityId
	 * @param description
	 * @param file
	 * @param roomId
	 * @return
	 * @throws AppException
	 */
	public String AddRoom(Long userId, String name, Long cityId,
			String description, Bitmap file, String roomId) throws AppException {
		// roomId is the only field put in unconverted, so a null roomId stays null in the map
		// while other nulls become the text null. The picture is sent with an empty file name.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("name", name + "");
		hashMap.put("cityId", cityId + "");
		hashMap.put("roomId", roomId);
		hashMap.put("description", description + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("ADD_ROOM", "");
			result = httpUtil.postWithPic(mContext, url, hashMap, "", file);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 增加成员
	 * 
	 * @param roomId
	 * @param memberId
	 * @return
	 * @throws AppException
	 */
	public String AddMembers(String roomId, String memberId) throws AppException {
		// Both ids pass through +"", so memberId is sent as one string as given. This method does
		// no splitting or checking.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("roomId", roomId + "");
		hashMap.put("memberId", memberId + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("ADD_MEMBERS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 搜索房间
	 * 
	 * @param userId
	 * @param cityId
	 * @param key
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public String searchRoom(Long userId, Long cityId, String key, int pageNo,
			int pageSize) throws AppException {

		// A null key or cityId is sent as the text null, because every field is concatenated with
		// "".
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");

		hashMap.put("userId", userId + "");
		hashMap.put("cityId", cityId + "");
		hashMap.put("key", key + "");
		hashMap.put("pageNo", pageNo + "");
		hashMap.put("pageSize", pageSize + "");
		ApiHttpUtil httpUtil;
		try {

			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("SEARCH_ROOM", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 我的房间列表
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String getRoomList(Long userId) throws AppException {
		// Posts the user id and a transactionId to ROOM_LIST. No paging fields are sent.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("ROOM_LIST", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 申请加入房间
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param roomId
	 * @param message
	 * @return
	 * @throws AppException
	 */
	public String ApplyRoom(String fromUserId, String toUserId, String roomId,
			String message) throws AppException {
		// All four values pass through +"", so any null argument reaches APPLY_ROOM as the text
		// null.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("fromUserId", fromUserId + "");
		hashMap.put("toUserId", toUserId + "");
		hashMap.put("roomId", roomId + "");
		hashMap.put("message", message + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("APPLY_ROOM", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 获取群信息
	 * 
	 * @param roomId
	 * @return
	 * @throws AppException
	 */
	public String getRoomDetail(String roomId) throws AppException {
		// Sends the room id to ROOM_DETAIL as a single GET value. The id is not converted, so a
		// null id is passed on as null.
		String result = "";
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("ROOM_DETAIL", "");
			result = httpUtil.getMethod(mContext, url, roomId);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 修改房间
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String upRoom(Long userId, String roomId, Long cityId,
			String description, Bitmap file) throws AppException {
		// Carries the same fields as AddRoom minus name, and the picture is sent with an empty
		// file name to UP_ROOM.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("roomId", roomId + "");
		hashMap.put("cityId", cityId + "");
		hashMap.put("description", description + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("UP_ROOM", "");
			result = httpUtil.postWithPic(mContext, url, hashMap, "", file);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 退出房间
	 * 
	 * @param userId
	 * @param roomId
	 * @return
	 * @throws AppException
	 */
	public String quitRoom(Long userId, String roomId) throws AppException {
		// quitRoom and deleteRoom send the same two fields, userId and roomId, and differ only in
		// their Config key.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("roomId", roomId + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("QUIT_ROOM", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 删除房间
	 * 
	 * @param userId
	 * @param roomId
	 * @return
	 * @throws AppException
	 */
	public String deleteRoom(Long userId, String roomId) throws AppException {
		// Posts to DELETE_ROOM with the same fields as quitRoom, so the key alone decides which
		// operation runs.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("roomId", roomId + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("DELETE_ROOM", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 上传大圖
	 * 
	 * @param userId
	 * 
	 * @param roomId
	 * @param file
	 * @return
	 * @throws AppException
	 */
	public String upRoomPic(Long userId, String roomId, Bitmap file)
			throws AppException {
		// Sends the user id, room id and Bitmap through postWithPic with an empty file name, as
		// AddRoom and upRoom do.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("roomId", roomId + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("UP_ROOMPIC", "");
			result = httpUtil.postWithPic(mContext, url, hashMap, "", file);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 刪除大图道馆图片
	 * 
	 * @param userId
	 * @param roomId
	 * @param picId
	 * @return
	 * @throws AppException
	 */
	public String delRoomPics(Long userId, String roomId, Long picId)
			throws AppException {
		// picId is a Long, so a null id becomes the text null like the other fields.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId + "");
		hashMap.put("roomId", roomId + "");
		hashMap.put("picId", picId + "");

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("DEL_ROOMPICS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 從roomID中獲取房主信息
	 * 
	 * @param roomId
	 * @return
	 * @throws AppException
	 */
	public String getMembers(String roomId) throws AppException {
		// Only page 1 with a size of 200 is ever requested, so any entries the server places
		// beyond that first page are never asked for by this method.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("roomId", roomId + "");
		// 分页参数固定
		hashMap.put("pageNo", "1" );
		hashMap.put("pageSize", "200" );

		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GET_MEMBERS", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 創建房間广获取ID
	 * 
	 * @return
	 * @throws AppException
	 */
	public String getRoomId() throws AppException {
		// Posts a map that holds only a transactionId to GET_ROOMID. The result is whatever text
		// the server returns.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GET_ROOMID", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}

	/**
	 * 推荐人
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public String getRecommend(String userId, int pageNo, int pageSize,
			String local_X, String local_Y) throws AppException {
		// String.valueOf on these String coordinates returns the same text, except that null
		// becomes the text null. The raw userId, by contrast, stays null in the map.
		String result = "";
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("transactionId", System.currentTimeMillis() + "");
		hashMap.put("userId", userId);
		hashMap.put("pageNo", pageNo + "");
		hashMap.put("pageSize", pageSize + "");
		hashMap.put("local_X", String.valueOf(local_X));
		hashMap.put("local_Y", String.valueOf(local_Y));
		ApiHttpUtil httpUtil;
		try {
			httpUtil = new ApiHttpUtil();
			String url = Config.getProperty("GET_RECOMMEND", "");
			result = httpUtil.postMethod(mContext, url, hashMap);
		} catch (Exception e) {
			throw AppException.json(e);
		}
		return result;
	}
}
