/*
 * Fetches HR messages for one user by sending the user id as the single argument of a getMethod
 * call to the HR_NEWS endpoint from Config, returning the reply string unparsed and rethrowing
 * failures as an AppException.
 */
package com.lanberio.core.httphelper;

import android.content.Context;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

/**
 * HR消息业务类
 *
 */
public class HumanMsgHttpHelper {
    private Context mContext;

    public HumanMsgHttpHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 获取HR消息
     * @param userId
     * @return json string
     * @throws AppException
     */
    public String getHrNews(Long userId) throws AppException {
        String result = "";
        try {
             result = new ApiHttpUtil().getMethod(mContext,
                    Config.getProperty("HR_NEWS", ""), userId + "");

        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }
}
