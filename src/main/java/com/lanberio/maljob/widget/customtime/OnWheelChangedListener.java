/*
 * Callback for a wheel whose value moves from oldValue to newValue.
 */
package com.lanberio.maljob.widget.customtime;

public interface OnWheelChangedListener  {
	/** 自定义滚轮变更响应回调 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
