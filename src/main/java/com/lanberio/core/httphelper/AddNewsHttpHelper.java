package com.lanberio.core.httphelper;

import android.content.Context;
import android.os.Handler;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 发布朋友圈：文字、地址和图片在一次multipart请求里发到ADD_NEWS
 */
public class AddNewsHttpHelper {
	private Context mContext;

	public AddNewsHttpHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Every picture goes as its own file part; the handler is the caller's result handler and gets
	 * nothing from here.
	 */
	public String addNews(long userId, String content, String address, List<File> files, Handler handler)
			throws AppException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId + "");
		map.put("detail", content);
		map.put("address", address);
		// The current time in milliseconds gives every call its own transactionId.
		map.put("transactionId", "" + System.currentTimeMillis());
		try {
			return new ApiHttpUtil().postFiles(mContext, Config.getProperty("ADD_NEWS", ""), map, files);
		} catch (Exception e) {
			// Any failure, including an unreadable picture file, reaches the caller as an
			// AppException.
			throw AppException.json(e);
		}
	}
}
