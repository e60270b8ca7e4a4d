/*
 * Single-method callback that receives a data count as an int.
 */
package com.lanberio.maljob.adapter;

/**
 * 监听数据量
 */
public interface OnDataSizeLisenter {
	public void OnDataSize(int dataSize);
}
