package com.lanberio.core.listener;

/**
 * Callback for a pick from a drop-down list; index is the position of the chosen object.
 */
public interface DialogItemClickListener
{

	/**
	 * 下拉选择列表时的点击处理
	 * 
	 * @param object
	 * @param index
	 */
	public abstract void onItemClick(Object object, int index);

}
