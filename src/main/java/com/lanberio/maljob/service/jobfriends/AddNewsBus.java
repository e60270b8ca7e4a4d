/*
 * Publishes a new post with text, an address and image files on a background thread, and reports
 * the outcome to the caller's Handler. A single shared instance is built lazily from the first
 * caller's context.
 */
package com.lanberio.maljob.service.jobfriends;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanberio.core.httphelper.AddNewsHttpHelper;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.service.BaseBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 发布新朋友圈 */
public class AddNewsBus extends BaseBus {

	private static AddNewsBus addNewsBus;
	private AddNewsHttpHelper addNewsHttpHelper;

	public AddNewsBus(Context context) {
		super(context);
		addNewsHttpHelper = new AddNewsHttpHelper(context);
	}

	/**
	 * 单例模式
	 */
	public static AddNewsBus getAddNewsBus(Context context) {
		// The context passed on the first call is the one kept; contexts passed later are ignored.
		if (addNewsBus == null) {
			addNewsBus = new AddNewsBus(context);
		}
		return addNewsBus;
	}

	/**
	 * 发送新的talks，跳过"camera_default"占位项后上传图片
	 */
	public void addNews(Context context, long userId, String contentText,
			String address, ArrayList<String> camera, final Handler handle) {

		new Thread(new Runnable() {

			// Obtained up front so the finally block can send it on every path, including
			// failures.
			Message msg = handle.obtainMessage();
			String conString = null;
			Result mResult = null;
			List<File> flies = new ArrayList<File>();

			@Override
			public void run() {
				try {
					for (int i = 0; i < camera.size(); i++) {
						// Entries equal to "camera_default" are skipped, so a list holding only
						// that entry uploads no files.
						if (!camera.get(i).equals("camera_default")) {
							File file = new File(camera.get(i));
							flies.add(file);
						}
					}
					conString = addNewsHttpHelper.addNews(userId, contentText,
							address, flies, handle);
					mResult = CheckHttpResult.checkResult(conString, context);

					// Success shows as arg1 = 1. A null check result leaves what and arg1 at 0,
					// and an exception sets what to -1.
					if (mResult != null) {
						msg.arg1 = 1;
						msg.what = 0;
					}

				} catch (Exception e) {
					msg.what = -1;
					e.printStackTrace();
				} finally {
					handle.sendMessage(msg);
				}
			}
		}).start();
	}

}
