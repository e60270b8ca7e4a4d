/*
 * Handles HR messages: listing them by page and status, confirming one with an interview time,
 * refusing one, deleting one, counting them and clearing the unread state. Paged lists and state
 * changes are POSTed as HashMap forms stamped with a current-time transactionId. Deletion and
 * counting send a single id string through the single-string getMethod. Each method reads its
 * endpoint from Config by a fixed key, returns the reply string unparsed and rethrows any
 * exception as the AppException built by AppException.json.
 */
package com.lanberio.core.httphelper;

import android.content.Context;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

import java.util.HashMap;

public class HrMsgHttpHelper {

    private Context mContext;

    public HrMsgHttpHelper(Context context) {
        this.mContext = context;
    }

    /**
     *Hr查看信息
     *
     * @param userId
     * @param pageSize
     * @param pageNo
     * @param status
     *            消息状态
     * @return
     * @exception AppException
     */
    public String getHrMsg(Long userId, int pageNo, int pageSize, int status)
            throws AppException {

        try {
            // The map is built inside the try, and concatenation turns a null userId into the text
            // null, so building the form does not throw before the request.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId + "");
            map.put("pageNo", String.valueOf(pageNo));
            map.put("pageSize", String.valueOf(pageSize));
            // status is sent as its decimal text, for example 2 as "2".
            map.put("status", String.valueOf(status));
            map.put("transactionId", "" + System.currentTimeMillis());
            // The same HR_NEWS key is used by HumanMsgHttpHelper.getHrNews, which sends only the
            // user id through getMethod instead of this paged form.
            return new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("HR_NEWS", ""), map);

        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * HR验证消息
     *
     * @param userId  用户id
     * @param newsId  新闻id
     * @param interTime 面试时间
     * @return String
     * @exception AppException
     */
    public String verifyNews(Long userId, Long newsId, String interTime)
            throws AppException {

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId + "");
            map.put("newsId", newsId + "");
            // interTime goes into the form exactly as given, with no format check here.
            map.put("interTime", interTime);
            map.put("transactionId", "" + System.currentTimeMillis());
            return new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("VERIFY_NEWS", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * HR拒绝消息
     *
     * @param userId
     * @param newsId
     * @return
     * @exception AppException
     */
    public String reFuse(Long userId, Long newsId) throws AppException {

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId + "");
            map.put("newsId", newsId + "");
            map.put("transactionId", "" + System.currentTimeMillis());
            return new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("REFUSE", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * HR删除信息
     *
     * @param newsId
     * @return
     * @exception AppException
     */
    public String deleteHrNews(Long newsId) throws AppException {
        try {

            // The news id is the only input and is sent as its text; a null newsId becomes the
            // string null.
            return new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("DELETE_HRNEWS", ""), newsId + "");

        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * HR查看消息数量
     *
     * @param userId
     * @return
     * @exception AppException
     */
    public String getcountNews(Long userId) throws AppException {
        try {
            // Counting needs only the user id, which is passed to the single-string getMethod as
            // in deleteHrNews.
            return new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("GET_COUNTHRNEWS", ""), userId + "");
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * 清除HR未读状态
     *
     * @param userId
     * @param newsId
     * @return
     * @exception AppException
     */
    public String clearcountNews(Long userId, Long newsId) throws AppException {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId + "");
            map.put("newsId", newsId + "");
            map.put("transactionId", "" + System.currentTimeMillis());
            return new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("CLEAR_COUNTHRNEWS", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }
}
