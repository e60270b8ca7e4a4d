/*
 * Declares one no-argument callback, onNumber, that passes no data to the implementer.
 */
package com.lanberio.core.listener;

/**
 * 消息页面的角标
 * 
 */
public interface onMarkVisibilityLisenter
{
	public void onNumber();
}
