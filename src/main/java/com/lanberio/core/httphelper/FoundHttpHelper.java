/*
 * Builds the shake request. The user id, coordinates and filter values (sex, age, tech, address)
 * go into one form with a transactionId from the current time, and the form is posted to the
 * endpoint read from Config under YAO_YAO. The reply string is returned unparsed, and any failure
 * is rethrown as an AppException.
 */
package com.lanberio.core.httphelper;

import android.content.Context;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

import java.util.HashMap;

public class FoundHttpHelper {
	private Context mContext;

	public FoundHttpHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * 摇一摇
	 * 
	 * @return
	 * @exception AppException
	 */
	public String getShare(Long userId,String local_X,String local_Y,int sex,String age,
			Long tech,Long address) throws AppException {
		
			String result = "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId + "");
			map.put("local_X", local_X);
			map.put("local_Y", local_Y);
			map.put("sex", String.valueOf(sex));
			map.put("age", age);
			// Concatenation turns a null tech or address into the text null; local_X, local_Y and
			// age are stored exactly as given, including null.
			map.put("tech", tech + "");
			map.put("address", address + "");
			map.put("transactionId",
					"" + System.currentTimeMillis());
			try {
				result = new ApiHttpUtil().postMethod(mContext,
						Config.getProperty("YAO_YAO", ""), map);
			} catch (Exception e) {
				throw AppException.json(e);
			}
		return result;
	}

}
