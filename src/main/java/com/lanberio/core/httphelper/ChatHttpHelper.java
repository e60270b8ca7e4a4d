/*
 * Sends the chat requests: media uploads, friend remark updates, friend deletion and sending a
 * message. Each method builds a HashMap of string form fields stamped with a transactionId taken
 * from System.currentTimeMillis(), reads the endpoint from Config by a fixed key, and hands both
 * to a new ApiHttpUtil along with the stored Context. The server's reply string is returned
 * unparsed. Any exception from the request is rethrown as the AppException built by
 * AppException.json, so callers only need to catch AppException.
 */
package com.lanberio.core.httphelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

import java.io.File;
import java.util.HashMap;

public class ChatHttpHelper {
    /**
     * Context given at construction and passed to every ApiHttpUtil call; it is the only state the
     * helper keeps.
     */
    private Context mContext;

    public ChatHttpHelper(Context context) {
        this.mContext = context;
    }

    public String upPicFile(Long loginId, int type, String fileName, Bitmap file)
            throws AppException {
        HashMap<String, String> map = new HashMap<String, String>();
        // loginId.toString() runs before the try block, so a null loginId throws
        // NullPointerException to the caller instead of an AppException; the same holds in upFile,
        // upRemark and delFriend for their Long arguments.
        map.put("loginId", loginId.toString());
        map.put("userType", "0");
        map.put("type", String.valueOf(type));
        map.put("transactionId", "" + System.currentTimeMillis());
        try {
            // Bitmap uploads go through postWithPic, while upFile sends a File through post; both
            // target the UPMEDIAFILE endpoint with the same form fields, and userType is fixed at
            // "0".
            String s = new ApiHttpUtil().postWithPic(mContext, Config.getProperty("UPMEDIAFILE", ""), map, fileName, file);
            return s;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    public String upFile(Long loginId, int type, String fileName, File file)
            throws AppException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loginId", loginId.toString());
        map.put("userType", "0");
        map.put("type", String.valueOf(type));
        map.put("transactionId", "" + System.currentTimeMillis());
        try {
            String s = new ApiHttpUtil().post(mContext, Config.getProperty("UPMEDIAFILE", ""), map, fileName, file);
            return s;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * 更新好友备注
     *
     * @param loginId
     * @param friendId
     * @param remark
     * @return
     */
    public String upRemark(Long loginId, Long friendId, String remark) throws AppException {
        HashMap<String, String> map = new HashMap<String, String>();
        // The caller's loginId is sent under the key userId here, while the upload methods send it
        // under loginId.
        map.put("userId", loginId.toString());
        map.put("friendId", friendId.toString());
        map.put("remark", remark);
        map.put("transactionId", "" + System.currentTimeMillis());
        try {
            String s = new ApiHttpUtil().postMethod(mContext,
                    Config.getProperty("UP_REMARK", ""),
                    map);
            return s;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * 删除好友
     *
     * @param loginId
     * @param friendId
     * @return
     */
    public String delFriend(Long loginId, Long friendId) throws AppException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", loginId.toString());
        map.put("friendId", friendId.toString());
        map.put("transactionId", "" + System.currentTimeMillis());
        try {
            String s = new ApiHttpUtil().postMethod(mContext,
                    Config.getProperty("DEL_FRIEND", ""),
                    map);
            return s;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * 发送消息
     *
     * @throws AppException
     */
    public String toChat(Long fromUserId, Long toUserId, String message,
                         int msgType, int toUserType, int type) throws AppException {
        HashMap<String, String> map = new HashMap<String, String>();
        // String.valueOf on a Long resolves to valueOf(Object), so a null id is sent as the text
        // null instead of throwing.
        map.put("fromUserId", String.valueOf(fromUserId));
        map.put("toUserId", String.valueOf(toUserId));
        map.put("message", message);
        map.put("type", String.valueOf(type));
        map.put("msgType", String.valueOf(msgType));
        map.put("toUserType", String.valueOf(toUserType));
        map.put("transactionId", "" + System.currentTimeMillis());
        try {
            String s = new ApiHttpUtil().postMethod(mContext,
                    Config.getProperty("TO_CHAT", ""),
                    map);
            return s;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }
}
