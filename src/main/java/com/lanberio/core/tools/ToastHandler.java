/*
 * A Handler subclass that runs on its looper's thread when a message arrives. It casts msg.obj to
 * String and passes it, together with the stored context and false, to UIHelper.showmToast.
 */
package com.lanberio.core.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanberio.core.common.UIHelper;

/**
 * 把消息中的文字以Toast方式显示
 * 
 */
public class ToastHandler extends Handler
{
	/**
	 * Only the Looper-and-Context constructor sets this field; the other constructors leave it
	 * null, and handleMessage passes that null on.
	 */
	private Context mContext;

	public ToastHandler()
	{
		super();
	}

	public ToastHandler(Callback callback)
	{
		super(callback);
	}

	public ToastHandler(Looper looper, Callback callback)
	{
		super(looper, callback);
	}

	public ToastHandler(Looper looper, Context context)
	{
		super(looper);
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg != null)
		{
			// msg.obj must be a String or null; any other type throws ClassCastException here.
			UIHelper.showmToast(mContext, (String) msg.obj, false);
		}
	}
}
