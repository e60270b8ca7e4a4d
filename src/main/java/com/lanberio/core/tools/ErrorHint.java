/*
 * Maps a result-code string to a true or false answer, and for some codes posts a user-facing
 * message to a ToastHandler bound to the main looper. Because of that looper, the text is shown on
 * the UI thread even when the call comes from a background thread. showToast posts any given text
 * the same way.
 */
package com.lanberio.core.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 放提示信息

public class ErrorHint
{
	public static boolean isError(Context context, String str)
	{
		boolean isok = false;
		Looper looper = Looper.getMainLooper();
		ToastHandler toastHandler = new ToastHandler(looper, context);
		Message msg = new Message();
		// "fail", "param", "none" and "sigError" return true silently. "error", "not_net",
		// "conntimeout", "soconntimeout" and "loginTime" return true and show a message. Any other
		// string, including null, returns false.
		if ("fail".equals(str))
		{
			isok = true;
		} else if ("error".equals(str))
		{
			isok = true;
			msg.obj = "未知错误!";
			toastHandler.sendMessage(msg);
		} else if ("not_net".equals(str))
		{
			isok = true;
			msg.obj = "网络异常，请检查网络!";
			toastHandler.sendMessage(msg);
		} else if ("conntimeout".equals(str))
		{
			isok = true;
			msg.obj = "连接服务器超时!";
			toastHandler.sendMessage(msg);
		} else if ("soconntimeout".equals(str))
		{
			isok = true;
			msg.obj = "请求数据超时!";
			toastHandler.sendMessage(msg);
		} else if ("param".equals(str))
		{
			isok = true;
		} else if ("none".equals(str))
		{
			isok = true;
		} else if ("sigError".equals(str))
		{
			isok = true;
		} else if ("loginTime".equals(str))
		{
			isok = true;
			msg.obj = "网络异常，登录超时!";
			toastHandler.sendMessage(msg);
		} else
		{
			isok = false;
		}

		return isok;
	}

	public static void showToast(Context context, String message)
	{
		Looper looper = Looper.getMainLooper();
		ToastHandler toastHandler = new ToastHandler(looper, context);
		Message msg = new Message();
		msg.obj = message;
		toastHandler.sendMessage(msg);
	}
}
