/*
 * Abstract base for the service classes: it keeps the Context given to the constructor and
 * provides one Gson instance for subclasses to share.
 */
package com.lanberio.maljob.service;

import android.content.Context;

import com.google.gson.Gson;

public abstract class BaseBus {
	protected Context mContext;
	public Gson mGson=new Gson();
	private static final String TAG = "BaseBus.class";

	public BaseBus(Context mContext) {
		super();
		this.mContext = mContext;
	}
}
