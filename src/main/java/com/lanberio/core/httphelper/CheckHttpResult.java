/*
 * Turns a raw response string into a Result. It returns null for an empty string, for the
 * ApiHttpUtil timeout and no-network markers, for text that fails to parse, and for any Result
 * whose code is not 0. In that last case the server's reason is first passed to
 * ErrorHint.showToast.
 */
package com.lanberio.core.httphelper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanberio.core.tools.ErrorHint;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.Result;

/**
 * 检查网络请求结果
 *
 */
public class CheckHttpResult {
    /**
     * One Gson instance is reused by every call instead of creating a new one per response.
     */
    private static Gson gson = new Gson();

    public static Result checkResult(String result, Context context) {
        Result mResult = null;
        if (StringUtils.isEmpty(result)) {
            return mResult;
        } else {
            Log.i("TAG", "heetrequslst=====" + result);
            if (ApiHttpUtil.CONNTIMEOUT.equals(result) || ApiHttpUtil.SOCONNTIMEOUT.equals(result)
                    || ApiHttpUtil.NOTNET.equals(result)) {
                return mResult;
            }
            try {

                Log.d("xxx", result);
                mResult = gson.fromJson(result, Result.class);
                // If parsing yields null, getCode() throws, and the catch below also turns that
                // into a null result.
                if (mResult.getCode() != 0) {
                    ErrorHint.showToast(context, mResult.getReason());
                    mResult = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mResult = null;
            }

        }
        return mResult;
    }
}
