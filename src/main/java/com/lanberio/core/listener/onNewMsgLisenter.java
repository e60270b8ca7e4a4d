/*
 * Declares one no-argument callback, onRefash, that callers invoke with no payload.
 */
package com.lanberio.core.listener;

/**
 * 更新界面里面的消息数
 * 
 */
public interface onNewMsgLisenter
{
	public void onRefash();
}
