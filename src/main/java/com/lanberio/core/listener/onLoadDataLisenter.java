/*
 * Declares one callback that receives an int page argument from whoever triggers it.
 */
package com.lanberio.core.listener;

/**
 * 上拉加载数据
 * 
 */
public interface onLoadDataLisenter
{
	public void onLoadData(int page);
}
