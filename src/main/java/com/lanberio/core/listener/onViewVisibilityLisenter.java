/*
 * Declares one callback that receives a single boolean, named isChecked, from its caller.
 */
package com.lanberio.core.listener;

/**
 * 控件可见隐藏
 * 
 */
public interface onViewVisibilityLisenter
{
	public void onVisibility(boolean isChecked);
}
