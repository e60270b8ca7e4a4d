package com.lanberio.maljob.widget.customtime;

/**
 * 自定义滚轮适配器
 */
public interface WheelAdapter {
    /** 获取滚轮项目数量 */
	int getItemsCount();
    /** 由索引值获取滚轮项目 */
	String getItem(int index);
    /** 内容的最大长度 */
	int getMaximumLength();
}
