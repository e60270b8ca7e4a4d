/*
 * Declares one callback that receives a boolean flag and a String from its caller.
 */
package com.lanberio.core.listener;

/**
 * 消息页面 --> 博圈消息的可见隐藏
 * 
 */
public interface onTotalVisibilityLisenter
{
	public void onVisibility(boolean commentCount, String str);
}
