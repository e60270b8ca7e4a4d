/*
 * Declares a single callback with no arguments and no result, which implementers supply and
 * callers invoke.
 */
package com.lanberio.core.listener;

/**
 * 刷新我的圈子列表
 * 
 */
public interface onCircleRefreshshLisenter
{
	public void onRefresh();
}
