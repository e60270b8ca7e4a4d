package com.lanberio.maljob.widget.customtime;

/**
 *  自定义滚轮监听事件
 */
public interface OnWheelScrollListener {
	/** 自定义滚轮监听启始事件 */
	void onScrollingStarted(WheelView wheel);
    /** 自定义滚轮监听终止事件 */
    void onScrollingFinished(WheelView wheel);
}
