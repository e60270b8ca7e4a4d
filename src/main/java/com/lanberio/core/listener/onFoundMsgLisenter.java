/*
 * Declares one no-argument callback, onRefash, that implementers provide and callers trigger.
 */
package com.lanberio.core.listener;

/**
 * 发现界面刷新消息数
 *
 */
public interface onFoundMsgLisenter
{
	public void onRefash();
}
